/*
 * Maps PushMsg objects to rows of the PUSH_MSG table. The Properties ordinals fix the column
 * order. The CREATE statement and the cursor readers use that same order, while the binders use
 * each ordinal plus one because SQL parameters start at 1. Writes go through the bindValues
 * overloads, and reads go through readKey and the two readEntity methods. The readers take an
 * offset, so a row can start at any cursor column. The primary key is the string id held on the
 * entity, not the SQLite row id.
 */
package cn.zaldarix.app.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.zaldarix.app.activity.actmsg.PushMsg;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PUSH_MSG".
*/
public class PushMsgDao extends AbstractDao<PushMsg, String> {

    public static final String TABLENAME = "PUSH_MSG";

    /**
     * Properties of entity PushMsg, used for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark id as the primary key; changing any ordinal means
         * changing createTable, bindValues and readEntity together.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property NotificationId = new Property(1, String.class, "notificationId", false, "NOTIFICATION_ID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        /**
         * Stored as INTEGER milliseconds since the epoch, via Date.getTime on write and new
         * Date(long) on read.
         */
        public final static Property ReceiveDate = new Property(6, Date.class, "receiveDate", false, "RECEIVE_DATE");
        public final static Property Receiver = new Property(7, String.class, "receiver", false, "RECEIVER");
        /**
         * A primitive int, so it can never be null, and its column is declared NOT NULL.
         */
        public final static Property ReadStatus = new Property(8, int.class, "readStatus", false, "READ_STATUS");
    }


    public PushMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement gains IF NOT EXISTS and does nothing when the table is
        // already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_MSG\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NOTIFICATION_ID\" TEXT," + // 1: notificationId
                "\"TYPE\" TEXT," + // 2: type
                "\"TITLE\" TEXT," + // 3: title
                "\"CONTENT\" TEXT," + // 4: content
                "\"URL\" TEXT," + // 5: url
                "\"RECEIVE_DATE\" INTEGER," + // 6: receiveDate
                "\"RECEIVER\" TEXT," + // 7: receiver
                "\"READ_STATUS\" INTEGER NOT NULL );"); // 8: readStatus
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PushMsg entity) {
        // Clearing first matters because the statement is reused: null fields are skipped below,
        // so without this they would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // The parameter index is the ordinal plus one; for example notificationId (ordinal 1)
            // binds at 2 and readStatus (ordinal 8) at 9.
            stmt.bindString(1, id);
        }
 
        String notificationId = entity.getNotificationId();
        if (notificationId != null) {
            stmt.bindString(2, notificationId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        Date receiveDate = entity.getReceiveDate();
        if (receiveDate != null) {
            stmt.bindLong(7, receiveDate.getTime());
        }
 
        String receiver = entity.getReceiver();
        if (receiver != null) {
            stmt.bindString(8, receiver);
        }
        // Always bound, 0 included, since the field is primitive.
        stmt.bindLong(9, entity.getReadStatus());
    }

    /**
     * Same binding as the DatabaseStatement overload, for paths that pass a raw SQLiteStatement;
     * the two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PushMsg entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String notificationId = entity.getNotificationId();
        if (notificationId != null) {
            stmt.bindString(2, notificationId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }
 
        Date receiveDate = entity.getReceiveDate();
        if (receiveDate != null) {
            stmt.bindLong(7, receiveDate.getTime());
        }
 
        String receiver = entity.getReceiver();
        if (receiver != null) {
            stmt.bindString(8, receiver);
        }
        stmt.bindLong(9, entity.getReadStatus());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the id column at the given offset and returns null when that column holds
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public PushMsg readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0 to 8 map in Properties order; with offset 9, the same fields
        // come from columns 9 to 17.
        PushMsg entity = new PushMsg(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // notificationId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // url
            cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)), // receiveDate
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // receiver
            cursor.getInt(offset + 8) // readStatus
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing object in place, using the same offsets and null
     * handling as the constructing overload.
     */
    @Override
    public void readEntity(Cursor cursor, PushMsg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNotificationId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReceiveDate(cursor.isNull(offset + 6) ? null : new Date(cursor.getLong(offset + 6)));
        entity.setReceiver(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // getInt has no null check here because READ_STATUS is NOT NULL.
        entity.setReadStatus(cursor.getInt(offset + 8));
    }
    
    /**
     * The key is the id held on the entity, so rowId is ignored and the id is returned unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(PushMsg entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(PushMsg entity) {
        // A null entity yields a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(PushMsg entity) {
        // Expects a non-null entity; an entity whose id is null counts as having no key.
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO refresh entities in place through the readEntity overload that
     * fills an existing object.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Owns the greenDAO schema for the PUSH_MSG table. Static helpers create or drop that table, and
 * the open helpers call them when the database is created or its version changes. Each DaoMaster
 * instance registers PushMsgDao so that every new session can copy its configuration.
 */
package cn.zaldarix.app.greendao.gen;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /** 数据库版本号. */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        PushMsgDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        PushMsgDao.dropTable(db, ifExists);
    }
    
    /**
     * Only creation is handled here, so concrete subclasses still supply onUpgrade.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
        	Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false means the CREATE would fail if PUSH_MSG already existed, which cannot
            // happen on a freshly created database.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
        	 Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every stored message is lost; the table is then rebuilt empty at the current schema
            // version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(Database db) {
        // Registering PushMsgDao fills daoConfigMap, which both newSession overloads hand to
        // DaoSession.
        super(db, SCHEMA_VERSION);
        // 注册表.
        registerDaoClass(PushMsgDao.class);
    }

    public DaoSession newSession() {
        // The default scope is per session, so repeated loads of one key in this session return
        // the same PushMsg object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}

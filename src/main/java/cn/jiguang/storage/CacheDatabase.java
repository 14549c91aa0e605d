/*
 * Stores cached records in a single SQLite table and reads them back, through one shared instance.
 * The table name, column names, SQL fragments and log text all come from a string table that the
 * static initializer builds once. Callers get the object from getInstance and must call
 * openDatabase before any other operation, because every query works on the db field and only the
 * two open methods assign it. Every public method is synchronized on the instance, so calls run
 * one at a time. Most methods catch their own exceptions and return a default such as 0, false or
 * null instead of throwing.
 */
package cn.jiguang.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import cn.jiguang.log.JLogger;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public final class CacheDatabase {
    /**
     * Twelve column names used as the projection in queryRecord. Entry 0 and entries 2 to 11 are
     * the same table entries, in the same order, that insertRecord and updateRecord use as value
     * keys. Entry 1 is the last string the initializer produces.
     */
    public static final String[] columns;
    /**
     * Holds 23 strings looked up by fixed index throughout the class: log tag, messages, table
     * name, column names and SQL text. Reordering this table would change what every lookup
     * returns.
     */
    private static String[] strings;

    // Decodes the obfuscated string table and builds the column list.
    static {
        // The array first collects the 23-entry table, then is replaced by the 12-entry column
        // array in state 21.
        String[] tmp = new String[23];
        int idx = 0;
        // The state selects the slot for the next finished string. It starts at -1, so the default
        // case fills slot 0. After that, state n writes slot n+1, so state 0 fills slot 1 and
        // state 21 fills slot 22.
        int state = -1;
        String buf = "";

        outer:
        while (true) {
            char[] chars = buf.toCharArray();
            int len = chars.length;
            int i = 0;
            boolean carry = false;
            if (len <= 1) {
                carry = true;
            }

            while (true) {
                if (carry) {
                    do {
                        char c = chars[i];

                        // Each character is XORed with one of five constants picked by its
                        // position mod 5, so the key repeats every five characters. XORing twice
                        // with the same constant gives back the input.
                        switch(i % 5) {
                            case 0:
                                c = (char)(c ^ 56);
                                break;
                            case 1:
                                c = (char)(c ^ 32);
                                break;
                            case 2:
                                c = (char)(c ^ 8);
                                break;
                            case 3:
                                c = (char)(c ^ 28);
                                break;
                            default:
                                c = (char)(c ^ 76);
                        }

                        chars[i] = c;
                        ++i;
                        carry = false;
                    } while(len == 0);
                } else {
                    // Once every character is transformed, the string is interned and stored, and
                    // the state moves to the next slot.
                    if (len <= i) {
                        buf = new String(chars);
                        buf = buf.intern();
                        switch(state) {
                            case 0:
                                tmp[idx] = buf;
                                buf = "";
                                state = 1;
                                idx = 2;
                                break;
                            case 1:
                                tmp[idx] = buf;
                                buf = "";
                                state = 2;
                                idx = 3;
                                break;
                            case 2:
                                tmp[idx] = buf;
                                buf = "";
                                state = 3;
                                idx = 4;
                                break;
                            case 3:
                                tmp[idx] = buf;
                                buf = "";
                                state = 4;
                                idx = 5;
                                break;
                            case 4:
                                tmp[idx] = buf;
                                buf = "";
                                state = 5;
                                idx = 6;
                                break;
                            case 5:
                                tmp[idx] = buf;
                                buf = "";
                                state = 6;
                                idx = 7;
                                break;
                            case 6:
                                tmp[idx] = buf;
                                buf = "";
                                state = 7;
                                idx = 8;
                                break;
                            case 7:
                                tmp[idx] = buf;
                                buf = "";
                                state = 8;
                                idx = 9;
                                break;
                            case 8:
                                tmp[idx] = buf;
                                buf = "";
                                state = 9;
                                idx = 10;
                                break;
                            case 9:
                                tmp[idx] = buf;
                                buf = "";
                                state = 10;
                                idx = 11;
                                break;
                            case 10:
                                tmp[idx] = buf;
                                buf = "";
                                state = 11;
                                idx = 12;
                                break;
                            case 11:
                                tmp[idx] = buf;
                                buf = "";
                                state = 12;
                                idx = 13;
                                break;
                            case 12:
                                tmp[idx] = buf;
                                buf = "";
                                state = 13;
                                idx = 14;
                                break;
                            case 13:
                                tmp[idx] = buf;
                                buf = "";
                                state = 14;
                                idx = 15;
                                break;
                            case 14:
                                tmp[idx] = buf;
                                buf = "";
                                state = 15;
                                idx = 16;
                                break;
                            case 15:
                                tmp[idx] = buf;
                                buf = "";
                                state = 16;
                                idx = 17;
                                break;
                            case 16:
                                tmp[idx] = buf;
                                buf = "";
                                state = 17;
                                idx = 18;
                                break;
                            case 17:
                                tmp[idx] = buf;
                                buf = "";
                                state = 18;
                                idx = 19;
                                break;
                            case 18:
                                tmp[idx] = buf;
                                buf = "";
                                state = 19;
                                idx = 20;
                                break;
                            case 19:
                                tmp[idx] = buf;
                                buf = "";
                                state = 20;
                                idx = 21;
                                break;
                            case 20:
                                tmp[idx] = buf;
                                buf = "";
                                state = 21;
                                idx = 22;
                                break;
                            // This is the 23rd and last table string. It is stored at index 22,
                            // the table is published to strings, and a new 12-slot column array is
                            // started with strings[13] at position 0.
                            case 21:
                                tmp[idx] = buf;
                                strings = tmp;
                                tmp = new String[12];
                                tmp[0] = strings[13];
                                buf = "";
                                state = 22;
                                idx = 1;
                                break;
                            // The final string fills columns[1]. The other ten slots are copied
                            // from the table, and the labelled break ends the initializer.
                            case 22:
                                tmp[idx] = buf;
                                tmp[2] = strings[4];
                                tmp[3] = strings[14];
                                tmp[4] = strings[12];
                                tmp[5] = strings[5];
                                tmp[6] = strings[7];
                                tmp[7] = strings[11];
                                tmp[8] = strings[10];
                                tmp[9] = strings[8];
                                tmp[10] = strings[15];
                                tmp[11] = strings[6];
                                columns = tmp;
                                break outer;
                            default:
                                tmp[idx] = buf;
                                buf = "";
                                state = 0;
                                idx = 1;
                        }
                        // Leaving the inner loop makes the outer loop reload buf, which starts the
                        // next string.
                        break;
                    }

                    carry = true;
                }
            }
        }
    }

    /**
     * Assigned only by openWritableDb and openReadableDb. It stays null until one of them
     * succeeds.
     */
    private SQLiteDatabase db;
    private DatabaseHelper helper;
    /**
     * Created lazily under lock. Only one instance exists per class loader.
     */
    private static CacheDatabase instance;
    private static Object lock = new Object();
    private Context context;

    private CacheDatabase(Context context) {
        this.context = context;
        this.helper = new DatabaseHelper(context);
    }

    /**
     * Only the first caller's context is used. Contexts passed in later calls are ignored.
     */
    public static CacheDatabase getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new CacheDatabase(context);
            }
        }
        return instance;
    }

    /**
     * On failure it logs the error and returns false. db then keeps whatever value it had before,
     * which may be null.
     */
    private synchronized boolean openWritableDb() {
        boolean opened = true;
        try {
            db = helper.getWritableDatabase();
        } catch (Exception e) {
            JLogger.error(strings[1], strings[20] + e.getMessage());
            opened = false;
        }
        return opened;
    }

    private synchronized boolean openReadableDb() {
        boolean opened = true;
        try {
            db = helper.getReadableDatabase();
        } catch (Exception e) {
            JLogger.error(strings[1], strings[21] + e.getMessage());
            opened = false;
        }
        return opened;
    }

    /**
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails. If insert
     * throws, the method returns 0 instead.
     */
    public final synchronized long insertRecord(
            String _id,
            String content,
            String a,
            String t,
            String b,
            int state,
            int protocol,
            int rid,
            int sid,
            int stid,
            int delete_info
    ) {
        long recordId = 0L;

        ContentValues values = new ContentValues();
        values.put(strings[13], _id);
        values.put(strings[4], content);
        values.put(strings[14], a);
        values.put(strings[12], t);
        values.put(strings[5], b);
        values.put(strings[7], state);
        values.put(strings[11], protocol);
        values.put(strings[10], rid);
        values.put(strings[8], sid);
        values.put(strings[15], stid);
        values.put(strings[6], delete_info);

        try {
            // strings[9] is the table name. queryRecord and updateRecord use the same name.
            recordId = db.insert(strings[9], null, values);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return recordId;
    }

    /**
     * Reads the cursor's current row without moving it, so the caller must position the cursor
     * first. queryRecord and queryAll already move to the first row. Fields come from positions 1
     * to 11, and position 0 is never read. A null or empty cursor returns null. If a getter throws
     * partway, the half-filled entry is still logged and returned.
     */
    public final synchronized CacheEntry readEntry(Cursor cursor) {
        CacheEntry entry = null;
        if (cursor == null || cursor.getCount() == 0) {
            JLogger.debug(strings[1], strings[0]);
        } else {
            entry = new CacheEntry();
            try {
                entry.setId(cursor.getString(1));
                entry.setContent(cursor.getString(2));
                entry.setA(cursor.getString(3));
                entry.setT(cursor.getString(4));
                entry.setB(cursor.getString(5));
                entry.setState(cursor.getInt(6));
                entry.setProtocol(cursor.getInt(7));
                entry.setRid(cursor.getInt(8));
                entry.setSid(cursor.getInt(9));
                entry.setStid(cursor.getInt(10));
                entry.setDeleteInfo(cursor.getInt(11));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            JLogger.info(strings[1], entry.toString());
        }
        return entry;
    }

    public final synchronized void close() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Binds mark to the placeholder in the query and reads the first column of the first row as a
     * count. A result of 3 gives true and 0 gives false. Any exception also gives false, and the
     * cursor is always closed in finally.
     */
    public final synchronized boolean exists(String mark) {
        boolean exist = false;
        String sql = strings[3] + "?";
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, new String[]{mark});
            if (cursor != null) {
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                if (count != 0) {
                    exist = true;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exist;
    }

    /**
     * true opens the database for writing and false for reading. Either call replaces the current
     * db.
     */
    public final synchronized boolean openDatabase(boolean writable) {
        return writable ? openWritableDb() : openReadableDb();
    }

    /**
     * Puts a column name between two fixed SQL fragments and returns the first column of the first
     * row. With false it uses strings[7], the key that stores the state argument. With true it
     * uses strings[11], the key that stores the protocol argument. Any error returns 0.
     */
    public final synchronized int countRecords(boolean full_state) {
        int count = 0;

        String state = strings[7];
        if (full_state) {
            state = strings[11];
        }

        String sql = strings[17] + state + strings[16];
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Runs a DISTINCT query with the columns projection, binding mark to the selection
     * placeholder. The returned cursor is already moved to its first row and left open, so the
     * caller must close it. An exception returns null.
     */
    public final synchronized Cursor queryRecord(String mark) {
        Cursor cursor = null;
        try {
            String selection = strings[19] + "?";
            cursor = db.query(true, strings[9], columns, selection, new String[]{mark}, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return cursor;
    }

    /**
     * Runs the fixed statement strings[18] and ignores any failure.
     */
    public final synchronized void resetTable() {
        String sql = strings[18];
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Rewrites all eleven columns of the rows whose selection column matches _id. The key column
     * is set to the same _id it was matched on. Returns true only when at least one row changed.
     */
    public final synchronized boolean updateRecord(
            String _id,
            String content,
            String a,
            String t,
            String b,
            int state,
            int protocol,
            int rid,
            int sid,
            int stid,
            int delete_info
    ) {
        boolean update = false;

        String where = strings[19] + "?";
        ContentValues values = new ContentValues();
        values.put(strings[13], _id);
        values.put(strings[4], content);
        values.put(strings[14], a);
        values.put(strings[12], t);
        values.put(strings[5], b);
        values.put(strings[7], state);
        values.put(strings[11], protocol);
        values.put(strings[10], rid);
        values.put(strings[8], sid);
        values.put(strings[15], stid);
        values.put(strings[6], delete_info);

        try {
            if (db.update(strings[9], values, where, new String[]{_id}) > 0) {
                update = true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return update;
    }

    /**
     * Runs the fixed query strings[2]. Like queryRecord, it returns an open cursor on its first
     * row that the caller must close, or null on error.
     */
    public final synchronized Cursor queryAll() {
        String sql = strings[2];
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return cursor;
    }

    /**
     * Runs the fixed query strings[22], with the same cursor rules as queryAll.
     */
    public final synchronized Cursor queryStats() {
        String sql = strings[22];
        Cursor cursor = null;

        try {
            cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return cursor;
    }
}

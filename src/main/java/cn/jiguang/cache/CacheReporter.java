/*
 * Records per-key usage counters in a local cache database, later uploads them as one JSON report
 * and then empties the table. updateEntry builds a row id from app key, flag, jid and device info,
 * then either adds this event's values to that row's counters or inserts a new row. When bytes is
 * zero, the duration also lands in one of three time buckets. report runs reportStats, which reads
 * all rows and the stats rows into JSON arrays and hands the object to ReportCache, and then runs
 * cleanup, which resets the table. The three database methods are static synchronized, so they
 * share the class lock and never interleave.
 */
package cn.jiguang.cache;

import android.content.Context;
import android.database.Cursor;

import cn.jiguang.connect.ReportCache;
import cn.jiguang.storage.CacheDatabase;
import cn.jiguang.storage.CacheEntry;
import cn.jiguang.storage.SdkConfig;
import cn.jiguang.log.JLogger;
import cn.jiguang.util.StringUtils;
import cn.jiguang.util.AppUtils;
import cn.jiguang.util.DeviceUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CacheReporter {

	/**
	 * Stats are read before the table is reset; swapping the two calls would upload an empty
	 * report.
	 */
	public static void report(Context context) {
		if (context == null) {
			return;
		}
		reportStats(context);
		cleanup(context);
	}

	/**
	 * Adds one event: count rises by 1 and bytes by the given amount. Time buckets rise only when
	 * bytes is 0, for example time 1000 counts as fast, 2500 as medium and 3000 still as medium,
	 * while 3001 counts as slow.
	 */
	public static synchronized void updateEntry(Context context, int flag,
			long time, int bytes) {

		JLogger.info(strings[16], strings[22]);
		String appKey = AppUtils.getAppKey(context);
		String jidStr = SdkConfig.getJid() == null ? "" : SdkConfig
				.getJid();
		// Calls with the same app key, flag, jid and device info share one row, so their counters
		// accumulate.
		String id = appKey + "" +
                flag + "" + jidStr + "" + DeviceUtils.getDeviceInfo();
		JLogger.debug(strings[16], strings[26] + id + strings[23] + (time));
		int count = 1;
		int lessThan1SecondOfTime = 0;
		int oneToThreeSecondOfTime = 0;
		int greaterThanEq3SecondsOfTime = 0;
		if(bytes == 0) {
			lessThan1SecondOfTime = time <= 1000 ? 1 : 0;
			oneToThreeSecondOfTime = (time > 1000 && time <= 3000) ? 1 : 0;
			greaterThanEq3SecondsOfTime = time > 3000 ? 1 : 0;
		}
		// This is always zero, so the extra counter keeps its stored value on update and starts at
		// zero on insert.
		int greaterThanEq3SecondsOfTimeIncr = 0;
		CacheDatabase db = CacheDatabase.getInstance(context);
		Cursor cursor = null;
		if(db != null) {
		    boolean opened = db.openDatabase(true);
			// If the database cannot be opened, the event is logged and dropped.
			if(!opened) {
				JLogger.error(strings[16], strings[10]);
				return;
			}
			boolean exists = db.exists(id);
			if(exists) {
				JLogger.info(strings[16], strings[27] + id + strings[21]);
				try {
					cursor = db.queryRecord(id);
					// A null cursor is only logged; readEntry still receives it.
					if(cursor == null) {
						JLogger.warn(strings[16], strings[28]);
					}
					CacheEntry entry = db.readEntry(cursor);
					if(entry != null) {
						db.updateRecord(id, appKey, jidStr,
								DeviceUtils.getDeviceInfo(), flag+"", entry.getBytes() + bytes,
								entry.getCount() + count, entry.getFastCount() + lessThan1SecondOfTime,
								entry.getMediumCount() + oneToThreeSecondOfTime, entry.getSlowCount() + greaterThanEq3SecondsOfTime, entry.getExtraCount() + greaterThanEq3SecondsOfTimeIncr);
					} else {
						JLogger.warn(strings[16], strings[25]);
					}
				} catch (Exception ignored) {
				} finally {
					if (cursor != null) cursor.close();
				}
			} else {
				JLogger.info(strings[16], strings[27] + id + strings[24]);
				db.insertRecord(id, appKey, jidStr, DeviceUtils.getDeviceInfo(), flag+"",
						bytes, count, lessThan1SecondOfTime, oneToThreeSecondOfTime, greaterThanEq3SecondsOfTime, greaterThanEq3SecondsOfTimeIncr);
			}
			db.close();
		}
	}
	
	private static synchronized void reportStats(Context context) {
	    // When reporting is disabled nothing is read or sent, yet report still calls cleanup, so
	    // the collected rows are discarded.
	    if(!SdkConfig.isReportEnabled()) {
	        return;
        }
		JSONObject jsonObject = new JSONObject();
		CacheDatabase db = CacheDatabase.getInstance(context);
		Cursor cursor = null;
	    try {
	        jsonObject.put(strings[11], SdkConfig.getUid());
	        jsonObject.put(strings[19], strings[17]);
	        SimpleDateFormat format = new SimpleDateFormat(strings[20]);
	        // The report timestamp comes from SdkConfig's clock, not the device clock.
	        jsonObject.put(strings[18], format.format(new Date(SdkConfig.getCurrentTime())));

	        boolean opened = db.openDatabase(false);
	        if(!opened) {
	        	JLogger.error(strings[16], strings[10]);
	        	return;
			}
	        jsonObject.put(strings[12], db.countRecords(true));
			jsonObject.put(strings[13], db.countRecords(false));
			JSONArray array = new JSONArray();
			cursor = db.queryAll();
			if(cursor != null) {
				// The do-while reads the current row before moveToNext, so it relies on queryAll
				// returning a cursor already placed on a row. Null entries and entries with an
				// empty id are skipped.
				do {
					CacheEntry entry = db.readEntry(cursor);
					if(entry == null || StringUtils.isEmpty(entry.getId())) {
						JLogger.debug(strings[16], strings[15]);
					} else {
						JSONObject cacheJson = toJson(entry);
						array.put(cacheJson);
					}

				} while(cursor.moveToNext());
				cursor.close();
			}
			jsonObject.put(strings[9], array);
			// Clearing the reference stops finally from closing the first, already closed cursor
			// again.
			cursor = null;
			JSONArray array2 = new JSONArray();
			cursor = db.queryStats();
            if(cursor != null) {
                do {
                    CacheEntry entry = db.readEntry(cursor);
                    if(entry == null || StringUtils.isEmpty(entry.getId())) {
                        JLogger.debug(strings[16], strings[15]);
                    } else {
                    	JSONObject statsJson = toDetailedJson(entry);
                        array2.put(statsJson);
                    }

                } while(cursor.moveToNext());
                cursor.close();
            }
            jsonObject.put(strings[14], array2);
            // The database is closed before the upload; finally closes it again on every path.
            db.close();
			ReportCache.reportObject(context, jsonObject);
	    } catch (JSONException e) {
	    	JLogger.error(strings[16], "");
	        ThrowableExtension.printStackTrace(e);
	    } catch (Exception e) {
	    	JLogger.error(strings[16], "");
	        ThrowableExtension.printStackTrace(e);
	    } finally {
	    	if (cursor != null) cursor.close();
	    	if (db != null) db.close();
	    }
	}
	
	/**
	 * The table is reset whatever openDatabase returns and whether or not the upload succeeded.
	 */
	private static synchronized void cleanup(Context context) {
		CacheDatabase db = CacheDatabase.getInstance(context);
		if(db != null) {
		    db.openDatabase(true);
    		db.resetTable();
    		db.close();
		}
	}
	
	/**
	 * A flat summary with app key, jid, device info, flag and count; bytes and time buckets are
	 * left out.
	 */
	private static JSONObject toJson(CacheEntry entry) {
		JSONObject jsonObject = new JSONObject();
		try {
	    	jsonObject.put(strings[7], entry.getAppKey());
	    	jsonObject.put(strings[4], entry.getJid());
			jsonObject.put(strings[6], entry.getDeviceInfo());
			jsonObject.put(strings[2], entry.getFlag());
	    	jsonObject.put(strings[3], entry.getCount());
	    } catch (JSONException e) {
	        ThrowableExtension.printStackTrace(e);
	    }
		return jsonObject;
	}
	
	/**
	 * Same fields as toJson plus a nested object holding the fast, medium and slow counts; bytes
	 * and the extra counter are left out.
	 */
	private static JSONObject toDetailedJson(CacheEntry entry) {
    	JSONObject jsonObject = new JSONObject();
    	try {
    		jsonObject.put(strings[7], entry.getAppKey());
    		jsonObject.put(strings[4], entry.getJid());
    		jsonObject.put(strings[6], entry.getDeviceInfo());
    		jsonObject.put(strings[2], entry.getFlag());
    		jsonObject.put(strings[3], entry.getCount());
    		JSONObject durationCounts = new JSONObject();
			durationCounts.put(strings[0], entry.getFastCount());
			durationCounts.put(strings[1], entry.getMediumCount());
			durationCounts.put(strings[8], entry.getSlowCount());
    		jsonObject.put(strings[5], durationCounts);
    	} catch (JSONException e) {
    		ThrowableExtension.printStackTrace(e);
    	}
    	return jsonObject;
    }
	
	/**
	 * Supplies the log tags, log messages, JSON keys and date pattern used above; filled once when
	 * the class loads.
	 */
	private static final String[] strings;
	// Decodes the string table: each char is XORed with a key chosen by its index modulo 5
	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", ""
		};
		String[] stringsTmp = new String[29];
		for(int n=0; n<29; n++){
			char[] charArray = encoded[n].toCharArray();
			int t = charArray.length;
			int m = 0;
			do {
				int key;
				switch(m % 5){
					case 0: key = 25; break;
					case 1: key = 92; break;
					case 2: key = 83; break;
					case 3: key = 47; break;
					default: key = 127; break;
				}
				charArray[m] = (char)(charArray[m] ^ key);
				m++;
			} while(m < t);
			stringsTmp[n] = new String(charArray).intern();
		}
		strings = stringsTmp;
	}

}

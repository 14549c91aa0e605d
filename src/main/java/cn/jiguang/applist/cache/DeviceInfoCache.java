/*
 * Gathers seven device attributes into a string map, keeps the last reported map in lastInfo and
 * in a shared-preferences file, and sends the map when it changed or a forced report is asked for.
 * reportDeviceInfo loads lastInfo from preferences on first use, compares, and hands a
 * CacheCommitCallback to ReportCache. That callback updates lastInfo and persists the map only
 * after a successful report. The same preferences file also holds a single id, through saveId and
 * getId.
 */
package cn.jiguang.applist.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.jiguang.applist.report.ReportManager;
import cn.jiguang.storage.SdkConfig;
import cn.jiguang.connect.ReportCache;
import cn.jiguang.log.JLogger;
import cn.jiguang.util.DeviceUtils;
import cn.jiguang.util.StringUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCache {
    private static final String TAG = "";
    /**
     * Package-private so CacheCommitCallback can replace it. It stays null until reportDeviceInfo
     * reloads it or a report succeeds.
     */
    static Map<String, String> lastInfo;
    static final String[] strings;

    static {
        String[] encodedStrings = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] strArr = new String[encodedStrings.length];
        for (int stringIndex = 0; stringIndex < encodedStrings.length; stringIndex++) {
            char[] stringChars = encodedStrings[stringIndex].toCharArray();
            int i = 0;
            // every character is XORed with a key that repeats every five positions
            do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 13;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 63;
                        break;
                    default:
                        key = 2;
                        break;
                }
                stringChars[i] = (char) (stringChars[i] ^ key);
                i++;
            } while (i < stringChars.length);
            strArr[stringIndex] = new String(stringChars).intern();
        }
        strings = strArr;
    }

    /**
     * One try block covers every read, so the first exception leaves all later values null. The
     * returned map still always has the same seven keys, with null or empty values stored as empty
     * text.
     */
    public static Map<String, String> getDeviceInfo(Context context) {
        String imei = null;
        String androidId = null;
        String romVersion = null;
        String language = null;
        String timezone = null;
        String deviceName = null;
        String memory = null;
        Map<String, String> map = new HashMap<>();
        try {
            imei = DeviceUtils.getImei();
            androidId = DeviceUtils.getAndroidId(context);
            // The total memory figure is formatted with the DecimalFormat pattern held in
            // strings[13].
            memory = new DecimalFormat(strings[13]).format(DeviceUtils.getTotalMemory(context));
            romVersion = Build.VERSION.RELEASE + "";
            deviceName = Build.MODEL;
            language = context.getResources().getConfiguration().locale.toString();
            // The integer division truncates toward zero and ignores daylight saving, which
            // getRawOffset excludes. For example, an offset of +5:30 (19800000 ms) gives 5, and
            // -3:30 gives -3.
            long m = TimeZone.getDefault().getRawOffset() / 3600000;
            if (m > 0) {
                timezone = "" + m;
            } else if (m < 0) {
                timezone = "" + m;
            } else {
                timezone = m + "";
            }
        } catch (Exception e) {
            JLogger.info(TAG, e.getMessage());
        }
        // Missing values are normalized to empty text the same way as in the reload below, so map
        // equality compares like with like.
        map.put(strings[8], StringUtils.isEmpty(imei) ? "" : imei);
        map.put(strings[6], StringUtils.isEmpty(androidId) ? "" : androidId);
        map.put(strings[11], StringUtils.isEmpty(romVersion) ? "" : romVersion);
        map.put(strings[0], StringUtils.isEmpty(language) ? "" : language);
        map.put(strings[10], StringUtils.isEmpty(timezone) ? "" : timezone);
        map.put(strings[7], StringUtils.isEmpty(deviceName) ? "" : deviceName);
        map.put(strings[2], StringUtils.isEmpty(memory) ? "" : memory);
        return map;
    }

    public static void saveId(Context context, String str) {
        // Mode 0 is private mode. commit writes synchronously before returning.
        SharedPreferences.Editor editor = context.getSharedPreferences(strings[3], 0).edit();
        editor.putString(strings[12], str);
        editor.commit();
    }

    /**
     * A null map or an empty key set leaves the preferences untouched. Otherwise every entry is
     * written as a string under its own key.
     */
    static void saveDeviceInfo(Context context, Map map) {
        if (map != null) {
            Set set = map.keySet();
            if (set != null) {
                if (set.size() <= 0) {
                    return;
                }
                SharedPreferences.Editor editor = context.getSharedPreferences(strings[3], 0).edit();
                for (String s : (Set<String>) set) {
                    editor.putString(s, (String) map.get(s));
                }
                editor.commit();
            }
        }
    }

    /**
     * Returns null if saveId has never stored a value.
     */
    public static String getId(Context context) {
        return context.getSharedPreferences(strings[3], 0).getString(strings[12], null);
    }

    /**
     * Reports a change when there is no earlier snapshot or it is empty; otherwise it uses map
     * equality. A reload from a fresh preferences file yields seven empty values, which is not
     * empty as a map, so real device values count as a change.
     */
    static boolean isInfoChanged(Map<String, String> map, Map<String, String> map2) {
        return map2 == null || map2.isEmpty() || !map.equals(map2);
    }

    public static void reportDeviceInfo(Context context) {
        JLogger.debug(TAG, strings[4]);
        if (SdkConfig.isEnabled()) {
            Map<String, String> deviceInfo = getDeviceInfo(context);
            if (deviceInfo != null && !deviceInfo.isEmpty()) {
                // Only the first report in a process reads preferences. Later calls use the
                // in-memory snapshot set by the callback.
                if (lastInfo == null) {
                    Map<String, String> hashMap = new HashMap<>();
                    SharedPreferences sharedPreferences = context.getSharedPreferences(strings[3], 0);
                    String string = sharedPreferences.getString(strings[8], null);
                    String string2 = sharedPreferences.getString(strings[6], null);
                    String string3 = sharedPreferences.getString(strings[0], null);
                    String string4 = sharedPreferences.getString(strings[11], null);
                    String string5 = sharedPreferences.getString(strings[10], null);
                    String string6 = sharedPreferences.getString(strings[7], null);
                    String string7 = sharedPreferences.getString(strings[2], null);
                    hashMap.put(strings[8], StringUtils.isEmpty(string) ? "" : string);
                    hashMap.put(strings[6], StringUtils.isEmpty(string2) ? "" : string2);
                    hashMap.put(strings[11], StringUtils.isEmpty(string4) ? "" : string4);
                    hashMap.put(strings[0], StringUtils.isEmpty(string3) ? "" : string3);
                    hashMap.put(strings[10], StringUtils.isEmpty(string5) ? "" : string5);
                    hashMap.put(strings[7], StringUtils.isEmpty(string6) ? "" : string6);
                    hashMap.put(strings[2], StringUtils.isEmpty(string7) ? "" : string7);
                    lastInfo = hashMap;
                }
                // A forced report sends the data even when nothing changed.
                if (isInfoChanged(deviceInfo, lastInfo) || ReportManager.isForceReport()) {
                    try {
                        // lastInfo is not touched here. The callback updates it only on success,
                        // so a failed send is retried on the next call.
                        JSONObject jSONObject = new JSONObject(deviceInfo);
                        jSONObject.put(strings[9], SdkConfig.getUid());
                        jSONObject.put(strings[1], strings[5]);
                        ReportCache.report(context, new JSONArray().put(jSONObject),
                                new CacheCommitCallback(deviceInfo, context));
                    } catch (JSONException e) {
                        JLogger.info(TAG, e.getMessage());
                    }
                }
            }
        }
    }
}

/*
 * Reads and writes int, long, String and boolean values in one SharedPreferences file through
 * static methods. Each call first checks the context. A null context logs warnings, and a getter
 * then returns the given default while a setter writes nothing. A valid context makes initPrefs
 * fetch the preferences handle, which is cached in a static field shared by all methods. Writes
 * use apply(), so the in-memory value changes at once and the disk write happens in the
 * background.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.content.SharedPreferences;
import cn.jiguang.core.CoreConfig;
import cn.jiguang.log.JLogger;

public final class PreferenceStore {
    /**
     * Four strings used by fixed index: 0 is the preferences file name, 2 is the log tag, and 1
     * and 3 are warning messages.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        // Uses the same character-XOR scheme as the other string tables but a different
        // five-constant key. The states run -1, 0, 1, 2 and fill slots 0 to 3 in order.
        String[] tmp = new String[4];
        int idx = 0;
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

                        switch(i % 5) {
                            case 0:
                                c = (char)(c ^ 37);
                                break;
                            case 1:
                                c = (char)(c ^ 125);
                                break;
                            case 2:
                                c = (char)(c ^ 109);
                                break;
                            case 3:
                                c = (char)(c ^ 98);
                                break;
                            default:
                                c = (char)(c ^ 75);
                        }

                        chars[i] = c;
                        ++i;
                        carry = false;
                    } while(len == 0);
                } else {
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
                                // The fourth string completes the table, which is then published
                                // and the loop exited.
                                strings = tmp;
                                break outer;
                            default:
                                tmp[idx] = buf;
                                buf = "";
                                state = 0;
                                idx = 1;
                        }
                        break;
                    }

                    carry = true;
                }
            }
        }
    }

    /**
     * Reused across calls only after CoreConfig.appContext is set. Until then, initPrefs fetches
     * it again on every call.
     */
    private static SharedPreferences prefs;

    /**
     * A null context causes two warnings, one from checkContext and one here, and nothing is
     * written.
     */
    public static void saveInt(Context context, String key, int value) {
        if (checkContext(context)) {
            initPrefs(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt(key, value);
            edit.apply();
        } else {
            JLogger.warn(strings[2], strings[1]);
        }
    }

    public static void saveLong(Context context, String key, long value) {
        if (checkContext(context)) {
            initPrefs(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong(key, value);
            edit.apply();
        } else {
            JLogger.warn(strings[2], strings[1]);
        }
    }

    public static void saveString(Context context, String key, String value) {
        if (checkContext(context)) {
            initPrefs(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(key, value);
            edit.apply();
        } else {
            JLogger.warn(strings[2], strings[1]);
        }
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        if (checkContext(context)) {
            initPrefs(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(key, value);
            edit.apply();
        } else {
            JLogger.warn(strings[2], strings[1]);
        }
    }

    /**
     * Logs through warnAlways so that a null context is always reported.
     */
    private static boolean checkContext(Context context) {
        if (context == null) {
            JLogger.warnAlways(strings[2], strings[3]);
            return false;
        }
        return true;
    }

    /**
     * Returns defValue when the context is null or the key is absent. SharedPreferences throws
     * ClassCastException if the key holds a value of another type.
     */
    public static int getInt(Context context, String key, int defValue) {
        if (checkContext(context)) {
            initPrefs(context);
            return prefs.getInt(key, defValue);
        } else {
            JLogger.warn(strings[2], strings[1]);
        }
        return defValue;
    }

    public static long getLong(Context context, String key, long defValue) {
        if (checkContext(context)) {
            initPrefs(context);
            return prefs.getLong(key, defValue);
        } else {
            JLogger.warn(strings[2], strings[1]);
        }
        return defValue;
    }

    public static String getString(Context context, String key, String defValue) {
        if (checkContext(context)) {
            initPrefs(context);
            return prefs.getString(key, defValue);
        } else {
            JLogger.warn(strings[2], strings[1]);
        }
        return defValue;
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (checkContext(context)) {
            initPrefs(context);
            return prefs.getBoolean(key, defValue);
        } else {
            JLogger.warn(strings[2], strings[1]);
        }
        return defValue;
    }

    /**
     * Fetches the file when no handle is cached or CoreConfig.appContext is null. For example, a
     * cached handle with appContext set is kept, while a cached handle with appContext null is
     * fetched again. The MODE_MULTI_PROCESS flag is combined with MODE_PRIVATE.
     */
    private static void initPrefs(Context context) {
        String name;
        if (prefs == null || CoreConfig.appContext == null) {
            name = strings[0];
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
    }
}

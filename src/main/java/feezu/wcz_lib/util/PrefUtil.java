/*
 * Reads and writes string and boolean settings in one private SharedPreferences file, which each
 * call opens again by name; the get and put overloads forward to the typed methods.
 */
package feezu.wcz_lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file. Putting a null string removes the key.
 */
public class PrefUtil {

    private static final String PREFS_NAME = "app_config";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context sends every caller to the same file whatever
        // context it passes; a null context throws here.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // Removing the key instead of storing null means a later getString answers the caller's
        // default for it.
        if (value == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            // apply returns before the write reaches disk, though reads right after already see
            // the new value.
            prefs(context).edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String get(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }
}

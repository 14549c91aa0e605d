/*
 * Reads package data from the Android PackageManager: it builds one AppInfo record per installed
 * package, turns that list into a JSON array, and returns the permissions the calling app's own
 * package requests. getInstalledAppsJson depends on getInstalledApps, so the failure handling
 * there decides what the JSON ends up holding. Log tags, messages and JSON keys are taken from the
 * strings table, which is built once when the class loads.
 */
package cn.jiguang.applist.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jiguang.log.JLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App数据获取
 */
public final class AppInfoUtils {
    /**
     * Lookup table read by index in the methods below; index 0 serves as the log tag throughout.
     */
    private static final String[] strings;

    static {
        String[] encodedStrings = {"", "", "", "", "", "", "", ""};
        String[] strArr = new String[encodedStrings.length];
        for (int stringIndex = 0; stringIndex < encodedStrings.length; stringIndex++) {
            char[] toCharArray = encodedStrings[stringIndex].toCharArray();
            int i = 0;
            // every character is XORed with a key that repeats every five positions
            do {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 87;
                        break;
                    default:
                        key = 78;
                        break;
                }
                toCharArray[i] = (char) (toCharArray[i] ^ key);
                i++;
            } while (i < toCharArray.length);
            // intern() returns the canonical pooled instance of each built string.
            strArr[stringIndex] = new String(toCharArray).intern();
        }
        strings = strArr;
    }

    /**
     * Flag 0 asks for no optional PackageInfo fields. The result is never null, and packages that
     * fail are left out, so its size can be smaller than the installed count.
     */
    public static ArrayList<AppInfo> getInstalledApps(final Context context, final boolean isSystem) {
        ArrayList<AppInfo> arrayList = new ArrayList<>();
        try {
            List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < installedPackages.size(); i++) {
                // The inner try means a failure on one package, such as loadLabel throwing, drops
                // only that package and the loop goes on.
                try {
                    PackageInfo packageInfo = installedPackages.get(i);
                    AppInfo appInfo = new AppInfo();
                    appInfo.name = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    appInfo.packageName = packageInfo.packageName;
                    appInfo.versionName = packageInfo.versionName;
                    appInfo.versionCode = packageInfo.versionCode;
                    arrayList.add(appInfo);
                } catch (Exception e2) {
                    JLogger.debug(strings[0], strings[3] + e2.getMessage());
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // Both outer handlers return whatever records were collected before the failure.
            JLogger.debug(strings[0], strings[1]);
        } catch (Exception e3) {
            JLogger.debug(strings[0], strings[2]);
        }

        return arrayList;
    }

    /**
     * Returns the manifest-requested permissions of this app's own package. The result is null if
     * the package lookup fails, and Android also leaves requestedPermissions null when nothing is
     * requested.
     */
    public static String[] getRequestedPermissions(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        final String packageName = context.getPackageName();
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            return packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            JLogger.error(strings[0], "", e);
            return null;
        }
    }

    /**
     * Each AppInfo becomes one object with four keys. A JSONException ends the loop early, but
     * objects already added stay in the returned array.
     */
    public static JSONArray getInstalledAppsJson(Context context) {
        ArrayList<AppInfo> installedApps = getInstalledApps(context, true);
        JSONArray jSONArray = new JSONArray();

        try {
            for (AppInfo appInfo : installedApps) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put(strings[4], appInfo.name);
                jSONObject.put(strings[6], appInfo.packageName);
                jSONObject.put(strings[5], appInfo.versionName);
                jSONObject.put(strings[7], appInfo.versionCode);
                jSONArray.put(jSONObject);
            }
        } catch (JSONException e) {
        }

        return jSONArray;
    }
}

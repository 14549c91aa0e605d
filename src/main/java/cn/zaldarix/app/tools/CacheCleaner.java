/*
 * Deletes the app's local data: the internal cache, the files directory, the databases and
 * shared_prefs folders, the external cache when storage is mounted, and any extra paths the caller
 * names. All of these go through deleteRecursively, which removes the files inside a directory
 * tree but leaves every directory in place, including the top one. Each method logs which area it
 * cleans, and a file that fails to delete is logged rather than reported to the caller.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import feezu.wcz_lib.util.Logger2;

public class CacheCleaner {

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     * @param context activity
     */
    public static void cleanInternalCache(Context context) {
        Logger2.debug("ContentValues", "cleanInternalCache");
        deleteRecursively(context.getCacheDir());
    }

    /**
     * 清除本应用所有数据库(/data/data/com.xxx.xxx/databases)
     * @param context activity
     */
    public static void cleanDatabases(Context context) {
        Logger2.debug("ContentValues", "cleanDatabases");
        // The databases path is built by hand from the package name under /data/data rather than
        // obtained from the context.
        deleteRecursively(new File("/data/data/" + context.getPackageName() + "/databases"));
    }

    /**
     * 清除本应用 SharedPreference(/data/data/com.xxx.xxx/shared_prefs)
     * @param context activity
     */
    public static void cleanSharedPreferences(Context context) {
        Logger2.debug("ContentValues", "cleanSharedPreference");
        deleteRecursively(new File("/data/data/" + context.getPackageName() + "/shared_prefs"));
    }

    /**
     * 清除/data/data/com.xxx.xxx/files下的内容
     * @param context activity
     */
    public static void cleanFiles(Context context) {
        Logger2.debug("ContentValues", "cleanFiles");
        deleteRecursively(context.getFilesDir());
    }

    /**
     * 清除本应用在sdcard上的外部缓存(外部存储已挂载时)
     *
     * @param context activity
     */
    public static void cleanExternalCache(Context context) {
        Logger2.debug("ContentValues", "cleanExternalCache");
        // The external cache is cleaned only when external storage is mounted read-write;
        // otherwise the call only logs.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    /**
     * 删除文件
     * @param filePath file path
     */
    public static void deleteFile(String filePath) {
        // A plain file is deleted itself; for a directory only the files inside it are removed.
        File file = new File(filePath);
        if (file.isFile()) {
            file.delete();
        }
        deleteRecursively(file);
    }

    /**
     * 清除本应用所有的数据
     */
    public static void cleanAll(Context context, String... filePath) {
        // The built-in areas are cleared first, then each extra path in order. A null varargs
        // array, which arises only when null is passed explicitly, skips the extra paths.
        cleanInternalCache(context);
        cleanExternalCache(context);
        cleanDatabases(context);
        cleanSharedPreferences(context);
        cleanFiles(context);

        if (filePath == null)
            return;
        for (String path : filePath) {
            deleteFile(path);
        }
    }

    /**
     * Walks a directory depth-first, deleting plain files and descending into subdirectories. A
     * null, missing or non-directory argument does nothing, and no directory is ever deleted, so
     * emptied folders remain.
     */
    private static void deleteRecursively(File f) {

        if (f != null && f.exists() && f.isDirectory()) {
            for (File file : f.listFiles()) {
                if (file.isFile()) {
                    if (file.delete()) {
                        Logger2.debug("ContentValues", file.getAbsolutePath() + "delete.");
                    } else {
                        Logger2.debug("ContentValues", file.getAbsolutePath() + "delete fail.");
                    }
                } else if (file.isDirectory()) {
                    deleteRecursively(file);
                }
            }
        }
    }


}

/*
 * Records uncaught exceptions in a JSON array kept in an app-private file, and sends that array as
 * a report. One instance, built in the static initializer, becomes the default uncaught-exception
 * handler. On a crash it loads the stored records, merges in the new crash and rewrites the file.
 * It then starts an UploadTask, waits up to two seconds, and passes the throwable to the handler
 * it replaced. handleAction offers a second upload path, triggered by an action string. Both
 * upload paths must wrap buildReport in tryAcquireLock and releaseLock, which pair an in-process
 * ReentrantLock with a file lock.
 */
package cn.jiguang.applist.cache;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jiguang.connect.ReportCache;
import cn.jiguang.storage.SdkConfig;
import cn.jiguang.log.JLogger;
import cn.jiguang.util.DeviceUtils;
import cn.jiguang.util.StringUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.channels.FileLock;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Holds every log message, JSON key and file name used below. The static initializer fills it
     * once, and the members refer to entries by index.
     */
    private static final String[] strings;
    private static CrashHandler instance;

    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
        // The singleton is created only after the table is filled, so its methods can rely on
        // strings being set.
        instance = new CrashHandler();
    }

    // XOR-decodes one entry of the obfuscated string table
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }

    /**
     * Set by each tryAcquireLock call that gets the in-process lock; releaseLock releases it but
     * leaves the reference in place.
     */
    private FileLock fileLock;

    /**
     * Set by install, enable and disable. The crash path reads it, and UploadTask gives up when it
     * is null.
     */
    Context appContext;

    private Lock lock = new ReentrantLock();

    /**
     * Captured only on the first install, so a repeated install cannot record this instance as its
     * own predecessor.
     */
    private Thread.UncaughtExceptionHandler previousHandler = null;

    /**
     * Starts from the persisted SdkConfig flag; enable and disable keep this field and the
     * persisted flag in step.
     */
    public boolean enabled = true;

    private CrashHandler() {
        this.enabled = SdkConfig.isEnabled();
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    // Adds the crash to the stored records, or bumps the count of a record with the same stack trace
    private JSONArray appendRecord(Context context, JSONArray records, Throwable throwable, String prefix) {
        // The full printed stack trace is the key for spotting a repeat crash, so two throwables
        // with identical traces share one record.
        StringWriter writer = new StringWriter();
        ThrowableExtension.printStackTrace(throwable, new PrintWriter(writer));
        String stackTrace = writer.toString();
        if (records == null) {
            records = new JSONArray();
        }

        // The summary starts as the prefix plus the throwable's toString. The loop below may
        // replace it with a trailing piece that ends in one of two table suffixes, and a pattern
        // error leaves it unchanged.
        String summary = prefix + throwable.toString();
        try {
            String[] parts = summary.split("");
            if (parts.length > 1) {
                for (int i = parts.length - 1; i >= 0; i--) {
                    if (parts[i].endsWith(strings[10]) || parts[i].endsWith(strings[5])) {
                        summary = parts[i];
                        break;
                    }
                }
            }
        } catch (NullPointerException | PatternSyntaxException e) {
        }

        int index = 0;
        JSONObject existing = null;
        JSONArray result;
        try {
            for (int i = 0; i < records.length(); i++) {
                JSONObject candidate = records.optJSONObject(i);
                // getString throws when a stored record lacks the trace key, which abandons the
                // merge and returns the records as they were.
                if (candidate != null && stackTrace.equals(candidate.getString(strings[12]))) {
                    // A repeat bumps the count (for example, 3 becomes 4) and refreshes the
                    // timestamp. Its position is kept so the record can be moved to the end.
                    int count = candidate.getInt(strings[13]) + 1;
                    candidate.put(strings[13], count);
                    candidate.put(strings[8], SdkConfig.getTimestamp());
                    existing = candidate;
                    index = i;
                    break;
                }
            }

            if (existing == null) {
                JSONObject record = new JSONObject();
                record.put(strings[8], SdkConfig.getTimestamp());
                record.put(strings[12], stackTrace);
                record.put(strings[11], summary);
                record.put(strings[13], 1);
                // The device id is added when either context is present, but it is always read
                // from the passed context.
                if (this.appContext != null || context != null) {
                    record.put(strings[7], DeviceUtils.getDeviceId(context));
                }

                if (this.appContext != null) {
                    // A NameNotFoundException here drops the new record and returns the array
                    // without it.
                    PackageInfo packageInfo = this.appContext.getPackageManager()
                            .getPackageInfo(this.appContext.getPackageName(), 1);
                    if (packageInfo != null) {
                        // A null version name falls back to a fixed table entry; the version code
                        // is stored as a string, so 42 becomes "42".
                        String versionName = packageInfo.versionName == null ? strings[6] : packageInfo.versionName;
                        String versionCode = "" + packageInfo.versionCode;
                        record.put(strings[9], versionName);
                        record.put(strings[4], versionCode);
                    }
                }

                records.put(record);
                return records;
            }
            // A repeated record is taken out of its slot and appended again below, so the most
            // recently seen repeat ends up last.
            result = removeAt(records, index);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            return records;
        }

        result.put(existing);
        return result;
    }

    /**
     * Copies every element except the one at index into a new array; an index outside the range
     * copies them all.
     */
    private static JSONArray removeAt(JSONArray array, int index) {
        if (array == null) {
            return null;
        }

        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                try {
                    result.put(array.get(i));
                } catch (JSONException e) {
                }
            }
        }
        return result;
    }

    /**
     * Uploads stored records only when the action equals one table entry, the context is non-null
     * and SdkConfig allows reporting. The file is deleted right after the report is handed to
     * ReportCache, without waiting for a result.
     */
    public static void handleAction(Context context, String action, String content) {
        JLogger.i(strings[1], new StringBuilder(strings[21]).append(action).append(strings[16]).append(content).toString());
        if (StringUtils.isEmpty(action)) {
            JLogger.i(strings[1], strings[17]);
            return;
        }
        if (!action.equals(strings[20])) {
            JLogger.w(strings[1], strings[19]);
            return;
        }

        CrashHandler handler = instance;
        if (context == null) {
            JLogger.w(strings[1], strings[15]);
            return;
        }
        if (!SdkConfig.isReportEnabled()) {
            return;
        }

        // If another thread or process holds the lock, nothing is sent and the records stay on
        // disk.
        if (handler.tryAcquireLock(context)) {
            JSONObject report = buildReport(context);
            if (report != null) {
                ReportCache.reportObject(context, report);
                deleteRecords(context);
            }
            handler.releaseLock();
            return;
        }
        JLogger.i(strings[1], strings[18]);
    }

    /**
     * Overwrites the record file in private mode (0). An empty serialisation or a null context
     * skips the write, and write errors are ignored.
     */
    private static void saveRecords(Context context, JSONArray records) {
        String content = records.toString();
        if (content != null && content.length() > 0 && context != null) {
            try {
                FileOutputStream stream = context.openFileOutput(strings[3], 0);
                stream.write(content.getBytes());
                stream.flush();
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Call this only after tryAcquireLock returned true. Unlocking a ReentrantLock that the
     * current thread does not hold throws IllegalMonitorStateException.
     */
    final void releaseLock() {
        if (this.fileLock != null) {
            try {
                this.fileLock.release();
            } catch (IOException e) {
            }
        }

        this.lock.unlock();
    }

    public static void deleteRecords(Context context) {
        if (context == null) {
            JLogger.w(strings[1], strings[14]);
            return;
        }
        File file = new File(context.getFilesDir(), strings[3]);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Wraps the stored records with the app key, the action name, the device id and, when
     * non-empty, the device info. It returns null when the file is missing or holds no content. A
     * failure while filling the object keeps the fields already added.
     */
    public static JSONObject buildReport(Context context) {
        JSONArray records = loadRecords(context);
        if (records == null) {
            return null;
        }

        JSONObject report = new JSONObject();
        try {
            report.put(strings[24], records);
            report.put(strings[26], SdkConfig.getAppKey());
            report.put(strings[23], strings[20]);
            report.put(strings[22], DeviceUtils.getDeviceId(context));
            Map<String, String> deviceInfo = DeviceInfoCache.getDeviceInfo(context);
            JSONObject deviceInfoObject = new JSONObject(deviceInfo);
            if (deviceInfoObject.length() > 0) {
                report.put(strings[25], deviceInfoObject);
            }
        } catch (Exception e) {
        }
        return report;
    }

    /**
     * Reads the whole file in 1024-byte chunks and parses it as a JSON array. It returns null when
     * the file is absent, empty or not valid JSON.
     */
    private static JSONArray loadRecords(Context context) {
        if (!new File(context.getFilesDir(), strings[3]).exists()) {
            return null;
        }

        JSONArray records = null;
        FileInputStream stream = null;
        try {
            stream = context.openFileInput(strings[3]);
            byte[] buffer = new byte[1024];
            StringBuffer content = new StringBuffer();
            int read;
            while ((read = stream.read(buffer)) != -1) {
                content.append(new String(buffer, 0, read));
            }
            if (content.toString().length() > 0) {
                records = new JSONArray(content.toString());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return records;
    }

    // Takes both the in-process lock and the cross-process file lock
    final boolean tryAcquireLock(Context context) {
        boolean acquired = false;
        if (context == null) {
            JLogger.w(strings[1], strings[2]);
            return false;
        }

        // tryLock does not wait: if another thread holds the lock, it returns false at once.
        boolean locked = this.lock.tryLock();
        try {
            if (locked) {
                // The file lock covers other processes and is taken on a separate lock file. A
                // null result means another process already holds that lock.
                this.fileLock = context.openFileOutput(strings[0], 0).getChannel().tryLock();
                if (this.fileLock != null) {
                    acquired = true;
                }
            }
        } catch (IOException e) {
        }
        // Any failure after the in-process lock is taken gives that lock back, so callers pair
        // releaseLock only with a true result.
        if (locked && !acquired) {
            this.lock.unlock();
        }
        return acquired;
    }

    /**
     * Stores the context for later crashes and makes this instance the default handler for every
     * thread.
     */
    public final void install(Context context) {
        this.appContext = context;
        if (this.previousHandler == null) {
            this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public final void enable(Context context) {
        this.appContext = context;
        // The persisted flag is written only when the state actually changes; disable below
        // follows the same rule.
        if (!this.enabled) {
            this.enabled = true;
            SdkConfig.setEnabled(true);
        }
    }

    public final void disable(Context context) {
        this.appContext = context;
        if (this.enabled) {
            this.enabled = false;
            SdkConfig.setEnabled(false);
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        if (this.enabled) {
            JLogger.i(strings[1], strings[27]);
            Context context = this.appContext;
            // The crash is merged into the file before the upload thread starts, because
            // buildReport in that thread reads the records back from disk.
            JSONArray records = appendRecord(context, loadRecords(context), throwable, "");
            // Deleting and then writing replaces the file with the merged array. If the merge
            // failed, the loaded array is written back as it was.
            deleteRecords(this.appContext);
            saveRecords(this.appContext, records);
            UploadTask task = new UploadTask(this);
            task.start();
            try {
                // Waits at most 2000 ms for the upload so the crashing thread is not held
                // indefinitely; the upload thread may still be running afterwards.
                task.join(2000L);
            } catch (InterruptedException e) {
            }
        } else {
            JLogger.i(strings[1], strings[28]);
        }

        // Passes the throwable on to the previous handler unless that handler is this instance. A
        // RuntimeException wrapping the throwable is thrown afterwards either way.
        if (this.previousHandler != this) {
            this.previousHandler.uncaughtException(thread, throwable);
        }
        throw new RuntimeException(throwable);
    }
}

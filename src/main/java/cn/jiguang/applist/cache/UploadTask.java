/*
 * A background thread that CrashHandler starts after a crash to send the stored records. run takes
 * the handler's two-level lock and builds the report with CrashHandler.buildReport. It passes the
 * report to ReportCache as a one-element array, with this object as the callback, and then
 * releases the lock. If no context is set or the lock is busy, nothing is sent. onResult deletes
 * the record file only when the state is 0, so a failed send leaves the records for the next
 * attempt.
 */
package cn.jiguang.applist.cache;

import cn.jiguang.connect.ReportCache;
import cn.jiguang.connect.ReportCallback;
import cn.jiguang.log.JLogger;

import org.json.JSONArray;
import org.json.JSONObject;

final class UploadTask extends Thread implements ReportCallback {
    private static final String[] strings;

    static {
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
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
                    key = 18;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < length);
        return new String(chars).intern();
    }

    /**
     * Supplies the context and the locks; this is the CrashHandler instance that started the
     * thread.
     */
    final CrashHandler handler;

    UploadTask(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onResult(int state) {
        JLogger.w(strings[2], new StringBuilder(strings[3]).append(state).toString());
        // Zero is the only state that clears the file; any other value is just logged.
        if (state == 0) {
            CrashHandler.deleteRecords(this.handler.appContext);
        }
    }

    @Override
    public final void run() {
        if (this.handler.appContext == null) {
            JLogger.w(strings[2], strings[1]);
            return;
        }

        if (this.handler.tryAcquireLock(this.handler.appContext)) {
            JSONObject report = CrashHandler.buildReport(this.handler.appContext);
            if (report != null) {
                ReportCache.reportArrayWithCallback(this.handler.appContext, new JSONArray().put(report), this);
            }

            // The lock is released as soon as the report is handed over, which may happen before
            // onResult runs.
            this.handler.releaseLock();
            return;
        }
        JLogger.i(strings[2], strings[0]);
    }
}

/*
 * Report callback for device info. On result code 0 it saves the sent map as the new baseline if
 * it differs, stores the current time under timeKey and notifies ReportManager. Any other code
 * changes nothing, so the next reportDeviceInfo still compares against the previous snapshot.
 */
package cn.jiguang.applist.cache;

import android.content.Context;

import cn.jiguang.api.MultiSpHelper;
import cn.jiguang.applist.report.ReportManager;
import cn.jiguang.core.CoreConfig;
import cn.jiguang.connect.ReportCallback;

import java.util.Map;

final class CacheCommitCallback implements ReportCallback {
    private static final String timeKey;
    /**
     * Snapshot that was sent in the report this callback belongs to.
     */
    final Map info;
    final Context context;

    static {
        char[] toCharArray = "".toCharArray();
        int i = 0;
        // every character is XORed with a key that repeats every five positions
        do {
            int key;
            switch (i % 5) {
                case 0:
                case 3:
                    key = 126;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 37;
                    break;
                default:
                    key = 60;
                    break;
            }
            toCharArray[i] = (char) (toCharArray[i] ^ key);
            i++;
        } while (i < toCharArray.length);
        timeKey = new String(toCharArray).intern();
    }

    CacheCommitCallback(Map map, Context context) {
        this.info = map;
        this.context = context;
    }

    @Override
    public final void onResult(int i) {
        if (i == 0) {
            // The map is compared first so that preferences are only rewritten when the snapshot
            // actually changed.
            if (DeviceInfoCache.isInfoChanged(this.info, DeviceInfoCache.lastInfo)) {
                DeviceInfoCache.lastInfo = this.info;
                DeviceInfoCache.saveDeviceInfo(this.context, this.info);
            }
            // Wall-clock time in milliseconds of the last successful report.
            MultiSpHelper.commitLong(CoreConfig.appContext, timeKey, System.currentTimeMillis());
            ReportManager.onReported();
        }
    }
}

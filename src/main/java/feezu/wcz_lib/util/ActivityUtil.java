package feezu.wcz_lib.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * The settings an activity has in the manifest (orientation, keyboard mode), read back and put
 * in force on its window.
 */
public class ActivityUtil {

    /** The activity's manifest entry, or null when it cannot be read. */
    public static ActivityInfo readSetting(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.warning("ActivityUtil", "no manifest entry for " + activity.getComponentName());
            return null;
        }
    }

    public static void applySetting(Activity activity, ActivityInfo setting) {
        // A null from readSetting leaves the activity unchanged.
        if (setting == null) {
            return;
        }
        // Always applied, so an entry without an orientation sets the unspecified one.
        activity.setRequestedOrientation(setting.screenOrientation);
        // 0 means the manifest sets no keyboard mode, so the window keeps its current mode.
        if (setting.softInputMode != 0) {
            activity.getWindow().setSoftInputMode(setting.softInputMode);
        }
    }
}

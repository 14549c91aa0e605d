/*
 * Switches the status bar to dark icons by reaching window hooks through reflection.
 * getStatusBarType tries the MiuiWindowManager flag first, then the meizuFlags field, returning 1
 * or 2 for the one that worked, or 3 on API 23 and up when neither did. setStatusBarMode later
 * reapplies the hook named by that code.
 */
package feezu.wcz_lib.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 设置状态栏深色图标（小米、魅族）
 */
public class StatusBarUtil {

    /**
     * @return 0无法设置，1小米，2魅族，3 android 6.0以上
     */
    public static int getStatusBarType(Activity activity) {

        // Stays 0 below API 19, and on 19 to 22 when neither hook works.
        int type = 0;

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // Each probe changes the window as it tests it, so a successful check has already set
            // dark icons.
            if (StatusBarUtil.setMiuiStatusBar(activity.getWindow(), true))
                type = 1;
            else if (StatusBarUtil.setMeizuStatusBar(activity.getWindow(), true))
                type = 2;
            else if (android.os.Build.VERSION.SDK_INT >= 23)
                type = 3;
        }

        return type;
    }

    public static void setStatusBarMode(Activity activity, int type) {
        if(type == 1) {
            StatusBarUtil.setMiuiStatusBar(activity.getWindow(),true);
        }
        else if (type == 2) {
            StatusBarUtil.setMeizuStatusBar(activity.getWindow(),true);
        }
        else if (type == 3) {
            // Type 3 only logs; no window flag changes.
            Logger2.info("StatusBarUtil","type = 3, StatusBarLightMode()");

        }
    }

    private static boolean setMeizuStatusBar(Window mWindow, boolean isLightStatusBar) {
        boolean result = false;
        if (mWindow != null) {
            try {
                WindowManager.LayoutParams lp = mWindow.getAttributes();
                // Reads a static bit constant and an instance flags field from
                // WindowManager.LayoutParams; when either is absent, NoSuchFieldException is
                // caught and false is returned.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isLightStatusBar) {
                    // OR sets the dark-icon bit and AND with its complement clears it, leaving
                    // every other bit as it was.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changed params take effect only once written back to the window.
                mWindow.setAttributes(lp);//生效
                result = true;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return result;

    }

    private static boolean setMiuiStatusBar(Window mWindow, boolean isLightStatusBar) {
        boolean result = false;
        if (mWindow != null) {
            Class clazz = mWindow.getClass();
            // Every reflection failure below is printed and leaves result false, so
            // getStatusBarType moves on to the next probe.
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (isLightStatusBar) {
                    extraFlagField.invoke(mWindow, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(mWindow, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}

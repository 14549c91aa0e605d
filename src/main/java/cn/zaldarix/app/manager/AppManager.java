/*
 * Tracks the app's BaseActivity instances in one static stack, so code can find and finish them
 * from outside their own lifecycle. An activity enters through pushActivity when
 * BaseActivity.onCreate sets a layout. It leaves through finishActivity, which
 * BaseActivity.onDestroy calls. The flow helpers below only call finish and rely on that onDestroy
 * path to drop the entry. They read a state below 3 as "not yet destroyed", so activities already
 * destroyed are skipped. exitApp finishes everything and ends the process.
 */
package cn.zaldarix.app.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;
import cn.zaldarix.app.activity.login.InputValidCodeActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.ValidPhoneActivity;
import cn.zaldarix.app.activity.login.smslogin.SMSLoginActivity;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;

import feezu.wcz_lib.util.Logger2;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity堆栈式管理
 */
public class AppManager {
    /**
     * activity堆栈
     */
    private static Stack<BaseActivity> activityStack;
    /**
     * 单例实现AppManager实例
     */
    private static AppManager instance;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private AppManager() {
    }

    /**
     * 单例模式获取AppManager实例
     */
    public static AppManager getInstance() {
        // Created on the first call; the instance holds no state of its own because the stack is
        // static.
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }


    /**
     * 添加activity到堆栈
     */
    public void pushActivity(BaseActivity activity) {
        // The stack is created lazily and stays null until the first push, which is why other
        // methods check for null.
        if (activityStack == null) {
            activityStack = new Stack<BaseActivity>();
        }
        activityStack.add(activity);
    }

    /**
     * 获取当前Activity（堆栈最后一个压入的）
     *
     * @return BaseActivity
     */
    public BaseActivity getCurrentActivity() {
        // Returns null both before any push and once the stack has been emptied.
        if (activityStack != null) {
            if (activityStack.isEmpty()) {
                return null;
            } else {
                BaseActivity activity = activityStack.lastElement();
                return activity;
            }
        }

        return null;
    }

    /**
     * 获取堆栈中指定类的Activity
     *
     * @param clz
     *            Activity的类
     */
    public BaseActivity getActivity(Class<?> clz) {
        // Expects the stack to exist, since only pushActivity creates it. The scan starts at the
        // oldest entry, so the earliest pushed instance of exactly this class wins, and subclasses
        // do not match.
        for (BaseActivity a : activityStack) {
            if (a.getClass().equals(clz)) {
                return a;
            }
        }

        return null;
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishCurrentActivity() {
        // The size check covers an empty stack; in that case only a log line is written.
        if (activityStack == null || activityStack.size() <= 0) {
            Logger2.info("AppManager", "call finishActivity fail: activityStack is null or empty!!!");
            return;
        }

        BaseActivity activity = activityStack.lastElement();
        finishActivity(activity);
    }

    /**
     * 结束指定的Activity
     *
     * @param activity
     *            的Activity对象（即Activity堆栈中的对象）
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // An activity that is not on the stack, or when the stack was never created, is still
            // finished.
            if (activityStack != null) {
                activityStack.remove(activity);
            }
            activity.finish();
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivityByClass(Class<?> cls) {
        BaseActivity activity = null;
        boolean find = false;
        // Removes only the first entry whose class is exactly cls.
        Iterator<BaseActivity> ite = activityStack.iterator();
        while (ite.hasNext()) {
            activity = ite.next();
            if (activity.getClass() == cls) {
                find = true;
                ite.remove();
                break;
            }
        }
        // activity still holds the last element visited even when nothing matched, so the find
        // flag is what keeps an unrelated activity from being finished.
        if (find && activity != null) {
            activity.finish();
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        if (activityStack == null || activityStack.size() == 0) {
            return;
        }

        int activitySize = activityStack.size();
        // Each entry is finished first and the stack is cleared afterwards; when the later
        // onDestroy calls reach finishActivity, there is nothing left to remove.
        for (int i = 0; i < activitySize; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }

        activityStack.clear();
    }

    /**
     * 退出应用程序
     */
    public void exitApp(Context context) {
        // Both branches call System.exit(0), so the process ends even if getting the service or
        // killing background processes throws.
        try {
            finishAllActivities();
            ActivityManager activityMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
            System.exit(0);
        }
    }

    /**
     * 结束登录页的Activity
     */
    public void finishLoginActivities() {
        // The activities finished here stay on the stack until their onDestroy removes them.
        BaseActivity loginActivity = getActivity(LoginActivity.class);
        BaseActivity phoneActivity = getActivity(SMSLoginActivity.class);
        if (loginActivity != null && loginActivity.state < 3) {
            loginActivity.finish();
        }
        if (phoneActivity != null && phoneActivity.state < 3) {
            phoneActivity.finish();
        }
    }

    /**
     * 结束验证码页的Activity
     */
    public void finishValidCodeActivities() {
        BaseActivity loginActivity = getActivity(LoginActivity.class);
        BaseActivity validPhoneActivity = getActivity(ValidPhoneActivity.class);
        BaseActivity inputValidCodeActivity = getActivity(InputValidCodeActivity.class);
        if (loginActivity != null && loginActivity.state < 3) {
            loginActivity.finish();
        }
        if (validPhoneActivity != null && validPhoneActivity.state < 3) {
            validPhoneActivity.finish();
        }
        if (inputValidCodeActivity != null && inputValidCodeActivity.state < 3) {
            inputValidCodeActivity.finish();
        }
    }

    /**
     * 退出预定流程的Activity
     */
    public void finishReserveActivities() {
        // Same pattern for another set of screens; getActivity returns a single instance per
        // class, so each class is finished at most once per call.
        BaseActivity dividTimeRentalActivity2 = getActivity(DividTimeRentalActivity2.class);
        BaseActivity divideCarDetailActivity2 = getActivity(DivideCarDetailActivity2.class);
        BaseActivity reserveCarDetailActivity = getActivity(ReserveCarDetailActivity.class);
        if (dividTimeRentalActivity2 != null && dividTimeRentalActivity2.state < 3) {
            dividTimeRentalActivity2.finish();
        }
        if (divideCarDetailActivity2 != null && divideCarDetailActivity2.state < 3) {
            divideCarDetailActivity2.finish();
        }
        if (reserveCarDetailActivity != null && reserveCarDetailActivity.state < 3) {
            reserveCarDetailActivity.finish();
        }
    }

    /**
     * 退出分时租赁流程的Activity
     */
    public void finishDivideActivities() {
        // Same pattern again; the first two classes are also finished by finishReserveActivities.
        BaseActivity dividTimeRentalActivity2 = getActivity(DividTimeRentalActivity2.class);
        BaseActivity divideCarDetailActivity2 = getActivity(DivideCarDetailActivity2.class);
        BaseActivity dividTimeMapActivity2 = getActivity(DividTimeMapActivity2.class);
        if (dividTimeRentalActivity2 != null && dividTimeRentalActivity2.state < 3) {
            dividTimeRentalActivity2.finish();
        }
        if (divideCarDetailActivity2 != null && divideCarDetailActivity2.state < 3) {
            divideCarDetailActivity2.finish();
        }
        if (dividTimeMapActivity2 != null && dividTimeMapActivity2.state < 3) {
            dividTimeMapActivity2.finish();
        }
    }

    /**
     * 获得当前app运行的AC名称
     */
    public String getRunningActivityName(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one task, the top one, and reads the class name of its top activity; get(0)
        // expects the returned list to be non-empty.
        String runningActivity = activityManager.getRunningTasks(1).get(0).topActivity
                .getClassName();
        return runningActivity;
    }
}

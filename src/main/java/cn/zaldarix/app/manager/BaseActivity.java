/*
 * Base for the app's activities. onCreate removes the title bar, applies the subclass's layout,
 * registers with AppManager, and then runs initViews and initData. Each lifecycle callback records
 * a numeric state that AppManager reads. Clicks go through onClick, which drops taps less than 500
 * ms after the last accepted one before calling widgetClick. handleError either overlays a
 * full-window retry page or shows a toast, and hideNoDataView takes the overlay down again.
 */
package cn.zaldarix.app.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.R;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so one throttle window is shared by every activity in the process.
     */
    private static long lastClickTime;
    public static final Object TAG = "BaseActivity";
    /**
     * 生命周期状态：-2 onCreate，-1 onStart，0 onResume，1 onPause，2 onStop，3 onDestroy
     */
    public int state = 100;
    /**
     * The overlay added by showNoDataView; null when no overlay is attached.
     */
    private View noDataView;

    /**
     * 设置为false，可以显示系统标题；
     */
    private boolean noTitle = true;


    @Override
    public void onClick(View v) {
        // Subclasses register this activity as the listener, and widgetClick only receives clicks
        // that isFastClick lets through.
        if (!isFastClick()) {
            widgetClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉系统标题栏：
        if (noTitle) {
            // Runs before super.onCreate and setContentView, since a window feature cannot be
            // requested after content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);

        // The field starts at 100, which is above 3, so until this line AppManager's state < 3
        // checks treat the activity as finished.
        state = -2;
        // 设置布局：
        int layoutId = getLayoutId();
        // Subclasses that keep the default -1 get no content view and are never pushed to
        // AppManager, though initViews and initData still run.
        if (layoutId > 0) {
            setContentView(layoutId);
            // Drops the window's default background drawable, so only the layout's own background
            // is drawn.
            getWindow().setBackgroundDrawable(null); // 清除背景
            AppManager.getInstance().pushActivity(this);
        }

        // 初期化控件
        initViews();

        // 初期化数据
        initData();
    }

    protected int getLayoutId() {
        return -1;
    }


    /**
     * 初期化控件
     */
    public abstract void initViews();

    /**
     * 初期化数据
     */
    protected void initData() {
    }


    /**
     * 控件点击事件监听
     */
    public abstract void widgetClick(View v);

    /**
     * 简化多次使用findviewById的写法
     */
    @SuppressWarnings("unchecked")
    public <T> T findView(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is assigned.
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T findViewIn(View parent, int id) {
        return (T) parent.findViewById(id);
    }


    @Override
    protected void onStart() {
        super.onStart();
        Logger2.info(this, this.toString() + "---------onStart*** ");
        state = -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agents are told about each resume here, matching the pause calls in
        // onPause.
        MobclickAgent.onResume(this);
        state = 0;
        Logger2.info(this, this.toString() + "---------onResume*** ");
        // 百度
        StatService.onResume(this);
    }

    /**
     * 统一处理错误
     */

    public void handleError(String code, String message, final OnRetryListener listener) {
        // Any earlier overlay is removed first. Codes "-1" to "-5" show the no-network page with a
        // retry button. Any other code shows message as a toast, or nothing if message is empty.
        hideNoDataView();
        if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code) || "-5".equals(code) || "-4".equals(code)) {
            showNoNetView(message, new OnRetryListener() {
                @Override
                public void onRetry(View view) {
                    // The overlay is removed before the caller's retry runs, so the retry can show
                    // a new one.
                    hideNoDataView();
                    if (listener != null) {
                        listener.onRetry(view);
                    }
                }
            });
        } else {// 参数为空时不显示Toast
            if (StringUtils2.isEmpty(message)) {

            } else {
                ToastUtil.show(getApplicationContext(), message);
            }

        }
    }

    public void showNoNetView(String message, final OnRetryListener listener) {
        // Uses the no_net image and the re_load string as button text, with the navigator bar
        // hidden.
        showNoDataViewDefault(R.drawable.no_net, message, getString(R.string.re_load), listener);
    }

    /**
     * 没有数据的占位页面
     */
    private void showNoDataViewDefault(int topRes, String message, String buttonText, OnRetryListener listener) {
        showNoDataView(topRes, message, buttonText, listener, false);
    }

    /**
     * 没有数据的占位页面
     */
    private void showNoDataView(int topRes, String message, String buttonText, final OnRetryListener listener, boolean showNavigator) {
        // Each call inflates a fresh overlay and replaces the noDataView reference, so an earlier
        // overlay must be hidden beforehand to stay removable, as handleError does.
        noDataView = View.inflate(this, R.layout.layout_no_net, null);
        FrameLayout fl_top = (FrameLayout) findViewIn(noDataView, R.id.fl_top);
        // The listener consumes taps on the top area so they do not reach the activity views
        // underneath.
        fl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug(TAG,"拦截点击事件");
            }
        });
        ImageView iv = (ImageView) findViewIn(noDataView, R.id.iv);
        TextView tv = (TextView) findViewIn(noDataView, R.id.tv);
        Button btn = (Button) findViewIn(noDataView, R.id.btn);
        View view_navigator = findViewIn(noDataView, R.id.view_navigator);
        if (showNavigator) {
            view_navigator.setVisibility(View.VISIBLE);
        } else {
            view_navigator.setVisibility(View.GONE);
        }

        // A topRes of 0 or below hides the image.
        if (topRes > 0) {
            iv.setVisibility(View.VISIBLE);
            iv.setImageDrawable(getResources().getDrawable(topRes));
        } else {
            iv.setVisibility(View.GONE);
        }

        if (!StringUtils2.isEmpty(message)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(message);
        } else {
            tv.setVisibility(View.GONE);
        }

        // With an empty button text the button is hidden and no retry listener is attached.
        if (!StringUtils2.isEmpty(buttonText)) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(buttonText);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRetry(view);
                    }
                }
            });
        } else {
            btn.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // addContentView stacks the overlay above the existing content, and MATCH_PARENT makes it
        // cover the whole window.
        getWindow().addContentView(noDataView, params);
        noDataView.setVisibility(View.VISIBLE);
        Logger2.debug(this, this + "---------onResume***** ");
    }

    public interface OnRetryListener {
        public void onRetry(View retry);
    }

    public void hideNoDataView() {
        // The reference is cleared only after a successful removal; an overlay that has no parent
        // stays referenced.
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) noDataView.getParent();
            if (parent != null) {
                parent.removeView(noDataView);
                noDataView = null;
            } else {
                Logger2.info(TAG, "noDataView.getParent()获取null值!");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set after super.onStop, following the numbering documented on state.
        state = 2;
        Logger2.debug(this, this.toString() + "---------onStop ");


    }

    @Override
    protected void onPause() {
        // Here the state is set before the super call, whereas onStart and onResume set it after.
        state = 1;
        Logger2.debug(this, this.toString() + "---------onPause ");
        super.onPause();
        MobclickAgent.onPause(this);
        // 百度
        StatService.onPause(this);
    }

    @Override
    protected void onRestart() {
        Logger2.debug(this, this.toString() + "---------onRestart ");
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Sets 3 first so AppManager's flow helpers skip this activity, then removes it from the
        // stack through finishActivity.
        state = 3;
        Logger2.debug(this, this.toString() + "---------onDestroy ");
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * 打开activity
     */
    public void createInstance(Class<?> clz) {
        // Identical to openActivity(clz).
        openActivityWithBundle(clz, null);
    }

    public void openActivity(Class<?> clz) {
        openActivityWithBundle(clz, null);
    }

    public void openActivity(Class<?> clz, Bundle bundle) {
        openActivityWithBundle(clz, bundle);
    }

    /**
     * 打开activity
     */
    public void openActivityWithBundle(Class<?> clz, Bundle bundle) {
        // Extras are added only when bundle is non-null.
        Intent it = new Intent();
        it.setClass(this, clz);
        if (bundle != null)
            it.putExtras(bundle);
        startActivity(it);
    }

    /**
     * 打开activity for result
     */
    public void openActivityForResult(Class<?> clz, Bundle bundle,
                                      int requestCode) {
        Intent it = new Intent();
        it.setClass(this, clz);
        if (bundle != null)
            it.putExtras(bundle);
        startActivityForResult(it, requestCode);
    }

    /**
     * 打开activity,关闭之前任何的
     */
    public void openActivityClearTop(Context context, Class clz, Bundle bundle) {
        // Uses the given context as the source. With FLAG_ACTIVITY_CLEAR_TOP, if clz is already in
        // the task, the activities above it are finished and it comes to the top.
        Intent it = new Intent();
        it.setClass(context, clz);
        // 关闭之前任何的
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            it.putExtras(bundle);
        }
        startActivity(it);
    }

    /**
     * 打开activity，并且关闭当前activity
     */
    public void openActivityWithBundleAndFinish(Class<?> clz, Bundle bundle) {
        // startActivity runs before finish, so the new screen is launched while this activity is
        // still live.
        Intent it = new Intent();
        it.setClass(this, clz);
        if (bundle != null)
            it.putExtras(bundle);
        startActivity(it);
        // 结束当前activity
        finish();
    }

    /**
     * 打开activity，并且关闭当前activity
     */
    public void openActivityAndFinish(Class<?> clz) {
        Intent it = new Intent();
        it.setClass(this, clz);
        startActivity(it);
        // 结束当前activity
        finish();
    }

    /**
     * 结束当前activity
     */
    @Override
    public void finish() {
        // Only delegates to super; the AppManager entry is removed later, in onDestroy.
        super.finish();
    }


    /**
     * set持有null值的情况
     */
    protected static void setTextSafe(TextView textView, String text) {
        // Null or empty text is written as "", clearing any previous value.
        if (!StringUtils2.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }


    /**
     * 防止快速点击
     */
    public synchronized static boolean isFastClick() {
        // A click is fast when it comes less than 500 ms after the last accepted click, and
        // rejected clicks do not move lastClickTime. For example, after a click accepted at 1000,
        // a click at 1300 is rejected (300 < 500) and one at 1600 is accepted (600).
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < 500) {
            flag = true;
        } else {
            lastClickTime = currentClickTime;
        }
        return flag;
    }
}

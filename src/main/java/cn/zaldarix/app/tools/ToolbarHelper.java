package cn.zaldarix.app.tools;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;

import feezu.wcz_lib.util.Logger2;

/**
 * 该类是一个辅助类，帮助 BaseActivity 创建自定义 toobar
 */
public class ToolbarHelper {

    private final static Object tag = "ToolbarHelper";

    /**
     * Used by the callback toolbars, whose navigation click calls onBack instead of finishing the
     * activity.
     */
    public interface BackListener {
        void onBack();
    }

    /**
     * Shared static state: the car-list button sends returnFilter to the next screen, and
     * returnFilter.book must be set before a toolbar titled "地图找车" is built, or that call throws
     * NullPointerException.
     */
    public static CarListToMap returnFilter;
    /**
     * Holds the car-list button created by the most recent "地图找车" toolbar; each later build of
     * that toolbar replaces it.
     */
    public static TextView carListView;

    /**
     * 设置 Toolbar
     *
     * @param activity    已经继承 BaseActivity 持有 Toolbar 的 Activity
     * @param toolbar     传入已经获取到的 Toolbar
     * @param titleResRes： 给 Toolbar 设置标题
     */
    public static TextView setupToolbar(final BaseActivity activity, Toolbar toolbar, int titleResRes) {
        if (toolbar == null) {
            return null;
        }
        activity.setSupportActionBar(toolbar);
        // setDisplayShowTitleEnabled(false) is called on the support action bar in every setup
        // method before any views are added.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // 设置Toolbar icon
        Drawable drawable = activity.getResources().getDrawable(R.drawable.back);
        toolbar.setNavigationIcon(drawable);
        // 设置 Toolbar 的 contentDescription
        toolbar.setNavigationContentDescription(R.string.back);
        // 设置中间 title 的内容值
        TextView title = setupTitleOnlyToolbarTitle(activity, toolbar, titleResRes);
        // 设置Toolbar ActionBar 上的图标点击
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug(tag, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                activity.finish();
            }
        });
        // The returned title view lets the caller change the text after setup.
        return title;
    }

    /**
     * @param activity    已经继承 BaseActivity 持有 Toolbar 的 Activity
     * @param toolbar     传入已经获取到的 Toolbar
     * @param titleResRes： 给 Toolbar 设置标题
     */
    public static void setupToolbarNoIcon(final BaseActivity activity, Toolbar toolbar, int titleResRes) {
        if (toolbar == null) {
            return;
        }
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // 设置 Toolbar 的 contentDescription
        toolbar.setNavigationContentDescription(R.string.back);
        // 设置中间 title 的内容值
        setupTitleOnlyToolbarTitle(activity, toolbar, titleResRes);
        // 设置Toolbar ActionBar 上的图标点击
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug(tag, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                activity.finish();
            }
        });
    }



    /**
     * 设置 订单的Toolbar
     *
     * @param activity    已经继承 BaseActivity 持有 Toolbar 的 Activity
     * @param toolbar     传入已经获取到的 Toolbar
     * @param titleResRes： 给 Toolbar 设置标题
     * @param carResRes   给 Toolbar 设置按钮的内容值
     * @param filter
     */
    public static void setupOrderToolbar(final BaseActivity activity, Toolbar
            toolbar, int titleResRes, int carResRes, final CarListToMap filter) {
        if (toolbar == null) {
            return;
        }
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        // 设置 Toolbar 的 contentDescription
        toolbar.setNavigationContentDescription(R.string.back);
        // 设置中间 title 的内容值
        setupTitleOnlyToolbarTitle(activity, toolbar, titleResRes);


        // orderChargeType "0" always gets the order button, while "1" gets it only when comboId is
        // empty; any other value adds no button. A null orderChargeType or comboId throws
        // NullPointerException here.
        if (filter.orderChargeType.equals("1")) {
            if (filter.comboId.equals("")) {
                addOrderButton(activity, toolbar, carResRes, filter);
            }
        } else if (filter.orderChargeType.equals("0")) {
            addOrderButton(activity, toolbar, carResRes, filter);
        }


        // 设置Toolbar ActionBar 上的图标点击
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug(tag, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");

                activity.finish();
            }
        });
    }

    /**
     * 设置界面的 Toolbar 只显示标题，没有其他的按钮
     *
     * @param activity    已经继承 BaseActivity 持有 Toolbar 的 Activity
     * @param toolbar     传入已经获取到的 Toolbar
     * @param titleResRes 给 Toolbar 设置标题
     */
    public static void setupBackToolbar(final BaseActivity activity, Toolbar toolbar, int titleResRes) {
        if (toolbar == null) {
            return;
        }
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // 设置Toolbar icon
        Drawable drawable = activity.getResources().getDrawable(R.drawable.back);
        toolbar.setNavigationIcon(drawable);
        // 设置 Toolbar 的 contentDescription
        toolbar.setNavigationContentDescription(R.string.back);
        // 设置中间 title 的内容值
        setupTitleOnlyToolbarTitle(activity, toolbar, titleResRes);

        // 设置Toolbar ActionBar 上的图标点击
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug(tag, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                activity.finish();
            }
        });
    }


    /**
     * 引导回调使用的 toolbar
     *
     * @param activity    已经继承 BaseActivity 持有 Toolbar 的 Activity
     * @param toolbar     传入已经获取到的 Toolbar
     * @param titleResRes 给 Toolbar 设置标题
     * @param listener    回调
     */
    public static TextView setupToolbarWithCallback(final BaseActivity activity, Toolbar toolbar,
                                                    int titleResRes, final ToolbarHelper.BackListener listener) {
        if (toolbar == null) {
            return null;
        }
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // 设置Toolbar icon
        String title = activity.getResources().getString(titleResRes);
        Drawable drawable;
        // The check compares the resolved title text, not the resource id, so it depends on the
        // string resource reading exactly "地图找车". That title gets the backtohome icon plus the
        // car-list button.
        if (title.equals("地图找车")) {
            drawable = activity.getResources().getDrawable(R.drawable.backtohome);
        } else {
            drawable = activity.getResources().getDrawable(R.drawable.back);
        }

        toolbar.setNavigationIcon(drawable);
        // 设置 Toolbar 的 contentDescription

        toolbar.setNavigationContentDescription(R.string.back);

        if (title.equals("地图找车")) {
            String carListText;
            // book chooses between the "车型列表" and "车辆列表" labels.
            if (returnFilter.book) {
                carListText = "车型列表";
            } else {
                carListText = "车辆列表";
            }
            carListView =
                    addCarListButton(activity, toolbar, carListText);

        }
        // 设置中间 title 的内容值
        TextView title2 = setupTitleOnlyToolbarTitle(activity, toolbar, titleResRes);
        // 设置Toolbar ActionBar 上的图标点击
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug(tag, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                //调用接口回调
                if (listener != null) {
                    listener.onBack();
                }
            }
        });

        return title2;
    }

    /**
     * 引导回调使用的无返回键 toolbar
     *
     * @param activity    已经继承 BaseActivity 持有 Toolbar 的 Activity
     * @param toolbar     传入已经获取到的 Toolbar
     * @param titleResRes 给 Toolbar 设置标题
     * @param listener    回调
     */
    public static TextView setupToolbarWithCallbackNoIcon(final BaseActivity activity, Toolbar toolbar,
                                                          int titleResRes, final ToolbarHelper.BackListener listener) {
        if (toolbar == null) {
            return null;
        }
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        String title = activity.getResources().getString(titleResRes);
        // 设置 Toolbar 的 contentDescription
        toolbar.setNavigationContentDescription(R.string.back);
        if (title.equals("地图找车")) {
            String carListText;
            if (returnFilter.book) {
                carListText = "车型列表";
            } else {
                carListText = "车辆列表";
            }
            carListView =
                    addCarListButton(activity, toolbar, carListText);
        }
        // 设置中间 title 的内容值
        TextView title2 = setupTitleOnlyToolbarTitle(activity, toolbar, titleResRes);
        // 设置Toolbar ActionBar 上的图标点击
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug(tag, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                //调用接口回调
                if (listener != null) {
                    listener.onBack();
                }
            }
        });

        return title2;
    }

    /**
     * 设置中间 title 显示
     *
     * @param activity 已经继承 BaseActivity 持有 Toolbar 的 Activity
     * @param toolbar  传入已经获取到的 Toolbar
     * @param resText  标题设置
     */
    public static TextView setupTitleOnlyToolbarTitle(BaseActivity activity, Toolbar toolbar, int resText) {
        // Every call adds a new TextView to the toolbar, so calling this twice on one toolbar
        // shows two titles.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // 设置中间 title 的内容值
        TextView title = new TextView(activity);
        title.setText(resText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTextColor(activity.getResources().getColor(R.color.white));
        toolbar.addView(title);
        Toolbar.LayoutParams layoutparams;
        // With Gravity.CENTER the title is centred in the toolbar rather than placed after the
        // navigation icon.
        layoutparams = new Toolbar.LayoutParams(WRAP_CONTENT, WRAP_CONTENT,
                Gravity.CENTER);
        title.setLayoutParams(layoutparams);
        return title;
    }


    /**
     * 添加创建订单的按钮到 Toolbar 上
     *
     * @param activity 已经继承 BaseActivity 持有 Toolbar 的 Activity
     * @param toolbar  传入已经获取到的 Toolbar
     * @param carRes   给 Toolbar 的按钮设置标题
     * @param filter   订单类型
     * @return
     */
    public static TextView addOrderButton(final BaseActivity activity, Toolbar toolbar, int carRes, final CarListToMap filter) {
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // 设置Toolbar中间的 Button 显示
        final TextView mBtnSender = new TextView(activity);
        mBtnSender.setText(carRes);
        mBtnSender.setPadding(0, 0, 20, 0);
        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_map);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBtnSender.setCompoundDrawables(drawable, null, null, null);
        // 字体设置
        mBtnSender.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mBtnSender.setBackgroundResource(R.drawable.selector_toolbar_right_corner_ripple);
        mBtnSender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled on the first click so repeated taps cannot start the next
                // screen more than once.
                mBtnSender.setEnabled(false);
                mBtnSender.setClickable(false);
                if (filter.orderChargeType.equals("0")) {
                    Intent intentToCars = new Intent();
                    intentToCars.setClass(activity, DividTimeMapActivity2.class);
                    intentToCars.putExtra("filter", filter);
                    activity.startActivity(intentToCars);
                    AppManager.getInstance().finishCurrentActivity();
                } else if (filter.orderChargeType.equals("1") ) {
                    Intent intentToCars = new Intent();
                    // When isCustomerState is true the intent has no target class, so nothing is
                    // started and the button is enabled again.
                    if (!AppUtils.isCustomerState(activity)) {
                        intentToCars.setClass(activity, PayAfterMapActivity.class);
                        activity.startActivity(intentToCars);
                        AppManager.getInstance().finishCurrentActivity();
                    } else {
                        mBtnSender.setEnabled(true);
                        mBtnSender.setClickable(true);
                    }
                }
            }
        });
        mBtnSender.setTextColor(activity.getResources().getColor(R.color.white));
        // 添加 Button 到 Toolbar 中
        toolbar.addView(mBtnSender);
        // RIGHT combined with CENTER_VERTICAL places the button at the end of the toolbar,
        // vertically centred; MATCH_PARENT height makes the ripple background fill the toolbar's
        // height.
        Toolbar.LayoutParams layoutparams = new Toolbar.LayoutParams(WRAP_CONTENT, MATCH_PARENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mBtnSender.setLayoutParams(layoutparams);
        mBtnSender.setGravity(Gravity.CENTER);
        // This always returns null, so callers cannot keep a reference to the order button.
        return null;
    }

    public static TextView addCarListButton(final BaseActivity activity, Toolbar toolbar, final String carListText) {
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // 设置Toolbar中间的 Button 显示
        final TextView mBtnSender = new TextView(activity);
        mBtnSender.setText(carListText);
        mBtnSender.setPadding(0, 0, 20, 0);
        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_car_list);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBtnSender.setCompoundDrawables(drawable, null, null, null);
        // 字体设置
        mBtnSender.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mBtnSender.setBackgroundResource(R.drawable.selector_toolbar_right_corner_ripple);
        mBtnSender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnSender.setEnabled(false);
                mBtnSender.setClickable(false);
                Intent intentToCars = new Intent(activity, DividTimeRentalActivity2.class);
                // This passes the static returnFilter, not a value captured when the button was
                // created, so the filter is read at click time.
                intentToCars.putExtra("returnFilter", returnFilter);
                intentToCars.putExtra("activityName", "DividTimeMapActivity2");
                activity.startActivity(intentToCars);
                AppManager.getInstance().finishCurrentActivity();
            }
        });
        mBtnSender.setTextColor(activity.getResources().getColor(R.color.white));
        // 添加 Button 到 Toolbar 中
        toolbar.addView(mBtnSender);
        Toolbar.LayoutParams layoutparams = new Toolbar.LayoutParams(WRAP_CONTENT, MATCH_PARENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mBtnSender.setLayoutParams(layoutparams);
        mBtnSender.setGravity(Gravity.CENTER);
        return mBtnSender;
    }


    /**
     * 首页使用的回到主界面的 toolbar
     *
     * @param activity    已经继承 BaseActivity 持有 Toolbar 的 Activity
     * @param toolbar     传入已经获取到的 Toolbar
     * @param titleResRes 给 Toolbar 设置标题
     */
    public static void setupHomeToolbar(final BaseActivity activity, Toolbar toolbar, int titleResRes) {

        if (toolbar == null) {
            return;
        }
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // 设置Toolbar icon
        Drawable drawable = activity.getResources().getDrawable(R.drawable.backtohome);
        toolbar.setNavigationIcon(drawable);
        // 设置 Toolbar 的 contentDescription
        toolbar.setNavigationContentDescription(R.string.back);
        // 设置中间 title 的内容值
        setupTitleOnlyToolbarTitle(activity, toolbar, titleResRes);

        // 设置Toolbar ActionBar 上的图标点击
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug(tag, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                activity.finish();
            }
        });
    }

    /**
     * @param activity    已经继承 BaseActivity 持有 Toolbar 的 Activity
     * @param toolbar     传入已经获取到的 Toolbar
     * @param titleResRes： 给 Toolbar 设置标题
     */
    public static void setupTitleOnlyToolbar(BaseActivity activity, Toolbar toolbar, int titleResRes) {
        if (toolbar == null) {
            return;
        }
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // 设置中间 title 的内容值
        setupTitleOnlyToolbarTitle(activity, toolbar, titleResRes);
    }

}

/*
 * Renders the personal-center page and routes its taps. The presenter pushes login state, user
 * info, loading, error and credit-result updates into it. Each tap either opens another activity
 * or calls the presenter. The last loaded user doubles as the login gate for most entries, isLogin
 * decides what the menu text does, and chargeType picks the account screen. Views must be bound in
 * initView before setupViews builds the dialogs, and they are unbound in onDestroy.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.exiangxing.HistoryOrdersActivity;
import cn.zaldarix.app.activity.login.ForgetPwdActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.RegistStepOneActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.AccountInfoPayAfterActivity;
import cn.zaldarix.app.activity.person.CouponActivity;
import cn.zaldarix.app.activity.person.FeedbackActivity;
import cn.zaldarix.app.activity.person.ProfileActivity;
import cn.zaldarix.app.activity.person.helpCenter.HelpCenterActivity;
import cn.zaldarix.app.activity.zhima.ZhiMaActivity;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.CircleImageViewPower;
import cn.zaldarix.app.views.ItemView;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

public class MimeFragment extends MvpBaseFragment implements MimeContract.View2 {
    /**
     * Supplied by the presenter's constructor through setPresenter and cleared in onDestroy.
     */
    private MimeContract.Presenter presenter;
    @Bind(R.id.iv_head)
    CircleImageViewPower iv_head;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.rl_head2)
    RelativeLayout rl_head2;
    @Bind(R.id.rl_head)
    RelativeLayout rl_head;
    @Bind(R.id.zhi_ma_rl)
    RelativeLayout zhi_ma_rl;
    @Bind(R.id.tv_phone)
    TextView tv_phone;
    @Bind(R.id.tv_auth)
    TextView tv_auth;
    @Bind(R.id.tv_menu)
    TextView tv_menu;
    @Bind(R.id.view_margintop)
    View view_margintop;
    /**
     * Created in setupViews; showLoading and hideLoading expect it to exist already.
     */
    private LoadingDialog loadingDialog;
    @Bind(R.id.itemview_illegal_log)
    ItemView itemview_illegal_log;
    @Bind(R.id.itemview_feedback)
    ItemView itemview_feedback;
    @Bind(R.id.itemview_help_center)
    ItemView itemview_help_center;
    private CommonDialog logoutDialog;
    @Bind(R.id.e_xiangxing)
    RelativeLayout e_xiangxing;
    /**
     * Mirrors the last value passed to setLoginState and decides what tapping the menu text does.
     */
    private boolean isLogin;
    private CommonDialog deviceDialog;
    /**
     * Last user passed to showUserInfo; isUserLoggedIn treats any non-null value as logged in.
     */
    private UserBean user;
    /**
     * Defaults to "0" and is replaced by the activity right after newInstance, before any tap can
     * read it.
     */
    private String chargeType = "0";


    public static MimeFragment newInstance() {
        return new MimeFragment();
    }

    /**
     * Accepts the stored charge type; onToMyAccount only handles "0" and "1".
     */
    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Binding must come first because setupViews reads the bound views.
        ButterKnife.bind(this, view);
        setupViews();
    }


    @Override
    public void setPresenter(MimeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume makes the presenter recheck login state, so returning from the login,
        // register or logout screens refreshes the page.
        presenter.onResume();
    }

    @Override
    public void showLoading() {
        // Checking isShowing keeps repeated show or hide calls from overlapping requests harmless.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showUserInfo(UserBean userBean) {
        // Skips the update when there is no host, or when onDestroy has already unbound the views
        // and a late network callback arrives.
        if (hostActivity == null) {
            return;
        }
        if (zhi_ma_rl == null) {
            return;
        }
        this.user = userBean;
        // Only the exact string "0" hides the row. A null or any other value shows it, for example
        // a missing zmCreditView leaves the row visible.
        zhi_ma_rl.setVisibility("0".equals(userBean.zmCreditView) ? View.GONE : View.VISIBLE);//0不可见 1可见(芝麻信用分显示开关)
        if (!StringUtils2.isEmpty(userBean.headPic)) {//显示头像
            // The loader receives only the image view; headPic here only decides whether to load
            // at all.
            AppUtils.loadHeadImage(MyApplication.getContext(), iv_head);
        }
        // A blank or missing phone clears the text instead of showing stale data.
        tv_phone.setText(!StringUtils2.isBlank(userBean.phone) ? userBean.phone : "");
        if (!StringUtils2.isEmpty(userBean.status)) {
            // The status must parse to 1 through 5, otherwise tv_auth is left unchanged. Status 3
            // shows the certified text with a check icon, and 1, 2, 4 and 5 show the
            // not-authenticated text with an orange icon.
            Integer status = StringUtils2.parseInteger(userBean.status);
            if (status != null && status > 0 && status < 6) {
                Drawable drawable;
                if (status == 3) {
                    tv_auth.setText(getString(R.string.user_certified));
                    drawable = getResources().getDrawable(R.drawable.checked);
                    tv_auth.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    tv_auth.setText(getString(R.string.un_auth));
                    drawable = getResources().getDrawable(R.drawable.cbx_no_orange);
                    tv_auth.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
            }
        }
    }

    @Override
    public void setLoginState(boolean isLogin) {//登录、未登录状态显示
        this.isLogin = isLogin;
        // Logged in shows the top margin and the rl_head2 header; logged out shows rl_head
        // instead.
        view_margintop.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        rl_head.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        rl_head2.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        // The label matches the branch onTvMenu takes for the same flag.
        tv_menu.setText(getString(isLogin ? R.string.quit_login : R.string.regist));
    }


    /**
     * Called by the activity after a head-image change event; it reuses the headPic of the last
     * user shown.
     */
    public void refreshHead() {
        if (!StringUtils2.isEmpty(user.headPic)) {//显示头像
            AppUtils.loadHeadImage(MyApplication.getContext(), iv_head);
        }
    }

    @Override
    public void showConfirmDialog(String errorCode, String errorMessage) {
        // The retry action reloads user info through the presenter.
        hostActivity.handleError(errorCode, errorMessage, new BaseActivity.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                presenter.loadUserInfo();
            }
        });
    }

    @Override
    public void goHome() {
        // Opens the home screen and finishes this host, which the presenter relies on after
        // logout.
        hostActivity.openActivityAndFinish(HomeActivity.class);
    }

    @Override
    public void showZhiMaResult(String score, String scoreLine, String msg, boolean isSuccess) {
        // Packs the score, the score line, the message and the success flag under fixed keys for
        // the result activity.
        Bundle bundle = new Bundle();
        bundle.putString("score", score);
        bundle.putString("scoreLine", scoreLine);
        bundle.putString("msg", msg);
        bundle.putBoolean("isSuccess", isSuccess);
        hostActivity.openActivityWithBundle(ZhiMaActivity.class,bundle);
    }

    @Override
    public void showToast(String message) {
        ToastUtil.show(MyApplication.getContext(),message);
    }

    @Override
    public Activity getHostActivity() {
        // The presenter uses this host activity to launch the SDK authorization.
        return (MimeActivity) hostActivity;
    }

    @OnClick(R.id.tv_menu)
    public void onTvMenu() {//注册/退出登录
        // Uses isLogin from setLoginState, not the user field, so the dialog follows the stored
        // login state.
        if (isLogin) {//已登录，弹窗退出登录
            logoutDialog.showTipsDialog();
        } else {//未登录，进入注册
            hostActivity.createInstance(RegistStepOneActivity.class);
        }
    }

    @OnClick(R.id.btn_login)
    public void onToLogin() {
        hostActivity.createInstance(LoginActivity.class);
    }

    @OnClick(R.id.rl_head2)
    public void onToProfile() {
        // Each gated entry below opens its screen only when a user is loaded, and opens the login
        // screen otherwise.
        if (isUserLoggedIn()) {
            hostActivity.createInstance(ProfileActivity.class);
        }
    }

    @OnClick(R.id.itemview_order_manage)
    public void onToOrderManage() {
        if (isUserLoggedIn()) {
            hostActivity.createInstance(OrdersManageActivity.class);
        }
    }

    @OnClick(R.id.e_xiangxing)
    public void onToHistory() {
        if (isUserLoggedIn()) {
            hostActivity.createInstance(HistoryOrdersActivity.class);
        }
    }

    @OnClick(R.id.itemview_help_center)
    public void onToHelpCenter() {
        // Help center and contact open without the login gate.
        hostActivity.createInstance(HelpCenterActivity.class);
    }

    @OnClick(R.id.itemview_illegal_log)
    public void onToIllegal() {
        if (isUserLoggedIn()) {
            hostActivity.createInstance(ViolationCenterActivity.class);
        }
    }

    @OnClick(R.id.itemview_my_account)
    public void onToMyAccount() {
        if (isUserLoggedIn()) {
            // A charge type of "0" always opens AccountInfoActivity. For "1", any true prepay role
            // check opens AccountInfoActivity and otherwise the pay-after screen opens; for
            // example "1" with all six checks false opens AccountInfoPayAfterActivity. Any other
            // value opens nothing.
            if (chargeType.equals("0")) {
                hostActivity.createInstance(AccountInfoActivity.class);
            } else if (chargeType.equals("1")) {
                //后付费地区
                if (AppUtils.isPrepayCustomer(getContext()) || AppUtils.isPrepayPartner(getContext()) || AppUtils.isPrepayAgent(getContext()) || AppUtils.isPrepayOperator(getContext())
                        || AppUtils.isPrepayTenant(getContext()) || AppUtils.isPrepayChannel(getContext())) {
                    hostActivity.createInstance(AccountInfoActivity.class);
                } else {
                    hostActivity.createInstance(AccountInfoPayAfterActivity.class);
                }
            }
        }
    }

    @OnClick(R.id.itemview_contact_waitress)
    public void onToWaitress() {
        hostActivity.createInstance(WaitressActivity.class);
    }

    @OnClick(R.id.itemview_feedback)
    public void onToFeedBack() {
        if (isUserLoggedIn()) {
            hostActivity.createInstance(FeedbackActivity.class);
        }
    }

    @OnClick(R.id.itemview_coupon)
    public void onToCoupon() {
        if (isUserLoggedIn()) {
            hostActivity.createInstance(CouponActivity.class);
        }
    }

    @OnClick(R.id.zhi_ma_rl)
    public void onToZhiMa() {
        if (isUserLoggedIn()) {
            // The phone comes from the last loaded user, which the gate has just confirmed is
            // non-null.
            presenter.authorizeZhiMa(user.phone);
        }
    }

    /**
     * Opens the login screen as a side effect whenever it returns false.
     */
    private boolean isUserLoggedIn() {
        boolean isUserLoggedIn = user != null;
        if (!isUserLoggedIn) {
            hostActivity.createInstance(LoginActivity.class);
        }
        return isUserLoggedIn;
    }

    private void setupViews() {
        //显示e享行入口
        if (AppUtils.isEXiangXing(getContext())) {
            // The entry stays at its layout visibility unless the check passes.
            e_xiangxing.setVisibility(View.VISIBLE);
        }
        itemview_illegal_log.hideDeadline();
        itemview_help_center.hideDeadline();
        // Non-cancelable so the user cannot dismiss it while a request is still running.
        loadingDialog = new LoadingDialog(hostActivity, getString(R.string.waiting));
        loadingDialog.setCancelable(false);
        ToolbarHelper.setupToolbar(hostActivity, toolbar, R.string.my_zone);
        logoutDialog = new CommonDialog(hostActivity, false);
        // Cancel only closes the dialog; confirm closes it and then asks the presenter to log out.
        logoutDialog.setTextsAndListeners(getString(R.string.notice), getString(R.string.logout_sure), getString(R.string.cancel1), getString(R.string.comfirm), new CommonDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                logoutDialog.dismissDialog();
            }
        }, new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                logoutDialog.dismissDialog();
                presenter.logout();
            }
        });
        // Both buttons clear the local session first, then open either the login screen or the
        // forgot-password screen.
        deviceDialog = new CommonDialog(hostActivity, false, new CommonDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
                MyApplication.logout(MyApplication.getContext());
                hostActivity.createInstance(LoginActivity.class);
            }

            @Override
            public void onRightClick() {
                MyApplication.logout(MyApplication.getContext());
                hostActivity.createInstance(ForgetPwdActivity.class);
            }
        });
        deviceDialog.setTextsWithIcon(getString(R.string.tip), R.drawable.tip_red, getString(R.string.not_common_device), getString(R.string.comfirm), getString(R.string.modify_pwd));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound views, which is what showUserInfo's zhi_ma_rl check detects;
        // the presenter reference is dropped as well.
        ButterKnife.unbind(this);
        presenter = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mime;
    }


}

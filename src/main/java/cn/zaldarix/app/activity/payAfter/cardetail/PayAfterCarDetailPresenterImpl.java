/*
 * Drives the car detail screen from the PayAfterCarDetailView side. Each request method shows
 * progress on the fragment and calls VehicleApi through a RentalDelegate. Its callbacks then hide
 * loading and push the parsed result or an error back through the view interface. The car detail
 * load chooses combo, area or plain fee display from the response. The station load forwards the
 * raw JSON only when it holds at least one station. The order path first checks for a stored
 * login, then submits, and either opens vehicle control or maps the server's error code to a
 * dialog. All three requests report through onResponse for data, onResponseWithCookie for coded
 * failures, and onError for transport errors.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.content.Context;
import android.os.Bundle;

import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.person.BailActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.api.VehicleApi;
import cn.zaldarix.app.facade.RentalDelegate;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.PhotoHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;

import java.util.List;
import java.util.Map;

public class PayAfterCarDetailPresenterImpl implements PayAfterCarDetailContract.PayAfterCarDetailView {
    /**
     * The fragment, used for all UI work and navigation; set once in the constructor.
     */
    private PayAfterCarDetailContract.PayAfterCarDetailPresenter view;
    /**
     * Used here only for reading and writing preferences.
     */
    private Context context;

    private VehicleApi api;

    public PayAfterCarDetailPresenterImpl(Context applicationContext, PayAfterCarDetailContract.PayAfterCarDetailPresenter fragment) {
        this.context = applicationContext;
        this.view = fragment;
        // Registers this object with the view so the fragment can call back into it; the fragment
        // must be non-null at this point.
        view.setPresenter(this);
        this.api = new RentalDelegate();
    }

    @Override
    public void showCarDetail(String carNo, String startSec, String endSec) {
        // Each of the three callbacks below hides this progress again.
        view.showProgress("详情加载中...");
        api.getCarCombo(carNo, startSec, endSec, new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                view.hideLoading();
                // Called with false on every response, including an empty one, while coded
                // failures call it with true.
                view.showRetry(false);
                // An empty body is handled like a network failure, and nothing is parsed.
                if (StringUtils2.isEmpty(result)) {
                    view.showError("网络连接不可用，请稍后重试！");
                    return;
                }
                DividCarDetailBean2 detailBean = JsonUtil.parseObject(result, DividCarDetailBean2.class);
                DividCarDetailBean2.ComboInfo comboInfo = detailBean.comboInfo;
                // 根据是否是套餐车进行不同费用详情
                if (comboInfo != null) {
                    view.showComboInfo(comboInfo);
                } else {
                    // Without combo info, the view's mode decides: rent mode shows the area
                    // caption, otherwise the plain fee detail is shown.
                    if (view.isRentMode()) {
                        view.showAreaCaption(detailBean);
                    } else {
                        view.showDetail(detailBean);
                    }
                }
                // Runs after whichever fee view was chosen, so the general car detail is shown in
                // all three cases.
                view.showCarDetail(detailBean);
            }

            @Override
            public void onResponseWithCookie(String json, String errorMsg) {
                view.hideLoading();
                // Each listed code, -1 through -5, only triggers showRetry(true). Any other code
                // just leaves loading hidden, with no message.
                if ("-3".equals(json)) {
                    view.showRetry(true);
                } else if ("-1".equals(json)) {

                    view.showRetry(true);
                } else if ("-2".equals(json)) {

                    view.showRetry(true);
                } else if ("-5".equals(json)) {

                    view.showRetry(true);
                } else if ("-4".equals(json)) {

                    view.showRetry(true);
                }
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
                view.showError("网络连接不可用，请稍后重试！");
                // Besides the error, the title is set to a fixed unknown-status text.
                view.setTitle("未知");
            }
        });
    }

    /**
     * Fetches return stations for the given id through getCarById.
     */
    @Override
    public void showError(String stationId) {
        view.showProgress("获取还车网点信息...");
        api.getCarById(stationId, new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                if (!StringUtils2.isEmpty(result)) {
                    // Parsed only to check that the list is non-empty; the view receives the raw
                    // JSON string, not this list.
                    List<StationListBean> stationListBeen = JsonUtil.parseList(result, StationListBean[].class);
                    if (stationListBeen != null && stationListBeen.size() > 0) {
                        view.showStations(result);
                    }
                }
                // Hidden after the view update, and also when the body is empty or holds no
                // stations; in those cases nothing is shown.
                view.hideLoading();
            }

            @Override
            public void onResponseWithCookie(String json, String errorMsg) {
                view.hideLoading();
                // Shows the server message only when one is present. Transport errors in onError
                // only hide loading.
                if (!StringUtils2.isEmpty(errorMsg))
                    view.showError(errorMsg);
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }
        });
    }

    /**
     * Gates submission on a stored login. A non-empty login_user preference means the order params
     * are taken from the view and submitted; otherwise the view navigates to login.
     */
    @Override
    public void showLoading() {
        String phone = PrefUtil.getString(context, "login_user", "");
        if (!StringUtils2.isEmpty(phone)) {
            Map<String, String> params = view.getOrderParams();
            submitOrder(params);
        } else {
            view.navigateToLogin();
        }
    }

    private void submitOrder(Map<String, String> params) {
        view.showProgress("订单提交中...");
        api.getCarList(params, new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                view.hideLoading();
                // On every success response, even an empty one, the stored damage photos are
                // deleted and two preference entries are written before the body is checked.
                PhotoHelper.deleteDamageImages();
                PrefUtil.putString(context, "false", "false");
                PrefUtil.putString(context, "", "");
                if (!StringUtils2.isEmpty(result)) {
                    DividOrderBean bean = JsonUtil.parseObject(result, DividOrderBean.class);
                    Bundle bundle = new Bundle();
                    // The new order id and the toOrderList flag reach VehicleControlActivity2 in
                    // the bundle.
                    bundle.putString("orderId", bean.orderId);
                    bundle.putBoolean("toOrderList", true);
                    view.openActivity(1, VehicleControlActivity2.class, bundle);
                } else {
                    view.showError("网络连接不可用，请稍后重试！");
                }
            }

            @Override
            public void onResponseWithCookie(String json, String errorMsg) {
                view.hideLoading();
                handleOrderError(json, errorMsg);
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
            }
        });
    }

    /**
     * Matches the error code case-insensitively against a fixed set, and each known code gets its
     * own dialog. An unknown code shows errorMsg in a one-button dialog, but only when errorMsg is
     * non-empty. Some dialogs show the server's errorMsg instead of fixed text.
     */
    private void handleOrderError(String json, String errorMsg) {
        if ("ec00040".equalsIgnoreCase(json)) {
            // Declared final so the anonymous listeners can dismiss the same dialog they belong
            // to.
            final CommonDialog guanbiRuDailog = new CommonDialog(view.getHostActivity(), false);
            // Confirm opens OrdersManageActivity with isClear set; cancel only closes the dialog.
            guanbiRuDailog.setTextsAndListeners("温馨提示", "您有尚未完结的订单,是否立即查看", "确认", "取消", new CommonDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    guanbiRuDailog.dismissDialog();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isClear", true);
                    view.openActivity(1, OrdersManageActivity.class, bundle);
                }
            }, new CommonDialog.RightClickListener() {
                @Override
                public void onRightClick() {
                    guanbiRuDailog.dismissDialog();
                }
            });
            guanbiRuDailog.showTipsDialog();
        } else if ("ec00081".equalsIgnoreCase(json)) {
            final CommonDialog wfw = new CommonDialog(view.getHostActivity(), false);
            // Shows the server message. Confirm opens OrdersManageActivity with isClear, as for
            // ec00040.
            wfw.setTextsAndListeners("温馨提示", errorMsg, "确认", null, new CommonDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    wfw.dismissDialog();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isClear", true);
                    view.openActivity(1, OrdersManageActivity.class, bundle);
                }
            }, null);
            wfw.showTipsDialog();
        } else if ("ec00104".equalsIgnoreCase(json)) {
            final CommonDialog deposit = new CommonDialog(view.getHostActivity(), false);
            // The left button opens BailActivity with no extras; the right button only closes.
            deposit.setTextsAndListeners("温馨提示", "您的账户尚未充值保证金，请先充值保证金。", "充值", "取消", new CommonDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    deposit.dismissDialog();
                    view.openActivity(0, BailActivity.class, null);
                }
            }, new CommonDialog.RightClickListener() {
                @Override
                public void onRightClick() {
                    deposit.dismissDialog();
                }
            });
            deposit.showTipsDialog();
        } else if ("ec00026".equalsIgnoreCase(json)) {
            final CommonDialog shenhe = new CommonDialog(view.getHostActivity(), false);
            // Single-action dialog; confirm leads to MimeActivity.
            shenhe.setTextsAndListeners("温馨提示", "您的租客信息尚未审核，请先通过资质审核。", "确定", null, new CommonDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {

                    shenhe.dismissDialog();
                    view.openActivity(0, MimeActivity.class, null);
                }
            }, null);
            shenhe.showTipsDialog();
        } else if ("ec00028".equalsIgnoreCase(json)) {
            final CommonDialog Limit = new CommonDialog(view.getHostActivity(), false);
            // Confirm hands off to the view's onConfirmRestricted, the same as the unknown-code
            // fallback below.
            Limit.setTextsAndListeners("温馨提示", "您的账户已被限制使用，请联系客服人员。", "确定", null, new CommonDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {

                    Limit.dismissDialog();
                    view.onConfirmRestricted();
                }
            }, null);
            Limit.showTipsDialog();
        } else if ("ec00118".equalsIgnoreCase(json)) {
            final CommonDialog noAuthention = new CommonDialog(view.getHostActivity(), false);
            // Both buttons dismiss and then navigate: the left one to BailActivity, the right one
            // to MimeActivity.
            noAuthention.setTextsAndListeners("温馨提示", errorMsg, "充值", "认证", new CommonDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    noAuthention.dismissDialog();
                    view.openActivity(0, BailActivity.class, null);
                }
            }, new CommonDialog.RightClickListener() {
                @Override
                public void onRightClick() {
                    noAuthention.dismissDialog();
                    view.openActivity(1, MimeActivity.class, null);
                }
            });
            noAuthention.showTipsDialog();
        } else if ("ec00119".equalsIgnoreCase(json)) {
            final CommonDialog noAuthention = new CommonDialog(view.getHostActivity(), false);
            // Like ec00118, but only the left button navigates, to MimeActivity.
            noAuthention.setTextsAndListeners("温馨提示", errorMsg, "认证", "取消", new CommonDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    noAuthention.dismissDialog();
                    view.openActivity(1, MimeActivity.class, null);
                }
            }, new CommonDialog.RightClickListener() {
                @Override
                public void onRightClick() {
                    noAuthention.dismissDialog();
                }
            });
            noAuthention.showTipsDialog();
        } else {
            // With no message, no dialog appears, and the failure passes silently once loading is
            // hidden.
            if (!StringUtils2.isEmpty(errorMsg)) {
                final CommonDialog otherdialog = new CommonDialog(view.getHostActivity(), false);
                otherdialog.setTextsAndListeners("温馨提示", errorMsg, "确定", null, new CommonDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {

                        otherdialog.dismissDialog();
                        view.onConfirmRestricted();
                    }
                }, null);
                otherdialog.showTipsDialog();
            }
        }
    }

    /**
     * Does nothing; the view reference stays set.
     */
    @Override
    public void detachView() {

    }
}

/*
 * Shows an application result with eight item rows, a collapsible detail section and a confirm
 * button. onCreateView inflates the layout and binds the fields. Each onResume blanks all rows and
 * builds a fresh dialog holding the company contact text, so the dialog exists before any click
 * can reach callPhone. Tapping the contact row reuses that dialog with a phone number and a
 * listener that dials on the right button. Tapping the first row toggles the detail section, and
 * the remaining two handlers only show toasts.
 */
package cn.zaldarix.app.fragment.enterprise;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.company.CompanyContactPresenter;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.views.ItemOfApplyFailView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

public class ApplySuccessFragment extends BaseFragment {
    @Bind(R.id.ioafv_apply_car_name_type)
    public ItemOfApplyFailView ioafv_apply_car_name_type;
    @Bind(R.id.ioafv_pick_car_date_time)
    public ItemOfApplyFailView ioafv_pick_car_date_time;
    @Bind(R.id.ioafv_return_car_date_time)
    public ItemOfApplyFailView ioafv_return_car_date_time;
    @Bind(R.id.ioafv_pick_car_loc)
    public ItemOfApplyFailView ioafv_pick_car_loc;
    @Bind(R.id.ioafv_card_num)
    public ItemOfApplyFailView ioafv_card_num;
    @Bind(R.id.ioafv_apply_person)
    public ItemOfApplyFailView ioafv_apply_person;
    @Bind(R.id.ioafv_contact_type)
    public ItemOfApplyFailView ioafv_contact_type;
    @Bind(R.id.ioafv_note)
    public ItemOfApplyFailView ioafv_note;
    @Bind(R.id.expandableLayout)
    public ExpandableRelativeLayout expandableLayout;
    @Bind(R.id.btn_comfirm)
    public Button btn_comfirm;
    public View rootView;
    /**
     * Rebuilt on every resume; callPhone overwrites its texts and listener in place.
     */
    private CommonDialog dialog;
    /**
     * Read by the dialog's right-button listener when it is pressed, not when callPhone sets it.
     */
    private String phoneNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_apply_success, container, false);
        // Binding must follow inflation, since the fields stay null until the views exist.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running on every resume clears values left from a previous visit each time the fragment
        // returns to the foreground.
        resetFieldsAndShowDialog();
    }

    /**
     * 重置字段并设置Dialog内容
     */
    private void resetFieldsAndShowDialog() {
        ioafv_apply_car_name_type.setItemValue("");
        ioafv_pick_car_date_time.setItemValue("");
        ioafv_return_car_date_time.setItemValue("");
        ioafv_pick_car_loc.setItemValue("");
        ioafv_card_num.setItemValue("");
        ioafv_apply_person.setItemValue("");
        ioafv_contact_type.setItemValue("");
        ioafv_note.setItemValue("");
        // Placeholder listeners with empty bodies; callPhone swaps in the one that actually dials.
        dialog = new CommonDialog(getActivity(), true, new CommonDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }
        });
        // The host activity must be a BaseActivity or this cast throws; the dialog is only
        // prepared here, not shown.
        dialog.setTexts("", CompanyContactPresenter.getInstance((BaseActivity) getActivity()).getCompanyInfo2()
                .getCompanyContact(), "确定", null);
    }

    /**
     * 点击确定按钮
     *
     * @param btn_comfirm btn_comfirm
     */
    @OnClick(R.id.btn_comfirm)
    public void jump2useCarPage(Button btn_comfirm) {
        ToastUtil.show(getActivity(), "用车");
    }

    /**
     * 展开/折叠详情
     *
     * @param ioafv_apply_car_name_type ioafv_apply_car_name_type
     */
    @OnClick(R.id.ioafv_apply_car_name_type)
    public void expandOrCollapse(ItemOfApplyFailView ioafv_apply_car_name_type) {
        // Toggles on the layout's current state, and the header row's bottom flag follows it: true
        // after expanding, false after collapsing.
        if (expandableLayout.isExpanded()) {
            expandableLayout.collapse();
            this.ioafv_apply_car_name_type.setShowDeadlineBottom(false);
        } else {
            expandableLayout.expand();
            this.ioafv_apply_car_name_type.setShowDeadlineBottom(true);
        }
    }

    @OnClick(R.id.ioafv_pick_car_loc)
    public void jump2mapPage(ItemOfApplyFailView ioafv_pick_car_loc) {
        ToastUtil.show(getActivity(), "点击后进入地图页，可点击到这儿去使用百度导航");
    }

    @OnClick(R.id.ioafv_contact_type)
    public void callPhone(ItemOfApplyFailView ioafv_contact_type) {
        // 点击联系电话时,弹出Dialog确认后拨打电话.
        phoneNumber = "13900000000";
        // Overwrites the texts set in onResume; they stay this way until the next resume builds a
        // new dialog.
        dialog.setTexts(null, phoneNumber, "取消", "呼出");
        dialog.setListener(new CommonDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // Skips dialing when the number is empty, so the right button then just closes
                // without a call.
                if (!StringUtils2.isEmpty(phoneNumber))
                    AppUtils.dial(getActivity(), phoneNumber);
            }
        });
        // The dialog is shown only from this handler.
        dialog.showTipsDialog();
    }
}

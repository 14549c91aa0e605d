/*
 * Shows the details of a failed vehicle request and lets the user call the company contact or
 * leave. onCreateView inflates the layout and runs the ButterKnife binding that fills the item
 * fields and click handlers. onResume then clears every item and rebuilds a dialog holding the
 * company contact. callPhone reuses that dialog, replacing its texts and listener, so it relies on
 * onResume having run first.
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

import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

/**
 * 申请车辆失败，显示cmp的 联系人信息
 */
public class ApplyFailFragment extends BaseFragment {
    private View rootView;
	private CommonDialog dialog;
	@Bind(R.id.ioafv_apply_person)
	public ItemOfApplyFailView ioafv_apply_person;
	@Bind(R.id.ioafv_contact_type)
	public ItemOfApplyFailView ioafv_contact_type;
	@Bind(R.id.ioafv_apply_person_note)
	public ItemOfApplyFailView ioafv_apply_person_note;
	@Bind(R.id.ioafv_apply_car_number)
	public ItemOfApplyFailView ioafv_apply_car_number;
	@Bind(R.id.ioafv_pick_car_date_time)
	public ItemOfApplyFailView ioafv_pick_car_date_time;
	@Bind(R.id.ioafv_return_car_date_time)
	public ItemOfApplyFailView ioafv_return_car_date_time;
	@Bind(R.id.ioafv_pick_car_loc)
	public ItemOfApplyFailView ioafv_pick_car_loc;
	@Bind(R.id.ioafv_apply_car_name_type)
	public ItemOfApplyFailView ioafv_apply_car_name_type;
	@Bind(R.id.btn_comfirm)
	public Button btn_comfirm;
	private String phoneNumber;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_apply_fail, container, false);
		// Must run before onResume, since resetForm uses the bound fields.
		ButterKnife.bind(this, rootView);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so values written into the items are cleared each time the
		// fragment returns to the foreground.
		resetForm();
	}

	
	/**
	 * 重置表单
	 */
	private void resetForm() {
		ioafv_apply_person.setItemValue(null);
		ioafv_contact_type.setItemValue(null);
		ioafv_apply_person_note.setItemValue(null);
		ioafv_apply_car_number.setItemValue(null);
		ioafv_pick_car_date_time.setItemValue(null);
		ioafv_return_car_date_time.setItemValue(null);
		ioafv_pick_car_loc.setItemValue(null);
		ioafv_apply_car_name_type.setItemValue(null);

		String dialogTitle = "";
		 dialog = new CommonDialog(getActivity(), true, new CommonDialog.ButtonListener() {
				@Override
				public void onRightClick() {
				}
				@Override
				public void onLeftClick() {
				}
			});
			// The host activity must be a BaseActivity, or this cast throws ClassCastException.
			dialog.setTexts(dialogTitle,CompanyContactPresenter.getInstance((BaseActivity) getActivity()).getCompanyInfo2().getCompanyContact(),"确定", null);
	}
	
	@OnClick(R.id.ioafv_contact_type)
	public void callPhone(ItemOfApplyFailView view) {
		phoneNumber = "13000000000";
		// Setting the listener here replaces the empty one from resetForm, so the right button
		// dials only after this call.
		dialog.setTexts(null,phoneNumber,"取消","呼出");
		dialog.setListener(new CommonDialog.ButtonListener() {
			@Override
			public void onRightClick() {
				// Dialing is skipped when the number is null or empty.
				if (!StringUtils2.isEmpty(phoneNumber)) {
					AppUtils.dial(getActivity(), phoneNumber);
				}
			}

			@Override
			public void onLeftClick() {
			}
		});
		dialog.showTipsDialog();
	}
	
	/**
	 * 点击跳转 “我要用车”页面
	 * @param button
	 */
	@OnClick(R.id.btn_comfirm)
	public void jump2useCarPage(Button button) {
		ToastUtil.show(getActivity(), "点击确定按钮后，返回我要用车页，刚才的申请进入申请历史中。");
		// Finishing the host activity closes this fragment along with it.
		getActivity().finish();
	}
}

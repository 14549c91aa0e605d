/*
 * Shows the details of one order and lets the user cancel it, call the company, view the stations
 * or open vehicle control. A presenter, injected through setPresenter, is asked to load the order
 * on every onResume and then calls back into the view methods here. showOrderDetail fills the text
 * views and sets status-dependent visibility, showEvaluateReasons opens the reason picker whose
 * confirm sends cancelOrder, and onEvaluateSubmitted reloads. orderDetail, pickCarDate and
 * companyContact are shared between these callbacks and the click handlers, and stay null until a
 * non-null detail arrives. A single CommonDialog is reused for the cancel confirmation, the call
 * prompt and the cancel-failure notice.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.adapter.ReasonAdapter;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;

import com.jakewharton.rxbinding.view.RxView;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class PostPayOrderDetailsFragment extends MvpBaseFragment
		implements OrderDetailsContract.OrderDetailsView{
	@Bind(R.id.orderDetails_back) TextView orderDetails_back;
	@Bind(R.id.orderDetails_cancel_order) TextView orderDetails_cancel_order;
	@Bind(R.id.order_number_textView) TextView order_number_textView;
	@Bind(R.id.order_status_textView) TextView order_status_textView;
	@Bind(R.id.car_name_textView) TextView car_name_textView;
	@Bind(R.id.car_licence_textView) TextView car_licence_textView;
	@Bind(R.id.take_car_time_textView) TextView take_car_time_textView;
	@Bind(R.id.take_car_station_textView) TextView take_car_station_textView;
	@Bind(R.id.return_car_station_textView) TextView return_car_station_textView;
	@Bind(R.id.take_car_station_textView2) TextView take_car_station_textView2;
	@Bind(R.id.return_car_station_textView2) TextView return_car_station_textView2;
	@Bind(R.id.company_name_textView) TextView company_name_textView;
	@Bind(R.id.tel_num_textView) TextView tel_num_textView;
	@Bind(R.id.orderDetails_commit) TextView orderDetails_commit;
	@Bind(R.id.take_car_station_relativeLayout) RelativeLayout take_car_station_relativeLayout;
	@Bind(R.id.return_car_station_relativeLayout) RelativeLayout return_car_station_relativeLayout;
	@Bind(R.id.take_car_station_relativeLayout2) RelativeLayout take_car_station_relativeLayout2;
	@Bind(R.id.return_car_station_relativeLayout2) RelativeLayout return_car_station_relativeLayout2;
	@Bind(R.id.tel_num_relativeLayout) RelativeLayout tel_num_relativeLayout;
	@Bind(R.id.bottom_layout) RelativeLayout bottom_layout;
	private LoadingDialog loadingDialog;
	private CommonDialog confirmDialog;
	private Dialog reasonDialog = null;
	/**
	 * Set from the arguments. When true, the back button reopens the orders list with clear-top
	 * instead of just finishing the host activity.
	 */
	private Boolean isClear = false;
	private int selectedReasonIndex = 0;//选择的取消原因位置
	private String cancelReason;//取消原因

	private OrderDetailsContract.OrderDetailsPresenter presenter;

	private OrderDetailBean orderDetail;

	private String orderId;
	private String pickCarDate;
	private String companyContact;

	/**
	 * Stores both values in the arguments Bundle so they survive re-creation of the fragment.
	 * loadArguments reads them back during initView.
	 */
	public static PostPayOrderDetailsFragment newInstance(String orderId, Boolean isClear) {
		PostPayOrderDetailsFragment fragment = new PostPayOrderDetailsFragment();
		Bundle args = new Bundle();
		args.putString("orderId", orderId);
		args.putBoolean("isClear", isClear);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_post_pay_order_details;
	}


	/**
	 * 初始化视图
	 */
	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		//初始化butterknife框架
		ButterKnife.bind(this, rootView);
		// The dialogs are created here, before any presenter callback can use them. showLoading
		// and hideLoading rely on loadingDialog being non-null. Because the loading dialog is not
		// cancelable, the user cannot dismiss it with back while a request is running.
		confirmDialog = new CommonDialog(activity, false);
		loadingDialog = new LoadingDialog(activity, "请稍后...");
		loadingDialog.setCancelable(false);
		loadArguments();//加载argument里的数据
	}

	/**
	 * 加载argument里的数据
	 */
	private void loadArguments() {
		// If no arguments were set, orderId stays null and isClear keeps its default of false.
		Bundle args = getArguments();
		if (args != null) {
			orderId = args.getString("orderId");
			isClear = args.getBoolean("isClear");
		}
	}
	@Override
	protected void initEvents() {
		// The subscriptions attach to the fields bound by ButterKnife.bind in initView, so binding
		// must already have happened.
		bindClickListeners();
	}

	@Override
	public void setPresenter(OrderDetailsContract.OrderDetailsPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onResume() {
		// The order reloads on every resume, so returning from vehicle control or a station screen
		// shows fresh data. setPresenter must have run before this point, otherwise presenter is
		// still null here.
		super.onResume();
		//加载订单详情
		this.presenter.loadOrderDetail(orderId);
	}
	/**
	 * 绑定点击事件
	 */
	private void bindClickListeners() {
		// throttleFirst(3, SECONDS) passes the first click and drops any others within the next
		// three seconds. For example, taps at 0 s, 1 s and 3.5 s open vehicle control twice, at 0
		// s and at 3.5 s.
		RxView.clicks(orderDetails_commit).throttleFirst(3L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				openVehicleControl();
			}
		});
		RxView.clicks(take_car_station_relativeLayout).throttleFirst(3L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				// Reads orderDetail, so this handler depends on showOrderDetail having stored a
				// detail first. The type "1" marks the pick-up station for
				// CarOrStationLocActivity2.
				Bundle bundle = new Bundle();
				bundle.putString("latitude",orderDetail.pickCarLatitude);
				bundle.putString("longitude",orderDetail.pickCarLongitude);
				bundle.putString("type","1");/*取车站点*/
				bundle.putString("pickCarAddress",orderDetail.pickCarStationAddress);//取车站点地址
				activity.openActivityWithBundle(CarOrStationLocActivity2.class, bundle);
			}
		});
		RxView.clicks(return_car_station_relativeLayout).throttleFirst(3L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				// Opens no screen directly. The presenter fetches the stations for the car and
				// passes the result to showStationList.
				presenter.loadStationList(orderDetail.carId);
			}
		});

	}

	/**
	 * 跳转至车辆控制界面
	 */
	private void openVehicleControl() {
		Bundle bundle = new Bundle();
		bundle.putString("orderId", orderId);
		activity.openActivityWithBundle(VehicleControlActivity2.class,bundle);
	}

	/**
	 * 显示取消订单确认弹框
	 */
	private void showCancelConfirm() {
		if (confirmDialog == null) {
			confirmDialog = new CommonDialog(activity, false);
		}
		// The left button confirms the cancellation and the right button only closes the dialog.
		// The texts and listeners are replaced on every call, because the same dialog also serves
		// showCallDialog and showCancelDenied.
		confirmDialog.setTextsAndListeners("", "确定取消订单？", "继续",
				"放弃", new CommonDialog.LeftClickListener() {
					@Override
					public void onLeftClick() {
						confirmDialog.dismissDialog();
						// The first argument is 1 here, while updateOrderStatus passes 0 when it
						// checks a booked order on load. The pick-up date comes from the last
						// loaded detail.
						presenter.checkCancelTime(1,pickCarDate,orderId);
					}
				}, new CommonDialog.RightClickListener() {
					@Override
					public void onRightClick() {
						confirmDialog.dismissDialog();
					}
				});
		confirmDialog.showTipsDialog();
	}

	/**
	 * 显示打电话弹框
	 */
	private void showCallDialog(final String phoneNumber) {
		if (confirmDialog == null) {
			confirmDialog = new CommonDialog(activity, false);
		}
		// The phone number is shown as the dialog message. Only the right button places the call,
		// through AppUtils.callPhone. The left button just closes the dialog.
		confirmDialog.setTextsAndListeners("", phoneNumber, "取消",
				"呼出", new CommonDialog.LeftClickListener() {
					@Override
					public void onLeftClick() {
						confirmDialog.dismissDialog();
					}
				}, new CommonDialog.RightClickListener() {
					@Override
					public void onRightClick() {
						confirmDialog.dismissDialog();
						AppUtils.callPhone(activity, phoneNumber);
					}
				});
		confirmDialog.showTipsDialog();
	}
	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard(EditText editText){
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}


	@Override
	public void showOrderDetail(OrderDetailBean detail) {
		// A null detail is ignored, so the previous values and orderDetail stay in place.
		if (detail != null) {
			orderDetail = detail;
			// Each null or empty field falls back to the placeholder "未知". Both station text pairs
			// receive the same addresses, because only one pair is visible at a time.
			order_number_textView.setText(!StringUtils2.isEmpty(detail.orderNumber) ? detail.orderNumber : "未知");
			car_name_textView.setText(!StringUtils2.isEmpty(detail.carName) ? detail.carName : "未知");
			car_licence_textView.setText(!StringUtils2.isEmpty(detail.license) ? MyApplication.nullToEmpty(detail.license) : "未知");
			// pickCarDate and companyContact are copied into fields because the cancel check and
			// the call dialog read them later, from clicks.
			pickCarDate = detail.pickCarDate;
			take_car_time_textView.setText(!StringUtils2.isEmpty(detail.pickCarDate) ? detail.pickCarDate : "未知");
			take_car_station_textView.setText(!StringUtils2.isEmpty(detail.pickCarAddress) ? detail.pickCarAddress : "未知");
			return_car_station_textView.setText(!StringUtils2.isEmpty(detail.returnCarAddress) ? detail.returnCarAddress : "未知");
			take_car_station_textView2.setText(!StringUtils2.isEmpty(detail.pickCarAddress) ? detail.pickCarAddress : "未知");
			return_car_station_textView2.setText(!StringUtils2.isEmpty(detail.returnCarAddress) ? detail.returnCarAddress : "未知");
			company_name_textView.setText(!StringUtils2.isEmpty(detail.companyName) ? detail.companyName : "未知");
			companyContact = detail.companyContact;
			tel_num_textView.setText(!StringUtils2.isEmpty(detail.companyContact) ? detail.companyContact : "未知");
			// Called last, after orderDetail has been assigned, because status "3" reads
			// orderDetail.returnViolationStatus.
			updateOrderStatus(detail.status);
		}
	}

	/**
	 * 更新订单状态及显示底部取消按钮
	 */
	private void updateOrderStatus(String status) {
		if (!StringUtils2.isEmpty(status)) {
			switch (status) {
				case "0":
					order_status_textView.setText("已预订");
					setBottomLayoutVisibility(View.VISIBLE);
					// This branch does not set the cancel button's visibility. It is left to
					// whatever the presenter sets through setCountdownVisibility after
					// checkCancelTime. Only statuses "0" and "2" show the first station pair and
					// the bottom bar.
					presenter.checkCancelTime(0,pickCarDate,orderId);
					showStationLayout(true);
					break;
				case "2":
					order_status_textView.setText("进行中");
					setBottomLayoutVisibility(View.VISIBLE);
					setCountdownVisibility(View.GONE);
					showStationLayout(true);
					break;
				// For a status of "3", the label comes from the violation and settlement fields
				// instead of a fixed text.
				case "3":
					updateViolationStatus(orderDetail.returnViolationStatus);
					setBottomLayoutVisibility(View.GONE);
					setCountdownVisibility(View.GONE);
					showStationLayout(false);
					break;
				case "7":
					order_status_textView.setText("已取消");
					setBottomLayoutVisibility(View.GONE);
					setCountdownVisibility(View.GONE);
					showStationLayout(false);
					break;
				default:
					order_status_textView.setText("未知");
					setBottomLayoutVisibility(View.GONE);
					setCountdownVisibility(View.GONE);
					showStationLayout(false);
					break;
			}
		} else {
			// An empty status skips showStationLayout, so the station rows keep whatever
			// visibility they had from the previous load or from the layout.
			order_status_textView.setText("未知");
			setBottomLayoutVisibility(View.GONE);
			setCountdownVisibility(View.GONE);
		}
	}

	/**
	 * 更新违章处理状态
	 */
	private void updateViolationStatus(String status) {
		// "0" and "1"/"4" map directly to labels. Any other value falls through to peccancyStatus,
		// and unknown values there show the same text as "0". Example: returnViolationStatus "2"
		// with peccancyStatus "1" shows "待处理".
		switch (status) {
			case "0":
				order_status_textView.setText("结算中");
				break;
			case "1":
			case "4":
				order_status_textView.setText("欠费");
				break;
			default:
				if ("0".equals(orderDetail.peccancyStatus))
					order_status_textView.setText("待查违章中");
				else if ("1".equals(orderDetail.peccancyStatus))
					order_status_textView.setText("待处理");
				else if ("2".equals(orderDetail.peccancyStatus))
					order_status_textView.setText("违章未处理");
				else
					order_status_textView.setText("待查违章中");
				break;
		}
	}

	/**
	 * 显示或隐藏取车还车站点布局
	 */
	private void showStationLayout(boolean flag){
		// true shows the first station pair, which has RxView click handlers, and hides the second
		// pair. false does the reverse.
		take_car_station_relativeLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
		return_car_station_relativeLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
		take_car_station_relativeLayout2.setVisibility(flag ? View.GONE : View.VISIBLE);
		return_car_station_relativeLayout2.setVisibility(!flag ? View.VISIBLE : View.GONE);
	}
	/**
	 * 显示取消订单按钮
	 */
	@Override
	public void setCountdownVisibility(int visibility) {
		// Only the cancel-order button is toggled by this method.
		orderDetails_cancel_order.setVisibility(visibility);
	}

	@Override
	public void showCancelDenied() {
		if (confirmDialog == null) {
			confirmDialog = new CommonDialog(activity, false);
		}
		// A single-button notice. Confirming it also hides the cancel button, which stays hidden
		// until a later load sets it again.
		confirmDialog.setTextsAndListeners("提示", "订单取消失败", "确定",
				null, new CommonDialog.LeftClickListener() {
					@Override
					public void onLeftClick() {
						confirmDialog.dismissDialog();
						setCountdownVisibility(View.GONE);
					}
				}, null);
		confirmDialog.showTipsDialog();
	}

	@Override
	public void showEvaluateReasons(final List<String> reasons) {
		// Builds a new dialog on each call. The content view is placed on the window after show,
		// and the child views are looked up through the dialog only after that.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_cancel_reasons, null);
		reasonDialog = new Dialog(activity, R.style.ReasonsDialog);
		reasonDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
		reasonDialog.show();
		reasonDialog.getWindow().setContentView(layout);
		TextView tv_warning = (TextView) reasonDialog.findViewById(R.id.tv_warning);
		tv_warning.setVisibility(View.GONE);
		final EditText othersEdit = (EditText) reasonDialog.findViewById(R.id.et_others);
		// With a single reason, that reason is also the last one, which the confirm handler treats
		// as free text, so the edit box is shown from the start. Otherwise the box appears only
		// when the last row is picked.
		if (reasons.size() == 1)
			othersEdit.setVisibility(View.VISIBLE);
		othersEdit.setFilters(StringUtils2.lengthFilters(100));
		RelativeLayout rl_cancel = (RelativeLayout) reasonDialog.findViewById(R.id.rl_cancel);
		rl_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reasonDialog.dismiss();//关闭原因窗口
			}
		});
		RelativeLayout rl_sure = (RelativeLayout) reasonDialog.findViewById(R.id.rl_sure);
		rl_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reasonDialog.dismiss();
				// The last row stands for a typed reason. Example: with four reasons, index 3
				// sends the text from othersEdit and index 1 sends reasons.get(1). If no row was
				// tapped, selectedReasonIndex keeps its current value, which is 0 the first time.
				cancelReason = (selectedReasonIndex == reasons.size() - 1) ? othersEdit.getText().toString() : reasons.get(selectedReasonIndex);
				//取消订单
				presenter.cancelOrder(orderDetail,cancelReason);
			}
		});
		String[] listItems = reasons.toArray(new String[reasons.size()]);
		final ReasonAdapter adapter = new ReasonAdapter(activity, listItems);
		final ListView reasonList = (ListView) reasonDialog.findViewById(R.id.lv_reasons);
		reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((CheckBox) view.findViewById(R.id.cb_yes_not)).setChecked(true);
				// getChildAt only covers visible rows, so the loop walks the visible children
				// and maps each one back to its list position.
				for(int i = 0;i < reasonList.getChildCount();i++){
					if(i + reasonList.getFirstVisiblePosition() != position)
						((CheckBox) reasonList.getChildAt(i).findViewById(R.id.cb_yes_not)).setChecked(false);
				}
				// Picking the last row reveals the free-text box and any other row hides it. In
				// both cases the soft keyboard is then closed.
				if (position == adapter.getCount() - 1){
					othersEdit.setVisibility(View.VISIBLE);
				} else {
					othersEdit.setVisibility(View.GONE);
				}
				hideKeyboard(othersEdit);
				selectedReasonIndex = position;
			}
		});
		// The adapter is attached after the click listener has been set up. Single choice mode
		// lets the list keep one selected position.
		reasonList.setAdapter(adapter);
		//选择ListView类型单选
		reasonList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	public void showLoading() {
		// Checking isShowing first stops repeated showLoading calls from showing the dialog again
		// while it is already up.
		if (!loadingDialog.isShowing())
			loadingDialog.show();
	}

	@Override
	public void hideLoading() {
		// The matching check here means a dialog that is not showing is never dismissed.
		if (loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	@Override
	public void showMessage(String message) {
		// Null or empty messages produce no toast.
		if (!StringUtils2.isEmpty(message)) {
			ToastUtil.showToast(activity, message);
		}
	}


	@Override
	public void onEvaluateSubmitted() {
		//重新加载订单详情
		presenter.loadOrderDetail(orderId);
		// Both bars are hidden right after the reload is requested. showOrderDetail sets them
		// again from the new status when it runs.
		setCountdownVisibility(View.GONE);
		setBottomLayoutVisibility(View.GONE);
	}

	@Override
	public void showStationList(String data) {
		Bundle bundle = new Bundle();
		// The type "3" opens the station chooser. It receives the presenter's raw station data,
		// the order id and the current return station address.
		bundle.putString("type","3");/*选择站点*/
		bundle.putString("data",data);
		bundle.putString("orderId",orderId);
		bundle.putString("returnCarStationAddr",orderDetail.returnCarStationAddress);//还车站点
		activity.openActivityWithBundle(CarOrStationLocActivity2.class, bundle);
	}


	/**
	 * 设置底部布局是否显示
	 */
	private void setBottomLayoutVisibility(int visibility){
		bottom_layout.setVisibility(visibility);
	}

	/*--------------------控件点击事件-------------------*/
	@OnClick(R.id.orderDetails_back)
	void toBack() {
		// When isClear is true, the orders list is reopened with clear-top and is passed isClear
		// as well. Otherwise the host activity simply finishes.
		if(isClear){
			Bundle b = new Bundle();
			b.putBoolean("isClear",true);
			activity.openActivityClearTop(activity, OrdersManageActivity.class,b);
		}
		else
			activity.finish();

		// The event is posted after navigation in both branches, so subscribers are notified
		// however the screen was left.
		EventBus.getDefault().post(new FromOrderDetailsEvent());
	}

	@OnClick(R.id.orderDetails_cancel_order)
	void cancelOrder() {
		showCancelConfirm();
	}

	@OnClick(R.id.tel_num_relativeLayout)
	void telPhone() {
		showCallDialog(companyContact);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 解除butterknife框架的绑定
		ButterKnife.unbind(this);
		// ButterKnife.unbind has already nulled the view fields at this point. Clearing presenter
		// drops this fragment's reference to it as well.
		presenter = null;
	}
}

/*
 * Shows a paged, pull-to-refresh list of rentable cars near a point, in one of two modes fixed at
 * start: a per-car list through DivideCarAdapter or, when the book flag is set, a list of
 * reservable car types through ReserveCarAdapter. initViews reads the intent extras and binds the
 * views. It then loads page 0, either at once from a chosen address or the stored city
 * coordinates, or after a location fix. Title tabs, a sort popup, a rent-term popup and a filter
 * popup rewrite shared fields (rentType, orderBy, price range, transmission, carType) and reload
 * page 0, while scrolling to the end requests the next page. The requestCallback field marks a
 * request in flight and blocks refreshes and further loads until one of its callbacks clears it.
 */
package cn.zaldarix.app.activity.divid;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.adapter.DivideCarAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.adapter.ReserveCarAdapter;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.bean.ReserveCarBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.LocationManager2;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.FilterPopupWindow;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the refresh listener and the checked-change listener itself, so every checkbox
 * registered with this activity routes into onCheckedChanged. The view ids handled in widgetClick
 * are the ones registered here with setOnClickListener(this).
 */
public class DividTimeRentalActivity2 extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {
	private LayoutInflater inflater;
	private FilterPopupWindow filterPopup;
	private List<DivideCarBean> divideCars;
	private List<ReserveCarBean> reserveCars;
	private DivideCarAdapter divideAdapter;
	private ReserveCarAdapter reserveAdapter;
	private String longitude = "";
	private String latitude = "";
	private RecyclerView recyclerView;
	private TextView tvBackToHome;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Size of the deduplicated set after the latest append page; compared with prevLoadedCount to
	 * tell whether a page added anything new.
	 */
	private int loadedCount = 0;
	private int prevLoadedCount = 0;
	/**
	 * Zero-based page index sent as pageNum. It is reset to 0 for a mode "0" load and advanced by
	 * one only after a non-empty response, so the next mode "1" load asks for the following page.
	 */
	private int pageNum = 0;
	/**
	 * Rent-term code sent as the type parameter. The popup pairs "3" to "6" with the month,
	 * quarter, half-year and year options, and "2" is set for the second title tab or as the
	 * reservation default.
	 */
	private String rentType = "3";
	private LinearLayoutManager layoutManager;
	/**
	 * Last visible adapter position, updated on every scroll and read when scrolling stops to
	 * decide whether to load the next page.
	 */
	private Integer lastVisiblePosition = 0;
	/**
	 * A page shorter than this is taken as the last page; it matches the rows value of 15 sent
	 * with each request.
	 */
	private int pageSize = 15;
	private PercentLinearLayout mrlTitle1;
	private PercentLinearLayout mrlTitle2;
	private LinearLayout mrlColligate;
	private LinearLayout mrlFilter;
	private TextView tvTitle1;
	private TextView tvTitle2;
	private TextView tvOrderby;
	private TextView tvOrderbyNoon;
	private CheckBox cbTitle1;
	private CheckBox cbTitle2;
	private CheckBox cbColligate;
	private CheckBox cbFilter;
	private CheckBox cbColligateNoon;
	private CheckBox cbFilterNoon;
	private CheckBox cbRent;
	private String orderChargeType;
	/**
	 * Accumulates every car received since the last page-0 load, in arrival order; reserveCarSet
	 * does the same for the reservation list. The LinkedHashSet drops an item the bean's equals
	 * treats as already present, so overlapping pages add no duplicate rows.
	 */
	private Set<DivideCarBean> divideCarSet;
	private Set<ReserveCarBean> reserveCarSet;
	private LinearLayout mrlColligateNoon;
	private LinearLayout mrlFilterNoon;
	private String comboId = "";
	private View lineView;
	private PercentLinearLayout mrlRow1;
	private PercentLinearLayout mrlRow2;
	private PercentLinearLayout mrlRow3;
	private PercentLinearLayout mrlRow4;
	private View dividerRow1;
	private View dividerRow2;
	private View dividerRow3;
	private View dividerNoon;
	private boolean loadedOnce = false;// 是否已加载一次
	private TextView tvWarningTitle;
	private ImageView ivWarningPic;
	private Button btnWarningSure;
	private PercentLinearLayout mrlSure;
	private TextView tvOpenCity;// 开通城市
	private TextView tvPriceSort;
	private TextView tvColligateSort;
	private TextView tvDistanceSort;
	private TextView tvMonth;
	private TextView tvQuarter;
	private TextView tvHalfYear;
	private TextView tvYear;
	private CheckBox cbPriceSort;
	private CheckBox cbColligateSort;
	private CheckBox cbDistanceSort;
	private CheckBox cbMonth;
	private CheckBox cbQuarter;
	private CheckBox cbHalfYear;
	private CheckBox cbYear;
	private String orderBy = "0";// 排序方式
	private String minPrice = "";
	private String maxPrice = "";
	private String transmission = "";// 变速箱手动，自动，不限
	private String carType = "";
	private CheckBox cbAutoSort;
	private CheckBox cbHand;
	private CheckBox cbAutoE;
	private CheckBox cbPriceRange1;
	private CheckBox cbPriceRange2;
	private CheckBox cbPriceRange3;
	private CheckBox cbPriceRange4;
	private EditText etMinPrice;
	private EditText etMaxPrice;
	private CheckBox cbEconomic;
	private CheckBox cbComfortable;
	private CheckBox cbBusiness;
	private CheckBox cbSuv;
	private CheckBox cbLuxury;
	private CheckBox cbMpv;
	private String pickCarDate = "";
	private String returnCarDate = "";
	/**
	 * Fixed after readIntentExtras. It selects the reservation list, its adapter and its request
	 * URL for the whole life of the activity, so only the adapter matching this flag is ever
	 * created.
	 */
	private boolean bookMode = false;
	/**
	 * Raw price texts as typed or chosen, kept for restoring the filter popup. minPrice and
	 * maxPrice hold what is sent, and these differ when the upper bound is 不限, which is sent as an
	 * empty maxPrice.
	 */
	private String minPriceText = "";
	private String maxPriceText = "";
	/**
	 * Filter state passed in under returnFilter and handed to the toolbar helper. Its aLatitude
	 * and aLongitude hold chosen-address coordinates and are compared with an empty string to
	 * choose between address and city coordinates.
	 */
	private CarListToMap carListFilter = null;
	private PercentLinearLayout mrlRow11;
	private PercentLinearLayout mrlRow22;
	private String activityName = "";
	private Toolbar toolbar;
	/**
	 * True until the first list request; that first request starts the refresh spinner through
	 * post instead of calling setRefreshing directly.
	 */
	private boolean firstLoad = true;
	/**
	 * Set once a page comes back empty or shorter than pageSize; it stops further append loads
	 * until a mode "0" load clears it.
	 */
	private boolean noMoreData = false;
	/**
	 * Created only when initViews has to wait for a location fix.
	 */
	private LoadingDialog loadingDialog=null;
	/**
	 * The call order matters. readIntentExtras sets bookMode, comboId, orderChargeType and
	 * carListFilter, which bindViewsAndFilter reads to pick the rows and the adapter, and
	 * bindListeners needs those views already bound.
	 */
	@Override
	public void initViews() {
		readIntentExtras();
		bindViewsAndFilter();
		bindListeners();
		// If a current city is already known, the list loads right away, using a chosen address's
		// coordinates if present and the city's stored coordinates otherwise.
		// Otherwise the list waits for a location fix.
		if(!StringUtils2.isEmpty(MyApplication.currentCity.cityId)){
			clearAdapterData();
			loadNearChosenPointOrCity();
		}else{
			loadingDialog=new LoadingDialog(this);
			loadingDialog.setMessage(getResources().getString(R.string.loc_loading));
			loadingDialog.showDialog();
			requestLocation();
		}
	}

	/** Loads the list near a chosen address if one is set, else near the current city. */
	private void loadNearChosenPointOrCity() {
		// An empty coordinate means no address was chosen, so the stored city coordinates are
		// applied and loaded. Otherwise bindViewsAndFilter already copied the address coordinates
		// into latitude and longitude, and only the load is needed.
		if (carListFilter.aLatitude.equals("") || carListFilter.aLongitude.equals("")) {
			applyLocation(MyApplication.currentCity.latitude,
					MyApplication.currentCity.longitude);
		} else if (bookMode) {
			loadReserveCars("0");
		} else {
			loadDivideCars("0");
		}
	}

	/**
	 * Stores the coordinates as strings for the request parameters (31.2 becomes "31.2"), then
	 * reloads page 0 of whichever list bookMode selects.
	 */
	private void applyLocation(double lat, double lng) {
		latitude = String.valueOf(lat);
		longitude = String.valueOf(lng);
		if (bookMode) {
			loadReserveCars("0");
		} else {
			loadDivideCars("0");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Non-null exactly while a list request is in flight: it is set just before NetHelper.send and
	 * cleared in each of the three callbacks. Loads and refreshes return early while it is set.
	 */
	private NoOpCallback requestCallback;

	/**
	 * Registers a callback on the shared LocationManager2 instance. The list is loaded only from
	 * onLocated, and only for a fix that passes the coordinate check.
	 */
	private void requestLocation() {
		LocationManager2.getInstance(getApplication())
				.setLocationCallback(new LocationManager2.LocationCallback() {
					@Override
					public void onLocated(BDLocation location) {
						// loadingDialog is created only when initViews falls back to locating.
						// When locating is started from onRefresh, that dialog may not exist.
						if (loadingDialog != null) {
							loadingDialog.dismissDialog();
						}
						// A fix is accepted only when both coordinates are strictly positive. A
						// zero or negative reading, or a null location, leaves the list unloaded,
						// closes the dialog and stops the refresh spinner.
						if (location != null && location.getLatitude() > 0
								&& location.getLongitude() > 0) {
							applyLocation(location.getLatitude(),
									location.getLongitude());
						} else {
							refreshLayout.setRefreshing(false);
						}
					}

					@Override
					public void onLocateFailed() {
						if (loadingDialog != null) {
							loadingDialog.dismissDialog();
						}
						refreshLayout.setRefreshing(false);
						// No list request is made on failure; the toast reports that locating
						// failed.
						ToastUtil.show(getApplicationContext(), "定位失败！", 0);
					}

				});
	}

	/**
	 * A missing intent or missing extras leaves every field at its declared default and
	 * carListFilter null; bindViewsAndFilter then creates an empty filter.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			return;
		// Separate extras give the starting values. A returnFilter object, when present, overrides
		// rent type, prices, transmission, car type, book flag, combo id and charge type.
		orderChargeType = bundle.getString("orderChargeType", "0");
		comboId = bundle.getString("comboId", "");
		activityName = bundle.getString("activityName", "");
		bookMode = bundle.getBoolean("book", false);
		carListFilter = (CarListToMap) bundle.getSerializable("returnFilter");
		if (carListFilter != null) {
			rentType = carListFilter.getType();
			minPriceText = carListFilter.getMinPrice();
			// The filter's prices seed both the popup text and the value that is sent.
			minPrice = minPriceText;
			maxPriceText = carListFilter.getMaxPrice();
			maxPrice = maxPriceText;
			transmission = carListFilter.getTransmission();
			carType = carListFilter.getCarType();
			// bookMode from the filter replaces the book extra read above.
			bookMode = carListFilter.getBook();
			comboId = carListFilter.getComboId();
			orderChargeType = carListFilter.getOrderChargeType();
		} else {
			// Without a returnFilter a fresh filter is created, and setBook(true) is applied to it
			// only in book mode.
			carListFilter = new CarListToMap();
			 if (bookMode)
			 {
				 carListFilter.setBook(true);
			 }
		}
		dialog = new CommonDialog(this, true, new CommonDialog.ButtonListener() {
			@Override
			public void onLeftClick() {

			}

			@Override
			public void onRightClick() {

			}
		});
	}

	/**
	 * Handles clicks on the title tabs, on the sort and filter rows and on views inside the
	 * popups. Popup views exist only after showPopup inflated the matching layout, so cases such
	 * as tv_sure depend on the filter popup being shown.
	 */
	@Override
	@TargetApi(16)
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.ll_disappear:
		case R.id.ll_touch2:
		case R.id.ll_touch3: // 点击空白区域关闭popup
			filterPopup.dismiss();
			break;
		case R.id.tv_sure: // 确认
			// Confirm button on the filter popup. Two empty prices clear the range, and exactly
			// one empty price shows an error toast and returns with the popup still open. When
			// both prices are filled, min must not exceed max.
			minPriceText = etMinPrice.getText().toString();
			maxPriceText = etMaxPrice.getText().toString();
			if (StringUtils2.isEmpty(minPriceText)
					&& StringUtils2.isEmpty(maxPriceText)) {
				minPrice = "";
				maxPrice = "";
			}
			if (StringUtils2.isEmpty(minPriceText)
					&& !StringUtils2.isEmpty(maxPriceText)) {
				ToastUtil.show(getApplicationContext(),
						"价格区间输入错误，请重新输入");
				return;
			}
			if (!StringUtils2.isEmpty(minPriceText)
					&& StringUtils2.isEmpty(maxPriceText)) {
				ToastUtil.show(getApplicationContext(),
						"价格区间输入错误，请重新输入");
				return;
			}
			if (!StringUtils2.isEmpty(minPriceText)
					&& !StringUtils2.isEmpty(maxPriceText)) {
				int minP = Integer.parseInt(minPriceText);
				minPrice = minPriceText;
				int maxP;
				// 不限 marks an open upper bound: maxP becomes minP + 1 so the comparison passes,
				// and an empty maxPrice is sent. For example, 500 with 不限 gives minPrice "500" and
				// maxPrice "".
				if (maxPriceText.equals("不限")) {
					maxP = minP + 1;
					maxPrice = "";
				} else {
					maxP = Integer.parseInt(maxPriceText);
					maxPrice = maxPriceText;
				}
				// For example, min 300 and max 100 show the toast and switch the max field to the
				// error background; nothing is saved or reloaded.
				if (minP > maxP) {
					ToastUtil.show(getApplicationContext(),
							"价格区间输入错误，请重新输入");
					etMaxPrice.setBackground(getResources()
							.getDrawable(R.drawable.price_min_err));
					return;
				}
			}
			// The transmission boxes are kept mutually exclusive in onCheckedChanged, so at most
			// one branch below applies, and none checked sends an empty value. cbAutoSort sends
			// "01", cbAutoE "02" and cbHand "00".
			if (!cbAutoSort.isChecked() && !cbHand.isChecked()
					&& !cbAutoE.isChecked()) {
				transmission = "";
			}
			if (cbAutoSort.isChecked()) {
				transmission = "01";
			} else if (cbAutoE.isChecked()) {
				transmission = "02";
			} else if (cbHand.isChecked()) {
				transmission = "00";
			}
			// Car types are sent as a comma list built in carTypeBoxes order, one code per box:
			// economic 1, comfortable 3, business 2, SUV 5, luxury 4, MPV 6. With economic and SUV
			// checked the builder holds "1,5,", and the trailing comma is cut to give "1,5".
			// restoreFilterState reads the same codes.
			carType = "";
			for (int i = 0; i < carTypeBoxes.size(); i++) {
				if (carTypeBoxes.get(i).isChecked()) {
					if (i == 0) {
						carTypeBuilder.append("1" + ",");
					}
					if (i == 1) {
						carTypeBuilder.append("3" + ",");
					}
					if (i == 2) {
						carTypeBuilder.append("2" + ",");
					}
					if (i == 3) {
						carTypeBuilder.append("5" + ",");
					}
					if (i == 4) {
						carTypeBuilder.append("4" + ",");
					}
					if (i == 5) {
						carTypeBuilder.append("6" + ",");
					}
				} else {
					carTypeBuilder.append("");
				}
			}
			// With no box checked the string is empty and has no trailing comma, so carType keeps
			// the empty value set above.
			String str = carTypeBuilder.toString();
			if (str.endsWith(",")) {
				carType = str.substring(0, str.lastIndexOf(","));
			}
			// The builder is a field, so it is cleared after saving to keep the next confirm from
			// appending to these codes. Dismissing the popup also unchecks the checkbox that
			// opened it.
			saveFilterToCarList();
			carTypeBuilder.delete(0, carTypeBuilder.length());
			filterPopup.dismiss();
			clearAdapterData();
			if (bookMode) {
				loadReserveCars("0");
			} else {
				loadDivideCars("0");
			}
			break;
		case R.id.tv_reload: // 重置
			resetFilter();
			break;
		case R.id.tv_cancel: // 取消2
		case R.id.tv_cancel1: // 取消1
			filterPopup.dismiss();
			break;
		case R.id.tv_backtohome: // 返回首页
			finish();
			break;
		// Checking an already checked box fires no change, so tapping the active tab does not
		// reload. When the state does change, onCheckedChanged performs the reload.
		case R.id.mrl_title1: // 日租
			if (!cbTitle1.isChecked()) {
				cbTitle1.setChecked(true);
			}
			cbTitle2.setChecked(false);
			break;
		case R.id.mrl_title2: // 长租
			// In book mode the second tab opens the rent-term popup through cbRent instead of
			// switching tabs.
			if (bookMode) {// 预约
				if (!cbRent.isChecked()) {
					cbRent.setChecked(true);
				}
				return;
			}
			if (!cbTitle2.isChecked()) {
				cbTitle2.setChecked(true);
			}
			cbTitle1.setChecked(false);
			break;
		// Toggles the sort box and always unchecks the filter box. Only the change to checked
		// opens a popup, in onCheckedChanged.
		case R.id.mrl_colligate: // 综合
			if (cbColligate.isChecked()) {
				cbColligate.setChecked(false);
				cbFilter.setChecked(false);
			} else {
				cbColligate.setChecked(true);
				cbFilter.setChecked(false);
			}
			break;
		// Mirror of the sort-row case, for the filter popup.
		case R.id.mrl_filter: // 筛选
			if (cbFilter.isChecked()) {
				cbColligate.setChecked(false);
				cbFilter.setChecked(false);
			} else {
				cbColligate.setChecked(false);
				cbFilter.setChecked(true);
			}
			break;
		// The rows suffixed noon are bound only when comboId is set or orderChargeType is "1".
		case R.id.mrl_colligate_noon: // 综合
			if (cbColligateNoon.isChecked()) {
				cbColligateNoon.setChecked(false);
				cbFilterNoon.setChecked(false);
			} else {
				cbColligateNoon.setChecked(true);
				cbFilterNoon.setChecked(false);
			}
			break;
		case R.id.mrl_filter_noon: // 筛选
			if (cbFilterNoon.isChecked()) {
				cbColligateNoon.setChecked(false);
				cbFilterNoon.setChecked(false);
			} else {
				cbColligateNoon.setChecked(false);
				cbFilterNoon.setChecked(true);
			}
			break;
		// Rent-term rows exist only in the popup opened through cbRent.
		case R.id.prl_month_rent:// 月租
			applyRentType("3", "月租");
			break;
		case R.id.prl_quarter_rent:// 季租
			applyRentType("4", "季租");
			break;
		case R.id.prl_half_year_rent:// 半年
			applyRentType("5", "半年");
			break;
		case R.id.prl_year_rent:// 年租
			applyRentType("6", "年租");
			break;
		case R.id.prl_price:// 价格
			applyOrder("2", "价格");
			break;
		case R.id.prl_colligate:// 综合
			applyOrder("0", "综合");
			break;
		case R.id.prl_distance:// 距离
			applyOrder("1", "距离");
			break;
		}
	}

	/**
	 * Copies the confirmed filter fields into carListFilter, storing the raw price texts so 不限
	 * survives for restoring the popup; orderBy is not included.
	 */
	private void saveFilterToCarList() {
		carListFilter.setType(rentType);
		carListFilter.setMinPrice(minPriceText);
		carListFilter.setMaxPrice(maxPriceText);
		carListFilter.setTransmission(transmission);
		carListFilter.setCarType(carType);
		carListFilter.setComboId(comboId);
	}

	/**
	 * Empties the active adapter's list and hides its footer. A null or empty list returns early
	 * and leaves the footer as it was. Only the adapter chosen by bookMode is touched, since the
	 * other one is never created.
	 */
	private void clearAdapterData() {
		if (bookMode) {
			List<ReserveCarBean> cars = reserveAdapter
					.getCars();
			if (cars == null || cars.isEmpty()) {
				return;
			}
			cars.clear();
			reserveAdapter.hideFooter();
			reserveAdapter.notifyDataSetChanged();
		} else {
			List<DivideCarBean> cars = divideAdapter.getCars();
			if (cars == null || cars.isEmpty()) {
				return;
			}
			cars.clear();
			divideAdapter.hideFooter();
			divideAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 重置筛选状态
	 */
	private void resetFilter() {
		// Clears only the popup controls; the request fields keep their values until tv_sure
		// confirms. Unchecking a price box also blanks the price fields through onCheckedChanged.
		etMinPrice.setText("");
		etMaxPrice.setText("");
		cbPriceRange1.setChecked(false);
		cbPriceRange2.setChecked(false);
		cbPriceRange3.setChecked(false);
		cbPriceRange4.setChecked(false);
		cbAutoSort.setChecked(false);
		cbHand.setChecked(false);
		cbAutoE.setChecked(false);
		cbEconomic.setChecked(false);
		cbComfortable.setChecked(false);
		cbBusiness.setChecked(false);
		cbSuv.setChecked(false);
		cbLuxury.setChecked(false);
		cbMpv.setChecked(false);
	}

	/**
	 * 设置价格值
	 */
	private void setPriceRangeText(String priceMin, String priceMax) {
		etMinPrice.setText(priceMin);
		etMaxPrice.setText(priceMax);
	}

	/**
	 * Sets the sort code as the popup cases pass it ("0" overall, "1" distance, "2" price)
	 * together with its label, closes the popup and reloads page 0.
	 */
	private void applyOrder(String order, String orderText) {
		if (bookMode) {
			// 预约
			orderBy = order;
			tvOrderby.setText(orderText);
			filterPopup.dismiss();
			clearAdapterData();
			loadReserveCars("0");
		} else {
			// 非预约
			orderBy = order;
			// With a combo id the alternate row's label is updated, because that row replaces the
			// default one in the layout.
			if (!comboId.equals("")) {
				tvOrderbyNoon.setText(orderText);
			} else {
				tvOrderby.setText(orderText);
			}
			filterPopup.dismiss();
			clearAdapterData();
			loadDivideCars("0");
		}
	}

	/**
	 * 应用租期筛选项
	 * @param tipText 标题文字
	 */
	private void applyRentType(String type,String tipText) {
		// Sets the term code and label, marks the second tab and reloads the reservation list.
		// cb_title2 returns early in book mode, so checking it here starts no second load.
		rentType = type;
		carListFilter.setType(rentType);
		tvTitle2.setText(tipText);
		cbTitle2.setChecked(true);
		cbTitle1.setChecked(false);
		filterPopup.dismiss();
		clearAdapterData();
		loadReserveCars("0");
	}

	@Override
	public void onRefresh() {
		// Refresh is ignored while a request is running. Otherwise it reloads from page 0, either
		// relocating or using a chosen address's coordinates, else the stored city coordinates.
		if (requestCallback != null) {// 加载中，不响应刷新事件
			return;
		}
		clearAdapterData();
		if (StringUtils2.isEmpty(MyApplication.currentCity.cityId)) {
			requestLocation();
		} else {
			clearAdapterData();
			loadNearChosenPointOrCity();
		}
	}

	/**
	 * Requests one page of the per-car list. Mode "0" restarts from page 0 and replaces the list;
	 * mode "1" asks for pageNum and appends. Mode "0" clears noMoreData before the check, so
	 * reloads always get through while appends stop at the last page.
	 */
	private void loadDivideCars(final String mode) {
		if (mode.equals("0")) {
			noMoreData=false;
		}
		if(noMoreData){
			return;
		}
		// The filter rows are disabled while a request runs. If a request is already running they
		// are re-enabled and this call is dropped.
		setFilterEnabled(false);
		if (requestCallback != null) {// 加载中，不响应刷新事件
			setFilterEnabled(true);
			return;
		}
		// A new load hides any warning screen left by an earlier error code and shows the list
		// again.
		refreshLayout.setVisibility(View.VISIBLE);
		tvWarningTitle.setVisibility(View.GONE);
		tvOpenCity.setVisibility(View.GONE);
		ivWarningPic.setVisibility(View.GONE);
		mrlSure.setVisibility(View.GONE);

		String url = ApiUrls.DIVIDE_CAR_LIST;
		Map<String, String> params = new HashMap<String, String>();
		// The date and combo parameters are sent only outside book mode.
		if (!bookMode) {
			params.put("pickCarDate", pickCarDate);
			params.put("returnCarDate", returnCarDate);
			params.put("comboId", comboId);
		}
		params.put("carType", carType);
		params.put("transmission", transmission);
		params.put("minPrice", minPrice);
		params.put("maxPrice", maxPrice);
		params.put("orderBy", orderBy);
		params.put(
				"cityId",
				StringUtils2.isEmpty(MyApplication.currentCity.cityId) ? ""
						: MyApplication.currentCity.cityId);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		// The version code is sent only with this list's request.
		params.put("versionCode", ((MyApplication) getApplicationContext())
				.getVersionCode() + "");
		if (mode.equals("0")) {
			pageNum = 0;
		}
		params.put("pageNum", pageNum + "");
		params.put("rows", "15");
		params.put("type", rentType);
		Logger2.debug(">>>>>>", "" + params.toString());
		// Each callback re-enables the filter rows, stops the spinner and clears requestCallback,
		// so the next load or refresh can run.
		requestCallback = new NoOpCallback() {

			@Override
			public void onResponse(String s) {
				Logger2.debug("carlist", s);
				setFilterEnabled(true);
				recyclerView.setVisibility(View.VISIBLE);
				requestCallback = null;
				if (s != null) {
					List<DivideCarBean> cars2 = new Gson().fromJson(s,
							new TypeToken<ArrayList<DivideCarBean>>() {
							}.getType());
					// An empty page marks the end of the list and leaves the shown items
					// unchanged.
					if (cars2.size() != 0) {
						if (divideCars == null) {
							divideCars = new ArrayList<DivideCarBean>();
						}
						if (divideCarSet == null) {
							divideCarSet = new LinkedHashSet<DivideCarBean>();
						}
						// The page counter advances only here, so an error or an empty page makes
						// the next append ask for the same page again.
						pageNum++;
						// On a page-0 load, Glide's memory cache is cleared on the main thread and
						// its disk cache on a new thread, because clearDiskCache must run off the
						// main thread. The list, the set and the adapter are then rebuilt from
						// this page alone.
						if (mode.equals("0")) {
							// 先清除缓存，在异步线程里清
							Glide.get(DividTimeRentalActivity2.this).clearMemory();
							new Thread(new Runnable() {
								@Override
								public void run() {
									// 异步线程清除缓存
									Glide.get(DividTimeRentalActivity2.this).clearDiskCache();
								}
							}).start();
							divideCars.clear();
							divideCarSet.clear();
							divideAdapter.getCars().clear();
							
							divideCarSet.addAll(cars2);
							divideCars.addAll(divideCarSet);
							divideAdapter.getCars().addAll(divideCars);
							divideAdapter.notifyDataSetChanged();
							divideAdapter.showLoading();
						} else if (mode.equals("1")) {
							// On an append, the page is merged into the set, and divideCars and
							// the adapter list are rebuilt from the whole set so all three keep
							// one order. With 15 items held, a page of 15 new ones gives 30, which
							// differs from prevLoadedCount, so the footer shows loading. A page of
							// only repeats leaves the count unchanged and shows load-more.
							divideCars.clear();
							divideCarSet.addAll(cars2);
							divideCars.addAll(divideCarSet);
							divideAdapter.getCars().clear();
							divideAdapter.getCars().addAll(divideCars);
							loadedCount = divideCarSet.size();
							if (loadedCount == prevLoadedCount) {
								divideAdapter.showLoadMore();
							} else {
								prevLoadedCount = loadedCount;
								divideAdapter.showLoading();
							}
							divideAdapter.notifyDataSetChanged();
						}
						// A page of 9 items, fewer than 15, shows the no-more footer and sets
						// noMoreData, so reaching the end again makes no request.
						if (cars2.size() < pageSize) {
							divideAdapter.showNoMore();
							noMoreData = true;
						}
					} else {
						divideAdapter.showNoMore();
						noMoreData = true;
					}
				} else {
					ToastUtil.show(getApplicationContext(), "data is null !");
				}
				refreshLayout.setRefreshing(false);
			}

			// A transport error leaves the list and the page counter unchanged.
			@Override
			public void onError(VolleyError error) {
				setFilterEnabled(true);
				refreshLayout.setRefreshing(false);
				requestCallback = null;
			}

			// Server error codes replace the list with a warning image and message. ec00101 first
			// shows the server's message in a tip dialog and then the no-car screen.
			@Override
			public void onResponseWithCookie(String errCode, String errorMsg) {
				setFilterEnabled(true);
				refreshLayout.setRefreshing(false);
				requestCallback = null;
				if (errCode.equals("ec00012")) {// 未能定位到您当前所在的位置
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText("艾玛，未能定位您当前所在位置...");
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_gps_info);
				}
				else if (errCode.equals("ec00042")) {// 此城市尚未开通此业务
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText("您所在的城市尚不支持此业务...");
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_city_info);
				} else if (errCode.equals("ec00043")) {//未能找到可租车型
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					String strTips = "";
					if (bookMode) {
						strTips = "亲，对不起，未能找到可租车型...";
					} else {
						strTips = "亲，对不起，未能找到可租车辆...";
					}
					tvWarningTitle.setText(strTips);
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_car_info);
				} else if (errCode.equals("ec00101")) {
					final CommonDialog carD = new CommonDialog(DividTimeRentalActivity2.this, false);
					 carD.setTextsAndListeners("温馨提示",errorMsg, "确定", null, new CommonDialog.LeftClickListener() {
							@Override
							public void onLeftClick() {
								carD.dismissDialog();
							}
						}, null);
					carD.showTipsDialog();
					
					
					
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					String strTips = "";
					if (bookMode) {
						strTips = "亲，对不起，未能找到可租车型...";
					} else {
						strTips = "亲，对不起，未能找到可租车辆...";
					}
					tvWarningTitle.setText(strTips);
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_car_info);
				} 
				
				
				// Codes -1 to -5 show the no-network screen with a retry button, which clears the
				// list and reloads page 0 of the current mode.
				if ("-3".equals(errCode) || "-1".equals(errCode)
						|| "-2".equals(errCode) || "-5".equals(errCode)
						|| "-4".equals(errCode)) {
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText("艾玛，信号不好，上不了网了...");
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_net_info);
					mrlSure.setVisibility(View.VISIBLE);
					btnWarningSure.setText("重试");
					btnWarningSure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							clearAdapterData();
							if (bookMode) {
								loadReserveCars("0");
							} else {
								loadDivideCars("0");
							}
						}
					});
				}
			}
		};
		// The first request posts setRefreshing so it runs later on the UI thread rather than
		// during setup. Later page-0 loads set it directly, and appends never start the spinner.
		if(firstLoad){
			if (mode.equals("0")) {
				refreshLayout.post(new Runnable() {
					@Override
					public void run() {
						refreshLayout.setRefreshing(true);
					}
				});
			}
			firstLoad=false;
		}else{
			firstLoad = false;
			if (mode.equals("0")) {
				refreshLayout.setRefreshing(true);
			}
		}
		NetHelper.send(this, url, params, requestCallback);
	}

	/**
	 * Reservation counterpart of loadDivideCars, with the same paging, dedup and guard rules. It
	 * sends no date, combo or version parameters, marks the end of the list with the no-car
	 * footer, and handles ec00084 instead of ec00101.
	 */
	private void loadReserveCars(final String mode) {
		if (mode.equals("0")) {
			noMoreData=false;
		}
		if(noMoreData){
			return;
		}
		setFilterEnabled(false);
		if (requestCallback != null) {// 加载中，不响应刷新事件
			setFilterEnabled(true);
			return;
		}
		refreshLayout.setVisibility(View.VISIBLE);
		tvWarningTitle.setVisibility(View.GONE);
		ivWarningPic.setVisibility(View.GONE);
		mrlSure.setVisibility(View.GONE);

		String url = ApiUrls.RESERVE_CAR_LIST;
		Map<String, String> params = new HashMap<String, String>();
		params.put("carType", carType);
		params.put("transmission", transmission);
		params.put("minPrice", minPrice);
		params.put("maxPrice", maxPrice);
		params.put("orderBy", orderBy);
		params.put(
				"cityId",
				StringUtils2.isEmpty(MyApplication.currentCity.cityId) ? ""
						: MyApplication.currentCity.cityId);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		if (mode.equals("0")) {
			pageNum = 0;
		}
		params.put("pageNum", pageNum + "");
		params.put("rows", "15");
		params.put("type", rentType);
		Logger2.debug(">>>>>>", "" + params.toString());
		requestCallback = new NoOpCallback() {

			@Override
			public void onResponse(String s) {
				setFilterEnabled(true);
				recyclerView.setVisibility(View.VISIBLE);
				requestCallback = null;
				if (s != null) {
					List<ReserveCarBean> cars2 = new Gson().fromJson(s,
							new TypeToken<ArrayList<ReserveCarBean>>() {
							}.getType());
					if (cars2.size() != 0) {
						if (reserveCars == null) {
							reserveCars = new ArrayList<ReserveCarBean>();
						}
						if (reserveCarSet == null) {
							reserveCarSet = new LinkedHashSet<ReserveCarBean>();
						}
						pageNum++;
						if (mode.equals("0")) {
							// 先清除缓存，在异步线程里清
							Glide.get(DividTimeRentalActivity2.this)
									.clearMemory();
							new Thread(new Runnable() {
								@Override
								public void run() {
									// 异步线程清除缓存
									Glide.get(
											DividTimeRentalActivity2.this)
											.clearDiskCache();
								}
							}).start();
							reserveCars.clear();
							reserveAdapter.getCars().clear();
							reserveCarSet.clear();
							reserveCarSet.addAll(cars2);
							reserveCars.addAll(reserveCarSet);
							reserveAdapter.getCars().addAll(reserveCars);
							reserveAdapter.notifyDataSetChanged();
							reserveAdapter.showLoading();
						} else if (mode.equals("1")) {
							reserveCars.clear();
							reserveCarSet.addAll(cars2);
							reserveCars.addAll(reserveCarSet);
							reserveAdapter.getCars().clear();
							reserveAdapter.getCars().addAll(reserveCars);
							loadedCount = reserveCarSet.size();
							if (loadedCount == prevLoadedCount) {
								reserveAdapter.showLoadMore();
							} else {
								prevLoadedCount = loadedCount;
								reserveAdapter.showLoading();
							}
							reserveAdapter.notifyDataSetChanged();
						}
						if (cars2.size() < pageSize) {
							reserveAdapter.showNoCar();
							noMoreData = true;
						}
					} else {
						reserveAdapter.showNoCar();
						noMoreData = true;
					}
				} else {
					ToastUtil.show(getApplicationContext(), "data is null !");
				}
				refreshLayout.setRefreshing(false);
			}

			@Override
			public void onError(VolleyError error) {
				setFilterEnabled(true);
				refreshLayout.setRefreshing(false);
				requestCallback = null;
			}

			@Override
			public void onResponseWithCookie(String errCode, String errorMsg) {
				setFilterEnabled(true);
				refreshLayout.setRefreshing(false);
				requestCallback = null;
				if (errCode.equals("ec00012")) {// 未能定位到您当前所在的位置
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText("艾玛，未能定位您当前所在位置...");
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_gps_info);
				}
				else if (errCode.equals("ec00042")) {// 此城市尚未开通此业务
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText("您所在的城市尚不支持此业务...");
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_city_info);
				} else if (errCode.equals("ec00043")) {// 未能找到可租车型
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					String strTips = "";
					if (bookMode) {
						strTips = "亲，对不起，未能找到可租车型...";
					} else {
						strTips = "亲，对不起，未能找到可租车辆...";
					}
					tvWarningTitle.setText(strTips);
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_car_info);
				} else if (errCode.equals("ec00084")) {// 此城市尚未开通此业务
					
					// ec00084 also lists the open cities taken from the error message, indented by
					// four tabs. When AppUtils.shouldHideOpenCities is true, or the message is
					// empty, the text is left empty.
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText("您所在的城市尚不支持此业务...");
					tvOpenCity.setVisibility(View.VISIBLE);
					if(AppUtils.shouldHideOpenCities(getApplicationContext())){
					tvOpenCity.setText("");
					}else{
						String cityList = errorMsg;
						cityList = !StringUtils2.isEmpty(cityList) ? "\t\t\t\t"
								+ cityList : "";
					tvOpenCity.setText(cityList);
					}
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_city_info);
	
			
				}
				if ("-3".equals(errCode) || "-1".equals(errCode)
						|| "-2".equals(errCode) || "-5".equals(errCode)
						|| "-4".equals(errCode)) {
					refreshLayout.setVisibility(View.GONE);
					tvWarningTitle.setVisibility(View.VISIBLE);
					tvWarningTitle.setText("艾玛，信号不好，上不了网了...");
					ivWarningPic.setVisibility(View.VISIBLE);
					ivWarningPic.setImageResource(R.drawable.no_net_info);
					mrlSure.setVisibility(View.VISIBLE);
					btnWarningSure.setText("重试");
					btnWarningSure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							clearAdapterData();
							if (bookMode) {
								loadReserveCars("0");
							} else {
								loadDivideCars("0");
							}
						}
					});
				}
			}
		};
		if(firstLoad){
			if (mode.equals("0")) {
				refreshLayout.post(new Runnable() {
					@Override
					public void run() {
						refreshLayout.setRefreshing(true);
					}
				});
			}
			firstLoad=false;
		}else{
			firstLoad = false;
			if (mode.equals("0")) {
				refreshLayout.setRefreshing(true);
			}
		}
		NetHelper.send(this, url, params, requestCallback);
	}

	/**
	 * Binds the list screen's views and sets the initial tabs, labels and coordinates from the
	 * intent-derived fields. It must run after readIntentExtras and before any load, because the
	 * load methods use the adapter, refreshLayout and warning views bound here.
	 */
	private void bindViewsAndFilter() {
		// Shared with the filter-confirm code, which appends car-type codes to it and clears it
		// after each use.
		carTypeBuilder = new StringBuilder();
		tvOrderby = (TextView) findView(R.id.tv_orderby);
		toolbar = (Toolbar) findView(R.id.toolbar);
		inflater = LayoutInflater.from(getApplicationContext());
		recyclerView = (RecyclerView) findView(R.id.my_recycler);
		tvBackToHome = (TextView) findView(R.id.tv_backtohome);

		// The default rows stay as laid out unless a combo id is set or orderChargeType is "1". In
		// that case the four default rows and their dividers are hidden, and the alternate sort
		// and filter rows are shown and wired to this activity.
		if (comboId.equals("") && !orderChargeType.equals("1")) {
		} else {
			mrlRow1 = (PercentLinearLayout) findView(R.id.mrl1);
			mrlRow2 = (PercentLinearLayout) findView(R.id.mrl2);
			mrlRow3 = (PercentLinearLayout) findView(R.id.mrl3);
			mrlRow4 = (PercentLinearLayout) findView(R.id.mrl4);
			dividerRow1 = (View) findView(R.id.v1);
			dividerRow2 = (View) findView(R.id.v2);
			dividerRow3 = (View) findView(R.id.v3);
			mrlRow1.setVisibility(View.GONE);
			mrlRow2.setVisibility(View.GONE);
			mrlRow3.setVisibility(View.GONE);
			mrlRow4.setVisibility(View.GONE);
			dividerRow1.setVisibility(View.GONE);
			dividerRow2.setVisibility(View.GONE);
			dividerRow3.setVisibility(View.GONE);

			mrlRow11 = (PercentLinearLayout) findView(R.id.mrl11);
			mrlRow22 = (PercentLinearLayout) findView(R.id.mrl22);
			dividerNoon = (View) findView(R.id.v_noon);
			mrlRow11.setVisibility(View.VISIBLE);
			mrlRow22.setVisibility(View.VISIBLE);
			dividerNoon.setVisibility(View.VISIBLE);
			mrlColligateNoon = (LinearLayout) findView(R.id.mrl_colligate_noon);
			mrlFilterNoon = (LinearLayout) findView(R.id.mrl_filter_noon);
			mrlColligateNoon.setOnClickListener(this);
			mrlFilterNoon.setOnClickListener(this);
			cbFilterNoon = (CheckBox) findView(R.id.cb_filter_noon);
			cbColligateNoon = (CheckBox) findView(R.id.cb_colligate_noon);
			cbColligateNoon.setOnCheckedChangeListener(this);
			cbFilterNoon.setOnCheckedChangeListener(this);
			tvOrderbyNoon = (TextView) findView(R.id.tv_orderby_noon);
		}
		// Only one adapter is created here, and every later adapter access goes through the same
		// bookMode check.
		if (bookMode) {
			setupReserveList();
		} else {
			setupDivideList();
		}

		refreshLayout = (SwipeRefreshLayout) findView(R.id.refresh);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(R.color.colorPrimary);
		tvTitle2 = (TextView) findView(R.id.tv_title2);
		tvTitle1 = (TextView) findView(R.id.tv_title1);

		mrlTitle1 = (PercentLinearLayout) findView(R.id.mrl_title1);
		mrlTitle2 = (PercentLinearLayout) findView(R.id.mrl_title2);
		mrlColligate = (LinearLayout) findView(R.id.mrl_colligate);
		mrlFilter = (LinearLayout) findView(R.id.mrl_filter);
		cbTitle1 = (CheckBox) findView(R.id.cb_title1);
		// The tab listeners are attached later in bindListeners, so the checked states set here
		// and below start no load.
		cbTitle1.setChecked(true);
		cbTitle2 = (CheckBox) findView(R.id.cb_title2);
		cbColligate = (CheckBox) findView(R.id.cb_colligate);
		cbFilter = (CheckBox) findView(R.id.cb_filter);
		cbRent = (CheckBox) findView(R.id.cb_rent);
		if (bookMode) {
			cbRent.setVisibility(View.VISIBLE);
			// Opened from HomeActivity, book mode starts on term "2". From DividTimeMapActivity2
			// the tabs are restored from the rentType in the filter; for example, "4" puts 季租 on
			// the second tab and checks it.
			if (activityName.equals("HomeActivity")) {
				tvTitle1.setText("日租");
				tvTitle2.setText("长租");
				rentType = "2";
			} else if (activityName.equals("DividTimeMapActivity2")) {
				tvTitle1.setText("日租");
				if (rentType.equals("2")) {
					setTitle2State("长租", true, false);
				} else {
					if (rentType.equals("3")) {
						setTitle2State("月租", false, true);
					} else if (rentType.equals("4")) {
						setTitle2State("季租", false, true);
					} else if (rentType.equals("5")) {
						setTitle2State("半年", false, true);
					} else if (rentType.equals("6")) {
						setTitle2State("年租", false, true);
					}
				}
			}
		} else {
			// Outside book mode, "3" selects the first tab and "2" the second; any other code
			// leaves the first tab checked from above.
			if (rentType.equals("3")) {
				cbTitle1.setChecked(true);
				cbTitle2.setChecked(false);
			} else {
				if (rentType.equals("2")) {
					cbTitle1.setChecked(false);
					cbTitle2.setChecked(true);
				}
			}
		}
		if (carListFilter == null) {
			carListFilter = new CarListToMap();
		}
		// The filter is synced with the current type, combo id and charge type before it is handed
		// to the toolbar helper.
		carListFilter.setType(rentType);
		carListFilter.setComboId(comboId);
		carListFilter.setOrderChargeType(orderChargeType);
		if (bookMode) {
			ToolbarHelper.setupOrderToolbar(this, toolbar,
					 R.string.carsType,
					R.string.mapTitle, carListFilter);
		} else {
			ToolbarHelper.setupOrderToolbar(this, toolbar,
					 R.string.cars,
					R.string.mapTitle, carListFilter);
		}

		lineView = (View) findView(R.id.line);

		// A chosen address takes precedence over the city. With neither available, latitude and
		// longitude stay empty strings until a location fix arrives.
		if (!carListFilter.aLatitude.equals("")
				&& !carListFilter.aLongitude.equals("")) {// 如果填写了地址
			latitude = carListFilter.aLatitude;
			longitude = carListFilter.aLongitude;
		} else {// 获取当前城市经纬度
			if (!StringUtils2.isEmpty(MyApplication.currentCity.cityId)) {
				latitude = "" + MyApplication.currentCity.latitude;
				longitude = "" + MyApplication.currentCity.longitude;
			}
		}
		// 用于显示错误提示信息
		tvWarningTitle = (TextView) findView(R.id.tv_warning_title);
		tvOpenCity = (TextView) findView(R.id.open_city);
		ivWarningPic = (ImageView) findView(R.id.iv_warning_pic);

		mrlSure = (PercentLinearLayout) findView(R.id.mrl_sure);
		btnWarningSure = (Button) findView(R.id.btn_warning_sure);
	}

	/**
	 * Sets the second tab's label and both tab checks in one step.
	 */
	private void setTitle2State(String title, boolean title1Checked, boolean title2Checked) {
		tvTitle2.setText(title);
		cbTitle1.setChecked(title1Checked);
		cbTitle2.setChecked(title2Checked);
	}

	/**
	 * Wires the tabs and rows to this activity and adds the paging scroll listener; each popup's
	 * views are wired in showPopup when it is inflated.
	 */
	private void bindListeners() {
		tvBackToHome.setOnClickListener(this);
		mrlTitle1.setOnClickListener(this);
		mrlTitle2.setOnClickListener(this);
		mrlColligate.setOnClickListener(this);
		mrlFilter.setOnClickListener(this);
		cbTitle1.setOnCheckedChangeListener(this);
		cbTitle2.setOnCheckedChangeListener(this);
		cbColligate.setOnCheckedChangeListener(this);
		cbFilter.setOnCheckedChangeListener(this);
		cbRent.setOnCheckedChangeListener(this);

		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (bookMode) {// 预约
					// When scrolling stops with the last adapter position visible, the next page
					// is requested in append mode. The load method drops the call if a request is
					// running or the last page was reached.
					if (newState == RecyclerView.SCROLL_STATE_IDLE
							&& lastVisiblePosition + 1 == reserveAdapter
									.getItemCount()) {
						loadReserveCars("1");
					}
				} else {// 非预约
					if (newState == RecyclerView.SCROLL_STATE_IDLE
							&& lastVisiblePosition + 1 == divideAdapter
									.getItemCount()) {
						loadDivideCars("1");
					}
				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Kept current during scrolling because onScrollStateChanged receives no position
				// of its own.
				lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
			}
		});
	}

	private CommonDialog dialog;// 提示dialog
	/**
	 * The six car-type boxes in a fixed order; a box's index selects the code the confirm handler
	 * appends. The list is rebuilt each time the filter popup is shown.
	 */
	private List<CheckBox> carTypeBoxes;
	private StringBuilder carTypeBuilder;
	
	/**
	 * 显示筛选popup，popup关闭时取消勾选对应的checkBox
	 */
	private void showPopup(int res, final CheckBox checkBox, int type,
			boolean outside) { // outside:是否外部点击消失
		// Returns without a new popup while one is still showing, so at most one popup is open.
		// For the chosen type, views inflated into contentView replace the activity's popup
		// fields.
		View contentView = inflater.inflate(res, null);
		if (filterPopup != null) {
			if (filterPopup.isShowing()) {
				return;
			}
		}
		filterPopup = new FilterPopupWindow();
		filterPopup.setContentView(contentView);
		filterPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Every caller passes true, so the popup takes focus. With outside touches enabled and a
		// background drawable set, a touch outside the popup dismisses it.
		filterPopup.setFocusable(outside);
		filterPopup.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
		filterPopup.setTouchable(true);
		filterPopup.setBackgroundDrawable(new BitmapDrawable());
		filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		filterPopup.showAsDropDown(lineView);

		// popup消失事件监听
		filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// Any dismissal unchecks the checkbox that opened the popup, so checking it again
			// reopens the popup.
			@Override
			public void onDismiss() {
				checkBox.setChecked(false);
			}
		});

		// Type 1 is the rent-term popup, type 2 the sort popup and type 3 the filter popup.
		if (type == 1) {
			LinearLayout llDisappear = (LinearLayout) contentView
					.findViewById(R.id.ll_disappear);
			llDisappear.setOnClickListener(this);
			PercentRelativeLayout prlMonthRent = (PercentRelativeLayout) contentView
					.findViewById(R.id.prl_month_rent);
			PercentRelativeLayout prlQuarterRent = (PercentRelativeLayout) contentView
					.findViewById(R.id.prl_quarter_rent);
			PercentRelativeLayout prlHalfYearRent = (PercentRelativeLayout) contentView
					.findViewById(R.id.prl_half_year_rent);
			PercentRelativeLayout prlYearRent = (PercentRelativeLayout) contentView
					.findViewById(R.id.prl_year_rent);
			prlMonthRent.setOnClickListener(this);
			prlQuarterRent.setOnClickListener(this);
			prlHalfYearRent.setOnClickListener(this);
			prlYearRent.setOnClickListener(this);
			cbMonth = (CheckBox) contentView.findViewById(R.id.cb_month);
			cbQuarter = (CheckBox) contentView.findViewById(R.id.cb_quarter);
			cbHalfYear = (CheckBox) contentView.findViewById(R.id.cb_half_year);
			cbYear = (CheckBox) contentView.findViewById(R.id.cb_year);
			cbMonth.setOnCheckedChangeListener(this);
			cbQuarter.setOnCheckedChangeListener(this);
			cbHalfYear.setOnCheckedChangeListener(this);
			cbYear.setOnCheckedChangeListener(this);
			tvMonth = (TextView) contentView.findViewById(R.id.tv_month);
			tvQuarter = (TextView) contentView.findViewById(R.id.tv_quarter);
			tvHalfYear = (TextView) contentView.findViewById(R.id.tv_half_year);
			tvYear = (TextView) contentView.findViewById(R.id.tv_year);
			// Marks the current term; for "2" or any other code no box is checked.
			if (rentType.equals("3")) {
				setRentTypeChecked(true, false, false, false);
			} else if (rentType.equals("4")) {
				setRentTypeChecked(false, true, false, false);
			} else if (rentType.equals("5")) {
				setRentTypeChecked(false, false, true, false);
			} else if (rentType.equals("6")) {
				setRentTypeChecked(false, false, false, true);
			}
		} else if (type == 2) {
			LinearLayout llTouch2 = (LinearLayout) contentView
					.findViewById(R.id.ll_touch2);
			llTouch2.setOnClickListener(this);

			PercentRelativeLayout prlPrice = (PercentRelativeLayout) contentView
					.findViewById(R.id.prl_price);
			prlPrice.setOnClickListener(this);
			tvPriceSort = (TextView) contentView.findViewById(R.id.tv_price1);
			cbPriceSort = (CheckBox) contentView.findViewById(R.id.cb_price1);
			cbPriceSort.setOnCheckedChangeListener(this);

			PercentRelativeLayout prlColligate = (PercentRelativeLayout) contentView
					.findViewById(R.id.prl_colligate);
			prlColligate.setOnClickListener(this);
			tvColligateSort = (TextView) contentView
					.findViewById(R.id.tv_colligate1);
			cbColligateSort = (CheckBox) contentView
					.findViewById(R.id.cb_colligate1);
			cbColligateSort.setOnCheckedChangeListener(this);

			PercentRelativeLayout prlDistance = (PercentRelativeLayout) contentView
					.findViewById(R.id.prl_distance);
			prlDistance.setOnClickListener(this);
			tvDistanceSort = (TextView) contentView
					.findViewById(R.id.tv_distance1);
			cbDistanceSort = (CheckBox) contentView
					.findViewById(R.id.cb_distance1);
			cbDistanceSort.setOnCheckedChangeListener(this);

			// setSortChecked takes flags in the order price, overall, distance, so orderBy "0"
			// checks only the overall box.
			if (orderBy.equals("0")) { // 0:综合;2:价格;1:距离;
				setSortChecked(false, true, false);
			} else if (orderBy.equals("2")) {
				setSortChecked(true, false, false);
			} else if (orderBy.equals("1")) {
				setSortChecked(false, false, true);
			}
		} else if (type == 3) {
			LinearLayout llTouch3 = (LinearLayout) contentView
					.findViewById(R.id.ll_touch3);
			llTouch3.setOnClickListener(this);

			TextView tvCancel = (TextView) contentView
					.findViewById(R.id.tv_cancel);
			tvCancel.setOnClickListener(this);

			cbAutoSort = (CheckBox) contentView.findViewById(R.id.cb_auto);
			cbAutoSort.setOnCheckedChangeListener(this);

			cbHand = (CheckBox) contentView.findViewById(R.id.cb_hand);
			cbHand.setOnCheckedChangeListener(this);

			cbAutoE = (CheckBox) contentView.findViewById(R.id.cb_auto_e);
			cbAutoE.setOnCheckedChangeListener(this);

			cbPriceRange1 = (CheckBox) contentView
					.findViewById(R.id.cb_price11);
			cbPriceRange2 = (CheckBox) contentView
					.findViewById(R.id.cb_price22);
			cbPriceRange3 = (CheckBox) contentView
					.findViewById(R.id.cb_price33);
			cbPriceRange4 = (CheckBox) contentView
					.findViewById(R.id.cb_price44);

			cbPriceRange1.setOnCheckedChangeListener(this);
			cbPriceRange2.setOnCheckedChangeListener(this);
			cbPriceRange3.setOnCheckedChangeListener(this);
			cbPriceRange4.setOnCheckedChangeListener(this);

			etMinPrice = (EditText) contentView
					.findViewById(R.id.et_min_price);
			etMaxPrice = (EditText) contentView
					.findViewById(R.id.et_max_price);

			cbEconomic = (CheckBox) contentView.findViewById(R.id.cb_economic);
			cbEconomic.setOnCheckedChangeListener(this);
			cbComfortable = (CheckBox) contentView.findViewById(R.id.cb_comfortable);
			cbComfortable.setOnCheckedChangeListener(this);
			cbBusiness = (CheckBox) contentView.findViewById(R.id.cb_business);
			cbBusiness.setOnCheckedChangeListener(this);
			cbSuv = (CheckBox) contentView.findViewById(R.id.cb_suv);
			cbSuv.setOnCheckedChangeListener(this);
			cbLuxury = (CheckBox) contentView.findViewById(R.id.cb_luxury);
			cbLuxury.setOnCheckedChangeListener(this);
			cbMpv = (CheckBox) contentView.findViewById(R.id.cb_mpv);
			cbMpv.setOnCheckedChangeListener(this);

			// This order must match the index-to-code mapping in the tv_sure case of widgetClick.
			carTypeBoxes = new ArrayList<CheckBox>();
			carTypeBoxes.add(cbEconomic);
			carTypeBoxes.add(cbComfortable);
			carTypeBoxes.add(cbBusiness);
			carTypeBoxes.add(cbSuv);
			carTypeBoxes.add(cbLuxury);
			carTypeBoxes.add(cbMpv);

			TextView tvReload = (TextView) contentView
					.findViewById(R.id.tv_reload);
			tvReload.setOnClickListener(this);

			TextView tvSure = (TextView) contentView.findViewById(R.id.tv_sure);
			tvSure.setOnClickListener(this);
			// Must come after every view above is bound, because it sets their states and the
			// listeners this triggers reach sibling boxes.
			restoreFilterState();
		}
	}

	private void setSortChecked(boolean flag1, boolean flag2, boolean flag3) {
		cbPriceSort.setChecked(flag1);
		cbColligateSort.setChecked(flag2);
		cbDistanceSort.setChecked(flag3);
	}

	private void setRentTypeChecked(boolean flag1, boolean flag2,
			boolean flag3, boolean flag4) {
		cbMonth.setChecked(flag1);
		cbQuarter.setChecked(flag2);
		cbHalfYear.setChecked(flag3);
		cbYear.setChecked(flag4);
	}

	/**
	 * 恢复筛选popup中已选的状态
	 */
	private void restoreFilterState() {
		// Refills the popup from the confirmed texts. A pair matching a preset range (0-100,
		// 100-300, 300-500, 500-不限) also checks that preset, whose listener writes the same texts
		// back.
		etMinPrice.setText(minPriceText);
		etMaxPrice.setText(maxPriceText);
		if (minPriceText.equals("") && maxPriceText.equals("")) {
		} else {
			if (minPriceText.equals("0") && maxPriceText.equals("100")) {
				cbPriceRange1.setChecked(true);
			} else if (minPriceText.equals("100") && maxPriceText.equals("300")) {
				cbPriceRange2.setChecked(true);
			} else if (minPriceText.equals("300") && maxPriceText.equals("500")) {
				cbPriceRange3.setChecked(true);
			} else if (minPriceText.equals("500") && maxPriceText.equals("不限")) {
				cbPriceRange4.setChecked(true);
			}
		}
		// setOrderChecked takes flags in the order cbAutoSort, cbHand, cbAutoE, so "02" checks
		// cbAutoE and "00" checks cbHand.
		if (transmission.equals("")) {
			setOrderChecked(false, false, false);
		} else if (transmission.equals("01")) {
			setOrderChecked(true, false, false);
		} else if (transmission.equals("02")) {
			setOrderChecked(false, false, true);
		} else if (transmission.equals("00")) {
			setOrderChecked(false, true, false);
		}
		// Splits the comma list and checks the box for each code; an empty carType splits into one
		// empty item, which matches no code. For example, "1,5" checks economic and SUV.
		String[] split = carType.split(",");
		for (int i = 0; i < split.length; i++) {
			if (split[i].equals("1")) {
				cbEconomic.setChecked(true);
			} else if (split[i].equals("2")) {
				cbBusiness.setChecked(true);
			} else if (split[i].equals("3")) {
				cbComfortable.setChecked(true);
			} else if (split[i].equals("4")) {
				cbLuxury.setChecked(true);
			} else if (split[i].equals("5")) {
				cbSuv.setChecked(true);
			} else if (split[i].equals("6")) {
				cbMpv.setChecked(true);
			}

		}
	}

	private void setOrderChecked(boolean flag1, boolean flag2, boolean flag3) {
		cbAutoSort.setChecked(flag1);
		cbHand.setChecked(flag2);
		cbAutoE.setChecked(flag3);
	}

	/**
	 * Handles changes on the tabs, the popup openers and the popup options. Checking a
	 * transmission or price-range box unchecks its siblings, which re-enter this method with
	 * false.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
		switch (compoundButton.getId()) {
		// Checked text turns white and unchecked text grey, while the two sibling boxes are
		// unchecked.
		case R.id.cb_auto:
			if (b) {
				cbAutoSort.setTextColor(Color.parseColor("#FFFFFF"));
				cbHand.setChecked(false);
				cbAutoE.setChecked(false);
			} else {
				cbAutoSort.setTextColor(Color.parseColor("#999999"));
			}
			break;
		case R.id.cb_hand:
			if (b) {
				cbHand.setTextColor(Color.parseColor("#FFFFFF"));
				cbAutoSort.setChecked(false);
				cbAutoE.setChecked(false);
			} else {
				cbHand.setTextColor(Color.parseColor("#999999"));
			}
			break;
		case R.id.cb_auto_e:
			if (b) {
				cbAutoE.setTextColor(Color.parseColor("#FFFFFF"));
				cbAutoSort.setChecked(false);
				cbHand.setChecked(false);
			} else {
				cbAutoE.setTextColor(Color.parseColor("#999999"));
			}
			break;
		// Order matters when switching ranges. Unchecking the siblings first runs their false
		// branch, which blanks the price fields, and only then are this range's values written;
		// moving from 0-100 to 100-300 therefore ends with 100 and 300 in the fields.
		case R.id.cb_price11:
			if (b) {
				cbPriceRange1.setTextColor(Color.parseColor("#FFFFFF"));
				cbPriceRange2.setChecked(false);
				cbPriceRange3.setChecked(false);
				cbPriceRange4.setChecked(false);
				String priceMin = "0";
				String priceMax = "100";
				setPriceRangeText(priceMin, priceMax);
			} else {
				cbPriceRange1.setTextColor(Color.parseColor("#999999"));
				String priceMin = "";
				String priceMax = "";
				setPriceRangeText(priceMin, priceMax);
			}
			break;
		case R.id.cb_price22:
			if (b) {
				cbPriceRange2.setTextColor(Color.parseColor("#FFFFFF"));
				cbPriceRange1.setChecked(false);
				cbPriceRange3.setChecked(false);
				cbPriceRange4.setChecked(false);
				String priceMin = "100";
				String priceMax = "300";
				setPriceRangeText(priceMin, priceMax);
			} else {
				cbPriceRange2.setTextColor(Color.parseColor("#999999"));
				String priceMin = "";
				String priceMax = "";
				setPriceRangeText(priceMin, priceMax);
			}
			break;
		case R.id.cb_price33:
			if (b) {
				cbPriceRange3.setTextColor(Color.parseColor("#FFFFFF"));
				cbPriceRange1.setChecked(false);
				cbPriceRange2.setChecked(false);
				cbPriceRange4.setChecked(false);
				String priceMin = "300";
				String priceMax = "500";
				setPriceRangeText(priceMin, priceMax);
			} else {
				cbPriceRange3.setTextColor(Color.parseColor("#999999"));
				String priceMin = "";
				String priceMax = "";
				setPriceRangeText(priceMin, priceMax);
			}
			break;
		case R.id.cb_price44:
			if (b) {
				cbPriceRange4.setTextColor(Color.parseColor("#FFFFFF"));
				cbPriceRange1.setChecked(false);
				cbPriceRange2.setChecked(false);
				cbPriceRange3.setChecked(false);
				String priceMin = "500";
				String priceMax = "不限";
				setPriceRangeText(priceMin, priceMax);
			} else {
				cbPriceRange4.setTextColor(Color.parseColor("#999999"));
				String priceMin = "";
				String priceMax = "";
				setPriceRangeText(priceMin, priceMax);
			}
			break;
		// In book mode the first tab resets the term to "2" and relabels the second tab; otherwise
		// it selects term "3". Only the change to checked reloads.
		case R.id.cb_title1:
			if (b) {
				if (bookMode) {// 此时是预约界面
					rentType = "2";
					tvTitle2.setText("长租");
					carListFilter.setType(rentType);
					clearAdapterData();
					loadReserveCars("0");
				} else {
					rentType = "3";
					carListFilter.setType(rentType);
					clearAdapterData();
					loadDivideCars("0");
				}
			}
			break;
		// In book mode the second tab is handled by the rent popup, so nothing loads here.
		case R.id.cb_title2:
			if (b) {
				if (bookMode) {// 此时是预约界面
					return;
				}
				rentType = "2";
				carListFilter.setType(rentType);
				clearAdapterData();
				loadDivideCars("0");
			}
			break;
		// Popup openers act only on the change to checked; the popup's dismiss listener unchecks
		// them.
		case R.id.cb_colligate:
			if (b) {
				showPopup(R.layout.layout_colligate, cbColligate, 2, true);
			}
			break;
		case R.id.cb_colligate_noon:
			if (b) {
				showPopup(R.layout.layout_colligate, cbColligateNoon, 2, true);
			}
			break;
		case R.id.cb_filter:
			if (b) {
				showPopup(R.layout.layout_filter, cbFilter, 3, true);
			}
			break;
		case R.id.cb_filter_noon:
			if (b) {
				showPopup(R.layout.layout_filter, cbFilterNoon, 3, true);
			}
			break;
		case R.id.cb_rent:
			if (b) {
				showPopup(R.layout.layout_book, cbRent, 1, true);
			}
			break;
		// The remaining cases only recolor the option labels inside the rent and sort popups.
		case R.id.cb_month:
			if (b) {
				tvMonth.setTextColor(getResources().getColor(
						R.color.colorPrimary));
			} else {
				tvMonth.setTextColor(Color.parseColor("#333333"));
			}
			break;
		case R.id.cb_quarter:
			if (b) {
				tvQuarter.setTextColor(getResources().getColor(
						R.color.colorPrimary));
			} else {
				tvQuarter.setTextColor(Color.parseColor("#333333"));
			}
			break;
		case R.id.cb_half_year:
			if (b) {
				tvHalfYear.setTextColor(getResources().getColor(
						R.color.colorPrimary));
			} else {
				tvHalfYear.setTextColor(Color.parseColor("#333333"));
			}
			break;
		case R.id.cb_year:
			if (b) {
				tvYear.setTextColor(getResources().getColor(
						R.color.colorPrimary));
			} else {
				tvYear.setTextColor(Color.parseColor("#333333"));
			}
			break;
		case R.id.cb_price1:
			if (b) {
				tvPriceSort.setTextColor(getResources().getColor(
						R.color.colorPrimary));
			} else {
				tvPriceSort.setTextColor(Color.parseColor("#999999"));
			}
			break;
		case R.id.cb_colligate1:
			if (b) {
				tvColligateSort.setTextColor(getResources().getColor(
						R.color.colorPrimary));
			} else {
				tvColligateSort.setTextColor(Color.parseColor("#333333"));
			}
			break;
		case R.id.cb_distance1:
			if (b) {
				tvDistanceSort.setTextColor(getResources().getColor(
						R.color.colorPrimary));
			} else {
				tvDistanceSort.setTextColor(Color.parseColor("#333333"));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the per-car list with a vertical layout manager and an item click that opens a detail
	 * screen chosen by charge type.
	 */
	private void setupDivideList() {
		layoutManager = new LinearLayoutManager(this) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				// Lays out 400 extra pixels beyond the visible area.
				return 400;
			}
		};
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		divideAdapter = new DivideCarAdapter(this, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Choosing the target screen: orderChargeType "0" opens DivideCarDetailActivity2,
				// and "1" without a combo opens PayAfterCarDetailActivity with the item's
				// regionalId. "1" with a combo follows the item's own orderChargeType. Any other
				// value leaves the intent null, which is logged, and the click is ignored.
				Intent intentDividTime = null;
				if (orderChargeType.equals("0")) {
					intentDividTime = new Intent(getApplicationContext(),
							DivideCarDetailActivity2.class);
				} else if (orderChargeType.equals("1")) {
					if (comboId.equals("")) {
						intentDividTime = new Intent(getApplicationContext(),
								PayAfterCarDetailActivity.class);
						intentDividTime.putExtra("regionalId",
								divideCars.get(position).regionalId);
					} else {
						if ("0".equals(divideCars.get(position).orderChargeType)) {
							intentDividTime = new Intent(
									getApplicationContext(),
									DivideCarDetailActivity2.class);
						} else {
							intentDividTime = new Intent(
									getApplicationContext(),
									PayAfterCarDetailActivity.class);
						}
					}
				}
				// divideCars holds the same items in the same order as the adapter list, so the
				// clicked position indexes it directly.
				if (divideCars != null) {
					if (divideCars.size() > 0 && position >= 0) {
						intentDividTime.putExtra("carId",
								divideCars.get(position).carId);
					}
				}
				if (intentDividTime == null) {
					Logger2.error(BaseActivity.TAG,
							"adapterDivid onItemClick() intentDividTime==null");
					return;
				}
				intentDividTime.putExtra("comboId", comboId);
				// businessType：2 长租；3 日租
				String priceType = divideCars.get(position).priceType;
				// priceType "0" sends businessType "3" and "1" sends "2"; any other value sends no
				// businessType.
				if (priceType.equals("0")) {
					intentDividTime.putExtra("businessType", "3");
				} else if (priceType.equals("1")) {
					intentDividTime.putExtra("businessType", "2");
				}
				startActivity(intentDividTime);
			}
		}, comboId);
		recyclerView.setAdapter(divideAdapter);
	}

	/**
	 * Reservation rows open ReserveCarDetailActivity, passing the item's carTypeId under the carId
	 * key and the current term as type.
	 */
	private void setupReserveList() {
		layoutManager = new LinearLayoutManager(this) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				return 400;
			}
		};
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		reserveAdapter = new ReserveCarAdapter(this, new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intentDividTime = new Intent(getApplicationContext(),
						ReserveCarDetailActivity.class);
				if (reserveCars != null) {
					if (reserveCars.size() > 0 && position >= 0) {
						intentDividTime.putExtra("carId",
								reserveCars.get(position).carTypeId);
						intentDividTime.putExtra("type", rentType);
						startActivity(intentDividTime);
					}
				}
			}
		});
		recyclerView.setAdapter(reserveAdapter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_divid_time_rental_activity2;
	}

	/**
	 * Enables or disables the tabs and the sort and filter rows together; the alternate rows are
	 * touched only when comboId is set.
	 */
	private void setFilterEnabled(boolean enabled) {
		mrlTitle1.setEnabled(enabled);
		mrlTitle2.setEnabled(enabled);
		mrlColligate.setEnabled(enabled);
		mrlFilter.setEnabled(enabled);



		if(!comboId.equals("")){
			mrlColligateNoon.setEnabled(enabled);
			mrlFilterNoon.setEnabled(enabled);
		}
	}
}

/*
 * Shows one car from the time-share map as a tappable card that opens a car detail screen.
 * setCarInfo, setMapActivity and setClickMode must be called before the activity is created.
 * onActivityCreated binds views and reads carInfo.car at once, and the click handler reads
 * clickMode and the map activity's rentType and comboId. The power and transmission codes pick a
 * short type label and decide whether the battery line shows and what it says.
 */
package cn.zaldarix.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.manager.BaseFragment;

import com.bumptech.glide.Glide;

import feezu.wcz_lib.util.StringUtils2;

/**
 * 分时地图页面单个车辆车源信息展示
 */

public class SingleCarFragment extends BaseFragment {

    private RelativeLayout carInfoLayout;
    private ImageView carPic;
    private TextView batteryDistance;
    private TextView carName;
    private TextView companyName;
    private TextView stationName;
    private TextView priceText;
    private TextView hourDayText;
    private TextView licenceText;
    private TextView carTypeText;
    private TextView distanceText;

    public DividTimeMapActivity2 mapActivity;
    /**
     * "0" opens DivideCarDetailActivity2 and "1" opens PayAfterCarDetailActivity. With any other
     * value the card ignores taps.
     */
    private String clickMode;
    public DividTimeMapActivity2.CarMarkerItem carInfo;

    public void setClickMode(String clickMode) {
        this.clickMode = clickMode;
    }

    public void setCarInfo(DividTimeMapActivity2.CarMarkerItem carInfo) {
        this.carInfo = carInfo;
    }

    public void setMapActivity(DividTimeMapActivity2 mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_single_car, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // bindViews must run before bindData, because bindData writes into the views it looks up.
        // Both rely on getView, which is available once onCreateView has returned the inflated
        // layout.
        super.onActivityCreated(savedInstanceState);
        bindViews();
        bindData();
    }

    private void bindViews() {
        carInfoLayout = (RelativeLayout) getView().findViewById(R.id.prl_car_info);
        carPic = (ImageView) getView().findViewById(R.id.iv_car_pic);
        batteryDistance = (TextView) getView().findViewById(R.id.tv_battery_distance);
        carName = (TextView) getView().findViewById(R.id.tv_car_name);
        companyName = (TextView) getView().findViewById(R.id.tv_company_name);
        stationName = (TextView) getView().findViewById(R.id.tv_station_name);
        priceText = (TextView) getView().findViewById(R.id.tv_price);
        hourDayText = (TextView) getView().findViewById(R.id.tv_hour_day);
        licenceText = (TextView) getView().findViewById(R.id.tv_licence);
        carTypeText = (TextView) getView().findViewById(R.id.tv_car_type);
        distanceText = (TextView) getView().findViewById(R.id.tv_distance);
    }

    private void bindData() {
        final DivideCarBean car = carInfo.car;

        carInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle bundle;
                // Both click modes build the same bundle and differ only in the target screen. An
                // empty carId makes the tap do nothing.
                if (clickMode.equals("0")) {//分时车源列表 点击跳转车辆详情
                    if (StringUtils2.isEmpty(carInfo.car.carId)) return;
                    bundle = new Bundle();
                    bundle.putString("carId", carInfo.car.carId);
                    bundle.putString("comboId", mapActivity.comboId);
                    // businessType is only added for rent types "3" and "2". For any other rent
                    // type the bundle carries no businessType.
                    if (mapActivity.rentType.equals("3")) {
                        bundle.putString("businessType", "3");
                    } else if (mapActivity.rentType.equals("2")) {
                        bundle.putString("businessType", "2");
                    }
                    mapActivity.openActivityWithBundle(DivideCarDetailActivity2.class, bundle);
                } else if (clickMode.equals("1")) {//点击跳后付费车辆详情
                    if (StringUtils2.isEmpty(carInfo.car.carId)) return;
                    bundle = new Bundle();
                    bundle.putString("carId", carInfo.car.carId);
                    bundle.putString("comboId", mapActivity.comboId);
                    if (mapActivity.rentType.equals("3")) {
                        bundle.putString("businessType", "3");
                    } else if (mapActivity.rentType.equals("2")) {
                        bundle.putString("businessType", "2");
                    }
                    mapActivity.openActivityWithBundle(PayAfterCarDetailActivity.class, bundle);
                }
            }
        });

        // The picture is loaded only when a URL is present; otherwise the layout's own image
        // stays. car_default is shown while Glide loads the image.
        if (!StringUtils2.isEmpty(car.carPic) && car.carPic != null) {
            Glide.with(getActivity().getApplicationContext()).load(car.carPic).centerCrop().placeholder(R.drawable.car_default).into(carPic);
        }

        carName.setText(car.carName);
        priceText.setText("¥" + car.price);
        // priceType "0" shows an hourly-average suffix and "1" a daily-average suffix. Other
        // values leave the suffix as the layout set it.
        if (car.priceType.equals("0")) hourDayText.setText("/时均");
        else if (car.priceType.equals("1")) hourDayText.setText("/日均");
        companyName.setText(car.companyName);
        stationName.setText(car.stationName);
        licenceText.setText(car.license);
        distanceText.setText(car.distance);

        String transmission = car.transmission;//0手动1自动
        String power = car.power;//0燃油 1电动
        // A fuel car hides the battery line and shows "自/油" for transmission "1" or "手/油" for "0".
        if (power.equals("0")) {
            batteryDistance.setVisibility(View.GONE);
            if (transmission.equals("1")) carTypeText.setText("自/油");
            else if (transmission.equals("0")) carTypeText.setText("手/油");
        } else if (power.equals("1")) {
            carTypeText.setText("自/电");
            carTypeText.setVisibility(View.VISIBLE);
            if ("".equals(car.electricVolume) || car.electricVolume == null) {
                if ("".equals(car.electricPercent) || car.electricPercent == null) {
                    batteryDistance.setVisibility(View.GONE);
                } else {
                    if (car.electricPercent.contains("%")) {
                        batteryDistance.setText("电量" + car.electricPercent);
                    } else {
                        batteryDistance.setText("电量" + car.electricPercent + "%");
                    }
                }
            } else {
                batteryDistance.setText("续航" + car.electricVolume);
            }
        }
    }
}

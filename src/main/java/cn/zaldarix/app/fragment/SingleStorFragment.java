/*
 * Shows one car type offered at a store on the time-share map and opens the reservation car detail
 * when tapped. setStoreCar and setMapActivity must be called before the activity is created, since
 * onActivityCreated binds the views and reads storeCar at once. The click handler also reads the
 * map activity's rentType. Numeric codes from the car are parsed and range-checked before they
 * index StoreInMapBean's name arrays, so an unknown code blanks or hides its label instead of
 * indexing out of range.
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
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.bean.StoreInMapBean;
import cn.zaldarix.app.manager.BaseFragment;

import com.bumptech.glide.Glide;

import feezu.wcz_lib.util.StringUtils2;

/**
 * 分时地图页面站点单个车源信息展示
 */

public class SingleStorFragment extends BaseFragment {

    private RelativeLayout storeCarLayout;
    private ImageView carPic;
    private TextView batteryDistance;
    private TextView carName;
    private TextView companyName;
    private TextView stationName;
    private TextView priceText;
    private TextView hourDayText;
    private TextView licenceText;
    private TextView carTypeText;

    public DividTimeMapActivity2 mapActivity;
    public StoreInMapBean storeInfo;
    public StoreInMapBean.CarInStore storeCar;

    public void setStoreCar(StoreInMapBean.CarInStore storeCar) {
        this.storeCar = storeCar;
    }

    public void setStoreInfo(StoreInMapBean storeInfo) {
        this.storeInfo = storeInfo;
    }

    public void setMapActivity(DividTimeMapActivity2 mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_single_stor, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        bindData();
    }

    private void bindViews() {
        storeCarLayout = (RelativeLayout) getView().findViewById(R.id.prl_car_info);
        carPic = (ImageView) getView().findViewById(R.id.iv_car_pic);
        batteryDistance = (TextView) getView().findViewById(R.id.tv_battery_distance);
        carName = (TextView) getView().findViewById(R.id.tv_car_name);
        companyName = (TextView) getView().findViewById(R.id.tv_company_name);
        stationName = (TextView) getView().findViewById(R.id.tv_station_name);
        priceText = (TextView) getView().findViewById(R.id.tv_price);
        hourDayText = (TextView) getView().findViewById(R.id.tv_hour_day);
        licenceText = (TextView) getView().findViewById(R.id.tv_licence);
        carTypeText = (TextView) getView().findViewById(R.id.tv_car_type);
    }

    private void bindData() {
        storeCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The car type id is sent under the key "carId", and the rent type under the key
                // "type".
                bundle.putString("carId", storeCar.carTypeId);
                bundle.putString("type", mapActivity.rentType);
                mapActivity.openActivityWithBundle(ReserveCarDetailActivity.class, bundle);
            }
        });

        // A picture loads only when carTypePic is non-empty; car_default shows while it loads.
        if (!StringUtils2.isEmpty(storeCar.carTypePic)) {
            Glide.with(getActivity().getApplicationContext()).load(storeCar.carTypePic).centerCrop().placeholder(R.drawable.car_default).into(carPic);
        }
        carName.setText(storeCar.carTypeName);
        priceText.setText("¥" + storeCar.price);
        // Only values 2 to 6 index priceTypeName. For example, "3" gives "/" plus
        // priceTypeName[3]. A missing or out-of-range value clears the suffix.
        Integer priceType = StringUtils2.parseInteger(storeCar.priceType);
        if (null == priceType || priceType < 2 || priceType > 6) hourDayText.setText("");
        else hourDayText.setText("/" + StoreInMapBean.priceTypeName[priceType]);
        companyName.setText(storeCar.companyName);

        Integer transmission = StringUtils2.parseInteger(storeCar.transmission);//0手动1自动
        Integer power = StringUtils2.parseInteger(storeCar.power);//0燃油 1电动
        StringBuilder tv_licenceText = new StringBuilder();
        // Transmission and power must each be 0 or 1 to index their name arrays. For example, 1
        // and 0 give transmissionTypeName[1] + "/" + powerTypeName[0]. INVISIBLE hides the label
        // but keeps its space in the layout.
        if (null == transmission || transmission < 0 || transmission > 1 || null == power || power < 0 || power > 1) {
            licenceText.setVisibility(View.INVISIBLE);
        } else {
            tv_licenceText.append(StoreInMapBean.transmissionTypeName[transmission]).append("/")
                    .append(StoreInMapBean.powerTypeName[power]);
            licenceText.setVisibility(View.VISIBLE);
            licenceText.setText(tv_licenceText.toString());
        }

        stationName.setText(storeCar.storeName);
        // The carTypeText view shows the distance string.
        carTypeText.setText(storeCar.distance);
    }
}

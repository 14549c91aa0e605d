/*
 * Fetches a list of CarPositionBean entries for the current city's coordinates and shows them in a
 * vertical list. initViews first builds the toolbar, the loading dialog, the Gson instance and the
 * RecyclerView with its adapter, then calls loadCarPositions, which relies on all of them. The
 * JSON array in the response replaces the adapter's contents. Each of the four callbacks closes
 * the loading dialog, and tapping a row only toasts its index.
 */
package cn.zaldarix.app.activity.enterprise;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.adapter.PositionListAdapter;
import cn.zaldarix.app.bean.CarPositionBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.CookieCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakeCarPositionActivity extends BaseActivity {
    private Toolbar toolbar;
    private LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PositionListAdapter adapter;

    private Gson gson;
    private List<CarPositionBean> carPositions;

    @Override
    public void initViews() {
        setupViews();
        // Has to follow setupViews, because the request and its callback use loadingDialog, gson
        // and adapter, which are null until then.
        loadCarPositions();
    }

    private void setupViews() {
        toolbar = findView(R.id.toolbar);
        ToolbarHelper.setupToolbar(this, toolbar, R.string.take_car_title);
        loadingDialog = new LoadingDialog(this, "");

        recyclerView = findView(R.id.mrecycler);
        gson = new Gson();

        initRecyclerView();
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this) {
            // lay out extra items beyond the visible area
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Item clicks only report the tapped position, which counts from 0, so tapping the third
        // row toasts 2.
        adapter = new PositionListAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ToastUtil.show(getApplicationContext(), String.valueOf(position));
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadCarPositions() {
        showProgress("请稍后...");
        String url = ApiUrls.TAKE_CAR_POSITION_URL;
        Map<String, String> params = new HashMap<>();
        // Concatenating with the empty string turns each coordinate into the String the parameter
        // map needs. Both values are read from MyApplication.currentCity at the moment of the
        // call.
        params.put("latitude", "" + MyApplication.currentCity.latitude);
        params.put("longitude", "" + MyApplication.currentCity.longitude);
        NetHelper.send(this, url, params, new CookieCallback() {
            @Override
            public void onResponse(String result) {
                hideProgress();
                Logger2.log("TakeCarPositionActivity", result);
                if (result != null) {
                    // Gson gives null for an empty JSON body, so a null list is skipped below.
                    List<CarPositionBean> beanList = gson.fromJson(result, new TypeToken<ArrayList<CarPositionBean>>(){}.getType());
                    // Each response rebuilds the list: the adapter's own list is emptied and
                    // refilled from the parsed beans, so a repeated load replaces the rows rather
                    // than appending to them. When the parse result is null, the adapter ends up
                    // empty and notifyDataSetChanged redraws it that way.
                    carPositions = new ArrayList<>();
                    carPositions.clear();
                    adapter.getPositions().clear();
                    if (beanList != null)
                        carPositions.addAll(beanList);
                    adapter.getPositions().addAll(carPositions);
                    adapter.notifyDataSetChanged();
                }
            }

            // The other three callbacks only close the loading dialog, so a message or an error
            // leaves the list as it was.
            @Override
            public void onResponseWithCookie(String result, String cookie) {
                hideProgress();
            }

            @Override
            public void onMessage(String message) {
                hideProgress();
            }

            @Override
            public void onError(VolleyError error) {
                hideProgress();
            }
        });


    }

    /**
     * Sets the message first, then closes the dialog if it is open before showing it, so repeated
     * calls reuse the one dialog object.
     */
    private void showProgress(String text) {
        loadingDialog.setMessage(text);
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        loadingDialog.show();
    }

    /**
     * The null check lets any callback call this even if loadingDialog was never created.
     */
    private void hideProgress() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_car_position;
    }
}

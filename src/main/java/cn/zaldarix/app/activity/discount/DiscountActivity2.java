/*
 * Shows a refreshable list of meal packages fetched from the server, plus an optional tip banner,
 * and passes the chosen package on to DividTimeRentalActivity2. onCreate binds the views, reads
 * the stored charge type, builds the toolbar and RecyclerView, and requests the tip once. onResume
 * and pull-to-refresh both call loadMealList, which resets the layout, starts the spinner and
 * sends the request. Its callbacks either fill the adapter's list or replace the list area with a
 * warning panel, which offers a retry button for network-type error codes.
 */
package cn.zaldarix.app.activity.discount;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.adapter.MealAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.MealBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐
 */
public class DiscountActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_notice)
    TextView tv_notice;
    @Bind(R.id.tv_notice1)
    TextView tv_notice1;
    @Bind(R.id.ll_refresh_zone)
    LinearLayout ll_refresh_zone;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;
    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;
    @Bind(R.id.iv_warning_icon)
    ImageView iv_warning_icon;
    @Bind(R.id.ll_warning)
    LinearLayout ll_warning;
    @Bind(R.id.tv_warning_title)
    TextView tv_warning_title;
    @Bind(R.id.btn_warning_sure)
    Button btn_warning_sure;
    private LinearLayoutManager layoutManager;
    private MealAdapter mealAdapter;
    /**
     * Holds the last list parsed from the meal response. Item clicks index into it, so it has to
     * stay in step with the adapter's own copy.
     */
    private List<MealBean> meals;
    /**
     * Read once in onCreate and forwarded unchanged with every item click.
     */
    private String chargeType;

    @Override
    protected int getLayoutId() {
        // This layout must contain every id the ViewBinder looks up, or binding fails in onCreate.
        return R.layout.activity_discount2;
    }

    @Override
    public void initViews() {
        //do nothing
    }

    @Override
    public void widgetClick(View v) {
        //do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Order matters: chargeType must be read before a list item can be tapped, and the views
        // must be bound before setupMealList and loadNotice touch them.
        readChargeType();
        setupMealList();
        loadNotice();

    }

    /**
     * Requests the tip banner once per activity creation. The request sends no parameters.
     */
    private void loadNotice() {
        NetHelper.send(getApplicationContext(), ApiUrls.DISCOUNT_TIP_URL, null, new NoOpCallback() {
            @Override
            public void onResponse(String msg) {
                // Skips all view work once state exceeds 1. The other callbacks in this file use
                // the same guard.
                if (DiscountActivity2.this == null || state > 1) {
                    return;
                }

                if (!StringUtils2.isEmpty(msg)) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        String tipMsg = jsonObject.optString("tipMsg");
                        if (!StringUtils2.isEmpty(tipMsg)) {
                            String tips = "<font color='#333333'>温馨提示：</font>";
                            // For a tipMsg of a\r\nb, the result is the grey label followed by
                            // a<br>b, so Html.fromHtml renders the line break.
                            tipMsg = tips + tipMsg.replace("\r\n", "<br>");
                            tv_notice1.setVisibility(View.VISIBLE);
                            tv_notice1.setText(Html.fromHtml(tipMsg));
                            return;
                        }
                    } catch (JSONException e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        // A malformed body returns here without hiding the notice, so tv_notice1
                        // keeps the visibility the layout gave it.
                        return;
                    }
                }


                // Reached for an empty body, or for valid JSON whose tipMsg is missing or empty.
                tv_notice1.setVisibility(View.GONE);


            }

            @Override
            public void onResponseWithCookie(String code, String msg) {

                if (DiscountActivity2.this == null || state > 1) {
                    return;
                }

                // The code is not checked: any reply on this path hides the notice and toasts msg
                // when it is non-empty.
                tv_notice1.setVisibility(View.GONE);
                if (!StringUtils2.isEmpty(msg)) {
                    ToastUtil.show(getApplicationContext(), msg);
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate on first start and again on every return to this screen, so the list
        // is fetched each time it becomes visible.
        loadMealList();
    }

    /**
     * 读取订单类型
     */
    private void readChargeType() {
        // Falls back to "0" when the key has never been stored.
        chargeType = PrefUtil.getString(getApplicationContext(), "orderChargeType", "0");
    }

    private void setupMealList() {
        ToolbarHelper.setupToolbarWithCallback(DiscountActivity2.this, toolbar, R.string.discount, new ToolbarHelper.BackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });

        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);

        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Asks the layout manager to lay out items 400 pixels beyond the visible area.
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL); //list
        my_recycler.setLayoutManager(layoutManager);
        mealAdapter = new MealAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // The position is used as an index into meals. It matches the adapter row because
                // the adapter list is filled from meals on each non-empty response.
                bundle.putString("comboId",meals.get(position).campaginId);
                //orderChargeType
                bundle.putString("orderChargeType",chargeType);
                openActivityWithBundle(DividTimeRentalActivity2.class,bundle);

                // Closes this screen after starting the next one, so going back does not return
                // here.
                finish();
            }
        });
        my_recycler.setAdapter(mealAdapter);
    }

    private void loadMealList() {
        // Resets to the list view first, because an earlier empty or failed load may have left the
        // warning panel showing.
        ll_refresh_zone.setVisibility(View.VISIBLE);
        ll_warning.setVisibility(View.GONE);

        String url = ApiUrls.MEAL_LIST_URL;

        // The meal request sends an empty parameter map.
        HashMap<String, String> param = new HashMap<>();
        NoOpCallback mealCallback = new NoOpCallback() {
            @Override
            public void onResponse(String msg) {
                if (DiscountActivity2.this == null || state >= 2) {
                    return;
                }
                refresh.setRefreshing(false); //停止刷新
                Logger2.log("mealList", msg);
                Gson gson = new Gson();
                if (msg != null) {
                    // Expects a JSON array of MealBean objects. The parsed list replaces meals
                    // whether or not it is empty.
                    meals = gson.fromJson(msg, new TypeToken<ArrayList<MealBean>>() {
                    }.getType());

                    // A non-empty result replaces the adapter's contents in place. A null or empty
                    // result shows the no-packages warning without a button, and the adapter keeps
                    // whatever it held.
                    if (meals != null && meals.size() != 0) {
                        mealAdapter.getMeals().clear();
                        mealAdapter.getMeals().addAll(meals);
                        mealAdapter.notifyDataSetChanged();
                    } else {
                        ll_refresh_zone.setVisibility(View.GONE);
                        ll_warning.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("尚未有特惠套餐");
                        iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
                        btn_warning_sure.setVisibility(View.GONE);

                    }

                } else {
                    // A null body only shows a toast; the list and the panels stay as they were.
                    ToastUtil.show(DiscountActivity2.this, "data is null !");
                }
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                if (DiscountActivity2.this == null || state >= 2) {
                    return;
                }
                refresh.setRefreshing(false); //停止刷新

                // Only codes -1 to -5 switch to the network warning with a retry button. Any other
                // code just stops the spinner.
                if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code)
                        || "-5".equals(code) || "-4".equals(code)) {
                    ll_refresh_zone.setVisibility(View.GONE);
                    ll_warning.setVisibility(View.VISIBLE);
                    tv_warning_title.setText("艾玛，信号不好，上不了网了...");
                    iv_warning_icon.setImageResource(R.drawable.no_net_info);
                    btn_warning_sure.setVisibility(View.VISIBLE);
                    // Each failure installs a fresh listener that replaces the previous one.
                    // Retrying runs the full loadMealList again, including the layout reset.
                    btn_warning_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMealList();
                        }
                    });
                }
            }

            @Override
            public void onMessage(String msg) {
                if (DiscountActivity2.this == null || state >= 2) {
                    return;
                }
                // onMessage and onError only stop the spinner and leave the list and the panels
                // untouched.
                refresh.setRefreshing(false); //停止刷新

            }

            @Override
            public void onError(VolleyError error) {
                if (DiscountActivity2.this == null || state >= 2) {
                    return;
                }
                refresh.setRefreshing(false); //停止刷新
            }
        };


        // show the refresh indicator via the view's message queue
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        // Exactly one of the callbacks above is expected to clear the spinner that was started
        // just before.
        NetHelper.send(DiscountActivity2.this, url, param, mealCallback);
    }

    @Override
    public void onRefresh() {
        //重置数据
        List<MealBean> mms = mealAdapter.getMeals();
        // Clears the stale rows right away so the list is empty while the reload is in flight. The
        // redraw is skipped when nothing was shown.
        if (mms != null && !mms.isEmpty()) {
            mms.clear();
            mealAdapter.notifyDataSetChanged();
        }


        loadMealList();

    }

    @Override
    protected void onDestroy() {
        // Unbinds before the superclass teardown, which nulls every bound view field.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}

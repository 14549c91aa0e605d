/*
 * Shows one withdrawal trade as a four-row timeline. initViews binds the views, reads the tradeId
 * extra and sets up the toolbar. Each onResume posts tradeId to the trade detail endpoint, so the
 * screen refreshes every time it comes back to the foreground. The response is parsed into a
 * Ransom. Its status, 1 to 5, decides which dots, connector lines, titles and labels are
 * highlighted, which dates appear and which rows are removed. Errors and cookie responses are
 * ignored, leaving the screen as it was.
 */
package cn.zaldarix.app.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.Ransom;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zhy.android.percent.support.PercentLinearLayout;

import feezu.wcz_lib.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class BillDetailActivity extends BaseActivity {

    /**
     * Summary fields, filled from the response whatever the status.
     */
    private TextView amountText;
    private TextView tradeNameText;
    private TextView accountTypeText;
    private TextView accountText;
    private TextView remarkText;

    /**
     * Step labels, one for each of the four timeline rows.
     */
    private TextView step1Text;
    private TextView step2Text;
    private TextView step3Text;
    private TextView step4Text;

    /**
     * Dates or expected dates shown beside each row.
     */
    private TextView time1Text;
    private TextView time2Text;
    private TextView time3Text;
    private TextView time4Text;

    /**
     * Dots for rows 2 to 4, switched to point_select when that row is reached. Row 1 has no dot
     * field, so it keeps the image from the layout.
     */
    private ImageView point2Icon;
    private ImageView point3Icon;
    private ImageView point4Icon;

    /**
     * Connector lines between rows. They become selected as the flow advances and invisible where
     * it stops early.
     */
    private ImageView line2Icon;
    private ImageView line3Icon;

    /**
     * Extra text under row 3. It gets the trade number in statuses 2 and 4 and the server remark
     * in status 5, and is made visible only in statuses 2 and 4.
     */
    private TextView info3Text;

    /**
     * Rows 3 and 4, removed with GONE when the flow ends early.
     */
    private PercentLinearLayout layout3;
    private PercentLinearLayout layout4;

    private TextView title2Text;
    private TextView title3Text;
    private TextView title4Text;

    private Toolbar toolbar;

    /**
     * Read from the launching intent and sent with every load.
     */
    private String tradeId;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_withdraw_detail;
    }

    @Override
    public void initViews() {
        // Order matters: ToolbarHelper gets the toolbar field, which stays null until bindViews
        // has run.
        bindViews();
        initArgs();
        ToolbarHelper.setupToolbar(this, toolbar, R.string.title_avtivity_billDetail);
    }

    private void bindViews() {
        amountText = (TextView) findView(R.id.tv_amount);
        tradeNameText = (TextView) findView(R.id.tv_tradeName);
        accountTypeText = (TextView) findView(R.id.tv_accountType);
        accountText = (TextView) findView(R.id.tv_account);
        remarkText = (TextView) findView(R.id.tv_remark);

        time1Text = (TextView) findView(R.id.time1);
        time2Text = (TextView) findView(R.id.time2);
        time3Text = (TextView) findView(R.id.time3);
        time4Text = (TextView) findView(R.id.time4);

        step1Text = (TextView) findView(R.id.cl1);
        step2Text = (TextView) findView(R.id.cl2);
        step3Text = (TextView) findView(R.id.cl3);
        step4Text = (TextView) findView(R.id.cl4);

        point2Icon = (ImageView) findView(R.id.point2);
        point3Icon = (ImageView) findView(R.id.point3);
        point4Icon = (ImageView) findView(R.id.point4);

        layout3 = (PercentLinearLayout) findView(R.id.layout3);
        layout4 = (PercentLinearLayout) findView(R.id.layout4);

        line2Icon = (ImageView) findView(R.id.line2);
        line3Icon = (ImageView) findView(R.id.line3);

        info3Text = (TextView) findView(R.id.info3);

        title2Text = (TextView) findView(R.id.title2);
        title3Text = (TextView) findView(R.id.title3);
        title4Text = (TextView) findView(R.id.title4);

        toolbar = (Toolbar) findView(R.id.toolbar);
    }

    /**
     * No clicks are handled on this screen.
     */
    @Override
    public void widgetClick(View v) {

    }

    private void initArgs() {
        // Needs the intent to carry extras. getExtras() returns null otherwise and this line
        // throws. A missing key leaves tradeId null.
        tradeId = getIntent().getExtras().getString("tradeId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in initViews refreshes the detail each time the activity returns
        // to the foreground.
        loadDetail();
    }

    private void loadDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("tradeId", tradeId);
        NetHelper.send(this, ApiUrls.tradeDetailUrl, params, new NoOpCallback() {
            @Override
            public void onResponse(String json) {
                // The whole response body is parsed as one Ransom object.
                Ransom ransom = new Gson().fromJson(json, Ransom.class);
                // The amount is prefixed with the yuan sign, e.g. amount 50.00 shows as ¥50.00.
                amountText.setText("¥" + ransom.amount);
                tradeNameText.setText(ransom.tradeName);
                // Only accountType "1" gets a label, the Alipay name. Any other value leaves the
                // field empty.
                accountTypeText.setText(ransom.accountType.equalsIgnoreCase("1") ? "支付宝" : "");
                // The account is shown through maskString, not in full.
                accountText.setText(StringUtils2.maskString(ransom.account));

                String status = ransom.status;
                String tradeDate = ransom.tradeDate;
                String operationDate = ransom.operationDate;
                String realOperationDate = ransom.realOperationDate;
                // status must be a numeric string, or parseInt throws NumberFormatException. A
                // value outside 1 to 5 matches no case, and the timeline keeps the inflated
                // layout.
                switch (Integer.parseInt(status)) {
                    // Only row 1 shows a real date. Rows 2 to 4 show expected dates, and rows 3
                    // and 4 both use realOperationDate.
                    case 1://已申请
                        time1Text.setText(tradeDate);
                        step1Text.setText("已申请");

                        time2Text.setText("预计" + operationDate);
                        step2Text.setText("前完成");
                        time3Text.setText("预计" + realOperationDate);
                        step3Text.setText("前完成");
                        time4Text.setText("预计" + realOperationDate);
                        step4Text.setText("前完成");
                        remarkText.setText("退款申请已提交，审核通过后，将于" + realOperationDate + "之前到账");
                        break;
                    // Row 2 gets the selected dot and line and orange-red text. Rows 3 and 4 still
                    // show expected dates.
                    case 2://审核成功
                        point2Icon.setImageResource(R.drawable.point_select);
                        line2Icon.setImageResource(R.drawable.line_select);
                        time1Text.setText(tradeDate);
                        time2Text.setText(operationDate);
                        time2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        step2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        title2Text.setTextColor(getResources().getColor(R.color.color_orange_red));

                        step2Text.setText("已完成");
                        step1Text.setText("已完成");
                        time3Text.setText("预计" + realOperationDate);
                        step3Text.setText("前完成");
                        info3Text.setText("您可以凭借交易号" + ransom.tradeNumber + "致电支付宝客服95188查询到账情况");
                        info3Text.setVisibility(View.VISIBLE);
                        time4Text.setText("预计" + realOperationDate);
                        step4Text.setText("前完成");
                        remarkText.setText("审核已通过，支付平台处理后，将于" + realOperationDate + "之前到账");
                        break;
                    // The timeline shrinks to two rows: rows 3 and 4 are removed with GONE, line2
                    // is hidden, and row 2 is marked in orange-red with the failure label.
                    case 3://审核失败
                        time1Text.setText(ransom.operationDate);
                        step1Text.setText("已受理");
                        line2Icon.setVisibility(View.INVISIBLE);//线
                        time2Text.setText(ransom.operationDate);
                        step2Text.setText("审核不通过");
                        layout4.setVisibility(View.GONE);
                        layout3.setVisibility(View.GONE);
                        point2Icon.setImageResource(R.drawable.point_select);
                        line2Icon.setImageResource(R.drawable.line_select);
                        title2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        time2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        step2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        remarkText.setText("审核未通过");
                        break;
                    // Every row is complete: dots and lines from row 2 on are selected, and all
                    // titles, times and labels from row 2 on turn orange-red.
                    case 4://提现成功
                        title2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        title3Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        title4Text.setTextColor(getResources().getColor(R.color.color_orange_red));

                        point2Icon.setImageResource(R.drawable.point_select);
                        line2Icon.setImageResource(R.drawable.line_select);
                        point3Icon.setImageResource(R.drawable.point_select);
                        point4Icon.setImageResource(R.drawable.point_select);
                        line3Icon.setImageResource(R.drawable.line_select);
                        time1Text.setText(tradeDate);
                        time2Text.setText(operationDate);
                        time2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        step2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        time3Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        step3Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        time4Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        step4Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        info3Text.setText("您可以凭借交易号" + ransom.tradeNumber + "致电支付宝客服95188查询到账情况");
                        info3Text.setVisibility(View.VISIBLE);
                        step2Text.setText("已完成");
                        step1Text.setText("已完成");
                        time3Text.setText(realOperationDate);
                        step3Text.setText("已完成");
                        time4Text.setText(realOperationDate);
                        step4Text.setText("已完成");
                        // The amount here has no yuan sign, e.g. 50.00 appears just before the
                        // yuan text.
                        remarkText.setText("提现成功：" + ransom.amount + "元已成功退至您的支付宝账户，请注意查收。");
                        break;
                    // The timeline ends at row 3: row 3 shows the failure with realOperationDate,
                    // line3 is hidden and row 4 is removed. The server remark fills both the row 3
                    // info text and the bottom remark.
                    case 5://提现失败
                    {
                        point2Icon.setImageResource(R.drawable.point_select);
                        line2Icon.setImageResource(R.drawable.line_select);
                        time1Text.setText(tradeDate);
                        time2Text.setText(operationDate);
                        time2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        step2Text.setTextColor(getResources().getColor(R.color.color_orange_red));

                        step2Text.setText("已完成");
                        step1Text.setText("已完成");
                        title2Text.setTextColor(getResources().getColor(R.color.color_orange_red));
                        time3Text.setText(realOperationDate);
                        step3Text.setText("提现失败");

                        info3Text.setText(ransom.remark);
                        line3Icon.setVisibility(View.INVISIBLE);//线
                        layout4.setVisibility(View.GONE);
                        remarkText.setText(ransom.remark);
                    }
                    break;
                }
            }

            // Errors leave the screen unchanged, showing whatever the last successful load or the
            // layout set.
            @Override
            public void onError(VolleyError error) {
            }

            // This outcome leaves the screen unchanged.
            @Override
            public void onResponseWithCookie(String code, String msg) {
            }
        });

    }
}

/*
 * Shows one traffic violation record passed in as a serialized PeccancyBean and offers two
 * actions. The bt_yijiao button confirms the record through a dialog, posts it to SUBMIT_PECCANCY
 * and closes on success. The bt_qujiao button either points the user to customer service when the
 * violation carries points, or builds a DividOrderBean from the fine and opens
 * DividTimePayActivity to pay it. The "type" extra and the record's status decide whether the
 * confirm button is made visible.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.PeccancyBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.JsonUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/*
 * 违章详情
 */
public class ViolationDetailActivity extends BaseActivity {

    private Toolbar toolbar;
    private Button agreeButton;
    private Button cancelButton;
    private PeccancyBean peccancyBean;
    private TextView peccancyNoText;
    private TextView plateText;
    private TextView customerServiceText;
    private TextView fineText;
    private TextView scoreText;
    private TextView describeText;
    private TextView timeText;
    private TextView addressText;
    /**
     * Copied into the payment order as illegalRecordFromOrder.
     */
    private boolean fromOrder;
    /**
     * Defaults to 1 when absent; only type 1 lets the status make the confirm button visible.
     */
    int type;
    @Override
    public void widgetClick(View v) {
        int process;
        switch (v.getId()){
            case R.id.bt_yijiao:
                process = 1;
                handleAction(process);
                break;
            case R.id.bt_qujiao:
                process = 2;
                handleAction(process);
                break;
            case R.id.kefu:
                createInstance(WaitressActivity.class);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_violation_details;
    }

    @Override
    public void initViews() {
        // Runs first, since bindViews and fillViews dereference peccancyBean; the intent needs
        // extras holding "peccancyBean" or later field reads throw.
        readIntentArgs();
        bindViews();
        fillViews();
    }

    protected void readIntentArgs() {
        Bundle intent = getIntent().getExtras();
        peccancyBean = (PeccancyBean) intent.getSerializable("peccancyBean");
        fromOrder = intent.getBoolean("fromOrder",false);
        System.out.println(peccancyBean);
        type = intent.getInt("type",1);
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        agreeButton = (Button) findView(R.id.bt_yijiao);
        cancelButton = (Button) findView(R.id.bt_qujiao);
        peccancyNoText = (TextView) findView(R.id.tv_wzbh);
        plateText = (TextView) findView(R.id.tv_wzcl);
        customerServiceText = (TextView) findView(R.id.kefu);
        fineText = (TextView) findView(R.id.tv_fk);
        scoreText = (TextView) findView(R.id.tv_kf);
        describeText = (TextView) findView(R.id.tv_ms);
        timeText = (TextView) findView(R.id.tv_time);
        addressText = (TextView) findView(R.id.tv_address);

    }
    /*
    * 违章处理流程   1.确认后提交     2.有扣分时联系客服,否则去支付罚款
    * */
    private void handleAction(int process){
        switch (process){
            case 1:
                showConfirmDialog();
                break;
            case 2:
                // peccancyCore must be an integer string or parseInt throws. For example "3" opens
                // the contact dialog, while "0" goes straight to payment.
                if (Integer.parseInt(peccancyBean.peccancyCore) > 0) {
                    showContactDialog();
                } else {
                    Intent intent = new Intent();
                    DividOrderBean dividOrderBean = new DividOrderBean();
                    dividOrderBean.illegalRecordId = peccancyBean.peccancyId;
                    // The whole fine is both the amount due and the order amount.
                    dividOrderBean.needPay = peccancyBean.peccancyCost;
                    dividOrderBean.orderAmount = peccancyBean.peccancyCost;
                    dividOrderBean.orderId = peccancyBean.orderId;
                    // The violation code is used as the payment order number.
                    dividOrderBean.orderNumber = peccancyBean.peccancyCode;
                    dividOrderBean.illegalRecordFromOrder = fromOrder;
                    intent.putExtra("order", JsonUtil.toJson(dividOrderBean));
                    intent.setClass(this, DividTimePayActivity.class);
                    // Started with requestCode 1; the order travels as JSON under the "order"
                    // extra.
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    private void submitProcess(){
        Map<String,String> map = new HashMap<>();
        // The server gets the order id and the violation id, sent as "sorId".
        map.put("orderId",peccancyBean.orderId);
        map.put("sorId",peccancyBean.peccancyId);
        NetHelper.send(this, ApiUrls.SUBMIT_PECCANCY, map, new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                ViolationDetailActivity.this.finish();
            }

            @Override
            public void onResponseWithCookie(String code, String result) {
                if ("true".equalsIgnoreCase(result)) {
                    ViolationDetailActivity.this.finish();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    private void showConfirmDialog(){
        final CommonDialog dialog = new CommonDialog(ViolationDetailActivity.this,false);
        dialog.setTextsAndListeners(getString(R.string.notice),getString(R.string.click_confirm),getString(R.string.cancel1),getString(R.string.comfirm), new CommonDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                dialog.dismissDialog();
            }
        },new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                dialog.dismissDialog();
                // The result code is set before the request is sent, so the caller sees 1 whenever
                // this screen finishes, including on the plain onResponse path.
                setResult(1);
                submitProcess();
            }
        });
        // Shown only while the inherited state field is 0; otherwise the dialog is built and never
        // displayed.
        if (state == 0) {
            dialog.showTipsDialog();
        }
    }
    private void showContactDialog() {
        final CommonDialog noticeDialog = new CommonDialog(ViolationDetailActivity.this, false);
        noticeDialog.setTextsAndListeners(null, getString(R.string.have_illegal_pen), getString(R.string.contact_with_waitress), getString(R.string.comfirm), new CommonDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // The left button leads to customer service rather than cancelling.
                createInstance(WaitressActivity.class);
                noticeDialog.dismissDialog();
            }
        }, new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                noticeDialog.dismissDialog();
            }
        });
        // Same state gate as the confirm dialog.
        if (state == 0) {
            noticeDialog.showTipsDialog();
        }
    }

    private void fillViews() {

        ToolbarHelper.setupToolbar(this,toolbar,R.string.title_violationDetail_activity);
        customerServiceText.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Each label is built by joining a string resource with the raw bean field.
        peccancyNoText.setText(getString(R.string.illegal_num)+peccancyBean.peccancyCode);
        plateText.setText(getString(R.string.illegal_car)+peccancyBean.plates);
        fineText.setText("¥"+peccancyBean.peccancyCost);
        scoreText.setText(peccancyBean.peccancyCore+getString(R.string.fen));
        describeText.setText(peccancyBean.peccancyDescribe);

        // The time is parsed in the short pattern, then shown with the year, month and day plus
        // the EEEE weekday name.
        Date date = DateUtils.parse(peccancyBean.peccancyTime, "yyyy-MM-dd HH:mm");
        timeText.setText(DateUtils.format(date,"yyyy年MM月dd日 EEEE HH:mm"));
        addressText.setText(peccancyBean.peccancyPlace);

        // status must be an integer string, or parseInt throws here.
        Integer status = Integer.parseInt(peccancyBean.status);
        // For type 1, statuses 0 and 2 make the confirm button visible, while 1 or any other value
        // leaves it as the layout has it; this code never changes the cancel button's visibility.
        if(type == 1){
            switch (status){
                case 0:
                    agreeButton.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    break;
                case 2:
                    agreeButton.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }
}

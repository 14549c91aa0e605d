/*
 * Shows one invoice record passed in through the launching intent. onCreate binds the views, reads
 * the record, then writes each non-empty field into its text view. Empty fields keep the layout's
 * text, and an empty taxpayer number hides that whole row.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.InvoiceHistoryBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.StringUtils2;

public class InvoiceDetailActivity extends BaseActivity {

	@Bind(R.id.toolbar) Toolbar toolbar;
	@Bind(R.id.tv_invoice_header) TextView tv_invoice_header;//发票抬头 
	@Bind(R.id.tv_texpayernum) TextView tv_texpayernum;//纳税人识别号 
	@Bind(R.id.tv_start_time) TextView tv_start_time;//申请日期 
	@Bind(R.id.tv_emil) TextView tv_emil;//邮寄地址 
	@Bind(R.id.tv_email) TextView tv_email;//发票电子邮箱 
	@Bind(R.id.tv_logistic_com) TextView tv_logistic_com;//物流公司
	@Bind(R.id.tv_logistic_num) TextView tv_logistic_num;//物流单号 
	@Bind(R.id.ll_payer)  LinearLayout ll_payer;
	private InvoiceHistoryBean invoice;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_invoice_detail;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound before loadInvoice and showInvoice run, since showInvoice writes into
		// them.
		ButterKnife.bind(this);
		loadInvoice();
		showInvoice();
	}
	//get传递过来的数据
	private void loadInvoice(){
		// Requires the intent to carry extras. The "bean" entry must be an InvoiceHistoryBean or
		// absent; if absent, invoice stays null.
		invoice = (InvoiceHistoryBean) getIntent().getExtras().getSerializable("bean");
	}
	private void showInvoice(){
		// The toolbar is set up even when no invoice was passed; with a null invoice every other
		// view keeps its layout text.
		ToolbarHelper.setupToolbar(this, toolbar, R.string.invoice_detail);
		if(invoice!=null){
			if(!StringUtils2.isEmpty(invoice.invoiceTitle)){
				tv_invoice_header.setText(invoice.invoiceTitle);
			}
			if(!StringUtils2.isEmpty(invoice.invoiceTaxpayerNo)){
				tv_texpayernum.setText(invoice.invoiceTaxpayerNo);
			}
			else{
				// Only the taxpayer number hides its row through ll_payer; other empty fields
				// leave their views visible.
				ll_payer.setVisibility(View.GONE);
			}
			if(!StringUtils2.isEmpty(invoice.createTime)){
				tv_start_time.setText(invoice.createTime);
			}
			if(!StringUtils2.isEmpty(invoice.mailAddress)){
				tv_emil.setText(invoice.mailAddress);
			}
			if(!StringUtils2.isEmpty(invoice.logisticsCompany)){
				tv_logistic_com.setText(invoice.logisticsCompany);
			}
			if(!StringUtils2.isEmpty(invoice.logisticsNo)){
				tv_logistic_num.setText(invoice.logisticsNo);
			}
			if(!StringUtils2.isEmpty(invoice.email)){
				tv_email.setText(invoice.email);
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Unbinding releases the nine view fields before the base class destroys the activity.
		ButterKnife.unbind(this);
		super.onDestroy();
	}
	@Override
	public void widgetClick(View v) {
	
	}
	@Override
	public void initViews() {
	
	}
}

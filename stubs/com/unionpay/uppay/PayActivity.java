// Stand-in for the UnionPay SDK's payment page PayActivity (billing; not rebuilt): closes at once with pay_result "cancel", or "success" when a test set a paid answer.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", getIntent().getBooleanExtra("paid", false) ? "success" : "cancel");
        setResult(RESULT_OK, data);
        finish();
    }
}

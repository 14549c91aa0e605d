/*
 * Hosts a barcode scanner screen with two tabs: one decodes through the camera and one lets the
 * user type the code by hand. onCreate sets the layout, binds views, pads for a translucent status
 * bar and then starts a CaptureManager on the DecoratedBarcodeView. The activity lifecycle calls
 * are forwarded to that manager afterwards. Tab clicks swap icons, text colours and visibility
 * according to currentTab. The torch checkbox and the scanner's torch callbacks keep each other in
 * step. A typed code goes back to the caller in the scanResult extra with result code 233.
 */
package cn.zaldarix.app.activity.qrcode;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.DeviceUtil;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

public class CustomScanAct extends BaseActivity implements CompoundButton.OnCheckedChangeListener, DecoratedBarcodeView.TorchListener {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.v_status_bar)
    View v_status_bar;
    @Bind(R.id.cb_light)
    CheckBox cb_light;
    @Bind(R.id.tv_scan_code)
    TextView tv_scan_code;
    @Bind(R.id.tv_input_code)
    TextView tv_input_code;
    @Bind(R.id.tv_notice4scan)//扫描界面提示
            TextView tv_notice4scan;
    @Bind(R.id.tv_title4scan)//扫描界面提示
            TextView tv_title4scan;
    @Bind(R.id.rl_border)//扫描栏框
            RelativeLayout rl_border;
    @Bind(R.id.ll_border)//扫描栏框
            LinearLayout ll_border;
    @Bind(R.id.iv_back)//返回
            ImageView iv_back;
    @Bind(R.id.dbv_custom)
    DecoratedBarcodeView mDBV;

    @Bind(R.id.et_inputcode)
    EditText et_inputcode;
    @Bind(R.id.ll_input_area)
    LinearLayout ll_input_area;
    @Bind(R.id.tv_commit)
    TextView tv_commit;

    private CaptureManager captureManager;

    /**
     * Selected tab: 0 is camera scanning and 1 is manual input. It starts at 0, so clicking the
     * scan tab first leaves the icons as they are.
     */
    private int currentTab = 0;
    /**
     * Pixel height of the status bar, read only when translucent status is supported. Otherwise it
     * stays 0 and the spacer view keeps its layout height.
     */
    private int statusBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_customscan);
        ButterKnife.bind(this);
        if (DeviceUtil.isTranslucentStatusSupported()) {
            AppUtils.setTranslucentStatus(this);
            // The spacer view gets the status bar's height so the content below it is not drawn
            // under the translucent bar. The cast assumes v_status_bar sits inside a LinearLayout
            // and throws ClassCastException otherwise.
            statusBarHeight = getSystemBarHeight(0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_status_bar.getLayoutParams();
            layoutParams.height = statusBarHeight;
            v_status_bar.setLayoutParams(layoutParams);
        }
        // Views must be bound before initCapture, which uses mDBV and the other bound fields.
        initCapture(savedInstanceState);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // The show call runs before currentTab changes, so its guard compares against the tab
            // that was selected. For example, going from input (1) to scan, showScanTab sees 1 and
            // swaps the icons, and only then does currentTab become 0.
            case R.id.tv_scan_code:
                showScanTab();
                currentTab = 0;
                updateTabViews();
                break;
            case R.id.tv_input_code:
                showInputTab();
                currentTab = 1;
                updateTabViews();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                submitInputCode();
                break;
        }
    }

    /**
     * An empty field shows a toast and keeps the screen open. Otherwise the text goes into the
     * scanResult extra, result code 233 is set and the activity finishes, so the caller receives
     * the code as an activity result.
     */
    private void submitInputCode() {
        String code = et_inputcode.getText().toString();
        if (StringUtils2.isEmpty(code)) {
            ToastUtil.show(CustomScanAct.this, getResources().getString(R.string.empty_notice));
            return;
        }
        Intent intent = new Intent(CustomScanAct.this, VehicleControlActivity2.class);
        intent.putExtra("scanResult", et_inputcode.getText().toString());
        CustomScanAct.this.setResult(233, intent);
        finish();
    }

    private void initCapture(Bundle savedInstanceState) {
        mDBV.setTorchListener(this);
        // The CaptureManager is built with the same view that got the torch listener, so its torch
        // callbacks reach onTorchOn() and onTorchOff().
        captureManager = new CaptureManager(this, mDBV);
        // Reads scan settings from the launching intent and any saved state. decode then starts
        // decoding through the same view; the decoded result is handled by CaptureManager, not by
        // this class.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();

        cb_light.setOnCheckedChangeListener(this);
        // These four views use this activity as their click listener, and their ids are exactly
        // the cases handled in widgetClick.
        tv_scan_code.setOnClickListener(this);
        tv_input_code.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_light:
                // Turning the torch on makes the scanner call onTorchOn, which calls
                // setChecked(true). The box is already checked, so no second onCheckedChanged
                // fires and the loop ends.
                if (isChecked) {
                    mDBV.setTorchOn();
                    // The green text marks the flash as on and white marks it as off; onTorchOn() and onTorchOff()
                    // set the same two colours.
                    cb_light.setTextColor(Color.parseColor("#8fbe3d"));
                } else {
                    mDBV.setTorchOff();
                    cb_light.setTextColor(Color.parseColor("#ffffff"));
                }
                break;
        }
    }

    private void showScanTab() {
        // The scan tab is already selected, so the icons are left as they are.
        if (currentTab == 0) {
            return;
        }
        //改变底部icon变绿不变绿
        setTabIcons(R.drawable.scan_checked, R.drawable.input_unchecked);


    }

    /**
     * Last icons loaded by setTabIcons; both are replaced on every tab change.
     */
    private Drawable scanIcon = null;
    private Drawable inputIcon = null;

    private void showInputTab() {
        if (currentTab == 1) {
            return;
        }
        //改变底部icon变绿不变绿
        setTabIcons(R.drawable.scan_unchecked, R.drawable.input_checked);
    }

    private void updateTabViews() {
        switch (currentTab) {
            case 0:
                tv_notice4scan.setVisibility(View.VISIBLE);
                rl_border.setVisibility(View.VISIBLE);
                ll_border.setBackgroundResource(R.color.transparent);
                tv_title4scan.setText(R.string.scancode);
                ll_input_area.setVisibility(View.GONE);
                tv_scan_code.setTextColor(Color.parseColor("#8fbe3d"));
                tv_input_code.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                tv_notice4scan.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the border's space, so the rest of the layout
                // does not move when switching tabs.
                rl_border.setVisibility(View.INVISIBLE);
                ll_border.setBackgroundResource(R.color.scan_bg);
                tv_title4scan.setText(R.string.inputcode);
                ll_input_area.setVisibility(View.VISIBLE);
                tv_scan_code.setTextColor(Color.parseColor("#FFFFFF"));
                tv_input_code.setTextColor(Color.parseColor("#8fbe3d"));
                break;
        }
    }

    /**
     * setCompoundDrawables uses the bounds already set on each drawable, so bounds are set first.
     * Both icons take the scan icon's minimum size; for example, a 48×48 scan icon makes both
     * 48×48. They are placed above the text of each tab.
     */
    private void setTabIcons(int scan, int input) {
        scanIcon = null;
        scanIcon = getResources().getDrawable(scan);
        scanIcon.setBounds(0, 0, scanIcon.getMinimumWidth(), scanIcon.getMinimumHeight());
        inputIcon = null;
        inputIcon = getResources().getDrawable(input);
        inputIcon.setBounds(0, 0, scanIcon.getMinimumWidth(), scanIcon.getMinimumHeight());

        tv_scan_code.setCompoundDrawables(null, scanIcon, null, null);
        tv_input_code.setCompoundDrawables(null, inputIcon, null, null);
    }


    /**
     * sysType 0 reads the platform status_bar_height dimension and 1 reads navigation_bar_height.
     * Any other value, or a name the platform does not define, leaves the id at 0, and
     * getDimensionPixelSize then throws Resources.NotFoundException.
     */
    public int getSystemBarHeight(int sysType) {
        //获取系统状态栏信息
        Resources resources = this.getResources();
        int resourceId = 0;
        if (sysType == 0) {
            //获得状态栏高度ID
            resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        } else if (sysType == 1) {
            resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        }

        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    @Override
    public void onTorchOn() {
        // Also reached when the scanner turns the torch on by itself. setChecked(true) then fires
        // onCheckedChanged, whose setTorchOn call comes back here with the box already checked, so
        // it stops.
        cb_light.setChecked(true);
        cb_light.setTextColor(Color.parseColor("#8fbe3d"));
    }

    @Override
    public void onTorchOff() {
        cb_light.setChecked(false);
        cb_light.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view sees each key first; only keys it does not consume reach the activity's
        // default handling.
        return mDBV.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The capture manager follows the activity lifecycle, so camera scanning stops while the
        // activity is paused and resumes in onResume.
        captureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onDestroy() {
        // unbind nulls the view fields first. captureManager.onDestroy afterwards does not depend
        // on them, since the manager was given the scanner view when it was built.
        ButterKnife.unbind(this);
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public void initViews() {

    }
}

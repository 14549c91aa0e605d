/*
 * Runs the identity verification screen, with three panes (in_id, in_license, in_othercards) and a
 * tab header picked by otherPicType: "0" means ID card plus licence, "1" and "2" add a third card
 * photo. Intent extras set fromRegister, otherPicType and, for returning users, earlier image URLs
 * and per-image statuses, which applyIdStatus and applyLicenseStatus turn into a resume step.
 * Scanner and camera results set the ready flags, fill the fields and previews, and shrink the
 * saved photos. The upload methods check the shared fields, post the files through NetHelper and
 * finish on success.
 */
package cn.zaldarix.app.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ApiCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.PickerView;

import com.android.volley.VolleyError;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.kernal.passportreader.sdk.CameraActivity;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.DimenUtils;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 身份认证页面
 * 1. 身份证扫描
 * 2. 驾驶证拍照
 * 3. 其它证件(工作证/他证)拍照
 */
public class IDRegisterActivity extends BaseActivity {


    //id和license扫描之后的回调的请求码
    private int REQUEST_ID_CARD = 119;
    /**
     * Request codes matched in onActivityResult. The three values must stay distinct. The ID
     * scanner reports success with resultCode 1, while both camera requests expect RESULT_OK.
     */
    private int REQUEST_LICENSE = 120;
    private int REQUEST_OTHER_CARDS = 233;

    //身份证已扫描
    private boolean idPicReady = false;

    //驾驶证已拍摄
    private boolean licensePicReady = false;

    //拍摄了其它证件
    private boolean otherPicReady = false;

    //身份证图片本地路径
    private String idPicPath = "";

    //根据身份证扫描得到的中文名字,但要UTF-8编码,才能正确显示
    private String userNameEncoded = "";

    //男是1,女是0
    private String sex = "0";

    //根据身份证扫描得到的地址
    private String address = "";

    //身份证上的出生年月日
    private String birthday = "";

    // 身份证上的民族值
    private String ethnic = "";

    // 公司名称
    private String companyName = "";

    // 部门名称
    private String deptName = "";

    /**
     * Read from the "isComefromRegist" extra, defaulting to true. When true, back and toolbar back
     * show giveUpDialog and the ignore link stays visible. When false, back just finishes, and
     * earlier images and statuses are restored.
     */
    private boolean fromRegister;

    /**
     * Read from the "otherPicType" extra, defaulting to "0". "1" and "2" choose the third-card
     * flow. "1" uploads the photo as "mavenPic" and "2" as "othersPicture", and only "2" adds the
     * company and department query parameters.
     */
    private String otherPicType;//其它证件类型

    /**
     * The four URLs are filled only when fromRegister is false, and only the URL matching
     * otherPicType is read. loadPreviewImages skips any that are null or empty.
     */
    private String idPicUrl;
    private String dcPicUrl;
    private String workPicUrl;
    private String workPicBeiqiUrl;
    /**
     * Status strings compared only with "1" and "2" in applyIdStatus and applyLicenseStatus. In
     * the steps they drive, "2" gets the id_wrong drawable and that pane is opened for a new
     * upload.
     */
    private String idPicStatus;
    private String dcPicStatus;
    private String workPicStatus;
    private String workPicBeiqiStatus;
    /**
     * Defaults to "". Only "1" and "4" change the restored screen, and "4" also stops the back and
     * next helpers from changing the progress icons.
     */
    private String userStatus;

    /**
     * Built in setupGiveUpDialog from setupViews, so it exists before either back path can call
     * showTipsDialog.
     */
    private CommonDialog giveUpDialog;

    private String placeholderText = "";

    //驾照要传给服务器的驾照类型的值
    private String driveType = "1";

    /**
     * Set only by the date picker, as "yyyy-MM-dd". Both upload methods reject it when empty, not
     * a strict date, or earlier than today.
     */
    private String licenseExpiry = "";

    /**
     * Holds the directory first, then the full file path once openOtherCardsCamera appends the
     * fixed file name.
     */
    private String otherPicPath = "";

    /**
     * true : 驾驶证页面显示提交按钮
     */
    private boolean licenseStepDone = false;

    /**
     * true : 其它证件页面显示提交按钮
     */
    private boolean otherCardsStepDone = false;

    /**
     * The order defines the code sent as driveType: position plus one, so "C1" sends "1" and "B2"
     * sends "7". isLicenseTypeValid also checks the shown label against this array.
     */
    private String[] licenseTypes = {"C1", "C2", "A1", "A2", "A3", "B1", "B2"};
    /**
     * Created on the first picker build and handed to PickerView.setData. Since the dialog is
     * cached, it is filled only once.
     */
    private List<String> licenseTypeList = null;
    /**
     * Reset to "C1" on every picker open and updated by the picker's onSelect, so confirming
     * without moving the picker keeps "C1".
     */
    private String selectedLicenseType = "C1";
    /**
     * Built lazily on the first showLicenseTypePicker call and reused by later calls, which only
     * call show on it.
     */
    private Dialog licenseTypeDialog = null;

    /**
     * Fields filled by the generated view binder during ButterKnife.bind. They are package-private
     * so the binder can assign them, and they must not be read before onCreate binds them.
     */
    @Bind(R.id.et_bumen_name)
    EditText et_bumen_name;
    @Bind(R.id.btn_othercards_back)
    Button btn_othercards_back;
    @Bind(R.id.in_othercards)
    LinearLayout in_othercards;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_ignore)
    TextView tv_ignore;
    @Bind(R.id.et_danwei_name)
    EditText et_danwei_name;
    @Bind(R.id.tv_license_model)
    TextView tv_license_model;
    @Bind(R.id.tv_license_data)
    TextView tv_license_data;
    @Bind(R.id.tv_idcard_show_example)
    TextView tv_idcard_show_example;
    @Bind(R.id.rl_license_touch1)
    RelativeLayout rl_license_touch1;
    @Bind(R.id.rl_license_touch2)
    RelativeLayout rl_license_touch2;
    @Bind(R.id.tv_license_show_example)
    TextView tv_license_show_example;
    @Bind(R.id.rl_3)
    RelativeLayout rl_3;
    @Bind(R.id.rl_4)
    RelativeLayout rl_4;
    @Bind(R.id.in_id)
    LinearLayout in_id;
    @Bind(R.id.in_license)
    LinearLayout in_license;
    @Bind(R.id.ll_idcard_area1)
    LinearLayout ll_idcard_area1;
    @Bind(R.id.ll_idcard_area2)
    LinearLayout ll_idcard_area2;
    @Bind(R.id.et_idcard_name)
    EditText et_idcard_name;
    @Bind(R.id.et_idcard_number)
    EditText et_idcard_number;
    @Bind(R.id.iv_progress3_1)
    ImageView iv_progress3_1;
    @Bind(R.id.btn_idcard_next)
    Button btn_idcard_next;
    @Bind(R.id.iv_idcard_re)
    ImageView iv_idcard_re;
    @Bind(R.id.iv_progress3_2)
    ImageView iv_progress3_2;
    @Bind(R.id.iv_tri3_1)
    ImageView iv_tri3_1;
    @Bind(R.id.iv_tri3_2)
    ImageView iv_tri3_2;
    @Bind(R.id.iv_tri4_1)
    ImageView iv_tri4_1;
    @Bind(R.id.iv_tri4_2)
    ImageView iv_tri4_2;
    @Bind(R.id.iv_tri4_3)
    ImageView iv_tri4_3;
    @Bind(R.id.btn_license_back)
    Button btn_license_back;
    @Bind(R.id.btn_license_next)
    Button btn_license_next;
    @Bind(R.id.ll_license_area1)
    LinearLayout ll_license_area1;
    @Bind(R.id.ll_license_area2)
    LinearLayout ll_license_area2;
    @Bind(R.id.iv_license_re)
    ImageView iv_license_re;
    @Bind(R.id.iv_idcard_re_button)
    ImageView iv_idcard_re_button;
    @Bind(R.id.iv_license_re_button)
    ImageView iv_license_re_button;
    @Bind(R.id.btn_license_submit)
    Button btn_license_submit;
    @Bind(R.id.iv_progress4_1)
    ImageView iv_progress4_1;
    @Bind(R.id.iv_progress4_2)
    ImageView iv_progress4_2;
    @Bind(R.id.iv_progress4_3)
    ImageView iv_progress4_3;
    @Bind(R.id.tv_othercards_show_example)
    TextView tv_othercards_show_example;
    @Bind(R.id.ll_othercards_area1)
    LinearLayout ll_othercards_area1;
    @Bind(R.id.ll_othercards_area2)
    LinearLayout ll_othercards_area2;
    @Bind(R.id.iv_othercards_re)
    ImageView iv_othercards_re;
    @Bind(R.id.iv_othercards_re_button)
    ImageView iv_othercards_re_button;
    @Bind(R.id.btn_othercards_next)
    Button btn_othercards_next;
    @Bind(R.id.ll_input)
    LinearLayout ll_input;
    @Bind(R.id.ll_license_back_next_area)
    LinearLayout ll_license_back_next_area;
    @Bind(R.id.ll_othercards_back_submit_area)
    LinearLayout ll_othercards_back_submit_area;
    @Bind(R.id.btn_othercards_submit)
    Button btn_othercards_submit;
    @Bind(R.id.tv_name_type)
    TextView tv_name_type;
    @Bind(R.id.ll_input1)
    LinearLayout ll_input1;
    @Bind(R.id.ll_input2)
    LinearLayout ll_input2;

    //预览图片的缩放比例
    private int sampleSize = 16;

    /**
     * Created lazily in showDatePicker and reused by its result handler. The upload methods build
     * their own format instead.
     */
    private SimpleDateFormat dateFormat = null;

    private String licenseDateText = "";
    /**
     * Keeps its previous value if a later picker result fails to parse, so the shown text falls
     * back to the previous choice.
     */
    private Date selectedDate = null;

    // 其它证件的说明文字
    private String otherPicDesc = "";

    /**
     * The first and second fields are flags, "0" or "1", read from the extras. A "1" shows that
     * input row with the matching Content text as its hint, and makes that row required when the
     * third card is uploaded.
     */
    private String otherPicFirst = "";
    private String otherPicFirstContent = "";

    private String otherPicSecond = "";
    private String otherPicSecondContent = "";


    /**
     * bind runs before loadIntentExtras because that method already writes to bound views such as
     * tv_othercards_show_example and ll_input1. If any bound id is missing from the layout, the
     * activity fails here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        loadIntentExtras();
        setupViews();
    }

    /**
     * Returns early on a missing intent or extras bundle, leaving every field at its initial
     * value. Otherwise it fills the mode fields first, then the restore data, then the third-card
     * setup.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // Defaults when the extra is absent: from register, type "0", and an empty user status.
        fromRegister = bundle.getBoolean("isComefromRegist", true);
        otherPicType = bundle.getString("otherPicType", "0");
        userStatus = bundle.getString("userStatus", "");

        if (!fromRegister) {//不是从注册页来
            idPicUrl = bundle.getString("url_idpic");
            dcPicUrl = bundle.getString("url_dcpic");
            idPicStatus = bundle.getString("status_idpic");
            dcPicStatus = bundle.getString("status_dcpic");
            // Only one of the two third-card URL and status pairs is loaded, matching
            // otherPicType. The other pair stays null, which the null checks in applyLicenseStatus
            // rely on.
            if (otherPicType.equals("1")) {//工作证
                workPicUrl = bundle.getString("url_workpic");
                workPicStatus = bundle.getString("status_workpic");
            } else if (otherPicType.equals("2")) {//他证
                workPicBeiqiUrl = bundle.getString("url_workpic_beiqi");
                workPicBeiqiStatus = bundle.getString("status_workpic_beiqi");
            }
        }

        // Third-card description and input rows apply only to types other than "0". The keys
        // "otherPicFist" and "otherPicFistContent" are read exactly as spelled.
        if (!otherPicType.equals("0")) {
            otherPicDesc = bundle.getString("otherPicDesc", "");
            otherPicFirst = bundle.getString("otherPicFist", "0");
            otherPicFirstContent = bundle.getString("otherPicFistContent", "");
            otherPicSecond = bundle.getString("otherPicSecond", "0");
            otherPicSecondContent = bundle.getString("otherPicSecondContent", "");

            tv_othercards_show_example.setText(otherPicDesc);

            // Flag pair to rows: "1"/"0" shows only ll_input1, "0"/"1" shows only ll_input2,
            // "1"/"1" shows both, and "0"/"0" hides the whole ll_input. Any other value, such as
            // "2", leaves the layout's own visibility as it is.
            if (!otherPicFirst.equals("0") || !otherPicSecond.equals("0")) {
                if (otherPicFirst.equals("1") && otherPicSecond.equals("0")) {
                    ll_input1.setVisibility(View.VISIBLE);
                    ll_input2.setVisibility(View.GONE);
                    et_danwei_name.setHint(otherPicFirstContent);
                } else if (otherPicFirst.equals("0") && otherPicSecond.equals("1")) {
                    ll_input1.setVisibility(View.GONE);
                    ll_input2.setVisibility(View.VISIBLE);
                    et_bumen_name.setHint(otherPicSecondContent);
                } else if (otherPicFirst.equals("1") && otherPicSecond.equals("1")) {
                    ll_input1.setVisibility(View.VISIBLE);
                    ll_input2.setVisibility(View.VISIBLE);
                    et_danwei_name.setHint(otherPicFirstContent);
                    et_bumen_name.setHint(otherPicSecondContent);
                }
            } else {
                ll_input.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets up the toolbar back action, the dialog, the input limits and the click listeners, then
     * chooses the tab and the first visible pane from fromRegister and otherPicType.
     */
    private void setupViews() {
        // Toolbar back follows the same rule as onBackPressed: confirm first when coming from
        // register, otherwise just finish.
        ToolbarHelper.setupToolbarWithCallback(this,toolbar, R.string.title_authenticate, new ToolbarHelper.BackListener() {
            @Override
            public void onBack() {
                if (fromRegister) {
                    giveUpDialog.showTipsDialog();
                } else {
                    finish();
                }
            }
        });
        setupGiveUpDialog();

        setupInputFilters();

        // The activity itself is the listener, and each of these ids has a case in widgetClick's
        // switch. A later setOnClickListener in the step methods replaces this for that view, and
        // widgetClick then no longer sees its clicks.
        tv_idcard_show_example.setOnClickListener(this);
        btn_idcard_next.setOnClickListener(this);
        tv_license_show_example.setOnClickListener(this);
        btn_license_back.setOnClickListener(this);
        btn_license_next.setOnClickListener(this);
        iv_idcard_re_button.setOnClickListener(this);
        iv_license_re_button.setOnClickListener(this);
        btn_license_submit.setOnClickListener(this);
        btn_othercards_back.setOnClickListener(this);
        tv_othercards_show_example.setOnClickListener(this);
        iv_othercards_re_button.setOnClickListener(this);
        btn_othercards_next.setOnClickListener(this);
        tv_ignore.setOnClickListener(this);
        rl_license_touch1.setOnClickListener(this);
        rl_license_touch2.setOnClickListener(this);

        // Returning users get no ignore link, see their previous images, and open at the step
        // chosen from the statuses.
        if (!fromRegister) {//不是从注册界面来到这里的
            tv_ignore.setVisibility(View.GONE);//就不显示 暂不认证
            loadPreviewImages();
            if (otherPicType.equals("0")) {
                //只审核身份证
                toggleTabs(true);
                applyIdStatus();
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                toggleTabs(false);
                applyLicenseStatus();
            }
        } else {//是从注册主界面过来的
            // A new user from registration starts on the ID pane. For types "1" and "2" the
            // licence button is relabelled as a next step, since a third pane follows.
            if (otherPicType.equals("0")) {//是只走身份证的逻辑
                toggleTabs(true);//选中第0个tab
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {//走驾照和其它证件的逻辑
                toggleTabs(false);//选中第1个tab
                btn_license_next.setText("下一步");
            }
            in_id.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Names and the two third-card inputs are limited to 25 characters, and the ID number to 18.
     * The same filter array is shared by all three name-style inputs.
     */
    private void setupInputFilters() {
        InputFilter[] nameFilters = StringUtils2.lengthFilters(25);
        InputFilter[] idNumberFilters = StringUtils2.lengthFilters(18);
        et_idcard_name.setFilters(nameFilters);
        et_idcard_number.setFilters(idNumberFilters);
        et_danwei_name.setFilters(nameFilters);
        et_bumen_name.setFilters(nameFilters);
    }

    /**
     * Left button: give up and open HomeActivity through openActivityClearTop. Right button: only
     * dismiss and stay. The tip text is indented with four tab characters.
     */
    private void setupGiveUpDialog() {
        View tipsView = View.inflate(this, R.layout.dialog_common_tips, null);
        TextView content = (TextView) tipsView.findViewById(R.id.tv_content_tips);
        content.setText("\t\t\t\t" + getString(R.string.give_up_sure));

        giveUpDialog = new CommonDialog(this, false);
        giveUpDialog
            .setButtonTexts(getString(R.string.give_up_auth), getString(R.string.continue_auth));
        giveUpDialog.setTipsDialogWithRight(getString(R.string.auth_renzheng), content,
            new CommonDialog.LeftClickListener() {
                @Override
                public void onLeftClick() {
                    giveUpDialog.dismissDialog();

                    // 进入主页面
                    openActivityClearTop(IDRegisterActivity.this, HomeActivity.class, null);
                }
            },
            new CommonDialog.RightClickListener() {
                @Override
                public void onRightClick() {
                    giveUpDialog.dismissDialog();
                }
            });
    }

    /**
     * With userStatus "4", the pair (idPicStatus, dcPicStatus) picks a step: ("2","1") gives 1,
     * only the ID card again; ("1","2") gives 2, only the licence; ("2","2") gives 3, both. Other
     * pairs change nothing.
     */
    private void applyIdStatus() {
        if (userStatus.equals("1")) {
            in_id.setVisibility(View.VISIBLE);
        }

        if (userStatus.equals("4")) {
            if (idPicStatus.equals("2") && dcPicStatus.equals("1")) {
                showIdStep(1);
            }

            if (idPicStatus.equals("1") && dcPicStatus.equals("2")) {
                showIdStep(2);
            }

            if (idPicStatus.equals("2") && dcPicStatus.equals("2")) {
                showIdStep(3);
            }
        }
    }

    /**
     * With userStatus "4", the triple (ID, licence, third card) picks a step, where the third
     * status is whichever of workPicStatus and workPicBeiqiStatus was loaded: 2,1,1→1; 1,2,1→2;
     * 1,1,2→3; 2,2,2→4; 2,2,1→5; 2,1,2→6; 1,2,2→7. The seven triples are distinct, so with one
     * status loaded at most one step runs.
     */
    private void applyLicenseStatus() {
        if (userStatus.equals("1")) {
            btn_license_next.setText("下一步");
            in_id.setVisibility(View.VISIBLE);
        }

        if (userStatus.equals("4")) {
            if (idPicStatus.equals("2") && dcPicStatus.equals("1")
                && ((workPicBeiqiStatus != null && workPicBeiqiStatus.equals("1")) || (workPicStatus != null && workPicStatus
                .equals("1")))) {
                showLicenseStep(1);
            }

            if (idPicStatus.equals("1") && dcPicStatus.equals("2")
                && ((workPicBeiqiStatus != null && workPicBeiqiStatus.equals("1")) || (workPicStatus != null && workPicStatus
                .equals("1")))) {
                showLicenseStep(2);
            }

            if (idPicStatus.equals("1") && dcPicStatus.equals("1")
                && ((workPicBeiqiStatus != null && workPicBeiqiStatus.equals("2")) || (workPicStatus != null && workPicStatus
                .equals("2")))) {
                showLicenseStep(3);
            }

            if (idPicStatus.equals("2") && dcPicStatus.equals("2")
                && ((workPicBeiqiStatus != null && workPicBeiqiStatus.equals("2")) || (workPicStatus != null && workPicStatus
                .equals("2")))) {
                showLicenseStep(4);
            }

            if (idPicStatus.equals("2") && dcPicStatus.equals("2")
                && ((workPicBeiqiStatus != null && workPicBeiqiStatus.equals("1")) || (workPicStatus != null && workPicStatus
                .equals("1")))) {
                showLicenseStep(5);
            }

            if (idPicStatus.equals("2") && dcPicStatus.equals("1")
                && ((workPicBeiqiStatus != null && workPicBeiqiStatus.equals("2")) || (workPicStatus != null && workPicStatus
                .equals("2")))) {
                showLicenseStep(6);
            }

            if (idPicStatus.equals("1") && dcPicStatus.equals("2")
                && ((workPicBeiqiStatus != null && workPicBeiqiStatus.equals("2")) || (workPicStatus != null && workPicStatus
                .equals("2")))) {
                showLicenseStep(7);
            }
        }
    }

    /**
     * 显示身份证流程的第几步
     *
     * @param step
     */
    private void showIdStep(int step) {
        // Step 1 resubmits only the ID card. It replaces btn_idcard_next's listener, so
        // widgetClick's next step is bypassed and the click uploads the ID section alone once a
        // scan is ready.
        switch (step) {
            case 1:
                in_id.setVisibility(View.VISIBLE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                btn_idcard_next.setText("提交");
                iv_progress3_1.setImageResource(R.drawable.id_wrong);
                iv_progress3_2.setImageResource(R.drawable.id_right);
                btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (idPicReady) {
                            uploadWithLicense(true, false);
                        }
                    }
                });
                break;
            // Step 2 resubmits only the licence. The back and next row is hidden in favour of
            // btn_license_submit, whose new listener uploads the licence section alone.
            // licenseStepDone makes a later capture turn that button green.
            case 2:
                licenseStepDone = true;
                in_id.setVisibility(View.GONE);
                in_license.setVisibility(View.VISIBLE);
                ll_license_area2.setVisibility(View.VISIBLE);
                ll_license_area1.setVisibility(View.GONE);
                iv_progress3_1.setImageResource(R.drawable.id_right);
                iv_progress3_2.setImageResource(R.drawable.id_wrong);
                iv_tri3_1.setVisibility(View.GONE);
                iv_tri3_2.setVisibility(View.VISIBLE);
                ll_license_back_next_area.setVisibility(View.GONE);//隐藏掉
                btn_license_submit.setVisibility(View.VISIBLE);//显示出来
                btn_license_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (licensePicReady) {
                            uploadWithLicense(false, true);
                        }
                    }
                });
                break;
            // Step 3 redoes both images. No listener is replaced, so the normal widgetClick path
            // (ID next, then licence next uploading both) handles it.
            case 3:
                in_id.setVisibility(View.VISIBLE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);
                ll_license_area1.setVisibility(View.GONE);
                iv_progress3_1.setImageResource(R.drawable.id_wrong);
                iv_progress3_2.setImageResource(R.drawable.id_wrong);
                break;
        }
    }


    /**
     * 显示含其它证件流程的第几步
     *
     * @param step
     */
    private void showLicenseStep(int step) {
        // Steps for the three-card flow. Each marks the panes to redo with id_wrong and the
        // accepted ones with id_right, and steps 1, 2, 3, 5, 6 and 7 replace listeners so that
        // only the needed sections are uploaded.
        switch (step) {
            case 1:
                in_id.setVisibility(View.VISIBLE);
                in_license.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                btn_idcard_next.setText("提交");
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_right);
                iv_progress4_3.setImageResource(R.drawable.id_right);
                btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (idPicReady) {
                            uploadWithOtherCards(true, false, false);
                        }
                    }
                });
                break;
            // Step 2: licence only, through btn_license_submit, with the ID and third-card
            // sections switched off.
            case 2:
                licenseStepDone = true;
                in_license.setVisibility(View.VISIBLE);
                in_id.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_license_back_next_area.setVisibility(View.GONE);//隐藏掉
                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);
                iv_progress4_1.setImageResource(R.drawable.id_right);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_right);
                iv_tri4_1.setVisibility(View.GONE);
                iv_tri4_2.setVisibility(View.VISIBLE);
                btn_license_submit.setVisibility(View.VISIBLE);//显示出来
                btn_license_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (licensePicReady) {
                            uploadWithOtherCards(false, true, false);
                        }
                    }
                });
                break;
            // Step 3: third card only. otherCardsStepDone lets onOtherCardsResult turn
            // btn_othercards_submit green after a new photo.
            case 3:
                otherCardsStepDone = true;
                in_othercards.setVisibility(View.VISIBLE);
                in_id.setVisibility(View.GONE);
                in_license.setVisibility(View.GONE);
                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);
                iv_tri4_3.setVisibility(View.VISIBLE);
                iv_tri4_1.setVisibility(View.GONE);
                iv_tri4_2.setVisibility(View.GONE);
                iv_progress4_1.setImageResource(R.drawable.id_right);
                iv_progress4_2.setImageResource(R.drawable.id_right);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);
                ll_othercards_back_submit_area.setVisibility(View.GONE);//隐藏掉
                btn_othercards_submit.setVisibility(View.VISIBLE);//显示出来
                btn_othercards_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otherPicReady) {
                            uploadWithOtherCards(false, false, true);
                        }
                    }
                });
                break;
            // Step 4 redoes all three. The default listeners stay in place, so ID next, licence
            // next and then btn_othercards_next in widgetClick upload all three sections.
            case 4:
                in_id.setVisibility(View.VISIBLE);
                in_license.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);
                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);
                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);
                btn_license_next.setText("下一步");
                break;
            // Step 5: ID and licence. btn_idcard_next still goes through widgetClick to the
            // licence pane, and the replaced licence button uploads both without the third pane.
            case 5:
                in_id.setVisibility(View.VISIBLE);
                in_license.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_right);
                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);
                btn_license_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (licensePicReady) {
                            uploadWithOtherCards(true, true, false);
                        }
                    }
                });
                break;
            // Step 6: ID and third card. The ID next button jumps straight to the third pane,
            // skipping the licence, and the third pane's back button returns to the ID pane to
            // match.
            case 6:
                in_id.setVisibility(View.VISIBLE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_right);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);
                btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (idPicReady) {
                            in_id.setVisibility(View.GONE);
                            in_othercards.setVisibility(View.VISIBLE);
                            iv_tri4_1.setVisibility(View.GONE);
                            iv_tri4_3.setVisibility(View.VISIBLE);
                        }
                    }
                });
                btn_othercards_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        in_othercards.setVisibility(View.GONE);
                        in_id.setVisibility(View.VISIBLE);
                        iv_tri4_3.setVisibility(View.GONE);
                        iv_tri4_1.setVisibility(View.VISIBLE);
                    }
                });
                btn_othercards_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otherPicReady) {
                            uploadWithOtherCards(true, false, true);
                        }
                    }
                });
                break;
            // Step 7: licence and third card. The submit button, relabelled as next, moves on to
            // the third pane once the licence photo is ready, and the third pane's next uploads
            // those two sections.
            case 7:
                licenseStepDone = true;
                in_id.setVisibility(View.GONE);
                in_license.setVisibility(View.VISIBLE);
                in_othercards.setVisibility(View.GONE);
                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);
                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);
                iv_progress4_1.setImageResource(R.drawable.id_right);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);
                iv_tri4_1.setVisibility(View.GONE);
                iv_tri4_2.setVisibility(View.VISIBLE);
                ll_license_back_next_area.setVisibility(View.GONE);//隐藏掉
                btn_license_submit.setVisibility(View.VISIBLE);//显示出来
                btn_license_submit.setText("下一步");
                btn_license_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (licensePicReady) {
                            in_license.setVisibility(View.GONE);
                            in_othercards.setVisibility(View.VISIBLE);
                            iv_tri4_2.setVisibility(View.GONE);
                            iv_tri4_3.setVisibility(View.VISIBLE);
                        }
                    }
                });
                btn_othercards_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otherPicReady) {
                            uploadWithOtherCards(false, true, true);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Loads the stored images into the preview views for returning users. A null or empty URL
     * leaves that preview as in the layout, and the third-card URL is chosen by otherPicType.
     */
    private void loadPreviewImages() {
        if (!StringUtils2.isEmpty(idPicUrl)) {
            AppUtils.loadIdCardImage(this, idPicUrl, iv_idcard_re);
        }

        if (!StringUtils2.isEmpty(dcPicUrl)) {
            AppUtils.loadLicenseImage(this, dcPicUrl, iv_license_re);
        }

        if (otherPicType.equals("1")) {
            if (!StringUtils2.isEmpty(workPicUrl)) {
                AppUtils.loadOtherCardsImage(this, workPicUrl, iv_othercards_re);
            }
        } else if (otherPicType.equals("2")) {
            if (!StringUtils2.isEmpty(workPicBeiqiUrl)) {
                AppUtils.loadOtherCardsImage(this, workPicBeiqiUrl, iv_othercards_re);
            }
        }
    }

    /**
     * @param left true , select Tab 第0个tab; false, select Tab 第1个tab;
     */
    private void toggleTabs(boolean left) {
        if (left) {//第1个tab
            rl_3.setVisibility(View.VISIBLE);
            rl_4.setVisibility(View.GONE);
        } else {//第2个tab
            rl_3.setVisibility(View.GONE);
            rl_4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idregister;
    }

    @Override
    public void initViews() {

    }

    /**
     * Click handler for the ids registered in setupViews. Next actions do nothing until the
     * matching ready flag is set. btn_license_submit has no action here, because its handler comes
     * only from the step methods.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ignore:
                openActivityClearTop(IDRegisterActivity.this, HomeActivity.class, null);
                break;
            case R.id.btn_idcard_next:
                if (!idPicReady) {
                    break;
                }

                if (otherPicType.equals("0")) {
                    nextFromIdPrimary();
                } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                    nextFromIdWork();
                }
                break;
            // For type "0" the licence back button uses backFromId, because there the previous
            // pane is the ID pane of the two-step header.
            case R.id.btn_license_back:
                if (otherPicType.equals("0")) {
                    backFromId();
                } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                    backFromLicense();
                }
                break;
            case R.id.btn_license_next:
                if (!licensePicReady) {
                    break;
                }

                if (otherPicType.equals("0")) {
                    // In type "0" the licence is the last pane, so next uploads both the ID card
                    // and the licence.
                    uploadWithLicense(true, true);
                } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                    nextFromLicense();
                }
                break;
            case R.id.btn_othercards_back:
                backFromOtherCards();
                break;
            case R.id.btn_othercards_next:
                // Default final step of the three-card flow: uploads all three sections, and any
                // failed check stops it before posting.
                if (otherPicReady) {
                    uploadWithOtherCards(true, true, true);
                }
                break;
            case R.id.iv_idcard_re_button://扫描身份证
            case R.id.tv_idcard_show_example:
                openIdCamera();
                break;
            case R.id.iv_license_re_button://拍驾驶证
            case R.id.tv_license_show_example:
                openLicenseCamera();
                break;
            case R.id.iv_othercards_re_button://拍摄用其它证件
            case R.id.tv_othercards_show_example:
                openOtherCardsCamera();
                break;
            case R.id.btn_license_submit:
                break;
            case R.id.rl_license_touch1://选择驾驶证类型
                showLicenseTypePicker();
                break;
            case R.id.rl_license_touch2://选择驾照到期日期
                showDatePicker();
                break;
        }
    }

    /**
     * Offers dates from now to 50 years ahead in year-month-day mode. The bounds are passed as
     * "yyyy-MM-dd HH:mm", and the handler reads back only the date part, because
     * SimpleDateFormat.parse ignores the unparsed text after "yyyy-MM-dd".
     */
    private void showDatePicker() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }

        Calendar calendar = Calendar.getInstance();
        Date now = new Date();
        calendar.setTime(now);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(now);
        calendar2.add(Calendar.YEAR, 50);

        TimeSelector addListener = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                try {
                    selectedDate = dateFormat.parse(time);
                } catch (ParseException e) {
                    ThrowableExtension.printStackTrace(e);
                }

                // The parsed date is formatted again, so licenseExpiry and the label always use
                // the same "yyyy-MM-dd" form that the upload checks expect.
                licenseDateText = DateUtils.format(selectedDate, "yyyy-MM-dd");
                licenseExpiry = licenseDateText;
                tv_license_data.setText(licenseDateText);
            }
        }, DateUtils.format(calendar.getTime(), "yyyy-MM-dd HH:mm"),
            DateUtils.format(calendar2.getTime(), "yyyy-MM-dd HH:mm"));

        addListener.setTitle("请选择到期时间");
        addListener.setNextBtTip("确定");
        addListener.setIsLoop(false);
        addListener.setMode(TimeSelector.MODE.YMD);
        addListener.show();
    }

    /**
     * Returns 1 when the first date is later, -1 when earlier, and 0 when equal. A parse failure
     * also returns 0, so the caller treats that case as not later.
     */
    private int compareDates(String dateDesc, String dateAsc, DateFormat dateFormat) {
        try {
            Date dateDescD = dateFormat.parse(dateDesc);
            Date dateAscD = dateFormat.parse(dateAsc);
            if (dateDescD.getTime() > dateAscD.getTime()) {
                return 1;
            } else if (dateDescD.getTime() < dateAscD.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return 0;
    }

    /**
     * Opens the licence class picker. Confirming writes the label and driveType, then opens the
     * date picker, so the two choices are made in one sequence.
     */
    private void showLicenseTypePicker() {
        selectedLicenseType = "C1";
        if (licenseTypeDialog != null) {
            licenseTypeDialog.show();
            return;
        }

        licenseTypeDialog = new Dialog(this, R.style.time_dialog2);
        licenseTypeDialog.setContentView(R.layout.dialog_license_type);
        Window window = licenseTypeDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the dialog to the full screen width and anchors it at the bottom.
        lp.width = DimenUtils.getInstance(this).getScreenWidth();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        TextView tv_cancel = (TextView) licenseTypeDialog.findViewById(R.id.tv_cancel1);
        TextView tv_sure = (TextView) licenseTypeDialog.findViewById(R.id.tv_sure1);
        PickerView pv = (PickerView) licenseTypeDialog.findViewById(R.id.pv_station_list);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                licenseTypeDialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                licenseTypeDialog.dismiss();
                tv_license_model.setText(selectedLicenseType);

                // Maps the label to its position: choosing "A2" at index 3 gives driveType "4".
                for (int i = 0; i < licenseTypes.length; i++) {
                    if (licenseTypes[i] == selectedLicenseType) {
                        driveType = String.valueOf(i + 1);
                    }
                }

                showDatePicker();
            }
        });
        pv.setOnSelectListener(new PickerView.OnPickerSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedLicenseType = text;
            }
        });

        // Reached only on the first build, because a cached dialog returns earlier. The list is
        // refilled from licenseTypes in order, and the picker starts at index 0, "C1".
        if (licenseTypeList == null) {
            licenseTypeList = new ArrayList<>();
        } else {
            licenseTypeList.clear();
        }

        for (int k = 0; k < licenseTypes.length; k++) {
            licenseTypeList.add(licenseTypes[k]);
        }

        pv.setData(licenseTypeList);
        pv.setSelected(0);

        licenseTypeDialog.show();
    }

    /**
     * Each flag adds one section (ID card, licence, third card), checked in that order. The first
     * failed check dismisses the loading dialog, shows a toast and returns without posting. The ID
     * name and the company and department values travel in the URL query, while files and other
     * fields go in params.
     */
    private void uploadWithOtherCards(boolean inputIdCard, boolean inputLicense,
        boolean inputOtherPic) {
        // Shown before any check, so every early return below has to dismiss it.
        final LoadingDialog loading = new LoadingDialog(this, "上传中...");
        loading.setCancelable(false);
        loading.show();

        final Map<String, Object> params = new HashMap<>();

        if (inputIdCard) {
            File idPic = new File(idPicPath);
            if (!idPic.exists()) {
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "身份证图片不存在或者已被删除，请重新扫描！");
                return;
            }

            params.put("idCardPic", idPic);

            if (StringUtils2.isEmpty(et_idcard_number.getText().toString())) {
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "身份证号码不能为空！");
                return;
            }
            params.put("credentials", et_idcard_number.getText().toString());
            params.put("sex", sex);

            // The scanned birthday is sent only when StringUtils2.isDateFormat accepts it.
            // Otherwise an empty value goes instead.
            params.put("birthday", StringUtils2.isDateFormat(birthday) ? birthday : "");

            if (StringUtils2.isEmpty(et_idcard_name.getText().toString())) {
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "姓名不能为空！");
                return;
            }
            try {
                // The trimmed name is URL-encoded here because it is appended to the query string,
                // not put in params.
                userNameEncoded =
                    URLEncoder.encode(StringUtils2.trimText(et_idcard_name.getText().toString()),
                        "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        if (inputLicense) {
            File licensePic = new File(licensePicPath);
            if (!licensePic.exists()) {
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "驾驶证图片不存在或者已被删除，请重新扫描！");
                return;
            }

            params.put("dlPic", licensePic);

            // driveType alone is not enough: the visible label must also be one of licenseTypes,
            // which holds only after the picker has been confirmed.
            if (StringUtils2.isEmpty(driveType) || !isLicenseTypeValid()) {
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "请选择准驾类型！");
                return;
            }
            params.put("driveType", driveType);

            if (StringUtils2.isEmpty(licenseExpiry) || !isValidDate(licenseExpiry)) {
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "请选择驾照到期日期！");
                return;
            }

            // Today is formatted in the same pattern, so the comparison is per day: an expiry
            // equal to today gives 0 and passes, and one a day earlier gives 1 and is rejected.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = dateFormat.format(new Date());
            if (compareDates(dateString, licenseExpiry, dateFormat) == 1) {
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "驾照到期日期不能小于当前日期！");
                return;
            }
            params.put("effective", licenseExpiry);
        }

        if (inputOtherPic) {
            File otherPicFile = new File(otherPicPath);
            if (!otherPicFile.exists()) {
                loading.dismiss();
                if (otherPicType.equals("1")) {
                    ToastUtil.show(getApplicationContext(), "工作证图片不存在或者已被删除，请重新拍摄！");
                } else if (otherPicType.equals("2")) {
                    ToastUtil.show(getApplicationContext(), "其它证件图片不存在或者已被删除，请重新拍摄！");
                }
                return;
            }

            if (otherPicType.equals("1")) {//工作证
                params.put("mavenPic", otherPicFile);
            } else if (otherPicType.equals("2")) {//他证
                params.put("othersPicture", otherPicFile);
            }

            try {
                // Inputs are required only where the flags show them. With both flags "0", nothing
                // is checked and companyName and deptName keep their last values, "" at first.
                if (!otherPicFirst.equals("0") || !otherPicSecond.equals("0")) {
                    if (otherPicFirst.equals("1") && otherPicSecond.equals("0")) {
                        if (StringUtils2.isEmpty(et_danwei_name.getText().toString())) {
                            loading.dismiss();
                            ToastUtil.show(getApplicationContext(), otherPicFirstContent + "不能为空！");
                            return;
                        }
                        companyName = URLEncoder.encode(StringUtils2.trimText(et_danwei_name.getText().toString()),"UTF-8");
                    } else if (otherPicFirst.equals("0") && otherPicSecond.equals("1")) {
                        if (StringUtils2.isEmpty(et_bumen_name.getText().toString())) {
                            loading.dismiss();
                            ToastUtil.show(getApplicationContext(), otherPicSecondContent + "不能为空！");
                            return;
                        }
                        deptName = URLEncoder.encode(StringUtils2.trimText(et_bumen_name.getText().toString()),"UTF-8");
                    } else if (otherPicFirst.equals("1") && otherPicSecond.equals("1")) {
                        if (StringUtils2.isEmpty(et_danwei_name.getText().toString())) {
                            loading.dismiss();
                            ToastUtil.show(getApplicationContext(), otherPicFirstContent + "不能为空！");
                            return;
                        }
                        companyName =
                            URLEncoder.encode(StringUtils2.trimText(et_danwei_name.getText().toString()),
                                "UTF-8");

                        if (StringUtils2.isEmpty(et_bumen_name.getText().toString())) {
                            loading.dismiss();
                            ToastUtil.show(getApplicationContext(), otherPicSecondContent + "不能为空！");
                            return;
                        }
                        deptName = URLEncoder.encode(StringUtils2.trimText(et_bumen_name.getText().toString()),"UTF-8");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        // Success toasts and finishes the activity. A server message or a network error clears
        // params, dismisses the dialog and leaves the user on the screen to try again.
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(String result) {
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "上传成功！");
                finish();
            }

            @Override
            public void onMessage(String status) {
                params.clear();
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), status);
            }

            @Override
            public void onError(VolleyError error) {
                params.clear();
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "网络错误！");
            }
        };

        // Only types "1" and "2" post here. Type "2" adds the company and department parameters
        // only when the third card is part of this upload. When the ID section is skipped,
        // userNameEncoded carries whatever it was last set to, by a scan or an earlier upload.
        if (otherPicType.equals("1")) {
            NetHelper.postAsync(this, ApiUrls.UPLOAD_AUTH_PICS_URL + "?userName=" + userNameEncoded, params,
                callback);
        } else if (otherPicType.equals("2")) {
            if (inputOtherPic) {
                NetHelper.postAsync(this, ApiUrls.UPLOAD_AUTH_PICS_URL + "?userName=" + userNameEncoded
                    + "&uploadPicCompany=" + companyName + "&uploadPicDept=" + deptName, params,
                    callback);
            } else {
                NetHelper.postAsync(this, ApiUrls.UPLOAD_AUTH_PICS_URL + "?userName=" + userNameEncoded, params,
                    callback);
            }
        }
    }

    /**
     * Same ID and licence checks as uploadWithOtherCards, in the same order, but always posted
     * with only the userName query parameter. It is used by the type "0" flow and by showIdStep.
     */
    private void uploadWithLicense(boolean inputIdCard, boolean inputLicense) {
        final LoadingDialog loading = new LoadingDialog(this, "上传中...");
        loading.setCancelable(false);
        loading.show();

        final Map<String, Object> params = new HashMap<>();

        if (inputIdCard) {
            File idPic = new File(idPicPath);
            if (!idPic.exists()) {
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "身份证图片不存在或者已被删除，请重新扫描！");
                return;
            }

            params.put("idCardPic", idPic);

            if (StringUtils2.isEmpty(et_idcard_number.getText().toString())) {
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "身份证号码不能为空！");
                return;
            }
            params.put("credentials", et_idcard_number.getText().toString());
            params.put("sex", sex);

            params.put("birthday", StringUtils2.isDateFormat(birthday) ? birthday : "");

            try {
                if (StringUtils2.isEmpty(et_idcard_name.getText().toString())) {
                    loading.dismiss();
                    ToastUtil.show(getApplicationContext(), "姓名不能为空！");
                    return;
                }
                userNameEncoded =
                    URLEncoder.encode(StringUtils2.trimText(et_idcard_name.getText().toString()),
                        "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        if (inputLicense) {
            File licensePic = new File(licensePicPath);
            if (!licensePic.exists()) {
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "驾驶证图片不存在或者已被删除，请重新扫描！");
                return;
            }

            params.put("dlPic", licensePic);

            if (StringUtils2.isEmpty(driveType) || !isLicenseTypeValid()) {
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "请选择准驾类型！");
                return;
            }
            params.put("driveType", driveType);

            if (StringUtils2.isEmpty(licenseExpiry) || !isValidDate(licenseExpiry)) {
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "请选择驾照到期日期！");
                return;
            }

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = dateFormat.format(new Date());
            if (compareDates(dateString, licenseExpiry, dateFormat) == 1) {
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "驾照到期日期不能小于当前日期！");
                return;
            }
            params.put("effective", licenseExpiry);
        }

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(String result) {
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "上传成功！");
                finish();
            }

            @Override
            public void onMessage(String status) {
                params.clear();
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), status);
            }

            @Override
            public void onError(VolleyError error) {
                params.clear();
                loading.dismiss();
                ToastUtil.show(getApplicationContext(), "网络错误！");
            }
        };

        NetHelper.postAsync(this, ApiUrls.UPLOAD_AUTH_PICS_URL + "?userName=" + userNameEncoded, params, callback);
    }


    /**
     * True only when tv_license_model shows one of licenseTypes exactly, which the picker's
     * confirm button sets.
     */
    private boolean isLicenseTypeValid() {
        for (int k = 0; k < licenseTypes.length; k++) {
            if (licenseTypes[k].equals(tv_license_model.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Strict check used before upload: with lenient parsing off, a month 02 with day 30 throws and
     * gives false instead of rolling over into the next month.
     */
    private boolean isValidDate(String str) {
        boolean convertSuccess = true;
        // 指定日期格式为四位年-两位月份-两位日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // 设置lenient为false.
            // 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
            format.setLenient(false);
            format.parse(str);
        } catch (ParseException e) {//说明格式 验证不过
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * Opens the scanner activity with its fixed extras. Its result comes back under
     * REQUEST_ID_CARD with resultCode 1, carrying "recogResult" and "fullPagePath".
     */
    private void openIdCamera() {
        Intent intentIdscan = new Intent(this, CameraActivity.class);
        intentIdscan.putExtra("nMainId", 2);
        intentIdscan.putExtra("devcode", com.kernal.passport.sdk.utils.Devcode.devcode);
        intentIdscan.putExtra("flag", 0);
        startActivityForResult(intentIdscan, REQUEST_ID_CARD);
    }

    /**
     * Null until openLicenseCamera sets it, first to the directory and then to the full file path.
     * Result handling and upload both read the full path.
     */
    private String licensePicPath;

    private void openLicenseCamera() {
        Intent intentLicensescan = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every capture goes to the same directory and file name on external storage, so a new
        // photo overwrites the previous one.
        licensePicPath = Environment.getExternalStorageDirectory().toString() + "/feezu/";
        File dir = new File(licensePicPath);
        // When the directory cannot be made, a toast is shown and the camera never opens, so
        // licensePicPath still holds only the directory.
        if (!dir.exists() && !dir.mkdirs()) {
            ToastUtil.show(getApplicationContext(), "licensePicPath is null.");
            return;
        }

        final File file = new File(licensePicPath, "licensesPic.png");
        // The file name is appended only after the File is built from the directory, so the field
        // ends up as the exact path that the camera writes to.
        licensePicPath += "licensesPic.png";
        // EXTRA_OUTPUT makes the camera write the full image to this file. onActivityResult
        // therefore reads the file and ignores the returned intent data.
        intentLicensescan.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intentLicensescan.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intentLicensescan, REQUEST_LICENSE);
    }

    /**
     * Same capture setup as the licence, with its own fixed file and request code, so the two
     * photos do not overwrite each other.
     */
    private void openOtherCardsCamera() {
        Intent intentLicensescan = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        otherPicPath = Environment.getExternalStorageDirectory().toString() + "/feezu/";
        File dir = new File(otherPicPath);
        if (!dir.exists() && !dir.mkdirs()) {
            ToastUtil.show(getApplicationContext(), "otherPicsPath is null.");
            return;
        }

        File file = new File(otherPicPath, "otherPic.png");
        otherPicPath += "otherPic.png";
        intentLicensescan.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intentLicensescan.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intentLicensescan, REQUEST_OTHER_CARDS);
    }

    /**
     * Returns from the third pane to the licence pane. Without a third-card photo, the progress
     * icon goes back to id_unselected, except for userStatus "4", whose icons come from
     * showLicenseStep.
     */
    private void backFromOtherCards() {
        in_license.setVisibility(View.VISIBLE);
        in_othercards.setVisibility(View.GONE);
        iv_tri4_3.setVisibility(View.GONE);
        iv_tri4_2.setVisibility(View.VISIBLE);
        if (!otherPicReady) {
            if (userStatus.equals("4")) {
                return;
            } else {
                iv_progress4_3.setImageResource(R.drawable.id_unselected);
            }
        }
    }

    /**
     * Returns from the licence pane to the ID pane in the three-card header, with the same icon
     * rule for the licence step.
     */
    private void backFromLicense() {
        in_id.setVisibility(View.VISIBLE);
        in_license.setVisibility(View.GONE);
        iv_tri4_1.setVisibility(View.VISIBLE);
        iv_tri4_2.setVisibility(View.GONE);
        if (!licensePicReady) {
            if (userStatus.equals("4")) {
                return;
            } else {
                iv_progress4_2.setImageResource(R.drawable.id_unselected);
            }
        }
    }

    /**
     * Two-pane version of backFromLicense. It checks licensePicReady, the pane being left, and
     * resets the second icon of the header used by toggleTabs(true).
     */
    private void backFromId() {
        in_id.setVisibility(View.VISIBLE);
        in_license.setVisibility(View.GONE);
        iv_tri3_1.setVisibility(View.VISIBLE);
        iv_tri3_2.setVisibility(View.GONE);
        if (!licensePicReady) {
            if (userStatus.equals("4")) {
                return;
            } else {
                iv_progress3_2.setImageResource(R.drawable.id_unselected);
            }
        }
    }

    /**
     * Moves to the third pane and marks it id_selected when no photo exists yet. With userStatus
     * "4" the restored icons are kept.
     */
    private void nextFromLicense() {
        in_license.setVisibility(View.GONE);
        in_othercards.setVisibility(View.VISIBLE);
        iv_tri4_2.setVisibility(View.GONE);
        iv_tri4_3.setVisibility(View.VISIBLE);

        if (!otherPicReady) {
            if (userStatus.equals("4")) {
                return;
            } else {
                iv_progress4_3.setImageResource(R.drawable.id_selected);
            }
        }
    }

    private void nextFromIdWork() {
        in_id.setVisibility(View.GONE);
        in_license.setVisibility(View.VISIBLE);
        iv_tri4_1.setVisibility(View.GONE);
        iv_tri4_2.setVisibility(View.VISIBLE);
        if (!licensePicReady) {
            if (userStatus.equals("4")) {
                return;
            } else {
                iv_progress4_2.setImageResource(R.drawable.id_selected);
            }
        }
    }

    /**
     * Two-pane header version of nextFromIdWork, used when otherPicType is "0".
     */
    private void nextFromIdPrimary() {
        in_id.setVisibility(View.GONE);
        in_license.setVisibility(View.VISIBLE);
        iv_tri3_1.setVisibility(View.GONE);
        iv_tri3_2.setVisibility(View.VISIBLE);
        if (!licensePicReady) {
            if (userStatus.equals("4")) {
                return;
            } else {
                iv_progress3_2.setImageResource(R.drawable.id_selected);
            }
        }
    }

    /**
     * Dispatches by request code. The ID scanner counts as successful only with resultCode 1,
     * while both cameras need RESULT_OK, and any other result leaves all state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ID_CARD && resultCode == 1) {
            if (otherPicType.equals("0")) {
                handleIdScanPrimary(data);
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                handleIdScanWork(data);
            }
        } else if (requestCode == REQUEST_LICENSE && resultCode == RESULT_OK) {
            if (otherPicType.equals("0")) {
                onLicenseResultPrimary();
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                onLicenseResultWork();
            }
        } else if (requestCode == REQUEST_OTHER_CARDS && resultCode == RESULT_OK) {
            onOtherCardsResult();
        }
    }

    /**
     * Shows the photo at 1/16 size, sets otherPicReady and turns the buttons green, then rewrites
     * the file. For example, a 4000x3000 capture is previewed at about 250x187 and saved at
     * 2000x1500 as JPEG quality 30, so the upload sends the smaller file.
     */
    private void onOtherCardsResult() {
        ll_othercards_area1.setVisibility(View.GONE);
        ll_othercards_area2.setVisibility(View.VISIBLE);
        iv_progress4_3.setImageResource(R.drawable.id_right);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(otherPicPath, opts);
        iv_othercards_re.setImageBitmap(bitmap);
        btn_othercards_next.setBackgroundResource(R.drawable.touch_bg_green);
        otherPicReady = true;

        // The submit button exists only in the restored third-card step, so it turns green only
        // when that step set otherCardsStepDone.
        if (otherCardsStepDone) {
            btn_othercards_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }

        // 压缩后覆盖原图
        Bitmap whoCanCompressMe = BitmapFactory.decodeFile(otherPicPath, decodeOptions(2));
        saveBitmapToFile(whoCanCompressMe, otherPicPath);
    }

    /**
     * Licence result for the three-card header. It matches onLicenseResultPrimary except for the
     * progress icon it marks.
     */
    private void onLicenseResultWork() {
        ll_license_area1.setVisibility(View.GONE);
        ll_license_area2.setVisibility(View.VISIBLE);
        iv_progress4_2.setImageResource(R.drawable.id_right);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(licensePicPath, opts);
        iv_license_re.setImageBitmap(bitmap);
        btn_license_next.setBackgroundResource(R.drawable.touch_bg_green);
        licensePicReady = true;

        if (licenseStepDone) {
            btn_license_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }

        Bitmap whoCanCompressMe = BitmapFactory.decodeFile(licensePicPath, decodeOptions(2));
        saveBitmapToFile(whoCanCompressMe, licensePicPath);
    }

    /**
     * Licence result for the two-pane header. The preview is decoded at 1/16 size and the file is
     * rewritten at half size, as in onOtherCardsResult.
     */
    private void onLicenseResultPrimary() {
        ll_license_area1.setVisibility(View.GONE);
        ll_license_area2.setVisibility(View.VISIBLE);
        iv_progress3_2.setImageResource(R.drawable.id_right);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(licensePicPath, opts);
        iv_license_re.setImageBitmap(bitmap);
        btn_license_next.setBackgroundResource(R.drawable.touch_bg_green);
        licensePicReady = true;

        if (licenseStepDone) {
            btn_license_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }

        Bitmap whoCanCompressMe = BitmapFactory.decodeFile(licensePicPath, decodeOptions(2));
        saveBitmapToFile(whoCanCompressMe, licensePicPath);
    }

    /**
     * Latest scan result split on commas. It is shared by both ID handlers and used only right
     * after the split.
     */
    private String[] recogResultParts;

    /**
     * Expects six comma-separated parts: name, sex, ethnic group, birth date, address and number,
     * in that order, each with a label prefix that is stripped. Any other count shows a toast, but
     * the image path, preview and idPicReady are still set.
     */
    private void handleIdScanWork(Intent data) {
        String recogResult = data.getStringExtra("recogResult");
        Logger2.log(TAG, "successOnIDFor4 : spliteIDResult :" + recogResultParts);
        idPicPath = data.getStringExtra("fullPagePath");

        recogResultParts = recogResult.split(",");

        ll_idcard_area1.setVisibility(View.GONE);
        ll_idcard_area2.setVisibility(View.VISIBLE);
        iv_progress4_1.setImageResource(R.drawable.id_right);
        if (recogResultParts.length == 6) {
            et_idcard_name.setText(recogResultParts[0].replace("姓名:", ""));
            et_idcard_number.setText(recogResultParts[5].replace("公民身份号码:", ""));
            // Holds the raw name here. The upload methods replace it with the encoded form taken
            // from et_idcard_name.
            userNameEncoded = recogResultParts[0].replace("姓名:", "");
            // Sex becomes "1" or "0" only when the text matches. Otherwise the previous value, "0"
            // at first, is kept.
            if (recogResultParts[1].contains("男")) {
                sex = "1";
            } else if (recogResultParts[1].contains("女")) {
                sex = "0";
            }
            address = recogResultParts[4].replace("住址:", "");
            birthday = recogResultParts[3].replace("出生:", "");
            ethnic = recogResultParts[2].replace("民族:", "");
        } else {
            ToastUtil.show(this, getResources().getString(R.string.scan_id));
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The scanner's full-page image is decoded at half size for the preview and is not
        // rewritten, unlike the camera photos.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(idPicPath, options);
        iv_idcard_re.setImageBitmap(bitmap);
        btn_idcard_next.setBackgroundResource(R.drawable.touch_bg_green);
        idPicReady = true;
    }

    /**
     * Two-pane header version of handleIdScanWork. It parses the same six fields and differs only
     * in the progress icon it marks and its log call.
     */
    private void handleIdScanPrimary(Intent data) {
        String recogResult = data.getStringExtra("recogResult");
        Log.i("result--id", recogResult);
        idPicPath = data.getStringExtra("fullPagePath");

        recogResultParts = recogResult.split(",");

        ll_idcard_area1.setVisibility(View.GONE);
        ll_idcard_area2.setVisibility(View.VISIBLE);
        iv_progress3_1.setImageResource(R.drawable.id_right);
        if (recogResultParts.length == 6) {
            et_idcard_name.setText(recogResultParts[0].replace("姓名:", ""));
            et_idcard_number.setText(recogResultParts[5].replace("公民身份号码:", ""));
            userNameEncoded = recogResultParts[0].replace("姓名:", "");
            if (recogResultParts[1].contains("男")) {
                sex = "1";
            } else if (recogResultParts[1].contains("女")) {
                sex = "0";
            }
            address = recogResultParts[4].replace("住址:", "");
            birthday = recogResultParts[3].replace("出生:", "");
            ethnic = recogResultParts[2].replace("民族:", "");
        } else {
            ToastUtil.show(this, getResources().getString(R.string.scan_id));
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(idPicPath, options);
        iv_idcard_re.setImageBitmap(bitmap);
        btn_idcard_next.setBackgroundResource(R.drawable.touch_bg_green);
        idPicReady = true;
    }

    /**
     * Decode options for the rewrite before upload: compress 2 halves each dimension. System.gc is
     * requested before the large decode.
     */
    private BitmapFactory.Options decodeOptions(int compress) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = compress;
        return options;
    }

    /**
     * Overwrites the given path with the bitmap as JPEG at quality 30, whatever the file extension
     * says. IO errors are only printed, so a failed write leaves the file as it was, and the
     * stream is always closed in finally.
     */
    public void saveBitmapToFile(Bitmap bitmap, String _file) {
        BufferedOutputStream os = null;
        try {
            File file = new File(_file);
            os = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, os);
            os.flush();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Same rule as the toolbar back: from register, confirm through giveUpDialog; otherwise just
     * finish.
     */
    @Override
    public void onBackPressed() {
        if (fromRegister) {
            giveUpDialog.showTipsDialog();
        } else {
            finish();
        }
    }

    /**
     * Unbinds after super.onDestroy, which sets every bound view field back to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}

/*
 * Runs a multi-step identity verification screen. The user scans an ID card and photographs a
 * driving licence. For types "1" and "2" the user also takes an other-card photo and a holding-ID
 * photo, and the chosen parts are then posted as one multipart request. onCreate reads the type,
 * user status and per-picture review statuses from the launching Intent, then decides which step
 * container shows and which button uploads which parts, in some cases replacing the shared click
 * handler with its own listeners. Camera results come back through onActivityResult, which fills
 * shared fields such as photo, licensePicPath and the step flags. widgetClick and the per-case
 * listeners read those flags before moving between steps or calling uploadIdAndLicense or
 * uploadAllParts, which check the inputs in a fixed order and stop at the first failure with a
 * toast.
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
 * Steps and uploads work through instance fields rather than arguments. Camera callbacks write the
 * file paths and step flags, the two pickers write model, driverType and str_effective, and the
 * upload methods read them all, so a value written in one place is used much later.
 */
public class IDRegister4BeiQiActivity extends BaseActivity {
    /**
     * Views bound by ButterKnife in onCreate. in_id, in_license and in_othercards are the step
     * containers, toggled so one is shown at a time. Each ll_*_area1 is the prompt shown before a
     * picture exists, and the matching area2 shows the result; they swap once a picture is taken
     * or when an earlier rejected one is reloaded. rl_3 and rl_4 are chosen by type.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.et_idcard_number)
    EditText et_idcard_number;
    @Bind(R.id.et_idcard_name)
    EditText et_idcard_name;
    @Bind(R.id.tv_idcard_show_example)
    TextView tv_idcard_show_example;
    @Bind(R.id.iv_idcard_re)
    ImageView iv_idcard_re;
    @Bind(R.id.iv_idcard_re_button)
    ImageView iv_idcard_re_button;
    @Bind(R.id.btn_idcard_next)
    Button btn_idcard_next;
    @Bind(R.id.et_danwei_name)
    EditText et_danwei_name;
    @Bind(R.id.et_bumen_name)
    EditText et_bumen_name;
    @Bind(R.id.tv_license_model)
    TextView tv_license_model;
    @Bind(R.id.tv_license_data)
    TextView tv_license_data;
    @Bind(R.id.tv_license_show_example)
    TextView tv_license_show_example;
    @Bind(R.id.iv_license_re)
    ImageView iv_license_re;
    @Bind(R.id.iv_license_re_button)
    ImageView iv_license_re_button;
    @Bind(R.id.tv_name_type)
    TextView tv_name_type;
    /**
     * iv_progress3_* and iv_progress4_* show each step's state through the id_right, id_wrong,
     * id_selected or id_unselected drawables.
     */
    @Bind(R.id.iv_progress3_1)
    ImageView iv_progress3_1;
    @Bind(R.id.iv_progress3_2)
    ImageView iv_progress3_2;
    @Bind(R.id.tv_ignore)
    TextView tv_ignore;
    @Bind(R.id.ll_idcard_area1)
    LinearLayout ll_idcard_area1;
    @Bind(R.id.ll_idcard_area2)
    LinearLayout ll_idcard_area2;
    @Bind(R.id.ll_input)
    LinearLayout ll_input;
    @Bind(R.id.ll_input1)
    LinearLayout ll_input1;
    @Bind(R.id.ll_input2)
    LinearLayout ll_input2;
    @Bind(R.id.ll_license_area1)
    LinearLayout ll_license_area1;
    @Bind(R.id.ll_license_area2)
    LinearLayout ll_license_area2;
    /**
     * iv_tri3_* and iv_tri4_* mark the current step; every step move hides one and shows the next.
     */
    @Bind(R.id.iv_tri3_1)
    ImageView iv_tri3_1;
    @Bind(R.id.iv_tri3_2)
    ImageView iv_tri3_2;
    @Bind(R.id.in_id)
    LinearLayout in_id;
    @Bind(R.id.in_license)
    LinearLayout in_license;
    @Bind(R.id.btn_license_back)
    Button btn_license_back;
    @Bind(R.id.btn_license_next)
    Button btn_license_next;
    @Bind(R.id.btn_license_submit)
    Button btn_license_submit;
    @Bind(R.id.ll_license_back_next_area)
    LinearLayout ll_license_back_next_area;
    @Bind(R.id.rl_3)
    RelativeLayout rl_3;
    @Bind(R.id.rl_4)
    RelativeLayout rl_4;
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
    @Bind(R.id.ll_beiqi_holdyourid_area1)
    LinearLayout ll_beiqi_holdyourid_area1;
    @Bind(R.id.ll_holdyourid_area2)
    LinearLayout ll_holdyourid_area2;
    @Bind(R.id.iv_holdyourid_re)
    ImageView iv_holdyourid_re;
    @Bind(R.id.iv_holdyourid_re_button)
    ImageView iv_holdyourid_re_button;
    @Bind(R.id.in_othercards)
    LinearLayout in_othercards;
    /**
     * Touch areas for the licence class and the expiry date. The first opens the class picker,
     * which chains into the date picker; the second opens the date picker alone.
     */
    @Bind(R.id.rl_license_touch1)
    RelativeLayout rl_license_touch1;
    @Bind(R.id.rl_license_touch2)
    RelativeLayout rl_license_touch2;
    @Bind(R.id.tv_beiqi_holdyourid)
    TextView  tv_beiqi_holdyourid;
    @Bind(R.id.iv_tri4_3)
    ImageView iv_tri4_3;
    @Bind(R.id.iv_tri4_1)
    ImageView iv_tri4_1;
    @Bind(R.id.iv_tri4_2)
    ImageView iv_tri4_2;
    @Bind(R.id.btn_othercards_back)
    Button btn_othercards_back;
    @Bind(R.id.btn_othercards_next)
    Button btn_othercards_next;
    @Bind(R.id.btn_othercards_submit)
    Button btn_othercards_submit;
    @Bind(R.id.ll_othercards_back_submit_area)
    LinearLayout ll_othercards_back_submit_area;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. The
     * licence branch there compares against the literal 120, so this value and that literal must
     * change together.
     */
    private int REQUEST_ID_CARD = 119;
    private int REQUEST_LICENSE = 120;
    private int REQUEST_OTHER_CARD = 233;
    private int REQUEST_HOLD_ID = 211;
    /**
     * Step flags, each set to true when its picture arrives and never set back to false in this
     * class. true_or_false_1 is the ID scan, true_or_false_2 the licence photo, true_or_false_2_3
     * the other card and istrue_or_false_3_4 the holding-ID photo. Next and submit buttons check
     * them before acting.
     */
    private boolean true_or_false_1 = false;
    private boolean true_or_false_2_3 = false;
    private boolean true_or_false_2 = false;
    private boolean istrue_or_false_3_4 = false;
    /**
     * Filled by an ID scan. name is replaced by its cleaned, URL-encoded form when an upload that
     * includes the ID runs, and that value goes into the userName query parameter.
     */
    private String name = "";
    private String idcard = "";
    /**
     * Sent as sex. It is "1" for a card read as male and "0" otherwise, and "0" is also kept when
     * the scan names neither.
     */
    private String sex = "0";
    private String address = "";
    private String BirthDay = "";
    private String Ethnic = "";
    /**
     * Full path of the scanned ID image as returned by the scanner; uploads send this file as
     * idCardPic.
     */
    private String photo = "";
    private String[] recogResultParts;
    /**
     * Set by openCameraLicense, first to the folder and then to the full photo path; null until
     * that method runs.
     */
    private String licensePicPath;
    private String companyName = "";
    private String deptName = "";
    /**
     * Licence class code sent as driveType. Its default "1" matches model "C1", the first entry of
     * model_type.
     */
    private String driverType = "1";
    /**
     * Expiry date as yyyy-MM-dd, set only by the date picker. The uploads check that it parses
     * strictly and is not before today.
     */
    private String str_effective = "";
    /**
     * Full paths of the other-card and holding-ID photos, set when their cameras open and empty
     * until then.
     */
    private String otherPicsPath = "";
    private String holdYourIDPicsPath = "";
    /**
     * True when the screen is opened from registration. In that case back shows the give-up
     * dialog, tv_ignore stays visible and no earlier review state is loaded. onCreate reads true
     * when the Bundle lacks the extra, but the field keeps false when there is no Bundle at all.
     */
    private boolean isRegisted = false;
    /**
     * Licence classes offered by the picker. The 1-based position of the chosen entry becomes
     * driverType, so C1 gives "1" and B2 gives "7".
     */
    private String []model_type = {"C1","C2","A1","A2","A3","B1","B2"};
    private List<String> list_type = null;
    /**
     * Class currently highlighted in the picker; reset to C1 each time the picker opens.
     */
    private String model = "C1";
    /**
     * Built on the first call to showDriveTypeDialog and reused on later calls.
     */
    private Dialog license_type_dialog = null;
    /**
     * Preview decode divisor. BitmapFactory shrinks each side to 1/16, so a 4000 by 3000 photo
     * previews at about 250 by 187 pixels, 1/256 of the pixels.
     */
    private int SampleSize = 16;
    /**
     * Account review status from the Intent. onCreate handles "1" and "4"; under "4" the picture
     * statuses decide which steps reopen.
     */
    private String userStatus;
    /**
     * Per-picture review statuses from the Intent. onCreate compares them with "1" and "2", and
     * its inline comments treat "2" as rejected.
     */
    private String picStatus_ID;
    private String picStatus_License;
    private String picUrl_ID;
    private String picUrl_License;
    private CommonDialog commonDialog;
    private String type;
    /**
     * Set in the review cases that show btn_license_submit. A new licence photo then turns that
     * button green as well as btn_license_next.
     */
    private boolean istake_success = false;
    /**
     * Created lazily by showDateSelector and reused by its result handler.
     */
    private SimpleDateFormat formatter = null;
    private String str_date = "";//接收日期选择框设置的返回格式数据
    private Date currentTime = null;
    /**
     * Other-card settings from the Intent: the description shown as the other-card prompt, and two
     * switches where "1" makes the company or department input visible and required. The Content
     * strings serve as hints and as the start of the empty-field toast.
     */
    private String dataOtherCard = "";
    private String firstType = "";
    private String firstContent = "";
    private String secondType = "";
    private String secondContent = "";
    /**
     * Review status and URLs of the type-specific extra pictures. picStatus_Certificate is read
     * only for type "1" and picStatus_BeiQiDiscard only for type "2", so the other one stays null;
     * the status checks in onCreate guard both against null.
     */
    private String picStatus_BeiQiDiscard;
    private String picStatus_Certificate;
    private String picUrl_BeiQiDiscard;
    private String picUrl_Certificate;
    private String picUrl_HoldYourID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind looks up the @Bind ids in the activity's content view, so it has to run
        // after super.onCreate has that view in place.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        Intent mintent = getIntent();
        if (mintent != null) {
            Bundle bundle  =mintent.getExtras();
            if (bundle != null) {
                // otherPicType falls back to "0", the plain three-step flow, and userStatus falls
                // back to an empty string.
                isRegisted = bundle.getBoolean("isComefromRegist",true);//是否是来自注册页跳转。
                 type = bundle.getString("otherPicType", "0");
                userStatus = bundle.getString("userStatus", "");
                // Only a screen opened outside registration loads the earlier pictures and their
                // statuses; each is null when its extra is absent.
                if (isRegisted == false) {
                    picUrl_ID = bundle.getString("url_idpic");
                    picUrl_License = bundle.getString("url_dcpic");
                    picStatus_ID = bundle.getString("status_idpic");
                    picStatus_License = bundle.getString("status_dcpic");
                    // Type "1" carries one extra picture and type "2" carries two; only the first
                    // type-2 picture has a status.
                    if (type.equals("1")){
                    picUrl_Certificate = bundle.getString("url_workpic");
                    picStatus_Certificate = bundle.getString("status_workpic");
                    }else if (type.equals("2")){
                        picUrl_BeiQiDiscard = bundle.getString("url_workpic_beiqi");
                        picUrl_HoldYourID = bundle.getString("url_holdyourid_beiqi");
                        picStatus_BeiQiDiscard = bundle.getString("status_workpic_beiqi");
                    }
                }
                // The firstType/secondType pair picks which of the two inputs show. With both "0"
                // the whole input block is hidden, and uploadAllParts then checks neither field.
                if (!type.equals("0")){//如果用户类型不是普通用户
                   dataOtherCard = bundle.getString("otherPicDesc","");
                    firstType = bundle.getString("otherPicFist","0");
                    firstContent = bundle.getString("otherPicFistContent","");
                    secondType = bundle.getString("otherPicSecond","0");
                    secondContent = bundle.getString("otherPicSecondContent","");
                    tv_othercards_show_example.setText(dataOtherCard);
                    if (firstType.equals("0")&&secondType.equals("0")){
                        ll_input.setVisibility(View.GONE);
                    }else if (firstType.equals("1")&&secondType.equals("0")){//需要输入公司名称
                        ll_input1.setVisibility(View.VISIBLE);
                        ll_input2.setVisibility(View.GONE);
                        et_danwei_name.setHint(firstContent);
                    }else if (firstType.equals("0")&&secondType.equals("1")){//需要输入部门名称
                        ll_input1.setVisibility(View.GONE);
                        ll_input2.setVisibility(View.VISIBLE);
                        et_bumen_name.setHint(secondContent);
                    }else if (firstType.equals("1")&&secondType.equals("1")){//都需要输入
                        ll_input1.setVisibility(View.VISIBLE);
                        ll_input2.setVisibility(View.VISIBLE);
                        et_danwei_name.setHint(firstContent);
                        et_bumen_name.setHint(secondContent);
                    }
                    }
            }
        }

        // The back arrow and onBackPressed share one rule: during registration, confirm with the
        // give-up dialog; otherwise just finish. commonDialog is assigned a few lines below,
        // before any tap can reach this callback.
        ToolbarHelper.setupToolbarWithCallback(this, toolbar, R.string.title_authenticate, new ToolbarHelper.BackListener() {
            @Override
            public void onBack() {
                if(isRegisted){
                    commonDialog.showTipsDialog();
                }
                else{
                    finish();
                }
            }
        });


        // The tips body is a TextView inflated on its own from dialog_common_tips and passed to
        // CommonDialog; the leading tabs indent its first line. The left button gives up and
        // returns to HomeActivity with the back stack cleared; the right one only closes the
        // dialog.
        TextView giveupAuthenticate = (TextView) View.inflate(this, R.layout.dialog_common_tips, null).findViewById(R.id.tv_content_tips);
        giveupAuthenticate.setText("\t\t\t\t" + getString(R.string.give_up_sure));
        commonDialog = new CommonDialog(this, false);
        commonDialog.setButtonTexts(getString(R.string.give_up_auth),getString(R.string.continue_auth));
        commonDialog.setTipsDialogWithRight(getString(R.string.auth_renzheng),giveupAuthenticate, new CommonDialog.LeftClickListener() {
            @Override
            public void onLeftClick() {
                commonDialog.dismissDialog();
                openActivityClearTop(IDRegister4BeiQiActivity.this, HomeActivity.class,null);
            }
        }, new CommonDialog.RightClickListener() {
            @Override
            public void onRightClick() {
                commonDialog.dismissDialog();
            }
        });

        // Length caps from StringUtils2.lengthFilters: 25 characters for name, company and
        // department, 18 for the ID number.
        InputFilter[] inputFilter = StringUtils2.lengthFilters(25);
        InputFilter[] inputFiter_number = StringUtils2.lengthFilters(18);
        et_idcard_name.setFilters(inputFilter);
        et_idcard_number.setFilters(inputFiter_number);

        et_danwei_name.setFilters(inputFilter);
        et_bumen_name.setFilters(inputFilter);


        // These views route through widgetClick by id. In some status "4" branches below, a button
        // gets its own listener, which replaces this registration for that button.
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
        tv_beiqi_holdyourid.setOnClickListener(this);
        iv_othercards_re_button.setOnClickListener(this);
        iv_holdyourid_re_button.setOnClickListener(this);
        btn_othercards_next.setOnClickListener(this);
        tv_ignore.setOnClickListener(this);

        rl_license_touch1.setOnClickListener(this);
        rl_license_touch2.setOnClickListener(this);


        if(!isRegisted){//不是第一次注册，进入此页面
            tv_ignore.setVisibility(View.GONE);//如果不是第一次注册，则，不能跳过。

            // Earlier pictures load into the same ImageViews a new capture uses. Loading one sets
            // no step flag, so the buttons still wait for a fresh capture.
            if (!StringUtils2.isEmpty(picUrl_ID)) {
                AppUtils.loadIdCardPic(this, picUrl_ID, iv_idcard_re);
            }
            if (!StringUtils2.isEmpty(picUrl_License)) {
                AppUtils.loadLicensePic(this, picUrl_License, iv_license_re);
            }
            if (type.equals("1")) {
                if (!StringUtils2.isEmpty(picUrl_Certificate)) {
                    AppUtils.loadOtherCardPic(this, picUrl_Certificate, iv_othercards_re);
                }
            } else if (type.equals("2")) {
                if (!StringUtils2.isEmpty(picUrl_BeiQiDiscard)) {
                    AppUtils.loadOtherCardPic(this, picUrl_BeiQiDiscard, iv_othercards_re);
                }
                if (!StringUtils2.isEmpty(picUrl_HoldYourID)) {
                    AppUtils.loadHoldIdPic(this, picUrl_HoldYourID, iv_holdyourid_re);
                }
            }
                // Type "0" uses the three-step layout. Status "1" starts at the ID step, and
                // status "4" reopens only the rejected pictures, showing area2 so the earlier
                // picture stays visible and marking each progress icon right or wrong.
                if (type.equals("0")) {
                    rl_3.setVisibility(View.VISIBLE);
                    rl_4.setVisibility(View.GONE);
                    if (userStatus.equals("1")) {
                        in_id.setVisibility(View.VISIBLE);
                    } else if (userStatus.equals("4")) {
                        if (picStatus_ID.equals("2") && picStatus_License.equals("1")) {//身份证图片被拒，需要显示下面提交步骤
                            in_id.setVisibility(View.VISIBLE);
                            ll_idcard_area1.setVisibility(View.GONE);
                            ll_idcard_area2.setVisibility(View.VISIBLE);
                            btn_idcard_next.setText("提交");
                            iv_progress3_1.setImageResource(R.drawable.id_wrong);
                            iv_progress3_2.setImageResource(R.drawable.id_right);
                            // Replaces widgetClick for this button. Instead of moving to the
                            // licence step it uploads only the ID, and only after a new scan has
                            // set true_or_false_1.
                            btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (true_or_false_1) {

                                        uploadIdAndLicense(true, false);

                                    }
                                }
                            });
                        } else if (picStatus_ID.equals("1") && picStatus_License.equals("2")) {//行驶证被拒绝，需要显示下下面提交步骤
                            // istake_success lets a new licence photo turn the submit button
                            // green. The back/next pair is hidden, so the only way on is this
                            // submit, which uploads the licence alone.
                            istake_success = true;
                            in_license.setVisibility(View.VISIBLE);
                            ll_license_area1.setVisibility(View.GONE);
                            ll_license_area2.setVisibility(View.VISIBLE);
                            in_id.setVisibility(View.GONE);
                            iv_progress3_1.setImageResource(R.drawable.id_right);
                            iv_progress3_2.setImageResource(R.drawable.id_wrong);
                            iv_tri3_1.setVisibility(View.GONE);
                            iv_tri3_2.setVisibility(View.VISIBLE);
                            ll_license_back_next_area.setVisibility(View.GONE);
                            btn_license_submit.setVisibility(View.VISIBLE);
                            btn_license_submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (true_or_false_2) {

                                        uploadIdAndLicense(false, true);

                                    }
                                }
                            });
                        } else if (picStatus_ID.equals("2") && picStatus_License.equals("2")) {//两个都被拒
                            // Both rejected: no listener is replaced, so the normal widgetClick
                            // path runs. ID next moves to the licence step, and licence next
                            // uploads both.
                            in_id.setVisibility(View.VISIBLE);
                            ll_idcard_area2.setVisibility(View.VISIBLE);
                            ll_idcard_area1.setVisibility(View.GONE);

                            ll_license_area2.setVisibility(View.VISIBLE);
                            ll_license_area1.setVisibility(View.GONE);
                            iv_progress3_1.setImageResource(R.drawable.id_wrong);
                            iv_progress3_2.setImageResource(R.drawable.id_wrong);
                        }
                    }
                }
            else if (type.equals("1") || type.equals("2")) {
                // Types "1" and "2" use the four-step layout with the other-card step third. For
                // status "4" the branches below cover six combinations of ID, licence and
                // other-card status. Each one tests whichever of picStatus_BeiQiDiscard or
                // picStatus_Certificate is set; combinations not listed make no container visible
                // here.
                rl_3.setVisibility(View.GONE);
                rl_4.setVisibility(View.VISIBLE);
                if (userStatus.equals("1")) {
                    btn_license_next.setText("下一步");
                    in_id.setVisibility(View.VISIBLE);
                } else if (userStatus.equals("4")) {
                    // Only the ID was rejected. The ID step gets a submit label and a listener
                    // that uploads just the ID through uploadAllParts, which for type "2" then
                    // uses the userName-only URL because isOthers is false.
                    if (picStatus_ID.equals("2") && picStatus_License.equals("1") && (((picStatus_BeiQiDiscard != null) && (picStatus_BeiQiDiscard.equals("1"))) || ((picStatus_Certificate != null) && (picStatus_Certificate.equals("1"))))) {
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
                                if (true_or_false_1) {

                                    uploadAllParts(true, false, false);

                                }
                            }
                        });
                    } else if (picStatus_ID.equals("1") && picStatus_License.equals("2") && (((picStatus_BeiQiDiscard != null) && (picStatus_BeiQiDiscard.equals("1"))) || ((picStatus_Certificate != null) && (picStatus_Certificate.equals("1"))))) {
                        // Only the licence was rejected. The licence step opens directly with its
                        // submit button, which uploads the licence alone.
                        istake_success = true;
                        in_license.setVisibility(View.VISIBLE);
                        in_id.setVisibility(View.GONE);
                        in_othercards.setVisibility(View.GONE);
                        ll_license_back_next_area.setVisibility(View.GONE);
                        ll_license_area1.setVisibility(View.GONE);
                        ll_license_area2.setVisibility(View.VISIBLE);
                        iv_progress4_1.setImageResource(R.drawable.id_right);
                        iv_progress4_2.setImageResource(R.drawable.id_wrong);
                        iv_progress4_3.setImageResource(R.drawable.id_right);
                        iv_tri4_1.setVisibility(View.GONE);
                        iv_tri4_2.setVisibility(View.VISIBLE);
                        btn_license_submit.setVisibility(View.VISIBLE);
                        btn_license_submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (true_or_false_2) {

                                    uploadAllParts(false, true, false);
                                }
                            }
                        });
                    } else if (picStatus_ID.equals("1") && picStatus_License.equals("1") && (((picStatus_BeiQiDiscard != null) && (picStatus_BeiQiDiscard.equals("2"))) || ((picStatus_Certificate != null) && (picStatus_Certificate.equals("2"))))) {//其它证件被拒
                        // Only the other pictures were rejected. The other-card step opens with
                        // both previews, and submit needs a new other-card photo and a new
                        // holding-ID photo before it uploads them with the company and department
                        // fields.
                        in_othercards.setVisibility(View.VISIBLE);
                        in_id.setVisibility(View.GONE);
                        in_license.setVisibility(View.GONE);
                        ll_othercards_area1.setVisibility(View.GONE);
                        ll_othercards_area2.setVisibility(View.VISIBLE);
                        ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
                        ll_holdyourid_area2.setVisibility(View.VISIBLE);
                        iv_tri4_3.setVisibility(View.VISIBLE);
                        iv_tri4_1.setVisibility(View.GONE);
                        iv_tri4_2.setVisibility(View.GONE);
                        iv_progress4_1.setImageResource(R.drawable.id_right);
                        iv_progress4_2.setImageResource(R.drawable.id_right);
                        iv_progress4_3.setImageResource(R.drawable.id_wrong);
                        ll_othercards_back_submit_area.setVisibility(View.GONE);
                        btn_othercards_submit.setVisibility(View.VISIBLE);
                        btn_othercards_submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (true_or_false_2_3 && istrue_or_false_3_4) {

                                    uploadAllParts(false, false, true);

                                }
                            }
                        });
                    } else if (picStatus_ID.equals("2") && picStatus_License.equals("2") && (((picStatus_BeiQiDiscard != null) && (picStatus_BeiQiDiscard.equals("2"))) || ((picStatus_Certificate != null) && (picStatus_Certificate.equals("2"))))) {//全部被拒
                        // All rejected: no listener is replaced, so widgetClick walks the ID,
                        // licence and other-card steps, and btn_othercards_next uploads all three
                        // parts.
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
                        ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
                        ll_holdyourid_area2.setVisibility(View.VISIBLE);
                        btn_license_next.setText("下一步");

                    } else if (picStatus_ID.equals("2") && picStatus_License.equals("2") && (((picStatus_BeiQiDiscard != null) && (picStatus_BeiQiDiscard.equals("1"))) || ((picStatus_Certificate != null) && (picStatus_Certificate.equals("1"))))) {
                        // ID and licence rejected, other picture passed. The ID-to-licence move
                        // stays, but licence next now uploads ID and licence together instead of
                        // going on to the other-card step. That listener checks only
                        // true_or_false_2; if no ID was scanned, photo is still empty, its File
                        // does not exist, and uploadAllParts stops with the missing-picture toast.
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
                                if (true_or_false_2) {

                                    uploadAllParts(true, true, false);
                                }
                            }
                        });


                    } else if (picStatus_ID.equals("2") && picStatus_License.equals("1") && (((picStatus_BeiQiDiscard != null) && (picStatus_BeiQiDiscard.equals("2"))) || ((picStatus_Certificate != null) && (picStatus_Certificate.equals("2"))))) {
                        // ID and other pictures rejected, licence passed. The licence step is
                        // skipped both ways: ID next goes straight to the other-card step, back
                        // returns to the ID step, and the final button uploads the ID and other
                        // pictures.
                        in_id.setVisibility(View.VISIBLE);
                        ll_idcard_area1.setVisibility(View.GONE);
                        ll_idcard_area2.setVisibility(View.VISIBLE);
                        ll_othercards_area1.setVisibility(View.GONE);
                        ll_othercards_area2.setVisibility(View.VISIBLE);
                        ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
                        ll_holdyourid_area2.setVisibility(View.VISIBLE);
                        iv_progress4_1.setImageResource(R.drawable.id_wrong);
                        iv_progress4_2.setImageResource(R.drawable.id_right);
                        iv_progress4_3.setImageResource(R.drawable.id_wrong);
                        btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (true_or_false_1) {
                                    in_id.setVisibility(View.GONE);
                                    in_othercards.setVisibility(View.VISIBLE);
                                    iv_tri4_1.setVisibility(View.GONE);
                                    iv_tri4_3.setVisibility(View.VISIBLE);

                                }
                            }
                        });
                        btn_othercards_back.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                in_othercards.setVisibility(View.GONE);
                                in_id.setVisibility(View.VISIBLE);
                                iv_tri4_3.setVisibility(View.GONE);
                                iv_tri4_1.setVisibility(View.VISIBLE);
                            }
                        });

                        btn_othercards_next.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (true_or_false_2_3 && istrue_or_false_3_4) {

                                    uploadAllParts(true, false, true);
                                }
                            }
                        });

                    } else if (picStatus_ID.equals("1") && picStatus_License.equals("2") && (((picStatus_BeiQiDiscard != null) && (picStatus_BeiQiDiscard.equals("2"))) || ((picStatus_Certificate != null) && (picStatus_Certificate.equals("2"))))) {
                        // Licence and other pictures rejected, ID passed. The licence step opens
                        // first, and its submit button, relabelled as next, moves to the
                        // other-card step, whose next uploads the licence and other pictures.
                        // Other-card back still goes through widgetClick to
                        // backToLicenseFromOther.
                        istake_success = true;
                        in_license.setVisibility(View.VISIBLE);
                        ll_license_area1.setVisibility(View.GONE);
                        ll_license_area2.setVisibility(View.VISIBLE);
                        in_id.setVisibility(View.GONE);
                        in_othercards.setVisibility(View.GONE);
                        ll_othercards_area1.setVisibility(View.GONE);
                        ll_othercards_area2.setVisibility(View.VISIBLE);
                        ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
                        ll_holdyourid_area2.setVisibility(View.VISIBLE);
                        iv_progress4_1.setImageResource(R.drawable.id_right);
                        iv_progress4_2.setImageResource(R.drawable.id_wrong);
                        iv_progress4_3.setImageResource(R.drawable.id_wrong);
                        iv_tri4_1.setVisibility(View.GONE);
                        iv_tri4_2.setVisibility(View.VISIBLE);
                        ll_license_back_next_area.setVisibility(View.GONE);
                        btn_license_submit.setVisibility(View.VISIBLE);
                        btn_license_submit.setText("下一步");
                        btn_license_submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (true_or_false_2) {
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
                                if (true_or_false_2_3 && istrue_or_false_3_4) {

                                    uploadAllParts(false, true, true);
                                }
                            }
                        });
                    }
            }
        }

        }else {
            // First registration has no earlier state, so only the ID step of the layout chosen by
            // type is shown.
            if (type.equals("0")) {
                rl_3.setVisibility(View.VISIBLE);
                rl_4.setVisibility(View.GONE);
                in_id.setVisibility(View.VISIBLE);
            } else if (type.equals("1") || type.equals("2")) {
                rl_3.setVisibility(View.GONE);
                rl_4.setVisibility(View.VISIBLE);
                btn_license_next.setText("下一步");
                in_id.setVisibility(View.VISIBLE);
            }
        }

    }



    @Override
    public void widgetClick(View view) {
        // Handles clicks by view id for the views that kept the activity as listener. Forward
        // moves check the flag for the current step's picture; back moves do not.
        switch (view.getId()) {
            case R.id.btn_idcard_next:
                if (true_or_false_1) {
                    // type selects the three-step helpers or the four-step ones, which move
                    // different triangle and progress views.
                    if (type.equals("0")) {
                        goToLicenseStep();
                    } else if (type.equals("1") || type.equals("2")) {
                        goToLicenseFromId();
                    }
                }
                break;
            case R.id.btn_license_back:
                if (type.equals("0")) {
                    backToIdStep();
                } else if (type.equals("1") || type.equals("2")) {
                    backToIdFromLicense();
                }
                break;
            case R.id.btn_license_next:
                // In the three-step flow licence next is the last action and uploads both parts;
                // in the four-step flow it only moves on.
                if (true_or_false_2) {
                    if (type.equals("0")) {
                        uploadIdAndLicense(true, true);

                    }else if (type.equals("1") || type.equals("2")){
                        goToOtherFromLicense();
                    }
                }
                break;
            case R.id.iv_license_re_button:
                openCameraLicense();
                break;
            case R.id.iv_othercards_re_button:
                openCameraOther();
                break;
            case R.id.iv_holdyourid_re_button:
                openCameraHoldId();
                break;
            case R.id.btn_othercards_next:
                // Reached in the registration flow and the all-rejected case. It needs both the
                // other-card photo and the holding-ID photo.
                if (true_or_false_2_3 && istrue_or_false_3_4) {

                    uploadAllParts(true, true, true);//上传图片
                }
                break;
            case R.id.btn_othercards_back:
                backToLicenseFromOther();
                break;
            case R.id.tv_idcard_show_example:
                openCameraIdCard();
                break;
            case R.id.iv_idcard_re_button:
                openCameraIdCard();

                break;
            case R.id.tv_license_show_example:
                openCameraLicense();
                break;

            case R.id.tv_beiqi_holdyourid:
                openCameraHoldId();
                break;
            case R.id.tv_othercards_show_example:
                openCameraOther();
                break;
            // Does nothing here; in the status "4" cases that show this button, onCreate gives it
            // its own listener.
            case R.id.btn_license_submit:
                break;
            // Skipping verification goes straight to HomeActivity with the back stack cleared;
            // tv_ignore is hidden outside registration.
            case R.id.tv_ignore:
                openActivityClearTop(this, HomeActivity.class,null);
                break;
            case R.id.rl_license_touch1:
                showDriveTypeDialog();
                break;
            case R.id.rl_license_touch2:
                showDateSelector();
                break;


        }
    }

    /**
     * Opens a year-month-day picker that runs from now to 50 years ahead and stores the choice as
     * the licence expiry. It opens from rl_license_touch2 and after a class is confirmed in
     * showDriveTypeDialog.
     */
    private void showDateSelector() {
        if (formatter == null) {
            formatter = new SimpleDateFormat("yyyy-MM-dd");//设置字符串日期格式。
        }
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date);
        calendar1.add(Calendar.YEAR, 50);//设置最大的年限

        TimeSelector timeSelector = new TimeSelector(IDRegister4BeiQiActivity.this, new TimeSelector.ResultHandler() {
            public void handle(String time) {
                // formatter reads only a leading yyyy-MM-dd, and DateFormat.parse(String) ignores
                // text after it, so a value with a time appended still gives that day. On a parse
                // failure currentTime keeps its previous value.
                try {
                    currentTime = formatter.parse(time);
                } catch (ParseException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // Formatting again drops any time part, so str_effective holds only yyyy-MM-dd,
                // the form isDate1 and compare_date expect.
                str_date = DateUtils.format(currentTime, "yyyy-MM-dd");
                str_effective = str_date;
                tv_license_data.setText(str_date);
            }
        }, DateUtils.format(calendar.getTime(), "yyyy-MM-dd HH:mm"),
                DateUtils.format(calendar1.getTime(), "yyyy-MM-dd HH:mm"));
        timeSelector.setTitle("请选择到期时间");
        timeSelector.setNextBtTip("确定");
        timeSelector.setIsLoop(false);
        timeSelector.setMode(TimeSelector.MODE.YMD);
        timeSelector.show();
    }

    /**
     * Returns 1, -1 or 0 as DATE1 is after, before or equal to DATE2 in epoch milliseconds, and 0
     * when either string fails to parse. Callers pass today first, so an expiry one day before
     * today gives 1 and is refused, while an expiry of today gives 0 and passes.
     */
    private int compare_date(String DATE1, String DATE2, DateFormat dateFormat) {
        try {
            Date dt1 = dateFormat.parse(DATE1);
            Date dt2 = dateFormat.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            ThrowableExtension.printStackTrace(exception);
        }
        return 0;
    }


    /**
     * Shows the licence-class picker as a full-width dialog at the bottom of the screen, built
     * once and then reused. Confirming stores the class, derives driverType and opens the date
     * picker, so class and expiry are chosen in one pass.
     */
    private void showDriveTypeDialog() {
        // Reset to the first class on each call; it changes only when the picker reports a
        // selection.
        model = "C1";
        if (null != license_type_dialog) {
            license_type_dialog.show();

        } else {
            // list_type is filled only when the dialog is first built, because later calls take
            // the show branch above.
            if (list_type == null) {
                list_type = new ArrayList<String>();
            } else {
                list_type.clear();
            }
            license_type_dialog = new Dialog(this, R.style.time_dialog2);
            license_type_dialog.setContentView(R.layout.dialog_license_type);
            Window w = license_type_dialog.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.width = DimenUtils.getInstance(this).getScreenWidth();
            lp.gravity = Gravity.BOTTOM;
            w.setAttributes(lp);

            TextView cancel = (TextView) license_type_dialog.findViewById(R.id.tv_cancel1);
            TextView sure = (TextView) license_type_dialog.findViewById(R.id.tv_sure1);
            PickerView pv_items = (PickerView) license_type_dialog.findViewById(R.id.pv_station_list);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    license_type_dialog.dismiss();
                }
            });

            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    license_type_dialog.dismiss();
                    tv_license_model.setText(model);
                    // driverType becomes the 1-based index of the entry that is the same String
                    // object as model. With model still at its reset value "C1", that literal is
                    // the interned model_type[0], so i is 0 and driverType becomes "1".
                    for (int i = 0; i < model_type.length; i++) {
                        if (model_type[i] == model) {
                            driverType = (i + 1) + "";// 赋值领证用的车辆类型。
                        }
                    }
                    showDateSelector();
                }
            });
            pv_items.setOnSelectListener(new PickerView.OnPickerSelectListener() {
                @Override
                public void onSelect(String text) {
                    model = text;
                }
            });
            for (int i = 0; i < model_type.length; i++) {
                list_type.add(model_type[i]);
            }
            pv_items.setData(list_type);
            pv_items.setSelected(0);
            license_type_dialog.show();

        }


    }

    /**
     * Builds and posts a multipart upload for the chosen parts: ID, licence and the other
     * pictures. Checks run in the order ID, licence, others; the first failure dismisses the
     * loading dialog, shows a toast and returns without posting. Files and plain values go into
     * params, while name, companyName and deptName go URL-encoded in the query string.
     */
    private void uploadAllParts(boolean isId, boolean isDrive, boolean isOthers) {

        // Shown before any check and not cancelable, so each early return has to dismiss it.
        final LoadingDialog loadingDialog = new LoadingDialog(this, "上传中...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        final Map<String, Object> params = new HashMap<String, Object>();
        // The name is checked and URL-encoded but not put into params. When isId is false, name
        // keeps whatever an earlier scan or upload left in it, starting as empty.
        if (isId == true) {
            File idCardPic = new File(photo);
            if (idCardPic.exists()) {
                params.put("idCardPic", idCardPic);
            } else {
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), "身份证图片不存在或者已被删除，请重新扫描！");
                return;
            }
            if (StringUtils2.isEmpty(et_idcard_number.getText().toString())) {
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), "身份证号码不能为空！");
                return;
            } else {
                params.put("credentials", et_idcard_number.getText().toString());
            }
            params.put("sex", sex);
            params.put("birthday", BirthDay);
            if (StringUtils2.isEmpty(et_idcard_name.getText().toString())) {
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), "姓名不能为空！");
                return;
            } else {
                try {
                    name = StringUtils2.cleanText(et_idcard_name.getText().toString());
                    name = URLEncoder.encode(name, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        // Licence part: the photo file must exist, the class on screen must be one of model_type,
        // and the expiry must parse strictly and not be before today.
        if (isDrive == true) {
            File file_2 = new File(licensePicPath);// 获取图片地址。
            if (file_2.exists()) {// 图片是否存在
                params.put("dlPic", file_2);
            } else {
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), "驾驶证图片不存在或者已被删除，请重新扫描！");
                return;
            }
            if (StringUtils2.isEmpty(driverType) || !isModelType()) {
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), "请选择准驾类型！");
                return;
            }
            params.put("driveType", driverType);
            if (StringUtils2.isEmpty(str_effective) || !isDate1(str_effective)) {
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), "请选择驾照到期日期！");
                return;
            } else {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String data = dateFormat.format(new Date());
                // data is today's date in the same pattern, so both sides compare at day
                // precision.
                int is_before = compare_date(data, str_effective, dateFormat);
                if (is_before == 1) {
                    loadingDialog.dismiss();
                    ToastUtil.show(getApplicationContext(), "驾照到期日期不能小于当前日期！");
                    return;
                }
            }
            params.put("effective", str_effective);
        }
        // Other-card part: only otherPicsPath decides whether the pictures exist. Type "1" sends
        // it as mavenPic; type "2" sends it as othersPicture together with the holding-ID file as
        // handsHoldIDCard.
        if (isOthers == true) {
                    File file_3 = new File(otherPicsPath);
                    File file_4 = new File(holdYourIDPicsPath);
                    if (file_3.exists()) {
                        if (type.equals("1")) {
                            params.put("mavenPic", file_3);
                        } else if (type.equals("2")) {
                            params.put("othersPicture", file_3);
                            params.put("handsHoldIDCard", file_4);
                        }

                    } else {
                        loadingDialog.dismiss();
                        if (type.equals("1")) {
                        ToastUtil.show(getApplicationContext(), "工作证图片不存在或者已被删除，请重新拍摄！");
                    } else if (type.equals("2")) {
                            ToastUtil.show(getApplicationContext(), "其它证件图片不存在或者已被删除，请重新拍摄！");
                        }
                        return;
                    }
            // Company and department are required only when their switch from the Intent is "1";
            // they are then cleaned and URL-encoded. Every Java platform must support UTF-8, so
            // this catch is not expected to run.
            try {
                if (firstType.equals("0")&&secondType.equals("0")){
                }else if (firstType.equals("1")&&secondType.equals("0")){//需要输入公司名称
                    if (StringUtils2.isEmpty(et_danwei_name.getText().toString())) {
                        loadingDialog.dismiss();
                        ToastUtil.show(getApplicationContext(), firstContent + "不能为空！");
                        return;
                    } else {
                        companyName = URLEncoder.encode(StringUtils2.cleanText(et_danwei_name.getText().toString()), "UTF-8");
                    }
                }else if (firstType.equals("0")&&secondType.equals("1")){//需要输入部门名称.
                    if (StringUtils2.isEmpty(et_bumen_name.getText().toString())) {
                        loadingDialog.dismiss();
                        ToastUtil.show(getApplicationContext(), secondContent + "不能为空！");
                        return;
                    } else {
                        deptName = URLEncoder.encode(StringUtils2.cleanText(et_bumen_name.getText().toString()), "UTF-8");

                    }
                }else if (firstType.equals("1")&&secondType.equals("1")){//都需要输入
                    if (StringUtils2.isEmpty(et_danwei_name.getText().toString())) {
                        loadingDialog.dismiss();
                        ToastUtil.show(getApplicationContext(), firstContent + "不能为空！");
                        return;
                    } else {
                        companyName = URLEncoder.encode(StringUtils2.cleanText(et_danwei_name.getText().toString()), "UTF-8");
                    }
                    if (StringUtils2.isEmpty(et_bumen_name.getText().toString())) {
                        loadingDialog.dismiss();
                        ToastUtil.show(getApplicationContext(), secondContent + "不能为空！");
                        return;
                    } else {
                        deptName = URLEncoder.encode(StringUtils2.cleanText(et_bumen_name.getText().toString()), "UTF-8");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

            // Success dismisses the dialog and finishes the screen. A server message or a Volley
            // error keeps the screen open with that message or a network-error toast, so the user
            // can try again with the same pictures.
            final ApiCallback callback = new ApiCallback() {
                @Override
                public void onResponse(String response) {
                    loadingDialog.dismiss();
                    ToastUtil.show(getApplicationContext(), "上传成功！");
                    finish();
                }

                @Override
                public void onMessage(String message) {
                    params.clear();
                    loadingDialog.dismiss();
                    ToastUtil.show(getApplicationContext(), message);

                }

                @Override
                public void onError(VolleyError volleyError) {
                    params.clear();
                    loadingDialog.dismiss();
                    ToastUtil.show(getApplicationContext(), "网络错误！");

                }
            };
            // Type "1" posts with userName only. Type "2" adds uploadPicCompany and uploadPicDept
            // only when the other pictures are included, with the values this method set, or empty
            // strings when those fields were not required.
            if (type.equals("1")){
                 NetHelper.postAsync(this, ApiUrls.UPLOAD_AUTH_PIC + "?userName=" + name, params, callback);
            }else if (type.equals("2")){

                if (isOthers == false) {
                    NetHelper.postAsync(this, ApiUrls.UPLOAD_AUTH_PIC + "?userName=" + name, params, callback);
                }
                else if (isOthers==true){
                    NetHelper.postAsync(this, ApiUrls.UPLOAD_AUTH_PIC + "?userName=" + name + "&uploadPicCompany=" + companyName + "&uploadPicDept=" + deptName, params, callback);
                }
            }

        }

    /**
     * Three-step version of uploadAllParts for ID and licence only, with the same checks,
     * callbacks and userName-only URL; onCreate and widgetClick call it for type "0".
     */
    private void uploadIdAndLicense(boolean isId, boolean isDrive) {

            final LoadingDialog loadingDialog = new LoadingDialog(this, "上传中...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            final Map<String, Object> params = new HashMap<String, Object>();
        if (isId == true) {
                File idCardPic = new File(photo);
                if (idCardPic.exists()) {
                    params.put("idCardPic", idCardPic);
                } else {
                    loadingDialog.dismiss();
                    ToastUtil.show(getApplicationContext(), "身份证图片不存在或者已被删除，请重新扫描！");
                    return;
                }
                if (StringUtils2.isEmpty(et_idcard_number.getText().toString())) {
                    loadingDialog.dismiss();
                    ToastUtil.show(getApplicationContext(), "身份证号码不能为空！");
                    return;
                } else {
                    params.put("credentials", et_idcard_number.getText().toString());
                }
                params.put("sex", sex);
                params.put("birthday", BirthDay);
                // Here the clean and encode happen in one call inside the try, before the name is
                // used in the URL.
                try {
                    if (StringUtils2.isEmpty(et_idcard_name.getText().toString())) {
                        loadingDialog.dismiss();
                        ToastUtil.show(getApplicationContext(), "姓名不能为空！");
                        return;
                    } else {

                        name = URLEncoder.encode(StringUtils2.cleanText(et_idcard_name.getText().toString()), "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

        if (isDrive == true) {
            File file_2 = new File(licensePicPath);// 获取图片地址。
            if (file_2.exists()) {// 图片是否存在
                params.put("dlPic", file_2);
            } else {
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), "驾驶证图片不存在或者已被删除，请重新扫描！");
                return;
            }
            if (StringUtils2.isEmpty(driverType) || !isModelType()) {
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), "请选择准驾类型！");
                return;
            }
            params.put("driveType", driverType);
            if (StringUtils2.isEmpty(str_effective) || !isDate1(str_effective)) {
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), "请选择驾照到期日期！");
                return;
            } else {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String data = dateFormat.format(new Date());
                int is_before = compare_date(data, str_effective, dateFormat);
                if (is_before == 1) {
                    loadingDialog.dismiss();
                    ToastUtil.show(getApplicationContext(), "驾照到期日期不能小于当前日期！");
                    return;
                }
            }
            params.put("effective", str_effective);
        }

            final ApiCallback callback = new ApiCallback() {
                @Override
                public void onResponse(String response) {
                    loadingDialog.dismiss();
                    ToastUtil.show(getApplicationContext(), "上传成功！");
                    finish();
                }

                @Override
                public void onMessage(String message) {
                    params.clear();
                    loadingDialog.dismiss();
                    ToastUtil.show(getApplicationContext(), message);

                }

                @Override
                public void onError(VolleyError volleyError) {
                    params.clear();
                    loadingDialog.dismiss();
                    ToastUtil.show(getApplicationContext(), "网络错误！");

                }
            };

            NetHelper.postAsync(this, ApiUrls.UPLOAD_AUTH_PIC + "?userName=" + name, params, callback);


        }

    /**
     * Checks the class text on screen, not driverType, so an upload is refused until
     * tv_license_model shows one of the codes.
     */
    private boolean isModelType() {//检测准驾车型合法性
        for (int i = 0; i < model_type.length; i++) {
            if (model_type[i].equals(tv_license_model.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Non-lenient parsing rejects out-of-range parts such as month 13 or day 32 instead of rolling
     * them over. Text after a valid date is not rejected, because parse(String) stops where the
     * pattern ends.
     */
    private boolean isDate1(String str_date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        boolean convertSuccess = true;
        try {
            format.setLenient(false);
            format.parse(str_date);
        } catch (ParseException e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * Starts the scanner's CameraActivity with the extras it reads. The result returns to
     * onActivityResult under REQUEST_ID_CARD with the recognised text and the image path.
     */
    private void openCameraIdCard() {
        Intent idCardIntent = new Intent(this, CameraActivity.class);
        idCardIntent.putExtra("nMainId", 2);
        idCardIntent.putExtra("devcode", com.kernal.passport.sdk.utils.Devcode.devcode);
        idCardIntent.putExtra("flag", 0);
        startActivityForResult(idCardIntent, REQUEST_ID_CARD);
    }

    // 开启摄像头-拍摄驾驶证
    private void openCameraLicense() {
        // Points the system camera at a fixed file under external storage, so each retake
        // overwrites the last one. licensePicPath holds the folder first, then the full file path
        // that onActivityResult and the uploads read.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用系统相机
        licensePicPath = Environment.getExternalStorageDirectory().toString() + "/feezu/";
        File dirs = new File(licensePicPath);
        if (!dirs.exists()) {
            if (!dirs.mkdirs()) {
                ToastUtil.show(getApplicationContext(), "licensePicPath is null.");
                return;
            }
        }
        File file2 = new File(licensePicPath, "licensesPic.png");
        licensePicPath = licensePicPath + "licensesPic.png";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file2));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, REQUEST_LICENSE); // 跳转系统相机拍照
    }

    /**
     * Same pattern as openCameraLicense, with its own fixed file name and REQUEST_OTHER_CARD.
     */
    private void openCameraOther() {
        Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用系统相机
        otherPicsPath = Environment.getExternalStorageDirectory().toString() + "/feezu/";
        File dirs = new File(otherPicsPath);
        if (!dirs.exists()) {
            if (!dirs.mkdirs()) {
                ToastUtil.show(getApplicationContext(), "otherPicsPath is null.");
                return;
            }
        }
        File file2 = new File(otherPicsPath, "otherPic.png");
        otherPicsPath = otherPicsPath + "otherPic.png";
        intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file2));
        intent2.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent2, REQUEST_OTHER_CARD); // 跳转系统相机拍照
    }

    /**
     * Same pattern for the holding-ID photo, returned under REQUEST_HOLD_ID.
     */
    private void openCameraHoldId() {
        Intent intent3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用系统相机
        holdYourIDPicsPath = Environment.getExternalStorageDirectory().toString() + "/feezu/";
        File dirs = new File(holdYourIDPicsPath);
        if (!dirs.exists()) {
            if (!dirs.mkdirs()) {
                ToastUtil.show(getApplicationContext(), "holdYourIDPicsPath is null");
                return;
            }
        }
        File file2 = new File(holdYourIDPicsPath, "holdYourID.png");
        holdYourIDPicsPath = holdYourIDPicsPath + "holdYourID.png";
        intent3.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file2));
        intent3.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);// 录像质量，0为最低。
        startActivityForResult(intent3, REQUEST_HOLD_ID);
    }

    /**
     * Goes from the other-card step back to the licence step. The third progress icon resets to
     * unselected only when the holding-ID photo is missing and the user is not in review status
     * "4", where the icons show review results instead.
     */
    private void backToLicenseFromOther() {
        in_license.setVisibility(View.VISIBLE);
        in_othercards.setVisibility(View.GONE);
        iv_tri4_3.setVisibility(View.GONE);
        iv_tri4_2.setVisibility(View.VISIBLE);
        if (!istrue_or_false_3_4) {
            if (!userStatus.equals("4")) {
                iv_progress4_3.setImageResource(R.drawable.id_unselected);
            }
        }
    }

    /**
     * Four-step move from licence back to ID. It resets the second progress icon by the same rule,
     * keyed on the licence photo flag.
     */
    private void backToIdFromLicense() {
        in_id.setVisibility(View.VISIBLE);
        in_license.setVisibility(View.GONE);
        iv_tri4_1.setVisibility(View.VISIBLE);
        iv_tri4_2.setVisibility(View.GONE);
        if (!true_or_false_2) {
            if (!userStatus.equals("4")) {
                iv_progress4_2.setImageResource(R.drawable.id_unselected);
            }
        }
    }

    /**
     * Three-step version of backToIdFromLicense, using the iv_tri3 and iv_progress3 views.
     */
    private void backToIdStep() {
        in_id.setVisibility(View.VISIBLE);
        in_license.setVisibility(View.GONE);
        iv_tri3_1.setVisibility(View.VISIBLE);
        iv_tri3_2.setVisibility(View.GONE);
        if (!true_or_false_2) {
            if (!userStatus.equals("4")) {
                iv_progress3_2.setImageResource(R.drawable.id_unselected);
            }
        }
    }

    /**
     * Moves from licence to the other-card step and marks the third icon selected, unless the
     * holding-ID photo is already in or the user is in status "4".
     */
    private void goToOtherFromLicense() {
        in_license.setVisibility(View.GONE);
        in_othercards.setVisibility(View.VISIBLE);
        iv_tri4_2.setVisibility(View.GONE);
        iv_tri4_3.setVisibility(View.VISIBLE);

        if (!istrue_or_false_3_4) {
            if (userStatus.equals("4")) {
            } else {
                iv_progress4_3.setImageResource(R.drawable.id_selected);
            }
        }
    }

    /**
     * Four-step move from ID to licence. The second icon becomes selected unless a licence photo
     * exists or the user is in status "4".
     */
    private void goToLicenseFromId() {
        in_id.setVisibility(View.GONE);
        in_license.setVisibility(View.VISIBLE);
        iv_tri4_1.setVisibility(View.GONE);
        iv_tri4_2.setVisibility(View.VISIBLE);
        if (!true_or_false_2) {
            if (userStatus.equals("4")) {
            } else {
                iv_progress4_2.setImageResource(R.drawable.id_selected);
            }
        }
    }

    /**
     * Three-step version of goToLicenseFromId.
     */
    private void goToLicenseStep() {
        in_id.setVisibility(View.GONE);
        in_license.setVisibility(View.VISIBLE);
        iv_tri3_1.setVisibility(View.GONE);
        iv_tri3_2.setVisibility(View.VISIBLE);
        if (!true_or_false_2) {
            if (userStatus.equals("4")) {
            } else {
                iv_progress3_2.setImageResource(R.drawable.id_selected);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner returns resultCode 1 on success, not RESULT_OK, so any other code,
        // including a cancel, leaves the step untouched. Type "0" goes to the three-step parser
        // and types "1"/"2" go to the four-step parser.
        if (requestCode == REQUEST_ID_CARD && resultCode == 1) {
            if (type.equals("0")) {
                parseIdCardThreeStep(data);
            } else if (type.equals("1") || type.equals("2")) {
                parseIdCardFourStep(data);
            }

        } else if (requestCode == 120 && resultCode == -1) {
            // This branch handles the licence camera: 120 is the value of REQUEST_LICENSE and -1
            // is the value of RESULT_OK, the same success code the other-card and holding-ID
            // branches check.
            if (type.equals("0")) {
                onLicensePicTakenThreeStep();
            } else if (type.equals("1") || type.equals("2")) {
                onLicensePicTakenFourStep();
            }
        } else if (requestCode == REQUEST_OTHER_CARD) {
            // A cancelled capture leaves the flags and previews unchanged.
            if (resultCode == RESULT_OK) {
                onOtherPicTaken();
            }
        } else if (requestCode == REQUEST_HOLD_ID && resultCode == -1) {
            onHoldIdPicTaken();
        }
    }

    /**
     * Shows a heavily downsampled preview and marks the other-card photo as present. The final
     * buttons turn green only once the holding-ID photo is also present; then the file is
     * rewritten smaller for upload.
     */
    private void onOtherPicTaken() {
        ll_othercards_area1.setVisibility(View.GONE);
        ll_othercards_area2.setVisibility(View.VISIBLE);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = SampleSize;
        Bitmap bitmap_4 = BitmapFactory.decodeFile(otherPicsPath, options);
        iv_othercards_re.setImageBitmap(bitmap_4);
        true_or_false_2_3 = true;
        if (true_or_false_2_3 && istrue_or_false_3_4) {
            iv_progress4_3.setImageResource(R.drawable.id_right);
            btn_othercards_next.setBackgroundResource(R.drawable.touch_bg_green);
            btn_othercards_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }
        // Rewritten at half width and height as JPEG quality 30 over the camera file at the same
        // path, so the upload reads the smaller image; a 4000 by 3000 capture becomes 2000 by
        // 1500.
        Bitmap mBitmap_4_ = BitmapFactory.decodeFile(otherPicsPath, buildBitmapOptions(2));
        saveBitmapToFile(mBitmap_4_, otherPicsPath);
    }

    /**
     * Mirror of onOtherPicTaken for the holding-ID photo; whichever of the two arrives second
     * turns the buttons green.
     */
    private void onHoldIdPicTaken() {
        ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
        ll_holdyourid_area2.setVisibility(View.VISIBLE);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = SampleSize;
        Bitmap bitmap_5 = BitmapFactory.decodeFile(holdYourIDPicsPath, options);
        iv_holdyourid_re.setImageBitmap(bitmap_5);
        istrue_or_false_3_4 = true;
        if (istrue_or_false_3_4 && true_or_false_2_3) {
            iv_progress4_3.setImageResource(R.drawable.id_right);
            btn_othercards_next.setBackgroundResource(R.drawable.touch_bg_green);
            btn_othercards_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }
        Bitmap mBitmap_4_ = BitmapFactory.decodeFile(holdYourIDPicsPath, buildBitmapOptions(2));
        saveBitmapToFile(mBitmap_4_, holdYourIDPicsPath);
    }


    /**
     * Four-step licence result: marks the second icon right, previews the photo, enables the
     * licence buttons and shrinks the file the same way as onOtherPicTaken.
     */
    private void onLicensePicTakenFourStep() {
        //重新拍摄了驾驶证图片，进行一次界面更新
        ll_license_area1.setVisibility(View.GONE);
        ll_license_area2.setVisibility(View.VISIBLE);
        iv_progress4_2.setImageResource(R.drawable.id_right);//第二步通过

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = SampleSize;
        Bitmap bitmap_2 = BitmapFactory.decodeFile(licensePicPath, options);

        iv_license_re.setImageBitmap(bitmap_2);

        btn_license_next.setBackgroundResource(R.drawable.touch_bg_green);
        true_or_false_2 = true;
        if (istake_success && true_or_false_2) {
            btn_license_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }

        //  重新上传
        Bitmap mBitmap_1_ = BitmapFactory.decodeFile(licensePicPath, buildBitmapOptions(2));
        saveBitmapToFile(mBitmap_1_, licensePicPath);
    }

    /**
     * Three-step copy of onLicensePicTakenFourStep that updates iv_progress3_2 instead.
     */
    private void onLicensePicTakenThreeStep() {
        //重新拍摄了驾驶证图片，进行一次界面更新
        ll_license_area1.setVisibility(View.GONE);
        ll_license_area2.setVisibility(View.VISIBLE);
        iv_progress3_2.setImageResource(R.drawable.id_right);//第二步通过

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = SampleSize;
        Bitmap bitmap_2 = BitmapFactory.decodeFile(licensePicPath, options);

        iv_license_re.setImageBitmap(bitmap_2);

        btn_license_next.setBackgroundResource(R.drawable.touch_bg_green);
        true_or_false_2 = true;
        if (istake_success && true_or_false_2) {
            btn_license_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }
        //  重新上传
        Bitmap mBitmap_1_ = BitmapFactory.decodeFile(licensePicPath, buildBitmapOptions(2));
        saveBitmapToFile(mBitmap_1_, licensePicPath);
    }


    /**
     * Reads the scanner result: recogResult is a comma-separated list of labelled fields and
     * fullPagePath is the image. With exactly six parts, index 0 is the name, 1 the sex, 2 the
     * ethnicity, 3 the birth date, 4 the address and 5 the ID number, each with its label removed.
     * Any other count, such as seven parts from an address that contains a comma, leaves the
     * fields as they were and shows the scan_id toast.
     */
    private void parseIdCardFourStep(Intent data) {
        String strMsg = data.getStringExtra("recogResult");
        Log.i("result--id-4",strMsg);
        photo = data.getStringExtra("fullPagePath");
        recogResultParts = strMsg.split(",");
        ll_idcard_area1.setVisibility(View.GONE);
        ll_idcard_area2.setVisibility(View.VISIBLE);
        iv_progress4_1.setImageResource(R.drawable.id_right);
        if (recogResultParts.length == 6) {
            et_idcard_name.setText(recogResultParts[0].replace("姓名:", ""));
            et_idcard_number.setText(recogResultParts[5].replace("公民身份号码:", ""));
            name = recogResultParts[0].replace("姓名:", "");
            if (recogResultParts[1].contains("男")) {
                sex = "1";//识别如果是男性，传入参数为1；如果是女性，传入参数为0。
            } else if (recogResultParts[1].contains("女")) {
                sex = "0";
            }
            address = recogResultParts[4].replace("住址:", "");// 住址
            BirthDay = recogResultParts[3].replace("出生:", "");// 生日
            Ethnic = recogResultParts[2].replace("民族:", "");// 民族
        } else {
            ToastUtil.show(this, getResources().getString(R.string.scan_id));
        }
        //显示照片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The ID preview decodes at half size, not the 1/16 used for the other photos, and the
        // scanner's file is not rewritten.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(photo, options);
        iv_idcard_re.setImageBitmap(bitmap);
        btn_idcard_next.setBackgroundResource(R.drawable.touch_bg_green);
        // Set even when the text did not split into six parts, so the next step opens with
        // whatever the fields hold.
        true_or_false_1 = true;

    }


    /**
     * Three-step copy of parseIdCardFourStep; only the progress icon it marks, iv_progress3_1,
     * differs.
     */
    private void parseIdCardThreeStep(Intent data) {
        String strMsg = data.getStringExtra("recogResult");
        Log.i("result--id",strMsg);
        photo = data.getStringExtra("fullPagePath");// 设置本次扫描身份证照片路径
        recogResultParts = strMsg.split(",");
        ll_idcard_area1.setVisibility(View.GONE);
        ll_idcard_area2.setVisibility(View.VISIBLE);
        iv_progress3_1.setImageResource(R.drawable.id_right);
        // Same six-part layout as parseIdCardFourStep. Index 5 is the ID number and index 0 is the
        // name. The 18-character filter set in onCreate limits only typing, not this setText.
        if (recogResultParts.length == 6) {
            et_idcard_name.setText(recogResultParts[0].replace("姓名:", ""));
            et_idcard_number.setText(recogResultParts[5].replace("公民身份号码:", ""));
            name = recogResultParts[0].replace("姓名:", "");
            if (recogResultParts[1].contains("男")) {
                sex = "1";//识别如果是男性，传入参数为1；如果是女性，传入参数为0。
            } else if (recogResultParts[1].contains("女")) {
                sex = "0";
            }
            address = recogResultParts[4].replace("住址:", "");// 住址
            BirthDay = recogResultParts[3].replace("出生:", "");// 生日
            Ethnic = recogResultParts[2].replace("民族:", "");// 民族
        } else {
            ToastUtil.show(this, getResources().getString(R.string.scan_id));
        }
        //显示照片
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(photo, options);
        iv_idcard_re.setImageBitmap(bitmap);
        btn_idcard_next.setBackgroundResource(R.drawable.touch_bg_green);
        // Same gate as in parseIdCardFourStep, set regardless of whether the six fields were parsed.
        true_or_false_1 = true;

    }

    /**
     * Options for the second decode before saving: inSampleSize 2 halves each side, keeping a
     * quarter of the pixels. System.gc only requests a collection ahead of the large decode.
     */
    private BitmapFactory.Options buildBitmapOptions(int bt_size) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = bt_size;//整型越大调整尺寸越小
        return options;
    }

    /**
     * Overwrites filePath with the bitmap as JPEG at quality 30. A write failure is only logged,
     * and the stream is closed in finally either way.
     */
    public void saveBitmapToFile(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        BufferedOutputStream fos = null;
        try {
            fos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
            fos.flush();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

    }


    @Override
    public void onBackPressed() {
        if (isRegisted) {
            commonDialog.showTipsDialog();
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the view bindings made in onCreate.
        super.onDestroy();
        ButterKnife.unbind(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_idregister4beiqi;
    }

    @Override
    public void initViews() {

    }
}

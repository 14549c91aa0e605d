/*
 * Shows the user's profile and lets them change their head image. Each onResume fetches the user
 * detail from the server, and fillUserInfo writes the name, gender, masked phone and
 * ID-verification status into the views found in initViews. A click on the head image opens a menu
 * that starts the camera or the gallery with request code 101 or 100. onActivityResult matches
 * those codes, scales and saves the chosen picture, uploads it and announces success on the
 * EventBus. A click on the ID-card row passes the stored detail to an ID registration screen.
 */
package cn.zaldarix.app.activity.person;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.IDRegister4BeiQiActivity;
import cn.zaldarix.app.activity.login.IDRegisterActivity;
import cn.zaldarix.app.activity.login.ResetPwdActivity;
import cn.zaldarix.app.bean.ShowNewHeadEvent;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ApiCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.GuideStrategyPopup;
import cn.zaldarix.app.tools.PhotoHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.CircleImageViewPower;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息页面
 */
public class ProfileActivity extends BaseActivity {

    private Toolbar toolbar;
    private RelativeLayout idCardLayout;
    private RelativeLayout resetPwdLayout;
    /**
     * 姓名文本
     */
    private TextView usernameView;
    /**
     * 电话号码文本
     */
    private TextView phoneView;
    /**
     * 性别单选框组
     */
    private RadioGroup genderGroup;
    /**
     * 身份证状态展示
     */
    private TextView idCardStatusView;
    /**
     * 头像
     */
    private CircleImageViewPower headImage;
    /**
     * 图片加载菜单
     */
    private GuideStrategyPopup photoMenu;
    /**
     * 用户信息详情bean
     */
    private UserDetailBean userDetail;

    /**
     * Declared as an Object but set to a String; it is the tag passed to every Logger2.log call in
     * this class.
     */
    private static final Object logTag = "ProfileActivity";

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the shown status after the user returns from the ID
        // registration or picture screens.
        loadUserInfo();
    }

    private void loadUserInfo() {
        String url = ApiUrls.USER_DETAIL;
        NetHelper.send(this, url, null, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                Logger2.log(logTag, response);
                // An empty body, or one that parses to null, leaves userDetail and the views as
                // they were.
                if (!StringUtils2.isEmpty(response)) {
                    userDetail = JsonUtil.fromJson(response, UserDetailBean.class);
                    if (userDetail != null) {
                        fillUserInfo();
                    }
                }
            }

            @Override
            public void onResponseWithCookie(String response, String cookie) {
                // The retry listener calls loadUserInfo again, so each retry repeats the whole
                // request with a fresh callback.
                handleError(response, cookie, new OnRetryListener() {
                    @Override
                    public void onRetry(View v) {
                        loadUserInfo();
                    }
                });
            }
        });
    }

    /**
     * The head image and the ID-card row get this activity as click listener only here, and this
     * runs only once userDetail is non-null, so widgetClick can read userDetail for those rows.
     */
    private void fillUserInfo() {
        AppUtils.loadHeadImage(this, headImage);
        headImage.setOnClickListener(this);
        String name = StringUtils2.isEmpty(userDetail.name) ? "" : userDetail.name;
        usernameView.setText(name);
        // Clearing first means that a gender other than "0" or "1", or an empty one, leaves
        // neither button checked, even if an earlier load had checked one.
        genderGroup.clearCheck();
        if (!StringUtils2.isEmpty(userDetail.gender)) {
            if ("0".equals(userDetail.gender)) {// 女
                genderGroup.check(R.id.rbn_female);
            } else if ("1".equals(userDetail.gender)) {// 男
                genderGroup.check(R.id.rbn_male);
            }
        }
        if (!StringUtils2.isEmpty(userDetail.phoneNum)) {
            String safePhone = StringUtils2.maskPhone(userDetail.phoneNum);
            phoneView.setText(safePhone);
        } else {
            phoneView.setText("");
        }
        idCardLayout.setOnClickListener(this);
        // The reset-password row is hidden although it still gets a listener, so its case in
        // widgetClick is reachable only if the row is made visible.
        resetPwdLayout.setVisibility(View.GONE);
        resetPwdLayout.setOnClickListener(this);
        // Each status code sets both the status text and whether the ID-card row can be tapped.
        // "1" (incomplete) and "4" (failed) leave the row tappable, while "2" (under review), "3"
        // (approved) and "5" (blacklisted) disable it. Any other code leaves the text and the
        // enabled state from the previous load.
        if (userDetail.userStatus.equals("2")) {

            idCardStatusView.setText(getString(R.string.under_apply));
            idCardLayout.setEnabled(false);
        } else if (userDetail.userStatus.equals("3")) {

            idCardStatusView.setText(getString(R.string.apply_success));
            idCardLayout.setEnabled(false);

        } else if (userDetail.userStatus.equals("1")) {

            idCardStatusView.setText(getString(R.string.incomplete_data));
            idCardLayout.setEnabled(true);
        } else if (userDetail.userStatus.equals("4")) {

            idCardStatusView.setText(getString(R.string.audit_fail));
            idCardLayout.setEnabled(true);

        } else if (userDetail.userStatus.equals("5")) {

            idCardStatusView.setText(getString(R.string.included_blacklist));
            idCardLayout.setEnabled(false);

        }
    }

    /**
     * 初始化图片加载菜单
     */
    private void initPhotoMenu() {
        // The toolbar is set up here, so initViews must call findViews first or this call would
        // get a null toolbar.
        ToolbarHelper.setupToolbar(this, toolbar, R.string.profile);
        photoMenu = new GuideStrategyPopup(this);
        photoMenu.setOnPopClickListener(new GuideStrategyPopup.PopClickListener() {

            @Override
            public void onOtherClick(View v) {
                Logger2.log(logTag, "点击了第二个菜单，跳转到拍照");
                // onActivityResult checks request code 101 for a camera photo and 100 for a
                // gallery pick, so changing a code on one side requires changing it on the other.
                PhotoHelper.takePhoto(ProfileActivity.this, 101);
            }

            @Override
            public void onEditorClick(View v) {
                Logger2.log(logTag, "点击了第一个菜单，跳转到相册");
                PhotoHelper.pickImageFromGallery(ProfileActivity.this, 100);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    @Override
    public void initViews() {
        findViews();
        initPhotoMenu();
    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        headImage = (CircleImageViewPower) findView(R.id.civ_head);
        usernameView = (TextView) findView(R.id.tv_username_value);
        genderGroup = (RadioGroup) findView(R.id.rg_gender);
        phoneView = (TextView) findView(R.id.tv_phone_value);
        idCardStatusView = (TextView) findView(R.id.tv_idcard_status);
        idCardLayout = (RelativeLayout) findView(R.id.rl_id_card);
        resetPwdLayout = (RelativeLayout) findView(R.id.rl_reset_pwd);
    }

    @Override
    public void widgetClick(View v) {
        // The bundle is filled only for the ID-card row; the other cases ignore it.
        Bundle bundle = new Bundle();
        Class<? extends BaseActivity> targetClass;
        switch (v.getId()) {
            case R.id.civ_head:
                photoMenu.showPopup(v);
                break;
            case R.id.rl_id_card:

                bundle.putString("url_idpic", userDetail.idPic);
                bundle.putString("url_dcpic", userDetail.driverCardPic);
                bundle.putString("status_idpic", userDetail.idStatus);
                bundle.putString("status_dcpic", userDetail.driverStatus);
                bundle.putBoolean("isComefromRegist", false);
                bundle.putString("otherPicType", userDetail.otherPicType);
                // Type "1" adds the work-picture keys and type "2" adds the three _beiqi keys. Any
                // type other than "0", including "1" and "2", also gets the five description keys.
                // Example: "2" yields url_workpic_beiqi, status_workpic_beiqi,
                // url_holdyourid_beiqi and the description fields, but no url_workpic.
                if (userDetail.otherPicType.equals("1")) {
                    bundle.putString("url_workpic", userDetail.otherPic);
                    bundle.putString("status_workpic", userDetail.otherPicStatus);
                } else if (userDetail.otherPicType.equals("2")) {
                    bundle.putString("url_workpic_beiqi", userDetail.othersPicture);
                    bundle.putString("status_workpic_beiqi", userDetail.othersPictureStatus);
                    bundle.putString("url_holdyourid_beiqi", userDetail.othersPictureHandsHold);
                }
                if (!userDetail.otherPicType.equals("0")) {
                    bundle.putString("otherPicDesc", userDetail.otherPicDesc);
                    bundle.putString("otherPicFist", userDetail.otherPicFist);
                    bundle.putString("otherPicFistContent", userDetail.otherPicFistContent);
                    bundle.putString("otherPicSecond", userDetail.otherPicSecond);
                    bundle.putString("otherPicSecondContent", userDetail.otherPicSecondContent);
                }
                bundle.putString("userStatus", userDetail.userStatus);
                // AppUtils.isBeiQi decides which of the two registration screens receives the same
                // bundle.
                targetClass = AppUtils.isBeiQi(getApplicationContext()) ?
                        IDRegister4BeiQiActivity.class : IDRegisterActivity.class;
                openActivityWithBundle(targetClass, bundle);
                break;
            case R.id.rl_reset_pwd:
                createInstance(ResetPwdActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode picks where the path comes from. A code other than 100 or 101 leaves
        // photoPath null, so nothing below runs.
        String photoPath = null;
        if (requestCode == 101) {
            photoPath = PhotoHelper.getTakenPhotoPath();
        } else if (requestCode == 100) {
            photoPath = PhotoHelper.getImgPathFromGallery(this, data);
        }
        if (!StringUtils2.isEmpty(photoPath)) {
            int desiredWidth = 300;
            int desiredHeight = 300;
            // The picture is loaded sampled against 300 by 300 and shown at once, before the save
            // and upload, so the new head appears even if the upload later fails.
            Bitmap portraitBp = PhotoHelper.loadSampledBitmap(photoPath, desiredWidth, desiredHeight);
            if (portraitBp != null) {
                headImage.setImageBitmap(portraitBp);
                // The upload sends the saved copy under MyApplication.headPicName rather than the
                // source file, with picType "3" marking it as a head image as the inline note
                // says.
                String savedPath = PhotoHelper.saveBitmapToFile(portraitBp, MyApplication.headPicName);
                if (!StringUtils2.isEmpty(savedPath)) {
                    Logger2.log(logTag, "保存为新的图片，并且开始上传图片");
                    String url = ApiUrls.UPLOAD_PIC;
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("picType", "3");// 头像
                    File file = new File(savedPath);
                    params.put("picName", file.getName());
                    params.put("pic", file);
                    NetHelper.postAsync(ProfileActivity.this, url, params, new ApiCallback() {

                        @Override
                        public void onResponse(String response) {
                            Logger2.log(logTag, "正确获取到数据：" + response);
                            ToastUtil.show(ProfileActivity.this, getString(R.string.success_upload_head_image));
                            // Screens subscribed to ShowNewHeadEvent learn from this post that a
                            // new head image has been uploaded.
                            EventBus.getDefault().post(new ShowNewHeadEvent(true));
                        }

                        // A failed upload is silent, and the image already set on headImage stays.
                        @Override
                        public void onError(VolleyError error) {

                        }

                        @Override
                        public void onMessage(String msg) {
                            ToastUtil.show(ProfileActivity.this, msg);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile2;
    }
}

/*
 * Shows a coupon share screen and sends a share link to WeChat. On create it binds views, reads
 * the campaign id from the launch extras, sets up the toolbar and both share tiles, registers the
 * WeChat API and requests share info for that campaign. A successful reply is parsed into
 * shareBean and written into the text views as a coloured HTML summary. Tapping a tile builds a
 * web page link from the bean's fields and sends it to WeChat chat or Moments, with a thumbnail
 * made by blending the app icon onto white. shareBean stays null until the request succeeds, and
 * sharing is refused while it is null.
 */
package cn.zaldarix.app.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ShareBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.Callback;
import cn.zaldarix.app.net.HttpHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.android.percent.support.PercentLinearLayout;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ShareActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.pll_share2circle)
    PercentLinearLayout pll_share2circle;
    @Bind(R.id.pll_share2wechat)
    PercentLinearLayout pll_share2wechat;
    @Bind(R.id.tv_share_code)
    TextView tv_share_code;//分享码
    @Bind(R.id.tv_money)
    TextView tv_money;
    @Bind(R.id.tv_share_money)
    TextView tv_share_money;
    @Bind(R.id.tv_share_type)
    TextView tv_share_type;
    @Bind(R.id.tv_money_unit)
    TextView tv_money_unit;
    @Bind(R.id.tv_rebate)
    TextView tv_rebate;

    private String campaignId;//活动Id
    /**
     * Created and registered in setupShareScreen during onCreate, before any tile can be tapped;
     * shareToWeChat depends on it being non-null.
     */
    private IWXAPI wxApi;
    /**
     * Null until loadShareInfo succeeds; an error or failure reply leaves it null.
     */
    private ShareBean shareBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupShareScreen, which dereferences toolbar and both tiles right away.
        ButterKnife.bind(this);
        readIntentExtras();
        setupShareScreen();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null == intent) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }
        // The extra key is read as "campaginId", so the launching code must use that exact
        // spelling or campaignId stays null when it is sent in the request.
        campaignId = bundle.getString("campaginId");

    }

    private void setupShareScreen() {
        ToolbarHelper.setupToolbar(this, toolbar, R.string.code_share);
        // Both tiles report clicks to this activity; widgetClick tells them apart by view id.
        pll_share2circle.setOnClickListener(this);
        pll_share2wechat.setOnClickListener(this);

        String wxId = getResources().getString(R.string.wxid);
        wxApi = WXAPIFactory.createWXAPI(this, wxId, true);
        // Registration happens once here, before any sendReq call made from shareToWeChat.
        wxApi.registerApp(wxId);

        // Called last so the views, listeners and WeChat API are all ready before the reply can
        // arrive.
        loadShareInfo();
    }

    private void loadShareInfo() {
        // Every one of the three callbacks below dismisses this dialog, so it never stays up after
        // the request ends.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        String url = ApiUrls.shareInfo;
        Map<String, String> params = new HashMap<>();
        params.put("campaignId", campaignId);

        HttpHelper.request(this, url, params, new Callback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                Logger2.debug("datadata", data);
                // Parse first, then fill the views; bindShareInfo reads shareBean without a null
                // check.
                shareBean = JsonUtil.fromJson(data, ShareBean.class);
                bindShareInfo();
            }

            @Override
            public void onError(VolleyError e) {
                // Only closes the spinner, so the screen stays with empty values and a later share
                // tap shows the "no info" toast.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(String code, final String message) {
                loadingDialog.dismiss();
                // Shows the server message with a single confirm button, which closes the dialog
                // and finishes the activity.
                final CommonDialog dialog = new CommonDialog(ShareActivity.this, false);
                dialog.setContent("温馨提示", message, "确定", null, new CommonDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                        finish();
                    }
                }, null);
                dialog.show();
            }
        });
    }

    /**
     * Picks a unit for each coupon by its type, where 1 means 折 and any other value means 元. For
     * example, yourCouponType 1 with yourFaceAmount "8" gives an orange "8" followed by a grey
     * "折", and reveals tv_rebate; otherwise tv_money_unit is revealed.
     */
    private void bindShareInfo() {
        String ywh, lmdh, advertising;
        if (shareBean.yourCouponType == 1) {//您的优惠券类型:1--折
            advertising = "<font color='#ff8341'>" + shareBean.yourFaceAmount + "</font><font color='#666666'>折</font>";
            tv_rebate.setVisibility(View.VISIBLE);
        } else {
            advertising = "<font color='#ff8341'>" + shareBean.yourFaceAmount + "</font><font color='#666666'>元</font>";
            tv_money_unit.setVisibility(View.VISIBLE);
        }
        if (shareBean.hisCouponType == 1) {//被邀请人优惠券类型:1--折
            ywh = "<font color='#ff8341'>" + shareBean.hisFaceAmount + "</font><font color='#666666'>折</font>";
        } else {
            ywh = "<font color='#ff8341'>" + shareBean.hisFaceAmount + "</font><font color='#666666'>元</font>";
        }
        lmdh = "<font color='#666666'>" + shareBean.yourCouponName + "</font>";
        String rwz;
        rwz = "<font color='#666666'>" + shareBean.hisCouponName + "</font>";
        // Builds one line reading 您得 + your amount and unit + your coupon name + ",Ta得" + the
        // invitee's amount and unit + the invitee's coupon name. Html.fromHtml turns the font tags
        // into colours.
        String advertisement = "<font color='#666666'>您得</font>"+ advertising +lmdh+",Ta得"+ ywh + rwz;
        tv_money.setText(Html.fromHtml(advertisement));
        tv_share_code.setText(shareBean.sharedCode);
        // Shows the bare amount; its unit comes from tv_rebate or tv_money_unit, whichever
        // bindShareInfo made visible.
        tv_share_money.setText(shareBean.yourFaceAmount);
        tv_share_type.setText(shareBean.yourCouponName);
    }

    //分享给朋友或朋友圈
    private void shareToWeChat(int zone) {
        // Guards against the request not having succeeded yet, or having failed.
        if (shareBean == null) {
            ToastUtil.show(this, "没有获取到信息，分享失败！");
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(ShareActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        String companyId = shareBean.companyId;
        String appName = getResources().getString(R.string.app_name);
        String campaignId = shareBean.campaignId;
        String hisFaceAmount = shareBean.hisFaceAmount;//被邀请人面值
        String hisCouponName = shareBean.hisCouponName;
        String sharedCode = shareBean.sharedCode;
        // Concatenating with an empty string turns the int coupon type into its decimal text, e.g.
        // 1 becomes "1".
        String hisCouponType = shareBean.hisCouponType+"";//被邀请人优惠券类型
        // The query string carries the company, app name, campaign, the invitee's amount, coupon
        // name and type, and the share code, all joined as-is onto the base URL.
        String replace = ApiUrls.getBaseUrl() +
                "/shareCampaign/share?companyId=" + companyId +
                "&appName=" + appName +
                "&campaignId=" + campaignId +
                "&hisFaceAmount=" + hisFaceAmount +
                "&hisCouponName=" + hisCouponName + "&sharedCode=" + sharedCode +
                "&hisCouponType=" +hisCouponType;

        webpage.webpageUrl = replace;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = appName + "优惠券来啦";
        msg.description = "畅享分时租赁 租车红包来袭";
        // Icon to bitmap to white background. getAppIcon and toBitmap can each return null, and
        // blendWithWhite passes null straight through.
        Drawable appIcon = getAppIcon();
        Bitmap bitmap = toBitmap(appIcon);
        bitmap = blendWithWhite( bitmap);
        msg.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Current time in milliseconds serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // zone is WXSceneTimeline for Moments or WXSceneSession for a chat, as chosen in
        // widgetClick.
        req.scene = zone;
        wxApi.sendReq(req);
    }

    /**
     * 微信缩略图透明背景设为白色
     */
    public static Bitmap blendWithWhite(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Walks the pixels row by row, so each pixel at (x, y) lands at index y * width + x. This
        // matches the row-major layout that createBitmap expects with these dimensions.
        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();

        int pixels[] = new int[bitWidth * bitHeight];
        int index = 0;
        int pixel = 0;
        for (int y = 0; y < bitHeight; y++) {
            for (int x = 0; x < bitWidth; x++) {
                pixel = bitmap.getPixel(x, y);
                pixel = blendPixel(pixel);
                pixels[index] = pixel;
                ++index;
            }
        }
        // Builds a new ARGB_8888 bitmap from the blended pixels. Every pixel is now fully opaque,
        // and the input bitmap is not modified.
        bitmap = Bitmap.createBitmap(pixels, bitWidth, bitHeight,
                Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * 将单个像素按透明度与白色混合
     */
    private static int blendPixel(int pixel) {
        int alpha = 0;
        int red = 0;
        int green = 0;
        int blue = 0;

        alpha = Color.alpha(pixel);
        red = Color.red(pixel);
        green = Color.green(pixel);
        blue = Color.blue(pixel);

        // Each channel becomes (255·(255−a) + a·c) / 255, an alpha-weighted mix of white and the
        // colour. For example, a=0 gives 255 (white), a=255 keeps c, and a=128 with c=0 gives
        // 32385/255 = 127.
        red = 255 * (255 - alpha) + alpha * red;
        green = 255 * (255 - alpha) + alpha * green;
        blue = 255 * (255 - alpha) + alpha * blue;
        red = red / 255;
        green = green / 255;
        blue = blue / 255;
        red = (red > 255 ? 255 : red);
        green = (green > 255 ? 255 : green);
        blue = (blue > 255 ? 255 : blue);
        // Color.rgb sets alpha to 255, so the result has no transparency left.
        pixel = Color.rgb(red, green, blue);
        return pixel;
    }

    /**
     * Looks up this app's own ApplicationInfo and loads its icon; if the lookup throws, it prints
     * the stack trace and returns null.
     */
    public Drawable getAppIcon() {
        // 取icon的方法
        PackageManager pm = getPackageManager();
        ApplicationInfo info;
        try {
            info = pm.getApplicationInfo(this.getPackageName(), 0);
            return info.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Bitmap toBitmap(Drawable drawable) {
        // 取 drawable 的颜色格式
        Bitmap.Config config = null;
        Bitmap bitmap = null;
        // A BitmapDrawable is returned as its own bitmap without redrawing.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // A nine-patch is drawn onto a canvas. -1 is PixelFormat.OPAQUE, so only an opaque
        // drawable gets RGB_565, and any other gets ARGB_8888 to keep alpha. Any drawable that is
        // neither kind, including null, falls through and returns null.
        if (drawable instanceof NinePatchDrawable) {
            config = drawable.getOpacity() != -1 ?
                    Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, 200, 200);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {
        // Moments tile shares to the timeline, and chat tile shares to a single conversation;
        // other ids are ignored.
        switch (v.getId()) {
            case R.id.pll_share2circle:
                shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case R.id.pll_share2wechat:
                shareToWeChat(SendMessageToWX.Req.WXSceneSession);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the base class tears down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}

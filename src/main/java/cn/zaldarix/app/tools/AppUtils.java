package cn.zaldarix.app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.zaldarix.app.BuildConfig;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.bean.EnvSetData;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.AppManager;

import com.bumptech.glide.Glide;

import feezu.wcz_lib.network.NetworkUtils;
import feezu.wcz_lib.util.CacheStore;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;

/**
 * App-wide helpers: the company code the app runs for, the company editions, phone calls,
 * pictures, views and the status bar.
 */
public class AppUtils {

    /** The company code of this build, used unless the environment screen stored another. */
    public static final String DEFAULT_COM_CODE = "WZC00001";
    /** The company whose edition registers with IDRegister4BeiQiActivity. */
    public static final String BEIQI_COM_CODE = "BJCXQC001";
    /** The company whose edition shows the e享行 trip history in the personal centre. */
    public static final String EXIANGXING_COM_CODE = "EXX00001";

    private static AppUtils instance;

    private AppUtils() {
    }

    /**
     * The context is ignored; the single instance holds no state.
     */
    public static synchronized AppUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    /**
     * The company code sent with every request: the one stored by the environment screen
     * (EnvSetActivity, CacheStore key ENV_SERVICE_ADDRESS-ENV_COMCODE), else DEFAULT_COM_CODE.
     */
    public static String getComCode(Context context) {
        // Read on every call, so a code stored from the environment screen applies to the next
        // request without a restart.
        CacheStore.CacheEntry entry = new CacheStore(context).get("ENV_SERVICE_ADDRESS-ENV_COMCODE");
        if (entry != null) {
            // An entry with no parsed data or an empty code falls back to DEFAULT_COM_CODE, as a
            // missing entry does.
            EnvSetData data = JsonUtil.fromJson(entry.data, EnvSetData.class);
            if (data != null && !StringUtils2.isEmpty(data.getComCode())) {
                return data.getComCode();
            }
        }
        return DEFAULT_COM_CODE;
    }

    /**
     * Another name for getComCode; both always give the same code.
     */
    public static String getCompanyCode(Context context) {
        return getComCode(context);
    }

    public static String getComcode(Context context) {
        return getComCode(context);
    }

    // ---- company editions. The BeiQi and e享行 editions are known by their codes; the other
    // editions belong to no company code of this build, so the generic edition's answer (false) holds.

    public static boolean isBeiQi(Context context) {
        // Compared with the stored or default code, so changing the company on the environment
        // screen changes the edition too.
        return BEIQI_COM_CODE.equals(getComCode(context));
    }

    public static boolean isCustomEdition(Context context) {
        // Both names answer exactly as isBeiQi.
        return isBeiQi(context);
    }

    public static boolean isCustomVersion(Context context) {
        return isBeiQi(context);
    }

    public static boolean isEXiangXing(Context context) {
        return EXIANGXING_COM_CODE.equals(getComCode(context));
    }

    /** The companies whose pay-after (charge type "1") users still keep a prepaid account. */
    public static boolean isPrepaidCompany1(Context context) {
        // Always false in this build, whatever the company code.
        return false;
    }

    public static boolean isPrepaidCompany2(Context context) {
        return false;
    }

    public static boolean isPrepaidCompany3(Context context) {
        return false;
    }

    public static boolean isPrepaidCompany4(Context context) {
        return false;
    }

    public static boolean isPrepaidCompany5(Context context) {
        return false;
    }

    public static boolean isPrepaidCompany6(Context context) {
        return false;
    }

    /**
     * Each isPrepay* method answers as the isPrepaidCompany* method of the same number, so all are
     * false here.
     */
    public static boolean isPrepayCustomer(Context context) {
        return isPrepaidCompany1(context);
    }

    public static boolean isPrepayPartner(Context context) {
        return isPrepaidCompany2(context);
    }

    public static boolean isPrepayAgent(Context context) {
        return isPrepaidCompany3(context);
    }

    public static boolean isPrepayOperator(Context context) {
        return isPrepaidCompany4(context);
    }

    public static boolean isPrepayTenant(Context context) {
        return isPrepaidCompany5(context);
    }

    public static boolean isPrepayChannel(Context context) {
        return isPrepaidCompany6(context);
    }

    /** The edition whose deductible and insurance help texts speak of a service, not insurance. */
    public static boolean isServiceMode(Context context) {
        // Always false, whatever the company code.
        return false;
    }

    /** The edition that shows struck-through list prices. */
    public static boolean isDiscountActive(Context context) {
        return false;
    }

    public static boolean isPromotionActive(Context context) {
        return false;
    }

    /** The edition that keeps customers off the pay-after map. */
    public static boolean isCustomerState(Context context) {
        return false;
    }

    /** The edition that does not list the opened cities. */
    public static boolean shouldHideOpenCities(Context context) {
        return false;
    }

    // ---- build editions (BuildConfig.FLAVOR); this build is the car rental one.

    public static boolean isChargePileFlavor(Context context) {
        // FLAVOR is fixed at build time; the comparison is exact and case-sensitive.
        return "CHARGE_PILE".equals(BuildConfig.FLAVOR);
    }

    public static boolean isVehicleChargeFlavor(Context context) {
        return "VEHICLE_CHARGE".equals(BuildConfig.FLAVOR);
    }

    public static boolean isArticleAdsFlavor(Context context) {
        return "ARTICLE_ADS".equals(BuildConfig.FLAVOR);
    }

    public static boolean isInnerAdsFlavor(Context context) {
        return "INNER_ADS".equals(BuildConfig.FLAVOR);
    }

    public static boolean isInnerAdsVariant(Context context) {
        return isInnerAdsFlavor(context);
    }

    public static boolean isMineAdsFlavor(Context context) {
        return "MINE_ADS".equals(BuildConfig.FLAVOR);
    }

    /** The editions without reservations. */
    public static boolean isBookingDisabled(Context context) {
        // Only the charge-pile flavor turns reservations off.
        return isChargePileFlavor(context);
    }

    /** The environment screen is reachable from the home logo in debug builds. */
    public static boolean isEnvSwitchEnabled() {
        // False in every release build.
        return BuildConfig.DEBUG;
    }

    // ---- state

    /** Whether a pay-after map screen is open in the app. */
    public static boolean isMapPageOpen(Context context) {
        // Asks AppManager by class, so this is true only while such an activity is tracked there.
        return AppManager.getInstance().getActivity(PayAfterMapActivity.class) != null;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    // ---- phone

    /** Opens the dialler with the number filled in; nothing for an empty number. */
    public static void callPhone(Context context, String phone) {
        if (context == null || StringUtils2.isEmpty(phone)) {
            return;
        }
        // trim drops spaces around the number; ACTION_DIAL only fills in the dialler and places no
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires NEW_TASK; an
            // activity context starts it in the activity's own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void dial(Context context, String phone) {
        callPhone(context, phone);
    }

    public static void dialPhone(Context context, String phone) {
        callPhone(context, phone);
    }

    // ---- views and pictures

    public static View findView(View parent, int id) {
        // No null check: a null parent throws.
        return parent.findViewById(id);
    }

    public static View getView(View parent, int id) {
        return findView(parent, id);
    }

    /** The logged-in user's head picture, from the user stored at log in. */
    public static void loadHeadImage(Context context, ImageView imageView) {
        // With no user stored or no head picture, the view keeps the picture it has.
        UserBean user = JsonUtil.fromJson(PrefUtil.getString(context, "login_user", ""), UserBean.class);
        if (user != null && !StringUtils2.isEmpty(user.headPic)) {
            loadImage(context, user.headPic, imageView);
        }
    }

    private static void loadImage(Context context, String url, ImageView imageView) {
        // A null context, an empty url or a null view loads nothing.
        if (context == null || StringUtils2.isEmpty(url) || imageView == null) {
            return;
        }
        // Glide ties the load to the given context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadIdCardPic(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadIdCardImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadLicensePic(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadLicenseImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadOtherCardPic(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadOtherCardsImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadHoldIdPic(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    // ---- status bar

    /** The status bar height in pixels, or defaultHeight when the system does not tell it. */
    public static int getStatusBarHeight(Context context, int defaultHeight) {
        // The height is looked up by the framework's resource name; id 0 means the name was not
        // found, hence defaultHeight.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : defaultHeight;
    }

    /** Lets the layout run under a see-through status bar. */
    public static void setTranslucentStatus(Activity activity) {
        // Only adds the flag; nothing here clears it or checks the Android version.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void applyTranslucentStatus(Activity activity) {
        setTranslucentStatus(activity);
    }

    /** The window settings of the start screen. */
    public static void applySettings(Activity activity) {
        // The start screen gets the same see-through status bar as setTranslucentStatus gives.
        setTranslucentStatus(activity);
    }
}

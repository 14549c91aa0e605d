/*
 * Application subclass that keeps process-wide state in statics: the current location and city,
 * the folder and photo file names, and the application context captured in onCreate. onCreate
 * records that context and registers a lifecycle tracker. It then sets logging and token
 * encryption from the LOG_DEBUG build flag, resets the resource configuration to defaults and
 * opens the greenDAO database. getDaoSession opens the database again if the session is still
 * null. Static helpers build a device id and a device type string and cache both in preferences.
 * logout clears the session cookie, stored credentials, invoice fields and cached photos on
 * external storage.
 */
package cn.zaldarix.app;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.JsonPostRequest;
import cn.zaldarix.app.greendao.gen.DaoMaster;
import cn.zaldarix.app.greendao.gen.DaoSession;
import cn.zaldarix.app.tools.AppLifecycleTracker;
import cn.zaldarix.app.tools.EncryptToken;
import cn.zaldarix.app.tools.JPushHelper;

import com.baidu.location.BDLocation;

import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;

import org.greenrobot.greendao.database.Database;

import java.io.File;
import java.util.UUID;

public class MyApplication extends Application {

    /**
     * This class never assigns it, so it stays null until a caller does.
     */
    public static BDLocation currentLocation;

    /**
     * The static block gives it an empty City when the class initialises. setCurrentCity reads its
     * argument before assigning it, so a null argument throws instead of storing null.
     */
    public static City currentCity;

    /**
     * Folder under the external storage root. logout builds each photo path as
     * root/appDirName/fileName, e.g. root/carrental/head.png.
     */
    public static String appDirName = "carrental";//应用文件夹名称

    public static String damageDirName = "damage";//车损照片文件夹名称

    public static String evaluateDirName = "evaluate";//车辆评定照片文件夹名称

    public static String idCardPicName = "id_card.png";//身份证照片在sdcard的名字

    public static String driverCardPicName = "driver_card.png";//驾驶证照片在sdcard的名字

    public static String workCardPicName = "work_card.png";//工作卡照片在sdcard的名字

    public static String holdYourIdCardPicName = "holdyourid_card.png";//手持身份证照片在sdcard的名字

    public static String headPicName = "head.png";//头像照片在sdcard的名字

    public static String takeImageDirName = "takeimage";//拍照临时文件所在文件夹名称

    /**
     * Static fields initialise in textual order, so appDirName is already set here and the tag is
     * the folder name followed by log.
     */
    public static String logTag = appDirName + "log";

    static {
        // Runs after the field initialisers above, so currentCity starts as a City with an empty
        // id and name and zero coordinates.
        clearCurrentCity();
    }


    /**
     * Clears the existing object in place instead of replacing it, so any code holding a reference
     * to currentCity sees the cleared values. A new City is created only when the field is null.
     */
    public static void clearCurrentCity() {
        if (currentCity == null) {
            currentCity = new City();
        }
        currentCity.cityId = "";
        currentCity.cityName = "";
        currentCity.latitude = 0.0;
        currentCity.longitude = 0.0;
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install has to run here, before onCreate and before any class from a secondary
        // dex is loaded.
        android.support.multidex.MultiDex.install(context);
    }

    public static void setCurrentCity(City otherCity) {
        // Every field of the argument is read for the log first, so a null argument throws
        // NullPointerException here and currentCity keeps its previous value.
        Logger2.debug("MyApplication",
                "setCurrentCity otherCity : cityId=" + otherCity.cityId + ", cityName=" + otherCity.cityName + ", initial=" + otherCity.initial
                        + ", latitude=" + otherCity.latitude + ", longitude=" + otherCity.longitude);
        // The reference is stored, not copied, so later changes the caller makes to otherCity show
        // through currentCity.
        currentCity = otherCity;
    }

    /**
     * Set in onCreate and null until then.
     */
    private static Context appContext;// APP上下文

    /**
     * Before onCreate has run, falls back to the activity that AppManager reports as current.
     * Returns null when neither exists, so callers must handle null.
     */
    public static Context getContext() {
        if (appContext != null) {
            return appContext;
        }
        AppManager appManager = AppManager.getInstance();
        if (appManager != null) {
            return appManager.getCurrentActivity();
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        AppLifecycleTracker.getInstance().register(this);
        // Both switches follow LOG_DEBUG, which BuildConfig sets to false, so Logger2 output and
        // EncryptToken are disabled.
        Logger2.setEnabled(BuildConfig.LOG_DEBUG);
        EncryptToken.getInstance().setEnabled(BuildConfig.LOG_DEBUG);
        // A default Configuration is applied over the current resources, so user settings such as
        // font scale are replaced by defaults for this Resources instance.
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        // Opened eagerly here. getDaoSession opens it again only if daoSession is still null.
        initDatabase();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Never returns null. When the lookup throws, the stack trace is printed and an empty
     * PackageInfo with default field values is returned.
     */
    public PackageInfo getPackageInfo2() {
        PackageInfo pi = null;
        try {
            PackageManager pm = getPackageManager();
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        if (pi == null) {
            pi = new PackageInfo();
        }
        return pi;
    }

    /**
     * Returns -1 when the package lookup throws NameNotFoundException.
     */
    public int getVersionCode() {
        PackageManager packageManager = getPackageManager();
        int versionCode;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger2.error("MyApplication", "PackageInfo is null.");
            versionCode = -1;
        }
        return versionCode;
    }

    /**
     * Goes through getPackageInfo2, so after a failed lookup this returns the empty PackageInfo's
     * versionName, which is null.
     */
    public String getVersionName() {
        String versionName;
        PackageInfo packageInfo = getPackageInfo2();
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        } else {
            versionName = "0";
        }
        return versionName;
    }

    /**
     * context may be null. The method then falls back to getContext and returns without clearing
     * anything if that is null too.
     */
    public static void logout(Context context) {
        Logger2.debug("MyApplication", "call method : MyApplication -> unlogin()");
        if (context == null) {
            context = MyApplication.getContext();
            if (context == null) {
                Logger2.error("MyApplication", "MyApplication -> unlogin()  context is null.");
                return;
            }
        }

        JsonPostRequest.sessionCookie = null;

        //删除手机号码和密码
        PrefUtil.put(context, "user_phone", null);
        PrefUtil.put(context, "user_pwd", null);
        PrefUtil.put(context, "user_pwd_weak", false);
        PrefUtil.put(context, "user_login_token", null);
        PrefUtil.put(context, "login_user", null);

        // Invoice fields are reset to empty strings, not null.
        PrefUtil.put(context, "INVOICE_HEADER", "");
        PrefUtil.put(context, "INVOICE_NUMBER", "");
        PrefUtil.put(context, "INVOICE_LINKMAN", "");
        PrefUtil.put(context, "INVOICE_PHONE", "");
        PrefUtil.put(context, "INVOICE_ADDRESS", "");

        File headPic = new File(Environment.getExternalStorageDirectory(),
                File.separator + appDirName + File.separator + headPicName);
        File idPic = new File(Environment.getExternalStorageDirectory(),
                File.separator + appDirName + File.separator + idCardPicName);
        File driverCardPic = new File(Environment.getExternalStorageDirectory(),
                File.separator + appDirName + File.separator + driverCardPicName);
        File workCardPic = new File(Environment.getExternalStorageDirectory(),
                File.separator + appDirName + File.separator + workCardPicName);

        // A failed delete is only logged, and logout carries on with the remaining files and
        // settings.
        if (headPic != null && headPic.exists()) {
            if (!headPic.delete()) {
                Logger2.error("MyApplication", "MyApplication -> unlogin()  delete headPic fail");
            }
        }

        if (idPic != null && idPic.exists()) {
            if (!idPic.delete()) {
                Logger2.error("MyApplication", "MyApplication -> unlogin()  delete idPic fail.");
            }
        }

        if (driverCardPic != null && driverCardPic.exists()) {
            if (!driverCardPic.delete()) {
                Logger2.error("MyApplication", "MyApplication -> unlogin()  delete driverPic fail.");
            }
        }

        if (workCardPic != null && workCardPic.exists()) {
            if (!workCardPic.delete()) {
                Logger2.error("MyApplication", "MyApplication -> unlogin()  delete wordCardPic fail.");
            }
        }
        // These two calls use getContext() instead of the context argument, so once onCreate has
        // run they use the application context.
        PrefUtil.put(MyApplication.getContext(), "bluetoothInfo", "");
        JPushHelper.setUnloginAlias(MyApplication.getContext());
    }

    /**
     * 获取设备唯一标识
     */
    public static String getDeviceId(Context context) {
        // A stored value wins, so every later call returns the same id even if the phone-state
        // permission changes.
        String deviceId = PrefUtil.get(context, "device_id", "");
        if (!StringUtils2.isEmpty(deviceId)) {
            return deviceId;
        }

        // Without READ_PHONE_STATE the hardware identifiers are skipped and the random fallback
        // below is used.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
            // Concatenating with an empty string turns a null result into the text "null", so
            // hashCode is never called on null.
            String tmDevice = "" + TelephonyMgr.getDeviceId();
            String tmSerial = "" + TelephonyMgr.getSimSerialNumber();
            String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Packs two 32-bit hashes into one long, with the device hash in the high half and the
            // SIM serial hash in the low half. The serial hash is sign-extended before the OR, so
            // a negative one fills the high half. For example, a serial hash of -1 gives -1
            // whatever the device hash is.
            long leastSigBits = ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode();
            // The ANDROID_ID hash, sign-extended, becomes the most significant bits, so the same
            // three inputs always produce the same 36-character UUID string.
            deviceId = new UUID(androidId.hashCode(), leastSigBits).toString();
        }
        if (StringUtils2.isEmpty(deviceId)) {
            // The fallback is a prefix plus the first 18 characters of a random UUID, shaped
            // xxxxxxxx-xxxx-xxxx. It is stored below, so later calls return the same value.
            deviceId = "unknown_device_id-" + UUID.randomUUID().toString().substring(0, 18);
        }
        PrefUtil.put(context, "device_id", deviceId);
        return deviceId;
    }

    /**
     * Joins manufacturer-or-brand, model-or-product and user-or-device with dashes. For example,
     * MANUFACTURER M, MODEL X1 and USER b give M-X1-b, and an empty MODEL with PRODUCT P gives
     * M-P-b.
     */
    public static String getDeviceType(BaseActivity context) {
        String deviceType = PrefUtil.get(context, "device_type", "");
        if (StringUtils2.isEmpty(deviceType)) {
            StringBuilder deviceTypeBuilder = new StringBuilder();
            // The Build fields are static, so this instance is only used to reach them.
            Build build = new Build();
            if (!StringUtils2.isEmpty(build.MANUFACTURER)) {
                deviceTypeBuilder.append(build.MANUFACTURER);
                deviceTypeBuilder.append("-");
            } else if (!StringUtils2.isEmpty(build.BRAND)) {
                deviceTypeBuilder.append(build.BRAND);
                deviceTypeBuilder.append("-");
            }
            if (!StringUtils2.isEmpty(build.MODEL)) {
                deviceTypeBuilder.append(build.MODEL);
                deviceTypeBuilder.append("-");
            } else if (!StringUtils2.isEmpty(build.PRODUCT)) {
                deviceTypeBuilder.append(build.PRODUCT);
                deviceTypeBuilder.append("-");
            }
            if (!StringUtils2.isEmpty(build.USER)) {
                deviceTypeBuilder.append(build.USER);
            } else if (!StringUtils2.isEmpty(build.DEVICE)) {
                deviceTypeBuilder.append(build.DEVICE);
            }
            deviceType = deviceTypeBuilder.toString();
            if (!StringUtils2.isEmpty(deviceType)) {
                // Cached only when non-empty, so empty build information is computed again on the
                // next call.
                PrefUtil.put(getContext(), "device_type", deviceType);
            }
        }
        // An empty result gets a random fallback shaped like the one in getDeviceId.
        if (StringUtils2.isEmpty(deviceType)) {
            deviceType = "unknown_device_type-" + UUID.randomUUID().toString().substring(0, 18);
            PrefUtil.put(context, "device_id", deviceType);
        }
        Logger2.debug("MyApplication", "getDeviceType =  " + deviceType);
        return deviceType;
    }

    /**
     * Maps null to the empty string and returns any other value unchanged.
     */
    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }


    /**
     * The helper, database and session are created together by initDatabase and replaced together
     * each time it runs.
     */
    private DaoMaster.DevOpenHelper dbHelper;
    private Database database;
    private DaoSession daoSession;

    /**
     * Reopens only when daoSession is null. Otherwise it returns the session that onCreate opened.
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            initDatabase();
        }
        return daoSession;
    }

    /**
     * Synchronized on the application instance, so two calls cannot interleave while building the
     * helper, database and session. greenDAO's DevOpenHelper drops and recreates all tables when
     * the schema version changes.
     */
    private synchronized void initDatabase() {
        dbHelper = new DaoMaster.DevOpenHelper(this, "push-msgs-db-encrypted");
        database = dbHelper.getWritableDb();
        daoSession = new DaoMaster(database).newSession();
    }

}

package cn.zaldarix.app;

import cn.zaldarix.app.bean.EnvSetData;

import feezu.wcz_lib.util.CacheStore;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.StringUtils2;

/**
 * The server's addresses. Each is a path under getServiceHost(), the address stored by the
 * environment screen (EnvSetActivity) or else BuildConfig.BASE_URL. The fields are fixed when the
 * class is first used, that is after the app has read its setting at start.
 */
public class ApiUrls {

    /** Key under which EnvSetActivity stores the EnvSetData JSON in CacheStore. */
    private static final String ENV_KEY = "ENV_SERVICE_ADDRESS-ENV_COMCODE";

    /** Key of the app-distribution service used for the update check and download. */
    public static final String pgyerApiKey = "";
    /**
     * The two names share one value. Every alias in this class copies the value once, at class
     * initialisation, so a later assignment to either field does not reach the other.
     */
    public static final String PGY_API_KEY = pgyerApiKey;
    /** UnionPay environment: "00" production, "01" test. */
    public static final String unionpayMode = BuildConfig.YINLIAN_HUANJING;
    public static final String UNION_PAY_MODE = unionpayMode;

    // ---- session, version, server time
    public static String cookieUrl = url("/api/session/open");
    public static String loginTokenUrl = url("/api/user/loginByToken");
    public static String checkUpdate = url("/api/app/checkUpdate");
    public static String SERVER_TIME = url("/api/system/time");
    /**
     * An alias must stay declared after the field it copies. A simple-name forward reference in an
     * initializer does not compile, and a qualified one would read null.
     */
    public static String SYSTEM_TIME = SERVER_TIME;

    // ---- user: log in, register, password, profile
    public static String LOGIN = url("/api/user/login");
    public static String LOGIN_WITH_CODE = url("/api/user/loginOnNewDevice");
    public static String SMS_LOGIN = url("/api/user/smsLogin");
    public static String LOGOUT = url("/api/user/logout");
    public static String REGIST = url("/api/user/register");
    public static String REGISTER = url("/api/user/registerBySms");
    public static String URL_SMSCODE = url("/api/sms/sendCode");
    public static String SEND_VALID_CODE = URL_SMSCODE;
    public static String GET_VALID_CODE = URL_SMSCODE;
    public static String RESET_PASSWORD = url("/api/user/forgetPassword");
    public static String RESET_PWD = url("/api/user/changePassword");
    public static String USER_DETAIL = url("/api/user/detail");
    public static String API_USER_DETAIL = USER_DETAIL;
    public static String UPLOAD_PIC = url("/api/user/uploadHeadPic");
    public static String UPLOAD_AUTH_PIC = url("/api/user/uploadCertificates");
    public static String UPLOAD_AUTH_PICS_URL = UPLOAD_AUTH_PIC;
    public static String FEEDBACK = url("/api/user/feedback");
    /** The registration agreement (HTML). */
    public static String REGISTER_PROTOCOL_URL = url("/api/protocol/register");
    /** The logged-in user (UserBean), for the personal centre. */
    public static String CREDIT_AUTH_INFO_URL = url("/api/user/info");
    /** Logging out from the personal centre. */
    public static String CREDIT_STATUS_URL = LOGOUT;
    /** Zhima credit: the score or the data to authorise with, for a phone. */
    public static String CREDIT_BY_PHONE_URL = url("/api/zhima/authorize");
    /** Zhima credit: the result of an authorisation, to be checked by the server. */
    public static String CREDIT_BY_PARAMS_URL = url("/api/zhima/submitAuth");

    // ---- home, company, cities, campaigns
    public static String CAROUSEL_PICS = url("/api/home/banners");
    public static String NOTIFICATION = url("/api/home/notice");
    public static String PAY_MODE = url("/api/company/payMode");
    public static String COMPANY_INFO = url("/api/company/info");
    public static String HELP_CENTER_URL = url("/api/company/helpCenter");
    public static String HOT_CITIES = url("/api/city/hot");
    public static String CITY_LIST = url("/api/city/list");
    public static String CITY_INFO = url("/api/city/locate");
    public static String GET_DISTRICTS = url("/api/city/districts");
    public static String GIFTS = url("/api/campaign/popups");
    public static String GIFTS_LIST = url("/api/campaign/list");
    public static String URL_ACT_DETAIL = url("/api/campaign/detailPage");
    public static String shareInfo = url("/api/campaign/shareInfo");
    /** The address and token of the city service page (H5Bean). */
    public static String H5_URL = url("/api/h5/entry");
    public static String DISCOUNT_TIP_URL = url("/api/combo/tip");
    public static String MEAL_LIST_URL = url("/api/combo/list");

    // ---- cars, car types, stations, stores
    public static String DIVIDE_CAR_LIST = url("/api/car/list");
    public static String GET_CARS_IN_MAP = url("/api/car/map");
    /** A car with its prices and stations (DividCarDetailBean2). */
    public static String CAR_DETAIL_URL = url("/api/car/detail");
    /** The stations a car may be returned to. */
    public static String RETURN_STATIONS = url("/api/car/returnStations");
    public static String CAR_BY_ID_URL = RETURN_STATIONS;
    public static String BLUETOOTH_INFO_URL = url("/api/car/bluetooth");
    /** Opening, locking or sounding the car of an order through the server. */
    public static String VEHICLE_CONTROL_URL = url("/api/car/control");
    public static String VEHICLE_POSITION_URL = url("/api/car/position");
    public static String RESERVE_CAR_LIST = url("/api/carType/list");
    public static String GET_STORES_IN_MAP = url("/api/store/map");
    public static String CAR_TYPE_DETAIL = url("/api/carType/detail");
    public static String DIVID_PRICE_DETAIL = url("/api/carType/price");
    public static String STATION_LIST = url("/api/station/list");
    public static String STATION_CAR_LIST = url("/api/station/cars");
    public static String REGIONAL_LIST = url("/api/station/regions");
    public static String TAKE_CAR_POSITION_URL = url("/api/station/nearby");

    // ---- orders
    /** Store reservation of a car type. */
    public static String SUBMIT_ORDER = url("/api/order/reserve");
    /** Time rental of a car: prepaid with pick and return dates, else paid after use. */
    public static String RENT_ORDER_URL = url("/api/order/rent");
    public static String CURRENT_ORDER = url("/api/order/current");
    public static String ORDER_DETAIL = url("/api/order/detail");
    public static String ORDER_DETAIL_URL = ORDER_DETAIL;
    public static String ORDER_PAY_INFO = url("/api/order/payInfo");
    public static String PAY_DETAIL = url("/api/order/payDetail");
    public static String SUBMIT_PAY = url("/api/order/settle");
    public static String CANCEL_FEE = url("/api/order/cancelFee");
    public static String CANCEL_ORDER = url("/api/order/cancel");
    public static String CANCEL_CURRENT_ORDER = CANCEL_ORDER;
    public static String ORDER_STATUS_URL = CANCEL_ORDER;
    public static String CHANGE_RETURN_STATION = url("/api/order/changeReturnStation");
    public static String UPLOAD_CAR_PICS = url("/api/order/carPhotos");
    public static String CAR_DAMAGE_UPLOAD = url("/api/order/damage");
    public static String RETURN_CAR_URL = url("/api/order/returnCar");
    public static String USE_COUPON = url("/api/order/useCoupon");
    public static String ORDER_STATUS = url("/api/order/tab");
    public static String ORDER_RED_TIP = url("/api/order/badges");
    /** Order lists of the time rental (orderType 5 ongoing, 6 violations to check, 7 history). */
    public static String TIMESHARE_ORDER_LIST_URL = url("/api/order/list/timeshare");
    public static String RENT_TYPE_ONE_ORDERS_URL = TIMESHARE_ORDER_LIST_URL;
    public static String ORDER_LIST_TYPE_1 = TIMESHARE_ORDER_LIST_URL;
    /** The same lists for store reservations. */
    public static String RESERVE_ORDER_LIST_URL = url("/api/order/list/reserve");
    public static String ORDERS_URL = RESERVE_ORDER_LIST_URL;
    public static String ORDER_LIST_DEFAULT = RESERVE_ORDER_LIST_URL;
    public static String HISTORY_ORDERS_URL = url("/api/order/history");
    public static String HISTORY_ORDER_DETAIL_URL = url("/api/order/history/detail");
    /** Evaluation choices: type 0 tags for a finished order, type 1 reasons for cancelling. */
    public static String EVALUATION_REASONS = url("/api/evaluate/options");
    public static String EVALUATE_TAGS = EVALUATION_REASONS;
    public static String ORDER_FEE_URL = EVALUATION_REASONS;
    /** A text remark on an order, such as the reason for cancelling it. */
    public static String SUBMIT_EVALUATION = url("/api/evaluate/remark");
    public static String ORDERS_BY_PARAMS_URL = SUBMIT_EVALUATION;
    public static String EVALUATE_SUBMIT = url("/api/evaluate/submit");
    public static String ORDER_RENEWAL = url("/api/renewal/check");
    public static String CALC_DELAY = url("/api/renewal/price");
    public static String SUBMIT_DELAY = url("/api/renewal/submit");
    public static String CANCEL_RENEWAL = url("/api/renewal/cancel");
    public static String CANCEL_RENEWAL_ORDER = CANCEL_RENEWAL;

    // ---- violations
    public static String VIOLATION_LIST_URL = url("/api/peccancy/list/timeshare");
    public static String VIOLATION_LIST_ALT_URL = url("/api/peccancy/list/reserve");
    public static String ORDER_VIOLATIONS_PRIMARY = url("/api/peccancy/ofOrder");
    public static String ORDER_VIOLATIONS_SECONDARY = ORDER_VIOLATIONS_PRIMARY;
    public static String SUBMIT_PECCANCY = url("/api/peccancy/confirm");

    // ---- coupons
    public static String COUPON_LIST = url("/api/coupon/list");
    public static String COUPON_EXCHANGE = url("/api/coupon/exchange");

    // ---- paying
    public static String API_PAY_TYPES = url("/api/pay/types");
    public static String API_CHECK_PAY = url("/api/pay/check");
    public static String API_BALANCE_PAY = url("/api/pay/balance");
    public static String API_ALIPAY_ORDER = url("/api/pay/alipay");
    public static String alipayUrl = API_ALIPAY_ORDER;
    public static String API_UNION_PAY = url("/api/pay/unionpay");
    public static String unionpayUrl = API_UNION_PAY;
    /** The address of the SN cashier page for an order or a top-up. */
    public static String SN_PAY_URL = url("/api/pay/sn");
    /** WeChat pay data for an order or a top-up. */
    public static String WECHAT_PAY_URL = url("/api/pay/wechat");
    public static String wechatUrl = WECHAT_PAY_URL;
    /** Whether an order's payment has arrived. */
    public static String API_QUERY_PAY_RESULT = url("/api/pay/result");
    public static String PAY_RESULT_URL = API_QUERY_PAY_RESULT;
    /** Whether a top-up has arrived. */
    public static String RECHARGE_RESULT_URL = url("/api/recharge/result");

    // ---- account, top-up, deposit, refunds
    public static String ACCOUNT_INFO = url("/api/account/info");
    /** The available balance. */
    public static String ACCOUNT_BALANCE_URL = url("/api/account/balance");
    /** The top-up amounts and channels (CouponBean). */
    public static String RECHARGE_OPTIONS_URL = url("/api/recharge/options");
    /** Whether the user may top up now. */
    public static String RECHARGE_PREPARE_URL = url("/api/recharge/prepare");
    public static String RECHARGE_STATUS = url("/api/account/rechargeStatus");
    public static String URL_RECHARGE_CHECK = RECHARGE_STATUS;
    public static String ACCOUNT_RECHARGE_INFO = RECHARGE_STATUS;
    public static String SUBSIDIARY_ACCOUNT_LIST = url("/api/account/subsidiary");
    public static String tradeDetailUrl = url("/api/account/tradeDetail");
    public static String BAIL_INFO = url("/api/deposit/info");
    public static String BAIL_REFUND = url("/api/deposit/refund");
    public static String USER_REFUNDS = url("/api/refund/list");
    public static String REFUND_DETAIL = url("/api/refund/detail");

    // ---- invoices
    public static String INVOICE_LIST = url("/api/invoice/orders");
    public static String INVOICE_SUBMIT = url("/api/invoice/submit");
    public static String INVOICE_HISTORY_URL = url("/api/invoice/history");
    public static String invoiceProgressUrl = url("/api/invoice/progress");
    public static String submitInvoiceUrl = url("/api/invoice/submitForOrder");

    // ---- enterprise accounts
    public static String ENTERPRISE_STATUS = url("/api/enterprise/status");
    public static String APPLY_BEAN = url("/api/enterprise/applyInfo");
    public static String CARD_LIST = url("/api/enterprise/cards");
    public static String APPLY_HISTORY_LIST = url("/api/enterprise/applyHistory");

    /**
     * The server address: the one stored by the environment screen, else BuildConfig.BASE_URL.
     */
    public static String getServiceHost() {
        // Without a context the cache cannot be read. Any field initialised in that state keeps
        // BuildConfig.BASE_URL for the life of the process.
        if (MyApplication.getContext() == null) {
            return BuildConfig.BASE_URL;
        }
        CacheStore.CacheEntry entry = new CacheStore(MyApplication.getContext()).get(ENV_KEY);
        // A missing entry, empty data, JSON that does not parse and an empty service all fall back
        // to BuildConfig.BASE_URL.
        if (entry != null && !StringUtils2.isEmpty(entry.data)) {
            EnvSetData data = JsonUtil.fromJson(entry.data, EnvSetData.class);
            if (data != null && !StringUtils2.isEmpty(data.getService())) {
                // The address is used exactly as stored. Every path starts with "/", so an address
                // ending in "/" gives "//" between host and path.
                return data.getService();
            }
        }
        return BuildConfig.BASE_URL;
    }

    /** The origin that server pages and links are resolved against. */
    public static String getBaseUrl() {
        // This calls getServiceHost() on every use, unlike the fields, so it follows a changed
        // setting at once.
        return getServiceHost();
    }

    /**
     * Plain concatenation: host H with "/api/user/login" gives H + "/api/user/login". No separator
     * is added and none is removed.
     */
    private static String url(String path) {
        return getServiceHost() + path;
    }
}

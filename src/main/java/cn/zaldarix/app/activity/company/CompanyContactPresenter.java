/*
 * Supplies the company contact phone number from memory, then from shared preferences, then from
 * the COMPANY_INFO request, and saves a fetched number to preferences under companyContact.
 * getInstance shares one instance and rebinds it to each new activity, so requests go through the
 * most recently bound activity. getCompanyInfo2 returns at once, so a number fetched over the
 * network appears only in later calls or in preferences.
 */
package cn.zaldarix.app.activity.company;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.CompanyInfo;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.AppUtils;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取公司联系电话
 */
public class CompanyContactPresenter {
    private Context context;
    private BaseActivity activity;
    private CompanyInfo companyInfo;
    /**
     * Created on the first getInstance call. Later calls keep its cached companyInfo and replace
     * only the activity and context.
     */
    private static CompanyContactPresenter instance;
    private static final Object TAG = "CompanyContactPresenter";

    private CompanyContactPresenter(BaseActivity activity) {
        bindActivity(activity);
        Logger2.debug(TAG, "***constractor*** CompanyContactPresenter(BaseActivity)");
    }

    private void bindActivity(BaseActivity activity) {
        this.activity = activity;
        // The Application context is used for the preference and company-code lookups.
        this.context = activity.getApplication();
    }

    public static CompanyContactPresenter getInstance(BaseActivity activity) {
        if (instance == null) {
            instance = new CompanyContactPresenter(activity);
        } else {
            instance.bindActivity(activity);
        }
        return instance;
    }
    /*
    *
    * 联网获取公司电话成功以后,保存到偏好中*/

    public void fetchCompanyContact() {
        // When no company code is stored, a fixed fallback code is sent as comCode. Otherwise the
        // params stay empty.
        String companyCode = AppUtils.getCompanyCode(context);
        Map<String, String> params = new HashMap<>();
        if (StringUtils2.isEmpty(companyCode)) {
            params.put("comCode", "WZC00001");
        }
        NetHelper.send(activity, ApiUrls.COMPANY_INFO, params, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                super.onResponse(response);
                CompanyInfo info = JsonUtil.fromJson(response, CompanyInfo.class);
                // A response that fails to parse or has an empty contact leaves both the cache and
                // preferences unchanged.
                if (info != null && !StringUtils2.isEmpty(info.getCompanyContact())) {
                    companyInfo = info;
                    PrefUtil.putString(context, "companyContact", info.getCompanyContact());
                    Logger2.debug(TAG, "获取公司联系电话成功,并保存到偏好中");
                }
            }

            @Override
            public void onResponseWithCookie(String response, String cookie) {
                super.onResponseWithCookie(response, cookie);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
        });
    }

    /**
     * 获取公司信息
     */
    /**
     *  先从偏好中取 取不到再联网取
     * */
    public CompanyInfo getCompanyInfo2() {
        Logger2.debug(TAG, "getCompanyInfo()");
        // Callers always get a non-null CompanyInfo. If preferences hold nothing, the contact is
        // set to an empty string.
        if (companyInfo == null) {
            companyInfo = new CompanyInfo();
        }
        if (StringUtils2.isEmpty(companyInfo.getCompanyContact())) {
            //是否需要从偏好文件中获取
            String comContact = PrefUtil.getString(context, "companyContact", "");
            Logger2.debug(TAG, "SPUtils.getString() comContact is :" + comContact);
            if (!StringUtils2.isEmpty(comContact)) {
                companyInfo.setCompanyContact(comContact);
            } else {
                companyInfo.setCompanyContact("");
            }
        }
        if (StringUtils2.isEmpty(companyInfo.getCompanyContact())) {
            //需要联网获取
            Logger2.warn(TAG, "从偏好中读取公司联系电话时失败,调用联网请求,从服务器获取公司联系电话");
            // The fetch is asynchronous, so this call still returns the empty contact. The network
            // result reaches companyInfo and preferences in time for a later call.
            fetchCompanyContact();
        }
        Logger2.debug(TAG, "获取公司联系电话是:" + companyInfo.getCompanyContact());
        return companyInfo;
    }
}

/*
 * Shows one campaign image whose picture and tap action depend on the campaign type of a GiftsBean
 * supplied by the caller. setContext and setGiftsBean must be called before onActivityCreated,
 * which reads both. Types "1" and "5" lead to a balance flow, "3" to sharing, and "4" to
 * MimeActivity. The balance flow asks the server whether the user has recharged, then opens
 * BalanceActivity or AccountInfoActivity. Any other type keeps the layout's default image, and its
 * click listener does nothing.
 */
package cn.zaldarix.app.fragment.gifts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.ShareActivity;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftsFragment extends BaseFragment {

    /**
     * Used for Glide, preferences and intents instead of getActivity(), so it must be set through
     * setContext before the image or a tap is handled.
     */
    public Context context;

    /**
     * Read again inside the click listener at tap time, so replacing it later changes the tap
     * action but not the image already shown.
     */
    private GiftsBean giftsBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gifts, container, false);
        return v;
    }

    // 设置context
    public void setContext(Context context) {
        this.context = context;
    }

    public void setGiftsBean(GiftsBean giftsBean) {
        this.giftsBean = giftsBean;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ImageView ivHelp = (ImageView) getView().findViewById(R.id.iv_help);

        // With no bean or an empty type, only a log line is written: the image keeps its layout
        // default and gets no click listener.
        if (this.giftsBean == null || StringUtils2.isEmpty(this.giftsBean.campaignType)) {
            Logger2.log("GiftsFragment", "giftBean is null or gitBean.campaignType is empty.");
        } else {
            // The type picks a fallback drawable, and a non-empty popPic URL overrides it; e.g.
            // type "3" with empty popPic shows gifts2, while the same type with a URL loads that
            // URL.
            if (this.giftsBean.campaignType.equals("1") || this.giftsBean.campaignType.equals("5")) {
                //余额
                if (StringUtils2.isEmpty(giftsBean.popPic)) {
                    ivHelp.setImageResource(R.drawable.gifts1);
                } else {
                    // Glide loads the remote picture asynchronously and center-crops it to the
                    // view.
                    Glide.with(context).load(giftsBean.popPic).centerCrop().into(ivHelp);
                }
            } else if (this.giftsBean.campaignType.equals("3")) {
                //分享
                if (StringUtils2.isEmpty(giftsBean.popPic)) {
                    ivHelp.setImageResource(R.drawable.gifts2);
                } else {
                    Glide.with(context).load(giftsBean.popPic).centerCrop().into(ivHelp);
                }
            } else if (this.giftsBean.campaignType.equals("4")) {
                if (StringUtils2.isEmpty(giftsBean.popPic)) {
                    ivHelp.setImageResource(R.drawable.gifts3);
                } else {
                    Glide.with(context).load(giftsBean.popPic).centerCrop().into(ivHelp);
                }
            }

            ivHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (GiftsFragment.this.giftsBean.campaignType.equals("1") || GiftsFragment.this.giftsBean.campaignType.equals("5")) {
                        // An empty stored "login_user" is treated as logged out, so the user is
                        // sent to login instead of the balance flow.
                        if (StringUtils2.isEmpty(PrefUtil.getString(GiftsFragment.this.context, "login_user", ""))) {
                            // 没有账号，去登录，
                            intent = new Intent(context, cn.zaldarix.app.activity.login.LoginActivity.class);
                            startActivity(intent);
                        } else
                            // 看是否有账号（充值过），如果没有账号，跳快速充值，如果有账号，跳余额充值
                            openBalanceOrAccountPage();
                    } else if (GiftsFragment.this.giftsBean.campaignType.equals("3")) {
                        //分享
                        if (StringUtils2.isEmpty(PrefUtil.getString(GiftsFragment.this.context, "login_user", ""))) {
                            // 没有账号，去登录，
                            intent = new Intent(context, cn.zaldarix.app.activity.login.LoginActivity.class);
                            startActivity(intent);
                        } else {
                            // 跳分享页面
                            intent = new Intent(context, ShareActivity.class);
                            Bundle b = new Bundle();
                            // The extra key string must match the one ShareActivity reads, exactly
                            // as spelled here.
                            b.putString("campaginId", GiftsFragment.this.giftsBean.campaignId);
                            intent.putExtras(b);
                            startActivity(intent);
                        }
                    } else if (GiftsFragment.this.giftsBean.campaignType.equals("4")) {
                        // Type "4" opens its page without the login check the other types make.
                        intent = new Intent(GiftsFragment.this.context, MimeActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
        // The parent's onActivityCreated runs only after the image and listener are set up.
        super.onActivityCreated(savedInstanceState);
    }

    // 看是否有账号（充值过），如果没有账号，跳快速充值，如果有账号，跳余额充值
    private void openBalanceOrAccountPage() {
        // 根据是否存在用户账号
        NetHelper.send(context, ApiUrls.ACCOUNT_RECHARGE_INFO, null,
                new NoOpCallback() {
                    @Override
                    public void onResponse(String msg) {
                        // An empty response is ignored, so no page opens.
                        if (!StringUtils2.isEmpty(msg)) {
                            try {
                                JSONObject object = new JSONObject(msg);
                                // optBoolean yields false when "recharge" is missing or not a
                                // boolean; e.g. {"recharge":true} opens BalanceActivity, while {}
                                // opens AccountInfoActivity.
                                if (object.optBoolean("recharge")) {
                                    // 跳余额充值页面
                                    Intent intent = new Intent(context, BalanceActivity.class);
                                    startActivity(intent);
                                } else {
                                    // 跳快速充值页面
                                    Intent intent = new Intent(context, AccountInfoActivity.class);
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                // Malformed JSON only prints a stack trace, and no page opens.
                                e.printStackTrace();
                            }
                        }
                    }

                    // Network errors are dropped silently, so the tap has no visible effect.
                    @Override
                    public void onError(VolleyError error) {
                    }

                    @Override
                    public void onResponseWithCookie(String msg, String cookie) {
                        // A non-empty cookie value from the reply is shown to the user as a toast.
                        if (!StringUtils2.isEmpty(cookie))
                            ToastUtil.show(context, cookie);
                    }
                });
    }
}

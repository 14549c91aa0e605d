/*
 * Keeps the JPush alias in step with the stored login. A logged-in user's id becomes the alias,
 * and when no one is logged in the alias is set to an empty string. Each result is saved to
 * preferences so that initJpushAlias retries only what failed or was never done.
 */
package cn.zaldarix.app.tools;

import android.content.Context;

import cn.zaldarix.app.bean.UserBean;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;

/**
 * Jpush 操作类
 *
 */
public class JPushHelper {

    /**
     * Jpush设置Alias
     */
    private static void setAlias(Context context,String alias,final AliasCallback callback) {
        // 调用JPush API设置Alias
        JPushInterface.setAlias(context, alias, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                // Status code 0 means success. Every result, success or not, is logged and
                // forwarded, and callback must be non-null because it is called unconditionally.
                Logger2.debug("JpushHelper", "i = " + i + ", s = " + s);
                if (i == 0) {
                    Logger2.debug("JpushHelper", "setJpushAlias 成功.");
                } else {
                    Logger2.error("JpushHelper", "setJpushAlias 失败.");
                }

                if (set != null) {
                    for (String item : set) {
                        Logger2.debug("JpushHelper", "item : " + item);
                    }
                }
                callback.onAliasResult(i,s,set);
            }
        });
    }

    public interface AliasCallback{
        void onAliasResult(int statusCode, String alias, Set<String> tags);
    }

    /**
     * 初始化极光别名
     * <br/>
     * 规则如下：<br/>
     * 已登录：jpush_set_alias_login 不为 true 时，以用户id设置别名<br/>
     * 未登录：jpush_set_alias_unlogin 为 "-1" 时，重新设置空别名<br/>
     */
    public static void initJpushAlias(Context context) {
        // A stored user with a non-empty id counts as logged in; anything else takes the
        // logged-out branch.
        UserBean user = JsonUtil.fromJson(PrefUtil.getString(context, "login_user", ""), UserBean.class);
        if (user != null && !StringUtils2.isEmpty(user.id)) {
            boolean alias = PrefUtil.getBoolean(context, "jpush_set_alias_login", false);
            if (!alias) {
                // 未设置别名
                setLoginAlias(context, user);
            }
        } else {
            // The default "0" means no logged-out attempt is recorded, so nothing is retried. Only
            // a recorded failure, "-1", triggers a new attempt.
            String unlogin = PrefUtil.getString(context, "jpush_set_alias_unlogin", "0");
            if ("-1".equals(unlogin)){
                // 上次设置空别名失败
                setUnloginAlias(context);
            }
        }
    }

    public static void setUnloginAlias(final Context context) {
        JPushHelper.setAlias(context,"",new AliasCallback() {
            @Override
            public void onAliasResult(int statusCode, String alias, Set<String> tags) {
                Logger2.debug("JpushHelper", "OnSetAliasCallback.onResult()");
                // Records "1" on success and "-1" on failure, which initJpushAlias reads on its
                // next call.
                PrefUtil.putString(context, "jpush_set_alias_unlogin", statusCode == 0 ? "1" : "-1");
            }
        });
    }

    /**
     * 设置极光别名<br/>
     * Alias：存用户id
     */
    public static void setLoginAlias(final Context context, UserBean userBean) {
        // userBean must be non-null because its id is read here. The saved flag becomes true only
        // on status 0, so initJpushAlias retries after a failure.
        Logger2.info("JpushHelper", "setJpushAlias : user.id is " + userBean.id);
        JPushHelper.setAlias(context, userBean.id,
                new AliasCallback() {
                    @Override
                    public void onAliasResult(int statusCode, String alias, Set<String> tags) {
                        Logger2.debug("JpushHelper", "OnSetAliasCallback.onResult()");
                        PrefUtil.putBoolean(context, "jpush_set_alias_login", statusCode == 0);
                    }
                });
    }

}

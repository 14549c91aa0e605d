/*
 * Adds no members to the WeChat SDK PayReq; it only gives that type an app-local name.
 */
package cn.zaldarix.app.bean;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WeChatBean extends PayReq {

}

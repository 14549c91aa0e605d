/*
 * Wraps a raw Alipay result string and pulls the memo out of it. statusMessages maps result status
 * codes to display messages.
 */
package cn.zaldarix.app.pay;

import java.util.HashMap;
import java.util.Map;

public class AlipayResult {

    /**
     * Static and mutable, shared by all instances, and filled once in the static block.
     */
    public static final Map<String, String> statusMessages = new HashMap<String, String>();
    static {
        statusMessages.put("9000", "支付成功");
        statusMessages.put("4000", "系统异常");
        statusMessages.put("4001", "订单参数错误");
        statusMessages.put("6001", "用户取消支付");
        statusMessages.put("6002", "网络连接异常");
    }

    private String rawResult;

    public String resultStatus = null;
    public String errorMessage = null;
    public boolean succeeded = false;

    public AlipayResult(String rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * Braces are stripped first, so resultStatus={9000};memo={ok};result={x} becomes
     * resultStatus=9000;memo=ok;result=x and the method returns ok.
     */
    public String getMemo() {
        String memo = rawResult.replace("{", "").replace("}", "");
        memo = extractField(memo, "memo=", ";result");
        return memo;
    }

    /**
     * If the start marker is missing, indexOf gives -1 and extraction starts at
     * startMarker.length() - 1. Any substring failure, such as the end marker coming before the
     * start, returns the input unchanged.
     */
    private String extractField(String text, String startMarker, String endMarker) {
        int startIndex = text.indexOf(startMarker) + startMarker.length();
        String field;
        try {
            if (null != endMarker) {
                int endIndex = text.indexOf(endMarker);
                field = text.substring(startIndex, endIndex);
            } else {
                field = text.substring(startIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            field = text;
        }
        return field;
    }

}

/*
 * Listens for JPush broadcasts and passes each received message or notification to PushMsgServer
 * as a service intent, so storage and display happen in the service and not in the receiver.
 * Custom messages and notifications follow one path: read the title, content and message id from
 * the extras, fill in a default receiver, type and timestamp, let the JSON extra override them,
 * then start the service with the add action. Opening a notification instead starts the service
 * with the query action, carrying only the message id and notification id.
 */
package cn.zaldarix.app.activity.actmsg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zaldarix.app.activity.actmsg.ExtraMsg;
import cn.zaldarix.app.activity.actmsg.PushMsgServer;
import cn.jpush.android.api.JPushInterface;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.StringUtils2;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            String title = bundle.getString(JPushInterface.EXTRA_TITLE);
            String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String extraMsgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            // Custom messages carry no notification id in their extras, so -1 is sent in its
            // place.
            int notificationId = -1;
            String type = "custom";
            String defaultTitle = "消息";
            // The local receive time is the fallback date, and a non-empty time in the extra
            // replaces it, so the service gets the sender's time when one is given.
            String date = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
            String receiver = "all";
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

            // Each override applies only when its field is non-empty, so a missing key, which
            // optString turns into an empty string, keeps the default. For example, the extra
            // {"type":"order"} changes only type and leaves receiver as "all" and the receive time
            // as the date.
            if (!StringUtils2.isEmpty(extra)) {
                ExtraMsg extraMsg = parseExtra(extra);
                if (extraMsg != null) {
                    if (!StringUtils2.isEmpty(extraMsg.getReceiver())) {
                        receiver = extraMsg.getReceiver();
                    }
                    if (!StringUtils2.isEmpty(extraMsg.getTime())) {
                        date = extraMsg.getTime();
                    }
                    if (!StringUtils2.isEmpty(extraMsg.getType())) {
                        type = extraMsg.getType();
                    }
                }
            }
            startPushService(context, title, content, extraMsgId, receiver, date, type, notificationId, defaultTitle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            String extraMsgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            // Unlike the custom-message path, this path forwards the notification id taken from
            // the extras.
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String content = bundle.getString(JPushInterface.EXTRA_ALERT);
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

            String receiver = "all";
            String type = "system"; //默认为系统消息
            String defaultTitle = "系统消息";
            String date = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
            if (!StringUtils2.isEmpty(extra)) {
                ExtraMsg extraMsg = parseExtra(extra);
                if (extraMsg != null) {
                    if (!StringUtils2.isEmpty(extraMsg.getReceiver())) {
                        receiver = extraMsg.getReceiver();
                    }
                    if (!StringUtils2.isEmpty(extraMsg.getTime())) {
                        date = extraMsg.getTime();
                    }
                    if (!StringUtils2.isEmpty(extraMsg.getType())) {
                        type = extraMsg.getType();
                    }
                }
            }
            startPushService(context, title, content, extraMsgId, receiver, date, type, notificationId, defaultTitle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String extraMsgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            // Opening a notification only asks the service to look up the stored message, so the
            // title, content and extras are not read here.
            queryMessageById(context, notificationId, extraMsgId);
        }
    }

    /**
     * Reads receiver, type and time with optString, so absent keys become empty strings. Malformed
     * JSON is printed and an ExtraMsg with its constructor's field values is returned, so callers
     * get an object in every case.
     */
    private ExtraMsg parseExtra(String extra) {
        ExtraMsg extraMsg = new ExtraMsg();
        try {
            JSONObject json = new JSONObject(extra);
            String receiver = json.optString("receiver");
            String type = json.optString("type");
            String time = json.optString("time");
            extraMsg.setReceiver(receiver);
            extraMsg.setTime(time);
            extraMsg.setType(type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extraMsg;
    }

    /**
     * 处理推送的服务
     */
    private void startPushService(Context context, String title, String content, String extraMsgId,
                                  String receiver, String date, String type, int notificationId,
                                  String defaultTitle) {
        // The action string and these bundle keys are what PushMsgServer reads, so renaming either
        // side without the other loses the data.
        Intent pushServerIntent = new Intent(context, PushMsgServer.class);
        pushServerIntent.setAction("cn.zaldarix.app.pushmsg.add");
        Bundle pushmsg = new Bundle();
        pushmsg.putString("title", title);
        pushmsg.putString("content", content);
        pushmsg.putString("extraMsgId", extraMsgId);
        pushmsg.putInt("notificationId", notificationId);
        pushmsg.putString("defaultTitle", defaultTitle);
        pushmsg.putString("type", type);
        pushmsg.putString("date", date);
        pushmsg.putString("receiver", receiver);
        pushServerIntent.putExtras(pushmsg);
        context.startService(pushServerIntent);
    }

    /**
     * 处理点击跳转逻辑
     */
    private void queryMessageById(Context context, int notificationId, String extraMsgId) {
        // Uses the key msgId, not extraMsgId as in the add request, so the two actions carry the
        // message id under different key names.
        Intent pushServerIntent = new Intent(context, PushMsgServer.class);
        pushServerIntent.setAction("cn.zaldarix.app.pushmsg.querybyid");
        Bundle pushmsg = new Bundle();
        pushmsg.putString("msgId", extraMsgId);
        pushmsg.putInt("notificationId", notificationId);
        pushServerIntent.putExtras(pushmsg);
        context.startService(pushServerIntent);

    }
}

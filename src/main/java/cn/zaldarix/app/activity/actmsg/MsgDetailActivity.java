/*
 * Shows one push message taken from the intent extras. initViews titles the toolbar, reads the
 * message, closes the screen with a toast when there is no message, and otherwise fills the title,
 * time and content views.
 */
package cn.zaldarix.app.activity.actmsg;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.ToastUtil;

/**
 * 消息详情: one push message, passed as the Serializable extra "msg", with its title, time and
 * content.
 */
public class MsgDetailActivity extends BaseActivity {

    private PushMsg msg;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_detail;
    }

    @Override
    public void initViews() {
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        TextView title = ToolbarHelper.setupToolbar(this, toolbar, R.string.msgs_center);
        if (title != null) {
            title.setText("消息详情");
        }
        TextView titleText = (TextView) findView(R.id.tv_msg_title);
        TextView timeText = (TextView) findView(R.id.tv_msg_time);
        TextView contentText = (TextView) findView(R.id.tv_msg_content);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            msg = (PushMsg) extras.getSerializable("msg");
        }
        // A bundle without extras and one without "msg" both leave msg null; returning right after
        // finish() keeps the view code below from using it.
        if (msg == null) {
            ToastUtil.show(getApplicationContext(), "您查看的消息已经不存在");
            finish();
            return;
        }
        // As in the message list, a system message shows the system title instead of its own.
        if ("system".equals(msg.getType())) {
            titleText.setText(R.string.msg_system);
        } else {
            setTextSafe(titleText, msg.getTitle());
        }
        // The receive date is shown to the minute, as year-month-day hour:minute.
        setTextSafe(timeText, DateUtils.format(msg.getReceiveDate(), "yyyy-MM-dd HH:mm"));
        setTextSafe(contentText, msg.getContent());
    }

    /**
     * initViews registers no click listeners, so there is nothing here to route.
     */
    @Override
    public void widgetClick(View v) {
    }
}

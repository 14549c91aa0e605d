/*
 * Declares the two abstract panel types that the in-navigation report flow is split into. One is a
 * report panel that handles submission, countdown timeout and touch events. The other is a
 * countdown panel that shows ticks and reports whether its countdown has expired.
 */
package com.baidu.navisdk.module.ugc.ui.innavi.sub;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

import com.baidu.navisdk.module.ugc.data.datarepository.ReportRepository;
import com.baidu.navisdk.module.ugc.ui.UgcBaseContract;
import com.baidu.navisdk.module.ugc.ui.UgcBasePanel;
import com.baidu.navisdk.module.ugc.ui.UgcCountdownBase;

public interface InNaviSubComponents {

    /** 导航过程中上报基础面板 */
    abstract class BaseReportSubPanel extends UgcBasePanel {

        /**
         * Passes every argument straight to UgcBasePanel; ReportSubPanel passes its countdown view
         * in the panel-listener slot.
         */
        public BaseReportSubPanel(Context context, UgcBaseContract.UgcPanelListener panelOpListener,
                ReportRepository dataRepository, Handler handler) {
            super(context, panelOpListener, dataRepository, handler);
        }

        /** 提交上报 */
        abstract void submitReport();

        /** 倒计时结束 */
        abstract void onCountdownTimeout();

        /**
         * 处理onTouch事件
         */
        abstract void onTouch(MotionEvent event);
    }

    abstract class CountdownSubPanel extends UgcCountdownBase {

        /**
         * maxCountDown and withTimer go unchanged to UgcCountdownBase.
         */
        public CountdownSubPanel(Context ctx, int maxCountDown, boolean withTimer) {
            super(ctx, maxCountDown, withTimer);
        }

        /**
         * 倒计时刷新
         */
        abstract void onCountdownTick(int time);

        /**
         * 展示倒计时
         */
        abstract void showCountdown();

        /**
         * 是否倒计时结束
         */
        abstract boolean isCountdownExpired();
    }

}

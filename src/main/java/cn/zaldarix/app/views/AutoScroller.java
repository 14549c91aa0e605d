/*
 * Runs a repeating scroll tick. start() picks a signed speed from the two positions, calls onStart
 * and runs one ScrollTask at once. Each task reports the speed through onScroll and, while
 * canContinue() is true, posts itself to the handler to run again 16 ms later; otherwise it clears
 * running and calls onFinish. The running flag is shared by start, initViews and the task, so
 * clearing it ends the chain at the next tick.
 */
package cn.zaldarix.app.views;

import android.os.Handler;
import android.os.Message;

/**
 * 功能:控制滚动控件自动滚动
 */
 class AutoScroller {
    private boolean running = false;
    private int startPos;
    private int endPos;
    private int speed;

    private static int MSG_TICK = 0x0100;
    private static int DEFAULT_SPEED = 7;
    private static int TICK_DELAY = 16;
    /**
     * Magnitude used by the next start(); setSpeed keeps it positive and start() applies the sign.
     */
    private int defaultSpeed = DEFAULT_SPEED;
    private ScrollListener listener2;
    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that creates the
     * AutoScroller; that thread needs one.
     */
    private ScrollHandler handler = new ScrollHandler();

    private AutoScroller() {
    }

    /**
     * The only way to get an instance, since the constructor is private; each call returns a fresh
     * scroller.
     */
    static AutoScroller dismiss() {
        return new AutoScroller();
    }

    AutoScroller setListener(ScrollListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("onAnimateListener can not be null");
        }
        this.listener2 = listener;
        return this;
    }

    /**
     * 开始滚动
     * @param startPos 滚动开始位置
     * @param endPos   滚动到的位置
     */
    void start(int startPos, int endPos) {
        // Drops any tick queued by an earlier start so two chains never run at once.
        handler.removeMessages(MSG_TICK);
        running = true;
        this.startPos = startPos;
        this.endPos = endPos;

        speed = defaultSpeed;

        // Example: with defaultSpeed 7, start(0, 300) scrolls at +7 per tick and start(300, 0) at
        // -7.
        if (this.endPos > this.startPos) {
            speed = Math.abs(defaultSpeed);
        } else if (this.endPos < this.startPos) {
            speed = -Math.abs(defaultSpeed);
        } else {
            // Equal positions end at once: onFinish fires without onStart.
            running = false;
            listener2.onFinish();
            return;
        }

        listener2.onStart();

        // The first tick runs synchronously here; later ticks come from the handler.
        new ScrollTask().run();
    }

    void initViews() {
        // A task already queued still runs, but returns at once because running is false.
        running = false;
    }

    /**
     * 滚动速度设置
     * @param speed 滚动速度
     */
    public void setSpeed(int speed) {
        // Zero or negative values fall back to 7; the new value takes effect at the next start().
        if (speed <= 0) {
            defaultSpeed = DEFAULT_SPEED;
        } else {
            defaultSpeed = speed;
        }
    }

    class ScrollTask implements Runnable {

        @Override
        public void run() {
            if (!running) {
                return;
            }

            step();
            listener2.onScroll(speed);

            // The listener decides when to stop; while it returns true the task reschedules
            // itself.
            if (listener2.canContinue()) {
                scheduleNext();
            } else {
                initViews();
                listener2.onFinish();
            }
        }

        private void step() {
        }

        private void scheduleNext() {
            Message message = handler.obtainMessage();
            message.what = MSG_TICK;
            // The message carries this task so ScrollHandler can run it again after the delay.
            message.obj = this;
            handler.sendMessageDelayed(message, TICK_DELAY);
        }
    }

    private static class ScrollHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TICK && msg.obj != null) {
                ((Runnable) msg.obj).run();
            }
        }
    }

    /**
     * 滚动条滚动监听器
     */
    interface ScrollListener {
        /**
         * 开始滚动
         */
        void onStart();

        /**
         * 每一步滚动
         */
        void onScroll(int speed);

        /**
         * 滚动过程中是否继续进行
         */
        boolean canContinue();

        /**
         * 结束滚动
         */
        void onFinish();
    }
}

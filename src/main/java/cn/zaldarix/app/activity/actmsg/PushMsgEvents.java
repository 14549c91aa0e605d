/*
 * Groups the EventBus event types for push-message changes. They include a bare notice that a
 * message was added and two wrappers that carry either the visible message list or the unread
 * message list.
 */
package cn.zaldarix.app.activity.actmsg;

import java.util.List;

public class PushMsgEvents {

    public static class MsgAddedEvent {
    }

    public static class MsgListEvent {
        private List<PushMsg> msgs;

        public MsgListEvent(List<PushMsg> msgs) {
            this.msgs = msgs;
        }

        public List<PushMsg> getMsgs() {
            return msgs;
        }
    }

    /**
     * Carries no data; receiving it is the whole signal.
     */
    public static class RefreshEvent {

    }

    public static class UnreadMsgsEvent {
        private List<PushMsg> msgs;

        public UnreadMsgsEvent(List<PushMsg> msgs) {
            this.msgs = msgs;
        }

        public List<PushMsg> getMsgs() {
            return msgs;
        }
    }
}

/*
 * Carries one final boolean, isShow, fixed when the event is constructed.
 */
package cn.zaldarix.app.bean;

public class ShowNewHeadEvent {
    private final boolean isShow;

    public ShowNewHeadEvent(boolean isShow) {
        this.isShow = isShow;
    }
}

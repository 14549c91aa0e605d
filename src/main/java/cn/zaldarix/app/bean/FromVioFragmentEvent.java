/*
 * Empty event type with no fields; only its class identifies it to a receiver.
 */
package cn.zaldarix.app.bean;

public class FromVioFragmentEvent {
    public FromVioFragmentEvent() {
    }
}

/*
 * Carries a return-car station id and address, both set by the constructor; the fields remain
 * public and can be changed later.
 */
package cn.zaldarix.app.bean;

public class ReturnCarEvent {
    public String returnCarStationId;
    public String returnCarStationAddress;
    public ReturnCarEvent(String returnCarStationId, String returnCarStationAddress) {
        this.returnCarStationId = returnCarStationId;
        this.returnCarStationAddress = returnCarStationAddress;
    }
}

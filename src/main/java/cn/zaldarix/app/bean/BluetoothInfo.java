package cn.zaldarix.app.bean;

/**
 * The Bluetooth key of an order's car: the car's Bluetooth MAC and the security code; support
 * tells whether the car can be opened over Bluetooth.
 */
public class BluetoothInfo {
    private String orderId;
    /**
     * bluetoothMac and securityCode have no setters here and stay null until filled some other
     * way.
     */
    private String bluetoothMac;
    private String securityCode;
    /**
     * A boolean defaults to false, so an object never given support reads as not supporting
     * Bluetooth.
     */
    private boolean support;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    @Override
    public String toString() {
        return "BluetoothInfo{orderId=" + orderId + ", bluetoothMac=" + bluetoothMac
                + ", securityCode=" + securityCode + ", support=" + support + "}";
    }
}

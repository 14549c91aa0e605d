/*
 * Holds the vehicle-control event types posted on EventBus: BluetoothOnEvent, which carries no
 * data, and ControlResult. Unlike the Bluetooth events, ControlResult and ControlValue are mutable
 * beans with setters, so a receiver sees whatever state they hold when it reads them.
 */
package cn.zaldarix.ble_control.event;

/**
 * 说明 : 控车的事件(EventBus)
 */
public class ControlEvents {
    /** 手机蓝牙在请求开启后已开启 */
    public static class BluetoothOnEvent {
    }

    /** 控车结果 */
    public static class ControlResult {
        private boolean success;
        private String message;
        private int resultCode;
        private ControlValue controlValue;

        /**
         * Leaves success false, message null, resultCode 0 and controlValue null until the setters
         * fill them.
         */
        public ControlResult() {
        }

        /**
         * This constructor does not set controlValue, so it stays null unless setControlValue is
         * called.
         */
        public ControlResult(boolean success, String message, int resultCode) {
            this.success = success;
            this.message = message;
            this.resultCode = resultCode;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public ControlValue getControlValue() {
            return controlValue;
        }

        public void setControlValue(ControlValue controlValue) {
            this.controlValue = controlValue;
        }

        @Override
        public String toString() {
            // Includes ControlValue's own text, or "null" when no value is attached.
            return "ControlResult{success=" + success + ", message=" + message + ", resultCode=" + resultCode
                    + ", controlValue=" + controlValue + "}";
        }
    }

    /** 车窗等带状态值的控车结果 */
    public static class ControlValue {
        /**
         * Both statuses start at 0 until they are set.
         */
        private int primaryStatus;
        private int secondaryStatus;

        public int getPrimaryStatus() {
            return primaryStatus;
        }

        public void setPrimaryStatus(int primaryStatus) {
            this.primaryStatus = primaryStatus;
        }

        public int getSecondaryStatus() {
            return secondaryStatus;
        }

        public void setSecondaryStatus(int secondaryStatus) {
            this.secondaryStatus = secondaryStatus;
        }

        @Override
        public String toString() {
            return "ControlValue{primaryStatus=" + primaryStatus + ", secondaryStatus=" + secondaryStatus + "}";
        }
    }
}

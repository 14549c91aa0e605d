/*
 * Groups the Bluetooth event types posted on EventBus as static nested classes. Each carries at
 * most one final field, set in its constructor, so an event cannot change after it is posted.
 * BluetoothOffEvent carries no data, and the others carry a flag, an address or a device.
 */
package cn.zaldarix.ble_control.event;

import android.bluetooth.BluetoothDevice;

/**
 * 说明 : 手机蓝牙的事件(EventBus)
 */
public class BluetoothEvents {
    /** 手机蓝牙已关闭 */
    public static class BluetoothOffEvent {
    }

    /** 扫描结束, found为是否找到目标设备 */
    public static class ScanFinishedEvent {
        public final boolean found;

        public ScanFinishedEvent(boolean found) {
            this.found = found;
        }
    }

    /** 绑定状态改变, address为已绑定设备的地址, 绑定移除时为null */
    public static class BondStateEvent {
        public final String address;

        public BondStateEvent(String address) {
            this.address = address;
        }
    }

    /** 远程设备断开连接 */
    public static class AclDisconnectedEvent {
        /**
         * The remote device whose link dropped, as delivered with the disconnection.
         */
        public final BluetoothDevice device;

        public AclDisconnectedEvent(BluetoothDevice device) {
            this.device = device;
        }
    }

    /** 扫描到需要匹配的设备 */
    public static class DeviceMatchEvent {
        public final BluetoothDevice device;

        public DeviceMatchEvent(BluetoothDevice device) {
            this.device = device;
        }
    }
}

/*
 * A single-method callback through which a listener learns of the phone's Bluetooth adapter state
 * changes.
 */
package cn.zaldarix.ble_control;

import cn.zaldarix.ble_control.protocol.AdapterState;

/**
 * 说明 : 手机蓝牙适配器状态回调
 */
public interface BluetoothStateCallback {
    void onAdapterStateChanged(AdapterState state);
}

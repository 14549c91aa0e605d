package cn.zaldarix.ble_control.protocol;

/**
 * 说明 : 适配器状态
 */
public enum AdapterState {
    /** 初始状态 */
    NONE,
    /** 适配器可用 */
    ABLE,
    /** 适配器不可用 */
    UNABLE,
    /** 适配器可用中 */
    ENABLING
}

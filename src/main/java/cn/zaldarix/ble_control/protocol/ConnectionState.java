package cn.zaldarix.ble_control.protocol;

/**
 * 说明 : 连接状态
 */
public enum ConnectionState {
    /** 未连接 */
    STATE_DISCONNECTED,
    /** 连接中 */
    STATE_CONNECTING,
    /** 服务监听 */
    STATE_LISTENING,
    /** 已连接 */
    STATE_CONNECTED,
    /** 发现服务 */
    STATE_DISCOVER_SERVICES
}

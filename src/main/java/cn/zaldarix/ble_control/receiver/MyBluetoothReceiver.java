/*
 * Turns system Bluetooth broadcasts into adapter-state callbacks and EventBus events. Adapter
 * power changes go to the callback. Discovery start and finish toggle the scanning flag, and the
 * finish posts one ScanFinishedEvent. A discovered device whose formatted address matches
 * targetAddress is posted through the throttled notifyDeviceFound. PIN pairing requests are
 * intercepted and answered through BluetoothUtils.setPin, and bond changes and ACL disconnects are
 * posted as events. The owner resets found, notified, scanning and pendingEnable through the
 * setters between scans; the receiver itself never sets found, or sets notified back to false.
 */
package cn.zaldarix.ble_control.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zaldarix.ble_control.BluetoothStateCallback;
import cn.zaldarix.ble_control.event.BluetoothEvents;
import cn.zaldarix.ble_control.event.ControlEvents;
import cn.zaldarix.ble_control.protocol.AdapterState;
import cn.zaldarix.ble_control.util.BleLogger;
import cn.zaldarix.ble_control.util.BluetoothUtils;

import org.greenrobot.eventbus.EventBus;

public class MyBluetoothReceiver extends BroadcastReceiver {
    /**
     * Receives an AdapterState for each of the four adapter power states handled below.
     */
    private BluetoothStateCallback stateCallback;
    /**
     * Handed to BluetoothUtils.setPin when a PIN pairing request arrives.
     */
    private String pairingPin;
    /**
     * Compared case-insensitively with the output of formatAddress, which has no colons, so it
     * must be stored in that form, e.g. "AABBCCDDEEFF".
     */
    private String targetAddress;
    /**
     * Changed only through setFound; its current value is what ScanFinishedEvent reports.
     */
    private boolean found;
    /**
     * Time in milliseconds of the last notifyDeviceFound call, or 0 before the first one; used for
     * throttling.
     */
    private long lastNotifyTime = 0;
    /**
     * Once true, later discovery-finished broadcasts post nothing until the owner calls
     * setNotified(false).
     */
    private boolean notified = false;
    /**
     * True between discovery started and finished; name-change broadcasts are matched only while
     * it is true.
     */
    private boolean scanning;
    /**
     * When true, reaching STATE_ON posts a BluetoothOnEvent; it defaults to false and is cleared
     * only on STATE_OFF or by the setter.
     */
    private boolean pendingEnable;

    public MyBluetoothReceiver(BluetoothStateCallback stateCallback, String pairingPin, String targetAddress) {
        BleLogger.debug("MyBluetoothReceiver", "MyBluetoothReceiver: bluetoothDeviceAddress=" + targetAddress);
        this.targetAddress = targetAddress;
        this.pairingPin = pairingPin;
        this.stateCallback = stateCallback;
        found = false;
        scanning = false;
        notified = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BleLogger.debug("MyBluetoothReceiver", "action:" + action);
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // A missing extra gives ERROR, which reaches the default branch and is ignored.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    BleLogger.info("MyBluetoothReceiver", "STATE_OFF 手机蓝牙关闭");
                    stateCallback.onAdapterStateChanged(AdapterState.UNABLE);
                    // Clearing here means a later STATE_ON posts nothing unless the owner has set
                    // pendingEnable again.
                    pendingEnable = false;
                    EventBus.getDefault().post(new BluetoothEvents.BluetoothOffEvent());
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    // Turning off reports NONE; UNABLE is sent only once the adapter is fully off.
                    stateCallback.onAdapterStateChanged(AdapterState.NONE);
                    BleLogger.info("MyBluetoothReceiver", "STATE_TURNING_OFF" + " 手机蓝牙正在关闭");
                    break;
                case BluetoothAdapter.STATE_ON:
                    BleLogger.info("MyBluetoothReceiver", "STATE_ON 手机蓝牙开启");
                    stateCallback.onAdapterStateChanged(AdapterState.ABLE);
                    // The flag is not cleared here, so every further STATE_ON before the next
                    // STATE_OFF posts the event again.
                    if (pendingEnable) {
                        EventBus.getDefault().post(new ControlEvents.BluetoothOnEvent());
                    }
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    BleLogger.info("MyBluetoothReceiver", "STATE_TURNING_ON 手机蓝牙正在开启");
                    stateCallback.onAdapterStateChanged(AdapterState.ENABLING);
                    break;
                default:
                    break;
            }
        }

        // Each action is checked in its own if, so one intent is tested against every branch; only
        // the ACL connected and disconnected checks are exclusive.
        if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
            BleLogger.info("MyBluetoothReceiver", "启动扫描 ");
            scanning = true;
        }

        if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            BleLogger.info("MyBluetoothReceiver", "结束扫描");
            scanning = false;
            // Only the first finish after notified is reset posts, carrying found as the owner
            // last set it.
            if (!notified) {
                BleLogger.debug("MyBluetoothReceiver", "结束扫描 发出通知");
                EventBus.getDefault().post(new BluetoothEvents.ScanFinishedEvent(found));
                notified = true;
            }
        }
        if (action.equals(BluetoothAdapter.ACTION_REQUEST_ENABLE)) {
        }
        if (action.equals(BluetoothDevice.ACTION_UUID)) {
        }
        if (intent.getAction().equals(BluetoothDevice.ACTION_NAME_CHANGED)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BleLogger.info("MyBluetoothReceiver", "扫描到可连接的蓝牙设备：" + device.getName() + "," + device.getAddress());
            // Outside discovery, a name change is only logged, even for the target device.
            if (scanning) {
                String formatAddress = BluetoothUtils.formatAddress(device.getAddress());
                if (formatAddress.equalsIgnoreCase(targetAddress)) {
                    notifyDeviceFound(device);
                }
            } else {
                BleLogger.debug("MyBluetoothReceiver", "不处理名称改变通知");
            }
        }

        if (intent.getAction().equals(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)) {
            if (BluetoothAdapter.SCAN_MODE_NONE ==
                    intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1)) {
            }
        }
        // Unlike name changes, ACTION_FOUND is matched whether or not scanning is true.
        if (action.equals(BluetoothDevice.ACTION_FOUND)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BleLogger.debug("MyBluetoothReceiver", "扫描找到设备, " + "currentDevice : " + device.getName() + ", " + device.getAddress());
            BleLogger.debug("MyBluetoothReceiver", "和需要匹配的设备进行比较 targetDevice : " + targetAddress);
            String formatAddress = BluetoothUtils.formatAddress(device.getAddress());
            if (formatAddress.equalsIgnoreCase(targetAddress)) {
                notifyDeviceFound(device);
            }
        }

        if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
            BleLogger.debug("MyBluetoothReceiver", "创建蓝牙设备配对时，触发的广播");
            // 创建蓝牙设备配对时，触发的广播
            BluetoothDevice device = (BluetoothDevice) intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int mType = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT,
                    BluetoothDevice.ERROR);
            BleLogger.debug("MyBluetoothReceiver", "mType = " + mType);
            // Variant 0 is the platform's PIN pairing variant; other variants are left to the
            // system.
            if (mType == 0) {
                try {
                    // 截断广播, 由程序自行设置 PIN
                    BleLogger.debug("order...", "isOrderedBroadcast:" + isOrderedBroadcast() + ","
                            + "isInitialStickyBroadcast:" + isInitialStickyBroadcast());
                    // abortBroadcast has effect only on ordered broadcasts and stops
                    // lower-priority receivers from getting this one. Any exception from setPin is
                    // caught and printed, so the pairing then goes ahead without a PIN set here.
                    abortBroadcast();
                    boolean mState = BluetoothUtils.setPin(device.getClass(), device, pairingPin);
                    BleLogger.debug("MyBluetoothReceiver",
                            "BluetoothUtils.setPin() retVal = " + mState);
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        }
        // 绑定状态变化广播
        if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
            BluetoothDevice device = (BluetoothDevice) intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BleLogger.debug("MyBluetoothReceiver", "device name: " + device.getName());
            // A missing extra gives -1, which reaches the default branch and is ignored, just like
            // BOND_BONDING.
            switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
                case BluetoothDevice.BOND_NONE:
                    BleLogger.debug("MyBluetoothReceiver", "BOND_NONE 绑定移除");
                    // A removed bond posts a null address, so subscribers must accept null.
                    EventBus.getDefault().post(new BluetoothEvents.BondStateEvent(null));
                    break;
                case BluetoothDevice.BOND_BONDING:
                    BleLogger.debug("MyBluetoothReceiver", "BOND_BONDING " + "正在绑定");
                    break;
                case BluetoothDevice.BOND_BONDED:
                    BleLogger.debug("MyBluetoothReceiver", "BOND_BONDED " + "绑定成功");
                    // The address is posted as the device reports it, with colons, not in the
                    // formatAddress form.
                    EventBus.getDefault().post(new BluetoothEvents.BondStateEvent(device.getAddress()));
                    break;
                default:
                    break;
            }
        }
        if (intent.getAction().equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)) {
            BleLogger.debug("MyBluetoothReceiver", "连接状态改变事件通知");
        }
        if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BleLogger.info("MyBluetoothReceiver", "接收蓝牙连接的广播, 远程设备: " + bluetoothDevice.getName() + " ACTION_ACL_CONNECTED");
        } else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            // Address and class are only logged; the event carries the whole device.
            BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BleLogger.info("MyBluetoothReceiver", "接收蓝牙断开连接的广播, 远程设备: " + bluetoothDevice.getName() + " ACTION_ACL_DISCONNECTED");
            String address = bluetoothDevice.getAddress();
            BluetoothClass bluetoothClass = bluetoothDevice.getBluetoothClass();
            BleLogger.debug("MyBluetoothReceiver", "address is : " + address);
            BleLogger.debug("MyBluetoothReceiver", "bluetoothClass is : " + bluetoothClass);
            EventBus.getDefault().post(new BluetoothEvents.AclDisconnectedEvent(bluetoothDevice));
        }
    }

    /**
     * Throttles matches. lastNotifyTime is updated on every call, including suppressed ones, so
     * only a gap of more than 50 ms from the previous report posts again. Calls at 1000, 1030 and
     * 1060 ms post only once, because each gap is 30 ms, while a later call at 1120 ms posts
     * again.
     */
    private void notifyDeviceFound(BluetoothDevice device) {
        // 50ms 内重复收到的发现通知只发出一次
        long delta = System.currentTimeMillis() - lastNotifyTime;
        if (lastNotifyTime == 0 || (lastNotifyTime != 0 && delta > 50)) {
            EventBus.getDefault().post(new BluetoothEvents.DeviceMatchEvent(device));
        }
        lastNotifyTime = System.currentTimeMillis();
    }

    /**
     * Lets the owner record whether the target was found; the value is reported in the next
     * ScanFinishedEvent.
     */
    public void setFound(boolean found) {
        this.found = found;
    }

    /**
     * Lets the owner set the flag before or after the discovery broadcasts arrive.
     */
    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Must be set to false before each new discovery, or no ScanFinishedEvent is posted after the
     * first one.
     */
    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public void setPendingEnable(boolean pendingEnable) {
        this.pendingEnable = pendingEnable;
    }
}

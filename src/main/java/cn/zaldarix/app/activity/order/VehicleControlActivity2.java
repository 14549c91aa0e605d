/*
 * Drives one order's car from the phone. initData asks BluetoothDataPresenter for the order's
 * Bluetooth key and requests the order detail and the car position. showOrder then decides from
 * the status and charge type which controls are visible. A command first tries the car directly
 * over an RFCOMM socket on a background thread. It falls back to VEHICLE_CONTROL_URL when there is
 * no usable key, Bluetooth is off or the exchange fails. The scan and photo steps are remembered
 * in prefs as orderId-type, so the take and return flows continue when the photo screen comes
 * back, and a successful return clears that step and the stored key.
 */
package cn.zaldarix.app.activity.order;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.cache.BluetoothDataPresenter;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.retuercar.DescribeCarActivity;
import cn.zaldarix.app.activity.qrcode.CustomScanAct;
import cn.zaldarix.app.bean.BluetoothInfo;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.VehicleControlModle;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.LoadingCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.ble_control.BluetoothStateCallback;
import cn.zaldarix.ble_control.event.ControlEvents;
import cn.zaldarix.ble_control.protocol.AdapterState;
import cn.zaldarix.ble_control.receiver.MyBluetoothReceiver;
import cn.zaldarix.ble_control.transport.TransportData;
import cn.zaldarix.ble_control.util.BluetoothUtils;
import cn.zaldarix.ble_control.util.SignatureBuilder;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * 车辆控制: the car of an order ("orderId"). It shows the car and where it is, and sends the car
 * its commands (open, lock, whistle): over Bluetooth when the order's Bluetooth key is at hand and
 * the phone's Bluetooth is on, else through the server. Taking the car starts with scanning its
 * code and photographing it, returning it with photographing it (DescribeCarActivity, which comes
 * back here). "toOrderList" makes back go to the order list.
 */
public class VehicleControlActivity2 extends BaseActivity implements BluetoothStateCallback {

    /** Control codes of the car (CommandCodec). */
    private static final int CONTROL_OPEN = 1;
    private static final int CONTROL_LOCK = 2;
    private static final int CONTROL_WHISTLE = 4;

    /** Result code CustomScanAct answers with for a typed code, carrying "scanResult". */
    private static final int RESULT_SCAN = 233;
    /**
     * This is the request code for CustomScanAct; onActivityResult ignores every other request.
     */
    private static final int REQUEST_SCAN = 1233;

    /** The photo step last started: "<orderId>-1" taking, "<orderId>-2" returning. */
    private static final String PREF_PHOTO_STEP = "vehicle_photo_step";

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private String orderId;
    private boolean toOrderList;
    /**
     * orderDetail is null until the first detail answer arrives. Until then, commands reload the
     * order instead of acting, and a scanned code cannot match.
     */
    private OrderDetailBean orderDetail;
    /**
     * carPosition stays null until a non-zero position arrives. A tap on the location row then
     * retries the load instead of opening the map.
     */
    private VehicleControlModle carPosition;
    /**
     * The receiver is created in onStart and dropped in onStop, so registration follows the
     * visible lifetime.
     */
    private MyBluetoothReceiver bluetoothReceiver;

    private TextView carNameText;
    private TextView licenseText;
    private TextView powerText;
    private TextView statusText;
    private TextView pickAddressText;
    private TextView returnAddressText;
    private TextView carLocationText;
    private TextView controlWayText;
    private LinearLayout controlLayout;
    private Button returnCarButton;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vehicle_control2;
    }

    @Override
    public void initViews() {
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        TextView title = ToolbarHelper.setupToolbarWithCallback(this, toolbar, R.string.car_loc2,
                new ToolbarHelper.BackListener() {
                    @Override
                    public void onBack() {
                        onBackPressed();
                    }
                });
        if (title != null) {
            title.setText("用车");
        }
        carNameText = (TextView) findView(R.id.tv_car_name);
        licenseText = (TextView) findView(R.id.tv_license);
        powerText = (TextView) findView(R.id.tv_car_power);
        statusText = (TextView) findView(R.id.tv_order_status);
        pickAddressText = (TextView) findView(R.id.tv_pick_address);
        returnAddressText = (TextView) findView(R.id.tv_return_address);
        carLocationText = (TextView) findView(R.id.tv_car_location);
        controlWayText = (TextView) findView(R.id.tv_control_way);
        controlLayout = (LinearLayout) findView(R.id.ll_control);
        returnCarButton = (Button) findView(R.id.btn_return_car);

        ((View) findView(R.id.ll_car_location)).setOnClickListener(this);
        ((View) findView(R.id.btn_open_door)).setOnClickListener(this);
        ((View) findView(R.id.btn_lock_door)).setOnClickListener(this);
        ((View) findView(R.id.btn_whistle)).setOnClickListener(this);
        returnCarButton.setOnClickListener(this);
        // The controls and the return button stay hidden until showOrder knows the order status.
        controlLayout.setVisibility(View.GONE);
        returnCarButton.setVisibility(View.GONE);

        loadingDialog = new LoadingDialog(this, "请稍后...");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = extras.getString("orderId");
            toOrderList = extras.getBoolean("toOrderList", false);
        }
    }

    @Override
    protected void initData() {
        if (StringUtils2.isEmpty(orderId)) {
            ToastUtil.show(getApplicationContext(), "order id is null！");
            finish();
            return;
        }
        // The key lookup is started before the detail and position requests. getBluetoothInfo
        // later accepts a key only when its order id matches this order.
        BluetoothDataPresenter.getInstance(this).tryGetOrderBluetoothInfo(orderId);
        loadOrderDetail();
        loadCarPosition();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // showControlWay runs on each start, because Bluetooth may have been switched while the
        // screen was away. onAdapterStateChanged keeps the text current while the screen is
        // visible.
        showControlWay();
        // Listens to the phone's Bluetooth and answers the car's pairing request with its PIN.
        BluetoothInfo info = getBluetoothInfo();
        // The receiver gets the key's formatted MAC, or null when there is no key for this order.
        bluetoothReceiver = new MyBluetoothReceiver(this, null,
                info == null ? null : BluetoothUtils.formatAddress(info.getBluetoothMac()));
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, filter);
    }

    @Override
    protected void onStop() {
        // Nulling the field after unregistering means a second onStop without onStart does not
        // unregister again.
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
        super.onStop();
    }

    @Override
    public void onAdapterStateChanged(AdapterState state) {
        showControlWay();
    }

    // ---------------------------- 订单与车辆 ----------------------------

    private void loadOrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        loadingDialog.show();
        NetHelper.send(this, ApiUrls.ORDER_DETAIL, params, new LoadingCallback(this, loadingDialog, "网络连接不可用，请稍后重试！") {
            @Override
            protected void onData(String result) {
                // An empty or unparsable body gives the same toast as a network failure, and any
                // earlier orderDetail is kept.
                OrderDetailBean bean = StringUtils2.isEmpty(result) ? null : JsonUtil.parseObject(result, OrderDetailBean.class);
                if (bean == null) {
                    ToastUtil.show(getApplicationContext(), "网络连接不可用，请稍后重试！");
                    return;
                }
                showOrder(bean);
            }

            @Override
            protected void retry() {
                loadOrderDetail();
            }
        });
    }

    /**
     * An order to be taken (see toBeTaken) and one in use (2) can command the car; only an order in
     * use can return it. Any other status only shows the car.
     */
    private void showOrder(OrderDetailBean bean) {
        orderDetail = bean;
        setTextSafe(carNameText, !StringUtils2.isEmpty(bean.carName) ? bean.carName : bean.carTypeName);
        licenseText.setText("车牌照号：" + (StringUtils2.isEmpty(bean.license) ? "未知" : bean.license));
        powerText.setText(describePower(bean));
        setTextSafe(pickAddressText, !StringUtils2.isEmpty(bean.pickCarStationAddress) ? bean.pickCarStationAddress : bean.pickCarAddress);
        setTextSafe(returnAddressText, !StringUtils2.isEmpty(bean.returnCarStationAddress) ? bean.returnCarStationAddress : bean.returnCarAddress);
        // With orderChargeType "1" and status "0", or any other charge type with status "1", the
        // screen shows 待取车 with the controls but no return button.
        if (toBeTaken(bean)) {
            statusText.setText("待取车");
            controlLayout.setVisibility(View.VISIBLE);
            returnCarButton.setVisibility(View.GONE);
        } else if ("2".equals(bean.status)) {
            statusText.setText("使用中");
            controlLayout.setVisibility(View.VISIBLE);
            returnCarButton.setVisibility(View.VISIBLE);
        } else {
            // Statuses "3" and "7" get their own labels. Anything else, including an empty status,
            // gets the generic unusable text.
            statusText.setText("3".equals(bean.status) ? "已还车" : "7".equals(bean.status) ? "已取消" : "当前订单不可用车");
            controlLayout.setVisibility(View.GONE);
            returnCarButton.setVisibility(View.GONE);
        }
    }

    /** A prepaid order is to be taken once paid (1), a paid-after one once booked (0). */
    private static boolean toBeTaken(OrderDetailBean bean) {
        // The expected status depends on the charge type: orderChargeType "1" expects status "0",
        // while "0", null or any other type expects "1".
        return ("1".equals(bean.orderChargeType) ? "0" : "1").equals(bean.status);
    }

    /**
     * For power "1" this builds text like "电动车  电量80%  续航200公里". An unknown power type shows only
     * the range, whose leading spaces trim removes, and with no data at all the line is empty.
     */
    private String describePower(OrderDetailBean bean) {
        StringBuilder sb = new StringBuilder();
        if ("1".equals(bean.power)) {
            sb.append("电动车");
            if (!StringUtils2.isEmpty(bean.electricVolume)) {
                sb.append("  电量").append(bean.electricVolume).append("%");
            }
        } else if ("0".equals(bean.power)) {
            sb.append("燃油车");
            if (!StringUtils2.isEmpty(bean.fuelPercentage)) {
                sb.append("  油量").append(bean.fuelPercentage);
            }
        }
        if (!StringUtils2.isEmpty(bean.mileLeft)) {
            sb.append("  续航").append(bean.mileLeft).append("公里");
        }
        return sb.toString().trim();
    }

    private void loadCarPosition() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        carLocationText.setText("定位中...");
        NetHelper.send(this, ApiUrls.VEHICLE_POSITION_URL, params, new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                VehicleControlModle position = StringUtils2.isEmpty(result) ? null
                        : JsonUtil.parseObject(result, VehicleControlModle.class);
                // A 0,0 position counts as no position. carPosition keeps any older value in that
                // case and on errors.
                if (position == null || (position.latitude == 0 && position.longitude == 0)) {
                    carLocationText.setText("暂无车辆位置");
                    return;
                }
                carPosition = position;
                carLocationText.setText("查看地图");
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                carLocationText.setText(StringUtils2.isEmpty(msg) ? "暂无车辆位置" : msg);
            }

            @Override
            public void onError(VolleyError error) {
                carLocationText.setText("暂无车辆位置");
            }
        });
    }

    private void openCarLocation() {
        if (carPosition == null) {
            loadCarPosition();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "4");
        // The coordinates are passed to the map screen as strings.
        bundle.putString("latitude", String.valueOf(carPosition.latitude));
        bundle.putString("longitude", String.valueOf(carPosition.longitude));
        // The plate and car name are added only when the detail has already arrived.
        if (orderDetail != null) {
            bundle.putString("license", orderDetail.license);
            bundle.putString("carName", orderDetail.carName);
        }
        openActivityWithBundle(CarOrStationLocActivity2.class, bundle);
    }

    // ---------------------------- 点击 ----------------------------

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ll_car_location:
                openCarLocation();
                break;
            case R.id.btn_open_door:
                // Taking the car starts with its code and photos; the first opening starts the use.
                if (orderDetail != null && toBeTaken(orderDetail) && !isPhotoStepDone("1")) {
                    startScan();
                } else {
                    sendControl(CONTROL_OPEN, "开门");
                }
                break;
            case R.id.btn_lock_door:
                sendControl(CONTROL_LOCK, "锁门");
                break;
            case R.id.btn_whistle:
                sendControl(CONTROL_WHISTLE, "鸣笛");
                break;
            case R.id.btn_return_car:
                // Return first runs photo step "2". The button asks to confirm the return only
                // once prefs record that step for this order.
                if (!isPhotoStepDone("2")) {
                    startPhotos("2");
                } else {
                    confirmReturnCar();
                }
                break;
        }
    }

    private boolean isPhotoStepDone(String type) {
        // Only the last started step is stored. After "A12-1" is written for order A12, step "1"
        // counts as done and step "2" does not; starting step 2 overwrites the value.
        return (orderId + "-" + type).equals(PrefUtil.getString(getApplicationContext(), PREF_PHOTO_STEP, ""));
    }

    private void startScan() {
        ToastUtil.show(getApplicationContext(), "请扫描车上的二维码或输入车辆编号");
        startActivityForResult(new Intent(this, CustomScanAct.class), REQUEST_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scans cancelled without data, and results of other requests, are ignored.
        if (requestCode != REQUEST_SCAN || data == null) {
            return;
        }
        // A typed code comes back as "scanResult", a scanned one as the scanner's SCAN_RESULT.
        String code = resultCode == RESULT_SCAN ? data.getStringExtra("scanResult")
                : resultCode == RESULT_OK ? data.getStringExtra("SCAN_RESULT") : null;
        if (code == null) {
            return;
        }
        // Without orderDetail the code cannot be checked, so it is reported as a mismatch.
        if (orderDetail != null && matchesOrderCar(code)) {
            startPhotos("1");
        } else {
            ToastUtil.show(getApplicationContext(), "车辆编号与订单车辆不符，请确认后重试");
        }
    }

    /** The scanned or typed code names the car by its id or its plate (spaces and case ignored). */
    private boolean matchesOrderCar(String code) {
        if (StringUtils2.isEmpty(code)) {
            return false;
        }
        // Spaces are removed and case is ignored, so code "ab 123" is compared as "ab123" and
        // matches carId "AB123" or plate "AB 123".
        String c = code.replace(" ", "").trim();
        return c.equalsIgnoreCase(StringUtils2.nullToEmpty(orderDetail.carId))
                || c.equalsIgnoreCase(StringUtils2.nullToEmpty(orderDetail.license).replace(" ", ""));
    }

    /** The photo screen comes back to a new control screen, so this one closes. */
    private void startPhotos(String type) {
        // The step is written before the photo screen starts, so isPhotoStepDone treats it as done
        // from then on.
        PrefUtil.putString(getApplicationContext(), PREF_PHOTO_STEP, orderId + "-" + type);
        DescribeCarActivity.start(this, type, orderId);
        finish();
    }

    // ---------------------------- 控车 ----------------------------

    /** The order's Bluetooth key, when it belongs to this order and names a car device. */
    private BluetoothInfo getBluetoothInfo() {
        BluetoothInfo info = BluetoothDataPresenter.getInstance(this).getBluetoothInfo();
        // The key must report isSupport and carry this order's id, so a key cached for another
        // order is not used for this car.
        if (info != null && info.isSupport() && orderId != null && orderId.equals(info.getOrderId())) {
            return info;
        }
        return null;
    }

    private boolean canUseBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // This is also false on devices that have no Bluetooth adapter.
        return getBluetoothInfo() != null && adapter != null && adapter.isEnabled();
    }

    private void showControlWay() {
        controlWayText.setText(canUseBluetooth() ? "当前通过蓝牙控车" : "当前通过网络控车");
    }

    private void sendControl(final int controlType, final String name) {
        // A command sent before the detail has arrived only reloads the order; the user has to
        // press again.
        if (orderDetail == null) {
            loadOrderDetail();
            return;
        }
        final BluetoothInfo info = getBluetoothInfo();
        if (info == null || !canUseBluetooth()) {
            sendControlByServer(controlType, name);
            return;
        }
        // The Bluetooth path and the server path show the same dialog text, so name 开门 shows
        // 开门中....
        loadingDialog.setMessage(name + "中...");
        loadingDialog.show();
        // The socket exchange blocks, so it runs on a plain thread and posts its outcome back with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ControlEvents.ControlResult result = exchangeControlFrames(info, controlType);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // When state is 3 or more, the outcome is dropped with no server fallback
                        // and no toast.
                        if (state >= 3) {
                            return;
                        }
                        if (result != null && result.isSuccess()) {
                            onControlSuccess(controlType, name);
                        } else {
                            // The car did not answer over Bluetooth: the server sends the command.
                            Logger2.debug(TAG, "bluetooth control failed : " + result);
                            sendControlByServer(controlType, name);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * One command over the car's serial channel: ask for a random number, sign it with the order's
     * security code and send the control frame; null when any step fails.
     */
    private ControlEvents.ControlResult exchangeControlFrames(BluetoothInfo info, int controlType) {
        BluetoothSocket socket = null;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // The MAC is upper-cased because getRemoteDevice accepts only upper-case hex
            // addresses.
            BluetoothDevice device = adapter.getRemoteDevice(info.getBluetoothMac().toUpperCase());
            // Discovery is cancelled before connecting, because a running discovery slows an
            // RFCOMM connection.
            adapter.cancelDiscovery();
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();

            // The random number sent out is used only in the request frame. The signature is built
            // from the random bytes the car sends back.
            out.write(TransportData.buildRandCodeFrame(new Random().nextInt(Integer.MAX_VALUE)));
            byte[] rand = TransportData.parseRandCode2(readFrame(in));
            if (rand == null) {
                return null;
            }
            // buildSignature returns the whole control frame, made from the car's random bytes,
            // the order's security code and the control code.
            byte[] controlFrame = SignatureBuilder.buildSignature(rand, info.getSecurityCode(), controlType);
            if (controlFrame == null) {
                return null;
            }
            out.write(controlFrame);
            return TransportData.parseControlResponse(readFrame(in));
        } catch (IOException | RuntimeException e) {
            Logger2.error(TAG, "bluetooth control error : " + e.getMessage());
            return null;
        } finally {
            // The socket is closed on every path, including the early null returns.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    Logger2.error(TAG, "close socket error : " + e.getMessage());
                }
            }
        }
    }

    /** A frame: start byte, 2 bytes of type, 2 bytes of length, the data, checksum, end byte. */
    private static byte[] readFrame(InputStream in) throws IOException {
        byte[] head = readFully(in, 5);
        // The length is big-endian in head[3] and head[4]. For example, 0x00 0x06 means 6 data
        // bytes, so 8 more bytes are read for the data, checksum and end byte, giving a 13-byte
        // frame. The 0xff masks keep bytes of 0x80 and above from going negative.
        int length = ((head[3] & 0xff) << 8) | (head[4] & 0xff);
        byte[] rest = readFully(in, length + 2);
        byte[] frame = new byte[5 + rest.length];
        System.arraycopy(head, 0, frame, 0, 5);
        System.arraycopy(rest, 0, frame, 5, rest.length);
        return frame;
    }

    private static byte[] readFully(InputStream in, int count) throws IOException {
        byte[] bytes = new byte[count];
        int read = 0;
        while (read < count) {
            // read may return fewer bytes than asked for, so this loops. An end of stream (-1)
            // before the count is reached becomes an IOException, which exchangeControlFrames
            // turns into null.
            int n = in.read(bytes, read, count - read);
            if (n < 0) {
                throw new IOException("stream closed after " + read + " of " + count + " bytes");
            }
            read += n;
        }
        return bytes;
    }

    private void sendControlByServer(final int controlType, final String name) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // The server receives the same control code as the Bluetooth frame, as a decimal string;
        // lock is "2".
        params.put("controlType", String.valueOf(controlType));
        loadingDialog.setMessage(name + "中...");
        loadingDialog.show();
        NetHelper.send(this, ApiUrls.VEHICLE_CONTROL_URL, params, new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                loadingDialog.dismiss();
                // Success from the server goes through the same onControlSuccess as Bluetooth
                // success, so opening a waiting car reloads the order either way.
                onControlSuccess(controlType, name);
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), StringUtils2.isEmpty(msg) ? name + "失败" : msg);
            }

            @Override
            public void onMessage(String text) {
                loadingDialog.dismiss();
                if (!StringUtils2.isEmpty(text)) {
                    ToastUtil.show(getApplicationContext(), text);
                }
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), name + "失败，网络连接不可用");
            }
        });
    }

    /** Opening a car that waits to be taken starts the use, so the order is read again. */
    private void onControlSuccess(int controlType, String name) {
        ToastUtil.show(getApplicationContext(), name + "成功");
        if (controlType == CONTROL_OPEN && orderDetail != null && toBeTaken(orderDetail)) {
            loadOrderDetail();
        }
    }

    // ---------------------------- 还车 ----------------------------

    private void confirmReturnCar() {
        final CommonDialog dialog = new CommonDialog(this, false);
        dialog.setTextsAndListeners("温馨提示", "请确认车辆已熄火、门窗已关闭并已停放在还车网点，是否确认还车?", "取消", "确认还车",
                new CommonDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismissDialog();
                    }
                }, new CommonDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        dialog.dismissDialog();
                        // returnCar runs only after the user confirms in the dialog.
                        returnCar();
                    }
                });
        dialog.showTipsDialog();
    }

    private void returnCar() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        loadingDialog.setMessage("还车中...");
        loadingDialog.show();
        NetHelper.send(this, ApiUrls.RETURN_CAR_URL, params, new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), "还车成功");
                // After a successful return the recorded photo step and the cached Bluetooth key
                // are cleared. OrderDetailActivity then opens with isClear true, and this screen
                // finishes.
                PrefUtil.putString(getApplicationContext(), PREF_PHOTO_STEP, "");
                BluetoothDataPresenter.getInstance(VehicleControlActivity2.this).clearBluetoothInfo();
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putBoolean("isClear", true);
                openActivityWithBundleAndFinish(OrderDetailActivity.class, bundle);
            }

            @Override
            public void onResponseWithCookie(String code, String msg) {
                // A failed return keeps this screen open, so confirming can be tried again.
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), StringUtils2.isEmpty(msg) ? "还车失败" : msg);
            }

            @Override
            public void onMessage(String text) {
                loadingDialog.dismiss();
                if (!StringUtils2.isEmpty(text)) {
                    ToastUtil.show(getApplicationContext(), text);
                }
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
                ToastUtil.show(getApplicationContext(), "还车失败，网络连接不可用");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With toOrderList set, back replaces this screen with the order list, passing isClear
        // true. Otherwise back only finishes. The toolbar back takes the same path.
        if (toOrderList) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isClear", true);
            openActivityWithBundleAndFinish(OrdersManageActivity.class, bundle);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed in case a command or order request is still showing it.
        loadingDialog.dismiss();
        super.onDestroy();
    }
}

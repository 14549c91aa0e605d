/*
 * Robolectric tests that drive the control screen of an order against a backend started fresh for
 * each test. The screen loads the order from its id, asks for the car's code through the scanner,
 * then commands the car over the network, or over Bluetooth once the phone's adapter is switched
 * on. Bluetooth is played by a background thread on a shadowed RFCOMM socket: it reads the phone's
 * request, hands out a random number, reads the signed command and returns a result frame built
 * here. The tests then check the command code and the four signature bytes against an AES
 * computation with the car's key. setUp leaves Bluetooth off, so each test begins on network
 * control.
 */
package cn.zaldarix.app.activity.order;

import static cn.zaldarix.app.activity.divid.RentalTestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.AppTestSupport;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.RentalTestSupport;
import cn.zaldarix.app.activity.order.retuercar.DescribeCarActivity;
import cn.zaldarix.app.activity.qrcode.CustomScanAct;
import cn.zaldarix.ble_control.event.ControlEvents;
import cn.zaldarix.ble_control.transport.TransportData;
import cn.zaldarix.ble_control.util.ByteConverter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import server.BackendServer;

/** Job 10: using the car of an order, by its code, over the network and over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VehicleControlTest {

    /** Car C1's box (紧凑型电动车): its address and key, as the server hands them to the order. */
    private static final String CAR_MAC = "C8:FD:19:00:00:01";
    /**
     * Read as hex by signature(), so these 32 characters give a 16-byte AES key.
     */
    private static final String CAR_KEY = "3F8A1C5E9B2D47F0A6C3E18B5D9F2A47";

    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startBackend();
        // With the adapter off, the screen starts on network control, as the first test asserts
        // before bluetoothOn().
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Clears the static state ShadowBluetoothDevice keeps, so socket streams stubbed in one
        // test are not seen by the next.
        ShadowBluetoothDevice.reset();
    }

    @After
    public void tearDown() {
        server.reset();
    }

    /**
     * Opens the control screen the way the order detail does, with only the order id.
     */
    private static VehicleControlActivity2 controlOf(String orderId) {
        Bundle extras = new Bundle();
        extras.putString("orderId", orderId);
        return controlOf(extras);
    }

    /**
     * setup() runs the activity through create, start and resume. The wait of up to 8000 ms until
     * the status text is non-empty means the order has come back from the server, and the
     * assertion fails the test if it never does.
     */
    private static VehicleControlActivity2 controlOf(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleControlActivity2.class).putExtras(extras);
        VehicleControlActivity2 control = Robolectric.buildActivity(VehicleControlActivity2.class, intent).setup().get();
        assertTrue(AppTestSupport.runUntil(8000, () -> !status(control).isEmpty()));
        return control;
    }

    private static String status(Activity control) {
        return ((TextView) control.findViewById(R.id.tv_order_status)).getText().toString();
    }

    private static String controlWay(Activity control) {
        return ((TextView) control.findViewById(R.id.tv_control_way)).getText().toString();
    }

    /** Opens the car: the control screen asks for the car's code first. */
    private static CustomScanAct scannerFrom(VehicleControlActivity2 control) {
        // The open-door button is what starts the scanner, so the scanner is reached only through
        // the control screen's own request.
        tap(control.findViewById(R.id.btn_open_door));
        ShadowActivity.IntentForResult scan = shadowOf(control).getNextStartedActivityForResult();
        assertEquals(CustomScanAct.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner is built from the very intent the control screen sent, so any extras it
        // passed reach the scanner.
        return Robolectric.buildActivity(CustomScanAct.class, scan.intent).setup().get();
    }

    /**
     * The scanner must already have finished with its result. receiveResult finds the request code
     * the control screen used for CustomScanAct and delivers the scanner's result code and intent
     * to its onActivityResult.
     */
    private static void answer(VehicleControlActivity2 control, Activity scanner) {
        ShadowActivity scan = shadowOf(scanner);
        assertTrue(scanner.isFinishing());
        shadowOf(control).receiveResult(new Intent(control, CustomScanAct.class), scan.getResultCode(), scan.getResultIntent());
    }

    /**
     * Renders text as a 240 by 240 QR image, black for set modules and white otherwise, to feed
     * the scanner in place of a camera frame. UTF-8 is set because the plate text holds a Chinese
     * character.
     */
    private static Bitmap qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                frame.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        return frame;
    }

    /** The phone's Bluetooth is switched on. */
    private static void bluetoothOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The broadcast is what tells a receiver on the screen that Bluetooth is now on.
        // settle(100) lets the main looper handle it before the control way is checked.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        AppTestSupport.settle(100);
    }

    /**
     * InputStream.read may return fewer bytes than asked, so the loop repeats until count bytes
     * are in. A negative return means the stream ended early and becomes an EOFException.
     */
    private static byte[] read(InputStream in, int count) throws Exception {
        byte[] bytes = new byte[count];
        for (int read = 0, n; read < count; read += n) {
            if ((n = in.read(bytes, read, count - read)) < 0) {
                throw new java.io.EOFException();
            }
        }
        return bytes;
    }

    /** An answer frame of the car to a command of the lock group: success when result is 0. */
    private static byte[] commandAnswer(byte command, int result) {
        // Layout: 0xFE start, command code at index 5, result at 6, checksum at 9, 0xEF end. The
        // checksum is the XOR of bytes 1 to 8. For command 0x02 and result 0:
        // 0x00^0x03^0x00^0x04^0x02^0x00^0x00^0x00 = 0x05.
        byte[] frame = {(byte) 0xFE, 0x00, 0x03, 0x00, 0x04, command, (byte) result, 0x00, 0x00, 0, (byte) 0xEF};
        byte sum = frame[1];
        for (int i = 2; i < 9; i++) {
            sum ^= frame[i];
        }
        frame[9] = sum;
        return frame;
    }

    /**
     * The car's Bluetooth box for one command: it hands out a random number, takes the command
     * signed with its key and answers with the result; returns the command frame it got.
     */
    private static byte[][] carAnswering(final int result) throws Exception {
        // The serial-port UUID socket for CAR_MAC. Its shadow exposes the bytes the phone writes
        // as fromPhone, and lets the test feed the bytes the phone reads through toPhone.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CAR_MAC)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        final InputStream fromPhone = shadowOf(socket).getOutputStreamSink();
        final OutputStream toPhone = shadowOf(socket).getInputStreamFeeder();
        // got[0] holds the random number and got[1] the command frame. Both are filled on the car
        // thread and read by the test only after the success toast has been waited for.
        final byte[][] got = new byte[2][];
        Thread car = new Thread(() -> {
            try {
                // The first 11 bytes are the phone's request for a random number. Only their count
                // matters here.
                read(fromPhone, 11);
                got[0] = new byte[]{0x12, 0x34, 0x56, 0x78};
                toPhone.write(TransportData.buildRandCodeRequest(got[0]));
                // The 12-byte command carries its command code at index 9, which the answer echoes
                // back with the chosen result.
                got[1] = read(fromPhone, 12);
                toPhone.write(commandAnswer(got[1][9], result));
                // Keeps the thread, and so the streams, alive briefly after the answer is written.
                Thread.sleep(200);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // A daemon thread, so a car still blocked in read cannot keep the test JVM running.
        car.setDaemon(true);
        car.start();
        return got;
    }

    /** The 4 bytes a command carries: the AES of the random number under the car's key, bytes 1 to 4. */
    private static byte[] signature(byte[] rand) throws Exception {
        // The random number fills the last 4 bytes of a zeroed 16-byte block. PKCS5 padding of a
        // full block yields 32 bytes, and bytes 1 to 4 of the first block are kept.
        byte[] plain = new byte[16];
        System.arraycopy(rand, 0, plain, 12, 4);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ByteConverter.hexToBytes(CAR_KEY), "AES"));
        return Arrays.copyOfRange(cipher.doFinal(plain), 1, 5);
    }

    @Test
    public void theRenterScansTheCarOpensItOverTheNetworkAndLocksItOverBluetooth() throws Exception {
        assertTrue(AppTestSupport.loginAsSeededUser(server));
        String orderId = RentalTestSupport.paidOrder(server, "C1", "S1");
        VehicleControlActivity2 control = controlOf(orderId);
        assertEquals("待取车", status(control));
        assertEquals("当前通过网络控车", controlWay(control));
        assertTrue(AppTestSupport.visibleTexts(control).contains("电动车  电量85%  续航260公里"));

        // The code on the car is scanned: the photos of the car before taking it come next.
        CustomScanAct scanner = scannerFrom(control);
        // onPreviewFrame is handed the QR image directly and must report that it took it.
        assertTrue(((DecoratedBarcodeView) scanner.findViewById(R.id.dbv_custom)).onPreviewFrame(qrCode("京A12345")));
        answer(control, scanner);
        Intent toPhotos = AppTestSupport.nextStarted();
        assertEquals(DescribeCarActivity.class.getName(), toPhotos.getComponent().getClassName());
        Bundle photos = toPhotos.getBundleExtra("data");
        assertEquals("1", photos.getString("tpye"));
        assertEquals(orderId, photos.getString("order"));
        // The control screen finishes after starting the photos, so the next controlOf stands for
        // coming back to it.
        assertTrue(control.isFinishing());

        // Back from the photos the car is opened through the server, and the use begins.
        VehicleControlActivity2 using = controlOf(orderId);
        tap(using.findViewById(R.id.btn_open_door));
        assertTrue(AppTestSupport.runUntil(8000, () -> "使用中".equals(status(using))));
        assertTrue(ShadowToast.showedToast("开门成功"));
        assertTrue(using.findViewById(R.id.btn_return_car).isShown());

        // With the phone's Bluetooth on, the car is locked over Bluetooth with a signed command.
        bluetoothOn();
        assertEquals("当前通过蓝牙控车", controlWay(using));
        // The car thread must be listening before the tap, or the phone's first request would go
        // unread.
        byte[][] car = carAnswering(0);
        tap(using.findViewById(R.id.btn_lock_door));
        assertTrue(AppTestSupport.runUntil(8000, () -> ShadowToast.showedToast("锁门成功")));
        // 0x02 is the lock command code carried at index 9 of the command frame.
        assertEquals(0x02, car[1][9]);
        // Bytes 5 to 8 of the command must equal the signature computed from the random number the
        // car handed out.
        assertArrayEquals(signature(car[0]), Arrays.copyOfRange(car[1], 5, 9));
    }

    @Test
    public void anotherCarsCodeAnUnusableOrderAndARefusingCarAreHandled() throws Exception {
        assertTrue(AppTestSupport.loginAsSeededUser(server));
        // An order not paid yet cannot command its car; once cancelled neither.
        String unpaid = RentalTestSupport.order("C1", "S1");
        VehicleControlActivity2 waiting = controlOf(unpaid);
        // An unpaid order keeps the control panel hidden.
        assertEquals("当前订单不可用车", status(waiting));
        assertFalse(waiting.findViewById(R.id.ll_control).isShown());
        // The order is cancelled straight through the API, and a fresh screen must show the new
        // status.
        AppTestSupport.call(ApiUrls.CANCEL_ORDER, "orderId", unpaid);
        assertEquals("已取消", status(controlOf(unpaid)));

        // A code typed for another car is refused and the photos are not started.
        String orderId = RentalTestSupport.paidOrder(server, "C1", "S1");
        VehicleControlActivity2 control = controlOf(orderId);
        CustomScanAct scanner = scannerFrom(control);
        // Taps the scanner's manual-entry option, then commits a plate that is not the order's
        // car.
        tap(scanner.findViewById(R.id.tv_input_code));
        ((TextView) scanner.findViewById(R.id.et_inputcode)).setText("京B67890");
        tap(scanner.findViewById(R.id.tv_commit));
        answer(control, scanner);
        assertTrue(ShadowToast.showedToast("车辆编号与订单车辆不符，请确认后重试"));
        // After a mismatch the control screen stays open for another try.
        assertFalse(control.isFinishing());

        // A car that refuses the Bluetooth command is reached through the server instead.
        bluetoothOn();
        // Result 1 makes the car refuse. The whistle command, code 0x04, is still sent over
        // Bluetooth, and the success toast has to come from the server path.
        byte[][] car = carAnswering(1);
        tap(control.findViewById(R.id.btn_whistle));
        assertTrue(AppTestSupport.runUntil(8000, () -> ShadowToast.showedToast("鸣笛成功")));
        assertEquals(0x04, car[1][9]);
    }

    @Test
    public void aSuccessAnswerForNoKnownCommandIsReadAsAFailure() {
        // 0x09 and 0xFF name no lock-group command the answer parser knows (codes 0 and 15).
        for (byte command : new byte[]{0x09, (byte) 0xFF}) {
            // The result byte is 0 here, so failure comes only from the unknown command code.
            ControlEvents.ControlResult result = TransportData.parseControlResponse(commandAnswer(command, 0));
            assertFalse(result.isSuccess());
            assertEquals("", result.getMessage());
        }
    }

    @Test
    public void everyCarControlScreenOpensAsItsCallersOpenIt() throws Exception {
        assertTrue(AppTestSupport.loginAsSeededUser(server));
        String orderId = RentalTestSupport.paidOrder(server, "C2", "S2");
        Bundle fromHome = new Bundle();
        fromHome.putString("orderId", orderId);
        fromHome.putBoolean("homeStart", true);
        Bundle fromOrderDetail = new Bundle();
        fromOrderDetail.putString("orderId", orderId);
        Bundle fromUseFirstDetail = new Bundle();
        fromUseFirstDetail.putString("orderId", orderId);
        fromUseFirstDetail.putBoolean("toOrderList", true);
        VehicleControlActivity2 control = null;
        // The loop leaves control set to the last screen, opened with toOrderList, which the
        // back-press check below relies on.
        for (Bundle extras : new Bundle[]{fromHome, fromOrderDetail, fromUseFirstDetail}) {
            control = controlOf(extras);
            assertEquals("待取车", status(control));
            assertTrue(AppTestSupport.visibleTexts(control).containsAll(Arrays.asList("用车", "家用SUV", "车牌照号：京B67890")));
        }
        // From the use-first car detail, back leads to the order list.
        control.onBackPressed();
        Intent back = AppTestSupport.nextStarted();
        assertEquals(OrdersManageActivity.class.getName(), back.getComponent().getClassName());

        // The scanner opened with no extras still shows its title and hint.
        CustomScanAct scanner = Robolectric.buildActivity(CustomScanAct.class).setup().get();
        assertTrue(AppTestSupport.visibleTexts(scanner).containsAll(Arrays.asList("扫码用车", "将车辆二维码放入框内，即可自动扫描")));
    }
}

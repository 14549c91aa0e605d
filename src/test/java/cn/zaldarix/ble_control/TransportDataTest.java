/*
 * Checks the byte frames that TransportData and SignatureBuilder build and parse against values
 * worked out by hand. The rand-code, control and answer frames start with 0xFE and end with 0xEF.
 * Just before the end byte they carry an XOR checksum of the bytes from index 1 up to it. The
 * local xor and answer helpers recompute that checksum and build answers with the payload length
 * at index 4 and the payload from index 5. The event test puts a collector on the default EventBus
 * to catch the ControlResult posted when the car key can't be used.
 */
package cn.zaldarix.ble_control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.zaldarix.ble_control.event.ControlEvents;
import cn.zaldarix.ble_control.transport.TransportData;
import cn.zaldarix.ble_control.util.ByteConverter;
import cn.zaldarix.ble_control.util.SignatureBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The frames that car control sends over Bluetooth and the answers it reads back. */
@RunWith(RobolectricTestRunner.class)
public class TransportDataTest {

    /**
     * XORs frame[1] through frame[end - 1], skipping the 0xFE start byte. end is the checksum's
     * index, for example 9 for an 11-byte frame with a 4-byte payload.
     */
    private static byte xor(byte[] frame, int end) {
        byte b = frame[1];
        for (int i = 2; i < end; i++) b ^= frame[i];
        return b;
    }

    @Test
    public void randCodeFrameCarriesRequestNumberAndChecksum_andItsAnswerIsParsed() {
        // 0x01020304 must land big-endian in bytes 5 to 8 as 1, 2, 3, 4. Five leading bytes, four
        // payload bytes, the checksum and the end byte make 11.
        byte[] frame = TransportData.buildRandCodeFrame(0x01020304);
        assertEquals(11, frame.length);
        assertEquals((byte) 0xFE, frame[0]);
        assertEquals((byte) 0xEF, frame[10]);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, java.util.Arrays.copyOfRange(frame, 5, 9));
        assertEquals(xor(frame, 9), frame[9]);

        // The frame from buildRandCodeRequest stands in as the car's answer, with its 4 payload
        // bytes at indexes 5 to 8.
        byte[] answer = TransportData.buildRandCodeRequest(new byte[]{9, 8, 7, 6});
        assertArrayEquals(new byte[]{9, 8, 7, 6}, TransportData.parseRandCode2(answer));
        assertArrayEquals(new byte[]{9, 8, 7, 6}, TransportData.parseResponsePayload(answer));
        // Flipping the low bit of the checksum at index 9 must make parseRandCode2 give null
        // instead of the payload. A 5-byte array gives null too.
        answer[9] ^= 1;
        assertNull(TransportData.parseRandCode2(answer));
        assertNull(TransportData.parseRandCode2(new byte[5]));
    }

    @Test
    public void controlFrameNamesTheCommandGroupAndAction() {
        byte[] key = {0x11, 0x22, 0x33, 0x44};
        byte[] lock = TransportData.buildControlFrame(key, 2);
        // The first 10 bytes in hex are FE, then 10 and 03, then length 05 for the 4 key bytes
        // plus one more byte, then the key, then 02 for command 2. With the checksum at index 10
        // and 0xEF at 11, the frame is 12 bytes.
        assertEquals("FE100300051122334402", ByteConverter.bytesToHexString(lock).substring(0, 20));
        assertEquals(xor(lock, 10), lock[10]);
        assertEquals((byte) 0xEF, lock[11]);
        // Command 8 puts 0x04 in byte 2 and again 0x02 in byte 9.
        byte[] window = TransportData.buildControlFrame(key, 8);
        assertEquals(0x04, window[2]);
        assertEquals(0x02, window[9]);
        // A 3-byte key or command 0 yields null instead of a frame.
        assertNull(TransportData.buildControlFrame(new byte[3], 1));
        assertNull(TransportData.buildControlFrame(key, 0));
    }

    @Test
    public void signatureEncryptsTheCounterWithTheCarKey() throws Exception {
        // 32 hex digits give a 16-byte AES key.
        String keys = "000102030405060708090A0B0C0D0E0F";
        byte[] count = {0, 0, 0, 5};
        byte[] frame = SignatureBuilder.buildSignature(count, keys, 1);

        // The expected value is a 16-byte block of zeros with the counter in its last 4 bytes,
        // encrypted with AES/ECB/PKCS5Padding. That gives 32 bytes out, since a full block of
        // padding is added. Bytes 1 to 4 of the result must appear at frame bytes 5 to 8.
        byte[] plain = new byte[16];
        System.arraycopy(count, 0, plain, 12, 4);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ByteConverter.hexToBytes(keys), "AES"));
        byte[] sealed = cipher.doFinal(plain);
        assertArrayEquals(java.util.Arrays.copyOfRange(sealed, 1, 5), java.util.Arrays.copyOfRange(frame, 5, 9));
        // Byte 9 holds 0x01 for the last argument, 1.
        assertEquals(0x01, frame[9]);
    }

    @Test
    public void aBadCarKeyIsReportedOnTheEventBus() {
        // Four hex digits make only a 2-byte key, which AES can't use. So buildSignature must
        // return null and post one failed ControlResult with code -14.
        ResultCollector subscriber = new ResultCollector();
        List<ControlEvents.ControlResult> results = subscriber.results;
        // @Subscribe's default POSTING mode delivers on the posting thread before post returns, so
        // results is already filled when buildSignature returns. Unregistering in finally keeps
        // the collector off the shared default bus even when an assertion fails.
        EventBus.getDefault().register(subscriber);
        try {
            assertNull(SignatureBuilder.buildSignature(new byte[4], "0011", 1));
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccess());
        assertEquals(-14, results.get(0).getResultCode());
    }

    public static class ResultCollector {
        final List<ControlEvents.ControlResult> results = new ArrayList<>();

        @Subscribe
        public void on(ControlEvents.ControlResult result) {
            results.add(result);
        }
    }

    /**
     * Builds an answer frame: 0xFE, the type in byte 2, the payload length in byte 4, the payload
     * from byte 5, then the checksum and 0xEF. For example, answer(3, 1, 0, 0, 0) is 11 bytes with
     * the checksum at index 9.
     */
    private static byte[] answer(int type, int... data) {
        byte[] frame = new byte[7 + data.length];
        frame[0] = (byte) 0xFE;
        frame[2] = (byte) type;
        frame[4] = (byte) data.length;
        for (int i = 0; i < data.length; i++) frame[5 + i] = (byte) data[i];
        frame[5 + data.length] = xor(frame, 5 + data.length);
        frame[6 + data.length] = (byte) 0xEF;
        return frame;
    }

    @Test
    public void controlAnswerTellsSuccessFailureAndCorruption() {
        // For type 3, payload 1,0,0,0 counts as success and 1,1,0,0 as failure; the two differ
        // only in the second payload byte.
        assertTrue(TransportData.parseControlResponse(answer(3, 1, 0, 0, 0)).isSuccess());
        ControlEvents.ControlResult failed = TransportData.parseControlResponse(answer(3, 1, 1, 0, 0));
        assertFalse(failed.isSuccess());

        // A type 4 answer with 6 payload bytes reports its last byte, 3, as the primary status.
        ControlEvents.ControlResult window = TransportData.parseControlResponse(answer(4, 1, 0, 0, 0, 0, 3));
        assertTrue(window.isSuccess());
        assertEquals(3, window.getControlValue().getPrimaryStatus());

        // A bad checksum still yields a ControlResult, not null. It is unsuccessful, with code
        // -15.
        byte[] corrupt = answer(3, 1, 0, 0, 0);
        corrupt[9] ^= 1;
        ControlEvents.ControlResult bad = TransportData.parseControlResponse(corrupt);
        assertFalse(bad.isSuccess());
        assertEquals(-15, bad.getResultCode());
    }
}

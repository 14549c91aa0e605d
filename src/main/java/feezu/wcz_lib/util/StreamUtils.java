/*
 * Reads an input stream fully into a byte array, and closes Closeables while printing, not
 * throwing, any IOException.
 */
package feezu.wcz_lib.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据流工具类
 */
public class StreamUtils {

    /**
     * 输入流转成byte
     */
    public static byte[] readBytes(InputStream is) {
        // A null stream gives null; a read failure also returns null, and the stream is closed
        // either way.
        if (is == null)
            return null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] bytes = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // Copies in chunks of up to 1024 bytes until read returns -1, so a 2500-byte stream
            // can arrive as 1024, 1024 and 452.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byteArrayOutputStream.flush();
            bytes = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
            try {
                byteArrayOutputStream.close();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * A null argument is skipped.
     */
    public static void closeQuietly( Closeable closeable ) {
        if ( closeable != null ) {
            try {
                closeable.close();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
    }

}

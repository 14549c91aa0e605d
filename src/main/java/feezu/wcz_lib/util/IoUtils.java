package feezu.wcz_lib.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class IoUtils {

    /** Everything left in the stream, which is then closed; an empty array for a null stream. */
    public static byte[] readBytes(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        // The finally block closes the stream even when a read throws. The IOException still
        // reaches the caller.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole rest of the stream is held in memory, read 8 KB at a time.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            close(in);
        }
    }

    public static void close(Closeable closeable) {
        CloseUtils.closeQuietly(closeable);
    }
}

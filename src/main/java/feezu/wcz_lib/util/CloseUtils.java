/*
 * Closes any Closeable, does nothing for null, and logs an IOException from close as a warning
 * instead of throwing it.
 */
package feezu.wcz_lib.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams without throwing.
 */
public class CloseUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger2.warning("CloseUtils", "close failed: " + e.getMessage());
        }
    }
}

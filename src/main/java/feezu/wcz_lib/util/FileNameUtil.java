package feezu.wcz_lib.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names for picture files, and saving pictures below the external storage root.
 */
public class FileNameUtil {

    /**
     * Counts up across every call since the class loaded. It is read and raised only under
     * newFileName's class lock.
     */
    private static int sequence;

    /** A fresh picture name such as "IMG20170305_143012_123_1.jpg". */
    public static synchronized String newFileName() {
        // The count keeps apart two names made within the same millisecond.
        sequence++;
        return "IMG" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date())
                + "_" + sequence + ".jpg";
    }

    public static String createFileName() {
        return newFileName();
    }

    public static String generateFileName() {
        return newFileName();
    }

    public static String generateName() {
        return newFileName();
    }

    /**
     * Saves the bitmap as a JPEG at the path below the external storage root (with or without a
     * leading separator). Answers the absolute path, or null.
     */
    public static String saveBitmap(Bitmap bitmap, String relativePath) {
        // The external storage root is shared storage, not the app's private directory.
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        return BitmapUtils.save(bitmap, file.getAbsolutePath());
    }
}

package feezu.wcz_lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap decoding, saving and sampling.
 */
public class BitmapUtils {

    /** The picture in the bytes, or null when they hold none. */
    public static Bitmap decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Writes the bitmap as a JPEG to the path, creating its folder. Answers the absolute path, or
     * null when nothing was written.
     */
    public static String save(Bitmap bitmap, String path) {
        if (bitmap == null || StringUtils2.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Only a missing folder is created; if that fails, null comes back before any file is
        // opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Logger2.error("BitmapUtils", "cannot create " + parent);
            return null;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality; a false from compress also gives null.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger2.error("BitmapUtils", "save failed: " + e.getMessage());
            return null;
        } finally {
            CloseUtils.closeQuietly(out);
        }
    }

    /**
     * The power-of-two inSampleSize that keeps the decoded picture within maxNumOfPixels pixels
     * and its shorter side at least minSideLength; -1 leaves either limit out, both -1 gives 1.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // The smallest factor that brings the pixels under the limit, e.g. 4000x3000 with
        // 1,000,000 gives ceil(sqrt(12)) = 4.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // 128 is the cap when no side limit is given; e.g. 4000x3000 with minSideLength 500 gives
        // min(8, 6) = 6.
        int upperBound = (minSideLength == -1) ? 128
                : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int initialSize;
        // When the limits conflict, the pixel limit wins.
        if (upperBound < lowerBound) {
            initialSize = lowerBound;
        } else if (maxNumOfPixels == -1 && minSideLength == -1) {
            initialSize = 1;
        } else if (minSideLength == -1) {
            initialSize = lowerBound;
        } else {
            initialSize = upperBound;
        }
        int sampleSize = 1;
        // Up to 8, rounds up to a power of two, e.g. 3 gives 4; above 8, rounds up to a multiple
        // of 8, e.g. 13 gives 16.
        if (initialSize <= 8) {
            while (sampleSize < initialSize) {
                sampleSize <<= 1;
            }
        } else {
            sampleSize = (initialSize + 7) / 8 * 8;
        }
        return Math.max(1, sampleSize);
    }
}

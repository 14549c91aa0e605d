/*
 * Pairs a picture file path with a Bitmap held in memory; both start null.
 */
package cn.zaldarix.app.bean;

import android.graphics.Bitmap;

public class CarDamageBean {
    public String picPath;
    public Bitmap picBitmap;
}

/*
 * Captures the default display's pixel width and height into static fields when the lazily created
 * singleton is first built, and converts dp to pixels with the stored context's density. The size
 * fields stay 0 until getInstance has run once.
 */
package feezu.wcz_lib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 获取屏幕相关尺寸
 */
public class DimenUtils {


    private static DimenUtils instance;
    public static int screenWidth;
    public static int screenHeight;
    private Context context;

    private DimenUtils(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    public static DimenUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DimenUtils(context);
        }
        return instance;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dpToPx(float dpValue) {
        final float scale = this.context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to nearest: 3dp at density 1.5 is
        // 4.5, plus 0.5 truncates to 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public int getScreenWidth() {
        return screenWidth;
    }



}

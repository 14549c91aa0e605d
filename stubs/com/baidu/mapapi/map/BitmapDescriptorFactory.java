// Stand-in for the Baidu Maps SDK's BitmapDescriptorFactory: makes icon bitmaps from resources and views.
package com.baidu.mapapi.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptorFactory {

    static Context context;

    /** The resource's bitmap (a drawable that is no bitmap is drawn at its own size), or null. */
    public static BitmapDescriptor fromResource(int resId) {
        Context ctx = SDKInitializer.getContext() != null ? SDKInitializer.getContext() : context;
        if (ctx == null) {
            return null;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
            if (bitmap == null) {
                Drawable drawable = ctx.getResources().getDrawable(resId, ctx.getTheme());
                int w = Math.max(drawable.getIntrinsicWidth(), 1);
                int h = Math.max(drawable.getIntrinsicHeight(), 1);
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(new Canvas(bitmap));
            }
            return new BitmapDescriptor(bitmap);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The view measured at its wanted size, laid out and drawn into a bitmap. */
    public static BitmapDescriptor fromView(View view) {
        if (view == null) {
            return null;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int w = Math.max(view.getMeasuredWidth(), 1);
        int h = Math.max(view.getMeasuredHeight(), 1);
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap);
    }
}

/*
 * Decodes an image from the app's assets into a Drawable, marking the source as default density so
 * that resources scale it to the screen. Returns null if the asset cannot be opened, and closes
 * the stream in the finally block whenever one was opened, ignoring any error from close.
 */
package com.android.moblie.zmxy.antgroup.creditsdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;

public class AssetDrawableLoader {

  public static Drawable loadDrawable(Context context, String assertPath) {
    InputStream is = null;
    int density = DisplayMetrics.DENSITY_DEFAULT;
    try {
      is = context.getAssets().open(assertPath);
      TypedValue tv = new TypedValue();
      tv.density = density;
      return Drawable.createFromResourceStream(context.getResources(), tv, is, assertPath);
    } catch (IOException ioException) {
      return null;
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
        }
      }
    }
  }
}

// Stand-in for zxing-android-embedded's ViewfinderView: the state a custom viewfinder draws from (paint, colours, result points, framing rectangles).
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

public class ViewfinderView extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Bitmap resultBitmap;
    protected final int maskColor = 0x60000000;
    protected final int resultColor = 0xb0000000;
    protected final int resultPointColor = 0xc0ffbd21;
    protected List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>(5);
    protected List<ResultPoint> lastPossibleResultPoints;
    protected Rect framingRect;
    protected Rect previewFramingRect;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The framing rectangle is the centred square of the view less a 10% margin; the preview fills the view. */
    protected void refreshSizes() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Rect frame = new Rect(0, 0, getWidth(), getHeight());
        int margin = (int) Math.min(frame.width() * 0.1, frame.height() * 0.1);
        frame.inset(margin, margin);
        if (frame.height() > frame.width()) {
            frame.inset(0, (frame.height() - frame.width()) / 2);
        } else {
            frame.inset((frame.width() - frame.height()) / 2, 0);
        }
        framingRect = frame;
        previewFramingRect = new Rect(frame);
    }
}

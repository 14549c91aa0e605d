/*
 * Draws the scanner overlay: a mask around the framing rectangle, then either the captured result
 * image or an animated scan line with dots for candidate points. Each onDraw pulls sizes from the
 * base ViewfinderView and moves the line down by 5 pixels. While no result image is set, it
 * schedules a redraw of the frame area 4 ms later, which keeps the animation running. Candidate
 * points are swapped between two lists, so each set is drawn large once and small once before it
 * is dropped.
 */
package cn.zaldarix.app.activity.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;
import java.util.List;

public class CustomViewfinderView extends ViewfinderView {

    public CustomViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public LinearGradient gradient;
    /**
     * Distance in pixels of the scan line below frame.top; it wraps to 0 once it passes the
     * frame's height.
     */
    public int scanLineOffset = 0;
    public float[] gradientStops = new float[]{0.0f, 0.5f, 1.0f};
    /**
     * ARGB colours in one green: transparent at both ends and alpha 0x40 (64 of 255) in the
     * middle, placed at stops 0, 0.5 and 1, so the line fades out toward its ends.
     */
    public int[] gradientColors = new int[]{0x008FBE3D, 0x408FBE3D, 0x008FBE3D};

    @Override
    public void onDraw(Canvas canvas) {
        refreshSizes();
        // refreshSizes fills both rectangles from the camera preview. Until the preview has sizes
        // they are null and nothing is drawn.
        if (framingRect == null || previewFramingRect == null) {
            return;
        }
        Rect frame = framingRect;
        Rect previewFrame = previewFramingRect;
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(0xFF8FBE3D);
        // The mask uses resultColor while a result image is shown and maskColor otherwise.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        // Four rectangles cover everything outside the frame: a full-width band above, strips to
        // its left and right, and a full-width band below. The frame itself is left clear.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            // Move the gradient scan line down the frame, wrapping back to the top
            scanLineOffset += 5;
            // For example, with a 500 px tall frame the offset goes 5, 10, … 500; then 505 is past
            // the height and resets to 0, so the line stays inside the frame.
            if (scanLineOffset > frame.height()) {
                scanLineOffset = 0;
            }
            // A new gradient is built each frame because its coordinates follow the offset. The
            // drawn band is 10 px tall and set 1 px in from each side of the frame.
            gradient = new LinearGradient(frame.left + 1,
                    frame.top + scanLineOffset,
                    frame.right - 1,
                    frame.top + 10 + scanLineOffset, gradientColors, gradientStops, Shader.TileMode.CLAMP);
            paint.setShader(gradient);

            canvas.drawRect(frame.left + 1,
                    frame.top + scanLineOffset,
                    frame.right - 1,
                    frame.top + 10 + scanLineOffset, paint);
            // Clearing the shader makes the dots below draw in plain colour.
            paint.setShader(null);
            // Points come in preview coordinates. For example, a 600 px wide frame over a 300 px
            // wide preview frame gives scaleX 2, so a point at x 50 is drawn at frame.left + 100.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            List<ResultPoint> currentPossible = possibleResultPoints;
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                // A fresh list collects points found after this draw. This draw's points, held in
                // the local copies, become the last set: drawn at radius 6 and alpha 160 now, and
                // at radius 3 and alpha 80 on the next draw. An empty list clears the last set
                // instead.
                possibleResultPoints = new ArrayList<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(160);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(80);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY), 3.0f, paint);
                }
            }

            // Request another update at the animation interval, but only repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(4L, frame.left, frame.top, frame.right,
                    frame.bottom);
        }
    }
}

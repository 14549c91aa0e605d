// Stand-in for zxing-android-embedded's DecoratedBarcodeView (a camera device; not rebuilt): decodes the preview frames it is given with zxing core, and reports torch changes.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class DecoratedBarcodeView extends FrameLayout {

    private TorchListener torchListener;
    private BarcodeCallback callback;
    private boolean previewing;

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTorchListener(TorchListener listener) {
        torchListener = listener;
    }

    /**
     * Only tells the listener in this stub; the real view also switches the camera's torch.
     */
    public void setTorchOn() {
        if (torchListener != null) {
            torchListener.onTorchOn();
        }
    }

    public void setTorchOff() {
        if (torchListener != null) {
            torchListener.onTorchOff();
        }
    }

    /** Decodes the next frame that holds a barcode, once. */
    public void decodeSingle(BarcodeCallback callback) {
        this.callback = callback;
    }

    public void resume() {
        previewing = true;
    }

    public void pause() {
        previewing = false;
    }

    /**
     * A preview frame from the camera (a test gives one). While previewing with a decode pending,
     * it is decoded; a barcode found goes to the callback. Returns whether one was found.
     */
    public boolean onPreviewFrame(Bitmap frame) {
        if (!previewing || callback == null) {
            return false;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (NotFoundException e) {
            return false;
        }
        BarcodeCallback single = callback;
        callback = null;
        single.barcodeResult(new BarcodeResult(result));
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                setTorchOff();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                setTorchOn();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface TorchListener {

        void onTorchOn();

        void onTorchOff();
    }
}

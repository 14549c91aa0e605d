// Stand-in for zxing-android-embedded's CaptureManager: runs the scan of a DecoratedBarcodeView for an activity and returns the first barcode as the activity's result.
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureManager {

    private final Activity activity;
    private final DecoratedBarcodeView barcodeView;
    private boolean destroyed;

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    /** The scan options an intent may carry (formats, beep, time-out) belong to the camera device and are not kept. */
    public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
    }

    public void decode() {
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                returnResult(result);
            }
        });
    }

    public void onResume() {
        barcodeView.resume();
    }

    public void onPause() {
        barcodeView.pause();
    }

    public void onDestroy() {
        destroyed = true;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /** Hands the barcode back as the scan intent's SCAN_RESULT and SCAN_RESULT_FORMAT, with RESULT_OK, and closes the activity. */
    protected void returnResult(BarcodeResult result) {
        if (destroyed) {
            return;
        }
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_RESULT", result.toString());
        intent.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
        activity.setResult(Activity.RESULT_OK, intent);
        barcodeView.pause();
        activity.finish();
    }
}

// Stand-in for zxing-android-embedded's BarcodeResult: one decoded barcode.
package com.journeyapps.barcodescanner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class BarcodeResult {

    private final Result result;

    public BarcodeResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public String getText() {
        return result.getText();
    }

    public BarcodeFormat getBarcodeFormat() {
        return result.getBarcodeFormat();
    }

    @Override
    public String toString() {
        return result.getText();
    }
}

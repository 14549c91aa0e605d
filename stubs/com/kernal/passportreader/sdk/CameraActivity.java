// Stand-in for the ID-card reader SDK's CameraActivity (a camera device and recognition engine; not rebuilt): checks the licence code, then waits for a recognition result and returns it (result code 1, "recogResult", "fullPagePath").
package com.kernal.passportreader.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a developer code the licence check fails and the reader closes without a result.
        if (TextUtils.isEmpty(getIntent().getStringExtra("devcode"))) {
            finish();
            return;
        }
        setContentView(new FrameLayout(this));
    }

    /**
     * The recognition engine's answer for the card in front of the camera (a test gives one):
     * comma-separated "label:value" fields, and the path of the full-page image.
     */
    public void onRecognized(String recogResult, String fullPagePath) {
        Intent data = new Intent();
        data.putExtra("recogResult", recogResult);
        data.putExtra("fullPagePath", fullPagePath);
        setResult(1, data);
        finish();
    }
}

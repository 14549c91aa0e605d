package cn.zaldarix.app.activity.order.retuercar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class PhotoCaptureUtil {
    /**
     * The parameter called resultCode is used as the request code, so the caller's
     * onActivityResult must match this value.
     */
    public static void startCamera(Activity activity, int resultCode, String fileName) {
        launchCameraIntent(activity, resultCode, fileName);
    }

    private static void launchCameraIntent(Activity activity, int resultCode, String fileName) {
        File sdCard = Environment.getExternalStorageDirectory();
        if (!sdCard.exists()) {
            sdCard.mkdirs();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imagePathUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException unless this authority and the
            // external-storage path are set up as a FileProvider for the app.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "cn.zaldarix.dashengchuxing.provider", new File(sdCard, fileName)));
            imagePathUri = FileProvider.getUriForFile(activity, "cn.zaldarix.dashengchuxing.provider", new File(sdCard, fileName));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sdCard, fileName)));
            imagePathUri = Uri.fromFile(new File(sdCard, fileName));
        }
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, imagePathUri);
        activity.startActivityForResult(intent, resultCode);
    }

    /**
     * Only builds the File object; it does not check that the camera wrote anything.
     */
    public static File getPhotoFile(String fileName) {
        File file = null;
        File sdCard = Environment.getExternalStorageDirectory();
        if (!sdCard.exists()) {
            sdCard.mkdirs();
        }
        file = new File(sdCard, fileName);
        return file;
    }
}

/*
 * Launches camera and gallery picks, writes and reads bitmaps under the app folder on external
 * storage, and deletes damage photos there. takePhoto stores the camera's target file path in the
 * static photoPath, and getTakenPhotoPath hands it back once and clears it, so that call has to
 * follow the camera result. A gallery result goes to getImgPathFromGallery, which first decodes it
 * through getBitmapFromUri to check that it is an image, then reads the file path from the media
 * DATA column. Both decoders read bounds first and then decode pixels at a reduced sample size.
 */
package cn.zaldarix.app.tools;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.manager.BaseActivity;

import feezu.wcz_lib.util.BitmapUtils;
import feezu.wcz_lib.util.CloseUtils;
import feezu.wcz_lib.util.FileNameUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照帮助类
 */
public class PhotoHelper {

    /**
     * Shared by all callers: written only at the end of takePhoto and read-and-cleared by
     * getTakenPhotoPath, so a second takePhoto before the result is read replaces the first path.
     */
    private static String photoPath;

    /**
     * Log tag passed to every Logger2 call in this class.
     */
    private final static Object tag = "TakePhotoHelper";

    /**
     * 从相册获取图片
     *
     * @param mActivity
     * @param requestCode
     */
    public static void pickImageFromGallery(BaseActivity mActivity, int requestCode) {
        // The picked image's content Uri comes back in the result Intent's data, which is what
        // getImgPathFromGallery expects.
        Intent innerIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mActivity.startActivityForResult(innerIntent, requestCode);
    }

    /**
     * 拍照获取图片
     *
     * @param activity
     * @param requestCode
     */
    public static void takePhoto(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each shot gets a new file name, placed under external storage / appDirName.
        String tempFileName = FileNameUtil.newFileName();
        File file = new File(Environment.getExternalStorageDirectory(),
                File.separator + MyApplication.appDirName + File.separator + tempFileName);
        // An existing file is deleted, otherwise the parent directory is created if it is missing.
        if (file.exists()) {
            // 删除旧文件
            file.delete();
        } else if (!file.getParentFile().exists()) {
            // 不存在就创建目录
            boolean b = file.getParentFile().mkdirs();
            // When the directory cannot be created, the camera is not started and photoPath keeps
            // its previous value.
            if (!b) {
                Logger2.error(tag, "toGetPic() file.getParentFile().mkdirs() fail.");
                return;
            }
        }
        // With EXTRA_OUTPUT the camera writes the full-size photo to this file, so the result
        // Intent may carry no data and the stored path is the way to find the image.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
        // Setting the path after startActivityForResult still works, because the result is
        // delivered later, in onActivityResult.
        photoPath = file.getAbsolutePath();
    }

    /**
     * 保存Bitmap到文件中
     *
     * @param mBitmap      需要保存的Bitmap
     * @param tempFileName 需要保存的文件名
     * @return
     */
    public static String saveBitmapToFile(Bitmap mBitmap, String tempFileName) {
        // 1.判断Bitmap是否为null
        if (mBitmap == null) {
            // A null bitmap returns null before any file is touched.
            Logger2.error(tag, "saveBitmap2File fail, parameter:mBitmap is null.");
            return null;
        }
        // 2.判断是否有外部内存卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Same folder layout as takePhoto, but with the caller's file name.
            File file = new File(Environment.getExternalStorageDirectory(),
                    File.separator + MyApplication.appDirName + File.separator + tempFileName);
            if (file.exists()) {
                // 删除旧文件
                Logger2.debug("badan", file.delete() + "");
            } else if (!file.getParentFile().exists()) {
                // 不存在就创建目录
                boolean b = file.getParentFile().mkdirs();
                // The mkdirs result is only logged. If it failed, opening the stream throws
                // FileNotFoundException and the method returns null.
                Log.i("tag:", b + "");
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // JPEG at quality 100. When compress returns false the method returns null, and
                // finally still closes the stream.
                if (!mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    Logger2.error(tag, "TakePhotoHelper->saveBitmap2File->" + " 压缩图片失败到输出流失败");
                    return null;
                }
                fos.flush();
            } catch (FileNotFoundException e) {
                // 异常
                Logger2.error(tag, e.getMessage());
                return null;
            } catch (IOException e) {
                // 异常
                Logger2.error(tag, e.getMessage());
                return null;
            } catch (Exception e) {
                // 异常
                Logger2.error(tag, e.getMessage());
                return null;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Logger2.error(tag, e.getMessage());
                    }
                }
            }
            // Reached only after compress and flush both succeed.
            return file.getAbsolutePath();
        }
        Logger2.error(tag, "没有外部扩展卡,无法将图片保存到临时目录");
        // Storage not mounted: nothing is written.
        return null;
    }

    /**
     * 从相册选择图片并得到图片路径
     *
     * @param activity 宿主Activity
     * @param data     onActivityResult中的data
     * @return 返回图片路径
     */
    public static String getImgPathFromGallery(BaseActivity activity, Intent data) {
        // A missing result Intent or activity gives null.
        if (data == null || activity == null) {
            return null;
        }
        try {
            Uri originalUri = data.getData();
            // The bitmap is decoded with a limit of 600 only to check that the Uri is a decodable
            // image, and is then thrown away. A null result means no path is returned.
            if (getBitmapFromUri(activity, originalUri, 600) == null) {
                Logger2.error(tag, "getImgPathFromGallery()方法总从getThumbnail（）中拿去的图片的bitmap为null");
            } else {
                String[] proj = {MediaStore.Images.Media.DATA};
                // managedQuery leaves the cursor's lifecycle to the activity, so it is not closed
                // here.
                Cursor cursor = activity.managedQuery(originalUri, proj, null, null, null);
                if (cursor != null) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the provider has
                    // no DATA column. Only IOException is caught below, so that exception reaches
                    // the caller.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // getString runs only when moveToFirst finds a first row.
                    if (cursor.moveToFirst()) {
                        // The DATA value of the first row is returned. An empty cursor falls
                        // through to null.
                        return cursor.getString(column_index);
                    }
                } else {
                    Logger2.error(tag, "getImgPathFromGallery -> cursor is null");
                }
            }
        } catch (IOException e) {
            Logger2.error(tag, e.getMessage());
        }
        return null;
    }

    /**
     * URI路径获取图片Bitmap
     *
     * @param uri      URI
     * @param reqWidth 用于计算采样率的上限
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static Bitmap getBitmapFromUri(BaseActivity activity, Uri uri, int reqWidth) throws FileNotFoundException, IOException {
        // A null Uri returns null without touching the resolver.
        if (uri == null) {
            return null;
        }
        // Resolver failures propagate as FileNotFoundException or IOException.
        InputStream input = activity.getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass: only outWidth and outHeight are filled in, and no pixels are allocated.
        options.inJustDecodeBounds = true;
        options.inDither = true;// optional
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
        BitmapFactory.decodeStream(input, null, options);
        // The first decode used up the stream, so it is closed here and reopened before the second
        // pass.
        input.close();
        // A size of -1 means the content could not be decoded as an image.
        if (options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }
        int sampleSize = BitmapUtils.computeSampleSize(options, -1, reqWidth);
        // 这次再真正地生成一个有像素的，经过缩放了的bitmap
        options.inJustDecodeBounds = false;
        // inSampleSize shrinks each side by that factor. For example, 4000x3000 with a sample size
        // of 4 decodes to 1000x750.
        options.inSampleSize = sampleSize;
        options.inDither = true; // optional
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
        input = activity.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bitmap;
    }


    /**
     * 获取拍照后的照片路径
     *
     * @return String 路径名
     */
    public static String getTakenPhotoPath() {

        // Returns the stored path once and clears it, so a second call returns null until
        // takePhoto runs again.
        if (!StringUtils2.isEmpty(photoPath)) {
            String tmp = photoPath;
            photoPath = null;
            Logger2.debug(tag, "拍照之后的intent为null，直接拿去图片的指定路径" + tmp);
            return tmp;
        }

        return null;
    }


    /**
     * 根据文件路径获取缩放bitmap
     *
     * @param filePath
     * @return
     */
    public static Bitmap loadSampledBitmap(String filePath,
                                           int width, int height) {
        FileInputStream fis = null;
        FileDescriptor fd;
        try {
            fis = new FileInputStream(filePath);
            // The same descriptor is used for both the bounds decode and the pixel decode.
            fd = fis.getFD();

            // 只读出bitmap宽高
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inDither = true;// optional
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
            BitmapFactory.decodeFileDescriptor(fd, null, options);

            // Calculate inSampleSize
            int sampleSize = BitmapUtils.computeSampleSize(options, -1, width * height);
            Logger2.debug(tag, "计算出来的sampleSize=" + sampleSize);
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;

            // 获取exif
            int rotation = 0;
            // EXIF is read separately by path. A failure only logs, and rotation stays 0.
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(filePath);
            } catch (IOException e) {
                Logger2.error(tag, e.getMessage());
            }

            if (exif != null) {
                // A missing tag reads as 0, which matches no case, so the image is not rotated.
                // Only the 90, 180 and 270 codes are handled.
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, 0);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        Logger2.debug(tag, "旋转90度");
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        Logger2.debug(tag, "旋转180度");
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        Logger2.debug(tag, "旋转270度");
                        break;
                }
            } else {
                Logger2.debug(tag, "getLocImg  exif is null");
            }

            // 加载Sampling后的Bitmap
            Bitmap mBitmap = BitmapFactory.decodeFileDescriptor(fd, null,
                    options);

            // 将图片旋转到正常视角
            if (rotation != 0 && mBitmap != null) {
                Logger2.debug(tag, "旋转图片到正常视角,并从新生成bitmap");
                // Rotating 90 or 270 swaps the dimensions, so 1000x750 becomes 750x1000. A null
                // decode skips this step.
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);// 顺时针旋转
                mBitmap = Bitmap.createBitmap(mBitmap, 0, 0,
                        mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            }
            return mBitmap;

        } catch (FileNotFoundException e) {
            Logger2.error(tag, e.getMessage());
        } catch (IOException e) {
            Logger2.error(tag, e.getMessage());
        } finally {
            // Runs on every path, including after the return of mBitmap, so the stream is always
            // closed.
            CloseUtils.closeQuietly(fis);
        }
        // Reached only when opening or reading the file throws.
        return null;
    }

    /**
     * 删除车损图片
     */
    public static void deleteDamageImages() {
        // The damage folder sits inside the app folder on external storage.
        File dir = new File(Environment.getExternalStorageDirectory(),
                File.separator + MyApplication.appDirName + File.separator
                        + MyApplication.damageDirName);
        // listFiles returns null when the folder is missing or is not a directory, and then
        // nothing is deleted.
        File[] files = dir.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // Subdirectories are skipped, so deletion does not recurse.
                if (files[i].isFile()) { // 判断是否是文件
                    // Only files whose full path contains "damageIMG" are deleted. A failed delete
                    // is logged and the loop goes on.
                    String path = files[i].getAbsolutePath();
                    // 检查文件名后删除文件
                    if (path.contains("damageIMG") && files[i].exists()
                            && !files[i].delete()) {
                        Logger2.error(tag, "删除车损图片失败 fileName: "
                                + files[i].getAbsolutePath());
                    }
                }
            }
        }
    }

}

/*
 * Lets the user gather damage photos for a car, add a short description and upload them together
 * with the order and car ids. Photos come from the camera or the gallery. Each is resampled, saved
 * again as a JPEG in the app's damage directory and tracked as a CarDamageBean in damageBeans,
 * which feeds the grid adapter. That directory is scanned again on start, before the mobile-data
 * estimate and at upload, so its damageIMG files decide what is sent. A preference status written
 * by the upload callbacks decides which images are deleted on leaving, and all clicks arrive at
 * widgetClick.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.CarDamagePhotoGridAdapter;
import cn.zaldarix.app.bean.CarDamageBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ApiCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.PhotoHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentLinearLayout;

import feezu.wcz_lib.network.NetworkUtils;
import feezu.wcz_lib.util.FileNameUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CarDamageActivity extends BaseActivity {

    @Bind(R.id.btn_commit_feedback)
    Button btn_commit_feedback;
    /**
     * Both ids come from the launching intent's extras and go into the upload URL. They stay null
     * when the intent has no extras.
     */
    private String carId, orderId;
    /**
     * damageBeans holds the photos in grid order, so a grid position indexes it directly.
     * uploadedBeans holds only photos added while the stored status was success;
     * deleteUploadedFiles removes their files.
     */
    private List<CarDamageBean> damageBeans, uploadedBeans;
    @Bind(R.id.et_text_content)
    EditText et_text_content;
    private CarDamagePhotoGridAdapter adapter;
    @Bind(R.id.gv_pics)
    GridView gv_pics;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_back)
    TextView tv_back;

    @Bind(R.id.v_below)
    View v_below;
    @Bind(R.id.iv_show_damage)
    ImageView iv_show_damage;
    @Bind(R.id.iv_delete)
    ImageView iv_delete;
    private View popupView;
    private PopupWindow popupWindow;
    private LayoutInflater inflater = null;
    private PercentLinearLayout camLayout, galLayout, xiaoshiLayout;
    /**
     * cameraFile is the full-size camera output. onActivityResult deletes it once a resampled copy
     * has been made.
     */
    private File cameraFile = null;

    /**
     * Keeps the camera target path, because with EXTRA_OUTPUT set the camera result carries no
     * image data.
     */
    private String picturePath;
    private String selectedPicPath;
    /**
     * Index into damageBeans of the photo shown in the preview. It is -1 until a photo is opened,
     * and deletePic refuses to act at -1.
     */
    private int selectedIndex = -1;
    private CommonDialog dialog;
    /**
     * Reused by each directory scan in loadDamageData, the commit size estimate and uploadDamage.
     */
    private File[] picFiles;
    /**
     * True exactly when damageBeans is non-empty. Only updateCommitButton sets it, and both upload
     * paths in widgetClick check it.
     */
    private boolean canCommit = false;
    private boolean deleteSucceeded = false;
    private InputMethodManager inputMethodManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_damage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Order matters. Views are bound before setupViews and loadDamageData touch them, and
        // setupViews runs first so inputMethodManager exists before any grid click can fire.
        loadIntentExtras();
        setupViews();
        loadDamageData();

    }

    @Override
    public void initViews() {
    }

    private void setupViews() {
        ToolbarHelper.setupTitleOnlyToolbar(this, toolbar, R.string.car_damage);
        tv_back.setOnClickListener(this);
        // A ColorDrawable of 0 is fully transparent, so pressed grid cells show no highlight.
        gv_pics.setSelector(new ColorDrawable(0));
        iv_delete.setOnClickListener(this);
        btn_commit_feedback.setOnClickListener(this);

        InputFilter[] filters = StringUtils2.lengthFilter(100);
        // setFilters replaces the whole filter array, so this length filter is the only one on the
        // field.
        et_text_content.setFilters(filters);

        inputMethodManager = (InputMethodManager) CarDamageActivity.this.getSystemService(INPUT_METHOD_SERVICE);
    }

    private void loadDamageData() {

        // Both lists are created again here, so the grid is rebuilt from what is on disk rather
        // than from memory.
        damageBeans = new ArrayList<CarDamageBean>();
        uploadedBeans = new ArrayList<CarDamageBean>();
        //通过damageIMG去区分是不是我们图片而不是用户其他图片
        picFiles = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.appDirName + File.separator + MyApplication.damageDirName).listFiles();
        // listFiles returns null when the directory is missing or cannot be read. The grid then
        // starts empty.
        if (picFiles != null) {
            for (int j = 0; j < picFiles.length; j++) {
                // Only regular files whose absolute path contains damageIMG become beans. Each is
                // decoded within the 600 by 800 bound used throughout this class, so photos saved
                // on an earlier visit reappear.
                if (picFiles[j].isFile() && picFiles[j].getAbsolutePath().contains("damageIMG")) {
                    CarDamageBean bean = new CarDamageBean();
                    bean.picPath = picFiles[j].getAbsolutePath();
                    bean.picBitmap = PhotoHelper.loadSampledBitmap(picFiles[j].getAbsolutePath(), 600, 800);//width,height
                    damageBeans.add(bean);
                }
            }
        }

        // Restores the description that onResponse saved after the last successful upload;
        // onMessage and onError reset it.
        et_text_content.setText(PrefUtil.getString(CarDamageActivity.this, "", ""));

        // Runs after the scan, so a directory that already holds photos enables commit at once.
        updateCommitButton();
        adapter = new CarDamagePhotoGridAdapter(this, damageBeans);
        gv_pics.setAdapter(adapter);
        gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Hides the keyboard first, then posts the click to handler as message 0 carrying
                // the position, to be handled 100 ms later.
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                //Gridview每个item被点击时，Handler处理数据，并根据提供的点击位置做出相应的动作
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = position;
                handler.sendMessageDelayed(msg, 100);
            }

        });
    }

    /**
     * Created by a no-argument constructor during activity construction, so it is tied to the main
     * thread's looper and handleMessage runs on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //点击位置
                    int position = (int) msg.obj;
                    // The action depends on how many photos are held. With none, any click opens
                    // the add popup. With one to seven, the position equal to the count opens the
                    // popup and any other position previews that photo. With eight, every position
                    // previews. Example: with three photos, position 3 opens the popup and
                    // position 1 shows damageBeans.get(1).
                    if (damageBeans.size() == 0) {
                        showPopupWindow();
                    } else if (damageBeans.size() >= 1 && damageBeans.size() <= 7) {

                        if (position != damageBeans.size()) {
                            setDamageButtonsVisibility(View.VISIBLE);
                            iv_show_damage.setImageBitmap(damageBeans.get(position).picBitmap);
                            // Remembered so that the iv_delete click knows which bean and file to
                            // remove.
                            selectedIndex = position;
                        } else {
                            showPopupWindow();
                        }

                    } else if (damageBeans.size() == 8) {

                        setDamageButtonsVisibility(View.VISIBLE);
                        iv_show_damage.setImageBitmap(damageBeans.get(position).picBitmap);
                        selectedIndex = position;

                    }
                    break;
            }
        }
    };

    /**
     * The preview image and its delete icon always change visibility together; both back paths
     * hide them first if they are visible.
     */
    private void setDamageButtonsVisibility(int visibility) {
        iv_delete.setVisibility(visibility);
        iv_show_damage.setVisibility(visibility);
    }

    //弹出窗口
    private void showPopupWindow() {
        // The popup is inflated fresh on each call, so popupWindow refers to the latest one, and
        // that is the one widgetClick dismisses.
        inflater = LayoutInflater.from(CarDamageActivity.this);
        popupView = inflater.inflate(R.layout.pop_car_damage, null);

        camLayout = (PercentLinearLayout) popupView.findViewById(R.id.pll_cam);
        // The activity listens to all three choices. widgetClick's pll_cam, pll_gal and
        // pll_xiaoshi cases dismiss the popup, then start the camera, the gallery or nothing.
        camLayout.setOnClickListener(this);
        galLayout = (PercentLinearLayout) popupView.findViewById(R.id.pll_gal);
        galLayout.setOnClickListener(this);
        xiaoshiLayout = (PercentLinearLayout) popupView.findViewById(R.id.pll_xiaoshi);
        xiaoshiLayout.setOnClickListener(this);

        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        //使其聚焦
        popupWindow.setFocusable(true);
        //设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        //使其可点击
        popupWindow.setTouchable(true);
        // A background drawable is set because older platform versions need one before outside
        // touches or back will dismiss a PopupWindow.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored just below v_below; at MATCH_PARENT size it fills the space under that view.
        popupWindow.showAsDropDown(v_below);

    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // Acts like onBackPressed: a visible preview is closed first, and the activity
                // stays open.
                if (iv_show_damage.getVisibility() == View.VISIBLE) {
                    setDamageButtonsVisibility(View.GONE);
                    return;
                }
                //false表示没有传图片
                if (PrefUtil.getString(CarDamageActivity.this, "false", "false").equals("false")) {
                    PhotoHelper.deleteDamageImages();
                } else if (PrefUtil.getString(CarDamageActivity.this, "false", "false").equals("success")) {
                    deleteUploadedFiles();
                }
                finish();
                break;
            case R.id.iv_delete:
                deletePic();
                break;
            case R.id.pll_cam:
                //拍照
                popupWindow.dismiss();
                takePhoto();
                break;
            case R.id.pll_gal:
                //从本地相册选择
                popupWindow.dismiss();
                pickFromGallery();
                break;

            case R.id.pll_xiaoshi:
                popupWindow.dismiss();
                break;

            case R.id.btn_commit_feedback:
                // On mobile data the user confirms a size estimate first; on Wi-Fi the upload
                // starts at once. Both paths need canCommit.
                if (!NetworkUtils.isWifi(getApplicationContext())) {
                    if (canCommit) {
                        //外存sdcard存放路径，在相机程序中获取的路径
                        picFiles = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.appDirName + File.separator + MyApplication.damageDirName).listFiles();
                        long size = 0;
                        if (picFiles != null) {
                            for (int j = 0; j < picFiles.length; j++) {
                                //1.是否是一个文件(可能是一个文件夹) 2.通过damageIMG去区分是不是我们图片而不是用户其他图片
                                if (picFiles[j].isFile() && picFiles[j].getAbsolutePath().contains("damageIMG")) {
                                    // 判断文件是否存在否则不添加到文件总长度里边
                                    if (picFiles[j].exists()) {
                                        //把每张图片的字节数相加java中文件的文件的大小的函数是：file.length()
                                        size = size + picFiles[j].length();
                                    }
                                }
                            }
                        }
                        //这一步是为了把字节转化为Mb
                        NumberFormat nf = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
                        dialog = new CommonDialog(CarDamageActivity.this, false);
                        // size / 1024 is long division, so it truncates to whole KB before the
                        // division by 1024.0. Example: 1,500,000 bytes gives 1464, then 1.4296875,
                        // formatted as 1.4. US symbols keep the decimal point a '.', which
                        // Double.parseDouble needs.
                        dialog.setContent("温馨提示", "当前使用移动网络，提交报损图片将使用约" + Double.parseDouble(nf.format(size / 1024 / 1024.0)) + "Mb流量，是否提交报损？", "提交", "取消", new CommonDialog.LeftClickListener() {
                            @Override
                            public void onLeftClick() {
                                dialog.dismissDialog();
                                // The left button confirms and uploads after dismissing; the right
                                // button only dismisses.
                                uploadDamage();
                            }
                        }, new CommonDialog.RightClickListener() {
                            @Override
                            public void onRightClick() {
                                dialog.dismissDialog();
                            }
                        });
                        dialog.showDialog();
                    }
                } else {
                    if (canCommit) {
                        uploadDamage();
                    }
                }
                break;
        }
    }

    private void uploadDamage() {

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        // Stays visible until one of the three callbacks dismisses it.
        loadingDialog.showLoading();
        Map map = new HashMap<>();

        // fileList collects only the matching files from the directory listing, so the array built
        // from it has no null slots.
        List<File> fileList = new ArrayList<File>();
        //遍历所有文件循环 通过damageIMG去区分是不是我们图片而不是用户其他图片
        for (int i = 0; i < damageBeans.size(); i++) {
            // damageBeans is only logged here; the files sent are whatever the directory scan
            // below finds.
            Log.d("dev------>", "picPath" + damageBeans.get(i).picPath);
        }
        picFiles = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.appDirName + File.separator + MyApplication.damageDirName).listFiles();
        if (picFiles != null) {
            for (int j = 0; j < picFiles.length; j++) {
                // Uses the same damageIMG filter as loadDamageData, so the files that
                // onActivityResult saved into the damage directory are collected. Photos removed
                // by deletePic have already left the disk.
                if (picFiles[j].isFile() && picFiles[j].getAbsolutePath().contains("damageIMG")
                        ) {
                    if (picFiles[j].exists()) {
                        fileList.add(picFiles[j]);
                        Log.d("dev------>", "allFiles" + picFiles[j].getAbsolutePath());
                    }
                }
            }
        } else {
            // When the directory cannot be listed, the user is told and the activity finishes.
            ToastUtil.show(getApplicationContext(), "文件夹不存在或已被删除！");
            finish();
        }
        File[] allFiles = fileList.toArray(new File[fileList.size()]);
        // The array reaches NetHelper.postFiles inside the map under the carPics key.
        map.put("carPics", allFiles);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(String response) {
                Logger2.debug("loadpics", response);
                loadingDialog.dismissLoading();
                //上传状态保存为success
                PrefUtil.putString(CarDamageActivity.this, "false", "success");
                //把输入框内容保存到sp中
                PrefUtil.putString(CarDamageActivity.this, "", et_text_content.getText().toString());
                dialog = new CommonDialog(CarDamageActivity.this, false);
                dialog.setContent("温馨提示", "上传成功！", "确定", null, new CommonDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismissDialog();
                        finish();
                    }
                }, null);
                dialog.showDialog();
            }


            @Override
            public void onMessage(String message) {
                loadingDialog.dismissLoading();
                //false表示没有传过图片
                PrefUtil.putString(CarDamageActivity.this, "false", "false");
                PrefUtil.putString(CarDamageActivity.this, "", "");
                ToastUtil.show(getApplicationContext(), message);
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismissLoading();
                // Same reset as onMessage, but it shows the Volley error text instead.
                PrefUtil.putString(CarDamageActivity.this, "false", "false");
                PrefUtil.putString(CarDamageActivity.this, "", "");
                ToastUtil.show(getApplicationContext(), error.toString());
            }
        };


        // descri starts as the filtered text and stays that way only if URL encoding throws.
        // Encoding makes spaces, ampersands and non-ASCII text usable as a query value.
        String descri = StringUtils2.filterText(et_text_content.getText().toString());
        try {
            descri = URLEncoder.encode(StringUtils2.filterText(et_text_content.getText().toString()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The ids and the description travel in the query string, and the files travel in the map.
        String url =
                ApiUrls.CAR_DAMAGE_UPLOAD + "?orderId=" + orderId + "&carId=" + carId + "&description=" + descri;
        NetHelper.postFiles(this, url, map, callback);

    }

    private void deletePic() {
        String strMsg = "";
        // -1 means no photo has been opened in the preview, so there is nothing to delete.
        if (selectedIndex == -1) {
            strMsg = "出错！";
            ToastUtil.show(getApplicationContext(), strMsg);
            return;
        }

        File file = new File(damageBeans.get(selectedIndex).picPath);
        //如果文件不存在（有这种情况），先把bean删除掉，毕竟是没有了的
        if (!file.exists()) {
            ToastUtil.show(getApplicationContext(), "文件不存在！");
            setDamageButtonsVisibility(View.GONE);
            damageBeans.remove(selectedIndex);
            refreshGrid();
            updateCommitButton();
            return;
        }

        // The bean is removed only when File.delete returns true. On failure, the grid and the
        // preview stay as they are.
        deleteSucceeded = file.delete();
        if (deleteSucceeded) {
            setDamageButtonsVisibility(View.GONE);
            ToastUtil.show(getApplicationContext(), "删除成功！");
            // Later photos move down one index, and the grid shows this after refreshGrid.
            damageBeans.remove(selectedIndex);
            refreshGrid();
            updateCommitButton();
        } else {
            ToastUtil.show(getApplicationContext(), "删除失败！");
        }
    }

    private void refreshGrid() {
        // Takes the adapter from the grid and tells it to read its data again after damageBeans
        // changed.
        adapter = (CarDamagePhotoGridAdapter) gv_pics.getAdapter();
        adapter.notifyDataSetChanged();
    }

    private void updateCommitButton() {
        // The button stays clickable either way; the gray or green background and canCommit only
        // reflect whether any photo exists.
        if (damageBeans.size() == 0) {
            canCommit = false;
            btn_commit_feedback.setBackgroundResource(R.drawable.touch_bg_gray);
        } else {
            canCommit = true;
            btn_commit_feedback.setBackgroundResource(R.drawable.touch_bg_green);
        }
    }

    private void takePhoto() {

        /**
         * 通过ACTION_IMAGE_CAPTURE启动系统相机拍照获图
         **/
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        //拍照图片的存储文件
        cameraFile = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.appDirName + File.separator + FileNameUtil.newFileName());

        //设置相机多媒体存储地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(cameraFile));
        //开启拍照相机
        startActivityForResult(intent, 1010);
        //传递相机多媒体存储路径,从相机得到的数据数据url=null，所以把照片保存路径存下来
        picturePath = cameraFile.getAbsolutePath();
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 101 marks gallery results and 1010 marks camera results; onActivityResult
        // switches on these codes.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cleared first, so an unknown request code ends at the empty-path check below.
        selectedPicPath = null;

        switch (requestCode) {
            case 101:
                selectedPicPath = PhotoHelper.getImgPathFromGallery(CarDamageActivity.this, data);
                break;
            case 1010:
                selectedPicPath = picturePath;
                break;
            default:
                break;
        }

        if (StringUtils2.isEmpty(selectedPicPath)) {
            return;
        }

        // Decoded before cameraFile is deleted, because for camera results selectedPicPath is that
        // same file.
        Bitmap photoBitmap = PhotoHelper.loadSampledBitmap(selectedPicPath, 600, 800);
        //相机
        if (cameraFile != null) {
            // Deleted whenever it is non-null, whatever the request code, once the bitmap has been
            // read.
            cameraFile.delete();
        }
        if (photoBitmap == null || StringUtils2.isEmpty(selectedPicPath)) {
            return;
        }

        // Saved copies get a "damage" prefix in the damage directory, which loadDamageData and
        // uploadDamage use to find them.
        String tempPickPath = File.separator + MyApplication.appDirName + File.separator + MyApplication.damageDirName + File.separator + "damage" + FileNameUtil.newFileName();
        // The reduced bitmap is saved as a new JPEG in the damage directory. The gallery original
        // is left untouched, and this copy is the one scanned and uploaded.
        String photoPath = saveBitmap(photoBitmap, tempPickPath);

        if (StringUtils2.isEmpty(photoPath)) {
            return;
        }

        // Decoded again from the saved copy, so the bean's bitmap matches the file that will be
        // uploaded.
        photoBitmap = PhotoHelper.loadSampledBitmap(photoPath, 600, 800);

        CarDamageBean bean = new CarDamageBean();
        bean.picBitmap = photoBitmap;
        bean.picPath = photoPath;
        damageBeans.add(bean);
        //如果已经传过图片了，就把当前图片的bean收集起来，在删除时一并删除(根据状态判断是否已经传过)

        if (PrefUtil.getString(CarDamageActivity.this, "false", "false").equals("success")) {
            uploadedBeans.add(bean);
        }

        refreshGrid();
        updateCommitButton();
    }

    /**
     * 保存位图到SD卡，并返回位图文件路径（绝对路径)
     */
    private String saveBitmap(Bitmap bm, String path) {
        // Returns null for a missing bitmap, unmounted storage or a failed stream;
        // onActivityResult then stops without adding a bean.
        if (bm == null) {
            return null;
        }

        //判断SD卡是否存在，并具有读写权限
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Logger2.error("info:", "没有外部扩展卡,无法将图片保存到临时目录");
            return null;
        }

        File saveFile = new File(Environment.getExternalStorageDirectory(), path);
        // An existing file at the path is deleted first; otherwise the parent directories are
        // created. createNewFile runs only when mkdirs has just made them, but FileOutputStream
        // creates the file in either case.
        if (saveFile.exists()) {
            if (!saveFile.delete()) {
                Logger2.error(TAG, "saveBitmap2File()");
            }
        } else {
            File parent = saveFile.getParentFile();
            if (parent.mkdirs()) {
                try {
                    saveFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        FileOutputStream saveImgOut;
        try {
            saveImgOut = new FileOutputStream(saveFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // Quality 100 is the highest JPEG setting.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, saveImgOut);
        try {
            saveImgOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        try {
            saveImgOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // This absolute path becomes the bean's picPath.
        return saveFile.getAbsolutePath();
    }

    private void deleteUploadedFiles() {
        // Only files tracked in uploadedBeans are removed; photos sent in the successful upload
        // stay on disk.
        if (uploadedBeans.size() != 0) {
            for (int i = 0; i < uploadedBeans.size(); i++) {
                File uploadedFile = new File(uploadedBeans.get(i).picPath);
                if (uploadedFile.exists()) {
                    uploadedFile.delete();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Same sequence as the tv_back case in widgetClick.
        if (iv_show_damage.getVisibility() == View.VISIBLE) {
            setDamageButtonsVisibility(View.GONE);
            return;
        }

        if (PrefUtil.getString(CarDamageActivity.this, "false", "false").equals("false")) {
            PhotoHelper.deleteDamageImages();
        } else if (PrefUtil.getString(CarDamageActivity.this, "false", "false").equals("success")) {
            deleteUploadedFiles();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy and clears the bound view fields through the generated
        // binder.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        // A missing intent or missing extras leaves both ids null.
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        carId = bundle.getString("carId");
        orderId = bundle.getString("orderId");
    }
}

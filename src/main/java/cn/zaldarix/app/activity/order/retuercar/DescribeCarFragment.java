/*
 * Lets the user photograph a car: a two-column grid of three required views plus a second grid of
 * optional damage close-ups, then hands the file list to a listener. onCreateView inflates and
 * binds once, and onViewCreated reads mType, sets the tip and fills both adapters. Tapping an item
 * starts the camera with a timestamp file name. onActivityResult, forwarded by the host, re-saves
 * the shot as a JPEG and stores its path either in the tapped required item or as a new damage
 * item. photoFileName and currentItem carry state from each camera launch to its result.
 */
package cn.zaldarix.app.activity.order.retuercar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.tools.PhotoHelper;

import feezu.wcz_lib.util.FileNameUtil;
import feezu.wcz_lib.util.Logger2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片
 */

public class DescribeCarFragment extends Fragment implements View.OnClickListener {
    /**
     * Set just before each camera launch. onActivityResult uses it to find the file the camera
     * wrote.
     */
    String photoFileName;
    /**
     * When null, the next capture becomes a new damage item. Otherwise the capture fills this
     * item's path.
     */
    DescribeCarBean currentItem;
    private Toolbar toolbar;
    private TextView tipTextView;
    private Button submitButton;
    private RecyclerView describePlaceList;
    private RecyclerView injuryPlaceList;
    private DescribeCarAdapter describeAdapter;
    private DescribeCarAdapter injuryAdapter;
    private OnPhotosChangedListener listener;
    private TextView tipText;
    private View rootView;
    private String mType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused when the fragment's view is recreated. It is
        // detached from any old parent first, because a view can have only one parent.
        if (rootView == null) {
             rootView = inflater.inflate(R.layout.fragment_describe_car, container, false);
            bindViews(rootView);
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getString("mType");
            Log.d("dev----->","frgment的Type"+mType);
        }
        // Requires the "mType" argument; a missing one leaves mType null and this call throws.
        // Only "1" and "2" get a tip text.
        if(mType.equals("1")){
            tipText.setText("请按示意图拍摄车辆外观照片");
        }else if(mType.equals("2")){
            tipText.setText("请在5分钟内尽快拍照还车，否则需要重新拍照还车");
        }
        loadItems();
    }

    private void bindViews(View v) {
        tipTextView = (TextView) v.findViewById(R.id.tv_tip);
        submitButton = (Button) v.findViewById(R.id.btn_submit);
        describePlaceList = (RecyclerView) v.findViewById(R.id.rv_describe_place);
        injuryPlaceList = (RecyclerView) v.findViewById(R.id.rv_injury_place);
        toolbar = (Toolbar) v.findViewById(R.id.title_toolbar);
        tipText=(TextView) v.findViewById(R.id.tip_tv);

        GridLayoutManager describePlaceListLayoutManager = new GridLayoutManager(getActivity(), 2);
        describePlaceListLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        describePlaceList.setLayoutManager(describePlaceListLayoutManager);
        describeAdapter = new DescribeCarAdapter();
        // Both adapters share one listener, so onActivityResult tells the two lists apart only by
        // whether currentItem is set.
        describeAdapter.setListener(adapterListener);
        describePlaceList.setAdapter(describeAdapter);

        GridLayoutManager injuryPlaceListLayoutManager = new GridLayoutManager(getActivity(), 2);
        injuryPlaceListLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        injuryPlaceList.setLayoutManager(injuryPlaceListLayoutManager);
        injuryAdapter = new DescribeCarAdapter();
        injuryAdapter.setListener(adapterListener);
        injuryPlaceList.setAdapter(injuryAdapter);

        submitButton.setOnClickListener(this);
    }

    private void loadItems() {
        // describe place
        List<DescribeCarBean> items = new ArrayList<>();
        // Adds three required entries that are not capture items and not deletable, each with a
        // sample drawable. Submit is enabled once describeAdapter reports all of them filled.
        DescribeCarBean left = new DescribeCarBean();
        left.setDescribe("左前必选");
        left.setCapturePicture(false);
        left.setCanDelete(false);
        left.setDefaultPicture(R.drawable.car_left_front);
        items.add(left);

        DescribeCarBean right = new DescribeCarBean();
        right.setDescribe("右前必选");
        right.setCapturePicture(false);
        right.setCanDelete(false);
        right.setDefaultPicture(R.drawable.car_right_front);
        items.add(right);

        DescribeCarBean others = new DescribeCarBean();
        others.setDescribe("车后必选");
        others.setCapturePicture(false);
        others.setCanDelete(false);
        others.setDefaultPicture(R.drawable.car_behind);
        items.add(others);
        describeAdapter.setItems(items);
        describeAdapter.notifyDataSetChanged();

        // injury place
        List<DescribeCarBean> injuryItems = new ArrayList<>();
        // The damage list starts with one capture item and no path. updateTip leaves a trailing
        // capture item out of its count.
        DescribeCarBean defaultItem = new DescribeCarBean();
        defaultItem.setDescribe("");
        defaultItem.setCapturePicture(true);
        defaultItem.setCanDelete(false);
        injuryItems.add(defaultItem);
        injuryAdapter.setItems(injuryItems);
        injuryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the submit button registers this handler. Files are gathered with required photos
        // first and damage photos after. Items with a null or empty path are skipped. With no
        // listener set, nothing happens.
        List<File> files = new ArrayList<>();
        if (listener != null) {
            List<DescribeCarBean> items = describeAdapter.getItems();
            DescribeCarBean item;
            for (int i = 0; items != null && i < items.size(); i++) {
                item = items.get(i);
                if (item != null && !TextUtils.isEmpty(item.getPath())) {
                    files.add(new File(item.getPath()));
                }
            }

            items = injuryAdapter.getItems();
            for (int i = 0; items != null && i < items.size(); i++) {
                item = items.get(i);
                if (item != null && !TextUtils.isEmpty(item.getPath())) {
                    files.add(new File(item.getPath()));
                }
            }

            listener.onPhotosChanged(files);
        }
    }


    private DescribeCarAdapter.OnDescribeActionListener adapterListener = new DescribeCarAdapter.OnDescribeActionListener() {
        @Override
        public void onAddPicture() {
            // Clearing currentItem sends the result to the damage list instead of a required item.
            currentItem = null;
            // A millisecond timestamp names the file. The same name is later passed to
            // getPhotoFile to read the shot back.
            photoFileName = System.currentTimeMillis() + ".jpg";
            // Request code 1 must match case 1 in onActivityResult.
            PhotoCaptureUtil.startCamera(getActivity(), 1, photoFileName);
        }

        @Override
        public void onDeletePicture(DescribeCarBean item) {

        }

        @Override
        public void onPictureClick(DescribeCarBean item) {
            photoFileName = System.currentTimeMillis() + ".jpg";
            currentItem = item;
            PhotoCaptureUtil.startCamera(getActivity(), 1, photoFileName);
        }

        @Override
        public void onFinish() {
            updateTip();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture returns early, and currentItem stays set until the next launch
        // overwrites it.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                String filePath = PhotoCaptureUtil.getPhotoFile(photoFileName).getAbsolutePath();
                // Loads the captured file through PhotoHelper, passing 600 and 800, and re-saves
                // it under the app's image folder as "takeimage" plus a generated name.
                Bitmap bitmap = PhotoHelper.loadSampledBitmap(filePath,600, 800);
                String imagePathName = File.separator + MyApplication.appDirName + File.separator + MyApplication.takeImageDirName + File.separator + "takeimage"
                        + FileNameUtil.generateName();
                // Can be null if the bitmap is null, storage is not mounted, or the file cannot be
                // opened. A null path is then stored, and submit skips it.
                String path = saveBitmap(bitmap, imagePathName);
                if (currentItem != null) {
                    Log.d("dev-----》", "aaaa" + filePath);
                    Log.d("dev-----》", "ccccc" + path);
                    currentItem.setPath(path);
                    describeAdapter.notifyDataSetChanged();
                } else {
                    // When the damage list already holds four entries, the one at index 3 is
                    // removed before the new photo is added.
                    if (injuryAdapter.getItems() != null && injuryAdapter.getItems().size() == 4) {
                        injuryAdapter.getItems().remove(3);
                    }

                    DescribeCarBean defaultItem = new DescribeCarBean();
                    defaultItem.setDescribe("");
                    defaultItem.setCapturePicture(false);
                    defaultItem.setCanDelete(true);
                    defaultItem.setPath(path);
                    injuryAdapter.addItem(defaultItem);
                    injuryAdapter.notifyDataSetChanged();
                }

                // Reset so the next capture defaults to the damage list unless a required item is
                // tapped.
                currentItem = null;
                updateTip();
                break;
        }
    }

    private void updateTip() {
        // Submit is only ever enabled here and never disabled again.
        if (describeAdapter.isAllItemsFilled()) {
            submitButton.setEnabled(describeAdapter.isAllItemsFilled());
            submitButton.setBackgroundResource(R.drawable.touch_bg_green);
        }
        List<DescribeCarBean> items = injuryAdapter.getItems();
        Log.d("dev------》","数据"+String.valueOf(items.size()));
        injuryAdapter.notifyDataSetChanged();
        if(items!=null&&items.size()!=0){
            // A trailing capture item is not a photo, so it is left out of the count. For example,
            // [photo, photo, capture] shows 2/4, and four photos with no capture item show 4/4.
            if (items.get(items.size() - 1).isCapturePicture()) {
                tipTextView.setText(String.format("损伤部位特写可选（%d/4）", items.size() - 1));
            } else {
                tipTextView.setText(String.format("损伤部位特写可选（%d/4）", items.size()));
            }
        }else {
            tipTextView.setText(String.format("损伤部位特写可选（%d/4）", 0));
        }

    }

    /**
     * DescribeCarActivity implements this interface to receive the file list on submit.
     */
    public interface OnPhotosChangedListener {
        void onPhotosChanged(List<File> files);
    }

    public void setOnPhotosChangedListener(OnPhotosChangedListener listener) {
        this.listener = listener;
    }

    /***
     * 将图片保存到外部存储，返回保存后的路径
     */

    private String saveBitmap(Bitmap bmp, String dirName){
        // dirName is a path relative to the external storage root, file name included. The method
        // returns the absolute path written, or null if any step fails.
        if(bmp == null) {
            return null;
        }
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Logger2.log("info:","没有外部扩展卡,无法将图片保存到临时目录");
            return null;
        }
        File file = new File(Environment.getExternalStorageDirectory(), dirName);
        // An existing file at the path is removed, and the FileOutputStream below creates it anew.
        if(file.exists())
            file.delete();
        else {
            // mkdirs returns false if the folders already exist, which skips createNewFile.
            // Opening the stream still creates the file as long as the parent folder exists.
            if(file.getParentFile().mkdirs()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        FileOutputStream out;
        try{
            out = new FileOutputStream(file);
        } catch(FileNotFoundException e){
            e.printStackTrace();
            return null;
        }
        // 格式为 JPEG
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e){
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();

    }
}

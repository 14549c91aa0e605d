/*
 * Builds an order-evaluation form inside the given container, with a star rating, tag chips chosen
 * by rating level, free text and a grid of photos, then uploads it and returns to the order detail
 * screen. show() inflates the layout, wires the listeners and fetches the tag list into evaluates.
 * Rating changes call loadTags to fill the tag layout, and tag selection writes into a
 * StringBuilder that submit later reads. The commit button calls submit only once a rating has
 * been set. Grid taps call takePhoto, which records the target file and the tapped slot in public
 * fields, and the temp picture folder is cleared when the form opens and again after a successful
 * upload.
 */
package cn.zaldarix.app.activity.evaluate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.adapter.CarDamageGridAdapter;
import cn.zaldarix.app.bean.CarDamageBean;
import cn.zaldarix.app.bean.EvaluateBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.FileNameUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderEvaluateView {
    private Activity activity;
    private RelativeLayout container;
    private String orderId;
    private String orderNumber;
    private List<EvaluateBean> evaluates;
    /**
     * Stays false until the first rating change, so the commit button does nothing before the user
     * rates.
     */
    private boolean canSubmit = false;

    public OrderEvaluateView(Activity activity, RelativeLayout container, String orderId, String orderNumber) {
        this.activity = activity;
        this.container = container;
        this.orderId = orderId;
        this.orderNumber = orderNumber;
    }

    public void show() {
        // submit uploads every matching file in this folder, so leftovers from an earlier form are
        // removed first.
        clearTempPics();
        // tags holds the strings currently offered as chips, and tagsBuilder holds the selected
        // ones; both are shared by the listeners below and by submit.
        final List<String> tags = new ArrayList<>();
        final StringBuilder tagsBuilder = new StringBuilder();
        final LoadingDialog loadingDialog = new LoadingDialog(activity);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View evaluateLayoutView = LayoutInflater.from(activity).inflate(R.layout.activity_evluate, null);
        evaluateLayoutView.setLayoutParams(layoutParams);
        container.addView(evaluateLayoutView);

        ImageView ivClosePage = (ImageView) evaluateLayoutView.findViewById(R.id.iv_close_page);
        final EditText etContent = (EditText) evaluateLayoutView.findViewById(R.id.et_content);
        etContent.setFilters(StringUtils2.maxLengthFilters(100));
        final TagFlowLayout tagLayout = (TagFlowLayout) evaluateLayoutView.findViewById(R.id.id_flowlayout);
        final Button btnCommit = (Button) evaluateLayoutView.findViewById(R.id.btn_commit);
        final RatingBar rbStars = (RatingBar) evaluateLayoutView.findViewById(R.id.rb_stars);
        picGrid = (GridView) evaluateLayoutView.findViewById(R.id.gv_pics);
        carDamages = new ArrayList<>();
        picAdapter = new CarDamageGridAdapter(activity, carDamages);
        picGrid.setAdapter(picAdapter);
        picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty grid always takes a new photo. With 1 to 3 items, a tap past the last
                // item (e.g. size 2, position 2) adds one with flag 0, while a tap on an item
                // records its path and position with flag 1. With more than 3 items, taps do
                // nothing.
                if (carDamages.size() == 0) {
                    picFlag = "0";
                    takePhoto();
                } else if (carDamages.size() >= 1 && carDamages.size() <= 3) {
                    if (position + 1 > carDamages.size()) {
                        picFlag = "0";
                        takePhoto();
                    } else {
                        picFlag = "1";
                        picPath = carDamages.get(position).picPath;
                        selectedPos = position;
                        takePhoto();
                    }
                }
            }
        });

        ivClosePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOrderDetail();
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canSubmit guards against submitting without a rating.
                if (canSubmit) {
                    submit(etContent, rbStars, loadingDialog, tagsBuilder);
                }
            }
        });

        rbStars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                canSubmit = true;
                btnCommit.setBackgroundResource(R.drawable.touch_bg_green);
                // Tags and the selection text in tagsBuilder are rebuilt from scratch on every
                // rating change.
                tags.clear();
                tagsBuilder.delete(0, tagsBuilder.length());
                // The float is compared with whole numbers, so a fractional rating such as 3.5
                // matches neither branch and loads no tags.
                double rating2 = (double) rating;
                // A zero rating is raised to one star, but rating2 stays 0, so the level 1 tags
                // are still loaded below.
                if (rating2 == 0) {
                    ratingBar.setRating(1);
                    tags.clear();
                }
                LayoutInflater mInflater = LayoutInflater.from(activity);
                // Up to 3 stars shows level 1 tags, 4 or 5 stars shows level 0 tags
                if ((rating2 == 0) || (rating2 == 1) || (rating2 == 2) || (rating2 == 3)) {
                    loadTags(tags, tagLayout, mInflater, 1);
                } else if ((rating2 == 4) || (rating2 == 5)) {
                    loadTags(tags, tagLayout, mInflater, 0);
                }
            }
        });

        tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The text is rebuilt from the whole selected set each time. Selecting positions 0
                // and 2 of [A, B, C] gives "A，C，" with a trailing full-width comma that submit may
                // strip.
                tagsBuilder.delete(0, tagsBuilder.length());
                for (Integer pos : selectPosSet) {
                    tagsBuilder.append(tags.get(pos) + "，");
                }
            }
        });

        // The tag list arrives asynchronously. Until onResponse sets evaluates, loadTags returns
        // without showing any chips.
        loadingDialog.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("type", "0");
        params.put("orderId", orderId);
        NetHelper.send(activity, ApiUrls.EVALUATE_TAGS, params, new NoOpCallback() {
            @Override
            public void onResponse(String object) {
                loadingDialog.dismissLoading();
                Logger2.log("evaluate", object);
                Gson gson = new Gson();
                // Parses the response as a JSON array of EvaluateBean. Each item's level is later
                // matched against the tag type.
                evaluates = gson.fromJson(object,
                        new TypeToken<ArrayList<EvaluateBean>>() {
                        }.getType());
            }

            @Override
            public void onResponseWithCookie(String response, String cookie) {
                loadingDialog.dismissLoading();
            }

            @Override
            public void onError(VolleyError volleyError) {
                loadingDialog.dismissLoading();
                ToastUtil.show(activity, "评价接口错误：" + volleyError.toString());
            }
        });
    }

    /**
     * Set by takePhoto and the grid click listener. picFlag "1" comes with the tapped item's
     * picPath and selectedPos, and "0" marks a tap on a free slot.
     */
    public String photoPath;
    public File photoFile = null;
    public String picFlag = "0";
    public String picPath = "";
    public List<CarDamageBean> carDamages;
    public GridView picGrid;
    public CarDamageGridAdapter picAdapter;
    public int selectedPos;

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each call creates a new generated file name under the app directory. EXTRA_OUTPUT asks
        // the camera to write the image there, and 1010 is the request code returned with the
        // result to the activity.
        photoFile = new File(
                Environment.getExternalStorageDirectory(), File.separator
                + MyApplication.appDirName + File.separator + FileNameUtil.generateFileName());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        activity.startActivityForResult(intent, 1010);
        photoPath = photoFile.getAbsolutePath();
    }

    private void openOrderDetail() {
        // If AppManager tracks no OrderDetailActivity, a new one is started with the order id and
        // isClear. Otherwise the order id is posted on EventBus.
        if (AppManager.getInstance().getActivity(OrderDetailActivity.class) == null) {
            Bundle mBundle = new Bundle();
            mBundle.putString("orderId", orderId);
            mBundle.putBoolean("isClear", true);
            Intent intent = new Intent(activity, OrderDetailActivity.class);
            intent.putExtras(mBundle);
            activity.startActivity(intent);
        } else {
            EventBus.getDefault().post(orderId);
        }
        // The hosting activity is finished in both cases.
        activity.finish();
    }

    private void submit(final EditText etContent, final RatingBar rbStars, final LoadingDialog loadingDialog, final StringBuilder tagsBuilder) {
        loadingDialog.showLoading();
        String url = ApiUrls.EVALUATE_SUBMIT;
        Map params = new HashMap<>();

        // The trailing separator is dropped only when there is no free text. With tags "A，B，",
        // empty text gives "A，B", and text "x" gives "A，B，x".
        String tagString = tagsBuilder.toString();
        // Without free text, drop the trailing tag separator
        if (etContent.getText().toString().equals("") && (!tagString.equals("")) && tagString != null) {
            tagString = tagString.substring(0, tagString.length() - 1);
        }
        tagString += etContent.getText().toString();
        try {
            // The content is filtered and then UTF-8 URL-encoded because it goes into the query
            // string below.
            tagString = URLEncoder.encode(StringUtils2.filterText(tagString), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Collect the captured evaluation photos from the temp folder
        List<File> picFiles = new ArrayList<>();
        // Only entries in the evaluate folder that are files and whose path contains "evaluateIMG"
        // are sent. A missing folder makes listFiles return null, and no pictures are sent.
        File file = new File(Environment.getExternalStorageDirectory(), File.separator
                + MyApplication.appDirName + File.separator + MyApplication.evaluateDirName);
        File f[] = file.listFiles();
        if (f != null) {
            for (int i = 0; i < f.length; i++) {
                if (f[i].isFile() && f[i].getAbsolutePath().contains("evaluateIMG") && f[i].exists()) {
                    picFiles.add(f[i]);
                }
            }
        }
        File[] files = picFiles.toArray(new File[picFiles.size()]);
        params.put("carPics", files);

        // The rating is cast to int, so 4.5 stars is sent as level 4.
        NetHelper.postFiles(activity, url + "?type=0&orderId=" + orderId + "&orderNumber=" + orderNumber + "&content=" + tagString + "&level=" + (int) rbStars.getRating(), params, new NoOpCallback() {
            @Override
            public void onResponse(String response) {
                loadingDialog.dismissLoading();
                // Temp pictures are cleared only after success, so after an error a retry sends
                // the same files.
                clearTempPics();
                openOrderDetail();
            }

            @Override
            public void onError(VolleyError volleyError) {
                loadingDialog.dismissLoading();
                ToastUtil.show(activity, "网络连接超时，请重试");
            }

            @Override
            public void onResponseWithCookie(String response, String cookie) {
                loadingDialog.dismissLoading();
                ToastUtil.show(activity, response + ":" + cookie);
            }

            @Override
            public void onMessage(String message) {
                loadingDialog.dismissLoading();
                ToastUtil.show(activity, message);
            }
        });
    }

    /**
     * Deletes every entry listed in the evaluate temp folder. Entries that fail to delete are left
     * without any error.
     */
    private void clearTempPics() {
        File file = new File(Environment.getExternalStorageDirectory(), File.separator
                + MyApplication.appDirName + File.separator + MyApplication.evaluateDirName);
        File f[] = file.listFiles();
        if (f != null && f.length != 0) {
            for (int i = 0; i < f.length; i++) {
                if (f[i].delete()) {
                    Logger2.log("result", "delete success.");
                }
            }
        }
    }

    private void loadTags(List<String> tags, final TagFlowLayout tagLayout, final LayoutInflater mInflater, int type) {
        // Called before the tag list has loaded, this adds nothing to tags and leaves the layout
        // unchanged.
        if (evaluates == null) {
            return;
        }
        for (int i = 0; i < evaluates.size(); i++) {
            EvaluateBean item = evaluates.get(i);
            if (item.level == type) {
                tags.add(item.content);
            }
        }

        // The adapter gets an array copy of tags, so later clears of the list do not change the
        // chips already shown.
        TagAdapter mAdapter = new TagAdapter<String>(tags.toArray(new String[tags.size()])) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tv, tagLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        tagLayout.setAdapter(mAdapter);
        tagLayout.getAdapter().notifyDataChanged();
    }
}

/*
 * Hosts DescribeCarFragment so the user can photograph a car, then uploads the photos for an
 * order. start packs the type and order id into a bundle under "data". onCreate reads them back
 * before building the views, because initViews and uploadPhotos both rely on carType and orderId.
 * The fragment hands over its file list through onPhotosChanged, which uploads right away. A
 * successful upload or the back icon opens VehicleControlActivity2 for the same order and finishes
 * this screen. Camera results reach this activity and are passed on to the fragment.
 */
package cn.zaldarix.app.activity.order.retuercar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.net.ApiCallback;
import cn.zaldarix.app.net.NetHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DescribeCarActivity extends AppCompatActivity implements DescribeCarFragment.OnPhotosChangedListener{
    DescribeCarFragment carFragment;
    private TextView titleText;
    private List<File> photoFiles = new ArrayList<>();
    private String carType;
    private String orderId;
    private Toolbar toolbar;
    private ImageView backIcon;

    /**
     * The keys "tpye" and "order" inside the "data" bundle must match the ones readArguments
     * reads.
     */
    public static void  start(Context context,String type,String orderId){
        Intent intent = new Intent(context,DescribeCarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("tpye",type);
        bundle.putString("order",orderId);
        intent.putExtra("data",bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_describe_car);
        readArguments();
        initViews();
    }

    private void readArguments() {
        // Requires the activity to be started through start. Without the "data" extra,
        // getBundleExtra returns null and the next line throws NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("data");
        carType = bundle.getString("tpye");
        orderId = bundle.getString("order");
        Log.d("dev-----》","mType"+ carType);
        Log.d("dev-----》","mOrederId"+ orderId);
    }

    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        backIcon = (ImageView) findViewById(R.id.back_iv);
        titleText = (TextView) findViewById(R.id.title_tv);
        carFragment = new DescribeCarFragment();
        Bundle bundle = new Bundle();
        // The fragment reads this value under "mType" in onViewCreated to choose its tip text.
        bundle.putString("mType",carType);
        carFragment.setArguments(bundle);
        // Registers the listener before the commit, so the fragment's submit button has a target
        // from its first click.
        carFragment.setOnPhotosChangedListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, carFragment).commit();
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back reopens the vehicle-control screen with the orderId extra and
                // finishes this one. The zero animations make the switch instant.
                Intent intent1 = new Intent(DescribeCarActivity.this, VehicleControlActivity2.class);
                intent1.putExtra("orderId", orderId);
                startActivity(intent1);
                overridePendingTransition(0,0);
                finish();
            }
        });

        // carType must be non-null here. Values other than "1" and "2" keep whatever title text
        // the layout set.
        if(carType.equals("1")){
            titleText.setText(getString(R.string.take_photo_tip));
        }else if(carType.equals("2")){
            titleText.setText(getString(R.string.reture_photo_tip));
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment starts the camera with its activity, so the result lands here. Without this
        // forwarding, the fragment would never store the photo.
        carFragment.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onPhotosChanged(List<File> files) {
        // Replaces the stored list with the fragment's list and uploads at once, even if the list
        // is empty.
        photoFiles = files;
        int size = files.size();
        for (int i = 0; i < photoFiles.size(); i++) {
            File file= photoFiles.get(i);
            Log.d("dev------>","图片file-----"+file);
        }
        Log.d("dev------>","图片文件"+size);
        uploadPhotos();
    }

    /***
     * 把图片提交
     */
    private void uploadPhotos() {
        // Copies the list into an array under the key "carPics" and posts it with orderId and
        // status as query parameters. For orderId "A1" and carType "2", the URL becomes
        // UPLOAD_CAR_PICS + "?&orderId=A1&status=2".
        String url = ApiUrls.UPLOAD_CAR_PICS;
        final LoadingDialog loadingDialog= new LoadingDialog(this);
        loadingDialog.show();
        Map<String, Object> files = new HashMap<>();
        File[] filess =new File[photoFiles.size()];
        for (int i = 0; i < photoFiles.size(); i++) {
            filess[i]=photoFiles.get(i);
            Log.d("dev-------》","是对是错"+filess[i]);
        }
        files.put("carPics",filess);
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(String response) {
                // The loading dialog is dismissed in all three callbacks, so every result ends the
                // spinner.
                loadingDialog.dismiss();
                Log.d("dev------》","上传"+response.toString());
                Intent intent=new Intent(DescribeCarActivity.this, VehicleControlActivity2.class);
                intent.putExtra("orderId",orderId);
                startActivity(intent);
                finish();
            }
            @Override
            public void onMessage(String msg) {
                // A message result only shows a toast, and the user stays on this screen.
                loadingDialog.dismiss();
                Log.d("dev------>",msg.toString());
                Toast.makeText(DescribeCarActivity.this,msg.toString(),Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(VolleyError error) {
                // An error is only logged, and the screen stays open.
                loadingDialog.dismiss();
                Log.d("dev------>",error.toString());
            }
        };
        NetHelper.postFiles(getApplication(), url+"?"+"&orderId="+orderId+"&status="+carType, files, callback);
    }
}

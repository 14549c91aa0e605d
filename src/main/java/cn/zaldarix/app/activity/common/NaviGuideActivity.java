/*
 * Hosts a Baidu turn-by-turn navigation screen. onCreate creates the Handler, installs the
 * guidance view returned by the BNRouteGuideManager singleton, and then reads the start node, end
 * node and end address from the Intent extras. Each lifecycle callback is forwarded to that
 * singleton. While the screen is resumed, Handler messages 1 and 2 alternate every five seconds to
 * show and hide a custom marker at the start node. onPause removes both messages and onResume
 * starts the cycle again.
 */
package cn.zaldarix.app.activity.common;

import feezu.wcz_lib.util.Logger2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.zaldarix.dashengchuxing.R;

import com.baidu.mobstat.StatService;
import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRouteGuideManager.CustomizedLayerItem;
import com.baidu.navisdk.adapter.BNRouteGuideManager.OnNavigationListener;
import com.baidu.navisdk.adapter.BNRoutePlanNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航过程的页面
 */
public class NaviGuideActivity extends Activity {
    public static final Object TAG = NaviGuideActivity.class.getSimpleName();

	// 开始位置和结束位置
	private BNRoutePlanNode startNode = null;
	private BNRoutePlanNode endNode = null;

	private Handler handler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHandler();

		initView();
		readIntentExtras();
	}

	/**
	 * Creates the Handler only once. Later calls keep the existing instance, along with any
	 * messages already queued on it.
	 */
	private void initHandler() {
		if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {

					// Messages 1 and 2 each queue the other, so a single queued message keeps the
					// marker on for five seconds and off for five seconds. This continues until
					// onPause removes both.
					switch (msg.what) {
					case 1:
						// 显示起点图标, 5秒后隐藏
						showStartMarker();
						handler.sendEmptyMessageDelayed(2, 5000);

						break;

					case 2:
						// 隐藏起点图标, 5秒后再显示
						BNRouteGuideManager.getInstance().showCustomizedLayer(
								false);

						handler.sendEmptyMessageDelayed(1, 5000);
						break;

					// Replaces the destination during navigation, using endNode's coordinates and
					// endAddress as GCJ-02. endNode must already be set by readIntentExtras, or
					// getLongitude throws a NullPointerException.
					case 3:
						// 更换终点
						BNRouteGuideManager.getInstance().resetEndNodeInNavi(
								new BNRoutePlanNode(endNode.getLongitude(),
										endNode.getLatitude(), endAddress,
										"终点位置",
										BNRoutePlanNode.CoordinateType.GCJ02));
						break;

					}
				}
			};
		}

	}

	/**
	 * The listener finishes the Activity when the SDK reports that guidance has ended, and logs
	 * every other SDK action. If the SDK returns a null view, no content view is set.
	 */
	protected void initView() {
		View view = BNRouteGuideManager.getInstance().onCreate(this,
				new OnNavigationListener() {
					@Override
					public void onNaviGuideEnd() {
						finish();
                        Logger2.debug(TAG, "导航结束");
					}

					@Override
					public void notifyOtherAction(int actionType, int arg1,
							int arg2, Object obj) {
                        Logger2.debug(TAG,
								"actionType:" + actionType + "arg1:" + arg1
										+ "arg2:" + arg2 + "obj:"
										+ obj.toString());
					}

                });
		if (view != null) {
			setContentView(view);
		}
	}

	private String endAddress;

	/**
	 * 读取所有Intent携带Extra
	 */
    public void readIntentExtras(){
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				startNode = (BNRoutePlanNode) bundle.getSerializable("start_node");
				endNode = (BNRoutePlanNode) bundle.getSerializable("end_node");
				endAddress = (String) bundle.getSerializable("end_address");
			}
		}
	}

	@Override
	protected void onResume() {
		// The SDK resumes before super.onResume. In onPause, super runs first and the SDK pauses
		// afterwards.
		BNRouteGuideManager.getInstance().onResume();
		super.onResume();
        //5秒后显示起点图标
		handler.sendEmptyMessageDelayed(1, 5000);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeMessages(1);
		handler.removeMessages(2);
		BNRouteGuideManager.getInstance().onPause();

		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		BNRouteGuideManager.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		BNRouteGuideManager.getInstance().onStop();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Routes Back to the SDK instead of calling super, so the Activity is not finished here.
		BNRouteGuideManager.getInstance().onBackPressed(false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		BNRouteGuideManager.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 在起点位置显示自定义图标
	 */
	private void showStartMarker() {
		List<CustomizedLayerItem> list = new ArrayList<CustomizedLayerItem>();
		if (startNode != null) {
			list.add(new CustomizedLayerItem(startNode.getLongitude(),
					startNode.getLatitude(), startNode.getCoordinateType(),
					getResources().getDrawable(R.mipmap.ic_launcher), 1));
			BNRouteGuideManager.getInstance().setCustomizedLayerItems(list);
		}
		BNRouteGuideManager.getInstance().showCustomizedLayer(true);
	}

}

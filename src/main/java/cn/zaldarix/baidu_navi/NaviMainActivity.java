/*
 * Reads the start and end points from the intent extras, then hands them to the navigation SDK. If
 * the engine is already initialized it plans the route at once; otherwise it initializes the
 * engine first and plans from initSuccess. On success, onJumpToNavigator passes startNode, endNode
 * and endAddress to NaviGuideActivity and finishes. Any failure shows a toast and finishes.
 * readIntentExtras must succeed before planRoute runs, because it fills the three fields planRoute
 * uses. statusText shows the current phase to the user.
 */
package cn.zaldarix.baidu_navi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.common.NaviGuideActivity;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航准备页: starts the navigation engine, plans the route from the start point to the end point
 * given in the extras, and hands the planned route to NaviGuideActivity.
 */
public class NaviMainActivity extends Activity {

    /**
     * The tag given to every Logger2 call in this activity.
     */
    public static final Object TAG = NaviMainActivity.class.getSimpleName();

    /**
     * Passed to the engine's init together with the absolute path of the app's files directory.
     */
    private static final String APP_FOLDER_NAME = "zaldarix_navi";

    private TextView statusText;
    private BNRoutePlanNode startNode;
    private BNRoutePlanNode endNode;
    private String endAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi_main);
        statusText = (TextView) findViewById(R.id.tv_navi_status);
        // Leaves before touching the navigation engine, so planRoute never runs with startNode and
        // endNode still null.
        if (!readIntentExtras()) {
            ToastUtil.show(getApplicationContext(), "未获取到当前位置，无法导航");
            finish();
            return;
        }
        // Skips a second init when the engine is already up in this process.
        if (BaiduNaviManager.getInstance().isNaviInited()) {
            planRoute();
        } else {
            initNavi();
        }
    }

    /**
     * The start is the user's location and the end the target; the caller sends -1 for a start that
     * is not located yet. endAddr names the end point and startAddr is the target's address.
     */
    private boolean readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return false;
        }
        // -1 is the default for any missing coordinate key.
        double startLat = extras.getDouble("startLat", -1);
        double startLon = extras.getDouble("startLon", -1);
        double endLat = extras.getDouble("endLat", -1);
        double endLon = extras.getDouble("endLon", -1);
        String endAddr = (String) extras.getSerializable("endAddr");
        String targetAddr = (String) extras.getSerializable("startAddr");
        // Only the start is checked, and only when both of its coordinates equal -1.
        if (startLat == -1 && startLon == -1) {
            Logger2.error(TAG, "start point is not located yet.");
            return false;
        }
        // The end name falls back from endAddr to the target address, then to a fixed label.
        endAddress = StringUtils2.isEmpty(endAddr) ? targetAddr : endAddr;
        if (StringUtils2.isEmpty(endAddress)) {
            endAddress = "终点位置";
        }
        // Longitude is passed before latitude here. Both nodes use BD09LL coordinates, matching
        // the coordinates the caller sends.
        startNode = new BNRoutePlanNode(startLon, startLat, "我的位置", null, BNRoutePlanNode.CoordinateType.BD09LL);
        // The target address goes in as the end node's description, next to its display name.
        endNode = new BNRoutePlanNode(endLon, endLat, endAddress, targetAddr, BNRoutePlanNode.CoordinateType.BD09LL);
        return true;
    }

    private void initNavi() {
        statusText.setText("导航引擎初始化中...");
        // init works asynchronously. Its outcome arrives in the listener below, which either
        // continues to planRoute or finishes the activity.
        BaiduNaviManager.getInstance().init(this, getFilesDir().getAbsolutePath(), APP_FOLDER_NAME,
                new BaiduNaviManager.NaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        Logger2.debug(TAG, "key校验结果 : status = " + status + ", msg = " + msg);
                    }

                    @Override
                    public void initStart() {
                        Logger2.debug(TAG, "百度导航引擎初始化开始");
                    }

                    @Override
                    public void initSuccess() {
                        Logger2.debug(TAG, "百度导航引擎初始化成功");
                        // The activity may have finished while the engine was starting. Planning
                        // is then skipped.
                        if (!isFinishing()) {
                            planRoute();
                        }
                    }

                    @Override
                    public void initFailed() {
                        ToastUtil.show(getApplicationContext(), "导航引擎初始化失败");
                        finish();
                    }
                }, null, null, null);
    }

    private void planRoute() {
        statusText.setText("正在规划路线...");
        // The planner takes the nodes in order, so the start must be added before the end.
        List<BNRoutePlanNode> nodes = new ArrayList<BNRoutePlanNode>();
        nodes.add(startNode);
        nodes.add(endNode);
        BaiduNaviManager.getInstance().launchNavigator(this, nodes,
                BaiduNaviManager.RoutePlanPreference.ROUTE_PLAN_MOD_RECOMMEND, true,
                new BaiduNaviManager.RoutePlanListener() {
                    @Override
                    public void onJumpToNavigator() {
                        Intent intent = new Intent(NaviMainActivity.this, NaviGuideActivity.class);
                        Bundle bundle = new Bundle();
                        // The nodes and the address go on to the guide page as Serializable extras
                        // under these keys.
                        bundle.putSerializable("start_node", startNode);
                        bundle.putSerializable("end_node", endNode);
                        bundle.putSerializable("end_address", endAddress);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Finishing here keeps Back on the guide page from returning to this
                        // preparation page.
                        finish();
                    }

                    @Override
                    public void onRoutePlanFailed() {
                        ToastUtil.show(getApplicationContext(), "算路失败");
                        finish();
                    }
                });
    }
}

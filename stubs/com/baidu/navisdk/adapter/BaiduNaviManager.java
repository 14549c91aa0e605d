// Stand-in for the Baidu Navigation SDK's BaiduNaviManager (a navigation engine; not rebuilt): init and route planning answer through their listeners.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

    private static BaiduNaviManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean inited;
    private List<BNRoutePlanNode> routeNodes;

    public static synchronized BaiduNaviManager getInstance() {
        if (instance == null) {
            instance = new BaiduNaviManager();
        }
        return instance;
    }

    /** Starts the engine: the listener hears initStart and then initSuccess. */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, BNOuterTTSPlayerCallback ttsCallback,
                     Handler ttsHandler, TTSPlayStateListener ttsStateListener) {
        if (listener != null) {
            listener.initStart();
        }
        // Init always succeeds in this stub, so onAuthResult and initFailed are never called,
        // unlike the SDK, which reports its key check and failures through them.
        inited = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.initSuccess();
                }
            }
        });
    }

    public boolean isNaviInited() {
        return inited;
    }

    /**
     * Plans the route through the nodes: with the engine started and at least a start and an end,
     * the listener hears onJumpToNavigator, else onRoutePlanFailed.
     */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
                                   boolean isGPSNavi, final RoutePlanListener listener) {
        final boolean planned = inited && nodes != null && nodes.size() >= 2;
        if (planned) {
            routeNodes = nodes;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (planned) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return planned;
    }

    /** The nodes of the last planned route, or null. */
    public List<BNRoutePlanNode> getRouteNodes() {
        return routeNodes;
    }

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public interface TTSPlayStateListener {
        void playEnd();

        void playStart();
    }

    public static class RoutePlanPreference {
        public static final int ROUTE_PLAN_MOD_RECOMMEND = 1;
    }
}

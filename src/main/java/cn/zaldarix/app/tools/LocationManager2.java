/*
 * Runs one Baidu location client in short bursts: getInstance builds or restarts the client and a
 * watchdog thread, and a caller registers a single-use callback for the next accepted fix. The
 * listener filters each fix by coordinates, address and location type, caches it with its time,
 * and passes it to the pending callback. The watchdog checks every 5000 ms and calls stop once the
 * activity stamp is negative or over a minute old. startClient is reached only through the
 * constructor and getInstance, so after a stop a caller goes through getInstance again to get
 * fresh fixes.
 */
package cn.zaldarix.app.tools;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import feezu.wcz_lib.util.Logger2;

/**
 * 百度定位管理（单例）
 */
public class LocationManager2 {

    /**
     * 定位结果回调。
     */
    public interface LocationCallback {
        /**
         * 执行定位成功操作。
         *
         * @param bdLocation 定位结果
         */
        void onLocated(BDLocation bdLocation);

        /**
         * 定位失败
         */
        void onLocateFailed();
    }


    private static final Object TAG = "WhereU2";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    private static volatile LocationManager2 instance;

    private Context context;

    // 定时器相关
    private Thread thread;

    private boolean countDownActive = false;
    /**
     * Set only by startClient and cleared by stop; getInstance restarts the client only when this
     * is false.
     */
    private boolean running = false;
    /**
     * Pending receiver, cleared by the listener after one success or failure, so each registration
     * gets at most one answer.
     */
    private LocationCallback callback;
    /**
     * Last accepted fix and its epoch-millisecond time, reused by setLocationCallback for up to
     * 2500 ms; null and -1 mean nothing is cached.
     */
    private BDLocation lastLocation = null;
    private long lastLocateTime = -1;


    /**
     * 百度定位客户端
     */
    private LocationClient client;

    /**
     * 百度定位监听
     */
    private BDLocationListener listener;

    /**
     * Only called once from getInstance; client and listener are always null here, so the stop
     * and createClient branch always runs before the first start.
     */
    private LocationManager2(Context context) {
        Logger2.debug(TAG, "WhereU2()");
        // 创建客户端
        if (client == null || listener == null) {
            // 先尝试停止定位服务
            stop();
            // 创建定位客户端
            createClient(context);
        }
        // startClient must come before startCountDown because the watchdog loop runs only while
        // running is true. If the loop found it false, it would fall straight to its finally and
        // stop the client.
        if (!running) {
            // 启动客户端
            startClient();
            // 记录最近活动时间
            updateLastActive(false);
            // 启动计时器，超时则自动停止
            startCountDown();
        }
    }

    /**
     * true writes -1, which the watchdog reads as a stop order; false writes the current time,
     * which opens a new 60-second idle window.
     */
    private synchronized void updateLastActive(boolean active) {
        if (active) {
            lastActiveTime = -1;
        } else {
            lastActiveTime = System.currentTimeMillis();
        }
        Logger2.debug(TAG, "lastActiveTimestamp = " + lastActiveTime);
    }

    private long lastActiveTime = -1;

    private long getLastActiveTime() {
        return lastActiveTime;
    }

    /**
     * 获取单例。
     *
     * @param context - 上下文。
     * @return 单例
     */
    public static LocationManager2 getInstance(Context context) {
        Logger2.debug(TAG, "getDefault()");
        // On first use the constructor builds and starts everything. Later calls repeat those
        // steps only after a stop has cleared running, and the context they pass is used only when
        // the client or listener has to be rebuilt.
        if (null == instance) {
            synchronized (LocationManager2.class) {
                if (null == instance) {
                    instance = new LocationManager2(context);
                }
            }
        } else if (!instance.running) {
            // 创建客户端
            if (instance.client == null || instance.listener == null) {
                // 先尝试停止定位服务
                instance.stop();
                // 创建定位客户端
                instance.createClient(context);
            }
            // 启动客户端
            instance.startClient();
            // 记录最近活动时间
            instance.updateLastActive(false);
            // 启动计时器，超时则自动停止
            instance.startCountDown();
        }
        return instance;
    }

    /**
     * Each call after a stop builds a new watchdog thread, since stop clears the reference. Both
     * flags the loop reads are already true before the thread starts.
     */
    private void startCountDown() {
        Logger2.debug(TAG, "createAndStartCountDown()");
        countDownActive = true;

        if (thread == null) {
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (running && countDownActive) {
                            Thread.sleep(5000);
                            // 计算超时毫秒数
                            long lastStamp = getLastActiveTime();
                            // Example: a stamp of 1 000 000 checked at 1 061 000 gives 61 000,
                            // which is over the 60 000 limit below.
                            long diffMillSeconds = System.currentTimeMillis() - lastStamp;
                            Logger2.debug(TAG, "mmLooperThread run() diffMillSeconds = " + diffMillSeconds + ", lastStamp = " + lastStamp);
                            // A negative stamp means stop has marked the manager inactive;
                            // otherwise the service stops once 60 000 ms pass since the last
                            // recorded activity, checked every 5000 ms, so the real stop lands
                            // between 60 and 65 seconds.
                            if (lastStamp < 0 || diffMillSeconds > 60 * 1000) {
                                // 超过一分钟,则自动停止定位服务
                                stop();
                                break;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every exit from the loop, including the break after the stop
                        // just above, so stop can run twice; it only stops the client and resets
                        // flags, so repeating it changes nothing further.
                        stop();
                    }
                }
            });
            Logger2.debug(TAG, "mThread create");
        }
        // The thread reference is cleared in stop, so a started thread is never started a second
        // time through this reference.
        thread.start();

        Logger2.debug(TAG, "mThread start()");
    }

    /**
     * Creates the client, with its options, and the listener only when each is null, so existing
     * ones are kept; the listener is registered on every call.
     */
    private void createClient(Context context) {

        this.context = context;

        Logger2.debug(TAG, "createClient()");

        // 创建客户端

        if (client == null) {

            // 百度定位客户端
            client = new LocationClient(context);

            LocationClientOption option = createLocationOption();

            // 注册客户端定位参数
            client.setLocOption(option);
        }

        if (listener == null) {
            // 注册百度定位接收者，并准备实现定位的回调方法
            listener = new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Fixes that fail these tests return without clearing callback, so it stays
                    // pending for a later periodic fix. The negated comparisons also reject NaN
                    // and any coordinate at or below zero.
                    if (null == bdLocation
                            || !(bdLocation.getLatitude() > 0)
                            || !(bdLocation.getLongitude() > 0)
                            || null == bdLocation.getAddress()) {
                        Logger2.error(TAG, "locCallback is null.");
                        return;
                    }

                    // 更新上次定位数据
                    if (isLocationValid(bdLocation)) {
                        lastLocation = bdLocation;
                        lastLocateTime = System.currentTimeMillis();

                        if (callback != null) {
                            callback.onLocated(bdLocation);

                            long dbgTmp = (System.currentTimeMillis() - getLastActiveTime());
                            Logger2.debug(TAG, "定位花费时间: " + dbgTmp / 1000.0);
                        }
                    } else {
                        if (callback != null) {
                            callback.onLocateFailed();
                        }
                    }
                    // Later fixes still refresh lastLocation and lastLocateTime but reach no
                    // receiver until setLocationCallback stores a new one.
                    callback = null;
                }
            };
        }

        client.registerLocationListener(listener);
    }

    /**
     * The 5000 ms scan span keeps a started client reporting until it is stopped. The address
     * request matters because the listener drops fixes with a null address.
     */
    private LocationClientOption createLocationOption() {
        // 客户端定位参数
        LocationClientOption option = new LocationClientOption();

        // 设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        // 设置坐标类型
        option.setCoorType("bd09ll");

        // 打开GPS
        option.setOpenGps(true);

        // 设置扫描间隔
        option.setScanSpan(5000);

        // 设置等待返回地址信息
        option.setIsNeedAddress(true);

        // 禁止启用缓存定位
        option.disableCache(true);

        // 设置不忽略进程被杀
        option.setIgnoreKillProcess(false);

        option.setProdName("cn.zaldarix.app");
        return option;
    }

    /**
     * Answers at once from a fix under 2500 ms old, or stores the callback for the listener's next
     * result; it never starts the client itself.
     */
    public void setLocationCallback(LocationCallback callback) {
        Logger2.debug(TAG, "setLocCallback()");

        if (null == instance) {
            Logger2.error(TAG, "setLocCallback() fail, instance is null");
            return;
        }

        // Any earlier pending callback is dropped here, even when the cached path below returns,
        // so it never gets an answer.
        if (null != instance.callback) {
            instance.callback = null;
        }

        // 距离上次已经拿到数据的时间(毫秒)
        long diffMills = System.currentTimeMillis() - lastLocateTime;
        // Example: with lastLocateTime 10 000 and now 12 000 the gap is 2000, so the cached fix is
        // delivered and nothing is stored. At 13 000 the gap is 3000, so the cache is wiped and
        // the callback waits for a new fix.
        if (lastLocateTime <= 0 || diffMills > 2500) {
            lastLocateTime = -1;
            lastLocation = null;
        } else {
            if (null != lastLocation) {
                Logger2.debug(TAG, "距离上次获取到定位数据时间不超过2500毫秒, 直接拿取上次定位数据");
                callback.onLocated(lastLocation);
                return;
            }
        }

        instance.callback = callback;

        checkAndCreateClient();
    }

    /**
     * When client and listener both exist, only the activity stamp is refreshed, which gives the
     * watchdog a fresh 60 seconds. Otherwise they are rebuilt from the context saved by
     * createClient.
     */
    private void checkAndCreateClient() {
        Logger2.debug(TAG, "check2CreateClient()");

        if (null == client || null == listener) {
            if (null != context) {
                createClient(context);
            } else {
                Logger2.error(TAG, "this.mContext == null");
            }
        } else {
            updateLastActive(false);
        }
    }

    private void startClient() {
        Logger2.debug(TAG, "start()");
        client.start();
        running = true;
    }

    /**
     * True only for GPS, network, cache and type 68 results that already have positive coordinates
     * and an address; error types and any other type give false. The GPS switch only logs accuracy
     * and never changes the result.
     */
    private boolean isLocationValid(BDLocation bdLocation) {
        if (null == bdLocation
                || !(bdLocation.getLatitude() > 0)
                || !(bdLocation.getLongitude() > 0)
                || null == bdLocation.getAddress()) {
            return false;
        }

        Logger2.debug(TAG, "******| bdLocation.getLocType()=" + bdLocation.getLocType()
                + ", bdLocation=(" + bdLocation.getLatitude() + ", " + bdLocation.getLongitude()
                + "), address=" + bdLocation.getAddrStr());

        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
            // GPS定位结果，按GPS质量打印日志
            String gpsStatus = bdLocation.getGpsAccuracyStatus() + "";
            switch (Integer.valueOf(gpsStatus)) {
                case 0:
                    Logger2.debug(TAG, "******| GPS质量判断未知");
                    break;
                case 1:
                    Logger2.debug(TAG, "******| GPS质量判断好");
                    break;
                case 2:
                    Logger2.debug(TAG, "******| GPS质量判断中等");
                    break;
                case 3:
                    Logger2.debug(TAG, "******| GPS质量判断差");
                    break;
                default:
                    break;
            }

            return true;
        } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
            // 网络定位结果
            Logger2.debug(TAG, "******| 获取到网络定位结果");
            return true;
        } else if (bdLocation.getLocType() == BDLocation.TypeCacheLocation) {
            // 缓存定位结果
            Logger2.debug(TAG, "******| 定位缓存的结果");
            return true;
        } else if (bdLocation.getLocType() == 68) {
            // 网络连接失败时,查找本地离线定位时对应的返回结果
            Logger2.debug(TAG, "******| 网络连接失败时，查找本地离线定位时对应的返回结果");
            return true;
        } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {
            // 服务端网络定位失败
            Logger2.debug(TAG, "******| TypeServerError:服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
        } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
            // 网络不同导致定位失败，请检查网络是否通畅
            Logger2.debug(TAG, "******| TypeNetWorkException: 网络异常 没有成功向服务器发起请求");
        } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
            // 无法获取有效定位依据导致定位失败
            Logger2.debug(TAG, "******| TypeCriteriaException:无法获取有效定位依据导致定位失败");
        }
        return false;
    }


    /**
     * Keeps client and listener, so getInstance can restart without rebuilding them. The old
     * watchdog is not interrupted; it leaves its loop at its next check if it then finds running
     * or countDownActive false.
     */
    public void stop() {
        Logger2.debug(TAG, "stop()");
        if (null != client) {
            client.stop();
        }
        updateLastActive(true);
        running = false;
        if (null != thread && thread.isAlive()) {
            countDownActive = false;
        }
        thread = null;
    }

}

/*
 * Debug screen for switching the server address and comcode and for wiping app data. initData
 * builds the name-to-URL map, the sorted name list and the comcode list; onStart then binds them
 * to two spinners, selects the current comcode and host, and starts an off-main-thread size count
 * of the data and cache folders that onStop cancels. Choosing a spinner item copies its value into
 * the matching EditText. The three confirm-dialog buttons read those fields to save them as JSON
 * under one CacheStore key, remove that key, or wipe everything, each ending in an app exit on
 * success.
 */
package cn.zaldarix.app.activity;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.EnvSetData;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CacheCleaner;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.CommonDialog.LeftClickListener;
import cn.zaldarix.app.tools.CommonDialog.RightClickListener;
import cn.zaldarix.app.tools.FileSizeUtil;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.CacheStore;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @desc: 测试阶段使用的工具, 包括 : <br/>
 * 环境配置的切换 <br/>
 * 应用缓存的清除 <br/>
 * 用户单一配置文件的清除(点击会退出app) <br/>
 * 用户信息的清除(清除所有配置文件和缓存文件) <br/>
 */
public class EnvSetActivity extends BaseActivity implements AdapterView.OnItemSelectedListener{

    /**
     * Package-private so the binder can assign them directly; they are filled by ButterKnife.bind
     * in initViews and nulled by unbind in onDestroy, so they are usable only between those two
     * calls.
     */
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.spinner_service) Spinner mSpinnerService;
    @Bind(R.id.spinner_comcode) Spinner mSpinnerComcode;
    @Bind(R.id.btn_clear_save_quit) Button mBtnClearSaveQuit;
    @Bind(R.id.et_service) EditText mEtService;
    @Bind(R.id.et_comcode) EditText mEtComcode;
    @Bind(R.id.tv_cache_size) TextView mTvCacheSize;

    /**
     * Shared by all three confirm dialogs; each button press replaces it, and the listeners
     * dismiss through this field, so they act on the most recently built dialog.
     */
    private CommonDialog confirmDialog;
    /**
     * 所有服务器的地址
     */
    private Map<String, String> serviceUrls;
    /**
     * 按字母排序的服务器名字列表
     */
    private List<String> serviceNames;
    /**
     * comcode集合
     */
    private List<String> comcodes;
    /**
     * Both adapters wrap serviceNames and comcodes directly, so after an entry is added to a list,
     * notifyDataSetChanged must be called before the spinner shows it.
     */
    private ArrayAdapter<String> serviceAdapter;
    private ArrayAdapter<String> comcodeAdapter;
    /**
     * Held so onStop can cancel the size count; it is replaced on every onStart.
     */
    private Subscription cacheSizeSubscription;

    @Override protected int getLayoutId() {
        return R.layout.activity_env_set;
    }

    /**
     * bind has to come first because it assigns the toolbar field that setupToolbar uses.
     */
    @Override public void initViews() {
        ButterKnife.bind(this);
        ToolbarHelper.setupToolbar(this, toolbar, R.string.env_set);
    }

    @Override protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override public void widgetClick(View v) {
        //pass
    }

    /**
     * Runs on each start, so adapters and listeners are rebuilt and the current host and comcode
     * are selected again whenever the screen comes back; it needs initData to have built the three
     * collections first.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setupSpinners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cancelling here keeps a pending main-thread callback from writing into mTvCacheSize after
     * the screen has stopped; null marks that no count is running.
     */
    @Override
    protected void onStop() {
        if (cacheSizeSubscription != null) {
            cacheSizeSubscription.unsubscribe();
            cacheSizeSubscription = null;
        }
        super.onStop();
    }

    /**
     * setup service and comcode spinners
     */
    private void setupSpinners() {
        //Comcode spinner
        comcodeAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, comcodes);
        comcodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerComcode.setAdapter(comcodeAdapter);
        // Both spinners share this activity as listener; onItemSelected tells them apart by view
        // id.
        mSpinnerComcode.setOnItemSelectedListener(this);

        serviceAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, serviceNames);
            serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerService.setAdapter(serviceAdapter);
        mSpinnerService.setOnItemSelectedListener(this);
        //设置服务器和comcode
        String curComcode = AppUtils.getComcode((Context) this);
        //若本地缓存不存在当前使用的comcode,则加入缓存
        if (!comcodes.contains(curComcode)) {
            // comcodes outlives onStart, so the current code is appended at most once; on later
            // starts contains already finds it.
            comcodes.add(curComcode);
            comcodeAdapter.notifyDataSetChanged();
        }
        //从缓存中找出comcode选中位置,如果不存在,则会变成-1
        int cacheComcodeIndex = comcodes.indexOf(curComcode);
        //选择在spinner中默认的comcode
        if (cacheComcodeIndex >= 0 && cacheComcodeIndex < comcodes.size()) {
            mSpinnerComcode.setSelection(cacheComcodeIndex, true);
        }
        //从缓存中取出服务器地址,若在已有服务器选择中没找到,则手动插入到spinner中,并且设置为选中
        String curHost = ApiUrls.getServiceHost();
        String key = "";
        // Linear search by value. key keeps an entry's name when its URL equals curHost and is
        // reset to the empty string otherwise, so after the loop it holds either the matching name
        // or nothing; if two names shared a URL, the first met in HashMap iteration order would
        // win.
        for (Map.Entry<String, String> entry : serviceUrls.entrySet()) {
            key = entry.getKey();
            String value = entry.getValue();
            if (value.equals(curHost)) {
                break;
            } else
                key = "";
        }
        boolean isExistInSpinner = true;
        if (StringUtils2.isEmpty(key)) {
            //已有服务器中没有匹配的地址,以地址本身作为key保存到map中
            serviceUrls.put(curHost, curHost);
            // Appending after the sorted names puts a custom host last, and because the map holds
            // it as its own value, onItemSelected writes the raw address back into mEtService.
            serviceNames.add(curHost);
            serviceAdapter.notifyDataSetChanged();
            key = curHost;
        }
        // Example: if curHost equals the URL stored under a listed name, key is that name and its
        // sorted position is selected; otherwise key is curHost itself, found at the last index.
        int cacheHostIndex = serviceNames.indexOf(key);
        //查询到缓存中对应的key,选中该项(开始selectedListener => onItemSelected方法会被回调)
        if (cacheHostIndex >= 0 && cacheHostIndex < serviceNames.size()) {
            mSpinnerService.setSelection(cacheHostIndex, true);
        } else
        //若不存在于已有的key列表中，就直接赋值于服务器的EditText
        {
            isExistInSpinner = false;
        }
        if (!isExistInSpinner) {
            mEtService.setText(curHost);
        }
        //设置应用缓存大小
        loadCacheSize();
    }

    /**
     * 获取应用缓存大小
     */
    private void loadCacheSize() {
        // The count runs on an io thread and the result comes back on the main thread, which is
        // required for touching mTvCacheSize; an empty result leaves the label unchanged.
        cacheSizeSubscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Logger2.debug("EnvSetActivity", "getDataAndCacheFilesSize():" + Thread.currentThread().getName());
                subscriber.onNext(calculateCacheSize());
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String dirSize) {
                        Logger2.debug("EnvSetActivity", "subscribe Action1 --> " + Thread.currentThread().getName());
                        if (!StringUtils2.isEmpty(dirSize))
                            mTvCacheSize.setText("app数据缓存 : " + dirSize);
                    }
                });
    }

    /**
     * 获取app每个磁盘数据目录文件和当前app缓存文件的大小<br/>
     * 相应的目录为 /data/data/xxx.packagename/xxx/目录文件夹<br/>
     * 外部缓存目录为 /storage/emulated/0/Android/data/xxx.packagename/cache/
     */
    private String calculateCacheSize() {
        File cacheDir = getCacheDir();
        File exCacheDir = getExternalCacheDir();
        // The databases and shared_prefs folders are built by hand from /data/data plus the
        // package name, unlike the cache and files folders, which come from Context getters.
        File dbDir = new File(File.separator + "data" + File.separator + "data" + File.separator + getApplication().getPackageName() + File.separator
                + "databases");
        //sharedpreference目录
        File spDir = new File(File.separator + "data" + File.separator + "data" + File.separator + getApplication().getPackageName() + File.separator
                + "shared_prefs");
        //data目录
        File dataDir = getFilesDir();
        // All five folders are measured with the same second argument 1, so the five values can be
        // added directly.
        double cacheDirSize = FileSizeUtil.getFileSize(cacheDir.getAbsolutePath(), 1);
        // getExternalCacheDir can return null when external storage is unavailable;
        // its size then counts as 0.
        double exCacheDirSize = exCacheDir == null ? 0 : FileSizeUtil.getFileSize(exCacheDir.getAbsolutePath(), 1);
        double dbDirSize = FileSizeUtil.getFileSize(dbDir.getAbsolutePath(), 1);
        double spDirSize = FileSizeUtil.getFileSize(spDir.getAbsolutePath(), 1);
        double dataDirSize = FileSizeUtil.getFileSize(dataDir.getAbsolutePath(), 1);

        double dirSize = cacheDirSize + exCacheDirSize + dbDirSize + spDirSize + dataDirSize;

        Logger2.debug("EnvSetActivity", "cacheDirSize : " + cacheDirSize);
        Logger2.debug("EnvSetActivity", "exCacheDirSize : " + exCacheDirSize);
        Logger2.debug("EnvSetActivity", "dbDirSize : " + dbDirSize);
        Logger2.debug("EnvSetActivity", "spDirSize : " + spDirSize);
        Logger2.debug("EnvSetActivity", "dataDirSize : " + dataDirSize);
        Logger2.debug("EnvSetActivity", "dirSize : " + dirSize);
        // The sum of the five folders is cast to long before formatting, which drops any
        // fractional part.
        String size = FileSizeUtil.formatSize((long) (dirSize));

        return size;
    }

    /**
     * Must run before onStart, as setupSpinners reads all three collections. Names are copied from
     * the map's key set and sorted, so the spinner uses natural String order, not insertion order:
     * the three names beginning with app come first and the three test names last.
     */
    @Override protected void initData() {
        serviceUrls = new HashMap<>();
        serviceUrls.put("test1测试服务器", "https://apptest1.rental.example");
        serviceUrls.put("test2测试服务器", "https://apptest2.rental.example");
        serviceUrls.put("test3测试服务器", "https://apptest3.rental.example");
        serviceUrls.put("final测试服务器", "https://appfinal.rental.example");
        serviceUrls.put("prep上线后", "https://appprep.rental.example");
        serviceUrls.put("prep_tomcat1上线前", "https://prepapp.rental.example");
        serviceUrls.put("app临时域名", "http://203.0.113.10:8010/app");
        serviceUrls.put("app正式域名", "https://app.rental.example");
        serviceUrls.put("app临时域名1", "http://10.10.8.149:8086/app");
        Set<String> set = serviceUrls.keySet();
        serviceNames = new ArrayList<>();
        serviceNames.addAll(set);
        Collections.sort(serviceNames);

        // Kept in insertion order; setupSpinners may append the current code at the end.
        comcodes = new ArrayList<>();
        comcodes.add("YWX00001");
        comcodes.add("YWX00002");
        comcodes.add("DZ00001");
        comcodes.add("DZ00002");
        comcodes.add("BJCXQC001");

    }

    /**
     * Dispatches on the spinner's id. For the service spinner the item is a name, and the map
     * lookup gives the URL shown in mEtService; for a host added by setupSpinners the name and
     * value are the same string. Any other id is ignored.
     */
    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.spinner_service:
                Logger2.debug("EnvSetActivity", "spinner_service");
                //获取key
                String key = serviceAdapter.getItem(position);
                mEtService.setText(serviceUrls.get(key));
                break;

            case R.id.spinner_comcode:
                Logger2.debug("EnvSetActivity", "spinner_comcode");
                //获取key
                String comcode = comcodeAdapter.getItem(position);
                mEtComcode.setText(comcode);
                break;
        }
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {

    }

    @OnClick(R.id.btn_clear_save_quit)
    public void clearSaveQuit() {
        Logger2.debug("EnvSetActivity","clearSaveQuit");
        // The left button runs the save-and-clear path and the right one only closes the dialog.
        confirmDialog = new CommonDialog(EnvSetActivity.this, false);
        confirmDialog.setTextsAndListeners("温馨提示", "这个动作会清除所有app数据以及缓存,并且会存储相应的测试服务环境数据,生效需要退出app.", "确定", "取消",
                new LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        confirmDialog.dismissDialog();
                        //clear data and save
                        clearDataAndSave();
                    }
                }, new RightClickListener() {
                    @Override public void onRightClick() {
                        confirmDialog.dismissDialog();
                    }
                });
        confirmDialog.showTipsDialog();
    }

    /**
     * 清除所有数据并保存当前配置<br/>
     * 再清除之前会先检查配置是否正确<br/>
     * 若错误直接让用户检查是否已经配置正确<br/>
     */
    private void clearDataAndSave() {
        // Only an empty service address is rejected; the comcode is saved as typed, empty or not.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override public void call(Subscriber<? super Boolean> subscriber) {
                Logger2.debug("EnvSetActivity", "cleanData() thread: " + Thread.currentThread().getName());
                String service = mEtService.getText().toString();
                String comcode = mEtComcode.getText().toString();
                if (StringUtils2.isEmpty(service)) {
                    Logger2.error("EnvSetActivity", "service is empty.fail");
                    subscriber.onNext(false);
                } else {
                    EnvSetData data = new EnvSetData();
                    data.setComCode(comcode);
                    data.setService(service);
                    String json = JsonUtil.toJson(data);
                    // The JSON is stored under the same key that clearConfigFiles removes, and it
                    // is written before CacheCleaner.cleanAll runs.
                    CacheStore cacheStore = new CacheStore(EnvSetActivity.this);
                    cacheStore.put("ENV_SERVICE_ADDRESS-ENV_COMCODE", json);
                    CacheCleaner.cleanAll(EnvSetActivity.this);
                    subscriber.onNext(true);
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        // true means the data was saved and cleared, so the app exits for the new
                        // settings to apply; false means an empty address, so a toast is shown and
                        // the screen stays open.
                        if (success) {
                            Logger2.debug("EnvSetActivity", "saveServiceAndComcode() : thread:" + Thread.currentThread().getName());
                            Logger2.debug("EnvSetActivity", "exitApp");
                            AppManager.getInstance().exitApp(getApplicationContext());
                        } else {
                            ToastUtil.show(getApplicationContext(), "配置错误或者保存数据失败");
                        }
                    }
                });

    }

    /**
     * 清除配置的服务器地址和comcode
     */
    @OnClick(R.id.btn_clear_set_quit)
    public void cleanSetQuit() {
        Logger2.debug("EnvSetActivity","cleanSetQuit");
        confirmDialog = new CommonDialog(EnvSetActivity.this, false);
        confirmDialog.setTextsAndListeners("温馨提示", "这个动作会清除配置的服务器地址和comcode数据,生效需要退出app.", "确定", "取消",
                new LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        confirmDialog.dismissDialog();
                        //clear config files
                        clearConfigFiles();
                    }
                }, new RightClickListener() {
                    @Override public void onRightClick() {
                        confirmDialog.dismissDialog();
                    }
                });
        confirmDialog.showTipsDialog();
    }

    /**
     * clean config file(comcode and service)
     */
    private void clearConfigFiles() {
        // remove returns a Short status handled below: -1 shows a failure toast, 0 shows a toast
        // saying there is no config to remove, and 1 exits the app; any other value does nothing.
        Observable.just(new CacheStore(EnvSetActivity.this).remove("ENV_SERVICE_ADDRESS-ENV_COMCODE"))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Short>() {
                    @Override public void call(Short code) {
                        switch (code) {
                            case -1:
                                ToastUtil.show(getApplicationContext(), "删除缓存文件失败,请稍后重试");
                                break;
                            case 0:
                                ToastUtil.show(getApplicationContext(), "没有配置文件,不需要处理");
                                break;
                            case 1:
                                AppManager.getInstance().exitApp(getApplicationContext());
                                break;

                        }
                    }
                });
    }


    /**
     * 弹出警告框<br/>
     * 清除app所有数据，缓存，以及用户信息<br/>
     * 缓存数据暂时只包括 shareprefs 以及相应的数据库文件<br/>
     */
    @OnClick(R.id.btn_clean_quit)
    public void cleanQuit() {
        Logger2.debug("EnvSetActivity","cleanSetQuit");
        // Same dialog pattern as the other two buttons, leading to clearAllAndExit.
        confirmDialog = new CommonDialog(EnvSetActivity.this, false);
        confirmDialog.setTextsAndListeners("温馨提示", "这个动作会清除app在运行中的所有缓存数据,以及用户登录信息,生效需要退出app.", "确定", "取消",
                new LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        confirmDialog.dismissDialog();
                        //clear all and exit
                        clearAllAndExit();
                    }
                }, new RightClickListener() {
                    @Override public void onRightClick() {
                        confirmDialog.dismissDialog();
                    }
                });
        confirmDialog.showTipsDialog();
    }

    /**
     * 清除缓存数据和用户以后数据<br/>
     */
    private void clearAllAndExit() {
        // Unlike clearDataAndSave, nothing is checked or kept. cleanAll and then CacheStore.clear
        // run on an io thread, the emitted value is ignored, and the app exits once both calls
        // return.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                CacheCleaner.cleanAll(getApplicationContext());
                new CacheStore(getApplicationContext()).clear();
                subscriber.onNext(true);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        //退出应用
                        AppManager.getInstance().exitApp(getApplicationContext());
                    }
                });
    }
}

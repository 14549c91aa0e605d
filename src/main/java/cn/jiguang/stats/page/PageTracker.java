/*
 * Measures how long each page stays in front and groups these visits into sessions for reporting.
 * Public start, stop and flush calls run on the caller's thread: they update the current page, the
 * start and stop times and pendingDurations, then queue a task on a single-thread executor.
 * StartPageTask runs startSession, which uses the gap since the last stop to decide whether to
 * open a new session and report the old cached record. PausePageTask, StopPageTask and
 * FlushPageTask run saveRecords, which merges pendingDurations into one JSON record held in
 * cachedRecord and persisted through ReportCache. The two static methods change cachedRecord and
 * the persisted cache under lock.
 */
package cn.jiguang.stats.page;

import android.app.Application;
import android.content.Context;

import cn.jiguang.cache.IdHelper;
import cn.jiguang.connect.ReportCache;
import cn.jiguang.log.JLogger;
import cn.jiguang.stats.store.CacheStore;
import cn.jiguang.storage.SdkConfig;
import cn.jiguang.util.DeviceUtils;
import cn.jiguang.util.StringUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面统计，可统计页面的访问及时长。
 */
public class PageTracker {

	/**
	 * Because there is a single worker, queued tasks run in submission order, so a start's session
	 * check always runs before the save queued by the following stop.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * 当前页面name。
	 */
	private String currentPage = null;
	/**
	 * 生成的sessionId。
	 */
	String sessionId = null;
	/**
	 * 页面停留时长缓存，包括当前页面，在页面切换后添加。
	 */
	ArrayList<PageDuration> pendingDurations = new ArrayList<PageDuration>();
	/**
	 * 超过这个时间则生成新的session，默认30秒。
	 */
	long sessionTimeoutSeconds = 30;
	/**
	 * 开始时间。
	 */
	long startTime = 0;
	/**
	 * 停止时间。
	 */
	long stopTime = 0;
	/**
	 * 是否需要上报。
	 */
	boolean shouldReport = false;
	/**
	 * 是否首次启动。
	 */
	boolean firstLaunch = true;
	/**
	 * 是否首次刷新。
	 */
	boolean firstFlush = true;

	/**
	 * 页面是否进入。
	 */
	private boolean pageActive = false;
	/**
	 * 为false时页面统计调用都不通过检验，默认true。
	 */
	private boolean checksEnabled = true;
	/**
	 * 用于计算时长上报的上次启动时间
	 */
	long previousStartTime = 0;

	private WeakReference<JSONObject> cachedRecordRef = null;
	/**
	 * In-memory copy of the persisted page record. Null means the next loadCachedRecord call reads
	 * it again from ReportCache.
	 */
	JSONObject cachedRecord = null;
	/**
	 * Guards cachedRecord, the replacement of pendingDurations and the cache writes done by
	 * startSession and saveRecords.
	 */
	Object lock = new Object();

	private static PageTracker instance = null;

	private PageTracker() {
	}

	/**
	 * Creates the shared tracker lazily, so every page call works on the same times, durations and
	 * cached record.
	 */
	public static PageTracker getInstance() {
		if (null == instance) {
			synchronized (PageTracker.class) {
				if (null == instance) {
					instance = new PageTracker();
				}
			}
		}
		return instance;
	}

	/**
	 * 生成新session的开始记录。
	 *
	 * @param context  上下文
	 * @param launched session的启动时间
	 * @return session的开始记录，未允许上报或出错时为null
	 */
	private JSONObject buildSessionJson(Context context, long launched) {
		// Stores the tracker's startTime under the key that saveRecords reads back as the session
		// start when it computes the reported period.
		CacheStore.getInstance().put(context, stringTable[15], startTime);
		StringBuilder builder = new StringBuilder();
		String gpu = DeviceUtils.getGpuInfo(context);
		if (!StringUtils.isEmpty(gpu)) {
			builder.append(gpu);
		}
		String hardwareInfo = DeviceUtils.getHardwareInfo(context);
		if (!StringUtils.isEmpty(hardwareInfo)) {
			builder.append(hardwareInfo);
		}
		// The id input is the GPU info, then the hardware info, then the launch millis, with empty
		// parts skipped. If both info strings are empty, only the timestamp is digested.
		sessionId = builder.append(launched).toString();
		sessionId = DeviceUtils.digest(sessionId);
		// Persisted so that a later start inside the timeout can reuse the id (see the else branch
		// in startSession).
		CacheStore.getInstance().put(context, stringTable[13], sessionId);

		JSONObject records = new JSONObject();
		try {
			// This check runs after the id has been generated and stored, so the session id
			// changes even when the method returns null.
			if(!SdkConfig.isReportEnabled()){
				JLogger.info(stringTable[0], stringTable[16]);
				return null;
			}
			putSplitIdentifiers(records);
			records.put(stringTable[7], SdkConfig.getSequenceId());
			records.put(stringTable[13], sessionId);
			records.put(stringTable[10], stringTable[14]);
			return records;
		} catch (JSONException e) {
			// ignore
		}
		return null;
	}

	/**
	 * 页面启动后判断是否开启新的session，需要时上报之前缓存的session。
	 *
	 * @param tracker 页面统计实例
	 * @param context 上下文
	 */
	static void startSession(PageTracker tracker, Context context) {
		// When reporting is off, nothing is updated, not even sessionId.
		if (!SdkConfig.isReportEnabled()) {
			JLogger.info(stringTable[0], stringTable[12]);
			return;
		}
		// The first start in this process compares against the stop time persisted by saveRecords.
		// Later starts compare against the in-memory stopTime.
		if (tracker.firstLaunch) {
			// 应用启动时
			tracker.firstLaunch = false;
			JLogger.debug(stringTable[0], stringTable[8]);
			// 上次停顿时刻
			long lastTime = CacheStore.getInstance().get(context, stringTable[6], -1L);
			// 这次打开与上次结束的时间差，判断是否超过session超时时间
			long diff = tracker.startTime - lastTime;
			// With the 30 s timeout the limit is 30000 ms. A last stop at 10000 and a start at
			// 45000 give 35000, which opens a new session. A missing value (-1) always opens one.
			tracker.shouldReport = (lastTime == -1) || (diff > (tracker.sessionTimeoutSeconds * 1000));

		} else {
			// 这次打开与上次关闭页面的时间差
			long diff = tracker.startTime - tracker.stopTime;
			// The gap must be strictly greater than the limit: a gap of exactly 30000 ms keeps the
			// current session.
			tracker.shouldReport = (diff > (tracker.sessionTimeoutSeconds * 1000));
		}

		if (tracker.shouldReport) {// 开启新的session
			JLogger.debug(stringTable[0], stringTable[11]);
			JSONArray array = new JSONArray();

			// 获得有效的session
			JSONObject sessionData = tracker.buildSessionJson(context, tracker.startTime);
			if (sessionData != null) {
				array.put(sessionData);
			}
			// 将之前的session添加进去
			JSONObject data;
			// The previous session's record is retagged and sent with the new session record. The
			// persisted copy, cachedRecord and pendingDurations are then cleared, so those
			// durations are reported once and never merged into the new session.
			synchronized (tracker.lock) {

				data = tracker.loadCachedRecord(context);
				if (data != null && data.length() > 0) {
					try {
						data.put(stringTable[10], stringTable[9]);
						data.put(stringTable[7], SdkConfig.getSequenceId());
					} catch (Exception e) {
						//ignore.
					}
					ReportCache.writeCache(context, stringTable[5], null);
					tracker.cachedRecord = null;
					tracker.pendingDurations = new ArrayList<PageDuration>();
				}
			}
			if (data != null && data.length() > 0) {
				array.put(data);
			}
			ReportCache.reportArray(context, array);
		} else {
			// The session continues, so the id is taken back from the cache. The result is null if
			// no id was ever stored.
			tracker.sessionId = CacheStore.getInstance().get(context, stringTable[13], null);
		}
	}

	/**
	 * 放入拆分的Id
	 *
	 * @param attrs 放值的JSONObject
	 * @throws JSONException
	 */
	private static void putSplitIdentifiers(JSONObject attrs)
			throws JSONException {
		String id = IdHelper.getCombinedId();
		String[] ids = id.split("");

		attrs.put(stringTable[20], ids[0]);
		attrs.put(stringTable[21], ids[1]);
	}

	/**
	 * 将页面访问时长写入缓存。
	 *
	 * @param tracker 页面统计实例
	 * @param context 上下文
	 */
	static void saveRecords(PageTracker tracker, Context context) {
		// Without a context nothing can be persisted, and pendingDurations is kept for a later
		// save.
		if (context == null) {
			return;
		}
		synchronized (tracker.lock) {
			// Of these two keys, startSession reads stringTable[6] to measure the gap on first
			// launch.
			CacheStore.getInstance().put(context, stringTable[6], tracker.stopTime);
			CacheStore.getInstance().put(context, stringTable[28], tracker.stopTime);
			// Only on the first save in this process, and only when this run continued an old
			// session: the cached page entries are put ahead of this run's pendingDurations. Each
			// cached entry is an object whose first key is the page name and whose value is the
			// duration.
			if (tracker.firstFlush) {
				//如果是首次刷新，检查是否有数据是有上次页面没有写入策略未上传的数据。
				tracker.firstFlush = false;
				if (!tracker.shouldReport) {
					if (tracker.loadCachedRecord(context) != null) {
						JSONArray rec = tracker.loadCachedRecord(context).optJSONArray(stringTable[26]);
						if (rec != null) {
							ArrayList<PageDuration> savedPages = new ArrayList<PageDuration>();
							for (int i = 0; i < rec.length(); i++) {
								try {
									JSONObject o = rec.optJSONObject(i);
									if (o != null) {
										Iterator<String> iterator = o.keys();
										if (iterator.hasNext()) {
											String firstKey = iterator.next();
											long time = o.getLong(firstKey);
											PageDuration pageDuration = new PageDuration(firstKey, time);
											savedPages.add(pageDuration);
										}
									}
								} catch (Exception e) {
									JLogger.verbose(stringTable[0], e.getMessage());
								}
							}
							savedPages.addAll(tracker.pendingDurations);
							tracker.pendingDurations = new ArrayList<PageDuration>();
							tracker.pendingDurations.addAll(savedPages);
						}
					}
				}
			}
			// Other fields of the cached record are kept. The page array is rebuilt from
			// pendingDurations as a whole, and pendingDurations is not cleared, so each save
			// rewrites the full list.
			JSONObject data = tracker.loadCachedRecord(context);
			if (data == null) {
				data = new JSONObject();
			}

			JSONArray array = new JSONArray();
			// 记录页面访问
			for (int i = 0; i < tracker.pendingDurations.size(); i++) {
				PageDuration temp = tracker.pendingDurations.get(i);
				JSONObject pageData = new JSONObject();
				try {
					pageData.put(temp.name, temp.duration);
					array.put(pageData);
				} catch (JSONException e) {
					// ignore
				}
			}
			// An empty list leaves any page array already in data unchanged.
			if (array.length() > 0) {
				try {
					data.put(stringTable[26], array);
				} catch (JSONException e) {
					// ignore
				}
			}

			if (data.length() > 0) {
				try {
					long lastDate = CacheStore.getInstance().get(context, stringTable[15], 0L);
					long perid;
					// With no stored session start, the period is stopTime minus
					// previousStartTime: 5000 ms gives 5 s, and 0 or less gives 10 s. A stored
					// start of 20000 with a stop at 95000 gives 75 s. Division truncates.
					if (lastDate == 0) {
						perid = tracker.stopTime - tracker.previousStartTime;
						// 时长无效时采用10秒
						if (perid <= 0) {
							perid = 10;
						} else {
							perid = perid / 1000;
						}
						CacheStore.getInstance().put(context, stringTable[15], tracker.previousStartTime);
					} else {
						perid = tracker.stopTime - lastDate;
						perid = perid / 1000;
					}
					data.put(stringTable[25], perid);
					data.put(stringTable[7], SdkConfig.getSequenceId());
					data.put(stringTable[13], tracker.sessionId);
					putSplitIdentifiers(data);
				} catch (Exception ex) {
					//ignore.
				}
				// data is always non-null here, so the size check below always runs.
				tracker.cachedRecord = data;
				if (tracker.cachedRecord != null) {
					try {
						byte[] dataByte = tracker.cachedRecord.toString().getBytes(stringTable[27]);
						// The size is measured in the encoding named by stringTable[27] and passed
						// to ReportCache.trimCache before the write.
						ReportCache.trimCache(context, dataByte.length);
					} catch (UnsupportedEncodingException e) {
						//ignore
					} catch (Exception ex) {
						JLogger.verbose(stringTable[0], ex.getMessage());
					}
				}

				// Same key that loadCachedRecord reads and startSession clears.
				ReportCache.writeCache(context, stringTable[5], data);
			}
		}
	}

	/**
	 * 检查页面统计中的context参数是否有效。
	 *
	 * @param context
	 * @param invoker 调用的函数名
	 * @return
	 */
	private boolean isValidContext(Context context, String invoker) {
		// Page calls need an individual page context, because startPage records the context's
		// class name as the page name.
		if (!checksEnabled) {
			JLogger.error(stringTable[0], stringTable[18]);
			return false;
		} else {
			if (context == null) {
				JLogger.error(stringTable[0], stringTable[17]);
				return false;
			}
			if (context instanceof Application) {
				JLogger.warn(stringTable[0], stringTable[19] + invoker);
				return false;
			}
		}
		return true;
	}

	/**
	 * 缓存的session记录。
	 *
	 * @param context
	 * @return
	 */
	final JSONObject loadCachedRecord(Context context) {
		// Reads the cache only when nothing is held in memory. If readCache yields null, each call
		// reads again.
		if (cachedRecord == null) {
			cachedRecord = ReportCache.readCache(context, stringTable[5]);
		}
		return cachedRecord;
	}

	/**
	 * 开始统计context对应的页面。
	 *
	 * @param context
	 */
	public final void startPage(Context context) {
		if (!isValidContext(context, stringTable[1])) {
			return;
		}
		started = true;
		try {
			pageActive = false;
		} catch (ClassCastException e) {
			//ignore
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		boolean alreadyActive = pageActive;
		if (alreadyActive) {
			// 进行页面统计时，一般不会多次startPage
			// 页面已经开始了
			JLogger.warn(stringTable[0], stringTable[2]);
			return;
		}
		pageActive = true;
		// The class name set here is what stopPage must match before it records a duration.
		startTime = System.currentTimeMillis();
		currentPage = context.getClass().getName();
		try {
			// If the executor refuses the task, the exception is swallowed and no session check
			// runs for this start.
			executor.execute(new StartPageTask(this, context));
		} catch (Exception e) {
			//ignore
		}

	}

	/**
	 * 开启一个命名的页面，此页面可以不是一个Activity或Fragment。每次调用startNamedPage前一定要调用{@link #stopNamedPage}。
	 *
	 * @param context
	 * @param pageName 要开启的页面名称
	 */
	public final void startNamedPage(Context context, String pageName) {
		// There is no context check here. Named and context pages share pageActive, so either kind
		// blocks a second start until it is stopped.
		if (pageActive) {
			JLogger.warn(stringTable[0], stringTable[29]);
			return;
		}
		pageActive = true;
		currentPage = pageName;
		startTime = System.currentTimeMillis();
		try {
			executor.execute(new StartNamedPageTask(this, context));
		} catch (Exception e) {
			//ignore
		}
	}

	/**
	 * 结束统计context对应的页面。
	 *
	 * @param context
	 */
	public final void stopPage(Context context) {
		if (!isValidContext(context, stringTable[22])) {
			return;
		}
		stopped = true;
		try {
			pageActive = true;
		} catch (ClassCastException e) {
			//ignore
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		boolean alreadyActive = pageActive;
		if (!alreadyActive) {
			// 页面还没有start
			JLogger.warn(stringTable[0], stringTable[23]);
			return;
		}

		pageActive = false;

		// Duration is in whole seconds: a start at 1000 and a stop at 4900 give 3. If the class
		// names differ, nothing is recorded, yet pageActive is already false.
		if ((currentPage != null) && currentPage.equals(context.getClass().getName())) {
			// 当前页面成功存在
			stopTime = System.currentTimeMillis();
			long duration = (stopTime - startTime) / 1000;
			// 缓存起来等待上报
			PageDuration temp = new PageDuration(currentPage, duration);
			pendingDurations.add(temp);
			// Only stopPage sets previousStartTime. saveRecords falls back to it when no session
			// start is stored.
			previousStartTime = startTime;
			try {
				executor.execute(new PausePageTask(this, context));
			} catch (Exception e) {
			}
		} else {
			JLogger.error(stringTable[0], stringTable[24]);
		}
	}

	/**
	 * 停止一个命名的页面。注意每次使用 startNamedPage() 后一定要调用 stopNamedPage(), 不允许先连续调用多次 start 才调用 stop.
	 * 要结束的页面参数必须和 startNamedPage() 中一样。
	 *
	 * @param context
	 * @param pageName 要结束的页面名称
	 */
	public final void stopNamedPage(Context context, String pageName) {
		String message;
		boolean alreadyActive = pageActive;
		if (!alreadyActive) {
			// 页面还没有start
			message = stringTable[4];
		} else {
			pageActive = false;
			// pageActive is cleared even when the names differ, so a later stop with the right
			// name only logs a warning.
			if ((currentPage != null) && currentPage.equals(pageName)) {
				stopTime = System.currentTimeMillis();
				long duration = (stopTime - startTime) / 1000;
				PageDuration temp = new PageDuration(currentPage, duration);
				pendingDurations.add(temp);
				try {
					executor.execute(new StopPageTask(this, context));
				} catch (Exception e) {
				}
				return;
			} else {
				// 当前页面为null或者已经被结束
				message = stringTable[3];
			}
		}
		JLogger.warn(stringTable[0], message);
	}

	/**
	 * 立刻将页面访问时长写入缓存。
	 *
	 * @param context
	 */
	public final void flushRecords(Context context) {
		try {
			// The page stays active and startTime is unchanged, so a later stop appends a second
			// entry measured from the same start.
			if ((currentPage != null) && pageActive) {
				stopTime = System.currentTimeMillis();
				long duration = (stopTime - startTime) / 1000;
				PageDuration temp = new PageDuration(currentPage, duration);
				pendingDurations.add(temp);
				executor.execute(new FlushPageTask(this, context));
			}
		} catch (Exception e) {
			// ignore
		}
	}

	// 解码字符串表
	static {
		// Fills stringTable, the source of every cache key, JSON key and log text in this class.
		// It runs once at class initialization, before any method can read the table.
		String[] slots = new String[30];
		int state = -1;
		String encoded = "";
		int index = 0;
		decode:
		while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int pending = length <= 1 ? 1 : 0;
			while (true) {
				if (pending != 0) {
					int counter = pos;
					while (true) {
						char ch = chars[pos];
						int key = 115;
						switch (counter % 5) {
							case 0:
								key = 110;
								break;
							case 1:
								key = 18;
								break;
							case 2:
								key = 99;
								break;
							case 3:
								break;
							default:
								key = 2;
								break;
						}
						chars[pos] = (char) (ch ^ key);
						counter++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = counter;
					pending = 0;
					continue;
				}
				if (length <= pos) {
					slots[index] = new String(chars).intern();
					if (state == 28) {
						break decode;
					}
					encoded = "";
					state++;
					index = state + 1;
					continue decode;
				}
				pending = 1;
			}
		}
		stringTable = slots;
	}

	static final String stringTable[];

	/**
	 * Set to true by startPage and stopPage after context validation, and never reset in this
	 * class.
	 */
	public static boolean started = false;
	public static boolean stopped = false;
}

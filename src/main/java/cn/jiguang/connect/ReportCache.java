/*
 * Keeps pending report entries as one JSON object that is mirrored in the shared static field
 * cachedData and in an app-private file. Uploads merge new entries after the cached ones, cut them
 * into size-bounded batches and send each batch through ReportSender. The cache is then rewritten
 * after each batch according to the returned code. The public report methods check their input on
 * the caller's thread and queue a ReportArrayTask on a single-thread executor, while
 * reportArrayWithCallback sends directly without touching the cache. Keys, file names and log
 * texts are read from stringTable, which the static initializer fills before anything else runs;
 * file writes are serialized on lock. Helper methods also build session-based tokens and resolve
 * the upload URL.
 */
package cn.jiguang.connect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.jiguang.api.SdkType;
import cn.jiguang.core.CoreConfig;
import cn.jiguang.storage.SdkConfig;
import cn.jiguang.log.Logger;
import cn.jiguang.util.DeviceUtils;
import cn.jiguang.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ReportCache 上报缓存管理类
 * 管理上报数据的本地缓存读写、清除，以及分批上报
 */
public class ReportCache {
    /**
     * A single worker thread, so queued report tasks run one at a time in the order they were
     * submitted.
     */
    private static ExecutorService executor;
    /**
     * Monitor held only inside writeCache, so concurrent file writes are serialized; reads and
     * assignments to cachedData are not guarded by it.
     */
    private static Object lock;
    static final String logTag;
    static final String[] stringTable;
    /**
     * In-memory copy of the cached report object; null means not yet loaded or cleared, and
     * uploadCachedData reloads it from the file when it is null.
     */
    public static JSONObject cachedData;

    /**
     * Starts empty and is filled lazily by getServerUrl from SdkConfig or explicitly through
     * setServerUrl, which normalizes it.
     */
    private static String serverUrl;
    private static String cacheKey;
    private static String pathSuffix;
    private static final String cacheFileName;

    static {
        // The order of these steps matters: the table must be allocated before init fills it, and
        // init must finish before cacheFileName reads entry 19.
        logTag = "";
        serverUrl = "";
        stringTable = new String[65];
        init("");
        cacheKey = decode("");
        pathSuffix = decode("");
        cacheFileName = new StringBuilder(stringTable[19]).append(cacheKey).toString();
        executor = Executors.newSingleThreadExecutor();
        lock = new Object();
    }

    /**
     * Steps through a state machine: each pass decodes the current literal and stores it in the
     * slot after the one for the current key (the default branch handles the starting key -1 and
     * fills slot 0), then loads the next literal and advances. After the case for 63 stores slot
     * 64 it returns, so slots 0 to 64 are filled in order, matching the array length of 65.
     */
    private static void init(String str) {
        int key = -1;
        while (true) {
            str = decode(str);
            switch (key) {
                default:
                    stringTable[0] = str;
                    str = "";
                    key = 0;
                    break;
                case 0:
                    stringTable[1] = str;
                    str = "";
                    key = 1;
                    break;
                case 1:
                    stringTable[2] = str;
                    str = "";
                    key = 2;
                    break;
                case 2:
                    stringTable[3] = str;
                    str = "";
                    key = 3;
                    break;
                case 3:
                    stringTable[4] = str;
                    str = "";
                    key = 4;
                    break;
                case 4:
                    stringTable[5] = str;
                    str = "";
                    key = 5;
                    break;
                case 5:
                    stringTable[6] = str;
                    str = "";
                    key = 6;
                    break;
                case 6:
                    stringTable[7] = str;
                    str = "";
                    key = 7;
                    break;
                case 7:
                    stringTable[8] = str;
                    str = "";
                    key = 8;
                    break;
                case 8:
                    stringTable[9] = str;
                    str = "";
                    key = 9;
                    break;
                case 9:
                    stringTable[10] = str;
                    str = "";
                    key = 10;
                    break;
                case 10:
                    stringTable[11] = str;
                    str = "";
                    key = 11;
                    break;
                case 11:
                    stringTable[12] = str;
                    str = "";
                    key = 12;
                    break;
                case 12:
                    stringTable[13] = str;
                    str = "";
                    key = 13;
                    break;
                case 13:
                    stringTable[14] = str;
                    str = "";
                    key = 14;
                    break;
                case 14:
                    stringTable[15] = str;
                    str = "";
                    key = 15;
                    break;
                case 15:
                    stringTable[16] = str;
                    str = "";
                    key = 16;
                    break;
                case 16:
                    stringTable[17] = str;
                    str = "";
                    key = 17;
                    break;
                case 17:
                    stringTable[18] = str;
                    str = "";
                    key = 18;
                    break;
                case 18:
                    stringTable[19] = str;
                    str = "";
                    key = 19;
                    break;
                case 19:
                    stringTable[20] = str;
                    str = "";
                    key = 20;
                    break;
                case 20:
                    stringTable[21] = str;
                    str = "";
                    key = 21;
                    break;
                case 21:
                    stringTable[22] = str;
                    str = "";
                    key = 22;
                    break;
                case 22:
                    stringTable[23] = str;
                    str = "";
                    key = 23;
                    break;
                case 23:
                    stringTable[24] = str;
                    str = "";
                    key = 24;
                    break;
                case 24:
                    stringTable[25] = str;
                    str = "";
                    key = 25;
                    break;
                case 25:
                    stringTable[26] = str;
                    str = "";
                    key = 26;
                    break;
                case 26:
                    stringTable[27] = str;
                    str = "";
                    key = 27;
                    break;
                case 27:
                    stringTable[28] = str;
                    str = "";
                    key = 28;
                    break;
                case 28:
                    stringTable[29] = str;
                    str = "";
                    key = 29;
                    break;
                case 29:
                    stringTable[30] = str;
                    str = "";
                    key = 30;
                    break;
                case 30:
                    stringTable[31] = str;
                    str = "";
                    key = 31;
                    break;
                case 31:
                    stringTable[32] = str;
                    str = "";
                    key = 32;
                    break;
                case 32:
                    stringTable[33] = str;
                    str = "";
                    key = 33;
                    break;
                case 33:
                    stringTable[34] = str;
                    str = "";
                    key = 34;
                    break;
                case 34:
                    stringTable[35] = str;
                    str = "";
                    key = 35;
                    break;
                case 35:
                    stringTable[36] = str;
                    str = "";
                    key = 36;
                    break;
                case 36:
                    stringTable[37] = str;
                    str = "";
                    key = 37;
                    break;
                case 37:
                    stringTable[38] = str;
                    str = "";
                    key = 38;
                    break;
                case 38:
                    stringTable[39] = str;
                    str = "";
                    key = 39;
                    break;
                case 39:
                    stringTable[40] = str;
                    str = "";
                    key = 40;
                    break;
                case 40:
                    stringTable[41] = str;
                    str = "";
                    key = 41;
                    break;
                case 41:
                    stringTable[42] = str;
                    str = "";
                    key = 42;
                    break;
                case 42:
                    stringTable[43] = str;
                    str = "";
                    key = 43;
                    break;
                case 43:
                    stringTable[44] = str;
                    str = "";
                    key = 44;
                    break;
                case 44:
                    stringTable[45] = str;
                    str = "";
                    key = 45;
                    break;
                case 45:
                    stringTable[46] = str;
                    str = "";
                    key = 46;
                    break;
                case 46:
                    stringTable[47] = str;
                    str = "";
                    key = 47;
                    break;
                case 47:
                    stringTable[48] = str;
                    str = "";
                    key = 48;
                    break;
                case 48:
                    stringTable[49] = str;
                    str = "";
                    key = 49;
                    break;
                case 49:
                    stringTable[50] = str;
                    str = "";
                    key = 50;
                    break;
                case 50:
                    stringTable[51] = str;
                    str = "";
                    key = 51;
                    break;
                case 51:
                    stringTable[52] = str;
                    str = "";
                    key = 52;
                    break;
                case 52:
                    stringTable[53] = str;
                    str = "";
                    key = 53;
                    break;
                case 53:
                    stringTable[54] = str;
                    str = "";
                    key = 54;
                    break;
                case 54:
                    stringTable[55] = str;
                    str = "";
                    key = 55;
                    break;
                case 55:
                    stringTable[56] = str;
                    str = "";
                    key = 56;
                    break;
                case 56:
                    stringTable[57] = str;
                    str = "";
                    key = 57;
                    break;
                case 57:
                    stringTable[58] = str;
                    str = "";
                    key = 58;
                    break;
                case 58:
                    stringTable[59] = str;
                    str = "";
                    key = 59;
                    break;
                case 59:
                    stringTable[60] = str;
                    str = "";
                    key = 60;
                    break;
                case 60:
                    stringTable[61] = str;
                    str = "";
                    key = 61;
                    break;
                case 61:
                    stringTable[62] = str;
                    str = "";
                    key = 62;
                    break;
                case 62:
                    stringTable[63] = str;
                    str = "";
                    key = 63;
                    break;
                case 63:
                    stringTable[64] = str;
                    return;
            }
        }
    }

    /**
     * 按位置循环异或解码字符串；长度不超过1时先解码首字符再判断长度
     */
    private static String decode(String str) {
        // XORs each character in place with one of five fixed values picked by position modulo 5;
        // for a 7-character input, positions 0 to 4 use the five values in order and positions 5
        // and 6 reuse the first two. Because XOR is its own inverse, decoding the output again
        // restores the input. The result is interned, so equal decoded strings share one instance.
        char[] chars = str.toCharArray();
        int len = chars.length;
        int offset = 0;
        // The flag alternates between "transform the character at offset" and "check whether
        // offset has reached the length". It starts in the transform state only for short input.
        int charIndex = len <= 1 ? 1 : 0;
        while (true) {
            if (charIndex != 0) {
                char ch = chars[offset];
                char roundkey;
                switch (offset % 5) {
                    case 0:
                        roundkey = 120;
                        break;
                    case 1:
                        roundkey = 'M';
                        break;
                    case 2:
                        roundkey = '\024';
                        break;
                    case 3:
                        roundkey = 'Y';
                        break;
                    default:
                        roundkey = '$';
                        break;
                }
                chars[offset] = ((char) (ch ^ roundkey));
                offset++;
                charIndex = 0;
                continue;
            }
            if (len <= offset) {
                return new String(chars).intern();
            }
            charIndex = 1;
        }
    }

    /**
     * 上报前准备和构建
     *
     * @return 生成的token，失败返回null
     */
    public static String buildSessionKey() {
        // A session id of 0 is treated as having no session, and null is returned.
        long sessionId = SdkConfig.getSessionId();
        if (sessionId == 0) {
            Logger.debug(logTag, stringTable[40]);
            return null;
        }
        // The long is concatenated as decimal text. For session 123 the key becomes "123" followed
        // by the hash of "123" joined with the hash of the secret.
        String encodedId = sessionId + DeviceUtils.hash(SdkConfig.getSecret());
        String hashedKey = DeviceUtils.hash(encodedId);
        if (StringUtils.isEmpty(hashedKey)) {
            return null;
        }
        return sessionId + "" + hashedKey;
    }

    /**
     * 域名可解析时返回域名地址，否则返回设置的上报地址
     */
    public static String resolveUrl(int sdkType) {
        // Tries a name lookup of the host in entry 19. Any exception, of any type, falls back to
        // the configured server URL; on success the URL is built from entry 18, the host and
        // pathSuffix.
        try {
            InetAddress.getByName(stringTable[19]);
        } catch (Exception e) {
            Logger.debug(logTag, stringTable[17], e);
            return getServerUrl();
        }
        return new StringBuilder(stringTable[18]).append(stringTable[19]).append(pathSuffix).toString();
    }


    /**
     * 设置服务器上报接口url
     */
    public static String setServerUrl(String url) {

        // For empty input "" is returned and the stored serverUrl is left as it was.
        if (StringUtils.isEmpty(url)) {
            Logger.warn(logTag, stringTable[64]);
            return "";
        }
        if (!url.startsWith(stringTable[62]))

            url = new StringBuilder(stringTable[62]).append(url).toString();
        // The prefix and the suffix are each added only when missing, so passing the returned
        // value back in yields the same string.
        serverUrl = url.endsWith(pathSuffix) ? url : url + pathSuffix;
        Logger.verbose(logTag, new StringBuilder(stringTable[63]).append(serverUrl).toString());
        return serverUrl;
    }

    /*
     * 生成token
     *
     * @param params 有效载荷
     * @return token，失败返回null
     */
    public static String buildSignedToken(String params, int sdkType) {
        // The empty check runs on the raw text before compression; the hash then covers the
        // compressed, encoded form.
        if (StringUtils.isEmpty(params)) {
            Logger.debug(logTag, stringTable[37]);
            return null;
        }
        params = gzipCompress(params);
        long sessionId = SdkConfig.getSessionId();
        if (sessionId == 0) {
            Logger.debug(logTag, stringTable[36]);
            return null;
        }

        // The token is the decimal session id followed by the hash of session id, hashed secret
        // and compressed payload, so it changes with the payload, unlike buildSessionKey.
        String hmac = DeviceUtils.hash(sessionId + DeviceUtils.hash(SdkConfig.getSecret()) + params);
        if (StringUtils.isEmpty(hmac)) {
            return null;
        }
        return sessionId + "" + hmac;
    }

    /**
     * 从数组末尾开始拆分：累计超过200k时截止；每组超过40k时另起一组
     *
     * @param src 拆分的jsonarray
     * @return 符合要求的子jsonarray组
     */
    private static ArrayList<JSONArray> splitJsonArray(JSONArray src, int segmentSize) {
        // Walks from the last element to the first, so the newest entries, which uploadCachedData
        // appends at the end, land in the earliest groups. Example with 30 KiB objects: each of
        // the first five fills its own group because adding a second would pass 40 KiB. The
        // seventh object pushes the running total to 210 KiB, so it joins the sixth in a final
        // group of two and every older entry is left out. A first object larger than 40 KiB emits
        // an empty group ahead of it.
        ArrayList<JSONArray> jsonArrays = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        if (src != null && src.length() > 0) {
            int jsonObjectStrLength;
            final int MAX_LENGTH = 200 * 1024;  //200k
            final int MAX_SINGLE_LENGTH = 40 * 1024; //40k
            int totalLength = 0, singleLength = 0;

            for (int i = src.length() - 1; i >= 0; i--) {
                JSONObject jsonObject = src.optJSONObject(i);
                // Non-object elements are skipped and not counted toward either limit.
                if (jsonObject == null) {
                    continue;
                }
                try {
                    jsonObjectStrLength = jsonObject.toString().getBytes(stringTable[32]).length;
                    totalLength += jsonObjectStrLength;
                    // Once the total passes 200 KiB, the current object is still kept but the scan
                    // stops, so the last group may exceed 40 KiB.
                    if (totalLength > MAX_LENGTH) {
                        jsonArray.put(jsonObject);
                        jsonArrays.add(jsonArray);
                        return jsonArrays;
                    }
                    singleLength += jsonObjectStrLength;
                    if (singleLength > MAX_SINGLE_LENGTH) {
                        jsonArrays.add(jsonArray);
                        jsonArray = new JSONArray();
                        // The new group starts with this object's length, because this object is
                        // put into it after the check.
                        singleLength = jsonObjectStrLength;
                    }
                } catch (Exception e) {
                    Logger.error(logTag, e.getMessage());
                    continue;
                }
                jsonArray.put(jsonObject);
            }

            if (jsonArray.length() > 0) {
                jsonArrays.add(jsonArray);
            }
        }

        return jsonArrays;
    }

    /**
     * 从本地设备缓存读取数据
     *
     * @param context 上下文
     * @param key     缓存的文件名
     * @return 读取成功返回获取的内容，否则返回null
     */
    public static JSONObject readCache(Context context, String key) {
        // The key is used directly as the file name; getCacheFileName only supplies a label for
        // log messages.
        if (key == null || key.length() <= 0) {
            Logger.debug(logTag, stringTable[57]);
            return null;
        }
        String message = getCacheFileName(key);
        if (context == null) {
            Logger.debug(logTag, new StringBuilder(stringTable[58]).append(message).toString());
            return null;
        }

        byte[] readData = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = context.openFileInput(key);
            // The buffer is one byte larger than the bytes reported available, and one read call
            // fills it.
            readData = new byte[1 + fileInputStream.available()];
            fileInputStream.read(readData);
        } catch (FileNotFoundException e) {
            Logger.debug(logTag, new StringBuilder(stringTable[47]).append(message)
                    .append(stringTable[56]).append(e.getMessage()).toString());
            // A missing file, an I/O error, a decoding error or a parse error each ends in a log
            // line and null, so callers treat an unreadable cache like an empty one.
            return null;
        } catch (IOException e) {
            Logger.debug(logTag, new StringBuilder(stringTable[53]).append(message)
                    .append(stringTable[54]).append(e.getMessage()).toString());
            return null;
        } finally {
            closeQuietly(fileInputStream);
        }

        try {
            String data = new String(readData, stringTable[32]);
            if (StringUtils.isEmpty(data)) {
                Logger.debug(logTag, message + stringTable[59]);
                return null;
            }
            return new JSONObject(data);
        } catch (UnsupportedEncodingException e) {
            Logger.debug(logTag, new StringBuilder(stringTable[50]).append(message)
                    .append(stringTable[54]).append(e.getMessage()).toString());
            return null;
        } catch (JSONException e) {
            Logger.debug(logTag, new StringBuilder(stringTable[55])
                    .append(message).append(stringTable[52]).append(e.getMessage()).toString());
            return null;
        }
    }


    /**
     * 重置缓存上传数据
     *
     * @param context 上下文
     */
    public static void resetCache(Context context) {

        /** 清空备份缓存 */
        Logger.debug(logTag, stringTable[31]);
        // The file under entry 30 is truncated first; clearCache then empties memory and the main
        // file, and the main file is truncated once more.
        writeCache(context, stringTable[30], null);

        /** 清空现有缓存 */
        clearCache(context);
        writeCache(context, stringTable[1], null);
    }

    /**
     * 是否需要裁剪缓存
     *
     * @param context       上下文
     * @param undoneDataLen 待上传数据
     */
    public static void trimCache(Context context, final int undoneDataLen) {
        // Nothing is trimmed when no cache is loaded in memory.
        if (cachedData == null) {
            return;
        }
        /** 当前缓存数据 */
        JSONObject tmpJsonObject = cachedData;
        /** 依然无法满足待上传数据空间,清空 */
        if (undoneDataLen >= 200 * 1024) {
            clearCache(context);
            return;
        }

        /** 已有缓存数据长度 */
        int currentCacheLen = 0;
        final int cacheOverCount = 200 * 1024;
        try {
            currentCacheLen = tmpJsonObject.toString().getBytes(stringTable[22]).length;
        } catch (UnsupportedEncodingException ignored) {

        }
        /** 要丢弃数据的长度 */
        int discardLen = undoneDataLen + currentCacheLen - cacheOverCount;
        if (discardLen <= 0) {
            /** 没有到缓存上限 */
            return;
        }
        JSONArray jsonArray = tmpJsonObject.optJSONArray(stringTable[0]);

        if (jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        try {
            /** 已经丢弃掉的数据长度 */
            int discardedLen = 0;
            JSONArray completeJsonArray = new JSONArray();
            // Drops entries from the front, the oldest, counting each dropped size before the
            // check. With 4 KiB entries and 10 KiB to discard, the first three are dropped (12
            // KiB) and the rest are kept.
            for (int i = 0; i < jsonArray.length(); ++i) {
                // getJSONObject throws for a non-object element; the exception ends the trim
                // before anything is written.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                if (discardedLen >= discardLen) {
                    completeJsonArray.put(jsonObject);
                }
                discardedLen += jsonObject.toString().getBytes(stringTable[22]).length;
            }
            if (completeJsonArray.length() > 0) {
                // tmpJsonObject is the same object as cachedData, so this put changes the
                // in-memory cache directly.
                tmpJsonObject.put(stringTable[0], completeJsonArray);
            } else {
                // If every entry was dropped, memory is set to null and writeCache writes an empty
                // file.
                tmpJsonObject = null;
            }
            cachedData = tmpJsonObject;
            writeCache(context, stringTable[1], tmpJsonObject);
        } catch (JSONException | UnsupportedEncodingException ignored) {
        }
    }

    /**
     * 产生上报对象
     *
     * @param context 上下文
     * @param reportArray   JSONArray 格式信息，即使是1个，也应该是jsonArray
     */
    public static void reportArray(Context context, JSONArray reportArray) {
        // Returns at once; sending happens later on the executor thread, with an empty source tag.
        reportArrayAsync(context, reportArray, "");
    }

    /**
     * Runs on the caller's thread and never reads or writes the cache, so a failed batch is not
     * kept for retry. When callback is non-null it is called exactly once on every path: with 0
     * only when send returns 200, otherwise with -1.
     */
    public static void reportArrayWithCallback(Context context, JSONArray jsonArray, ReportCallback callback) {
        Logger.verbose(logTag, stringTable[33]);
        int errorCode = -1;
        JSONObject payload = new JSONObject();

        if (context == null || jsonArray == null || jsonArray.length() <= 0) {
            Logger.warn(logTag, new StringBuilder(stringTable[34]).append(context).append(stringTable[35]).append(jsonArray).toString());
        } else {  //上报
            try {
                Logger.debug(logTag, new StringBuilder(stringTable[25]).append(jsonArray.toString().getBytes(stringTable[22]).length).toString());
            } catch (UnsupportedEncodingException ignored) { }

            try {
                payload.put(stringTable[0], jsonArray);
            } catch (JSONException e) {
                Logger.debug(logTag, new StringBuilder(stringTable[27]).append(e).toString());
                if (callback != null) {
                    callback.onResult(-1);
                }
                return;
            }

            try {
                // payload 中填充一些数据
                if (!fillReportFields(payload, context)) {
                    if (callback != null) {
                        callback.onResult(-1);
                    }
                    return;
                }
            } catch (Exception e) {
                Logger.debug(logTag, new StringBuilder(stringTable[29]).append(e).toString());
                if (callback != null) {
                    callback.onResult(-1);
                }
                return;
            }
            try {
                // Indented output is tried first; if it throws, the compact form is logged
                // instead.
                Logger.dump(logTag, new StringBuilder(stringTable[20]).append(payload.toString(1)).toString());
            } catch (JSONException e) {
                Logger.dump(logTag, new StringBuilder(stringTable[20]).append(payload.toString()).toString());
            }
            int result = ReportSender.send(context, payload, true);
            if (result == 200) {
                errorCode = 0;
            }
        }
        if (callback != null) {
            callback.onResult(errorCode);
        }
    }

    /**
     * 异步线程提交上报
     *
     * @param context
     * @param jsonArray
     * @param pPeriod
     */
    public static void reportArrayAsync(Context context, JSONArray jsonArray, String pPeriod) {
        // Validation runs before queuing, so a null context or an empty array never reaches the
        // worker thread.
        if (context == null) {
            Logger.debug(logTag, stringTable[39]);
            return;
        }
        if (jsonArray == null || jsonArray.length() <= 0) {
            Logger.debug(logTag, stringTable[38]);
            return;
        }
        // The task keeps the context and array, so the array should not be changed after this
        // call.
        executor.execute(new ReportArrayTask(context, jsonArray, pPeriod));
    }

    /**
     * 产生上报对象
     *
     * @param context    上下文
     * @param jsonObject 待上报的jsonobject
     */
    public static void reportObject(Context context, JSONObject jsonObject) {
        // A single object is wrapped in a one-element array so that it follows the batch path.
        reportArrayAsync(context, new JSONArray().put(jsonObject), "");
    }

    public static void reportObjectAsync(Context context, JSONObject jsonObject, String pPeriod) {
        reportArrayAsync(context, new JSONArray().put(jsonObject), pPeriod);
    }

    /**
     * 向本地设备缓存数据
     *
     * @param context       上下文
     * @param tmpJsonObject 上报的数据对象
     * @param jsonArrays    剩余数组
     */
    private static void saveRemaining(Context context, JSONObject tmpJsonObject, ArrayList<JSONArray> jsonArrays) {
        // Flattens the groups, in the splitter's newest-first order, into one array under the
        // entry key and makes that the new memory and file content. Any fields that
        // fillReportFields added to tmpJsonObject are stored as well.
        JSONArray tmpArray = new JSONArray();
        if (jsonArrays.size() <= 0) {    //清除缓存
            // With no groups left, clearCache runs first, but the object with an empty entry array
            // is still written afterwards.
            clearCache(context);
        } else { //拼接字符串数组
            for (int i = 0; i < jsonArrays.size(); ++i) {
                JSONArray jsonArray = jsonArrays.get(i);
                for (int j = 0; j < jsonArray.length(); ++j) {
                    if (jsonArray.optJSONObject(j) != null) {
                        tmpArray.put(jsonArray.optJSONObject(j));
                    }
                }
            }
        }
        try {
            tmpJsonObject.put(stringTable[0], tmpArray);
        } catch (JSONException ignored) {
        }
        cachedData = tmpJsonObject;
        writeCache(context, stringTable[1], tmpJsonObject);
    }

    /**
     * 清除内存和本地缓存
     *
     * @param context       上下文
     * @param tmpJsonObject 未上传对象
     * @param jsonArray     当前已经上传的列表
     * @param jsonArrays    未上传列表
     */
    static void removeAndSave(Context context, JSONObject tmpJsonObject, JSONArray jsonArray, ArrayList<JSONArray> jsonArrays) {
        // Called once a batch is finished. If only one group is left, that group is the batch, so
        // the whole cache is cleared.
        if (jsonArrays.size() == 1) {
            clearCache(context);
        } else {
            if (jsonArray == null) {
                return;
            }
            if (jsonArrays.size() > 1) {
                // Mutates the caller's list, so later saveRemaining calls in the same upload store
                // only the groups that have not finished.
                jsonArrays.remove(jsonArray);
                JSONArray tmpArray = new JSONArray();
                for (int i = 0; i < jsonArrays.size(); ++i) {
                    JSONArray array = jsonArrays.get(i);
                    for (int j = 0; j < array.length(); ++j) {
                        if (array.optJSONObject(j) != null) {
                            tmpArray.put(array.optJSONObject(j));
                        }
                    }
                }
                try {
                    tmpJsonObject.put(stringTable[0], tmpArray);
                } catch (JSONException ignored) {
                }
                cachedData = tmpJsonObject;
                writeCache(context, stringTable[1], tmpJsonObject);
            }
        }
    }

    /**
     * 关闭流
     *
     * @param closeable 开起的流
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is a no-op; a failed close is ignored, so the method never throws an
        // IOException.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * 缓存数据到本地设备
     *
     * @param context    上下文
     * @param key        缓存的文件名
     * @param jsonObject 待缓存的数据内容
     * @return true-缓存成功，false-缓存失败
     */
    public static boolean writeCache(Context context, String key, JSONObject jsonObject) {
        // A null jsonObject writes empty content, which truncates the file because mode 0
        // (MODE_PRIVATE) replaces the existing content.
        if (StringUtils.isEmpty(key)) {
            Logger.debug(logTag, stringTable[45]);
            return false;
        }
        String message = getCacheFileName(key);
        if (context == null) {
            Logger.debug(logTag, new StringBuilder(stringTable[48]).append(message).toString());
            return false;
        }

        FileOutputStream fileOutputStream = null;
        String data = "";
        synchronized (lock) {
            if (jsonObject != null) {
                data = jsonObject.toString();
                // Only the main cache key gets its full content logged at verbose level.
                if (key.equals(stringTable[1])) {
                    try {
                        Logger.verbose(logTag, new StringBuilder(stringTable[43]).append(jsonObject.toString(1)).toString());
                    } catch (Exception e) {
                        Logger.debug(logTag, stringTable[44], e);
                    }
                }
            }

            try {
                fileOutputStream = context.openFileOutput(key, 0);
                fileOutputStream.write(data.getBytes(stringTable[32]));
                // Returns from inside the try; the finally block still closes the stream before
                // the method returns.
                return true;
            } catch (FileNotFoundException e) {
                Logger.debug(logTag, new StringBuilder(stringTable[47]).append(message)
                        .append(stringTable[49]).append(e.getMessage()).toString());
                return false;
            } catch (java.io.UnsupportedEncodingException e2) {
                Logger.debug(logTag, new StringBuilder(stringTable[50]).append(message)
                        .append(stringTable[42]).append(e2.getMessage()).toString());
                return false;
            } catch (IOException e3) {
                Logger.debug(logTag, new StringBuilder(stringTable[41]).append(message)
                        .append(stringTable[42]).append(e3.getMessage()).toString());
                return false;
            } catch (NullPointerException e4) {
                Logger.debug(logTag, new StringBuilder(stringTable[51]).append(message)
                        .append(stringTable[46]).append(e4.getMessage()).toString());
                return false;
            } finally {
                closeQuietly(fileOutputStream);
            }

        }

    }

    /**
     * 填充上报数据
     *
     * @param jsonObject 原始上报对象
     * @param context    上下文
     * @return 必需字段缺失时返回false
     */
    private static boolean fillReportFields(JSONObject jsonObject, Context context) throws JSONException {

        // This field is set before the checks, so a false return still leaves it and any fields
        // added before the failure in the object.
        jsonObject.put(stringTable[13], "");

        // A missing session or device id is fatal and gives false; a missing app key or tag is
        // only logged.
        long sessionId = SdkConfig.getSessionId();
        if (sessionId == 0) {
            Logger.error(logTag, stringTable[12]);
            return false;
        }
        jsonObject.put(stringTable[9], sessionId);
        String deviceId = DeviceUtils.getDeviceId(context);
        if (StringUtils.isEmpty(deviceId)) {
            Logger.error(logTag, stringTable[10]);
            return false;
        }
        jsonObject.put(stringTable[8], deviceId);

        // Lets ServiceDispatcher add its own fields before the fixed pair and the optional ones
        // are put.
        ServiceDispatcher.getInstance().appendInfo(jsonObject);
        jsonObject.put(stringTable[15], stringTable[11]);

        String appkey = SdkConfig.getAppKey();
        if (!StringUtils.isEmpty(appkey)) {
            jsonObject.put(stringTable[6], appkey);
        } else {
            Logger.notice(logTag, stringTable[16]);
        }

        if (!StringUtils.isEmpty(CoreConfig.tag)) {
            jsonObject.put(stringTable[14], CoreConfig.tag);
        } else {
            Logger.notice(logTag, stringTable[7]);
        }

        return true;
    }

    /**
     * 获取上报服务器地址
     *
     * @return 未设置时先从配置中读取并设置上报地址
     */
    private static String getServerUrl() {
        // If the configuration is also empty, setServerUrl leaves the field empty, so the lookup
        // is repeated on the next call.
        if (StringUtils.isEmpty(serverUrl)) {
            setServerUrl(SdkConfig.getReportUrl());
        }
        return serverUrl;
    }

    /**
     * 清除本地缓存数据
     *
     */
    private static void clearCache(Context context) {
        // Memory is cleared first; the file is deleted only when truncating it fails, and with a
        // null context the failure ends in the catch.
        cachedData = null;
        if (writeCache(context, stringTable[1], null)) {
            return;
        }
        try {
            if (context.deleteFile(getCacheFileName(stringTable[1]))) {
                Logger.error(logTag, new StringBuilder(stringTable[4]).append(getCacheFileName(stringTable[1])).toString());
            }
        } catch (IllegalArgumentException e) {
            Logger.error(logTag, new StringBuilder(stringTable[5]).append(e.getMessage()).toString());
        } catch (Exception e2) {
            Logger.error(logTag, new StringBuilder(stringTable[5]).append(e2.getMessage()).toString());
        }
    }

    /**
     * 合并缓存与新数据；无网络时只写入缓存，否则分批上报并按结果更新缓存
     *
     * @param context   上下文
     * @param jsonArray 新的上报数据
     * @param pPeriod   上报来源
     */
    static void uploadCachedData(Context context, JSONArray jsonArray, String pPeriod) {
        String key = stringTable[1];
        // Loads lazily from the file; after a clear, cachedData stays null until this reload.
        if (cachedData == null) {
            cachedData = readCache(context, key);
        }
        JSONObject tmpJsonObject = cachedData;
        if (tmpJsonObject == null) {
            tmpJsonObject = new JSONObject();
        }
        // optJSONArray returns the array held inside the object, so appending below also grows
        // cachedData when it is non-null.
        JSONArray cachedArray = tmpJsonObject.optJSONArray(stringTable[0]);
        if (cachedArray == null) {
            cachedArray = new JSONArray();
        }
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // New entries go after the cached ones, so the splitter's back-to-front walk
                    // sees them first.
                    cachedArray.put(jsonArray.get(i));
                }
            }
            // When offline, the merged object is written to the file and nothing is sent;
            // cachedData is not reassigned here.
            if (!DeviceUtils.isNetworkConnected(context)) {
                tmpJsonObject.put(stringTable[0], cachedArray);
                writeCache(context, stringTable[1], tmpJsonObject);
                return;
            }
        } catch (JSONException ignored) {
        }
        if (cachedArray.length() > 0) {
            ArrayList<JSONArray> jsonArrays = splitJsonArray(cachedArray, 40960);
            // A separate copy, so removing finished groups doesn't disturb the index loop over
            // jsonArrays.
            ArrayList<JSONArray> remaining = new ArrayList<>();
            remaining.addAll(jsonArrays);
            try {
                Logger.debug(logTag, new StringBuilder(stringTable[25]).append(cachedArray.toString().getBytes(stringTable[22]).length).toString());
            } catch (UnsupportedEncodingException ignored) {
            }
            Logger.debug(logTag, new StringBuilder(stringTable[26]).append(jsonArrays.size()).append(stringTable[24]).toString());
            boolean stop = false;
            for (int i = 0; i < jsonArrays.size(); i++) {
                JSONArray array = jsonArrays.get(i);
                // Set by a 401 response: all later groups are abandoned.
                if (stop) {
                    return;
                }
                // Empty groups come from the splitter when an oversized first object closes an
                // empty group; they are dropped without sending.
                if (array.length() <= 0) {
                    remaining.remove(array);
                } else {
                    boolean putFailed = false;
                    try {
                        // The batch replaces the entry array, so the object being sent holds only
                        // this group plus the fields filled in below.
                        tmpJsonObject.put(stringTable[0], array);
                    } catch (JSONException e) {
                        Logger.debug(logTag, new StringBuilder(stringTable[27]).append(e).toString());
                        putFailed = true;
                    }
                    if (!putFailed) {
                        try {
                            // Missing session or device id: every unfinished group, this one
                            // included, goes back to the cache and the upload stops.
                            if (!fillReportFields(tmpJsonObject, context)) {
                                saveRemaining(context, tmpJsonObject, remaining);
                                return;
                            }
                        } catch (Exception e) {
                            Logger.debug(logTag, new StringBuilder(stringTable[29]).append(e).toString());
                            saveRemaining(context, tmpJsonObject, remaining);
                            return;
                        }
                        if (tmpJsonObject != null) {
                            try {
                                Logger.dump(logTag, new StringBuilder(stringTable[20]).append(tmpJsonObject.toString(1)).toString());
                            } catch (JSONException e) {
                                Logger.dump(logTag, new StringBuilder(stringTable[20]).append(tmpJsonObject.toString()).toString());
                            }
                        }
                        int code = ReportSender.send(context, tmpJsonObject, true);
                        if (!TextUtils.isEmpty(pPeriod) && pPeriod.equals(SdkType.JANALYTICS.name())) {
                            Logger.info(logTag, new StringBuilder().append(pPeriod).append(stringTable[21])
                                    .append(code == 200 ? stringTable[23] : stringTable[28]).toString());
                        }
                        // A 200 or any code from -5 to -2 marks the batch finished and it is
                        // removed from the cache. A 401 clears everything and stops. Every other
                        // code, including -1, 404, 429 and 500, saves all unfinished groups and
                        // moves on to the next batch.
                        switch (code) {
                            case -5:
                            case -4:
                            case -3:
                            case -2:
                            case 200:
                                break;
                            case -1:
                            case 404:
                            case 429:
                            case 500:
                            default:
                                saveRemaining(context, tmpJsonObject, remaining);
                                continue;
                            case 401:
                                clearCache(context);
                                stop = true;
                                continue;
                        }
                    }
                    // Also reached when putting the batch failed, so such a batch is dropped
                    // without being sent.
                    removeAndSave(context, tmpJsonObject, array, remaining);
                }
            }
        }
    }

    /**
     * 缓存数据
     *
     * @param context           上下文
     * @param tmpCachedPostData 待缓存数据
     */
    static void storeCachedData(Context context, JSONObject tmpCachedPostData) {
        // Replaces both copies; a null argument empties memory and truncates the file.
        cachedData = tmpCachedPostData;
        writeCache(context, stringTable[1], tmpCachedPostData);
    }

    public static boolean matchesServerUrl(String dns) {
        // The lazy lookup writes back the same value; the comparison is exact, and an empty value
        // on either side gives false.
        ReportCache.serverUrl = getServerUrl();
        if (StringUtils.isEmpty(dns) || StringUtils.isEmpty(serverUrl)) {
            return false;
        }
        return dns.equals(serverUrl);
    }

    /**
     * Same lookup and fallback as resolveUrl, but the caller supplies the path and a lookup
     * failure is not logged.
     */
    public static String buildUrl(String defaultPath) {
        try {
            InetAddress.getByName(stringTable[19]);
        } catch (Exception e) {
            return getServerUrl();
        }
        return new StringBuilder(stringTable[18]).append(stringTable[19]).append(defaultPath).toString();
    }

    public static String encodeBase64(String src) {
        String readable = null;
        try {
            // Bytes come from the platform default charset; URL_SAFE swaps '+' and '/' for '-' and
            // '_', and NO_WRAP omits line breaks. A null src throws inside the try, so null is
            // returned.
            String base64 = Base64.encodeToString(src.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            readable = base64;
        } catch (Exception e) {
            Logger.error(stringTable[2], stringTable[3]);
        }
        return readable;
    }

    private static String gzipCompress(String string) {
        String ret;
        try {
            byte[] data = string.getBytes(stringTable[32]);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            OutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(data);
            // The gzip stream must be closed before reading the buffer, because closing writes the
            // remaining compressed data and the trailer.
            gzipOutputStream.close();
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            // The compressed bytes are turned into text by DeviceUtils.encodeBytes; an IOException
            // makes the method return null.
            String base64Str = DeviceUtils.encodeBytes(byteArray);
            ret = base64Str;
        } catch (IOException ex) {
            ex.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * Returns only a label for log messages: one label for the main cache key, another for every
     * other key, and null for an empty key.
     */
    private static String getCacheFileName(String key) {
        if (StringUtils.isEmpty(key)) {
            Logger.debug(logTag, stringTable[45]);
            return null;
        }
        if (key.equals(stringTable[1])) {
            return stringTable[60];
        }
        return stringTable[61];
    }

}

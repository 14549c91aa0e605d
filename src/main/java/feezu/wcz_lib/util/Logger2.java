/*
 * Sends each message both to Logcat, when logEnabled is set, and to FileLogger, whose file output
 * has its own switch. The level methods return early on a null object or a message
 * StringUtils2.isEmpty rejects, derive a tag with tagOf, then write to both sinks; the short names
 * at the end only forward. logMap and logList first join their entries into one line.
 */
package feezu.wcz_lib.util;

import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Logger2 {
    public static boolean logEnabled = true;
    public static boolean fileLogEnabled = true;
    public static boolean traceEnabled = true;//跟踪日志

    public final static void setEnabled(boolean enable){
        logEnabled = fileLogEnabled = enable;
    }

    public final static void debugPrint(String textInfo) {
        if (logEnabled) {
            // Always logs under the tag "debug" and never writes to the file.
            Log.i("debug", textInfo);
        }
    }

    public final static void debugPrint(String format, Object... args) {
        // String.format throws when the format string doesn't match the arguments.
        debugPrint(String.format(format, args));
    }

    public static void logMap(Object object, Map map) {
        if (object == null || map == null || map.size() <= 0)
            return;
        StringBuilder msgInfo = new StringBuilder("请求参数:---------> ");
        Map.Entry el;
        Set<Map.Entry> entryset = map.entrySet();
        for (Iterator it = entryset.iterator(); it.hasNext(); ) {
            el = (Map.Entry) it.next();
            // Each pair is written as key=value plus a comma, so entries a=1 and b=2 give
            // "a=1,b=2," before trimming, in the map's iteration order.
            msgInfo.append(el.getKey() + "=" + el.getValue() + ",");
        }
        // Drops the final comma; the size check above means at least one pair was appended, so the
        // removed character is a comma.
        msgInfo = new StringBuilder(msgInfo.substring(0, msgInfo.length() - 1) + "<----------------");
        String tagName = tagOf(object);
        if (logEnabled)
            Log.i(tagName, msgInfo.toString());
        FileLogger.getInstance().log('i', tagName, msgInfo.toString());
    }

    public static void logList(Object object, List datas) {

        StringBuilder msgInfo = new StringBuilder("list:[ ");
        // Unlike logMap, an empty or null list still logs, as "list:[  ]".
        if (object != null && datas != null && datas.size() > 0) {

            for (Object obj : datas) {
                msgInfo.append(obj.toString() + ",");
            }
        }
        // 7 is the length of "list:[ ", so a longer builder holds at least one item and a trailing
        // comma to replace: items a and b give "list:[ a,b ]".
        if (msgInfo.length() > 7) {
            msgInfo = new StringBuilder(msgInfo.substring(0, msgInfo.length() - 1) + " ]");
        } else {
            msgInfo.append(" ]");
        }
        String tagName = tagOf(object);
        if (logEnabled)
            Log.i(tagName, msgInfo.toString());
        FileLogger.getInstance().log('i', tagName, msgInfo.toString());
    }

    public static void info(Object object, String msgInfo) {
        if (object == null || StringUtils2.isEmpty(msgInfo))
            return;
        String tagName = tagOf(object);
        if (logEnabled)
            Log.i(tagName, msgInfo);
        FileLogger.getInstance().log('i', tagName, msgInfo);
    }

    public static void verbose(Object object, String msgInfo) {
        if (object == null || StringUtils2.isEmpty(msgInfo))
            return;
        String tagName = tagOf(object);
        if (logEnabled)
            Log.v(tagName, msgInfo);
        // Verbose messages reach Logcat at verbose level but go to the file as info.
        FileLogger.getInstance().log('i', tagName, msgInfo);
    }

    public static void error(Object object, String msgInfo) {
        if (object == null || StringUtils2.isEmpty(msgInfo))
            return;
        String tagName = tagOf(object);
        if (logEnabled)
            Log.e(tagName, msgInfo);
        FileLogger.getInstance().log('e', tagName, msgInfo);
    }

    public static void debug(Object object, String msgInfo) {
        if (object == null || StringUtils2.isEmpty(msgInfo))
            return;
        String tagName = tagOf(object);
        if (logEnabled)
            Log.d(tagName, msgInfo);
        FileLogger.getInstance().log('d', tagName, msgInfo);
    }

    public static void warning(Object object, String msgInfo) {
        if (object == null || StringUtils2.isEmpty(msgInfo))
            return;
        String tagName = tagOf(object);
        if (logEnabled)
            Log.w(tagName, msgInfo);
        FileLogger.getInstance().log('w', tagName, msgInfo);
    }

    public static void d(Object object, String msgInfo) { debug(object, msgInfo); }

    public static void w(Object object, String msgInfo) { warning(object, msgInfo); }

    public static void warn(Object object, String msgInfo) { warning(object, msgInfo); }

    public static void log(Object object, String msgInfo) { info(object, msgInfo); }

    public static void log(Object object, Map map) { logMap(object, map); }

    private static String tagOf(Object object) {
        // A String argument is used as the tag itself; any other object gives its class's simple
        // name, so an instance of MainActivity is tagged "MainActivity".
        return object instanceof String ? object.toString() : object.getClass().getSimpleName();
    }

}

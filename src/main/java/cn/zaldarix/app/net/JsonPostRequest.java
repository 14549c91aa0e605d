/*
 * Sends a Volley POST with form parameters and parses the reply into a JSONObject, collecting the
 * session cookie along the way. parseNetworkResponse pulls the route and JSESSIONID parts out of
 * Set-Cookie and keeps them in the static sessionCookie, which MultipartPost also reads. It saves
 * them to preferences under "cookie" when they are first seen or have changed, and adds them to
 * the JSON under "Cookie". deliverResponse then hands the object to the listener. setSendCookie
 * must be called before the request is sent for its Cookie header to reach getHeaders.
 */
package cn.zaldarix.app.net;

import cn.zaldarix.app.MyApplication;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;

import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPostRequest extends Request<JSONObject> {

    private static final Object logTag = "JsonObjectPostRequest";
    /**
     * Cookie extracted from this request's own response; it stays null when the response has no
     * Set-Cookie header.
     */
    public String cookie;
    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;
    /**
     * One map per request: getHeaders adds the fixed entries and setSendCookie adds Cookie, so
     * both end up in the same map.
     */
    private Map<String, String> headers=new HashMap<String,String>();

    /**
     * The last session cookie seen by any request. In this class it is written only in
     * parseNetworkResponse, and MultipartPost reads it.
     */
    public static String sessionCookie;

    public JsonPostRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map<String, String> params) {
        super(Request.Method.POST, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams()
            throws AuthFailureError {
        return params;
    };

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String cookieStr = response.headers.get("Set-Cookie");
            if (!StringUtils2.isEmpty(cookieStr)) {
                cookie = extractSessionCookie(cookieStr);
            }
            // Decodes the body with the charset named in the response headers; an unknown charset
            // raises UnsupportedEncodingException, which becomes a ParseError.
            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            Logger2.log("LOG", "get headers in parseNetworkResponse " + response.headers.toString());
            if (!StringUtils2.isEmpty(cookie)) {
                Logger2.log("LOG", "cookie substring ");
                // The static value and preferences are written only when the cookie is new or
                // differs, so repeated identical cookies do not rewrite storage.
                if(StringUtils2.isEmpty(sessionCookie)){
                    sessionCookie=cookie;
                    Logger2.log(logTag,"第一次获取到coolie信息中的seesionId，保存起来");
                    Logger2.log(logTag, "保存起来的cookie : ");
                    PrefUtil.putString(MyApplication.getContext(), "cookie", cookie);
                }else if(!sessionCookie.equals(cookie)){
                    Logger2.log(logTag,"本地的session和服务器的session不一致,保存服务器的session");
                    sessionCookie=cookie;
                    PrefUtil.putString(MyApplication.getContext(), "cookie", cookie);
                }
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            // When no cookie was extracted the value is null, and org.json's put then removes the
            // key instead of storing null.
            jsonObject.put("Cookie", cookie);
            Logger2.log("LOG", "jsonObject " + jsonObject.toString());
            return Response.success(
                    jsonObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    protected void notifyListener(JSONObject jsonObject){
        // A null listener or a null object is ignored without notice.
        if(this.listener != null && jsonObject != null) {
            this.listener.onResponse(jsonObject);

        }
    }

    @Override
    public Map<String, String> getHeaders()
            throws AuthFailureError {
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Charset", "UTF-8");
        headers.put("Accept-Encoding", "gzip, deflate");
        headers.put("versionCode", "56");
        return headers;
    };

    public void setSendCookie(String cookie2) {
        Logger2.log(logTag, "setSendCookie ");
        headers.put("Cookie",cookie2);
    }




    @Override
    public RetryPolicy getRetryPolicy()

    {

       // 10-second timeout, zero retries, backoff multiplier 1, so a timed-out request fails after
       // a single attempt.
       return new DefaultRetryPolicy(10000, 0, 1);

    }

    @Override
    protected void deliverResponse(JSONObject response) {
        notifyListener(response);
    }
    /**
     * Keeps only segments that mention route or JSESSIONID, each cut from that name to the
     * segment's end and followed by ';'. Example: "JSESSIONID=ab; Path=/; route=r1" gives
     * "JSESSIONID=ab;route=r1;". The space before route is dropped because the substring starts at
     * the name.
     */
    public String extractSessionCookie(String cookieStr){
        StringBuilder buffer = new StringBuilder();
        String[] cookieArray = cookieStr.split(";");
        for (int i = 0; i < cookieArray.length; i++) {
            if(cookieArray[i].contains("route")){
                buffer.append(cookieArray[i].substring(cookieArray[i].indexOf("route"), cookieArray[i].length()));
            }else if (cookieArray[i].contains("JSESSIONID")){
                buffer.append(cookieArray[i].substring(cookieArray[i].indexOf("JSESSIONID"), cookieArray[i].length()));
            }else{
                continue;
            }
            buffer.append(";");
        }
        return buffer.toString();
    }
}

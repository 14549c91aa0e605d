/*
 * Fetches content over HTTP GET with retries and returns either a response object or the raw body
 * bytes. requestWithRetry builds an HttpRequest and passes it to HttpUtils.httpGet, retrying at a
 * fixed interval until it sees status 200 or runs out of attempts. fetchBytes wraps readUrlBytes
 * in an outer loop. readUrlBytes opens its own HttpURLConnection, reads the body on status 200,
 * checks it against the declared content length and backs off linearly between tries. All log
 * tags, header names and header values come from the STRINGS table filled by the static
 * initializer.
 */
package cn.jpush.android.http;

import android.os.Build;

import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;
import cn.jpush.android.storage.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class HttpFetcher {
    /**
     * Decoded strings, read by index; index 9 is the log tag for every message in this class.
     */
    private static final String[] STRINGS;

    // Strings are kept XOR-encoded and decoded once when the class loads.
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                // The XOR key cycles through five values by character position, so characters 0,
                // 5, 10 and so on share one key.
                switch (position % 5) {
                    case 0:
                        key = 99;
                        break;
                    case 1:
                        key = 65;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 118;
                        break;
                    default:
                        key = 87;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            // Interning lets equal decoded strings share a single instance.
            decoded[index] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    /**
     * Returns the first response with status 200, and otherwise the last response seen, which may
     * carry another status or be null if every attempt threw. The counter starts at 0 and the loop
     * stops after the check at 5, so there are at most six requests and five sleeps.
     */
    public static HttpResponse requestWithRetry(final String url, final int retryCount, long intervalMillis) {
        Logger2.debug(HttpFetcher.STRINGS[9], new StringBuilder(HttpFetcher.STRINGS[19]).append(url).toString());
        // An interval outside 200 to 60000 ms falls back to 2000 ms, so 100 becomes 2000.
        if (intervalMillis < 200L || intervalMillis > 60000L) {
            intervalMillis = 2000L;
        }
        int attempt = 0;
        HttpResponse httpResponse = null;
        while (true) {
            try {
                final HttpRequest httpRequest = new HttpRequest(url);
                httpRequest.setRequestProperty(HttpFetcher.STRINGS[3], HttpFetcher.STRINGS[11]);
                httpRequest.setRequestProperty(HttpFetcher.STRINGS[4], HttpFetcher.STRINGS[16]);
                // Applied only on API levels below 8
                if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                    System.setProperty(HttpFetcher.STRINGS[13], HttpFetcher.STRINGS[10]);
                }
                httpResponse = HttpUtils.httpGet(null, httpRequest);
                final int responseCode = httpResponse.getResponseCode();
                Logger2.verbose(HttpFetcher.STRINGS[9], new StringBuilder(HttpFetcher.STRINGS[14]).append(responseCode).toString());
                if (responseCode == 200) {
                    return httpResponse;
                }
            }
            catch (Exception ex) {
                // When an attempt throws, httpResponse still holds the value from any earlier
                // attempt, and that value is what gets returned if the attempts run out.
                Logger2.verbose(HttpFetcher.STRINGS[9], HttpFetcher.STRINGS[15], ex);
            }
            catch (AssertionError assertionError) {
                // AssertionError is not an Exception, so it needs its own catch to reach the retry
                // logic instead of escaping the method.
                Logger2.warn(HttpFetcher.STRINGS[9], new StringBuilder(HttpFetcher.STRINGS[18]).append(assertionError.toString()).toString());
            }
            if (attempt >= 5) {
                return httpResponse;
            }
            attempt++;
            try {
                // An interruption is swallowed and the loop goes on to the next attempt.
                Thread.sleep(intervalMillis);
            }
            catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Calls readUrlBytes up to four times, each call with 5 retries and a 5000 ms base interval,
     * and returns the first non-null body or null.
     */
    public static byte[] fetchBytes(final String url, final int retryCount, final long intervalMillis, final int tryCount) {
        byte[] bytes = null;
        for (int i = 0; i < 4; ++i) {
            bytes = readUrlBytes(url, 5, 5000L);
            if (bytes != null) {
                return bytes;
            }
        }
        return bytes;
    }

    private static byte[] readUrlBytes(final String url, int retryCount, final long intervalMillis) {
        // A retry count outside 1 to 10 falls back to 1, which gives two attempts in total.
        if (retryCount <= 0 || retryCount > 10) {
            retryCount = 1;
        }
        final long interval = intervalMillis >= 200L && intervalMillis <= 60000L ? intervalMillis : 2000L;
        Logger2.debug(HttpFetcher.STRINGS[9], new StringBuilder(HttpFetcher.STRINGS[7]).append(url).toString());
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        int attempt = 0;
        while (true) {
            // received is set only on status 200, so network errors and non-200 statuses are what
            // lead to a retry below.
            boolean received = false;
            int responseCode = 0;
            int contentLength = 0;
            byte[] array = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                httpURLConnection.setRequestProperty(HttpFetcher.STRINGS[4], HttpFetcher.STRINGS[16]);
                httpURLConnection.addRequestProperty(HttpFetcher.STRINGS[3], HttpFetcher.STRINGS[11]);
                // Applied only on API levels below 8
                if (Integer.parseInt(Build.VERSION.SDK) < 8) {
                    System.setProperty(HttpFetcher.STRINGS[13], HttpFetcher.STRINGS[10]);
                }
                responseCode = httpURLConnection.getResponseCode();
                Logger2.verbose(HttpFetcher.STRINGS[9], new StringBuilder(HttpFetcher.STRINGS[14]).append(responseCode).toString());
                if (responseCode == 200) {
                    contentLength = httpURLConnection.getContentLength();
                    inputStream = httpURLConnection.getInputStream();
                    if (inputStream != null) {
                        array = HttpUtils.readInputStream(inputStream);
                    }
                    received = true;
                }
            }
            catch (SSLPeerUnverifiedException ex) {
                Logger2.error(HttpFetcher.STRINGS[9], HttpFetcher.STRINGS[6]);
            }
            catch (Exception ex) {
                Logger2.verbose(HttpFetcher.STRINGS[9], HttpFetcher.STRINGS[15], ex);
            }
            finally {
                // The stream and the connection are released on every attempt, before the body is
                // checked or the next retry starts.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    }
                    catch (IOException ex) {
                    }
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
            // Once a 200 arrives the method never retries: it returns the body if it is complete
            // and null otherwise.
            if (received) {
                if (200 == responseCode) {
                    try {
                        // A declared length of 0 yields null. An unknown length of -1 passes the
                        // length check, so any body is accepted. If the stream was null, array is
                        // null and the length check throws; the catch logs this and null is
                        // returned.
                        if (contentLength == 0) {
                            Logger2.debug(HttpFetcher.STRINGS[9], HttpFetcher.STRINGS[12]);
                        }
                        else {
                            if (array.length >= contentLength) {
                                return array;
                            }
                            Logger2.debug(HttpFetcher.STRINGS[9], HttpFetcher.STRINGS[17]);
                        }
                    }
                    catch (Exception ex) {
                        Logger2.verbose(HttpFetcher.STRINGS[9], HttpFetcher.STRINGS[2], ex);
                    }
                }
                else if (400 == responseCode) {
                    Logger2.debug(HttpFetcher.STRINGS[9], new StringBuilder(HttpFetcher.STRINGS[8]).append(url).toString());
                }
                else if (404 == responseCode) {
                    Logger2.debug(HttpFetcher.STRINGS[9], new StringBuilder(HttpFetcher.STRINGS[0]).append(url).toString());
                }
                else {
                    Logger2.debug(HttpFetcher.STRINGS[9], new StringBuilder(HttpFetcher.STRINGS[5]).append(responseCode).append(HttpFetcher.STRINGS[1]).append(url).toString());
                }
                return null;
            }
            if (attempt >= retryCount) {
                return null;
            }
            attempt++;
            // Backoff grows linearly because attempt is incremented first. With an interval of
            // 5000 the waits are 5000, 10000, 15000 ms and so on, up to 25000 ms for five retries.
            final long delay = attempt * interval;
            try {
                Thread.sleep(delay);
            }
            catch (InterruptedException ex) {
            }
        }
    }
}

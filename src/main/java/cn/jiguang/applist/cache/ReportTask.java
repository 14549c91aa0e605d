package cn.jiguang.applist.cache;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import cn.jiguang.api.MultiSpHelper;
import cn.jiguang.core.CoreConfig;
import cn.jiguang.cache.IdHelper;
import cn.jiguang.core.id.crypto.CryptoUtils;
import cn.jiguang.core.io.IoUtils;
import cn.jiguang.storage.SdkConfig;
import cn.jiguang.log.JLogger;
import cn.jiguang.net.HttpUtils;
import cn.jiguang.report.auth.ReportManager;
import cn.jiguang.report.upload.StatsReporter;
import cn.jiguang.util.DeviceUtils;
import cn.jiguang.util.FileUtils;
import cn.jiguang.util.StreamUtils;
import cn.jiguang.util.StringUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportTask extends Thread {
   private static final String[] strings;

   private static ExecutorService executor;
   private static CookieManager cookieManager;
   private String phone;
   private String deviceId;
   private String appKey;
   private Context context;
   private String baseUrl;
   private int retryCount = 0;
   private static Object lock;
   private static AtomicInteger runningCount;

   private ReportTask() {
   }

   private ReportTask(Context context) {
      deviceId = DeviceUtils.getDeviceId(context, deviceId);
      appKey = DeviceUtils.getAppKey(context, appKey);
      phone = DeviceUtils.getPhone(context, phone);
      ReportTask.cookieManager = new CookieManager();
      ReportTask.cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
      CookieHandler.setDefault(ReportTask.cookieManager);
      this.context = context;
   }

   public static int parseType(String s) {
      if (StringUtils.isEmpty(s)) {
         return -1;
      }
      return s.equalsIgnoreCase(strings[23]) ? 2 : (s.equalsIgnoreCase(strings[22]) ? 0 : (s.equalsIgnoreCase(strings[24]) ? 1 : -1));
   }

   private HttpResponse2 request(Context context, String u, int retry, long timeout, boolean redirect, File uploadFile, String fileKey) {
      JLogger.debug(strings[9], strings[59]);
      JLogger.debug(strings[9], strings[55] + u + strings[36] + (uploadFile != null ? uploadFile.getAbsolutePath() : uploadFile) + strings[67] + fileKey + strings[41] + (uploadFile != null ? uploadFile.getName() : uploadFile) + strings[46] + redirect);
      // pause between retries; out-of-range values fall back to 2 seconds
      timeout = timeout >= 200L && timeout <= 60000L ? timeout : 2000L;
      final String boundary = UUID.randomUUID().toString();
      final String dash = strings[56];
      final String crlf = strings[42];
      final String contentType = strings[30];
      if (ReportTask.cookieManager == null) {
         ReportTask.cookieManager = new CookieManager();
      }

      HttpURLConnection conn = null;
      int count = 0;
      InputStream is = null;
      Map<String, List<String>> header = null;
      int httpCode = -1;

      while (true) {
         try {
            conn = HttpUtils.getHttpURLConnectionWithProxy(context, u);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod(strings[31]);
            conn.setRequestProperty(strings[40], strings[58]);
            conn.addRequestProperty(strings[38], strings[50]);
            if (Integer.parseInt(Build.VERSION.SDK) < 8) {
               System.setProperty(strings[32], strings[39]);
            }

            if (ReportTask.cookieManager.getCookieStore().getCookies().size() > 0) {
               conn.setRequestProperty(strings[61], TextUtils.join("", ReportTask.cookieManager.getCookieStore().getCookies()));
            }

            conn.setInstanceFollowRedirects(redirect);
            JLogger.debug(strings[9], strings[62] + uploadFile);
            if (uploadFile != null) {
               conn.setRequestProperty(strings[34], contentType + strings[43] + boundary);
               DataOutputStream out = new DataOutputStream(conn.getOutputStream());
               StringBuffer sb = (new StringBuffer()).append(dash).append(boundary).append(crlf);
               sb.append(strings[68] + fileKey + strings[53] + uploadFile.getName() + "" + crlf);
               sb.append(strings[33] + crlf);
               sb.append(crlf);
               out.write(sb.toString().getBytes());
               InputStream in = new FileInputStream(uploadFile);
               byte[] bufferOut = new byte[1024];

               int bytes;
               while ((bytes = in.read(bufferOut)) != -1) {
                  out.write(bufferOut, 0, bytes);
               }

               in.close();
               out.write(crlf.getBytes());
               byte[] closing = (dash + boundary + dash + crlf).getBytes();
               out.write(closing);
               out.flush();
               out.close();
            }

            int responseCode = conn.getResponseCode();
            httpCode = responseCode;
            storeCookies(conn.getHeaderFields());
            JLogger.debug(strings[9], strings[37] + responseCode);
            if (responseCode == 302) {
               String location = conn.getHeaderField(strings[29]);
               JLogger.debug(strings[9], strings[45] + location);
               if (retry < 0) {
                  return null;
               }

               return this.request(context, location, retry - 1, 0L, redirect, null, null);
            }

            if (responseCode == 200) {
               is = conn.getInputStream();
               header = conn.getHeaderFields();
               String response = new String(StreamUtils.readBytes(is), strings[58]);
               String uploadHeader = response;

               int code = responseCode;
               if (responseCode >= 200 && responseCode < 300) {
                  try {
                     if (uploadHeader != null) {
                        return new HttpResponse2(code, header, uploadHeader);
                     }

                     JLogger.warn(strings[9], strings[44], null);
                     return new HttpResponse2(code, header, strings[60]);
                  } catch (Exception e) {
                     JLogger.debug(strings[9], strings[57], e);
                     return new HttpResponse2(code, header, strings[60]);
                  }
               }

               uploadHeader = null;
               if (responseCode >= 400 && responseCode < 500) {
                  if (400 == responseCode) {
                     JLogger.info(strings[9], strings[35] + u);
                     uploadHeader = strings[64];
                  } else if (401 == responseCode) {
                     JLogger.info(strings[9], strings[48] + u);
                     uploadHeader = strings[60];
                  } else if (404 == responseCode) {
                     JLogger.info(strings[9], strings[26] + u);
                     uploadHeader = strings[60];
                  } else if (406 == responseCode) {
                     JLogger.info(strings[9], strings[54] + u);
                     uploadHeader = strings[60];
                  } else if (408 == responseCode) {
                     JLogger.info(strings[9], strings[52] + u);
                     uploadHeader = strings[60];
                  } else if (409 == responseCode) {
                     JLogger.info(strings[9], strings[51] + u);
                     uploadHeader = strings[60];
                  }
               } else if (responseCode >= 500 && responseCode < 600) {
                  JLogger.info(strings[9], strings[27] + responseCode + strings[65] + u);
                  uploadHeader = strings[60];
               } else {
                  JLogger.info(strings[9], strings[66] + responseCode + strings[65] + u);
                  uploadHeader = strings[60];
               }

               return new HttpResponse2(code, header, uploadHeader);
            }
         } catch (SSLPeerUnverifiedException e) {
            JLogger.verbose(strings[9], strings[47]);
         } catch (Exception e) {
            JLogger.warn(strings[9], strings[63], e);
         } catch (AssertionError e) {
            JLogger.verbose(strings[9], strings[28] + e.toString());
         } finally {
            if (is != null) {
               try {
                  is.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }

            if (conn != null) {
               conn.disconnect();
            }

         }

         if (httpCode != 404 && (httpCode == 200 || DeviceUtils.isNetworkAvailable(context))) {
            if (count >= 3) {
               return new HttpResponse2(-1, header, strings[49]);
            }

            ++count;

            try {
               Thread.sleep(timeout);
            } catch (InterruptedException e) {
            }
         } else {
            return null;
         }
      }
   }

   private String loadCachedValue(int index) {
      Context context = this.context;
      String url;
      if (index >= 0 && index < 3) {
         url = SdkConfig.getString(context, strings[121] + index, strings[122]);
      } else {
         url = strings[122];
      }
      this.baseUrl = url;
      JLogger.debug(strings[9], strings[123] + this.baseUrl);
      return this.baseUrl;
   }

   private String handleResponse(String encodeParams, HttpResponse2 resp) {
      return (!saveResponse(context, resp)) ? null : fetchPhone(encodeParams);
   }

   private String signParams(TreeMap<String, String> params) {
      int size = params.size();
      String signature = null;
      String sign;
      if (size == 0) {
         JLogger.notice(strings[9], strings[17]);
         sign = null;
      } else {
         Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
         StringBuilder sb = new StringBuilder();

         while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            sb.append(entry.getValue());
         }

         String secret = ReportManager.getSecret(this.context);
         JLogger.debug(strings[9], strings[18]);
         signature = DeviceUtils.hash(sb.toString() + secret).toUpperCase();
         JLogger.debug(strings[9], strings[15] + sb);
         JLogger.debug(strings[9], strings[16] + signature);
         sign = signature;
      }

      return sign;
   }

   public static void start(Context context) {
      JLogger.debug(strings[9], strings[103]);
      if (runningCount.get() >= 2) {
         JLogger.debug(strings[9], strings[104]);
      } else {
         executor.execute(new ReportTask(context));
      }
   }

   private static void storeCookies(Map<String, List<String>> res) {
      List<String> cookies = res.get(strings[25]);
      if (cookies != null) {
         Iterator<String> iterator = cookies.iterator();

         while (iterator.hasNext()) {
            String cookie = iterator.next();
            ReportTask.cookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
         }
      }

   }

   private static boolean saveResponse(Context context, HttpResponse2 response) {
      if (context == null) {
         JLogger.notice(strings[9], strings[119]);
         return false;
      } else {
         if (response != null) {
            try {
               JLogger.debug(strings[9], strings[116] + response);
            } catch (Exception e) {
               JLogger.info(strings[9], strings[109], e);
            }
         } else {
            return false;
         }

         String loadVersion = strings[83];
         StringBuilder sb = new StringBuilder("");
         if (response.headers != null && response.headers.size() > 0) {
            Iterator<Map.Entry<String, List<String>>> builder = response.headers.entrySet().iterator();

            while (builder.hasNext()) {
               Map.Entry<String, List<String>> out = builder.next();
               if (out.getKey() != null) {
                  sb.append(out.getKey());
                  sb.append(strings[114]);
               }

               Iterator<String> values = out.getValue().iterator();

               while (values.hasNext()) {
                  String ioe = values.next();
                  sb.append(ioe);
                  if (values.hasNext()) {
                     sb.append(strings[110]);
                  }
               }

               sb.append("\n");
            }
         }

         sb.append(strings[120]);
         if (!TextUtils.isEmpty(response.body)) {
            sb.append(response.body);
         }

         FileOutputStream stream = null;

         boolean saved;
         try {
            context.deleteFile(loadVersion);
            stream = context.openFileOutput(loadVersion, 0);
            stream.write(sb.toString().getBytes(strings[58]));
         } catch (FileNotFoundException e) {
            JLogger.info(strings[9], strings[108] + loadVersion + strings[113] + e.getMessage());
            saved = false;
            return saved;
         } catch (UnsupportedEncodingException e) {
            JLogger.info(strings[9], strings[111] + loadVersion + strings[112] + e.getMessage());
            saved = false;
            return saved;
         } catch (IOException e) {
            JLogger.info(strings[9], strings[115] + loadVersion + strings[112] + e.getMessage());
            saved = false;
            return saved;
         } catch (NullPointerException e) {
            JLogger.info(strings[9], strings[117] + loadVersion + strings[118] + e.getMessage());
            saved = false;
            return saved;
         } finally {
            IoUtils.closeQuietly(stream);
         }

         try {
            String signature = strings[80];
            context.deleteFile(signature);
            String pathU = context.getFilesDir() + File.separator;
            List<File> files = new ArrayList<>();
            files.add(new File(pathU + strings[83]));
            FileUtils.zipFiles(files, new File(pathU + signature));
            return true;
         } catch (IOException e) {
            e.printStackTrace();
            return false;
         }
      }
   }

   private boolean upload(String deviceId, String appKey, String phone) {
      JLogger.debug(strings[9], strings[77] + deviceId + strings[85] + appKey + strings[78] + phone);
      TreeMap<String, String> params = new TreeMap<>();
      if (!StringUtils.isEmpty(deviceId)) {
         params.put(strings[10], deviceId);
      }

      if (!StringUtils.isEmpty(appKey)) {
         params.put(strings[11], appKey);
      }

      if (!StringUtils.isEmpty(phone)) {
         params.put(strings[14], phone);
      }

      params.put(strings[70], SdkConfig.getString(this.context, strings[84], strings[79]));
      params.put(strings[69], SdkConfig.getString(this.context, strings[75], ""));
      params.put(strings[82], IdHelper.generateId());
      String sign = this.signParams(params);
      params.put(strings[72], sign);
      String raw = "";
      Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();

      while (it.hasNext()) {
         Map.Entry<String, String> entry = it.next();

         try {
            raw = raw + "" + entry.getKey() + "" + URLEncoder.encode(entry.getValue(), strings[58]);
         } catch (UnsupportedEncodingException e) {
         }
      }

      JLogger.debug(strings[9], strings[76] + raw);
      String decoded = null;
      HttpResponse2 response;

      try {
         response = this.request(this.context, this.baseUrl + strings[71] + raw, 10, 30000L, false, null, null);
      } catch (Throwable e) {
         return false;
      }

      if (response == null) {
         return false;
      }

      JLogger.debug(strings[9], strings[73] + response.code + strings[81] + response.body);
      if (response.code == 200) {
         JSONObject json = parseJson(response.body);
         if (json != null) {
            int status = json.optInt(strings[74], -1);
            if (status != 200) {
               return false;
            }

            decoded = this.decodePhone(json.optString(strings[2]));
         } else if (response.headers != null || !TextUtils.isEmpty(response.body)) {
            synchronized (lock) {
               retryCount = 0;

               try {
                  decoded = this.handleResponse(raw, response);
               } catch (Throwable e) {
               }

               this.context.deleteFile(strings[83]);
               this.context.deleteFile(strings[80]);
            }
         }

         if (!TextUtils.isEmpty(decoded)) {
            this.persist(decoded);
            return true;
         }
      }

      return false;
   }

   public static String buildDeviceHash(Context context) {
      if (context == null) {
         JLogger.notice(strings[9], strings[87]);
         return "";
      } else {
         String hash = DeviceUtils.hash(DeviceUtils.getDeviceId(context, "") + DeviceUtils.getAppKey(context, "") + DeviceUtils.getPhone(context, ""));
         JLogger.debug(strings[9], strings[86] + hash);
         return hash;
      }
   }

   private String decodePhone(String encrypted) {
      String phone = this.decrypt(encrypted);
      JLogger.debug(strings[9], strings[21] + phone);
      if (StringUtils.isEmpty(phone)) {
         JLogger.notice(strings[9], strings[19]);
         return null;
      } else if (!Patterns.PHONE.matcher(phone).matches()) {
         JLogger.notice(strings[9], strings[20]);
         return null;
      } else {
         return phone;
      }
   }

   private static JSONObject parseJson(String jsonStr) {
      JSONObject json = null;
      try {
         if (!TextUtils.isEmpty(jsonStr)) {
            json = new JSONObject(jsonStr);
         }
      } catch (Exception e) {
      }
      return json;
   }

   private String fetchPhone(String encodeParams) {
      JLogger.info(strings[9], strings[105] + encodeParams);
      if (TextUtils.isEmpty(encodeParams)) {
         JLogger.notice(strings[9], strings[106]);
         return null;
      } else {
         String result = null;
         HttpResponse2 response;
         try {
            response = this.request(this.context, this.baseUrl + strings[71] + encodeParams, 10, 30000L, false, new File(this.context.getFilesDir() + File.separator + strings[80]), strings[107]);
         } catch (Throwable e) {
            return result;
         }

         if (response == null) {
            return null;
         }

         JLogger.debug(strings[9], strings[73] + response.code + strings[81] + response.body);
         if (response.code != 200) {
            return null;
         }

         JSONObject json = parseJson(response.body);
         if (json != null) {
            int status = json.optInt(strings[74], -1);
            if (status != 200) {
               return null;
            }

            return this.decodePhone(json.optString(strings[2]));
         }

         if (response.headers != null || !TextUtils.isEmpty(response.body)) {
            if (retryCount > 4) {
               return null;
            }

            ++retryCount;

            try {
               result = this.handleResponse(encodeParams, response);
            } catch (Throwable e) {
            }
         }

         return result;
      }
   }

   private void persist(String phone) {
      JLogger.debug(strings[9], strings[4] + phone);
      Context context = this.context;
      String deviceHash = buildDeviceHash(context);
      String key = StringUtils.isEmpty(deviceHash) ? strings[12] : deviceHash;
      SdkConfig.putString(context, key, phone);

      try {
         JSONObject json = new JSONObject();
         json.put(strings[2], phone);
         if (!StringUtils.isEmpty(this.deviceId)) {
            json.put(strings[10], this.deviceId);
         }

         if (!StringUtils.isEmpty(this.phone)) {
            json.put(strings[14], this.phone);
         }

         if (!StringUtils.isEmpty(this.appKey)) {
            json.put(strings[11], this.appKey);
         }

         String encrypted = json.toString();

         try {
            encrypted = SdkConfig.getEncryptedString(encrypted);
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (!StringUtils.isEmpty(encrypted)) {
            JSONObject report = new JSONObject();
            report.put(strings[5], encrypted);
            report.put(strings[6], SdkConfig.getVersion());
            report.put(strings[8], strings[7]);
            JLogger.debug(strings[9], strings[13] + encrypted);
            JLogger.debug(strings[9], strings[1] + report.toString());
            StatsReporter.report(this.context, report);
            MultiSpHelper.commitBoolean(this.context, strings[0], false);
         }
      } catch (JSONException e) {
         JLogger.error(strings[9], strings[3], e);
      }

   }

   private String decrypt(String content) {
      try {
         String secret = ReportManager.getSecret(this.context);
         return CryptoUtils.decrypt(content, secret.substring(0, 16));
      } catch (Exception e) {
         JLogger.notice(strings[9], strings[88] + e.getMessage());
         return null;
      }
   }

   @Override
   public final void run() {
      runningCount.incrementAndGet();

      try {
         boolean noDeviceId = StringUtils.isEmpty(this.deviceId);
         boolean noAppKey = StringUtils.isEmpty(this.appKey);
         boolean noPhone = StringUtils.isEmpty(this.phone);
         if (noDeviceId && noAppKey && noPhone) {
            JLogger.notice(strings[9], strings[97]);
            return;
         }

         Context context = this.context;
         String deviceHash = buildDeviceHash(context);
         String oldHash = StringUtils.isEmpty(deviceHash) ? strings[12] : deviceHash;
         String cached = SdkConfig.getString(context, oldHash, "");
         if (StringUtils.isEmpty(cached) || MultiSpHelper.getBoolean(this.context, strings[0], false)) {
            MultiSpHelper.commitLong(CoreConfig.appContext, strings[92], System.currentTimeMillis());
            // selects which of the three base urls to use, -1 when unknown
            int phoneCount = -1;
            if (!StringUtils.isEmpty(this.phone)) {
               String prefix = this.phone;
               if (prefix.startsWith(strings[90]) || prefix.startsWith(strings[94]) || prefix.startsWith(strings[101]) || prefix.startsWith(strings[95])) {
                  phoneCount = 0;
               } else if (prefix.startsWith(strings[98]) || prefix.startsWith(strings[93]) || prefix.startsWith(strings[99])) {
                  phoneCount = 1;
               } else if (prefix.startsWith(strings[91]) || prefix.startsWith(strings[96]) || prefix.startsWith(strings[100])) {
                  phoneCount = 2;
               }
            }

            JLogger.debug(strings[9], strings[89] + phoneCount);
            if (phoneCount == -1) {
               String lastBaseUrl = "";

               for (int count = 0; count < 3; ++count) {
                  this.loadCachedValue(count);
                  JLogger.debug(strings[9], strings[89] + count);
                  if (StringUtils.isEmpty(this.baseUrl) || lastBaseUrl.equals(this.baseUrl)) {
                     JLogger.debug(strings[9], strings[102]);
                  } else {
                     lastBaseUrl = this.baseUrl;
                     boolean uploaded = this.upload(this.deviceId, this.appKey, this.phone);
                     if (uploaded) {
                        break;
                     }
                  }
               }
            } else {
               this.loadCachedValue(phoneCount);
               if (!StringUtils.isEmpty(this.baseUrl)) {
                  this.upload(this.deviceId, this.appKey, this.phone);
               }
            }
         } else {
            this.persist(cached);
         }
      } catch (Exception e) {
      } finally {
         runningCount.decrementAndGet();
      }
   }

   // decodes the string table and sets up the shared state
   static {
      String[] strs = new String[124];
      byte id = -1;
      String token = "";
      int index = 0;

      label142:
      while (true) {
         char[] chars = token.toCharArray();
         int len = chars.length;
         byte num;
         int i;
         if (len <= 1) {
            num = 1;
            i = 0;
         } else {
            num = 0;
            i = 0;
         }

         while (true) {
            if (num != 0) {
               int pos = i;
               while (true) {
                  char ac = chars[pos];
                  byte mask;
                  switch (i % 5) {
                     case 0:
                        mask = 98;
                        break;
                     case 1:
                        mask = 29;
                        break;
                     case 2:
                        mask = 28;
                        break;
                     case 3:
                        mask = 91;
                        break;
                     default:
                        mask = 86;
                  }

                  chars[pos] = (char) (ac ^ mask);
                  ++i;
                  if (len != 0) {
                     break;
                  }

                  pos = len;
               }

               num = 0;
               continue;
            }

            if (len <= i) {
               token = (new String(chars)).intern();
               switch (id) {
                  case 0:
                     strs[index] = token;
                     token = "";
                     id = 1;
                     index = 2;
                     continue label142;
                  case 1:
                     strs[index] = token;
                     token = "";
                     id = 2;
                     index = 3;
                     continue label142;
                  case 2:
                     strs[index] = token;
                     token = "";
                     id = 3;
                     index = 4;
                     continue label142;
                  case 3:
                     strs[index] = token;
                     token = "";
                     id = 4;
                     index = 5;
                     continue label142;
                  case 4:
                     strs[index] = token;
                     token = "";
                     id = 5;
                     index = 6;
                     continue label142;
                  case 5:
                     strs[index] = token;
                     token = "";
                     id = 6;
                     index = 7;
                     continue label142;
                  case 6:
                     strs[index] = token;
                     token = "";
                     id = 7;
                     index = 8;
                     continue label142;
                  case 7:
                     strs[index] = token;
                     token = "";
                     id = 8;
                     index = 9;
                     continue label142;
                  case 8:
                     strs[index] = token;
                     token = "";
                     id = 9;
                     index = 10;
                     continue label142;
                  case 9:
                     strs[index] = token;
                     token = "";
                     id = 10;
                     index = 11;
                     continue label142;
                  case 10:
                     strs[index] = token;
                     token = "";
                     id = 11;
                     index = 12;
                     continue label142;
                  case 11:
                     strs[index] = token;
                     token = "";
                     id = 12;
                     index = 13;
                     continue label142;
                  case 12:
                     strs[index] = token;
                     token = "";
                     id = 13;
                     index = 14;
                     continue label142;
                  case 13:
                     strs[index] = token;
                     token = "";
                     id = 14;
                     index = 15;
                     continue label142;
                  case 14:
                     strs[index] = token;
                     token = "";
                     id = 15;
                     index = 16;
                     continue label142;
                  case 15:
                     strs[index] = token;
                     token = "";
                     id = 16;
                     index = 17;
                     continue label142;
                  case 16:
                     strs[index] = token;
                     token = "";
                     id = 17;
                     index = 18;
                     continue label142;
                  case 17:
                     strs[index] = token;
                     token = "";
                     id = 18;
                     index = 19;
                     continue label142;
                  case 18:
                     strs[index] = token;
                     token = "";
                     id = 19;
                     index = 20;
                     continue label142;
                  case 19:
                     strs[index] = token;
                     token = "";
                     id = 20;
                     index = 21;
                     continue label142;
                  case 20:
                     strs[index] = token;
                     token = "";
                     id = 21;
                     index = 22;
                     continue label142;
                  case 21:
                     strs[index] = token;
                     token = "";
                     id = 22;
                     index = 23;
                     continue label142;
                  case 22:
                     strs[index] = token;
                     token = "";
                     id = 23;
                     index = 24;
                     continue label142;
                  case 23:
                     strs[index] = token;
                     token = "";
                     id = 24;
                     index = 25;
                     continue label142;
                  case 24:
                     strs[index] = token;
                     token = "";
                     id = 25;
                     index = 26;
                     continue label142;
                  case 25:
                     strs[index] = token;
                     token = "";
                     id = 26;
                     index = 27;
                     continue label142;
                  case 26:
                     strs[index] = token;
                     token = "";
                     id = 27;
                     index = 28;
                     continue label142;
                  case 27:
                     strs[index] = token;
                     token = "";
                     id = 28;
                     index = 29;
                     continue label142;
                  case 28:
                     strs[index] = token;
                     token = "";
                     id = 29;
                     index = 30;
                     continue label142;
                  case 29:
                     strs[index] = token;
                     token = "";
                     id = 30;
                     index = 31;
                     continue label142;
                  case 30:
                     strs[index] = token;
                     token = "";
                     id = 31;
                     index = 32;
                     continue label142;
                  case 31:
                     strs[index] = token;
                     token = "";
                     id = 32;
                     index = 33;
                     continue label142;
                  case 32:
                     strs[index] = token;
                     token = "";
                     id = 33;
                     index = 34;
                     continue label142;
                  case 33:
                     strs[index] = token;
                     token = "";
                     id = 34;
                     index = 35;
                     continue label142;
                  case 34:
                     strs[index] = token;
                     token = "";
                     id = 35;
                     index = 36;
                     continue label142;
                  case 35:
                     strs[index] = token;
                     token = "";
                     id = 36;
                     index = 37;
                     continue label142;
                  case 36:
                     strs[index] = token;
                     token = "";
                     id = 37;
                     index = 38;
                     continue label142;
                  case 37:
                     strs[index] = token;
                     token = "";
                     id = 38;
                     index = 39;
                     continue label142;
                  case 38:
                     strs[index] = token;
                     token = "";
                     id = 39;
                     index = 40;
                     continue label142;
                  case 39:
                     strs[index] = token;
                     token = "";
                     id = 40;
                     index = 41;
                     continue label142;
                  case 40:
                     strs[index] = token;
                     token = "";
                     id = 41;
                     index = 42;
                     continue label142;
                  case 41:
                     strs[index] = token;
                     token = "";
                     id = 42;
                     index = 43;
                     continue label142;
                  case 42:
                     strs[index] = token;
                     token = "";
                     id = 43;
                     index = 44;
                     continue label142;
                  case 43:
                     strs[index] = token;
                     token = "";
                     id = 44;
                     index = 45;
                     continue label142;
                  case 44:
                     strs[index] = token;
                     token = "";
                     id = 45;
                     index = 46;
                     continue label142;
                  case 45:
                     strs[index] = token;
                     token = "";
                     id = 46;
                     index = 47;
                     continue label142;
                  case 46:
                     strs[index] = token;
                     token = "";
                     id = 47;
                     index = 48;
                     continue label142;
                  case 47:
                     strs[index] = token;
                     token = "";
                     id = 48;
                     index = 49;
                     continue label142;
                  case 48:
                     strs[index] = token;
                     token = "";
                     id = 49;
                     index = 50;
                     continue label142;
                  case 49:
                     strs[index] = token;
                     token = "";
                     id = 50;
                     index = 51;
                     continue label142;
                  case 50:
                     strs[index] = token;
                     token = "";
                     id = 51;
                     index = 52;
                     continue label142;
                  case 51:
                     strs[index] = token;
                     token = "";
                     id = 52;
                     index = 53;
                     continue label142;
                  case 52:
                     strs[index] = token;
                     token = "";
                     id = 53;
                     index = 54;
                     continue label142;
                  case 53:
                     strs[index] = token;
                     token = "";
                     id = 54;
                     index = 55;
                     continue label142;
                  case 54:
                     strs[index] = token;
                     token = "";
                     id = 55;
                     index = 56;
                     continue label142;
                  case 55:
                     strs[index] = token;
                     token = "";
                     id = 56;
                     index = 57;
                     continue label142;
                  case 56:
                     strs[index] = token;
                     token = "";
                     id = 57;
                     index = 58;
                     continue label142;
                  case 57:
                     strs[index] = token;
                     token = "";
                     id = 58;
                     index = 59;
                     continue label142;
                  case 58:
                     strs[index] = token;
                     token = "";
                     id = 59;
                     index = 60;
                     continue label142;
                  case 59:
                     strs[index] = token;
                     token = "";
                     id = 60;
                     index = 61;
                     continue label142;
                  case 60:
                     strs[index] = token;
                     token = "";
                     id = 61;
                     index = 62;
                     continue label142;
                  case 61:
                     strs[index] = token;
                     token = "";
                     id = 62;
                     index = 63;
                     continue label142;
                  case 62:
                     strs[index] = token;
                     token = "";
                     id = 63;
                     index = 64;
                     continue label142;
                  case 63:
                     strs[index] = token;
                     token = "";
                     id = 64;
                     index = 65;
                     continue label142;
                  case 64:
                     strs[index] = token;
                     token = "";
                     id = 65;
                     index = 66;
                     continue label142;
                  case 65:
                     strs[index] = token;
                     token = "";
                     id = 66;
                     index = 67;
                     continue label142;
                  case 66:
                     strs[index] = token;
                     token = "";
                     id = 67;
                     index = 68;
                     continue label142;
                  case 67:
                     strs[index] = token;
                     token = "";
                     id = 68;
                     index = 69;
                     continue label142;
                  case 68:
                     strs[index] = token;
                     token = "";
                     id = 69;
                     index = 70;
                     continue label142;
                  case 69:
                     strs[index] = token;
                     token = "";
                     id = 70;
                     index = 71;
                     continue label142;
                  case 70:
                     strs[index] = token;
                     token = "";
                     id = 71;
                     index = 72;
                     continue label142;
                  case 71:
                     strs[index] = token;
                     token = "";
                     id = 72;
                     index = 73;
                     continue label142;
                  case 72:
                     strs[index] = token;
                     token = "";
                     id = 73;
                     index = 74;
                     continue label142;
                  case 73:
                     strs[index] = token;
                     token = "";
                     id = 74;
                     index = 75;
                     continue label142;
                  case 74:
                     strs[index] = token;
                     token = "";
                     id = 75;
                     index = 76;
                     continue label142;
                  case 75:
                     strs[index] = token;
                     token = "";
                     id = 76;
                     index = 77;
                     continue label142;
                  case 76:
                     strs[index] = token;
                     token = "";
                     id = 77;
                     index = 78;
                     continue label142;
                  case 77:
                     strs[index] = token;
                     token = "";
                     id = 78;
                     index = 79;
                     continue label142;
                  case 78:
                     strs[index] = token;
                     token = "";
                     id = 79;
                     index = 80;
                     continue label142;
                  case 79:
                     strs[index] = token;
                     token = "";
                     id = 80;
                     index = 81;
                     continue label142;
                  case 80:
                     strs[index] = token;
                     token = "";
                     id = 81;
                     index = 82;
                     continue label142;
                  case 81:
                     strs[index] = token;
                     token = "";
                     id = 82;
                     index = 83;
                     continue label142;
                  case 82:
                     strs[index] = token;
                     token = "";
                     id = 83;
                     index = 84;
                     continue label142;
                  case 83:
                     strs[index] = token;
                     token = "";
                     id = 84;
                     index = 85;
                     continue label142;
                  case 84:
                     strs[index] = token;
                     token = "";
                     id = 85;
                     index = 86;
                     continue label142;
                  case 85:
                     strs[index] = token;
                     token = "";
                     id = 86;
                     index = 87;
                     continue label142;
                  case 86:
                     strs[index] = token;
                     token = "";
                     id = 87;
                     index = 88;
                     continue label142;
                  case 87:
                     strs[index] = token;
                     token = "";
                     id = 88;
                     index = 89;
                     continue label142;
                  case 88:
                     strs[index] = token;
                     token = "";
                     id = 89;
                     index = 90;
                     continue label142;
                  case 89:
                     strs[index] = token;
                     token = "";
                     id = 90;
                     index = 91;
                     continue label142;
                  case 90:
                     strs[index] = token;
                     token = "";
                     id = 91;
                     index = 92;
                     continue label142;
                  case 91:
                     strs[index] = token;
                     token = "";
                     id = 92;
                     index = 93;
                     continue label142;
                  case 92:
                     strs[index] = token;
                     token = "";
                     id = 93;
                     index = 94;
                     continue label142;
                  case 93:
                     strs[index] = token;
                     token = "";
                     id = 94;
                     index = 95;
                     continue label142;
                  case 94:
                     strs[index] = token;
                     token = "";
                     id = 95;
                     index = 96;
                     continue label142;
                  case 95:
                     strs[index] = token;
                     token = "";
                     id = 96;
                     index = 97;
                     continue label142;
                  case 96:
                     strs[index] = token;
                     token = "";
                     id = 97;
                     index = 98;
                     continue label142;
                  case 97:
                     strs[index] = token;
                     token = "";
                     id = 98;
                     index = 99;
                     continue label142;
                  case 98:
                     strs[index] = token;
                     token = "";
                     id = 99;
                     index = 100;
                     continue label142;
                  case 99:
                     strs[index] = token;
                     token = "";
                     id = 100;
                     index = 101;
                     continue label142;
                  case 100:
                     strs[index] = token;
                     token = "";
                     id = 101;
                     index = 102;
                     continue label142;
                  case 101:
                     strs[index] = token;
                     token = "";
                     id = 102;
                     index = 103;
                     continue label142;
                  case 102:
                     strs[index] = token;
                     token = "";
                     id = 103;
                     index = 104;
                     continue label142;
                  case 103:
                     strs[index] = token;
                     token = "";
                     id = 104;
                     index = 105;
                     continue label142;
                  case 104:
                     strs[index] = token;
                     token = "";
                     id = 105;
                     index = 106;
                     continue label142;
                  case 105:
                     strs[index] = token;
                     token = "";
                     id = 106;
                     index = 107;
                     continue label142;
                  case 106:
                     strs[index] = token;
                     token = "";
                     id = 107;
                     index = 108;
                     continue label142;
                  case 107:
                     strs[index] = token;
                     token = "";
                     id = 108;
                     index = 109;
                     continue label142;
                  case 108:
                     strs[index] = token;
                     token = "";
                     id = 109;
                     index = 110;
                     continue label142;
                  case 109:
                     strs[index] = token;
                     token = "";
                     id = 110;
                     index = 111;
                     continue label142;
                  case 110:
                     strs[index] = token;
                     token = "";
                     id = 111;
                     index = 112;
                     continue label142;
                  case 111:
                     strs[index] = token;
                     token = "";
                     id = 112;
                     index = 113;
                     continue label142;
                  case 112:
                     strs[index] = token;
                     token = "";
                     id = 113;
                     index = 114;
                     continue label142;
                  case 113:
                     strs[index] = token;
                     token = "";
                     id = 114;
                     index = 115;
                     continue label142;
                  case 114:
                     strs[index] = token;
                     token = "";
                     id = 115;
                     index = 116;
                     continue label142;
                  case 115:
                     strs[index] = token;
                     token = "";
                     id = 116;
                     index = 117;
                     continue label142;
                  case 116:
                     strs[index] = token;
                     token = "";
                     id = 117;
                     index = 118;
                     continue label142;
                  case 117:
                     strs[index] = token;
                     token = "";
                     id = 118;
                     index = 119;
                     continue label142;
                  case 118:
                     strs[index] = token;
                     token = "";
                     id = 119;
                     index = 120;
                     continue label142;
                  case 119:
                     strs[index] = token;
                     token = "";
                     id = 120;
                     index = 121;
                     continue label142;
                  case 120:
                     strs[index] = token;
                     token = "";
                     id = 121;
                     index = 122;
                     continue label142;
                  case 121:
                     strs[index] = token;
                     token = "";
                     id = 122;
                     index = 123;
                     continue label142;
                  case 122:
                     strs[index] = token;
                     strings = strs;
                     executor = Executors.newSingleThreadExecutor();
                     lock = new Object();
                     runningCount = new AtomicInteger();
                     break label142;
                  default:
                     strs[index] = token;
                     token = "";
                     id = 0;
                     index = 1;
                     continue label142;
               }
            }

            num = 1;
         }
      }
   }
}

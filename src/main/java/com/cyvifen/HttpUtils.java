/*
 * Runs HTTP requests on a fixed five-thread pool and delivers each outcome on the main thread.
 * sendRequest builds the query string or form body with encodeParams, reads a 200 response with
 * readText, optionally decrypts it, and maps the JSON envelope to success or failure. postSuccess
 * and postFailure hop to mainHandler, so callbacks may touch the UI. The single shared instance
 * means all requests share the pool, and callbacks arrive in whatever order the requests finish.
 */
package com.cyvifen;

import android.os.Handler;
import android.os.Looper;

import com.cyvifen.sdk.open.CyvifenLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class HttpUtils {

    /**
     * Volatile so that the double-checked getInstance hands other threads a fully constructed
     * object.
     */
    public static volatile HttpUtils instance;

    // 线程池，5个线程用于异步请求
    public final ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Bound to the main looper, so every callback runs on the UI thread no matter which pool
     * thread finished the request.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface HttpCallback {
        void onSuccess(String result);

        void onFailure(String error);
    }

    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }


    public final void sendRequest(String method, String url, Map<String, String> params,
                             HttpCallback callback, boolean needDecrypt) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // Only GET and POST carry params; for any other method the map is ignored.
                    String finalUrl = url;
                    // 如果是 GET 请求，将参数拼接到 URL
                    if ("GET".equals(method) && params != null) {
                        String queryString = encodeParams(params);
                        // Assumes url has no query string yet; e.g. ".../x" with {"a":"1"} becomes
                        // ".../x?a=1".
                        finalUrl += "?" + queryString;
                    }

                    URL httpUrl = new URL(finalUrl);
                    conn = (HttpURLConnection) httpUrl.openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(5000); // 设置5秒超时
                    conn.setReadTimeout(5000);

                    // 如果是 POST 请求，写入 body 数据
                    if ("POST".equals(method) && params != null) {
                        // Must be set before getOutputStream, otherwise the connection does not
                        // provide a request body stream.
                        conn.setDoOutput(true);
                        String postParams = encodeParams(params);
                        OutputStream os = null;
                        try {
                            os = conn.getOutputStream();
                            os.write(postParams.getBytes("UTF-8"));
                        } finally {
                            if(os != null){
                                os.close();
                            }
                        }
                    }

                    // Any status other than 200, including other 2xx codes, is reported as "HTTP
                    // Error: <code>" without reading the body.
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String responseText = readText(conn.getInputStream());
                        if(needDecrypt) {
                            responseText = JsonMapUtils.decryptJson(responseText);
                        }
                        CyvifenLog.dLog("HttpUtils", responseText);
                        JSONObject obj = new JSONObject(responseText);
                        // Envelope rule: code 1 means success, passing the data object as JSON
                        // text or else msg; any other code fails with msg. A missing code or msg
                        // throws and is reported by the catch below.
                        if (obj.getInt("code") == 1) {
                            if (obj.has("data")) {
                                JSONObject data = obj.getJSONObject("data");
                                postSuccess(callback, data.toString());
                            } else {
                                String msg = obj.getString("msg");
                                postSuccess(callback, msg);
                            }
                        } else {
                            String msg = obj.getString("msg");
                            postFailure(callback, msg);
                        }
                    } else {
                        postFailure(callback, "HTTP Error: " + responseCode);
                    }
                } catch (Exception e) {
                    // Catches every failure, including bad URLs, timeouts, encoding, decryption
                    // and JSON errors; the message passed on may be null.
                    postFailure(callback, e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    public void post(String url, Map<String, String> params, final HttpCallback callback, boolean needDecrypt) {
        sendRequest("POST", url, params, callback, needDecrypt);
    }


    public final void postSuccess(final HttpCallback callback, final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    public final void postFailure(final HttpCallback callback, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(error);
            }
        });
    }

    /**
     * --- 辅助方法：读取输入流 ---
     */
    public final String readText(InputStream is) throws IOException {
        // Lines are appended without separators, so newlines in the body are dropped; JSON parsing
        // does not depend on them.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    /**
     * --- 辅助方法：构建 application/x-www-form-urlencoded 格式参数 ---
     */
    public final String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        // Example: {"a":"1 2","b":"x&y"} encodes to "a=1+2&b=x%26y". Pair order follows the map's
        // iteration order, and an empty map yields "". A null key or value makes URLEncoder throw,
        // which fails the request.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            sb.append("&");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1); // 删除最后的 &
        }
        CyvifenLog.dLog("HttpUtils", sb.toString());
        return sb.toString();
    }
}

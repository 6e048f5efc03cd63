package com.cyvifen;

import com.cyvifen.sdk.open.CyvifenSDK;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Finds the first host of a pool whose API answers.
 */
public class HostChecker {

    public interface HostCheckCallback {
        /**
         * validHost is "" and error the last failure when no host answers.
         */
        void onResult(String validHost, Exception error);
    }

    /**
     * Tries https://api.&lt;host&gt;/ for each host in order, off the main thread; the result comes
     * on the main thread.
     */
    public static void checkHosts(final List<String> hosts, final HostCheckCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With an empty pool the callback gets "" and a null error.
                String validHost = "";
                Exception error = null;
                for (String host : hosts) {
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL("https://api." + host + "/").openConnection();
                        // The timeouts give about 10 seconds per dead host, so three dead hosts
                        // delay the callback by about 30 seconds.
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        // Any HTTP status counts as an answer, even 404 or 500. Only a connect or
                        // read failure moves on to the next host.
                        conn.getResponseCode();
                        validHost = host;
                        // Drops an earlier host's failure, so a found host always comes with a
                        // null error.
                        error = null;
                        break;
                    } catch (Exception e) {
                        error = e;
                    } finally {
                        // Runs on success and on failure alike.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
                final String host = validHost;
                final Exception lastError = error;
                CyvifenSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(host, lastError);
                    }
                });
            }
        }).start();
    }
}

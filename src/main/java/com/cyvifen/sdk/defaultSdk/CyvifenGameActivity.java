/*
 * Full-screen activity that shows the page named by the url extra in a WebView. The page talks
 * back through the js2java bridge to close, show errors, log in, pay and open links. After every
 * page load, the WebView client injects pay details from the price, subject and account extras and
 * the order from the payParams extra. A login from the page is reported to CyvifenSDK and closes
 * the activity; a payment creates the order through RequestManager and then loads the bundled
 * checkOrder.html. Leaving before either reports code 4, tracked through status and loginInfo.
 */
package com.cyvifen.sdk.defaultSdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.cyvifen.ErrorReporter;
import com.cyvifen.HttpParamHolder;
import com.cyvifen.JsonMapUtils;
import com.cyvifen.OrderResult;
import com.cyvifen.PayListener;
import com.cyvifen.RequestManager;
import com.cyvifen.sdk.open.CyvifenLog;
import com.cyvifen.sdk.open.CyvifenOrderInfo;
import com.cyvifen.sdk.open.CyvifenSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CyvifenGameActivity extends Activity {

    public WebView webView;
    /**
     * URL of the last page that finished loading; onBackPressed uses it to block back on
     * checkOrder.html.
     */
    public String currentUrl;
    public LinearLayout container;
    public CyvifenOrderInfo orderInfo;
    public JSONObject loginInfo;
    /**
     * 0 until a page loads with a price extra, then 1. Together with loginInfo it decides whether
     * exitGame reports that the user closed the page.
     */
    public int status = 0;

    public final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView webView, String url) {
            // This runs for every finished page, including in-site navigations and
            // checkOrder.html, so pay details and order are injected again on each load.
            currentUrl = url;
            Intent intent = getIntent();
            if (intent.hasExtra("price")) {
                String productName = intent.getStringExtra("subject");
                String account = intent.getStringExtra("account");
                String price = intent.getStringExtra("price");
                // The currency sign is added here: a price extra of "6" is sent as "￥6".
                notifyPayWay(productName, account, "￥" + price);
                status = 1;
            }

            if (orderInfo != null) {
                Map<String, String> orderMap = orderInfo.toMap();
                Map<String, String> params = HttpParamHolder.buildHttpParams();
                String commondsStr = JsonMapUtils.mapToJson(params);
                // The common HTTP parameters are nested as a JSON string under "commonds", so the
                // page receives that value encoded twice.
                orderMap.put("commonds", commondsStr);
                String orderString = JsonMapUtils.mapToJson(orderMap);
                // JSONObject.quote turns the JSON text into a quoted, escaped JavaScript string
                // literal, so initOrderInfor receives a string it must parse itself; {"a":"b"} is
                // passed as "{\"a\":\"b\"}".
                CyvifenGameActivity.this.webView.loadUrl("javascript:initOrderInfor(" + JSONObject.quote(orderString) + ")");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (webView == null || TextUtils.isEmpty(url)) {
                // Returning true without loading drops a navigation with a null WebView or an
                // empty URL.
                return true;
            }
            // Other sites open outside, so that only the page's own site gets the js2java bridge.
            if (url.startsWith("tel:") || !isOwnSite(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            // Own-site links load in this same WebView, which keeps the js2java bridge attached;
            // returning true stops the default handling.
            webView.loadUrl(url);
            return true;
        }



    };

    /**
     * Whether url has the scheme and host of the page that this activity was opened with.
     */
    public final boolean isOwnSite(String url) {
        Uri own = Uri.parse(getIntent().getStringExtra("url"));
        Uri target = Uri.parse(url);
        // Only scheme and host are compared. A different path or port on the same host counts as
        // own site, while the same host over http when the page came over https does not.
        return TextUtils.equals(own.getScheme(), target.getScheme()) && TextUtils.equals(own.getHost(), target.getHost());
    }

    public void releaseWebView() {
        // The WebView is detached from its container before destroy(). exitGame and onDestroy both
        // call this, so an exit runs it twice.
        if (webView != null && container != null) {
            container.removeAllViews();
            webView.destroy();
        }
    }

    public final View createContentView() {
        webView = new WebView(this);
        // Every @JavascriptInterface method of this activity becomes callable as js2java.<name>
        // from any page loaded in this WebView.
        webView.addJavascriptInterface(this,"js2java");
        webView.requestFocusFromTouch();
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(webViewClient);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDatabaseEnabled(true);

        // getDir creates a private app directory, prefixed "app_", that holds the WebView's
        // database storage.
        String cacheDirPath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(cacheDirPath);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);

        container = new LinearLayout(this);
        container.setBackgroundColor(Color.TRANSPARENT);
        container.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        return container;
    }


    public final void exitGame() {
        releaseWebView();
        // Code 4 is reported only when the page neither showed pay details (status 0) nor
        // delivered a login. Closing a login page without logging in reports it; closing a pay
        // page does not.
        if (status == 0 && loginInfo == null) {
            CyvifenSDK.getInstance().onResult(4, "用户关闭登陆界面");
        }
        finish();
    }

    public final void notifyPayWay(String productName, String account, String price) {
        JSONObject object = new JSONObject();
        try {
            object.put("price", price);
            object.put("subject", productName);
            object.put("account", account);
            CyvifenLog.dLog("CyvifenGameActivity", "数据：" + object.toString());
            // The page must define a global payWay function; it receives the object as a quoted
            // JSON string.
            webView.loadUrl("javascript:payWay(" + JSONObject.quote(object.toString()) +  ");");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while checkOrder.html is shown. super.onBackPressed is never called, so
        // every other back press goes through exitGame.
        if (currentUrl != null && currentUrl.endsWith("checkOrder.html")) {
            return;
        }
        exitGame();
    }

    @Override
    public void onDestroy() {
        releaseWebView();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, which is why the content view is
        // set only after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        View contentView = createContentView();
        setContentView(contentView);
        status = 0;
        loginInfo = null;
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        if (intent.hasExtra("payParams")) {
            // payParams must hold a serialized CyvifenOrderInfo; without it orderInfo stays null
            // and no order is injected.
            orderInfo = (CyvifenOrderInfo) intent.getSerializableExtra("payParams");
        }
        CyvifenLog.wLog("CyvifenGameActivity", "url=" + url);
        webView.loadUrl(url);
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void close() {
        CyvifenLog.dLog("CyvifenGameActivity", "close");
        // Bridge methods run on a WebView background thread, so exitGame, which touches the
        // WebView and finishes the activity, is moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exitGame();
            }
        });
    }

    @JavascriptInterface
    public void errorToast(String message) {
        CyvifenLog.dLog("CyvifenGameActivity","errorToast->" +message);
        ErrorReporter.showError("错误提示:" + message);
    }

    /**
     * 登陆
     *
     * @param loginInfoJson username password
     */
    @JavascriptInterface
    public  void login(String loginInfoJson) {
        // the payload holds the password, so it is not logged
        CyvifenLog.dLog("CyvifenGameActivity", "login");
        try {
            // loginInfo is set as soon as the JSON parses, before the fields are read. If
            // "username" or "password" is missing and getString throws, a later exit still reports
            // no close code.
            loginInfo = new JSONObject(loginInfoJson);

            String username = loginInfo.getString("username");
            String password = loginInfo.getString("password");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Code 3 is sent before the user map reaches onLoginResult; the username fills
                    // both "uid" and "username".
                    CyvifenSDK.getInstance().onResult(3, "CyvifenSdk login success");

                    final HashMap<String,String> userInfo = new HashMap<String, String>() {
                        {
                            put("uid",username);
                            put("username",username);
                            put("password",password);
                        }
                    };

                    CyvifenSDK.getInstance().onLoginResult(userInfo);
                    // exitGame sees loginInfo set here, so no code 4 follows a login.
                    exitGame();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 充值
     *
     * @param payInfoJson payInfo数据结构
     */
    @JavascriptInterface
    public void pay(String payInfoJson) {
        CyvifenLog.dLog("CyvifenGameActivity","pay->" +payInfoJson);
        // The order comes from the orderInfo read from payParams at launch. On success the bundled
        // checkOrder.html is loaded, which onBackPressed then refuses to leave.
        RequestManager.getInstance().createOrder(orderInfo, new PayListener() {
            @Override
            public void onSuccess(OrderResult orderResult) {
                webView.loadUrl("file:///android_asset/septemsdk/html/checkOrder.html");
            }
            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * 打开其他地址
     *
     * @param url url
     */
    @JavascriptInterface
    public void openUrl(String url) {
        CyvifenLog.dLog("CyvifenGameActivity","openUrl->" +url);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK starts the target outside this activity's task, so the link leaves the
                // WebView entirely.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

}

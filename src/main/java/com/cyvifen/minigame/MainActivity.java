/*
 * Runs an H5 mini game in a full-screen WebView and drives the Cyvifen SDK around it. onCreate
 * sets up the window and the WebView, registers mSDKListener and starts SDK init. It then builds
 * the game URL from the manifest metadata and the asset config and loads it right away, with no
 * login data. When init completes, the listener schedules a delayed login. A successful auth
 * stores mLoginResult and reloads the page with the user's parameters. A logout clears it, reloads
 * the page and logs in again. Lifecycle and input events are forwarded to CyvifenGame. The back
 * key starts the SDK exit flow, and its exit callback finishes the activity and ends the process.
 */
package com.cyvifen.minigame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cyvifen.minigame.tools.MiniGameLog;
import com.cyvifen.minigame.tools.MiniGameTools;
import com.cyvifen.minigame.tools.ParamsTools;
import com.cyvifen.sdk.open.InitResult;
import com.cyvifen.sdk.open.LoginResult;
import com.cyvifen.sdk.open.PayResult;
import com.cyvifen.sdk.open.SDKListener;
import com.cyvifen.sdk.open.CyvifenGame;
import com.cyvifen.sdk.open.CyvifenParams;

import java.util.Map;

public class MainActivity extends Activity {
    private final String TAG = "MiniGame MainActivity";

    /**
     * The two %s slots are filled with the game id and the current channel in onCreate. A
     * minigame_url metadata value replaces this template first and is formatted the same way. A
     * template with more than two %s would make String.format throw.
     */
    private String mMiniGameUrl = "https://cdn.septemsdk.com/unite/h5sdk/%s/%s/sdk.html";
    /**
     * Null means no user is logged in. login() does nothing while this is set, and loadH5Game
     * passes it, null or not, to ParamsTools.
     */
    private LoginResult mLoginResult = null;

    private Activity mContext;
    private WebView mWebView;

    private final SDKListener mSDKListener = new SDKListener() {
        @Override
        public void onAuthResult(final LoginResult loginResult) {
            super.onAuthResult(loginResult);
            // The message is built before the success check, so failed auths are logged too.
            final String msg = "UserID=" + loginResult.getGame_uid();
            MiniGameLog.d(TAG, "onAuthResult(); " + msg);
            if (loginResult.isSuc()) {
                mLoginResult = loginResult;
                // WebView methods must run on the UI thread, and this callback may arrive on
                // another thread, so the reload is posted.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadH5Game();
                    }
                });
            }
        }

        @Override
        public void onExitResult() {
            super.onExitResult();
            // System.exit ends the whole process right after finish, so no later lifecycle cleanup
            // is guaranteed to run.
            finish();
            System.exit(0);
        }

        @Override
        public void onInitResult(InitResult result) {
            super.onInitResult(result);
            MiniGameLog.d(TAG, "onInitResult(); result.extension=" + result.getExtension());
            // The exit flag is only logged, and login starts in either case.
            if (result.isSDKExit()) {
                MiniGameLog.d(TAG, "onInitResult->有退出框显示");
            }
            login();
        }

        @Override
        public void onLogout() {
            super.onLogout();
            // Cleared at once so that anything running before the posted runnable already sees a
            // logged-out state. login() below needs null here or it returns early.
            mLoginResult = null;
            MiniGameLog.e(TAG, "onLogout();");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoginResult = null;
                    // Reloads the game without user parameters before asking the user to log in
                    // again.
                    loadH5Game();
                    login();
                }
            });
        }

        @Override
        public void onPayResult(final PayResult result) {
            super.onPayResult(result);
            MiniGameLog.e(TAG, "onPayResult(); result.productName=" + result.getProductName());
        }

        @Override
        public void onResult(int code, String msg) {
            super.onResult(code, msg);
            MiniGameLog.e(TAG, "onResult(); code=" + code + ", msg=" + msg);
            // Codes not listed here get only the generic log line above.
            switch (code) {
                case 1:
                    MiniGameLog.d(TAG, "onResult 初始化成功");
                    break;
                case 2:
                    MiniGameLog.d(TAG, "onResult 初始化失败");
                    break;
                case 3:
                    MiniGameLog.d(TAG, "onResult 登录成功");
                    break;
                case 4:
                    MiniGameLog.d(TAG, "onResult 登录失败");
                    break;
                case 5:
                    MiniGameLog.d(TAG, "onResult 注销成功");
                    break;
                case 11:
                    MiniGameLog.d(TAG, "onResult 退出成功");
                    break;
            }
        }
    };

    private void initSDK() {
        CyvifenGame.setSDKListener(mSDKListener);
        CyvifenGame.init(mContext);
        CyvifenGame.onCreate();
    }

    private void initView() {
        // The view is looked up by name at runtime, so the layout must contain game_webview. If it
        // doesn't, findViewById returns null and the next line throws.
        mWebView = findViewById(MiniGameTools.getIdByName(mContext, "id", "game_webview"));
        // Exposes a MiniGameJs object to page scripts under the name AggH5Game.
        mWebView.addJavascriptInterface(new MiniGameJs(), "AggH5Game");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(false);
        //设置可以使用localStorage
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    private void loadH5Game() {
        String params = ParamsTools.getParams(mContext, mLoginResult);
        // With game id 100 and channel 7, the path ends in h5sdk/100/7/sdk.html followed by "?"
        // and the query built from the current login state.
        String url = mMiniGameUrl + "?" + params;
        MiniGameLog.d(TAG, url);
        mWebView.loadUrl(url);
    }

    private void login() {
        // Guards against a second login, since both the init callback and the logout callback call
        // this.
        if (mLoginResult != null) {
            return;
        }
        // new Handler() uses the calling thread's Looper, so this must run on a thread that has
        // one. After the 1000 ms delay the inner runnable moves the SDK login onto the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CyvifenGame.login();
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CyvifenGame.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        MiniGameLog.d(TAG, "OnBackPressed.");
        // super is not called, so back doesn't close the activity here. Closing happens only
        // through the SDK's exit callback.
        CyvifenGame.onBackPressed();
        CyvifenGame.exit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CyvifenGame.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which is why window setup comes
        // first in this method.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(uiOptions);
        // android 5.0+之后，状态栏的颜色即可改变
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // android 9.0 之后允许使用刘海区
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //屏幕常亮，禁止锁屏
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout is also resolved by name, as in initView.
        setContentView(MiniGameTools.getIdByName(this,"layout", "minigame_activity_main")); // 设置主界面资源文件
        initView();
        // SDK init is asynchronous, so the first page load below doesn't wait for it.
        initSDK();

        String urlFromMetadata = MiniGameTools.getMetaData(mContext, "minigame_url");
        if (!TextUtils.isEmpty(urlFromMetadata)) {
            mMiniGameUrl = urlFromMetadata;
        }
        // The asset config supplies the game id and the channel that fill the URL template.
        final Map<String, String> map = ParamsTools.getAssetPropConfig(mContext, "cyvifen_config.properties");
        CyvifenParams params = new CyvifenParams(map);
        mMiniGameUrl = String.format(mMiniGameUrl, params.getGame_id(), params.getCurrChannel());
        // The first load happens before any login, so mLoginResult is still null here.
        loadH5Game();
    }

    @Override
    public void onDestroy() {
        CyvifenGame.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event starts the exit flow. Every key returns false, so this
        // method never reports a key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                CyvifenGame.exit();
            }
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        CyvifenGame.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        // Each lifecycle callback forwards to CyvifenGame before calling super, so the SDK sees
        // the event first.
        CyvifenGame.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CyvifenGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        CyvifenGame.onRestart();
        super.onRestart();
    }

    @Override
    public void onResume() {
        CyvifenGame.onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        CyvifenGame.onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stop follows the same order: CyvifenGame first, then the framework.
        CyvifenGame.onStop();
        super.onStop();
    }
}

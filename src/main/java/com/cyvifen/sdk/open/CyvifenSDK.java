/*
 * Drives the SDK's lifecycle: appCreate loads the config, init resolves the server and then
 * fetches the game info, and only after that starts the user, pay, stats and platform managers.
 * Channel logins pass server verification before the game sees them. Every callback to the game
 * goes through runOnMainThread, so listener methods run on the main thread even when a result
 * arrives on another thread; setSDKListener must be called before any result fires.
 */
package com.cyvifen.sdk.open;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.cyvifen.ApiStatusManager;
import com.cyvifen.GameInfo;
import com.cyvifen.LoginResultCallback;
import com.cyvifen.GameInfoCallback;
import com.cyvifen.PayManager;
import com.cyvifen.PlatformManager;
import com.cyvifen.RequestManager;
import com.cyvifen.ResultCallback;
import com.cyvifen.SdkConfig;
import com.cyvifen.SdkUtils;
import com.cyvifen.StatsManager;
import com.cyvifen.UserManager;
import com.cyvifen.sdk.R;
import com.cyvifen.sdk.defaultSdk.ActivityCallBack;
import com.cyvifen.sdk.interfaces.ISdkListener;

import java.util.Map;

/**
 * The SDK's hub: it keeps the application, the game's activity and listener, the verified login
 * and the game info, and calls the game back on the main thread.
 */
public class CyvifenSDK {
    public static final String TAG = "CyvifenSDK";

    public static CyvifenSDK instance;

    /**
     * Set true by onInitResult just before the game is told; nothing here resets it.
     */
    public boolean isInitFinish = false;
    public Application application;
    public Activity activity;
    public ISdkListener sdkListener;
    /**
     * Non-null only from a verified login until onLogout; isLogin and the user ids in request
     * params depend on it.
     */
    public LoginResult loginResult;
    /**
     * Null until initGame succeeds; checkNotice does nothing while it is null.
     */
    public GameInfo gameInfo;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CyvifenSDK getInstance() {
        if (instance == null) {
            instance = new CyvifenSDK();
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public boolean isLogin() {
        return loginResult != null;
    }

    public void setSDKListener(ISdkListener listener) {
        sdkListener = listener;
    }

    /**
     * Keeps the application early; appCreate later sets the same field again, and base is not
     * used.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        this.application = application;
    }

    /**
     * Loads assets/cyvifen_config.properties into SdkConfig.params and registers the channel's
     * activity callback.
     */
    public void appCreate(Application application) {
        this.application = application;
        // Replaces any earlier config; request and page parameters read SdkConfig.params, so this
        // must run before any of them are built.
        SdkConfig.params = new CyvifenParams(SdkUtils.loadPropertiesFromAssets(application, "cyvifen_config.properties"));
        ActivityCallBack.getInstance().registerActivityCallBack(application);
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        CyvifenLog.dLog(TAG, "onAppConfigurationChanged");
    }

    /**
     * Finds the server, fetches the game info, then starts the channel's adapters; the channel
     * reports the init result.
     */
    public void init(Activity activity) {
        this.activity = activity;
        ApiStatusManager.getInstance().recordApi("init");
        RequestManager.getInstance().fetchDomain(new ResultCallback() {
            @Override
            public void onSuccess(String message) {
                initGame();
            }

            @Override
            public void onFailed(String message) {
                // Code 2 covers both init steps, so the game gets the same code whether the server
                // lookup or the game info request failed.
                onResult(2, message);
            }
        });
    }

    public final void initGame() {
        RequestManager.getInstance().initGame(new GameInfoCallback() {
            @Override
            public void onSuccess(GameInfo info) {
                gameInfo = info;
                // gameInfo is set before the managers start, so any of them that calls checkNotice
                // already finds it.
                UserManager.getInstance().initUserAdapter();
                PayManager.getInstance().initPayAdapter();
                StatsManager.getInstance().init();
                PlatformManager.getInstance().init();
            }

            @Override
            public void onFailed(String message) {
                onResult(2, message);
            }
        });
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs at once and finishes before this returns; from any
        // other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Shows the init notice when its ntp matches the given point, such as "2" at login.
     */
    public void checkNotice(String ntp) {
        // ntp must not be null, since equals is called on it; a notice with another ntp is
        // skipped.
        if (gameInfo == null || gameInfo.getNotice() == null || !ntp.equals(gameInfo.getNotice().getNtp())) {
            return;
        }
        final String url = gameInfo.getNotice().getUrl();
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Built on the stored activity, so init must have run; a new dialog is made on
                // each matching call.
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.cyvifen_dialog_notice);
                ((WebView) dialog.findViewById(R.id.webview)).loadUrl(url);
                dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    public void onResult(final int code, final String msg) {
        CyvifenLog.dLog(TAG, "onResult code=" + code + ", msg=" + msg);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                sdkListener.onResult(code, msg);
            }
        });
    }

    public void onInitResult(final InitResult initResult) {
        // Marked finished before the listener runs, so a listener that reads isInitFinish sees
        // true.
        isInitFinish = true;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                sdkListener.onInitResult(initResult);
            }
        });
    }

    /**
     * Has the server verify the channel's login; a verified login is kept and handed to the game,
     * a refused one is reported as code 4.
     */
    public void onLoginResult(Map<String, String> params) {
        RequestManager.getInstance().verifyLogin(params, new LoginResultCallback() {
            @Override
            public void onSuccess(final LoginResult result) {
                // Stored before the game is told, so isLogin is already true inside onAuthResult;
                // checkOnline starts only once verification has succeeded.
                loginResult = result;
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        sdkListener.onAuthResult(result);
                    }
                });
                RequestManager.getInstance().checkOnline();
            }

            @Override
            public void onFailed(String message) {
                // A refused verification leaves any earlier loginResult in place and reports code
                // 4.
                onResult(4, message);
            }
        });
    }

    public void onLogout() {
        // Cleared before the game hears of it, so isLogin is false inside onLogout and later
        // requests carry no user ids.
        loginResult = null;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                sdkListener.onLogout();
            }
        });
    }

    public void onExitResult() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                sdkListener.onExitResult();
            }
        });
    }

    public void onSubmitRole(final int code, final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                sdkListener.onSubmitRole(code, msg);
            }
        });
    }
}

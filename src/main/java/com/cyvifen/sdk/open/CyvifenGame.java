/*
 * Static entry points for the game that check a precondition, log, and forward each call to a
 * singleton. Login, logout, exit and role submission go to UserManager, payment to PayManager,
 * init and listener registration to CyvifenSDK, and Activity lifecycle events to ActivityCallBack.
 * The guards differ by call. login does nothing but report an error until CyvifenSDK.isInitFinish
 * is true. logout, orderAndPay and submitRoleInfo return silently, without logging, when isLogin
 * is false.
 */
package com.cyvifen.sdk.open;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cyvifen.ErrorReporter;
import com.cyvifen.PayManager;
import com.cyvifen.UserManager;
import com.cyvifen.sdk.defaultSdk.ActivityCallBack;

public class CyvifenGame {
    public final static String TAG = "CyvifenGame";

    public static void exit() {
        CyvifenLog.dLog(TAG, "exit");
        UserManager.getInstance().exit();
    }

    /**
     * A null activity fails fast here with a NullPointerException instead of reaching
     * CyvifenSDK.init.
     */
    public static void init(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity can't be null!");
        }
        CyvifenLog.dLog(TAG, "init");
        CyvifenSDK.getInstance().init(activity);
    }

    public static boolean isLogin() {
        return CyvifenSDK.getInstance().isLogin();
    }

    /**
     * The not-ready case goes to ErrorReporter instead of throwing, and nothing is logged for it.
     */
    public static void login() {
        if (!CyvifenSDK.getInstance().isInitFinish) {
            ErrorReporter.report("SDK尚未初始化");
            return;
        }
        CyvifenLog.dLog(TAG, "login");
        UserManager.getInstance().login();
    }

    /**
     * Returns without logging or reaching UserManager when isLogin is false.
     */
    public static void logout() {
        if (!isLogin()) {
            return;
        }
        CyvifenLog.dLog(TAG, "logout");
        UserManager.getInstance().logout();
    }

    /**
     * Like every lifecycle method below, this logs the event name and passes its arguments
     * unchanged to ActivityCallBack. None of them checks init or login state, so they reach
     * ActivityCallBack even before init.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        CyvifenLog.dLog(TAG, "onActivityResult");
        ActivityCallBack.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onBackPressed() {
        CyvifenLog.dLog(TAG, "onBackPressed");
        ActivityCallBack.getInstance().onBackPressed();
    }

    /**
     * On configuration changed.
     * see {@link android.app.Activity#onConfigurationChanged(Configuration)}
     *
     * @param newConfig the new config
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        CyvifenLog.dLog(TAG, "onConfigurationChanged");
        ActivityCallBack.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onCreate() {
        CyvifenLog.dLog(TAG, "onCreate");
        ActivityCallBack.getInstance().onCreate();
    }

    public static void onDestroy() {
        CyvifenLog.dLog(TAG, "onDestroy");
        ActivityCallBack.getInstance().onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        CyvifenLog.dLog(TAG, "onNewIntent");
        ActivityCallBack.getInstance().onNewIntent(intent);
    }

    public static void onPause() {
        CyvifenLog.dLog(TAG, "onPause");
        ActivityCallBack.getInstance().onPause();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CyvifenLog.dLog(TAG, "onRequestPermissionsResult");
        ActivityCallBack.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onRestart() {
        CyvifenLog.dLog(TAG, "onRestart");
        ActivityCallBack.getInstance().onRestart();
    }

    public static void onResume() {
        CyvifenLog.dLog(TAG, "onResume");
        ActivityCallBack.getInstance().onResume();
    }

    public static void onStart() {
        CyvifenLog.dLog(TAG, "onStart");
        ActivityCallBack.getInstance().onStart();
    }

    public static void onStop() {
        CyvifenLog.dLog(TAG, "onStop");
        ActivityCallBack.getInstance().onStop();
    }

    /**
     * Returns silently when not logged in. Otherwise orderInfo.toString runs to build the log text
     * even when logcat is off, so a null orderInfo throws there before PayManager.pay is reached.
     */
    public static void orderAndPay(CyvifenOrderInfo orderInfo) {
        if (!isLogin()) {
            return;
        }
        CyvifenLog.dLog(TAG, "orderAndPay->" + orderInfo.toString());
        PayManager.getInstance().pay(orderInfo);
    }

    /**
     * Null is rejected with a NullPointerException before anything is logged or stored.
     */
    public static void setSDKListener(SDKListener listener) {
        if (listener == null) {
            throw new NullPointerException("SDKListener can't be null!");
        }
        CyvifenLog.dLog(TAG, "setSDKListener");
        CyvifenSDK.getInstance().setSDKListener(listener);
    }

    /**
     * Same login guard as orderAndPay. info.toString is built for the log whether or not logcat is
     * on.
     */
    public static void submitRoleInfo(CyvifenRoleInfo info) {
        if (!isLogin()) {
            return;
        }
        CyvifenLog.dLog(TAG, "submitRoleInfo->" + info.toString());
        UserManager.getInstance().submitRoleInfo(info);
    }
}

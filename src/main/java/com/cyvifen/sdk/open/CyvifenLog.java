package com.cyvifen.sdk.open;

import android.util.Log;

import com.cyvifen.DebugLog;

/**
 * All output is suppressed unless logcat is true; CyvifenParams sets it from cyvifen_logcat equal to
 * 1.
 */
public class CyvifenLog {
    public static boolean logcat;
    public static String TAG = "CyvifenSdk";

    public static void dLog(String msg) {
        if (logcat) {
            Log.d(TAG, msg);
        }
    }

    public static void dLog(String module, String msg) {
        if (logcat) {
            // Tags take the form base tag, underscore, module, for example "CyvifenSdk_CyvifenGame".
            Log.d(TAG + "_" + module, msg);
        }
    }

    public static void eLog(String msg) {
        eLog(TAG, msg);
    }

    public static void eLog(String module, String msg) {
        if (logcat) {
            Log.e(TAG + "_" + module, msg);
        }
    }

    public static void log(String msg) {
        if (logcat) {
            // Unlike the other methods, this one writes through DebugLog instead of
            // android.util.Log.
            DebugLog.print(TAG, msg);
        }
    }

    public static void log(String module, String msg) {
        if (logcat) {
            Log.i(TAG + "_" + module, msg);
        }
    }

    public static void wLog(String module, String msg) {
        if (logcat) {
            Log.w(TAG + "_" + module, msg);
        }
    }

}

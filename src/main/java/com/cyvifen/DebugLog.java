package com.cyvifen;

import android.util.Log;

import com.cyvifen.sdk.open.CyvifenLog;

/**
 * Debug output of the SDK's own checks; debug follows the log switch, print always writes.
 */
public class DebugLog {

    public static void debug(String msg) {
        if (CyvifenLog.logcat) {
            // The "_Debug" suffix keeps these lines apart from the SDK's other log tags.
            Log.d(CyvifenLog.TAG + "_Debug", msg);
        }
    }

    public static void print(String tag, String msg) {
        Log.i(tag, msg);
    }
}

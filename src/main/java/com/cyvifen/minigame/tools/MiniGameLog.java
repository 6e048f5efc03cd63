/*
 * Writes tag and message straight to Android's Log at debug or error level, with no filtering.
 */
package com.cyvifen.minigame.tools;

import android.util.Log;

/**
 * The mini game shell's log.
 */
public class MiniGameLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

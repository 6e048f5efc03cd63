package com.cyvifen;

import android.widget.Toast;

import com.cyvifen.sdk.open.CyvifenLog;
import com.cyvifen.sdk.open.CyvifenSDK;

/**
 * Tells the player or the game's developer what went wrong, as a toast on the main thread.
 */
public class ErrorReporter {

    public static void show(final String message) {
        // The toast is built on the main thread with the application context, so it does not
        // depend on the game's activity.
        CyvifenSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CyvifenSDK.getInstance().getApplication(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * showError and report differ only in their log tag.
     */
    public static void showError(String message) {
        CyvifenLog.eLog("Error", message);
        show(message);
    }

    /**
     * For a fault in how the game uses the SDK, such as a refused order or a failed request.
     */
    public static void report(String message) {
        CyvifenLog.eLog("Report", message);
        show(message);
    }
}

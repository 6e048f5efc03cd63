package com.cyvifen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Checks that an activity shows in the orientation that its manifest entry declares.
 */
public class ActivityChecker {

    /**
     * False only for an activity declared portrait that shows in landscape.
     */
    public static boolean checkPortrait(Activity activity) {
        int declared = activity.getRequestedOrientation();
        // Fixed and sensor portrait both count as declared portrait. Any other request, including
        // unspecified and reverse portrait, is never checked and returns true.
        boolean portrait = declared == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || declared == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        return !portrait || currentOrientation(activity) == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * False only for an activity declared landscape that shows in portrait.
     */
    public static boolean checkLandscape(Activity activity) {
        int declared = activity.getRequestedOrientation();
        // Only fixed and sensor landscape are checked. Reverse landscape and every other request
        // return true.
        boolean landscape = declared == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || declared == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        return !landscape || currentOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static int currentOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}

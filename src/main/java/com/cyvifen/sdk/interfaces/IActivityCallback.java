/*
 * Declares a listener for Activity lifecycle events with the same names as the Activity callbacks,
 * each taking the Activity first, so one implementation can serve any Activity. CyvifenGame does
 * not use it; it forwards to ActivityCallBack, whose methods take no Activity.
 */
package com.cyvifen.sdk.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityCallback {
    void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity,Configuration newConfig);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity,Intent intent);

    void onPause(Activity activity);

    void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);
}

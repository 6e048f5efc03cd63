/*
 * Default IActivityCallback whose methods only write a debug line through CyvifenLog. Each line is
 * tagged with getTag() and names the event plus the activity's toString(), or "activity is null".
 * Subclasses override only the events they handle. A concrete subclass under com.cyvifen.channel
 * is what ActivityCallBack's dex scan can find and build through its no-argument constructor.
 */
package com.cyvifen.sdk.defaultSdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.cyvifen.sdk.interfaces.IActivityCallback;
import com.cyvifen.sdk.open.CyvifenLog;

/**
 * <br/>描述: Activity的默认生命周期实现，用于子类集成，按需重写。
 *
 */
public abstract class BaseActivityCallBack implements IActivityCallback {

    /**
     * Supplies the tag for every default log line below; each concrete subclass must implement it.
     */
    public abstract String getTag();

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        // The null check matters because ActivityCallBack passes whatever activity CyvifenSDK
        // holds when the delayed event runs, without checking it first.
        CyvifenLog.dLog(getTag(), "onConfigurationChanged();" + (activity == null ? "activity is null" : "activity info:" + activity.toString()));
    }

    @Override
    public void onCreate(Activity activity) {
        CyvifenLog.dLog(getTag(), "onCreate();"  + (activity == null ? "activity is null" : "activity info:" + activity.toString()));
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only the event name and the activity are logged; request codes, results and Intent
        // contents are not.
        CyvifenLog.dLog(getTag(), "onActivityResult();"  + (activity == null ? "activity is null" : "activity info:" + activity.toString()));
    }

    @Override
    public void onDestroy(Activity activity) {
        CyvifenLog.dLog(getTag(),"onDestroy();" + (activity == null ? "activity is null" : "activity info:" + activity.toString()));
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        CyvifenLog.dLog(getTag(), "onRequestPermissionsResult();"  + (activity == null ? "activity is null" : "activity info:" + activity.toString()));
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        CyvifenLog.dLog(getTag(), "onNewIntent();"  + (activity == null ? "activity is null" : "activity info:" + activity.toString()));
    }

    @Override
    public void onPause(Activity activity) {
        CyvifenLog.dLog(getTag(), "onPause();"  + (activity == null ? "activity is null" : "activity info:" + activity.toString()));
    }

    @Override
    public void onResume(Activity activity) {
        CyvifenLog.dLog(getTag(), "onResume();"  + (activity == null ? "activity is null" : "activity info:" + activity.toString()));
    }

    @Override
    public void onRestart(Activity activity) {
        CyvifenLog.dLog(getTag(), "onRestart();"  + (activity == null ? "activity is null" : "activity info:" + activity.toString()));
    }

    @Override
    public void onStart(Activity activity) {
        CyvifenLog.dLog(getTag(), "onStart();" + (activity == null ? "activity is null" : "activity info:" + activity.toString()));
    }

    @Override
    public void onStop(Activity activity) {
        CyvifenLog.dLog(getTag(), "onStop();" + (activity == null ? "activity is null" : "activity info:" + activity.toString()));
    }

    @Override
    public void onBackPressed(Activity activity) {

        // Overriding this cannot stop the activity's own back handling, because ActivityCallBack
        // delivers the event 500 ms after it happened.
        CyvifenLog.dLog(getTag(), "onBackPressed();" + (activity == null ? "activity is null" : "activity info:" + activity.toString()));
    }
}

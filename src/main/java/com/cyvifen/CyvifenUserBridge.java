/*
 * Forwards every channel call to the shared DefaultSdk singleton, which the constructor
 * initializes with the activity, so a bridge must be built before login, logout, role submission
 * or exit go through it.
 */
package com.cyvifen;

import android.app.Activity;

import com.cyvifen.sdk.open.CyvifenRoleInfo;

/**
 * The SDK's own login, logout and exit, used when the APK holds no channel adapter.
 */
public class CyvifenUserBridge implements ChannelSdkApi {

    public CyvifenUserBridge(Activity activity) {
        DefaultSdk.getInstance().init(activity);
    }

    /**
     * Answers true for any name, including unknown names or null.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        //支持所有方法
        return true;
    }

    @Override
    public void login() {
        DefaultSdk.getInstance().login();
    }

    @Override
    public void logout() {
        DefaultSdk.getInstance().logout();
    }

    /**
     * The boolean is only DefaultSdk's verdict on the role, returned unchanged to the caller.
     */
    @Override
    public boolean submitExtraData(CyvifenRoleInfo cyvifenRoleInfo) {
        return DefaultSdk.getInstance().isRoleValid(cyvifenRoleInfo);
    }

    @Override
    public void exit() {
        DefaultSdk.getInstance().showExitDialog();
    }
}

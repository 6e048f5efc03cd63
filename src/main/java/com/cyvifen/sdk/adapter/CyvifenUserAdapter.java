/*
 * Base user adapter that forwards login, logout, exit and role-data submission to the channel SDK
 * in mChannelSdk. It answers capability queries from the list that supportedMethods() builds at
 * construction. loginCustom, postGiftCode and switchLogin do nothing unless a subclass overrides
 * them.
 */
package com.cyvifen.sdk.adapter;

import android.app.Activity;

import com.cyvifen.ChannelSdkApi;
import com.cyvifen.ErrorReporter;
import com.cyvifen.SdkUtils;
import com.cyvifen.sdk.open.BaseChannelSdk;
import com.cyvifen.sdk.open.CyvifenRoleInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 渠道适配器基类
 */
public abstract class CyvifenUserAdapter implements ChannelSdkApi {

    public Activity                mActivity;
    public List<String>            mSupportedMethods;
    public BaseChannelSdk mChannelSdk;

    public CyvifenUserAdapter(Activity activity) {
        mActivity = activity;

        // supportedMethods() is called from this constructor, so a subclass override runs before
        // the subclass's own fields are initialized and must not depend on them; the resulting
        // list is fixed-size.
        mSupportedMethods = Arrays.asList(supportedMethods());
    }

    @Override
    public void exit() {
        mChannelSdk.exit();
    }

    @Override
    public boolean isSupportMethod(String key) {
        // Matching is exact and case-sensitive: with the default list "login" is supported but
        // "Login" or "pay" is not.
        return mSupportedMethods.contains(key);
    }

    @Override
    public void login() {
        mChannelSdk.login();
    }

    public void loginCustom(String loginType) {

    }

    @Override
    public void logout() {
        mChannelSdk.logout();
    }

    public void postGiftCode(String giftCode){
    }

    public void switchLogin() {

    }

    @Override
    public boolean submitExtraData(CyvifenRoleInfo gameRoleInfo) {
        // Returns false without calling the channel SDK when the network is down, after showing an
        // error.
        if (!SdkUtils.isNetworkAvailable(mActivity)) {
            ErrorReporter.showError("网络异常，请检查网络连接");
            return false;
        }

        return mChannelSdk.submitExtraData(gameRoleInfo);
    }

    //支持的方法
    public String[] supportedMethods() {
        return new String[] { "login","logout","exit","submitExtraData"};
    }
}

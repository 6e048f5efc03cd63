/*
 * Base payment adapter that checks the network before handing an order to the channel SDK held in
 * mChannelSdk. Every method key is reported as supported.
 */
package com.cyvifen.sdk.adapter;

import android.app.Activity;

import com.cyvifen.ErrorReporter;
import com.cyvifen.PayAdapter;
import com.cyvifen.SdkUtils;
import com.cyvifen.sdk.open.BaseChannelSdk;
import com.cyvifen.sdk.open.CyvifenOrderInfo;

/**
 * 充值适配器
 */
public abstract class CyvifenPayAdapter implements PayAdapter {

    public Activity mActivity;
    public BaseChannelSdk mChannelSdk;

    public CyvifenPayAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns an empty string unless a subclass overrides it.
     */
    public String getOrderExtension() {
        return "";
    }

    @Override
    public boolean isSupportMethod(String key) {
        return true;
    }

    @Override
    public void pay(CyvifenOrderInfo orderInfo) {
        // With no network the user sees an error and the order never reaches mChannelSdk.
        if (!SdkUtils.isNetworkAvailable(mActivity)) {
            ErrorReporter.showError("网络异常，请检查网络连接");
            return;
        }
        mChannelSdk.pay(orderInfo);
    }
}

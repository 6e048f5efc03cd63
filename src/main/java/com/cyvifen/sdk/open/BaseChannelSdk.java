package com.cyvifen.sdk.open;

import android.app.Activity;

import com.cyvifen.SdkConfig;

/**
 * Base of a channel SDK wrapper; one instance is shared by the channel's user and pay adapters.
 */
public abstract class BaseChannelSdk {
    public static BaseChannelSdk instance;

    public Activity mActivity;

    /**
     * Sets mActivity before anything else, since initSDK implementations work on it.
     */
    public void init(Activity activity) {
        mActivity = activity;
        // Listeners go in before initSDK, so a result the channel reports while initializing has a
        // receiver.
        registerSDKListener();
        // Reads the config that CyvifenSDK.appCreate loads, so init belongs after appCreate.
        initSDK(activity, SdkConfig.params);
    }

    public abstract void initSDK(Activity activity, CyvifenParams metaData);

    public abstract void registerSDKListener();

    public abstract void login();

    public abstract void logout();

    public abstract void exit();

    public abstract void pay(CyvifenOrderInfo orderInfo);

    public abstract boolean submitExtraData(CyvifenRoleInfo cyvifenRoleInfo);
}

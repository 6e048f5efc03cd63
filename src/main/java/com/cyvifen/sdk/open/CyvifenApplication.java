package com.cyvifen.sdk.open;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Hosting Application that forwards process-level events to CyvifenSDK; declare it, or a subclass,
 * as the app's application class.
 */
public class CyvifenApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        // The base context must be attached by super first so the SDK receives a usable context.
        super.attachBaseContext(base);
        CyvifenSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CyvifenSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK's app-level setup runs after the platform's own onCreate has completed.
        CyvifenSDK.getInstance().appCreate(this);
    }
}

package com.cyvifen;

import android.app.Activity;

import com.cyvifen.sdk.defaultSdk.ActivityCallBack;
import com.cyvifen.sdk.open.CyvifenLog;
import com.cyvifen.sdk.open.CyvifenSDK;

/**
 * Creates optional plugins from the channel package: 5 is the statistics plugin, 6 the platform
 * plugin.
 */
public class PluginManager {
    public static PluginManager instance;

    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * The first class of the channel package that implements the plugin's type, made with its
     * Activity constructor; null when there is none.
     */
    public Object createPlugin(int type) {
        // Any type other than 5 or 6 gives null without searching the package.
        Class<?> pluginType = type == 5 ? StatsAdapter.class : type == 6 ? PlatformAdapter.class : null;
        if (pluginType == null) return null;
        Activity activity = CyvifenSDK.getInstance().getActivity();
        Class<?> clz = ActivityCallBack.findClassImplements(activity, SdkConfig.channelPackage, pluginType, pluginType);
        if (clz == null) return null;
        try {
            // The class needs a constructor taking exactly an Activity. When it has none, or
            // construction throws, the failure is logged and null returned.
            return clz.getDeclaredConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            CyvifenLog.eLog("PluginManager", "create plugin " + clz.getName() + " failed: " + e);
            return null;
        }
    }
}

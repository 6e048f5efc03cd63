/*
 * Wraps a string map of SDK configuration with typed getters, each falling back to a default when
 * its key is missing. Constructing it has a global side effect: CyvifenLog.logcat becomes true
 * only when cyvifen_logcat parses to 1. The two channel getters prefer a positive field value and
 * otherwise parse a number from META-INF through SdkUtils. getSubId reads application metadata
 * instead of the map.
 */
package com.cyvifen.sdk.open;

import android.content.Context;
import android.text.TextUtils;

import com.cyvifen.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public class CyvifenParams {
    public final static String AD_PREFIX = "ad_";
    public int adChannel = 0;
    public int logicChannel = 0;
    public Map<String, String> mParams = new HashMap<>();

    /**
     * Keeps the caller's map, replacing the default empty one, so later changes to that map show
     * up in every getter.
     */
    public CyvifenParams(Map<String, String> params) {
        mParams = params;
        CyvifenLog.logcat = getLogcat() == 1;
    }

    public boolean contains(String key) {
        return mParams.containsKey(key);
    }

    /**
     * Any adChannel above 0 wins. Otherwise the META-INF value found with the "ad_" prefix is
     * parsed, and a non-numeric result throws NumberFormatException.
     */
    public int getADChannel(Context context) {
        if (adChannel > 0) {
            return adChannel;
        }
        return Integer.parseInt(SdkUtils.getChannelFromMetaInf(context, AD_PREFIX));
    }

    public String getAppKey() {
        return getString("cyvifen_appKey");
    }

    public String getAuthURL() {
        return getString("cyvifen_url_auth");
    }

    public int getCheck() {
        return getInt("cyvifen_check");
    }

    public String getCurrChannel() {
        return getString("cyvifen_channel", "1");
    }

    public int getGame_id() {
        return getInt("cyvifen_gameId");
    }


    public int getInitOaid() {
        return getInt("cyvifen_oaid");
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * The default goes through the same parse. A missing key with default 0 becomes "0" and then
     * 0, while a present value such as "abc" throws NumberFormatException.
     */
    public int getInt(String key, int defaultValue) {
        return Integer.parseInt(getString(key, defaultValue + ""));
    }

    public int getLogcat() {
        return getInt("cyvifen_logcat");
    }

    public int getLogicChannel(Context context) {
        if (logicChannel > 0) {
            return logicChannel;
        }
        return Integer.parseInt(SdkUtils.getSuffixFromMetaInf(context, "fdchannel_"));
    }

    public String getPacketVersion() {
        return getString("PacketVersion", "1");
    }

    public String getSDKVersionCode() {
        return getString("cyvifen_SDK_VERSION_CODE", "0");
    }

    public String getSDKVersionName() {
        return getString("cyvifen_SDK_VERSION_NAME", "0.0.0");
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        // containsKey, not a null check, decides, so a key present with a null value returns null
        // instead of the default.
        if (mParams.containsKey(key)) {
            return mParams.get(key);
        }
        return defaultValue;
    }


    public int getSubId() {
        String subId = SdkUtils.getMetaDataValue(CyvifenSDK.getInstance().getApplication(), "SubId");
        // A missing or empty SubId gives 0; a non-numeric one throws. This needs CyvifenSDK's
        // application to be set already.
        return TextUtils.isEmpty(subId) ? 0 : Integer.parseInt(subId);

    }

    public int getTest() {
        return getInt("cyvifen_test");
    }


}

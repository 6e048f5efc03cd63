package com.cyvifen;

import com.cyvifen.sdk.open.CyvifenSDK;
import com.cyvifen.sdk.open.LoginResult;
import com.cyvifen.sdk.utils.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters that every request to the SDK's server carries.
 */
public class HttpParamHolder {

    /**
     * A new map each call: game id, channel, SDK version, device, device id, the time in seconds
     * adjusted to the server's clock, and the user's ids once logged in.
     */
    public static HashMap<String, String> buildHttpParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("game_id", String.valueOf(SdkConfig.params.getGame_id()));
        params.put("channel", SdkConfig.params.getCurrChannel());
        params.put("sdk_version", SdkConfig.params.getSDKVersionName());
        params.put("device", SdkUtils.getDeviceInfo());
        params.put("device_id", SdkUtils.getPlatformInfo(CyvifenSDK.getInstance().getApplication()));
        // The offset is added in seconds. For example, a local 1700000000 with an offset of -30
        // sends 1699999970.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000 + SdkConfig.timestamp));
        LoginResult loginResult = CyvifenSDK.getInstance().getLoginResult();
        // Before login, and after onLogout clears the login, the map has no game_uid or client_uid
        // key at all.
        if (loginResult != null) {
            params.put("game_uid", loginResult.getGame_uid());
            params.put("client_uid", loginResult.getClient_uid());
        }
        return params;
    }

    /**
     * The same keys with their values encrypted.
     */
    public static Map<String, String> encryptParams(Map<String, String> params) {
        Map<String, String> encrypted = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Only values are encrypted; keys stay readable, and the input map is left unchanged.
            encrypted.put(entry.getKey(), EncryptUtils.encrypt(entry.getValue()));
        }
        return encrypted;
    }
}

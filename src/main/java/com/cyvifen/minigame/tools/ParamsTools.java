package com.cyvifen.minigame.tools;

import android.content.Context;

import com.cyvifen.SdkConfig;
import com.cyvifen.SdkUtils;
import com.cyvifen.sdk.open.CyvifenParams;
import com.cyvifen.sdk.open.LoginResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds what the game page is given: the game id and channel from the config, and the user once
 * logged in.
 */
public class ParamsTools {

    public static Map<String, String> getAssetPropConfig(Context context, String name) {
        return SdkUtils.loadPropertiesFromAssets(context, name);
    }

    /**
     * The game page's query string, URL-encoded; a null login is a guest and gets no user params.
     */
    public static String getParams(Context context, LoginResult loginResult) {
        // The config that the SDK loaded at app start, so no page load reads the asset again.
        CyvifenParams config = SdkConfig.params;
        // Insertion order gives a fixed key order, for example
        // "game_id=12&channel=abc&game_uid=…&token=…".
        Map<String, String> params = new LinkedHashMap<>();
        params.put("game_id", String.valueOf(config.getGame_id()));
        params.put("channel", config.getCurrChannel());
        if (loginResult != null) {
            params.put("game_uid", loginResult.getGame_uid());
            params.put("token", loginResult.getToken());
        }
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) query.append('&');
                // Only values are encoded, with form encoding, so a space becomes "+" and not
                // "%20".
                query.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the platform, so this line is not reached.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}

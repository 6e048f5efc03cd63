package com.cyvifen;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * Device facts sent with every request.
 */
public class PhoneInfoUtils {

    /**
     * The active network's type name, such as "WIFI" or "MOBILE", or "NONE" without a network.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both give "NONE".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? "NONE" : info.getTypeName();
    }

    /**
     * The device id: made once on first use and kept in preferences, so it stays the same across
     * runs.
     */
    public static String loadOrCreateImei(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("CyvifenSDK", Context.MODE_PRIVATE);
        String imei = preferences.getString("imei", null);
        if (imei == null) {
            // A random UUID without its four dashes, so 32 hex characters. Clearing app data makes
            // a new one.
            imei = UUID.randomUUID().toString().replace("-", "");
            // commit() writes before returning, so the stored id is in place by the time it is
            // handed out.
            preferences.edit().putString("imei", imei).commit();
        }
        return imei;
    }
}

/*
 * Process-wide static settings shared by the SDK classes; params must be set before
 * ApiStatusManager reads the current channel or the check flag.
 */
package com.cyvifen;

import com.cyvifen.sdk.open.CyvifenParams;

public class SdkConfig {
    public static String placeholderId = "0000000000000000";
    public static String sdkPackage = "com.cyvifen.sdk";
    public static String channelPackage = "com.cyvifen.channel";
    public static long timestamp = 0L;
    public static String agreeKey = "isAgree";
    public static String channelName = "";

    public static CyvifenParams params;

    public static String extraInfo = "";
}

package com.cyvifen.minigame.tools;

import android.content.Context;

import com.cyvifen.SdkUtils;

/**
 * Lookups of the host app's resources and manifest metadata by name.
 */
public class MiniGameTools {

    /**
     * 0 when the app has no resource of that type and name.
     */
    public static int getIdByName(Context context, String type, String name) {
        // Check for 0 before use, since resource lookups throw Resources.NotFoundException on it.
        return SdkUtils.getResourceId(context, type, name);
    }

    /**
     * "" when the manifest has no such metadata.
     */
    public static String getMetaData(Context context, String key) {
        // A missing key and an empty value both give "".
        return SdkUtils.getMetaDataValue(context, key);
    }
}

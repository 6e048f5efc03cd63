/*
 * Static Android helpers for the SDK. They cover dp conversion and resource lookups, device,
 * version and permission info, and channel tags read from META-INF entry names in the installed
 * APK. They also load properties and JSON from assets and read manifest meta-data. Methods that
 * read files, packages or system services mostly catch their own failures and return a fallback
 * ("0", "", 0, null, false or an empty Bundle) instead of throwing. getJsonString and
 * getResourceString instead let a failure escape as an exception.
 */
package com.cyvifen;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.cyvifen.sdk.open.CyvifenSDK;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {

    /**
     * Rounds to the nearest pixel. For example, 10 dp at density 2.75 is 27.5, which Math.round
     * turns into 28.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Returns 0 when no resource with that type and name exists in the app's own package.
     */
    public static int getResourceId(Context context, String type, String name) {
        Resources resources = context.getResources();
        return resources.getIdentifier(name, type, context.getPackageName());
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Reads a channel tag from an entry name under META-INF of the installed APK, such as
     * META-INF/abc_42, which yields "42" when namePrefix is "abc".
     */
    public static String getChannelFromMetaInf(Context context, String namePrefix) {
        // Opens the installed APK as a zip through sourceDir and scans its entries in zip order.
        String apkPath = context.getApplicationInfo().sourceDir;
        String prefix = "META-INF/" + namePrefix;
        try (ZipFile zipFile = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement().getName();
                // Only a prefix is tested. With namePrefix "abc", the entry META-INF/abcd_7 also
                // matches and yields "7".
                if (entryName.startsWith(prefix)) {
                    String[] pathParts = entryName.split("/");
                    if (pathParts.length > 1) {
                        // Splits the file name after META-INF/ on underscores and returns the
                        // second piece. So META-INF/abc_42_x still yields "42", and a name with no
                        // underscore ends the scan with "0".
                        String[] nameParts = pathParts[1].split("_");
                        if (nameParts.length >= 2) {
                            return nameParts[1];
                        }
                    }
                    // Only the first matching entry is examined
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned when no entry matches, when the first match has no underscore, or when the APK
        // cannot be opened.
        return "0";
    }

    /**
     * A null object yields an empty string. A missing key throws a RuntimeException that wraps the
     * JSONException, so callers must expect an unchecked failure.
     */
    public static String getJsonString(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return "";
        } else {
            try {
                return jsonObject.getString(key);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Uses reflection on framework internals in two blocks that fail independently. The first
     * block only looks up the PackageParser$Package(String) constructor and makes it accessible,
     * and it prints any error. The second fetches the current ActivityThread and sets its
     * mHiddenApiWarningShown field to true, and it ignores any error.
     */
    public static void enableHiddenApi() {

        try {
            Class<?> packageClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> packageConstructor = packageClass.getDeclaredConstructor(String.class);
            packageConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            // ignored
        }
    }


    /**
     * Returns 0 when the app's own package info cannot be found.
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        int versionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * The result has the form "manufacturer model networkType Android release". The network type
     * is read through the SDK's application, so the SDK must already hold one.
     */
    public static String getDeviceInfo() {
        String model = Build.MODEL;
        String versionRelease = Build.VERSION.RELEASE;
        String networkType = PhoneInfoUtils.getNetworkType(CyvifenSDK.getInstance().getApplication());
        return Build.MANUFACTURER + " " + model + " " + networkType + " Android " + versionRelease;
    }

    /**
     * There is no fallback here. An unknown name gives id 0, and getString(0) then throws
     * Resources.NotFoundException.
     */
    public static String getResourceString(Context context, String type, String name) {
        String packageName = context.getPackageName();
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(name, type, packageName);
        return context.getResources().getString(resourceId);
    }

    /**
     * Opens the asset twice: once only to log its raw lines, and once for Properties.load. A
     * failure in the logging pass is logged and does not stop the parse.
     */
    public static Map<String, String> loadPropertiesFromAssets(Context context, String assetName) {
        try {
            // Log the raw file content
            StringBuilder contentBuilder = new StringBuilder();
            try (InputStream is = context.getAssets().open(assetName);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    contentBuilder.append(line).append("\n");
                }
                Log.d("PropConfig", "文件原始内容:\n" + contentBuilder.toString());
            } catch (IOException e) {
                Log.e("PropConfig", "读取文件原始内容失败", e);
            }

            // Load the properties file
            Properties props = new Properties();
            try (InputStream is = context.getAssets().open(assetName)) {
                props.load(is);
            }

            // Trim keys and values; the first value of a key is kept
            Map<String, String> resultMap = new HashMap<>();
            for (Map.Entry<Object, Object> entry : props.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // Properties already keeps only the last value of a key that repeats in the file.
                // This check only matters when two keys become equal after trim, and which one
                // wins then follows the table's iteration order.
                if (!resultMap.containsKey(key)) {
                    resultMap.put(key, value);
                }
            }

            // Log the parsed result
            StringBuilder mapBuilder = new StringBuilder();
            for (Map.Entry<String, String> entry : resultMap.entrySet()) {
                mapBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
            }
            Log.d("PropConfig", "解析后的Map内容:\n" + mapBuilder.toString());

            return resultMap;
        } catch (Exception e) {
            Log.e("PropConfig", "处理properties文件异常", e);
            e.printStackTrace();
            // A missing asset or a parse error yields null, not an empty map, so callers must
            // check for null.
            return null;
        }
    }

    public static String getPlatformInfo(Context context) {
        return PhoneInfoUtils.loadOrCreateImei(context);
    }

    /**
     * Unlike getChannelFromMetaInf, this returns everything after the first underscore of the full
     * entry path. META-INF/abc_42_x yields "42_x". With namePrefix "ab_c", the entry
     * META-INF/ab_c_5 splits inside the prefix and yields "c_5".
     */
    public static String getSuffixFromMetaInf(Context context, String namePrefix) {
        String apkPath = context.getApplicationInfo().sourceDir;
        String prefix = "META-INF/" + namePrefix;

        try (ZipFile zipFile = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement().getName();
                if (entryName.startsWith(prefix)) {
                    int underscoreIndex = entryName.indexOf('_');
                    if (underscoreIndex != -1) {
                        return entryName.substring(underscoreIndex + 1);
                    }
                    // Only the first matching entry is examined
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Never returns null, so callers can read keys from the result without a null check.
     */
    public static Bundle getMetaData(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null)
                return metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // ignored, an empty bundle is returned
        }
        return new Bundle();
    }

    public static String getMetaDataValue(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                // Any value type is turned into text by concatenation, so an integer meta-data
                // value of 42 becomes "42". An absent key, absent meta-data or any exception gives
                // an empty string.
                if (applicationInfo.metaData.containsKey(key)) return "" + applicationInfo.metaData.get(key);
                else return "";
            } else return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getStyleId(Context context, String styleName) {
        return context.getResources()
                .getIdentifier(styleName, "style", context.getPackageName());
    }

    /**
     * True only when an active network exists and is marked available. A missing service or any
     * exception gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Lists only top-level asset names. A path with a folder, such as "dir/a.json", never matches
     * and yields false.
     */
    public static boolean hasAsset(Context context, String path) {
        AssetManager assetManager = context.getAssets();
        try {
            String[] list = assetManager.list("");
            if (list == null) return false;
            for (String file : list) {
                if (file.equals(path)) return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so the check is skipped and true
        // is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Lines are joined without newlines before parsing. A missing asset or invalid JSON gives
     * null.
     */
    public static JSONObject loadJsonAsset(Context context, String assetName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(assetName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) sb.append(line);
            reader.close();
            json = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (json != null) try { return new JSONObject(json); } catch(Exception e) { e.printStackTrace(); }
        return null;
    }
}

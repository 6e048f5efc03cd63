/*
 * Tracks which SDK entry points, callbacks and activity lifecycle methods a game has invoked, and
 * persists them as one comma-joined SharedPreferences string so that later sessions count earlier
 * calls. recordApi is the entry point: it stores each first call in calledApis with a timestamp.
 * On onResume it checks that init came before onStart and onResume, then loads the stored list
 * into savedApis on a background thread. checkApis logs missing calls and writes the merged list
 * back, and checkActivity and reportError show integration problems in a dialog.
 */
package com.cyvifen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.cyvifen.sdk.open.CyvifenLog;
import com.cyvifen.sdk.open.CyvifenSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiStatusManager {
    /**
     * Created by getInstance on first use and reused for every later call.
     */
    public static ApiStatusManager instance = null;

    /**
     * Read once when the instance is built, so CyvifenSDK must already hold the application before
     * the first getInstance call.
     */
    private Context context = CyvifenSDK.getInstance().getApplication();

    // Copy-on-write: the load and save threads use these lists while the main thread records apis.
    private List<String> calledApis = new CopyOnWriteArrayList<String>(); //记录api调用状态
    private List<String> savedApis = new CopyOnWriteArrayList<>(); //保存旧的api调用状态
    /**
     * Keyed by api name, and only the first recording of each name is timed, because recordApi
     * ignores names already in either list.
     */
    private Map<String, Long> apiTimes = new HashMap<>(); //记录api的调用时间点

    public static ApiStatusManager getInstance() {
        if (instance == null) {
            instance = new ApiStatusManager();
        }

        return instance;
    }

    /**
     * True when the current channel is exactly "visual" or the check flag is nonzero;
     * getCurrChannel must not return null, since equals is called on its result.
     */
    public static boolean isCheckEnabled() {
        String currChannelName = SdkConfig.params.getCurrChannel();
        int checkEnabled = SdkConfig.params.getCheck();
        return (currChannelName.equals("visual") || (checkEnabled != 0));
    }

    /**
     * Checks the activity's orientation on channels 0, 59 and 38 only.
     */
    public void checkActivity(Activity activity) {
        // Channel ids are compared as strings, so the current channel must match one of these
        // texts exactly.
        List<String> checkedChannels = Arrays.asList("0", "59", "38");

        String channelId = SdkConfig.params.getCurrChannel();
        if (!checkedChannels.contains(channelId)) {
            //不在列表中的渠道不检查Activity
            DebugLog.debug("channel(" + SdkConfig.params.getCurrChannel() + ") 不需要检查Activity");
            return;
        }

        // Both checks run even when the first fails, and a failure in either gives one log entry
        // and one dialog naming the activity class.
        boolean isPortraitSuccess = ActivityChecker.checkPortrait(activity);
        boolean isLandscapeSuccess = ActivityChecker.checkLandscape(activity);
        if (!isPortraitSuccess || !isLandscapeSuccess) {
            String message = activity.getClass().getName() + "该Activity没按文档设置";
            String checkMethodName = "launch Activity检查";
            CyvifenLog.eLog(checkMethodName, message);
            reportError(checkMethodName, message);
        }
    }

    public final void saveApiStatus(final String api) {
        if (TextUtils.isEmpty(api)) {
            return;
        }
        // Runs on a new thread so that the disk commit stays off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = context.getSharedPreferences("AllApiStatus", Context.MODE_PRIVATE);
                String createdApis = sharedPreferences.getString("apiStatus", null);
                // Skips the write when the name already occurs anywhere in the stored string.
                if (!TextUtils.isEmpty(createdApis) && createdApis.contains(api)) {
                    return;
                }
                // Adds a comma separator unless the stored string already ends in one, e.g. stored
                // "init,login" and api "onExitResult" give "init,login,onExitResult", and an empty
                // store gives just the api.
                String apiStatus = TextUtils.isEmpty(createdApis) ? api : (createdApis.endsWith(",") ? createdApis + api : createdApis + "," + api);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("apiStatus", apiStatus);
                editor.commit();
            }
        }).start();
    }

    public final void reportError(String title, String message) {
        DialogUtils.showDialog(title, message);
    }

    /**
     * A name counts as called if it is in this session's list or in the loaded history. Missing
     * SDK calls or lifecycle calls make the result false, while missing callbacks are only logged.
     */
    public boolean checkApis() {
        Map<String, String> params = new HashMap<>();
        boolean apisCalled = true, lifecycleCalled = true;

        String[] sdkApis = new String[]{"init", "login", "logout", "submitExtraData", "exit"};
        for (int i = 0; i < sdkApis.length; i++) {
            String ans = "0";
            String api = sdkApis[i];
            if (calledApis.contains(api) || savedApis.contains(api)) {
                ans = "1";
            } else {
                CyvifenLog.eLog("接口检查", api + "接口还没调用,请检查是否正确接入！");
                apisCalled = false;
            }
            params.put(api, ans);
        }

        String[] callbackApis = new String[]{"onInitResult", "onAuthResult", "onLogout", "onExitResult", "onPayResult"};

        for (int i = 0; i < callbackApis.length; i++) {
            String ans = "0";
            String api = callbackApis[i];
            if (calledApis.contains(api) || savedApis.contains(api)) {
                ans = "1";
            } else {
                CyvifenLog.eLog("接口检查", api + "接口还没调用,请检查是否正确接入！");
            }
            params.put(api, ans);
        }

        String[] lifecycleApis = new String[]{"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent", "onBackPressed", "onActivityResult", "onConfigurationChanged"};
        for (int i = 0; i < lifecycleApis.length; i++) {
            String ans = "0";
            String api = lifecycleApis[i];
            // onConfigurationChanged and onBackPressed always count as called, so they never fail
            // the check.
            if (calledApis.contains(api) || savedApis.contains(api) || api.equals("onConfigurationChanged") || api.equals("onBackPressed")) {
                ans = "1";
            } else {
                CyvifenLog.eLog("接口检查", api + "接口还没调用,请检查是否正确接入！");
                lifecycleCalled = false;
            }
            params.put(api, ans);
        }
        // Saves before returning whatever the outcome, so the stored list builds up across runs.
        saveApiList();
        return apisCalled && lifecycleCalled;
    }

    /**
     * 生命周期检查
     */
    public void checkLifecycleOrder() {
        Long initTime = 0L, startTime = 0L, resumeTime = 0L;
        // 检查sdk是否已初始化；
        if (apiTimes.containsKey("init")) {
            initTime = apiTimes.get("init");
        } else {
            CyvifenLog.eLog("CyvifenSdk_init", "onResume结束，但没执行sdk的init、onCreate！");
            reportError("生命周期提示", "生命周期接入不正确：onResume在sdk的init、onCreate之前执行");
            return;
        }

        // 检查sdk初始化与activity onStart的顺序；
        if (apiTimes.containsKey("onStart")) {
            startTime = apiTimes.get("onStart");

            // The values are non-null because containsKey was checked; e.g. init at 1000 ms and
            // onStart at 900 ms fails, while equal times pass.
            if (initTime > startTime) {
                String errorMsg = "sdk的init、onCreate接口不能迟于onStart";
                CyvifenLog.eLog("CyvifenSdk_init", errorMsg);
                reportError("生命周期提示", "生命周期接入不正确：" + errorMsg);
                return;
            }
        }

        // 检查sdk初始化与activity onResume的顺序；
        if (apiTimes.containsKey("onResume")) {
            resumeTime = apiTimes.get("onResume");

            if (initTime > resumeTime) {
                String errorMsg = "sdk的init、onCreate接口不能迟于onResume";
                CyvifenLog.eLog("CyvifenSdk_init", errorMsg);
                reportError("生命周期提示", "生命周期接入不正确：" + errorMsg);
                return;
            }
        }

        Log.d("CyvifenSdk_init", "初始化的时间点正确！");
    }

    public void recordApi(String api) {
        // Names seen in this session or in the loaded history are ignored completely, so a
        // repeated onResume does not rerun the order check and the first timestamp stays.
        if (!(calledApis.contains(api) || savedApis.contains(api))) {
            calledApis.add(api);
            apiTimes.put(api, currentTime());
        } else {
            return;
        }

        //在onResume接口调用完后进行检查；
        if (api.equals("onResume")) {
            checkLifecycleOrder();
            loadApiStatus();
        }
        //在onExitResult时保存接口状态；
        if ("onExitResult".equals(api)) {
            // onExitResult is written to storage at once; other names reach storage only through
            // saveApiList.
            saveApiStatus(api);
        }
    }

    public final Long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 加载历史的记录
     */
    public final void loadApiStatus() {
        // Each run appends the comma-split pieces of the stored string to savedApis; a missing key
        // adds nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = context.getSharedPreferences("AllApiStatus", Context.MODE_PRIVATE);
                String allApisStr = sharedPreferences.getString("apiStatus", null);
                if (allApisStr != null) {
                    String[] apis = allApisStr.split(",");
                    savedApis.addAll(Arrays.asList(apis));
                }
            }
        }).start();
    }

    /**
     * 保存检查过的接口调用信息
     */
    public void saveApiList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = context.getSharedPreferences("AllApiStatus", Context.MODE_PRIVATE);

                // Removes from savedApis every name that this session also recorded, so each
                // appears once in the merged list, e.g. called [init, onCreate] and saved [init,
                // login] are written as "init,onCreate,login".
                for (String api : calledApis) {
                    if (savedApis.contains(api)) {
                        savedApis.remove(api);
                    }
                }

                //合并已检查接口到记录列表
                List<String> list = new ArrayList<String>();
                list.addAll(calledApis);
                list.addAll(savedApis);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                // With both lists empty, the saved string is empty.
                editor.putString("apiStatus", TextUtils.join(",", list));
                editor.commit();
            }
        }).start();
    }
}

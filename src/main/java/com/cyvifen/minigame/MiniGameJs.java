package com.cyvifen.minigame;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.cyvifen.WeixinLauncher;
import com.cyvifen.minigame.tools.MiniGameLog;
import com.cyvifen.sdk.open.CyvifenGame;
import com.cyvifen.sdk.open.CyvifenOrderInfo;
import com.cyvifen.sdk.open.CyvifenRoleInfo;
import com.cyvifen.sdk.open.CyvifenSDK;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game page's bridge to the SDK, added to the web view as AggH5Game. Pages call it off the UI
 * thread, so each call moves to the UI thread.
 */
public class MiniGameJs {
    private static final String TAG = "MiniGame MiniGameJs";

    /**
     * Bound to the main looper, whatever thread creates the bridge.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * @param orderJson an order with the field names of CyvifenOrderInfo
     */
    @JavascriptInterface
    public void pay(final String orderJson) {
        MiniGameLog.d(TAG, "pay->" + orderJson);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CyvifenOrderInfo orderInfo = new CyvifenOrderInfo();
                // An order that is not a JSON object is dropped; the page gets no answer, and only
                // the log shows why.
                if (fill(orderInfo, orderJson)) CyvifenGame.orderAndPay(orderInfo);
            }
        });
    }

    /**
     * @param roleJson a role with the field names of CyvifenRoleInfo
     */
    @JavascriptInterface
    public void submitRoleInfo(final String roleJson) {
        MiniGameLog.d(TAG, "submitRoleInfo->" + roleJson);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CyvifenRoleInfo roleInfo = new CyvifenRoleInfo();
                if (fill(roleInfo, roleJson)) CyvifenGame.submitRoleInfo(roleInfo);
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        MiniGameLog.d(TAG, "logout");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                CyvifenGame.logout();
            }
        });
    }

    @JavascriptInterface
    public void openUrl(final String url) {
        MiniGameLog.d(TAG, "openUrl->" + url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                WeixinLauncher.openUrl(CyvifenSDK.getInstance().getActivity(), url);
            }
        });
    }

    /**
     * Copies each JSON value into the public field of the same name; keys without a field are
     * ignored. False when the text is not a JSON object.
     */
    private static boolean fill(Object target, String json) {
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // getField sees only public fields, inherited ones included. getString turns a
                    // number into text, so 12 becomes "12". A field that is not a String raises
                    // IllegalArgumentException.
                    target.getClass().getField(key).set(target, object.getString(key));
                } catch (NoSuchFieldException | IllegalArgumentException e) {
                    MiniGameLog.e(TAG, "unknown field " + key);
                }
            }
            return true;
        } catch (JSONException | IllegalAccessException e) {
            MiniGameLog.e(TAG, "bad data from the page: " + e.getMessage());
            return false;
        }
    }
}

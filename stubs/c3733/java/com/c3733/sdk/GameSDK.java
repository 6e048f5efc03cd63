/*
 * Stand-in for the 3733 channel SDK, which no package registry serves: only the members that
 * com.cyvifen.channel.C3733Sdk calls. It does no channel UI or billing of its own.
 */
package com.c3733.sdk;

import android.app.Activity;

import com.c3733.sdk.listener.LoginCallback;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnInitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnLogoutNotifyListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.listener.PaymentInfo;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.params.RoleInfo;

import java.util.UUID;

/**
 * Init succeeds; login answers this device's member id with a fresh token; logout notifies the
 * registered listener; exit answers onExit; the last role and payment are kept. Payment is billing
 * and answers unpaid, unless a test's own call sets {@link #paid}.
 */
public class GameSDK {
    private static GameSDK sdk;

    public final String memberId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    public OnLogoutNotifyListener logoutListener;
    public RoleInfo roleInfo;
    public PayParams payParams;
    public boolean paid = false;

    public static synchronized GameSDK defaultSDK() {
        if (sdk == null) {
            sdk = new GameSDK();
        }
        return sdk;
    }

    public void init(Activity activity, OnInitListener listener) {
        if (activity == null) {
            listener.initFailure("activity is null");
        } else {
            listener.initSuccess();
        }
    }

    public void login(Activity activity, OnLoginListener listener) {
        LoginCallback callback = new LoginCallback();
        callback.mem_id = memberId;
        callback.user_token = UUID.randomUUID().toString();
        listener.loginSuccess(callback);
    }

    public void logout() {
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    public void registerOnLogoutNotifyListener(OnLogoutNotifyListener listener) {
        logoutListener = listener;
    }

    public void exit(Activity activity, OnExitListener listener) {
        listener.onExit();
    }

    public void submitRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void pay(Activity activity, PayParams payParams, OnPaymentListener listener) {
        this.payParams = payParams;
        if (paid) {
            listener.paySuccess(new PaymentInfo());
        } else {
            listener.payCancel();
        }
    }
}

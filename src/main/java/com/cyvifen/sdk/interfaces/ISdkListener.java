package com.cyvifen.sdk.interfaces;

import com.cyvifen.sdk.open.InitResult;
import com.cyvifen.sdk.open.LoginResult;
import com.cyvifen.sdk.open.PayResult;

/**
 * Callbacks from the SDK to the game; CyvifenSDK calls them on the main thread.
 */
public interface ISdkListener {
    void onAuthResult(LoginResult loginResult);

    void onExitResult();

    void onInitResult(InitResult initResult);

    void onLogout();

    void onPayResult(PayResult payResult);

    /**
     * Codes sent in this SDK include 2 for a failed init, 4 for a refused login and 11 for a
     * confirmed exit.
     */
    void onResult(int code, String msg);

    void onSubmitRole(int code, String msg);
}

/*
 * Default listener whose every callback only records its own name with ApiStatusManager and
 * ignores its arguments. CyvifenGame.setSDKListener takes this type, so a game passes an instance
 * or a subclass. An override that skips the super call also skips the recording.
 */
package com.cyvifen.sdk.open;

import com.cyvifen.ApiStatusManager;
import com.cyvifen.sdk.interfaces.ISdkListener;

public class SDKListener implements ISdkListener {
    @Override
    public void onAuthResult(LoginResult loginResult) {
        ApiStatusManager.getInstance().recordApi("onAuthResult");
    }

    @Override
    public void onExitResult() {
        ApiStatusManager.getInstance().recordApi("onExitResult");
    }

    @Override
    public void onInitResult(InitResult initResult) {
        ApiStatusManager.getInstance().recordApi("onInitResult");
    }

    @Override
    public void onLogout() {
        ApiStatusManager.getInstance().recordApi("onLogout");
    }

    @Override
    public void onPayResult(PayResult payResult) {
        ApiStatusManager.getInstance().recordApi("onPayResult");
    }

    @Override
    public void onResult(int code, String msg) {
        ApiStatusManager.getInstance().recordApi("onResult");
    }

    @Override
    public void onSubmitRole(int code, String msg) {
        ApiStatusManager.getInstance().recordApi("onSubmitRole");
    }
}

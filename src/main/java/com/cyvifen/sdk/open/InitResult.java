package com.cyvifen.sdk.open;

/**
 * Outcome of SDK init; isSDKExit tells whether the channel shows its own exit dialog.
 */
public class InitResult {
    public boolean isSDKExit;
    /**
     * Starts as "" so getExtension gives a string unless the field is set to null.
     */
    public String extension = "";

    /**
     * isSDKExit has no default and must be chosen by the caller.
     */
    public InitResult(boolean isSDKExit) {
        this.isSDKExit = isSDKExit;
    }

    public boolean isSDKExit() {
        return isSDKExit;
    }

    public String getExtension() {
        return extension;
    }
}

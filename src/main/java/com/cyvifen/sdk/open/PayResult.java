package com.cyvifen.sdk.open;

/**
 * Outcome of a payment, as handed to SDKListener.onPayResult.
 */
public class PayResult {
    /**
     * This field is null until something assigns it.
     */
    public String productName;

    public String getProductName() {
        return productName;
    }
}

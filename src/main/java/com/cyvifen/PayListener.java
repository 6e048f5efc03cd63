/*
 * Callback for order creation that receives either an OrderResult or a failure message.
 */
package com.cyvifen;

public interface PayListener {
	void onSuccess(OrderResult orderResult);

	void onFailed(String message);
}

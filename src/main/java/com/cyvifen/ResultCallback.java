/*
 * Callback that receives a message on success or a failure message.
 */
package com.cyvifen;

public interface ResultCallback {
	void onSuccess(String message);

	void onFailed(String message);
}

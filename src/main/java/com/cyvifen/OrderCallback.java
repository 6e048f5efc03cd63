package com.cyvifen;

/**
 * Callback that supplies GameInfo on success.
 */
public interface OrderCallback {
	void onSuccess(GameInfo gameInfo);

	void onFailed(String message);
}

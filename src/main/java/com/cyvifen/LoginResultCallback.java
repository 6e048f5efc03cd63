/*
 * Callback that receives either a LoginResult on success or a failure message.
 */
package com.cyvifen;

import com.cyvifen.sdk.open.LoginResult;

public interface LoginResultCallback {
	void onSuccess(LoginResult loginResult);

	void onFailed(String message);
}

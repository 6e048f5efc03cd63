package com.cyvifen;

import com.cyvifen.sdk.open.LoginResult;

/**
 * Login outcome callback carrying a LoginResult.
 */
public interface LoginCallback2 {
	void onSuccess(LoginResult loginResult);

	void onFailed(String message);
}

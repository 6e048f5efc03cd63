/*
 * Callback that receives either a GameInfo on success or a failure message.
 */
package com.cyvifen;

public interface GameInfoCallback {
	void onSuccess(GameInfo gameInfo);

	void onFailed(String message);
}

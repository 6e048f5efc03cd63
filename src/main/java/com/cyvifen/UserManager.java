/*
 * Forwards login, logout, exit and role submission to a channel user adapter, and each call is
 * recorded with ApiStatusManager first. initUserAdapter must run before any call reaches a
 * channel, and it falls back to CyvifenUserBridge when no channel class is found. Adapter calls
 * run on the main thread. When the adapter reports exit or logout as unsupported, exit shows the
 * built-in ExitDialog and logout reports result code 5 followed by onLogout.
 */
package com.cyvifen;

import com.cyvifen.sdk.adapter.CyvifenUserAdapter;
import com.cyvifen.sdk.open.CyvifenLog;
import com.cyvifen.sdk.open.CyvifenRoleInfo;
import com.cyvifen.sdk.open.CyvifenSDK;

public class UserManager {
	public static UserManager instance;

	public ChannelSdkApi userAdapter;

	public static UserManager getInstance() {
		if (instance == null) {

			instance = new UserManager();
		}
		return instance;
	}

	public void exit() {
		ApiStatusManager.getInstance().recordApi("exit");
		// When checks are enabled and a required API has not been called yet, exit is blocked and
		// a warning dialog is shown instead.
		if (ApiStatusManager.isCheckEnabled() && !ApiStatusManager.getInstance().checkApis()) {
			DialogUtils.showDialog("API错误提示", "存在部分重要接口没调用，用“接口检查”为关键字查看打印日志！");
			return;
		}

		if (userAdapter == null) return;
		CyvifenSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (isMethodSupported("exit")) {
					userAdapter.exit();
				} else {
					showExitDialog();
				}
			}
		});
	}

	public void submitRoleInfo(CyvifenRoleInfo roleInfo) {
		if (!roleInfo.checkRoleInfo()) return;
		ApiStatusManager.getInstance().recordApi("submitExtraData");

		// The server upload runs even without an adapter. Its result is sent as code 9 on success
		// or 10 on failure through both onResult and onSubmitRole.
		RequestManager.getInstance().submitRoleInfo(roleInfo, new ResultCallback() {
			@Override
			public void onSuccess(String message) {
				CyvifenSDK.getInstance().onResult(9, message);
				CyvifenSDK.getInstance().onSubmitRole(9, message);
			}

			@Override
			public void onFailed(String message) {
				CyvifenSDK.getInstance().onResult(10, message);
				CyvifenSDK.getInstance().onSubmitRole(10, message);

				ErrorReporter.report(message);
			}
		});

		if (userAdapter == null) return;
		if (!isMethodSupported("submitExtraData")) return;

		CyvifenSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// A false return is logged and shown as a dialog, but the server upload above has
				// already been started either way.
				if (!userAdapter.submitExtraData(roleInfo)) {
					CyvifenLog.eLog("角色数据上传有误", "请检查接入sdk的角色数据上传接口是否正确！");
					DialogUtils.showDialog("角色数据上传有误", "请检查接入sdk的角色数据上传接口是否正确！");
				}
			}
		});
	}

	public boolean isMethodSupported(String methodName) {
		if(userAdapter == null) return false;
		return userAdapter.isSupportMethod(methodName);
	}

	public void initUserAdapter() {
		userAdapter = DexClassFinder.createInstance(CyvifenSDK.getInstance().getActivity(), ChannelSdkApi.class, CyvifenUserAdapter.class);
		if (userAdapter == null)
			userAdapter = new CyvifenUserBridge(CyvifenSDK.getInstance().getActivity());
	}

	public void login() {
		ApiStatusManager.getInstance().recordApi("login");

		// checkNotice runs before the adapter check, so it happens even when no adapter is set.
		CyvifenSDK.getInstance().checkNotice("2");
		if (userAdapter == null) return;
		CyvifenSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				userAdapter.login();
			}
		});
	}

	public void logout() {
		ApiStatusManager.getInstance().recordApi("logout");
		if (userAdapter == null) return;
		CyvifenSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (isMethodSupported("logout")) {
					userAdapter.logout();
				} else {
					CyvifenSDK.getInstance().onResult(5, "logout success!");
					CyvifenSDK.getInstance().onLogout();
				}
			}
		});
	}

	public final void showExitDialog() {
		new ExitDialog(CyvifenSDK.getInstance().getActivity()).show();
	}
}

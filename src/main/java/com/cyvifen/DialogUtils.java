/*
 * Shows a title-and-message alert with a single button, but only while ApiStatusManager reports
 * that checks are enabled.
 */
package com.cyvifen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.cyvifen.sdk.open.CyvifenSDK;

public class DialogUtils {

	public static void showDialog(String title, String message) {

		if (!ApiStatusManager.isCheckEnabled()) {
			return;
		}

		// Posting to the main looper lets any thread call this. The dialog is built on whatever
		// activity the SDK holds at the moment the post runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(CyvifenSDK.getInstance().getActivity());
				builder.setTitle(title);
				builder.setMessage(message);

				// The listener does nothing, so the button only dismisses the dialog.
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
				builder.show();
			}
		});
	}
}

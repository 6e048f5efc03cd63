/*
 * A title-less dialog built from cyvifen_dialog_exit whose two buttons both dismiss it first; only
 * confirm then notifies CyvifenSDK, which passes the results on to the game's listener.
 */
package com.cyvifen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cyvifen.sdk.R;
import com.cyvifen.sdk.open.CyvifenSDK;

/**
 * The SDK's exit dialog: confirm reports code 11 and onExitResult, cancel goes back to the game.
 */
public class ExitDialog extends Dialog {

    public ExitDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cyvifen_dialog_exit);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Sent before onExitResult; the click runs on the main thread, so the game hears
                // code 11 first.
                CyvifenSDK.getInstance().onResult(11, "exit success");
                CyvifenSDK.getInstance().onExitResult();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}

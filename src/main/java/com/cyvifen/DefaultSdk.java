/*
 * Built-in fallback SDK: init reports success, login and pay open CyvifenGameActivity on bundled
 * HTML pages with request code 121, and logout asks for confirmation before signalling logout
 * through CyvifenSDK. init must run first, because it stores the activity that the other methods
 * use to start screens and build dialogs.
 */
package com.cyvifen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.cyvifen.sdk.defaultSdk.CyvifenGameActivity;
import com.cyvifen.sdk.open.InitResult;
import com.cyvifen.sdk.open.LoginResult;
import com.cyvifen.sdk.open.CyvifenLog;
import com.cyvifen.sdk.open.CyvifenOrderInfo;
import com.cyvifen.sdk.open.CyvifenRoleInfo;
import com.cyvifen.sdk.open.CyvifenSDK;

public class DefaultSdk {
    /**
     * Set only by init; login, pay and logout use it to build intents and dialogs.
     */
    public Activity activity;

    public static DefaultSdk instance = null;

    /**
     * Set by pay just before the pay page opens, replacing any earlier order.
     */
    public CyvifenOrderInfo pendingOrder;

    public static DefaultSdk getInstance() {
        if (instance == null) {
            instance = new DefaultSdk();
        }

        return instance;
    }

    public void showExitDialog() {
        new ExitDialog(CyvifenSDK.getInstance().getActivity()).show();
    }

    public void init(Activity activity) {
        CyvifenLog.dLog("Default SDK Init");
        this.activity = activity;
        // Reports code 1 before it delivers the InitResult callback.
        CyvifenSDK.getInstance().onResult(1, "CyvifenSdk Default Sdk init success !");
        InitResult initResult = new InitResult(false);
        CyvifenSDK.getInstance().onInitResult(initResult);
    }

    public void pay(CyvifenOrderInfo orderInfo) {
        LoginResult loginResult = CyvifenSDK.getInstance().getLoginResult();
        // Payment needs a login result that holds a token; otherwise an error is shown and no page
        // opens.
        if (loginResult == null || loginResult.getToken() == null) {
            ErrorReporter.show("还没登陆，请先登陆");
            return;
        }

        if (orderInfo == null) {
            ErrorReporter.show("支付数据为空，请检查数据");
            return;
        }

        pendingOrder = orderInfo;

        // The price is parsed as a float and multiplied by the integer buy count, e.g. price "6.5"
        // and buy number "3" give 19.5, passed on as "19.5"; text that is not numeric throws
        // NumberFormatException.
        float totalPrice = Float.parseFloat(pendingOrder.getPrice()) * Integer.parseInt(pendingOrder.getBuyNum());

        Intent intent = new Intent(activity, CyvifenGameActivity.class);
        intent.putExtra("url", "file:///android_asset/septemsdk/html/payCenter.html");
        intent.putExtra("price", totalPrice + "");
        intent.putExtra("payParams", pendingOrder);
        intent.putExtra("subject", orderInfo.getProductDesc());
        intent.putExtra("account", orderInfo.getRoleName());
        activity.startActivityForResult(intent, 121);
    }

    public boolean isRoleValid(CyvifenRoleInfo roleInfo) {
        return (roleInfo != null);
    }

    public void login() {
        CyvifenLog.dLog("Default SDK Login");

        LoginResult loginResult = CyvifenSDK.getInstance().getLoginResult();
        // A stored token means a session already exists, so a second login is refused with a
        // toast.
        if (loginResult != null && loginResult.getToken() != null) {
            Toast.makeText(activity, "已经登录，请切换账号登陆", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(activity, CyvifenGameActivity.class);
        intent.putExtra("url", "file:///android_asset/septemsdk/html/login.html");
        activity.startActivityForResult(intent, 121);
    }

    public void logout() {
        CyvifenLog.dLog("Default SDK Logout");
        if (!CyvifenSDK.getInstance().isLogin()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("切换帐号");
        builder.setMessage("需要切换么？");
        builder.setCancelable(true);
        // The positive button is labelled as cancel and does nothing; the confirm action sits on
        // the neutral button.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CyvifenLog.dLog("CyvifenSdk DefaultSDK", "Logout interface");
                // Reports code 5 first, then fires the onLogout callback.
                CyvifenSDK.getInstance().onResult(5, "CODE_LOGOUT_SUCCESS!");
                CyvifenSDK.getInstance().onLogout();
            }
        });
        builder.show();
    }
}

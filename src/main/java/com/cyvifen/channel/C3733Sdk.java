/*
 * Maps Cyvifen channel calls onto the 3733 GameSDK and reports outcomes back through CyvifenSDK,
 * first as an onResult code and then as the matching init, login, logout or exit callback. One
 * lazily created instance from getInstance is shared by the pay and user adapters. Every GameSDK
 * call that needs an activity uses the inherited mActivity, so that field must be set before
 * initSDK, login, pay or exit run. Logout is reported only through the notify listener that
 * registerSDKListener installs. submitExtraData copies role data field by field into the SDK's
 * RoleInfo.
 */
package com.cyvifen.channel;

import android.app.Activity;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.listener.LoginCallback;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnInitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnLogoutNotifyListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.listener.PaymentInfo;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.params.RoleInfo;
import com.cyvifen.sdk.open.BaseChannelSdk;
import com.cyvifen.sdk.open.InitResult;
import com.cyvifen.sdk.open.CyvifenLog;
import com.cyvifen.sdk.open.CyvifenOrderInfo;
import com.cyvifen.sdk.open.CyvifenParams;
import com.cyvifen.sdk.open.CyvifenRoleInfo;
import com.cyvifen.sdk.open.CyvifenSDK;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Bridges the 3733 GameSDK to the Cyvifen result callbacks; result codes used here are 1/2 init,
 * 3/4 login, 5 logout and 11 exit.
 */
public class C3733Sdk extends BaseChannelSdk {
    private final static String TAG = "3733 Sdk";
    /**
     * Creates the instance on the first call and returns that same object afterwards. instance is
     * a static field inherited from the base class, and this method does no locking.
     */
    public static BaseChannelSdk getInstance() {
        if (instance == null) {
            instance = new C3733Sdk();
        }
        return instance;
    }

    @Override
    public void exit() {
        GameSDK.defaultSDK().exit(mActivity, new OnExitListener() {
            @Override
            public void onBackGame() {

            }

            @Override
            public void onExit() {
                // Code 11 is sent before onExitResult, so result listeners log the exit before the
                // exit callback runs.
                CyvifenSDK.getInstance().onResult(11, "3733 SDK exit success");
                CyvifenSDK.getInstance().onExitResult();
            }
        });
    }

    @Override
    public void initSDK(Activity activity, CyvifenParams metaData) {
        CyvifenLog.dLog(TAG, "initSDK();");
        GameSDK.defaultSDK().init(mActivity, new OnInitListener() {
            @Override
            public void initFailure(String message) {
                // The failure code 2 carries the SDK's message appended to the fixed text.
                CyvifenSDK.getInstance().onResult(2, "3733 SDK init failure " + message);
            }

            @Override
            public void initSuccess() {
                CyvifenSDK.getInstance().onResult(1, "3733 SDK init success");
                // The init callback follows code 1, so listeners get the code before the init
                // result.
                InitResult initResult = new InitResult(false);
                CyvifenSDK.getInstance().onInitResult(initResult);
            }
        });
    }

    @Override
    public void login() {
        CyvifenLog.dLog(TAG,"login start");
        GameSDK.defaultSDK().login(mActivity, new OnLoginListener() {
            @Override
            public void loginCancel() {
                // Cancel and error both send code 4, so listeners can't tell them apart by code.
                // The error's message is not forwarded.
                CyvifenSDK.getInstance().onResult(4, "3733 SDK login cancel");
            }

            @Override
            public void loginError(String message) {
                CyvifenSDK.getInstance().onResult(4, "3733 SDK login fail");
            }

            @Override
            public void loginSuccess(LoginCallback loginCallback) {
                // Copied into final locals because the anonymous HashMap initializer below
                // captures them.
                final String mem_id = loginCallback.mem_id;
                final String token = loginCallback.user_token;
                // Code 3 goes out before onLoginResult delivers the id and token map.
                CyvifenSDK.getInstance().onResult(3, "3733 SDK login success");
                // uid and mem_id both carry the same member id; the Cyvifen side reads them under
                // both keys.
                HashMap<String, String> ext = new HashMap<String, String>() {
                    {
                        put("uid", mem_id);
                        put("mem_id", mem_id);
                        put("user_token", token);
                    }
                };
                CyvifenSDK.getInstance().onLoginResult(ext);
            }
        });
    }

    @Override
    public void logout() {
        // Reports nothing itself. Code 5 and onLogout come from the listener registered in
        // registerSDKListener, so without that registration a logout is never reported.
        GameSDK.defaultSDK().logout();
    }

    @Override
    public void pay(CyvifenOrderInfo orderInfo) {
        CyvifenLog.dLog(TAG, "原始参数：" + orderInfo.toString());
        String money = orderInfo.getPrice();
        // The price string is parsed exactly and then narrowed to double, so "6.00" becomes 6.0. A
        // null or non-numeric price throws here, before any payment starts.
        BigDecimal bigDecimal = new BigDecimal(money);
        double price = bigDecimal.doubleValue();
        // Arguments are positional in the order role id, price, server id, product name, product
        // description, order id, and must keep that order.
        PayParams payParams = new PayParams(orderInfo.getRoleId(), price, orderInfo
                .getServerId(), orderInfo.getProductName(), orderInfo.getProductDesc(),
                orderInfo.getOrderID());
        // Payment outcomes are not forwarded to CyvifenSDK, so no pay result code is emitted from
        // here.
        GameSDK.defaultSDK().pay(mActivity, payParams, new OnPaymentListener() {
            @Override
            public void payCancel() {

            }

            @Override
            public void payError(String message) {

            }

            @Override
            public void paySuccess(PaymentInfo paymentInfo) {

            }
        });
    }

    @Override
    public void registerSDKListener() {
        // Fires whenever the SDK logs out, including a logout started by the logout method above.
        // It sends code 5 and then onLogout.
        GameSDK.defaultSDK().registerOnLogoutNotifyListener(new OnLogoutNotifyListener() {
            @Override
            public void onLogout() {
                CyvifenSDK.getInstance().onResult(5, "3733 SDK logout success");
                CyvifenSDK.getInstance().onLogout();
            }
        });
    }

    @Override
    public boolean submitExtraData(CyvifenRoleInfo cyvifenRoleInfo) {
        CyvifenLog.dLog("submitExtraData()" , cyvifenRoleInfo.toString() );
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.roleId = cyvifenRoleInfo.getRoleID();
        roleInfo.roleName = cyvifenRoleInfo.getRoleName();
        roleInfo.serverId =cyvifenRoleInfo.getServerID();
        roleInfo.serverName = cyvifenRoleInfo.getServerName();
        // Level and create time must be decimal integer strings; "30" becomes 30L. A null or
        // non-numeric value throws NumberFormatException, so the method throws instead of
        // returning. It returns true whenever it completes.
        roleInfo.roleLevel = Long.parseLong(cyvifenRoleInfo.getRoleLevel());
        roleInfo.createTime = Long.parseLong(cyvifenRoleInfo.getCreateTime());
        GameSDK.defaultSDK().submitRoleInfo(roleInfo);
        return true;
    }
}

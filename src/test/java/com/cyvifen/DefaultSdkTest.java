/*
 * Tests a build without a channel adapter, where init installs CyvifenUserBridge and
 * DefaultPayChannel. Login and pay open CyvifenGameActivity pages from the bundled septemsdk HTML
 * assets, and logout and exit go through the SDK's own dialogs. Each test calls the page's bridge
 * methods directly. It then checks the listener's recorded codes (1 init, 4 refused login, 5
 * logout, 11 exit, 9 role) and the requests the test server received.
 */
package com.cyvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.cyvifen.sdk.R;
import com.cyvifen.sdk.defaultSdk.CyvifenGameActivity;
import com.cyvifen.sdk.open.CyvifenGame;
import com.cyvifen.sdk.open.CyvifenOrderInfo;
import com.cyvifen.sdk.open.CyvifenRoleInfo;
import com.cyvifen.sdk.open.CyvifenSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A build without a channel adapter: the SDK's own bridge, login page, dialogs and pay center. */
public class DefaultSdkTest extends SdkTestBase {

    @Before
    public void noChannel() {
        withoutChannel();
    }

    /**
     * Takes the next started intent, checks that it points at the named asset page, and builds
     * that activity from it through setup so that its WebView exists.
     */
    private CyvifenGameActivity openedPage(String page) {
        Intent intent = startedActivity();
        assertEquals("file:///android_asset/septemsdk/html/" + page, intent.getStringExtra("url"));
        return Robolectric.buildActivity(CyvifenGameActivity.class, intent).setup().get();
    }

    /**
     * Opens the login page, submits the credentials as the JSON the page would send, then waits
     * until the listener saw an auth event.
     */
    private CyvifenGameActivity pageLogin(String user, String password) {
        CyvifenGame.login();
        CyvifenGameActivity page = openedPage("login.html");
        // The credentials are put in the JSON unescaped, so they must not contain quotes or
        // backslashes.
        page.login("{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}");
        waitFor("auth", () -> authUid() != null);
        return page;
    }

    @Test
    public void initWithoutChannelUsesTheSdksOwnBridge() {
        init();
        assertTrue(events.contains("result 1"));
        assertTrue(UserManager.getInstance().userAdapter instanceof CyvifenUserBridge);
        assertTrue(PayManager.getInstance().payAdapter instanceof DefaultPayChannel);
    }

    @Test
    public void loginBeforeInitIsRefused() {
        CyvifenGame.login();
        assertEquals("SDK尚未初始化", ShadowToast.getTextOfLatestToast());
        // The refusal comes before any page is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loginPageReachesAuthAndAWrongPasswordIsRefused() {
        init();
        CyvifenGameActivity page = pageLogin("alice", "s3[c]ret");
        assertEquals("alice", server.requests.get("Login").get("client_uid"));
        assertEquals(authUid(), CyvifenSDK.getInstance().getLoginResult().getGame_uid());
        // A successful login closes the page.
        assertTrue(page.isFinishing());

        // The finishing page still takes bridge calls; a wrong password reports code 4, with the
        // server's reason in the message.
        page.login("{\"username\":\"alice\",\"password\":\"guess\"}");
        waitFor("refusal", () -> events.contains("result 4"));
        assertTrue(events.contains("msg 登录校验失败->密码错误"));
    }

    @Test
    public void logoutConfirmGivesCode5() {
        init();
        pageLogin("bob", "pw");
        CyvifenGame.logout();
        // The neutral button is the confirming choice in the logout dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor("logout", () -> events.contains("logout"));
        assertTrue(events.contains("result 5"));
        assertFalse(CyvifenGame.isLogin());
    }

    @Test
    public void exitDialogCancelsOrConfirmsWithCode11() {
        init();
        CyvifenGame.exit();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        // Cancel dismisses the dialog without notifying the game.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(events.contains("exit"));

        CyvifenGame.exit();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitFor("exit", () -> events.contains("exit"));
        assertTrue(events.contains("result 11"));
    }

    @Test
    public void roleReportAnswersCode9AndARoleWithoutNameIsRefused() {
        init();
        pageLogin("carol", "pw");
        CyvifenGame.submitRoleInfo(role());
        waitFor("role", () -> events.contains("role 9"));
        assertEquals(authUid(), server.requests.get("RoleLogUp").get("game_uid"));

        server.requests.clear();
        CyvifenRoleInfo nameless = role();
        nameless.roleName = "";
        CyvifenGame.submitRoleInfo(nameless);
        // Gives the main looper 100 ms so the toast from the role check is shown.
        idleFor(100);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("roleName字段不能为空"));
        // A refused role is never sent to the server.
        assertFalse(server.requests.containsKey("RoleLogUp"));
    }

    /** The JSON text that the page's function gets as its one string argument. */
    private static JSONObject pageArgument(CyvifenGameActivity page, String function) throws JSONException {
        String url = shadowOf(page.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:" + function + "("));
        // Cutting out what lies between "function(" and the last ")" leaves a JS string literal.
        // Wrapping it in brackets lets JSONArray undo its quoting and escapes, so
        // initOrderInfor("{\"a\":1}") yields the text {"a":1}, which is parsed again.
        String literal = url.substring(url.indexOf('(') + 1, url.lastIndexOf(')'));
        return new JSONObject(new JSONArray("[" + literal + "]").getString(0));
    }

    @Test
    public void channel1PayOpensPayCenterWhosePayCreatesTheOrder() throws JSONException {
        setConfig("cyvifen_channel", "1");
        init();
        pageLogin("dave", "pw");
        CyvifenOrderInfo order = order();
        order.productDesc = "Dave's gems";
        CyvifenGame.orderAndPay(order);
        CyvifenGameActivity payCenter = openedPage("payCenter.html");
        // The price is derived from the order: unit price 6.00 times buyNum 2 gives 12.0, passed
        // as a string extra.
        assertEquals("12.0", payCenter.getIntent().getStringExtra("price"));
        // Opening the pay center does not create the order yet; only the page's pay call does.
        assertFalse(server.requests.containsKey("SubmitOrder"));

        // Robolectric loads no page, so onPageFinished is called directly to make the activity
        // hand the order to the page.
        payCenter.webViewClient.onPageFinished(payCenter.webView, "file:///android_asset/septemsdk/html/payCenter.html");
        // The apostrophe in the description must survive the JS string quoting.
        assertEquals("Dave's gems", pageArgument(payCenter, "initOrderInfor").getString("product_desc"));

        payCenter.pay("{}");
        waitFor("check order page", () -> "file:///android_asset/septemsdk/html/checkOrder.html".equals(shadowOf(payCenter.webView).getLastLoadedUrl()));
        assertEquals("cp-001", server.requests.get("SubmitOrder").get("out_trade_no"));

        // Even with orderInfo cleared, the payWay call must still carry the description as its
        // subject.
        payCenter.orderInfo = null; // the pay way alone
        payCenter.webViewClient.onPageFinished(payCenter.webView, "file:///android_asset/septemsdk/html/payCenter.html");
        assertEquals("Dave's gems", pageArgument(payCenter, "payWay").getString("subject"));
    }

    @Test
    public void payBeforeLoginIsIgnored() {
        init();
        CyvifenGame.orderAndPay(order());
        // With no user logged in, nothing is started and no order is sent.
        idleFor(100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(server.requests.containsKey("SubmitOrder"));
    }
}

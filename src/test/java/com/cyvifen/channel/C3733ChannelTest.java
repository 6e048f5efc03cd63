/*
 * Tests the build whose channel package holds the 3733 adapter, where init installs C3733User and
 * C3733Pay and GameSDK.defaultSDK() keeps what the adapter handed it. Login, logout, exit, role
 * report and pay are each traced from CyvifenGame through the adapter and the test server. Each
 * test checks the listener's codes (3 login, 5 logout, 11 exit, 9 role) and the request fields
 * sent. The server's webPayUrl and notice settings switch pay to a web page and show a notice
 * dialog at login.
 */
package com.cyvifen.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.params.PayParams;
import com.cyvifen.PayManager;
import com.cyvifen.SdkTestBase;
import com.cyvifen.UserManager;
import com.cyvifen.sdk.R;
import com.cyvifen.sdk.defaultSdk.CyvifenGameActivity;
import com.cyvifen.sdk.open.CyvifenGame;
import com.cyvifen.sdk.open.CyvifenSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The app as built: the channel package holds the 3733 adapter, on channel "2". */
public class C3733ChannelTest extends SdkTestBase {

    /**
     * Runs init and then login, returning once the listener got an auth result.
     */
    private void login() {
        init();
        CyvifenGame.login();
        waitFor("auth", () -> authUid() != null);
    }

    @Test
    public void initPicksTheChannelAdaptersFromTheApk() {
        init();
        assertTrue(events.contains("result 1"));
        assertTrue(events.contains("msg 3733 SDK init success"));
        assertTrue(UserManager.getInstance().userAdapter instanceof C3733User);
        assertTrue(PayManager.getInstance().payAdapter instanceof C3733Pay);
        // The request carries sdk_version 0.0.0, while appVersion and packState come from the init
        // answer.
        assertEquals("0.0.0", server.requests.get("InitGame").get("sdk_version"));
        assertEquals("1.0.0", CyvifenSDK.getInstance().gameInfo.appVersion);
        assertEquals("1", CyvifenSDK.getInstance().gameInfo.packState);
    }

    @Test
    public void loginGoesThroughGameSdkAndTheServerCheck() {
        login();
        // The client_uid sent to the server is the channel member id held by GameSDK.
        assertEquals(GameSDK.defaultSDK().memberId, server.requests.get("Login").get("client_uid"));
        assertTrue(events.contains("result 3"));
        assertEquals(authUid(), CyvifenSDK.getInstance().getLoginResult().getGame_uid());
        // An Online request follows the login without any further game call.
        waitFor("online check", () -> server.requests.containsKey("Online"));
    }

    @Test
    public void logoutNoticeGivesCode5AndForgetsTheUser() {
        login();
        CyvifenGame.logout();
        waitFor("logout", () -> events.contains("logout"));
        assertTrue(events.contains("result 5"));
        assertFalse(CyvifenGame.isLogin());
    }

    @Test
    public void exitGivesCode11() {
        init();
        CyvifenGame.exit();
        waitFor("exit", () -> events.contains("exit"));
        assertTrue(events.contains("result 11"));
    }

    @Test
    public void roleReportReachesServerAndGameSdkWithNumbers() {
        login();
        CyvifenGame.submitRoleInfo(role());
        waitFor("role", () -> events.contains("role 9"));
        assertEquals("Hero", server.requests.get("RoleLogUp").get("role_name"));
        // The role level and create time reach GameSDK as numbers parsed from the strings "12" and
        // "1767225600".
        assertEquals(12L, GameSDK.defaultSDK().roleInfo.roleLevel);
        assertEquals(1767225600L, GameSDK.defaultSDK().roleInfo.createTime);
    }

    @Test
    public void payCreatesTheOrderOnServerThenHandsItsCodeToGameSdk() {
        login();
        // Cleared so that waitFor sees only this pay's parameters.
        GameSDK.defaultSDK().payParams = null;
        CyvifenGame.orderAndPay(order());
        waitFor("channel pay", () -> GameSDK.defaultSDK().payParams != null);
        PayParams pay = GameSDK.defaultSDK().payParams;
        // The order id is the server's, CY1001 plus six digits, not the game's cp-001.
        assertTrue(pay.orderId, pay.orderId.matches("CY1001\\d{6}"));
        // The channel gets the unit price 6.0, while product_count carries buyNum 2.
        assertEquals(6.0, pay.price, 0);
        assertEquals("2", server.requests.get("SubmitOrder").get("product_count"));
        // The order has no extension, so that field is left out of the request entirely.
        assertFalse(server.requests.get("SubmitOrder").containsKey("extension"));
    }

    @Test
    public void payWithServerWebPayUrlOpensThePayPage() {
        server.webPayUrl = "https://pay.gamesdk.example/web?o=1";
        login();
        GameSDK.defaultSDK().payParams = null;
        CyvifenGame.orderAndPay(order());
        Intent started = startedActivity();
        assertEquals(CyvifenGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.webPayUrl, started.getStringExtra("url"));
        // With a web pay URL, the channel pay is never called.
        assertNull(GameSDK.defaultSDK().payParams);

        CyvifenGameActivity page = Robolectric.buildActivity(CyvifenGameActivity.class, started).setup().get();
        // A link on the pay host loads in the WebView; a link to another host leaves the WebView
        // as it was and opens an ACTION_VIEW intent instead.
        page.webViewClient.shouldOverrideUrlLoading(page.webView, "https://pay.gamesdk.example/web?o=2");
        assertEquals("https://pay.gamesdk.example/web?o=2", shadowOf(page.webView).getLastLoadedUrl());
        page.webViewClient.shouldOverrideUrlLoading(page.webView, "https://elsewhere.example/");
        assertEquals("https://pay.gamesdk.example/web?o=2", shadowOf(page.webView).getLastLoadedUrl());
        Intent outside = startedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/", outside.getDataString());
    }

    @Test
    public void visualChannelOrderGoesThroughServerToChannelPay() {
        setConfig("cyvifen_channel", "visual");
        login();
        GameSDK.defaultSDK().payParams = null;
        CyvifenGame.orderAndPay(order());
        waitFor("channel pay", () -> GameSDK.defaultSDK().payParams != null);
        // The visual channel name is sent as the order's channel.
        assertEquals("visual", server.requests.get("SubmitOrder").get("channel"));
    }

    @Test
    public void noticeOfTheLoginPointShowsAtLoginAndCloses() {
        // Notice point "2" is the one shown at login; point "1" in the next test is not.
        server.noticeNtp = "2";
        server.noticeUrl = "https://notice.gamesdk.example/n1.html";
        login();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(server.noticeUrl, shadowOf((WebView) notice.findViewById(R.id.webview)).getLastLoadedUrl());
        notice.findViewById(R.id.iv_close).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void noticeOfAnotherPointIsNotShownAtLogin() {
        server.noticeNtp = "1";
        server.noticeUrl = "https://notice.gamesdk.example/n1.html";
        login();
        // No dialog appears at all, not merely none showing the URL.
        assertNull(ShadowDialog.getLatestDialog());
    }
}

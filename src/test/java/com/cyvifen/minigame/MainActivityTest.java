/*
 * Starts MainActivity under Robolectric before each test and finds its game_webview, then checks
 * what that WebView loads and what reaches the test server. Each test reads the page's last loaded
 * URL from the WebView shadow. loggedInBridge waits for SDK init, advances the clock one second
 * and waits for the token reload before it fetches the JavaScript interface registered as
 * AggH5Game. Tests then call that bridge as the page would, through pay, submitRoleInfo, logout
 * and openUrl, and read results from server.requests, the latest toast or the last started
 * activity.
 */
package com.cyvifen.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.c3733.sdk.GameSDK;
import com.cyvifen.SdkTestBase;
import com.cyvifen.sdk.open.CyvifenSDK;
import com.cyvifen.sdk.open.LoginResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mini game app as started: its page, its login, and the page's bridge AggH5Game. */
public class MainActivityTest extends SdkTestBase {
    /**
     * The guest page; the logged-in page is this URL with game_uid and token query parameters
     * appended, as the first test asserts.
     */
    private static final String GAME_URL = "https://cdn.septemsdk.com/unite/h5sdk/1001/2/sdk.html?game_id=1001&channel=2";

    /**
     * Order template whose single %s is productName, so the same order can be sent with an empty
     * name and with a real one.
     */
    private static final String ORDER_JSON = "{\"cpOrderId\":\"cp-9\",\"productId\":\"p1\",\"productName\":\"%s\","
            + "\"productDesc\":\"d\",\"price\":\"1.00\",\"buyNum\":\"1\",\"coinNum\":\"0\",\"serverId\":\"1\",\"serverName\":\"S1\","
            + "\"roleId\":\"r\",\"roleName\":\"n\",\"roleLevel\":\"1\",\"ratio\":\"10\",\"vip\":\"0\",\"currencyName\":\"gem\","
            + "\"addTime\":\"1767225600\",\"callBack\":\"cb\"}";

    private MainActivity main;
    private WebView game;

    @Before
    public void startApp() {
        // setup() runs the activity through create, start and resume, so the guest page is already
        // loaded when a test begins.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Looked up by resource name rather than through R, so the layout must keep the id
        // game_webview.
        game = main.findViewById(main.getResources().getIdentifier("game_webview", "id", main.getPackageName()));
    }

    private String pageUrl() {
        return shadowOf(game).getLastLoadedUrl();
    }

    private MiniGameJs loggedInBridge() {
        waitFor("init", () -> CyvifenSDK.getInstance().isInitFinish);
        // Login starts one second after init, as the first test measures, so the clock is advanced
        // by that second before waiting for the token.
        idleFor(1000);
        waitFor("login", () -> pageUrl().contains("token="));
        // The cast fails if the activity registers some other type under AggH5Game.
        return (MiniGameJs) shadowOf(game).getJavascriptInterface("AggH5Game");
    }

    @Test
    public void startLoadsTheGameAsGuestThenWithTheUserOneSecondAfterInit() {
        assertEquals(GAME_URL, pageUrl());
        waitFor("init", () -> CyvifenSDK.getInstance().isInitFinish);
        // 900 ms after init Login must still be unsent, and the next 100 ms completes the delay,
        // so the two steps bound when login fires.
        idleFor(900);
        assertFalse(server.requests.containsKey("Login"));
        idleFor(100);
        waitFor("login", () -> pageUrl().contains("token="));
        LoginResult user = CyvifenSDK.getInstance().getLoginResult();
        assertEquals(GAME_URL + "&game_uid=" + user.getGame_uid() + "&token=" + user.getToken(), pageUrl());
        // The SDK's client_uid must equal the stub channel SDK's memberId, which ties the login to
        // GameSDK.
        assertEquals(GameSDK.defaultSDK().memberId, user.getClient_uid());
    }

    @Test
    public void pageOrderReachesServerAndAnOrderWithoutProductNameIsRefused() {
        MiniGameJs bridge = loggedInBridge();
        // An empty productName must be refused on the device with this toast and must not produce
        // a SubmitOrder request.
        bridge.pay(String.format(ORDER_JSON, ""));
        idleFor(10);
        assertEquals("productName不能为空\n请按文档接入！", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.containsKey("SubmitOrder"));

        bridge.pay(String.format(ORDER_JSON, "Sword"));
        waitFor("order", () -> server.requests.containsKey("SubmitOrder"));
        assertEquals("Sword", server.requests.get("SubmitOrder").get("product_name"));
    }

    @Test
    public void pageRoleReportReachesServer() {
        loggedInBridge().submitRoleInfo("{\"roleID\":\"r-5\",\"roleName\":\"Mage\",\"roleLevel\":\"3\",\"serverID\":\"2\","
                + "\"serverName\":\"S2\",\"createTime\":\"1767225600\"}");
        waitFor("role report", () -> server.requests.containsKey("RoleLogUp"));
        assertEquals("Mage", server.requests.get("RoleLogUp").get("role_name"));
    }

    @Test
    public void pageLogoutReloadsTheGameAsGuestAndLogsInAgain() {
        loggedInBridge().logout();
        waitFor("guest page", () -> pageUrl().equals(GAME_URL));
        // Clearing the recorded requests makes the later Login check prove a second login after
        // logout rather than the first one.
        server.requests.clear();
        idleFor(1000);
        waitFor("new login", () -> pageUrl().contains("token=") && server.requests.containsKey("Login"));
    }

    @Test
    public void pageWeixinWorkLinkStartsTheWeixinView() {
        String weixin = "weixin://biz/ww/kefu/https://work.weixin.qq.com/kfid/kf123?schema=1&refkey=";
        ResolveInfo weixinApp = new ResolveInfo();
        weixinApp.activityInfo = new android.content.pm.ActivityInfo();
        weixinApp.activityInfo.packageName = "com.tencent.mm";
        weixinApp.activityInfo.name = "WeixinView";
        // Registers an activity for this exact ACTION_VIEW intent, so under Robolectric the weixin
        // link resolves to an installed app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(weixin)), weixinApp);
        loggedInBridge().openUrl("https://work.weixin.qq.com/kfid/kf123");
        idleFor(10);
        Intent view = startedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(weixin, view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}

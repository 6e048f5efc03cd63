/*
 * Base class for the SDK tests. Before each test it clears the SDK singletons, rebuilds CyvifenSDK
 * on the test application, points ApiUrls at a shared SdkServer, selects the channel package, and
 * registers a listener that logs callbacks as strings into events. Tests then drive the SDK
 * through CyvifenGame and poll events with waitFor, which runs the main looper in real time so
 * background HTTP calls can finish. order() and role() supply inputs that pass the field checks.
 */
package com.cyvifen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvifen.host.SdkServer;
import com.cyvifen.sdk.defaultSdk.ActivityCallBack;
import com.cyvifen.sdk.open.BaseChannelSdk;
import com.cyvifen.sdk.open.CyvifenGame;
import com.cyvifen.sdk.open.CyvifenOrderInfo;
import com.cyvifen.sdk.open.CyvifenRoleInfo;
import com.cyvifen.sdk.open.CyvifenSDK;
import com.cyvifen.sdk.open.InitResult;
import com.cyvifen.sdk.open.LoginResult;
import com.cyvifen.sdk.open.SDKListener;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts each test from a freshly created SDK on the server stand-in, with a game listener that
 * records what the SDK calls back: "result 1", "init", "auth 10001", "logout", "exit", "role 9".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static, so one server is started for the whole run and only its settings and request log are
     * reset between tests.
     */
    protected static SdkServer server;

    /**
     * A copy-on-write list lets tests iterate over it while callbacks add entries.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Each method calls super first and then records; onResult adds two entries, the code and the
     * message, so tests can check either one.
     */
    protected final SDKListener listener = new SDKListener() {
        @Override
        public void onResult(int code, String msg) {
            super.onResult(code, msg);
            events.add("result " + code);
            events.add("msg " + msg);
        }

        @Override
        public void onInitResult(InitResult initResult) {
            super.onInitResult(initResult);
            events.add("init");
        }

        @Override
        public void onAuthResult(LoginResult loginResult) {
            super.onAuthResult(loginResult);
            events.add("auth " + loginResult.getGame_uid());
        }

        @Override
        public void onLogout() {
            super.onLogout();
            events.add("logout");
        }

        @Override
        public void onExitResult() {
            super.onExitResult();
            events.add("exit");
        }

        @Override
        public void onSubmitRole(int code, String msg) {
            super.onSubmitRole(code, msg);
            events.add("role " + code);
        }
    };
    protected Activity activity;

    @Before
    public void freshSdk() throws IOException {
        if (server == null) server = new SdkServer();
        // Clears the notice and web-pay settings a previous test may have set.
        server.noticeNtp = server.noticeUrl = server.webPayUrl = null;
        server.requests.clear();
        // Every singleton is reset before appCreate so no state from an earlier test leaks in;
        // appCreate must come after the reset.
        CyvifenSDK.instance = null;
        ActivityCallBack.instance = null;
        ApiStatusManager.instance = null;
        UserManager.instance = null;
        PayManager.instance = null;
        DefaultSdk.instance = null;
        BaseChannelSdk.instance = null;
        CyvifenSDK.getInstance().appCreate(RuntimeEnvironment.getApplication());
        // Set after appCreate so requests go to the test server.
        ApiUrls.baseUrl = server.baseUrl();
        // The SDK looks for a channel adapter in this package; withoutChannel swaps in one that
        // holds none.
        SdkConfig.channelPackage = "com.cyvifen.channel";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CyvifenGame.setSDKListener(listener);
    }

    /** A build with no channel adapter: the SDK's own login and pay. */
    protected void withoutChannel() {
        SdkConfig.channelPackage = "com.cyvifen.none";
    }

    protected void setConfig(String key, String value) {
        // Writes straight into the loaded params, so later reads see the new value without any
        // reload.
        SdkConfig.params.mParams.put(key, value);
    }

    protected void init() {
        CyvifenGame.init(activity);
        // Returns once onInitResult was called, within waitFor's 10 s budget.
        waitFor("init", () -> events.contains("init"));
    }

    /** Runs the main looper, without moving its clock, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            // idle runs only tasks that are already due and leaves the clock alone, so delayed
            // posts stay pending; idleFor is the way to reach those.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Asserts the condition's last value, so a condition met on the final poll still passes.
        assertTrue("waited in vain for " + what, met);
    }

    /** The next activity that the app started, once there is one. */
    protected static Intent startedActivity() {
        Intent[] started = new Intent[1];
        // getNextStartedActivity consumes the intent, so the assignment keeps it to return.
        waitFor("a started activity", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the first auth event's uid, or null before any login.
     */
    protected String authUid() {
        for (String event : events) {
            if (event.startsWith("auth ")) return event.substring(5);
        }
        return null;
    }

    /** A valid order without the optional extension and notify URL. */
    protected static CyvifenOrderInfo order() {
        CyvifenOrderInfo order = new CyvifenOrderInfo();
        order.cpOrderId = "cp-001";
        order.productId = "gem60";
        order.productName = "60 gems";
        order.productDesc = "a pile of gems";
        order.price = "6.00";
        order.buyNum = "2";
        order.coinNum = "100";
        order.serverId = "7";
        order.serverName = "S7";
        order.roleId = "r-1";
        order.roleName = "Hero";
        order.roleLevel = "12";
        order.ratio = "10";
        order.vip = "1";
        order.currencyName = "gem";
        // Given in milliseconds; the order check cuts this to seconds.
        order.addTime = "1767225600000";
        order.callBack = "cp-callback-1";
        return order;
    }

    protected static CyvifenRoleInfo role() {
        CyvifenRoleInfo role = new CyvifenRoleInfo();
        role.roleID = "r-1";
        role.roleName = "Hero";
        role.roleLevel = "12";
        role.serverID = "7";
        role.serverName = "S7";
        // In seconds, because the role check requires a numeric time stamp.
        role.createTime = "1767225600";
        return role;
    }
}

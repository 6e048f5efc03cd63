/*
 * Tests that lifecycle calls reach registered activity callbacks after a 500 ms delay on the main
 * looper. With cyvifen_check set to "1", it also tests that ApiStatusManager shows warning dialogs
 * for a late init, an exit before the needed APIs were called, or a listed channel's orientation.
 * Finally, it checks that the record of called API names carries over to a fresh instance through
 * the "AllApiStatus" shared preferences.
 */
package com.cyvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.cyvifen.sdk.defaultSdk.ActivityCallBack;
import com.cyvifen.sdk.defaultSdk.BaseActivityCallBack;
import com.cyvifen.sdk.open.CyvifenGame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Lifecycle forwarding and ApiStatusManager's checks of how the game calls the SDK. */
public class ApiStatusTest extends SdkTestBase {
    /**
     * These names are recorded on top of init and exit; with all of them recorded, checkApis
     * returns true in calledApisAreKeptForTheNextRun.
     */
    private static final String[] OTHER_NEEDED_APIS = {"login", "logout", "submitExtraData", "onCreate", "onStart",
            "onResume", "onPause", "onStop", "onRestart", "onNewIntent", "onActivityResult"};

    private String latestDialogTitle() {
        // Advances the looper clock 10 ms so a dialog posted with a short delay is shown before
        // its title is read; the method returns null when no alert dialog appeared.
        idleFor(10);
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void lifecycleCallsReachRegisteredCallbacks500msLater() {
        init();
        Activity[] resumed = new Activity[1];
        ActivityCallBack.getInstance().registerActivityCallBack(new BaseActivityCallBack() {
            @Override
            public String getTag() {
                return "test";
            }

            @Override
            public void onResume(Activity activity) {
                resumed[0] = activity;
            }
        });
        CyvifenGame.onResume();
        // At 499 ms the callback must not have run yet; the next 1 ms reaches the 500 ms delay.
        idleFor(499);
        assertNull(resumed[0]);
        idleFor(1);
        assertSame(activity, resumed[0]);
    }

    @Test
    public void initLaterThanOnStartIsReportedWithChecksOn() throws InterruptedException {
        setConfig("cyvifen_check", "1");
        CyvifenGame.onStart();
        // Sleeps on the wall clock so init's time comes measurably after onStart's.
        Thread.sleep(5);
        init();
        CyvifenGame.onResume();
        assertEquals("生命周期提示", latestDialogTitle());
    }

    @Test
    public void exitIsHeldBackWithChecksOnUntilTheNeededApisWereCalled() {
        setConfig("cyvifen_check", "1");
        init();
        CyvifenGame.exit();
        assertEquals("API错误提示", latestDialogTitle());
        // The dialog takes the place of the exit, so the game's listener gets no onExitResult
        // while needed APIs are missing.
        assertFalse(events.contains("exit"));

        for (String api : OTHER_NEEDED_APIS) ApiStatusManager.getInstance().recordApi(api);
        CyvifenGame.exit();
        waitFor("exit", () -> events.contains("exit"));
    }

    @Test
    public void orientationIsCheckedOnTheListedChannels() {
        setConfig("cyvifen_check", "1");
        // 59 is one of the channels whose launch activity orientation is checked; the landscape
        // request set below triggers the dialog.
        setConfig("cyvifen_channel", "59");
        init();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ApiStatusManager.getInstance().checkActivity(activity);
        assertEquals("launch Activity检查", latestDialogTitle());
    }

    @Test
    public void checkWithNothingRecordedSavesWithoutCrashing() throws InterruptedException {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> crashes.add(error));
        try {
            // Nothing is recorded yet, so the check fails; it also starts a background save of the
            // empty list, which must not crash any thread.
            assertFalse(ApiStatusManager.getInstance().checkApis());
            Thread.sleep(300); // the list is saved in the background
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Any throwable that reached the default handler during the wait makes this fail.
        assertEquals(List.of(), crashes);
    }

    @Test
    public void calledApisAreKeptForTheNextRun() throws InterruptedException {
        ApiStatusManager firstRun = ApiStatusManager.getInstance();
        firstRun.recordApi("init");
        firstRun.recordApi("exit");
        for (String api : OTHER_NEEDED_APIS) firstRun.recordApi(api);
        assertTrue(firstRun.checkApis());
        waitFor("saved list", () -> RuntimeEnvironment.getApplication().getSharedPreferences("AllApiStatus", Context.MODE_PRIVATE)
                .getString("apiStatus", "").contains("onActivityResult"));

        // Dropping the singleton makes the next getInstance start with an empty in-memory list, as
        // on a new app run.
        ApiStatusManager.instance = null;
        ApiStatusManager nextRun = ApiStatusManager.getInstance();
        nextRun.recordApi("onResume");
        Thread.sleep(300); // onResume loads the saved list in the background
        // This passes only through the list saved by the first run, because nextRun itself
        // recorded just onResume.
        assertTrue(nextRun.checkApis());
    }
}

/*
 * Stand-in for the Android host that starts the app: Robolectric hosts
 * com.cyvifen.minigame.MainActivity under CyvifenApplication, with the SDK server stand-in on
 * 127.0.0.1 and ApiUrls.baseUrl pointed at it. It runs the main looper through init, the delayed
 * login and the server's answers, and prints the log to the console. Started by the README's
 * start command; its name keeps it out of the test run.
 */
package com.cyvifen.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.cyvifen.ApiUrls;
import com.cyvifen.minigame.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        SdkServer server = new SdkServer();
        ApiUrls.baseUrl = server.baseUrl();
        System.out.println("== SDK server stand-in at " + ApiUrls.baseUrl);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView game = activity.findViewById(activity.getResources().getIdentifier("game_webview", "id", activity.getPackageName()));
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && !String.valueOf(shadowOf(game).getLastLoadedUrl()).contains("game_uid=")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== game page: " + shadowOf(game).getLastLoadedUrl());
        server.stop();
    }
}

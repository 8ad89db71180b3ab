package com.global.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.global.sdk.base.Config;
import com.global.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the example game under Robolectric (the Android host here) against the server
 * stand-in, runs it until the login callback has come, then closes it. See the README.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = GameApplication.class)
public class RunExample {

    @Test
    public void play() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
            long end = System.currentTimeMillis() + 30_000;
            while (System.currentTimeMillis() < end
                    && Config.getInstance().getmUser() == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            game.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }
}

package com.global.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.global.example.GameActivity;
import com.global.example.GameApplication;
import com.global.sdk.base.Config;
import com.global.server.SdkServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the example game under Robolectric against the server stand-in. Each test starts from a
 * fresh Config (the SDK's process-wide state) and records the callbacks the game receives as
 * "code data".
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = GameApplication.class)
public abstract class SdkTestBase {
    protected static SdkServer server;
    /** The callbacks the example game received, as "code data". */
    protected final List<String> callbacks = GameActivity.RECEIVED;
    protected ActivityController<GameActivity> game;

    @BeforeClass
    public static void startServer() {
        server = SdkServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshState() throws Exception {
        server.clear();
        callbacks.clear();
        Field instance = Config.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // a new process: the last test's receiver was registered on its own application
        Field receiver = GMSDK.class.getDeclaredField("netBroadcastReceiver");
        receiver.setAccessible(true);
        receiver.set(null, null);
    }

    /**
     * Starts the example game, which logs in once the SDK reports the device id (100), and waits
     * for the login callback and the server settings.
     */
    protected GameActivity startGame() {
        return startGame(null);
    }

    /** As startGame(), opened from this intent (null: the launcher's). */
    protected GameActivity startGame(Intent intent) {
        game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        waitFor("login callback 110", () -> hasCallback(110));
        waitFor("settings", () -> Config.getInstance().getSetting() != null);
        return game.get();
    }

    /** Logs in again as the game does and returns the login callback. */
    protected String login() {
        callbacks.clear();
        GMSDK.doLogin();
        waitFor("login callback", () -> hasCallback(110) || hasCallback(112));
        return callbacks.get(callbacks.size() - 1);
    }

    protected boolean hasCallback(int code) {
        for (String c : callbacks) {
            if (c.startsWith(code + " ")) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper (and its clock) until the condition holds, at most 20 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}

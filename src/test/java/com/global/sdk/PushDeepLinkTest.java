package com.global.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.appsflyer.AppsFlyerLib;
import com.global.sdk.firebase.MyFirebaseMessagingService;
import com.global.sdk.firebase.MyWorker;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** Push messages; the deep-link attribution part is com.appsflyer.DeepLinkCallbackTest. */
public class PushDeepLinkTest extends SdkTestBase {

    @Test
    public void dataMessageRunsMyWorkerAndNotificationOnlySchedulesNothing() throws Exception {
        startGame();
        startWorkManager();
        int before = myWork().size();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        // the notification-only message comes first: had it scheduled work, two would run
        service.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap(), new RemoteMessage.Notification("hello")));
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("gift", "1"), null));
        waitFor("MyWorker finished", () -> {
            List<WorkInfo> work = myWork();
            return work.size() > before && work.stream().allMatch(w -> w.getState().isFinished());
        });
        List<WorkInfo> work = myWork();
        assertEquals(before + 1, work.size());
        assertEquals(WorkInfo.State.SUCCEEDED, work.get(work.size() - 1).getState());
    }

    @Test
    public void newTokenReachesAppsFlyer() {
        startGame();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", AppsFlyerLib.getUninstallToken());
    }

    /**
     * The app's manifest starts WorkManager through androidx.startup; Robolectric runs no providers.
     * Robolectric also leaves processName null for this manifest, which WorkManager would take for
     * a secondary process that must not run work.
     */
    private static void startWorkManager() {
        if (!WorkManager.isInitialized()) {
            Application app = RuntimeEnvironment.getApplication();
            app.getApplicationInfo().processName = app.getPackageName();
            Robolectric.setupContentProvider(InitializationProvider.class, "com.global.sdk.androidx-startup");
        }
    }

    private static List<WorkInfo> myWork() {
        try {
            return WorkManager.getInstance().getWorkInfosByTag(MyWorker.class.getName()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Handles Firebase Cloud Messaging events for the SDK. A message with a data payload queues a
 * one-off MyWorker job through WorkManager, while a notification payload is only logged. Each
 * refreshed registration token is passed to AppsFlyer for uninstall tracking. sendNotification can
 * post a system notification that reopens the SDK's current activity.
 */
package com.global.sdk.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.appsflyer.AppsFlyerLib;
import com.global.sdk.GMSDK;
import com.global.sdk.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Background work starts only when the data map is non-empty; notification-only messages
        // never queue a job.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            scheduleJob();
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        // AppsFlyer gets every new token, so its uninstall measurement always uses the current
        // push token.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        sendRegistrationToServer(token);
    }

    /**
     * Any exception from WorkManager, for example if it is not initialised, is printed and
     * swallowed so that message handling does not crash the service.
     */
    private void scheduleJob() {
        try {
            OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(MyWorker.class).build();
            // beginWith followed by enqueue queues a chain with a single request; MyWorker runs
            // later under WorkManager, not on this thread.
            WorkManager.getInstance().beginWith(myWorkRequest).enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
    }

    private void sendNotification(String messageBody) {
        // The intent targets the class of whatever activity GMSDK currently holds, so that
        // activity must exist when this runs.
        Intent intent = new Intent(this, GMSDK.getActivity().getClass());
        // CLEAR_TOP brings an existing instance of that activity to the front and closes the
        // activities above it, rather than stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire only once. Request code 0 with an equal
        // intent maps every call to the same PendingIntent slot.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = "";
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.xmj_icon_small)
                        .setContentTitle(getApplication().getResources().getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed ID 0 makes each new notification replace the previous one instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}

// Stand-in for Firebase Cloud Messaging (not served on Maven Central): only the members this SDK calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * No messages arrive here on their own: onMessageReceived and onNewToken run only when called
 * on the service directly.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

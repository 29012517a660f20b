/*
 * Stand-in for Firebase Cloud Messaging's service: the real client starts only from a Firebase
 * project's keys, which this app does not have. Nothing delivers messages; a test calls
 * onMessageReceived itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

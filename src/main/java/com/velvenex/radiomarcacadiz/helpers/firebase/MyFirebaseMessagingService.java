/*
 * Turns each incoming push message into one system notification. onMessageReceived passes the
 * notification body and the data map to sendNotification. The body is null for data-only messages.
 * sendNotification copies the optional "url" and "node" entries into the extras of an Intent that
 * opens MainActivity. It then wraps that Intent in a PendingIntent and attaches it to a
 * notification titled with the app name. Every notification is posted under the same ID, so a new
 * message replaces the one shown before instead of stacking.
 */
package com.velvenex.radiomarcacadiz.helpers.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;

import java.util.Map;

/**
 * Servicio que nos permite extraer los datos del PUSH y recibirlo (y mostrarlo)
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Shared by every post, so NotificationManager.notify replaces the previous notification
     * rather than adding another.
     */
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A data-only message has no notification part, and so no body.
        sendNotification(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null,
                remoteMessage.getData());
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, Map<String, String> data) {
        String url = null;
        String node = null;
        // Both keys are optional; a missing key or a null map leaves the value null, and no extra
        // is added for it.
        if (data != null) {
            if (data.containsKey("url")) {
                url = data.get("url");
            }
            if (data.containsKey("node")) {
                node = data.get("node");
            }
        }
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent notifyIntent = new Intent(this, MainActivity.class);
        if (url != null) {
            notifyIntent.putExtra("url", url);
        }
        if (node != null) {
            notifyIntent.putExtra("node", node);
        }
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent for this MainActivity intent and
        // request code 0 before making a new one, so a tap delivers the extras of the latest
        // message rather than stale ones.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                this,
                0,
                notifyIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // The body is used both as the collapsed text and as the expanded big text; setAutoCancel
        // removes the notification once it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notif)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setAutoCancel(true)
                .setContentText(messageBody);
        notificationBuilder.setContentIntent(notifyPendingIntent);

        mNotifyMgr.notify(NOTIFICATION_ID, notificationBuilder.build());
    }
}

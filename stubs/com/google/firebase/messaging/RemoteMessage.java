/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: the real client starts only from a
 * Firebase project's keys, which this app does not have. Tests build messages with the constructor.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Notification notification;
    private final Map<String, String> data;

    /** A null body means a data-only message (getNotification() returns null). */
    public RemoteMessage(String notificationBody, Map<String, String> data) {
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
        this.data = data == null ? Collections.emptyMap() : new HashMap<>(data);
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static final class Notification {
        private final String body;

        private Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}

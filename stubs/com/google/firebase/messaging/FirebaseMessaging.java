/*
 * Stand-in for Firebase Cloud Messaging: the real client starts only from a Firebase project's
 * keys, which this app does not have. The push token is made once per install (a random UUID) and
 * kept in the application's SharedPreferences.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String PREFERENCES = "firebase_messaging_standin";
    private static final String KEY_TOKEN = "token";

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        SharedPreferences preferences =
                application().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        synchronized (this) {
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                preferences.edit().putString(KEY_TOKEN, token).apply();
            }
            // Already complete, unlike Firebase's task, which may wait on the network.
            return Tasks.forResult(token);
        }
    }

    /** getInstance() takes no Context, so the running application is looked up. */
    private static Context application() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (ReflectiveOperationException ignored) {
            // Falls through to the error below.
        }
        throw new IllegalStateException("FirebaseMessaging: no running application");
    }
}

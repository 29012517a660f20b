/*
 * Stand-in for Firebase Crashlytics: the real client starts only from a Firebase project's keys,
 * which this app does not have. Messages go to the Android log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("FirebaseCrashlytics", String.valueOf(message));
    }
}

/*
 * Stand-in for Firebase Analytics: the real client starts only from a Firebase project's keys,
 * which this app does not have. The app only obtains the instance; nothing is recorded.
 */
package com.google.firebase.analytics;

import android.content.Context;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    /**
     * The context is ignored here.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }
}

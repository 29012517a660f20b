/*
 * Stand-in for Twitter Kit's TwitterCore (twitter-core), which no registry serves. Written from
 * this app's calls: it only hands out the session manager.
 */
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();

    private final SessionManager sessionManager = new SessionManager();

    private TwitterCore() {
    }

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}

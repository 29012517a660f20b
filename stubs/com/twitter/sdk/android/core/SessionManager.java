/*
 * Stand-in for Twitter Kit's session manager (twitter-core), which no registry serves. Sign-in is
 * not rebuilt, so a session exists only when a test sets one with setActiveSession.
 */
package com.twitter.sdk.android.core;

public class SessionManager {
    private volatile TwitterSession activeSession;

    public TwitterSession getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}

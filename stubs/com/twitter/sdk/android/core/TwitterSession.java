/*
 * Stand-in for Twitter Kit's TwitterSession (twitter-core), which no registry serves: the signed-in
 * account's id.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final long userId;

    public TwitterSession(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}

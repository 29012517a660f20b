/*
 * Stand-in for Twitter Kit's TwitterAuthClient (twitter-core), which no registry serves. Sign-in
 * is a Twitter service that is not rebuilt: authorize always reports failure.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        // Failure is reported before authorize returns, on the caller's thread.
        callback.failure(new TwitterException("Twitter sign-in is not available"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No sign-in flow is ever started, so there is no result to finish.
    }
}

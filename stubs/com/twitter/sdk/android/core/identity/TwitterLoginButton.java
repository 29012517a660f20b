/*
 * Stand-in for Twitter Kit's TwitterLoginButton (twitter-core), which no registry serves. Sign-in
 * is a Twitter service that is not rebuilt: a click reports failure to the callback.
 */
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Log in with Twitter");
        }
        // With no callback, clicks do nothing, where Twitter Kit throws IllegalStateException.
        setOnClickListener(v -> {
            if (callback != null) {
                callback.failure(new TwitterException("Twitter sign-in is not available"));
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No sign-in flow is ever started, so there is no result to finish.
    }
}

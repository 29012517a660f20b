/*
 * Stand-in for Twitter Kit's TweetComposer (tweet-composer), which no registry serves: it opens
 * Twitter's web intent to tweet the given text.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TweetComposer {

    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private String text = "";

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /**
         * Always opens the web intent here; Twitter Kit first tries the installed Twitter app,
         * falling back to web.
         */
        public void show() {
            Uri uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                    .appendQueryParameter("text", text)
                    .build();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}

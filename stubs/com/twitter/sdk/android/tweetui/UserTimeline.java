/*
 * Stand-in for Twitter Kit's UserTimeline (tweet-ui), which no registry serves: an account's
 * timeline, fetched from statuses/user_timeline.json through a TwitterApiClient.
 */
package com.twitter.sdk.android.tweetui;

import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class UserTimeline {
    interface Service {
        @GET("1.1/statuses/user_timeline.json")
        Call<List<JsonObject>> userTimeline(@Query("screen_name") String screenName);
    }

    private final String screenName;

    private UserTimeline(String screenName) {
        this.screenName = screenName;
    }

    /**
     * This stub sends only screen_name, unsigned; Twitter Kit's timeline also sends count, paging
     * ids and reply and retweet options, with signed requests.
     */
    void load(Callback<List<JsonObject>> callback) {
        new TwitterApiClient(TwitterCore.getInstance().getSessionManager().getActiveSession())
                .getService(Service.class)
                .userTimeline(screenName)
                .enqueue(callback);
    }

    public static class Builder {
        private String screenName;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName);
        }
    }
}

/*
 * Stand-in for Twitter Kit's models.User (twitter-core), which no registry serves: the user fields
 * this app reads, filled by Gson from the API's JSON.
 */
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {
    public String name;

    @SerializedName("screen_name")
    public String screenName;

    @SerializedName("profile_image_url_https")
    public String profileImageUrlHttps;

    @SerializedName("followers_count")
    public int followersCount;
}

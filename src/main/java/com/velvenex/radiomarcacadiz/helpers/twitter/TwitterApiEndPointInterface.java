/*
 * Declares the Retrofit endpoints for the Twitter REST paths kept in ConstantTwitter; reads pass
 * query parameters, and the two friendship writes send form-encoded POST bodies.
 */
package com.velvenex.radiomarcacadiz.helpers.twitter;

import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.models.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TwitterApiEndPointInterface {
  @GET(ConstantTwitter.TWITTER_USER_URL)
  Call<User> getUserData(@Query("screen_name") String screen_name);

  @GET(ConstantTwitter.TWITTER_IDS_FOLLOW_URL)
  Call<List<Friendships>> getIsFollow(@Query("screen_name") String screen_name);

  /**
   * FormUrlEncoded is needed for Retrofit to accept the Field parameters on this POST.
   */
  @FormUrlEncoded
  @POST(ConstantTwitter.TWITTER_FOLLOW_URL)
  Call<JsonObject> setFollowCreate(@Field("screen_name") String screen_name,
    @Field("follow") boolean follow);

  @FormUrlEncoded
  @POST(ConstantTwitter.TWITTER_UNFOLLOW_URL)
  Call<JsonObject> setFollowDestroy(@Field("screen_name") String screen_name);

  /**
   * Shares the users/show path with getUserData but selects the user by numeric id instead of
   * screen name.
   */
  @GET(ConstantTwitter.TWITTER_USER_URL)
  Call<User> show(
    @Query("user_id") long userId);
}

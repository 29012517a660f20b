/*
 * Wraps the Twitter SDK's authenticated client so that four requests (user lookup, friendship
 * lookup, follow and unfollow) run asynchronously and report back through a TwitterUserListener.
 * Each method builds its call from TwitterApiEndPointInterface, enqueues it, and routes the
 * outcome to the matching pair of callbacks: a non-null body goes to the OK method, while a
 * response without a body or a transport failure goes to the KO method as a string.
 */
package com.velvenex.radiomarcacadiz.helpers.twitter;

import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyTwitterApiClient extends TwitterApiClient {

  public MyTwitterApiClient(TwitterSession session) {
    super(session);
  }

  /**
   * getService builds the Retrofit proxy for the interface from this client's own configured
   * instance, so the relative endpoint paths resolve against the SDK's API base URL with the
   * constructor's session attached.
   */
  public TwitterApiEndPointInterface getServiceTwitter() {
    return getService(TwitterApiEndPointInterface.class);
  }

  /**
   * Retrofit leaves the body null for non-2xx responses, which is what sends HTTP errors to the KO
   * path here rather than to onFailure.
   */
  public void getUserData(final TwitterUserListener listener, String screen_name) {
    getServiceTwitter().getUserData(screen_name).enqueue(new Callback<User>() {
      @Override
      public void onResponse(Call<User> call, Response<User> response) {
        if (response.body() != null) listener.twitterUserDataOK(response.body());
        else listener.twitterUserDataKO(response.errorBody().toString());
      }

      @Override
      public void onFailure(Call<User> call, Throwable t) {
        listener.twitterUserDataKO(t.toString());
      }
    });
  }

  /**
   * The listener gets the whole returned list; picking the entry that matches screen_name is left
   * to the caller.
   */
  public void getIsFollow(final TwitterUserListener listener, String screen_name) {
    getServiceTwitter().getIsFollow(screen_name).enqueue(new Callback<List<Friendships>>() {
      @Override
      public void onResponse(Call<List<Friendships>> call, Response<List<Friendships>> response) {
        if (response.body() != null) listener.twitterIsFollowOK(response.body());
        else listener.twitterIsFollowKO(response.errorBody().toString());
      }

      @Override
      public void onFailure(Call<List<Friendships>> call, Throwable t) {
        listener.twitterIsFollowKO(t.toString());
      }
    });
  }

  public void setFollowCreate(final TwitterUserListener listener, String screen_name) {
    // The form body carries follow=true alongside the screen name.
    getServiceTwitter().setFollowCreate(screen_name, true).enqueue(new Callback<JsonObject>() {
      @Override
      public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.body() != null) listener.twitterFollowOK(response.body());
        else listener.twitterFollowKO(response.errorBody().toString());
      }

      @Override
      public void onFailure(Call<JsonObject> call, Throwable t) {
        listener.twitterFollowKO(t.toString());
      }
    });
  }

  public void setFollowDestroy(final TwitterUserListener listener, String screen_name) {
    getServiceTwitter().setFollowDestroy(screen_name).enqueue(new Callback<JsonObject>() {
      @Override
      public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.body() != null) listener.twitterUnFollowOK(response.body());
        else listener.twitterUnFollowKO(response.errorBody().toString());
      }

      @Override
      public void onFailure(Call<JsonObject> call, Throwable t) {
        listener.twitterUnFollowKO(t.toString());
      }
    });
  }
}

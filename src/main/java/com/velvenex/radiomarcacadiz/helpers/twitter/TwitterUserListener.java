/*
 * Callback contract for MyTwitterApiClient: each of its four requests pairs an OK method that
 * receives the parsed body with a KO method that receives an error description string.
 */
package com.velvenex.radiomarcacadiz.helpers.twitter;

import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.models.User;

import java.util.List;

public interface TwitterUserListener {
  void twitterUserDataOK(User user);
  void twitterUserDataKO(String error);
  void twitterIsFollowOK(List<Friendships> isFollow);
  void twitterIsFollowKO(String error);
  void twitterFollowOK(JsonObject jsonObject);
  void twitterFollowKO(String error);
  void twitterUnFollowOK(JsonObject jsonObject);
  void twitterUnFollowKO(String error);
}

/*
 * Central place for the Twitter helpers' string labels and relative API paths, plus static slots
 * for the logged-in session and the shared MyTwitterApiClient, which the rest of the app reads
 * back through the getters.
 */
package com.velvenex.radiomarcacadiz.helpers.twitter;

import com.twitter.sdk.android.core.TwitterSession;

public class ConstantTwitter {
  public static String SEGUIR = "Seguir";
  public static String DEJAR_SEGUIR = "Dejar Seguir";
  public static String HAST_RADIO = "RMarcaCadiz";

  public static final String TWITTER_USER_URL = "/1.1/users/show.json";

  public static final String TWITTER_IDS_FOLLOW_URL = "/1.1/friendships/lookup.json";

  public static final String TWITTER_FOLLOW_URL = "/1.1/friendships/create.json";

  public static final String TWITTER_UNFOLLOW_URL = "/1.1/friendships/destroy.json";

  private static TwitterSession session;

  public static TwitterSession getSession() {
    return session;
  }

  public static void setSession(TwitterSession session) {
    ConstantTwitter.session = session;
  }

  /**
   * Like session, this stays null until its setter runs; the getters return whatever was last
   * stored, with no creation or checks.
   */
  private static MyTwitterApiClient RestTwitter;

  public static MyTwitterApiClient getRestTwitter() {
    return RestTwitter;
  }

  public static void setRestTwitter(MyTwitterApiClient restTwitter) {
    RestTwitter = restTwitter;
  }
}

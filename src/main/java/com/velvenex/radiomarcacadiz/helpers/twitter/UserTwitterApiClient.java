/*
 * A second client over a session that hands out the TwitterApiEndPointInterface proxy directly,
 * leaving callers to enqueue calls and handle responses themselves.
 */
package com.velvenex.radiomarcacadiz.helpers.twitter;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterSession;

public class UserTwitterApiClient extends TwitterApiClient {

  public UserTwitterApiClient(TwitterSession session) {
    super(session);
  }

  public TwitterApiEndPointInterface getCustomService() {
    return getService(TwitterApiEndPointInterface.class);
  }
}

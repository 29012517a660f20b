package com.velvenex.radiomarcacadiz.helpers.twitter;

import java.util.List;

/**
 * One entry of friendships/lookup; Gson fills connections ("following", "followed_by", ...).
 */
public class Friendships {
  /**
   * The field name must match the JSON key. When the key is absent, the list is null.
   */
  List<String> connections;

  public List<String> getConnections() {
    return connections;
  }
}

/*
 * Receives the position of the event item chosen in an events adapter.
 */
package com.velvenex.radiomarcacadiz.modules.events;

public interface EventsAdapterListener {
  void eventSelected(int position);
}

/*
 * Declares a single callback that reports which sliding left list row was pressed.
 */
package com.velvenex.radiomarcacadiz.modules.main.adapters.interfaces;

public interface SlidingLeftAdapterListener {
    void slidingLeftListViewRowPressed(int row);
}

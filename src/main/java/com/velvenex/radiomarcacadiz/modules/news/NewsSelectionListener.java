/*
 * Callback the list uses to report the position of the tapped post.
 */
package com.velvenex.radiomarcacadiz.modules.news;

public interface NewsSelectionListener {
    void newsSelected(int position);
}

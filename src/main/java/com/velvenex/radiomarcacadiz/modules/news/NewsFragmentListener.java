/*
 * Callback through which the news screen hands out the post whose share button was tapped.
 */
package com.velvenex.radiomarcacadiz.modules.news;

public interface NewsFragmentListener {
    void sharePressed(NewItem noticiaData);
}

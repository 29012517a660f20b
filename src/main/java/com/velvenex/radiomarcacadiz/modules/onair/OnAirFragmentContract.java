/*
 * Lists the calls the on-air presenter makes back on its screen: slogan and title text, prev/next
 * colouring, the loading spinner, ad rotation ticks, and access to the context and the screen's
 * listener.
 */
package com.velvenex.radiomarcacadiz.modules.onair;

import android.content.Context;

import com.velvenex.radiomarcacadiz.helpers.rest.ispot.DirectAd;

public interface OnAirFragmentContract {
    void setTitle(String title);
    void rePaintPrevNextButtons(boolean enabled);
    void pauseVisualizer();
    void resumeVisualizer();
    void updateRadioSlogan(String slogan);
    void adsTimerNotified(DirectAd circular,int circularAdCounter,DirectAd rectangular, int rectangularAdTag);
    void showLoadingPointsAnimation(boolean show);
    Context getContext();
    OnAirFragmentListener getFragmentListener();
}

/*
 * Declares the events a main-screen presenter has to handle: lifecycle and back navigation, the
 * player starting, podcast list refresh and paging, the side menu opening and closing, section
 * choice, Twitter login results and taps on notification URLs. It also inherits the
 * podcast-selection and on-air fragment callbacks.
 */
package com.velvenex.radiomarcacadiz.modules.main;

import com.velvenex.radiomarcacadiz.modules.main.adapters.interfaces.PodcastSelectionListener;
import com.velvenex.radiomarcacadiz.modules.onair.OnAirFragmentListener;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Because it extends both listener interfaces, one implementing object can be passed wherever
 * either listener is expected.
 */
interface MainPresenterContract extends PodcastSelectionListener, OnAirFragmentListener {

    void initialized();
    void resumed();
    void paused();
    void backPressed();
    void finish();

    void setCurFrag(int curFrag);

    void playerStarted();
    void podcastsSegmentedControlValueChanged(boolean local);

    void refreshingPodcastsRecyclerView();
    void infiniteScrollingPodcastsRecyclerView();

    void slidingMenuOpened();
    void slidingMenuClosed();

    void sectionSelected(int section);

    void twitterLoginButtonPressed();
    void twitterLoginOK(TwitterSession session);
    void twitterLoginKO();

    void unsubscribe();

    void urlNotifPressed(String url);
}

package com.velvenex.radiomarcacadiz.modules.main;

import android.content.Context;

import com.velvenex.radiomarcacadiz.modules.main.entities.Podcast;

import java.util.List;

/**
 * Contract for the main screen, letting a presenter drive the view without depending on
 * MainActivity.
 */
public interface MainActivityContract {

    Context getContext();
    void toggleRightMenu();
    void loadFragment(int id);
    void finish(boolean correct);
    void showError(String error);
    void showContactDialog(String error);
    /**
     * The fromSwipe flag distinguishes a pull-to-refresh from a programmatic load, so the matching
     * indicator can be toggled.
     */
    void showRemotePodcastsLoading(boolean shown, boolean fromSwipe);
    void showPodcastsEmptyView(boolean shown, boolean fromSwipe);

    void podcastsSelected();

    /**
     * The remote flag picks whether the list fills the remote or the local podcast list.
     */
    void setPodcasts(boolean remote, List<Podcast> podcastList);

    void insertRemotePodcasts(List<Podcast> newRemotePodcastList);

    void hidePodcastsRecyclerView(boolean hidden);
    void podcastDownloadPercentChanged(int percent, float speedInKb);
}

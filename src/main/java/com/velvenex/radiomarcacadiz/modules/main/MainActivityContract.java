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
    void loadFragment(int section);
    void finish(boolean finished);
    void showError(String error);
    void showContactDialog(String version);
    /**
     * removeAllPodcasts is set by a pull-to-refresh: the remote list is dropped, so the next
     * setPodcasts starts it anew.
     */
    void showRemotePodcastsLoading(boolean show, boolean removeAllPodcasts);
    void showPodcastsEmptyView(boolean show, boolean local);

    void podcastsSelected();

    /**
     * The local flag picks whether the list fills the local or the remote podcast list.
     */
    void setPodcasts(boolean local, List<Podcast> podcastList);

    void insertRemotePodcasts(List<Podcast> newRemotePodcastList);

    void hidePodcastsRecyclerView(boolean local);
    void podcastDownloadPercentChanged(int itemPosition, float percent);
}

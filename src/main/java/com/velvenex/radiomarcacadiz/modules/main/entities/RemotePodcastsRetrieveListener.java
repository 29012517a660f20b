package com.velvenex.radiomarcacadiz.modules.main.entities;

import java.util.List;

/**
 * The listener for this events. It handles if everything went alright, or it went wrong.
 */

public interface RemotePodcastsRetrieveListener {
    /**
     * podcastList holds the podcasts of the given page only; page 1 starts the list anew.
     */
    void remotePodcastsOK(List<Podcast> podcastList, int page);
    void remotePodcastsKO(String errorDetails);
}

package com.velvenex.radiomarcacadiz.modules.main.entities;

import java.util.List;

/**
 * The listener for this events. It handles if everything went alright, or it went wrong.
 */

public interface RemotePodcastsRetrieveListener {
    /**
     * podcastsInPage comes alongside the list, so callers need not take the page size from the
     * list's length.
     */
    void remotePodcastsOK(List<Podcast> podcastList, int podcastsInPage);
    void remotePodcastsKO(String errorDetails);
}

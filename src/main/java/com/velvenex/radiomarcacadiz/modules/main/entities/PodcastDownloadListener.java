package com.velvenex.radiomarcacadiz.modules.main.entities;

/**
 * Reports how a download ends, with the podcast's title (null when its entry is gone), and its
 * progress as the podcast's list position plus a percent.
 */
public interface PodcastDownloadListener {
    void downloadFinishedOK(String podcastTitle);
    void downloadFinishedKO(String podcastTitle);
    void downloadPercentChanged(int position, float percent);
}

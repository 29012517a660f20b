package com.velvenex.radiomarcacadiz.modules.main.entities;

/**
 * Reports how a download ends, and its progress as total size in KB plus a percent.
 */
public interface PodcastDownloadListener {
    void downloadFinishedOK(String url);
    void downloadFinishedKO(String errorMessage);
    void downloadPercentChanged(int totalKBytes, float percent);
}

/*
 * Declares the callbacks raised when a podcast row, or its download control, is chosen.
 */
package com.velvenex.radiomarcacadiz.modules.main.adapters.interfaces;

public interface PodcastSelectionListener {
    void podcastSelected(boolean isLocal, int podcastPosition);
    void podcastDownloadSelected(boolean isLocal, int podcastPosition);
}

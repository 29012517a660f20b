/*
 * Declares the playback contract: start a stream or a local or remote podcast, pause and resume,
 * read and move the position, and release the player. The nested Callback declares the hooks for
 * completion, loading, start, play-state changes and errors that an implementation pushes to
 * listeners added with registerCallback.
 */
package com.velvenex.radiomarcacadiz.modules.player;

import android.content.Context;

import com.velvenex.radiomarcacadiz.modules.main.entities.Podcast;

/**
 * Main manager for the Player
 */
public interface IPlayback {
    void play(Context context);

    void pause();

    void playStreaming(Context context, String URL);

    void playLocalPodcast(Context context, Podcast podcast);

    void playRemotePodcast(Context context, Podcast podcast);

    void setPlayerChannel(PlayerChannel playerChannel);

    PlayerChannel getPlayerChannel();

    boolean isPlaying();

    long getProgress();

    long getDuration();

    void seekTo(long position);

    void registerCallback(Callback callback);

    void unregisterCallback(Callback callback);

    void removeCallbacks();

    void releasePlayer();

    /**
     * Listener methods carry no return value, so an implementation can notify any number of
     * registered callbacks in turn.
     */
    interface Callback {
        void onComplete();

        void onPlayStatusChanged(boolean isPlaying);

        void playerStarted();

        void playerStartedLoading();

        void playerSimpleFinishedLoading();

        void notifyError(String msg);
    }
}

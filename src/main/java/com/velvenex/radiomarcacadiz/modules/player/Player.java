/*
 * Wraps one ExoPlayer as a process-wide singleton. Each call to playStreaming, playLocalPodcast or
 * playRemotePodcast sets the channel, releases the current player through finalizePlayer and
 * builds a fresh one. It then prepares a progressive media source from the given URL. This object
 * listens to the player and passes loading, ready-and-playing and error events to every registered
 * Callback. Pausing depends on the channel: streaming and remote podcasts release the player, so
 * resuming them needs a new play call rather than play().
 */
package com.velvenex.radiomarcacadiz.modules.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.velvenex.radiomarcacadiz.modules.main.entities.Podcast;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing ExoPlayer.EventListener lets initializePlayer register this instance on each new
 * player; most listener methods are left empty.
 */
public class Player implements IPlayback, ExoPlayer.EventListener, TrackSelector.InvalidationListener {
    private final static String TAG = Player.class.getSimpleName();
    /**
     * Null between releasePlayer and the next initializePlayer, which is why most methods test it
     * first.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built instance.
     */
    private static volatile Player sInstance;
    /**
     * Starts as STREAMING, so a pause before any play call takes the releasing path.
     */
    private PlayerChannel playerChannel = PlayerChannel.STREAMING;
    private boolean isPaused;
    private MappingTrackSelector trackSelector;
    /**
     * One meter is shared by every data source this singleton builds, across player rebuilds.
     */
    private DefaultBandwidthMeter bandWidthMeter = new DefaultBandwidthMeter();
    private Handler mainHandler;
    /**
     * If mPlayer starts to consume data then enable as true
     */
    private boolean currentlyLoading = false;

    /**
     * A list of callbacks
     */
    private List<Callback> mCallbacks = new ArrayList<>(2);

    /**
     * Double-checked locking gives one Player per process; only the first call uses its context,
     * and later arguments are ignored.
     */
    public static Player getInstance(Context context) {
        if (sInstance == null) {
            synchronized (Player.class) {
                if (sInstance == null) {
                    sInstance = new Player(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Builds a player at once, so play and isPlaying work on a live player before any play call.
     */
    private Player(Context context) {
        if (mPlayer == null) {
            mainHandler = new Handler();
            initializePlayer(context);
        }
    }

    @Override
    public void setPlayerChannel(PlayerChannel playerChannel) {
        this.playerChannel = playerChannel;
    }

    @Override
    public PlayerChannel getPlayerChannel() {
        return playerChannel;
    }

    /**
     * The player is released whatever the channel, leaving mPlayer null until initializePlayer
     * runs again.
     */
    private void finalizePlayer() {
        isPaused = true;
        releasePlayer();
    }

    /**
     * Overwrites mPlayer and trackSelector without releasing them, so callers release the old
     * player first; each play call does so through finalizePlayer.
     */
    private void initializePlayer(Context context) {
        trackSelector = new DefaultTrackSelector();
        mPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        // isPlaying is also read from MainPresenter's SeekBarHandler thread; ExoPlayer 2.14 throws
        // on such reads unless told not to.
        mPlayer.setThrowsWhenUsingWrongThread(false);
        // Registers this object so the new player's loading, state and error events reach the
        // callbacks.
        mPlayer.addListener(this);
        // Set here so that prepare alone starts playback as soon as the player is ready.
        mPlayer.setPlayWhenReady(true);
    }

    /**
     * Just destroy the object
     */
    @Override
    public void releasePlayer() {
        // The null check makes repeat calls harmless; mCallbacks is untouched, so listeners
        // survive the rebuild done by each play call.
        if (null != mPlayer) {
            mPlayer.release();
            mPlayer = null;
            trackSelector = null;
        }
    }

    @Override
    public void play(Context context) {
        // Acts only on a live player that is not set to play; after a streaming or remote pause
        // mPlayer is null, so this does nothing.
        if (null != mPlayer && !mPlayer.getPlayWhenReady()) {
            mPlayer.setPlayWhenReady(true);
            notifyPlayStatusChanged(true);
        }
    }

    @Override
    public void pause() {
        // After this branch getProgress returns -1 and play does nothing until a play call
        // rebuilds the player.
        if (playerChannel == PlayerChannel.REMOTE_PODCAST || playerChannel == PlayerChannel.STREAMING) {
            try {
                finalizePlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A local podcast is only paused, so play can resume it at the same position.
            if (mPlayer.getPlayWhenReady()) {
                mPlayer.setPlayWhenReady(false);
            }
        }
        // Listeners hear false on both paths, even if nothing was playing.
        notifyPlayStatusChanged(false);
    }

    HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Each call makes a new factory with a fixed user agent; passing the meter lets HTTP
        // transfers feed the shared bandwidth estimate.
        return new DefaultHttpDataSourceFactory("USERAGENT", bandwidthMeter);
    }

    // Methods to handle playing particular channels
    @Override
    public void playStreaming(Context context, String URL) {
        try {
            // Runs before the channel is switched; the old player is released.
            finalizePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        playerChannel = PlayerChannel.STREAMING;
        initializePlayer(context);
        try {
            // This is the MediaSource representing the mPlayer audio that will be played.
            MediaSource mediaSource =
                    new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, bandWidthMeter, buildHttpDataSourceFactory(bandWidthMeter)),
                            new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(URL)));
            // Prepare the player with the media source.
            mPlayer.setPlayWhenReady(true);
            // The false flags keep position and state, which on this freshly built player are
            // still the start of the media.
            mPlayer.prepare(mediaSource, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DefaultDataSourceFactory picks its source by URI scheme, so getMP3URL may give a file or
     * content URI as well as an HTTP one.
     */
    @Override
    public void playLocalPodcast(Context context, Podcast podcast) {
        // finalizePlayer releases the current player before a new one is built.
        playerChannel = PlayerChannel.LOCAL_PODCAST;
        try {
            finalizePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initializePlayer(context);
        try {
            // This is the MediaSource representing the mPlayer audio that will be played.
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context,
                    bandWidthMeter, buildHttpDataSourceFactory(bandWidthMeter)), new DefaultExtractorsFactory())
                    .createMediaSource(MediaItem.fromUri(Uri.parse(podcast.getMP3URL())));

            // Prepare the mPlayer with the media source.
            mPlayer.prepare(mediaSource, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void playRemotePodcast(Context context, Podcast podcast) {
        // Built the same way as a local podcast; only the channel differs, and it decides whether
        // pause releases the player.
        playerChannel = PlayerChannel.REMOTE_PODCAST;
        try {
            finalizePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initializePlayer(context);
        try {
            // This is the MediaSource representing the mPlayer audio that will be played.
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context,
                    bandWidthMeter, buildHttpDataSourceFactory(bandWidthMeter)), new DefaultExtractorsFactory())
                    .createMediaSource(MediaItem.fromUri(Uri.parse(podcast.getMP3URL())));

            // Prepare the mPlayer with the media source.
            mPlayer.prepare(mediaSource, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready request, not audible output, so it stays true while
        // buffering and turns false once the player is released.
        return null != mPlayer && mPlayer.getPlayWhenReady();
    }

    boolean isLoading() {
        // currentlyLoading is not reset on release, so the null check keeps a released player from
        // reporting loading.
        return mPlayer != null && currentlyLoading;
    }

    @Override
    public long getProgress() {
        if (null != mPlayer) {
            return mPlayer.getCurrentPosition();
        }
        return -1;
    }

    @Override
    public long getDuration() {
        // ExoPlayer gives C.TIME_UNSET while the duration is unknown, as for a live stream.
        return mPlayer.getDuration();
    }

    /**
     * Takes a percentage of the duration, not milliseconds like ExoPlayer's own seekTo.
     */
    @Override
    public void seekTo(long position) {
        // Example: duration 200000 ms and position 25 give 200000 * 25 / 100 = 50000 ms. Float
        // math keeps the product from overflowing. A released player has nothing to seek.
        if (null != mPlayer) mPlayer.seekTo((long) ((float) getDuration() * position / 100.0f));
    }

    @Override
    public void registerCallback(Callback callback) {
        // Duplicates are allowed; a callback added twice gets every event twice.
        mCallbacks.add(callback);
    }

    @Override
    public void unregisterCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void removeCallbacks() {
        mCallbacks.clear();
    }

    private void notifyPlayStatusChanged(boolean isPlaying) {
        // Callbacks must not register or unregister from inside a notification, since the for-each
        // over the ArrayList would then fail.
        for (Callback callback : mCallbacks) {
            callback.onPlayStatusChanged(isPlaying);
        }
    }

    private void notifyComplete() {
        for (Callback callback : mCallbacks) {
            callback.onComplete();
        }
    }

    private void notifyPlayerStarted() {
        for (Callback callback : mCallbacks) {
            callback.playerStarted();
        }
    }

    private void notifyPlayerStartedLoading() {
        for (Callback callback : mCallbacks) {
            callback.playerStartedLoading();
        }
    }

    private void notifyPlayerFinishedLoading() {
        for (Callback callback : mCallbacks) {
            callback.playerSimpleFinishedLoading();
        }
    }

    private void notifyError(String message) {
        for (Callback callback : mCallbacks) {
            callback.notifyError(message);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Each loading transition is forwarded, so listeners can show and hide a loading state.
        this.currentlyLoading = isLoading;
        if (isLoading) notifyPlayerStartedLoading();
        else notifyPlayerFinishedLoading();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Fires on every return to READY with play requested, such as after rebuffering, so
        // playerStarted may arrive more than once per item.
        if (playbackState == ExoPlayer.STATE_READY && playWhenReady) {
            notifyPlayerStarted();
            notifyPlayStatusChanged(true);
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The failed player is not released here; it stays until the next play call or a releasing
        // pause.
        notifyError(error.getLocalizedMessage());
        error.printStackTrace();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTrackSelectionsInvalidated() {

    }


}

/*
 * Runs audio playback as an Android service that clients bind to through LocalBinder, and forwards
 * every playback call to a Player obtained in onCreate. That Player's channel (streaming, local
 * podcast or remote podcast) decides what play and pause do and what the notification shows. The
 * service registers itself as the Player's callback, and each playback event redraws a foreground
 * notification built from two RemoteViews. The buttons in those views send PendingIntents back to
 * onStartCommand as actions for toggle, next, previous and close. playingPodcast is the shared
 * state that next and previous use: they find the current track in the helper's list by matching
 * its MP3 URL.
 */
package com.velvenex.radiomarcacadiz.modules.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.helpers.ConstantsHelper;
import com.velvenex.radiomarcacadiz.helpers.PodcastsHelper;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;
import com.velvenex.radiomarcacadiz.modules.main.entities.Podcast;

import java.util.List;

public class PlayerService extends Service implements IPlayback, IPlayback.Callback {

    /**
     * The same id is used for startForeground and for cancel, so each new notification replaces
     * the one before it.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String NOTIFICATION_CHANNEL_NAME = "id_product";
    private static final String NOTIFICATION_CHANNEL_DESC = "canal para el audio de la app";
    private static final String NOTIFICATION_CHANNEL_ID = "channel_id";
    private static final String ACTION_PLAY_TOGGLE = "radio.marca.cadiz.ACTION.PLAY_TOGGLE";
    private static final String ACTION_PLAY_NEXT = "radio.marca.cadiz.ACTION.PLAY_NEXT";
    private static final String ACTION_PLAY_LAST = "radio.marca.cadiz.ACTION.PLAY_LAST";
    private static final String ACTION_STOP_SERVICE = "radio.marca.cadiz.ACTION.STOP_SERVICE";

    /**
     * Returned from onBind so that bound clients can reach this exact instance through getService.
     */
    private final Binder mBinder = new LocalBinder();
    private RemoteViews mContentViewBig, mContentViewSmall;
    private Player mPlayer;

    public Podcast playingPodcast;
    /**
     * Mirrors the last registerCallback or unregisterCallback call made through this class,
     * whichever callback was passed; the play methods check it to avoid registering again.
     */
    private boolean registered = false;

    public class LocalBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    /**
     * Registers with mPlayer directly, so the registered flag stays false after creation.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = Player.getInstance(this);
        mPlayer.registerCallback(this);
    }

    /**
     * START_STICKY lets the system recreate the service after it is killed, and it may then pass a
     * null intent, which is why the action is read only when intent is non-null.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_PLAY_TOGGLE.equals(action)) {
                if (isPlaying()) pause();
                else play(this);
            } else if (ACTION_PLAY_NEXT.equals(action)) {
                // Next and previous act only on a podcast channel whose list holds at least two
                // items; streaming and single-item lists ignore the button.
                boolean move = (getPlayerChannel() == PlayerChannel.REMOTE_PODCAST && PodcastsHelper.getInstance(this).getRemotePodcasts() != null && PodcastsHelper.getInstance(this).getRemotePodcasts().size() > 1)
                        || (getPlayerChannel() == PlayerChannel.LOCAL_PODCAST && PodcastsHelper.getInstance(this).getLocalPodcasts() != null && PodcastsHelper.getInstance(this).getLocalPodcasts().size() > 1);
                if (move) {
                    if (getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {
                        List<Podcast> podcasts = PodcastsHelper.getInstance(this).getLocalPodcasts();
                        if (podcasts.size() > 1) {
                            // Not found: position ends past the last item
                            int pos = podcasts.size();
                            int i = 0;
                            for (Podcast item: podcasts) {
                                if (TextUtils.equals(item.getMP3URL(), this.playingPodcast.getMP3URL())) {
                                    pos = i;
                                    break;
                                }
                                i += 1;
                            }
                            // Wraps around at the end: with three items and the current one at
                            // index 2, pos is 2, which is not below size - 1 = 2, so index 0
                            // plays. If the URL is not found, pos equals the size and also falls
                            // through to index 0, since pos is never negative.
                            if (pos >= 0 && pos < podcasts.size() - 1) {
                                playLocalPodcast(this, podcasts.get(pos + 1));
                            } else if (pos >= 0) {
                                playLocalPodcast(this, podcasts.get(0));
                            }
                        }
                    } else if (getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) {
                        List<Podcast> podcasts = PodcastsHelper.getInstance(this).getRemotePodcasts();
                        if (podcasts.size() > 1) {
                            int pos = podcasts.size();
                            int i = 0;
                            for (Podcast item: podcasts) {
                                if (TextUtils.equals(item.getMP3URL(), this.playingPodcast.getMP3URL())) {
                                    pos = i;
                                    break;
                                }
                                i += 1;
                            }
                            // Same wrap rule as the local list; an unmatched URL leaves pos at the
                            // size, so the first remote item plays.
                            if (pos >= 0 && pos < podcasts.size() - 1) {
                                playRemotePodcast(this, podcasts.get(pos + 1));
                            } else {
                                playRemotePodcast(this, podcasts.get(0));
                            }
                        }
                    }
                }
            } else if (ACTION_PLAY_LAST.equals(action)) {
                boolean move = (getPlayerChannel() == PlayerChannel.REMOTE_PODCAST && PodcastsHelper.getInstance(this).getRemotePodcasts() != null && PodcastsHelper.getInstance(this).getRemotePodcasts().size() > 1)
                        || (getPlayerChannel() == PlayerChannel.LOCAL_PODCAST && PodcastsHelper.getInstance(this).getLocalPodcasts() != null && PodcastsHelper.getInstance(this).getLocalPodcasts().size() > 1);
                if (move) {
                    if (getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {
                        List<Podcast> podcasts = PodcastsHelper.getInstance(this).getLocalPodcasts();
                        if (podcasts.size() > 1) {
                            int pos = podcasts.size();
                            int i = 0;
                            for (Podcast item: podcasts) {
                                if (TextUtils.equals(item.getMP3URL(), this.playingPodcast.getMP3URL())) {
                                    pos = i;
                                    break;
                                }
                                i += 1;
                            }
                            // Wraps backwards: with three items and the current one at index 0,
                            // pos fails pos >= 1 and index 2 plays. An unmatched URL gives pos =
                            // 3, which fails pos < size, so the last item plays as well.
                            if (pos >= 1 && pos < podcasts.size()) {
                                playLocalPodcast(this, podcasts.get(pos - 1));
                            } else if (pos >= 0) {
                                playLocalPodcast(this, podcasts.get(podcasts.size() - 1));
                            }
                        }
                    } else if (getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) {
                        List<Podcast> podcasts = PodcastsHelper.getInstance(this).getRemotePodcasts();
                        if (podcasts.size() > 1) {
                            int pos = podcasts.size();
                            int i = 0;
                            for (Podcast item: podcasts) {
                                if (TextUtils.equals(item.getMP3URL(), this.playingPodcast.getMP3URL())) {
                                    pos = i;
                                    break;
                                }
                                i += 1;
                            }
                            if (pos >= 1 && pos < podcasts.size()) {
                                playRemotePodcast(this, podcasts.get(pos - 1));
                            } else {
                                playRemotePodcast(this, podcasts.get(podcasts.size() - 1));
                            }
                        }
                    }
                }
            } else if (ACTION_STOP_SERVICE.equals(action)) {
                if (isPlaying()) {
                    pause();
                }
                stopForeground(true);
                unregisterCallback(this);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Removes the notification and detaches from the Player before handing the request on to the
     * framework.
     */
    @Override
    public boolean stopService(Intent name) {
        stopForeground(true);
        unregisterCallback(this);
        return super.stopService(name);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void setPlayerChannel(PlayerChannel channel) {
        mPlayer.setPlayerChannel(channel);
    }

    @Override
    public PlayerChannel getPlayerChannel() {
        return mPlayer.getPlayerChannel();
    }

    /**
     * Only the local channel checks mPlayer for null; the other branches call getPlayerChannel,
     * which reads mPlayer directly.
     */
    @Override
    public void play(Context context) {
        boolean startNotification = false;
        if (mPlayer != null && mPlayer.getPlayerChannel() == PlayerChannel.LOCAL_PODCAST) {
            startNotification = true;
            mPlayer.play(context);
        } else if (getPlayerChannel() == PlayerChannel.STREAMING) {
            startNotification = true;
            // Streaming always replays the URL from ConstantsHelper rather than resuming a stored
            // position.
            playStreaming(context, ConstantsHelper.getInstance().getStreamingURL(context));
        } else if (getPlayerChannel() == PlayerChannel.REMOTE_PODCAST) {
            // A remote podcast restarts only if one was chosen before and its URL starts with
            // http; String.valueOf turns a null URL into the text "null", so that case fails the
            // check instead of throwing.
            if (this.playingPodcast != null && String.valueOf(this.playingPodcast.getMP3URL()).startsWith("http")) {
                startNotification = true;
                playRemotePodcast(context, this.playingPodcast);
            }
        }
        if (startNotification && !registered) {
            registerCallback(this);
        }
        // The notification is rebuilt even if no branch started anything, so the service always
        // enters the foreground here.
        showNotification();
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            // Paused streaming and remote playback remove the notification: the service leaves
            // foreground and drops it (from Android O on it is also cancelled by id, as a
            // foreground notification cannot be). A paused local podcast keeps its notification,
            // now showing the play icon.
            if (mPlayer.getPlayerChannel() != PlayerChannel.LOCAL_PODCAST) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stopForeground(true);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(NOTIFICATION_ID);
                } else {
                    stopForeground(true);
                }
            } else {
                showNotification();
            }
        }
    }

    @Override
    public void playStreaming(Context context, String url) {
        // Passes the service, not the caller's context, so the Player is tied to the service's
        // lifetime.
        mPlayer.playStreaming(this, url);
        if (!registered) {
            registerCallback(this);
        }
    }

    @Override
    public void playLocalPodcast(Context context, Podcast item) {
        // Stored before playback starts so that the next and previous actions and the notification
        // title already refer to the new item.
        this.playingPodcast = item;
        mPlayer.playLocalPodcast(this, item);
        if (!registered) {
            registerCallback(this);
        }
    }

    @Override
    public void playRemotePodcast(Context context, Podcast item) {
        // Also the item that play() restarts later on the remote channel.
        this.playingPodcast = item;
        mPlayer.playRemotePodcast(this, item);
        if (!registered) {
            registerCallback(this);
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    /**
     * Unlike isPlaying, this returns false when no Player exists.
     */
    public boolean isLoading() {
        if (mPlayer != null) {
            return mPlayer.isLoading();
        }
        return false;
    }

    @Override
    public long getProgress() {
        return mPlayer.getProgress();
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public void seekTo(long position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
        }
    }

    @Override
    public void registerCallback(Callback callback) {
        this.registered = true;
        mPlayer.registerCallback(callback);
    }

    @Override
    public void unregisterCallback(Callback callback) {
        this.registered = false;
        mPlayer.unregisterCallback(callback);
    }

    @Override
    public void removeCallbacks() {
        mPlayer.removeCallbacks();
    }

    /**
     * Called from onDestroy, so the Player is released whenever the service is destroyed.
     */
    @Override
    public void releasePlayer() {
        mPlayer.releasePlayer();
        super.onDestroy();
    }

    @Override
    public void playerStartedLoading() {}

    /**
     * Redrawn on completion so that the toggle icon switches back to play.
     */
    @Override
    public void onComplete() {
        showNotification();
    }

    @Override
    public void playerSimpleFinishedLoading() {}

    @Override
    public void onPlayStatusChanged(boolean isPlaying) {
        showNotification();
    }

    @Override
    public void playerStarted() {
        showNotification();
    }

    /**
     * On an error the notification is removed and the service leaves the foreground.
     */
    @Override
    public void notifyError(String message) {
        stopForeground(true);
    }

    /**
     * Called after every state change. Calling startForeground again with the same id replaces the
     * visible notification with the freshly filled views.
     */
    private void showNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Tapping the notification body opens MainActivity; FLAG_IMMUTABLE keeps receivers from
        // changing the intent.
        PendingIntent intent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_NAME)
                .setSmallIcon(R.drawable.ic_notif)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentIntent(intent)
                .setCustomContentView(getSmallContentView())
                .setCustomBigContentView(getBigContentView())
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setNumber(NOTIFICATION_ID)
                .setWhen(System.currentTimeMillis())
                .build();
        // Notification channels exist only from Android O on. Creating one again with an existing
        // id does not create a duplicate, so doing it on every redraw is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * The view is built and wired once and then kept; later calls only refresh the texts and the
     * toggle icon.
     */
    private RemoteViews getSmallContentView() {
        if (mContentViewSmall == null) {
            mContentViewSmall = new RemoteViews(getPackageName(), R.layout.remote_view_music_player_small);
            // Button wiring and the enabled or gray next and previous icons are set only here, so
            // they follow the list sizes at the moment the view was first created.
            setUpRemoteView(mContentViewSmall);
        }
        updateRemoteViews(mContentViewSmall);
        return mContentViewSmall;
    }

    /**
     * Same lazy build and refresh as the small view, using the expanded layout.
     */
    private RemoteViews getBigContentView() {
        if (mContentViewBig == null) {
            mContentViewBig = new RemoteViews(getPackageName(), R.layout.remote_view_music_player);
            setUpRemoteView(mContentViewBig);
        }
        updateRemoteViews(mContentViewBig);
        return mContentViewBig;
    }

    /**
     * The icons are gray unless the active podcast list has two or more items, the same test
     * onStartCommand uses before moving.
     */
    private void setUpRemoteView(RemoteViews remoteView) {
        boolean multiple = false;
        if ((getPlayerChannel() == PlayerChannel.REMOTE_PODCAST && PodcastsHelper.getInstance(this).getRemotePodcasts() != null && PodcastsHelper.getInstance(this).getRemotePodcasts().size() > 1)
                || (getPlayerChannel() == PlayerChannel.LOCAL_PODCAST && PodcastsHelper.getInstance(this).getLocalPodcasts() != null && PodcastsHelper.getInstance(this).getLocalPodcasts().size() > 1)) {
            multiple = true;
        }
        remoteView.setImageViewResource(R.id.image_view_close, R.drawable.ic_remote_view_close);
        remoteView.setImageViewResource(R.id.image_view_play_last, multiple ? R.drawable.ic_remote_view_play_last : R.drawable.ic_remote_view_play_last_gray);
        remoteView.setImageViewResource(R.id.image_view_play_next, multiple ? R.drawable.ic_remote_view_play_next : R.drawable.ic_remote_view_play_next_gray);
        // Each button's PendingIntent reaches onStartCommand carrying the matching action string.
        remoteView.setOnClickPendingIntent(R.id.button_close, getPendingIntent(ACTION_STOP_SERVICE));
        remoteView.setOnClickPendingIntent(R.id.button_play_last, getPendingIntent(ACTION_PLAY_LAST));
        remoteView.setOnClickPendingIntent(R.id.button_play_next, getPendingIntent(ACTION_PLAY_NEXT));
        remoteView.setOnClickPendingIntent(R.id.button_play_toggle, getPendingIntent(ACTION_PLAY_TOGGLE));
    }

    /**
     * Title and label start empty, so a podcast channel with no chosen podcast shows blank text
     * rather than the previous item.
     */
    private void updateRemoteViews(RemoteViews views) {
        String title = "";
        String artist = "";
        if (mPlayer.getPlayerChannel() == PlayerChannel.STREAMING) {
            title = getString(R.string.streaming);
            artist = getString(R.string.onair);
        } else {
            if (this.playingPodcast != null) {
                title = this.playingPodcast.getName();
                // Podcasts carry no artist here, so a fixed label fills that line.
                artist = "PODCAST";
            }
        }
        views.setTextViewText(R.id.text_view_name, title);
        views.setTextViewText(R.id.text_view_artist, artist);
        // Reads the live state on every redraw, so the toggle shows pause while playing and play
        // otherwise.
        views.setImageViewResource(R.id.image_view_play_toggle, isPlaying() ? R.drawable.ic_remote_view_pause : R.drawable.ic_remote_view_play);
    }

    private PendingIntent getPendingIntent(String action) {
        // Named explicitly: Android refuses implicit service intents.
        Intent intent = new Intent(action, null, this, PlayerService.class);
        // Every button uses request code 0, but each has a different action, and Android compares
        // actions when matching PendingIntents, so each button keeps its own intent.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}

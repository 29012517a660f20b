/*
 * Checks that the buttons of PlayerService's foreground notification drive playback of downloaded
 * podcasts. setUp clears the Player and PodcastsHelper singletons, writes two silent MP3 files
 * named as downloads, reads them back as local podcasts and creates the service. press inflates
 * the posted big view, captures the PendingIntent a button would fire and delivers its intent to
 * onStartCommand. shows waits until the notification and the service agree on the podcast and the
 * play state. The test plays, skips forward with wrap-around, skips back, toggles, waits for the
 * ExoPlayer thread count to return to its starting value, then closes.
 */
package com.velvenex.radiomarcacadiz.modules.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.RadioApplication;
import com.velvenex.radiomarcacadiz.helpers.PodcastsHelper;
import com.velvenex.radiomarcacadiz.modules.main.entities.Podcast;
import com.velvenex.radiomarcacadiz.modules.onair.OnAirTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/** The player notification: its buttons act on PlayerService. */
@RunWith(RobolectricTestRunner.class)
public class PlayerNotificationTest {
    private final Context app = RadioApplication.getInstance();
    private PlayerService service;
    private List<Podcast> podcasts;

    @Before
    public void setUp() throws Exception {
        // Resetting both singletons makes the podcast list come from this test's files and keeps
        // any earlier player from being reused.
        for (Class<?> c : new Class<?>[]{Player.class, PodcastsHelper.class}) {
            Field f = c.getDeclaredField(c == Player.class ? "sInstance" : "mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // two downloaded podcasts, named as PodcastsHelper's download names them: date]]name
        for (String name : new String[]{"01xxxx00]]Uno.mp3", "02xxxx00]]Dos.mp3"}) {
            try (FileOutputStream out = app.openFileOutput(name, 0)) {
                // 1000 frames give 36 s per file, long enough to stay playing through the test.
                out.write(OnAirTest.mp3(1000));
            }
        }
        podcasts = PodcastsHelper.getInstance(app).getLocalPodcasts();
        // Only created, not started or bound; press calls onStartCommand directly.
        service = Robolectric.buildService(PlayerService.class).create().get();
    }

    @After
    public void tearDown() {
        service.onDestroy();
    }

    private View view(RemoteViews views, RemoteViews.InteractionHandler handler) {
        // With a handler, each click goes to it instead of sending the PendingIntent.
        return views.apply(app, new FrameLayout(app), handler);
    }

    private static int image(View n, int id) {
        return shadowOf(((ImageView) n.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The notification, once the player has reported, names the podcast and shows the toggle's icon. */
    private void shows(int podcast, boolean playing) throws Exception {
        OnAirTest.waitFor(() -> {
            Notification posted = shadowOf(service).getLastForegroundNotification();
            View n = posted == null ? null : view(posted.bigContentView, null);
            return n != null && ((TextView) n.findViewById(R.id.text_view_name)).getText().toString().equals(podcasts.get(podcast).getName())
                    && image(n, R.id.image_view_play_toggle) == (playing ? R.drawable.ic_remote_view_pause : R.drawable.ic_remote_view_play)
                    && service.isPlaying() == playing;
        });
    }

    /**
     * Clicks a button of the posted notification, as the notification shade does, and hands the
     * intent of its PendingIntent to PlayerService, as Android does with the manifest's entry.
     */
    private void press(int button) {
        // A one-element array lets the lambda hand out the captured PendingIntent.
        PendingIntent[] sent = new PendingIntent[1];
        view(shadowOf(service).getLastForegroundNotification().bigContentView, (v, pi, r) -> {
            sent[0] = pi;
            return true;
        }).findViewById(button).performClick();
        Intent intent = shadowOf(sent[0]).getSavedIntent();
        assertEquals(new ComponentName(app, PlayerService.class), intent.getComponent()); // Android refuses implicit service intents
        service.onStartCommand(intent, 0, 1);
    }

    /** ExoPlayer's playback threads alive: one a player that is not released. */
    private static long players() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("ExoPlayer:Playback")).count();
    }

    @Test
    public void buttonsToggleSkipWithWrapAroundAndClose() throws Exception {
        assertEquals(2, podcasts.size());
        // The thread count before any playback, the baseline for the later wait.
        long players = players();
        service.playLocalPodcast(app, podcasts.get(0));
        shows(0, true);
        // The small view labels the source PODCAST and has its own next button.
        View small = view(shadowOf(service).getLastForegroundNotification().contentView, null);
        assertEquals("PODCAST", ((TextView) small.findViewById(R.id.text_view_artist)).getText().toString());
        assertEquals(R.drawable.ic_remote_view_play_next, image(small, R.id.image_view_play_next));

        // Next from the last podcast wraps to the first, and previous from the first wraps to the
        // last: 0, 1, 0, 1.
        press(R.id.button_play_next);
        shows(1, true);
        press(R.id.button_play_next);
        shows(0, true);
        press(R.id.button_play_last);
        shows(1, true);
        // The toggle pauses and then resumes without changing the podcast.
        press(R.id.button_play_toggle);
        shows(1, false);
        press(R.id.button_play_toggle);
        shows(1, true);

        OnAirTest.waitFor(() -> players() <= players); // each skip releases the player it replaces

        // Close stops playback, leaves the foreground and removes every notification.
        press(R.id.button_close);
        assertFalse(service.isPlaying());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }
}

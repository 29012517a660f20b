/*
 * Drives the On Air fragment of MainActivity against a MockWebServer. The server answers the
 * client-data request with a slogan and a /live stream URL, and the direct-ads request with a
 * freshly numbered ad set each time. Every other path is logged in gets; /live gets silent MP3
 * frames and all else a 404. setUp clears Player's singleton by reflection, binds PlayerService
 * and loads ad set 1, so each test starts from a known rotation. One test plays, pauses and
 * restarts the stream while checking the button, loading dots, notification and time labels. The
 * other checks the slogan fallback, and that a tap opens an ad's link in the circle's middle but
 * not in its corner.
 */
package com.velvenex.radiomarcacadiz.modules.onair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.joanzapata.iconify.fonts.IoniconsIcons;
import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.RadioApplication;
import com.velvenex.radiomarcacadiz.TestSupport;
import com.velvenex.radiomarcacadiz.helpers.AdsHelper;
import com.velvenex.radiomarcacadiz.helpers.ConstantsHelper;
import com.velvenex.radiomarcacadiz.helpers.rest.RESTHelper;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;
import com.velvenex.radiomarcacadiz.modules.player.Player;
import com.velvenex.radiomarcacadiz.modules.player.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** On Air: live stream from its button to ExoPlayer and back, slogan, circular ads. */
@RunWith(RobolectricTestRunner.class)
public class OnAirTest {
    private final Context app = RadioApplication.getInstance();
    private final MockWebServer server = new MockWebServer();
    private final List<String> gets = new CopyOnWriteArrayList<>();
    /**
     * Counts direct-ads requests. Each answer names its images /<count>-<index>.png, so fetch 2
     * gives /2-0.png and /2-1.png.
     */
    private int adsFetches;
    /**
     * When set, later ads answers carry one image entry plus a type-3 entry, instead of two images
     * around it.
     */
    private boolean oneAd;
    private PlayerService service;
    private ActivityController<MainActivity> activity;

    /** n MPEG-1 Layer III frames (32 kbit/s, 32 kHz, mono: 144 bytes, 36 ms each), silent. */
    public static byte[] mp3(int n) {
        // Each frame is 144 bytes; only its first four bytes are set and the rest stay zero.
        byte[] b = new byte[144 * n];
        for (int i = 0; i < b.length; i += 144) {
            b[i] = -1; b[i + 1] = -5; b[i + 2] = 0x18; b[i + 3] = -60;
        }
        return b;
    }

    /** Idles the main looper (and so the clock ExoPlayer's thread runs on) until c holds, at most ~5 s. */
    public static void waitFor(Callable<Boolean> c) throws Exception {
        // Each round gives 20 ms of looper time plus 10 ms of real sleep for background threads
        // and server answers; the final assert fails the test if c still does not hold.
        for (int i = 0; i < 500 && !c.call(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(c.call());
    }

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String p = r.getPath();
                if (p.endsWith("getdataclient"))
                    return new MockResponse().setBody("{\"status\":\"ok\",\"slogan\":\"Cadiz live\",\"attributes\":[],\"url_streaming\":\"" + server.url("/live") + "\"}");
                if (p.endsWith("getappdirectpubli")) {
                    // The pre-increment makes the first fetch 1. Each image's link is its URL
                    // without ".png".
                    String f = server.url("/" + ++adsFetches).toString();
                    return new MockResponse().setBody("{\"imagenes\":[{\"id_tipo\":1,\"img\":\"" + f + "-0.png\",\"enlace\":\"" + f + "-0\"},"
                            + (oneAd ? "{\"id_tipo\":3}]}" : "{\"id_tipo\":3},{\"id_tipo\":1,\"img\":\"" + f + "-1.png\",\"enlace\":\"" + f + "-1\"}]}"));
                }
                // Only paths not answered above are logged: the stream and the ad images the
                // rotation loads.
                gets.add(p);
                // Only /live gets 200 with 1000 frames; every other path gets 404 with an empty
                // body.
                boolean live = p.equals("/live");
                // the stream answers after 300 ms, long enough to see the loading dots
                return new MockResponse().setResponseCode(live ? 200 : 404).setBody(new Buffer().write(mp3(live ? 1000 : 0)))
                        .setHeadersDelay(live ? 300 : 0, TimeUnit.MILLISECONDS);
            }
        });
        server.start();
        // Clears Player's static instance so no player carries over from an earlier test.
        Field player = Player.class.getDeclaredField("sInstance");
        player.setAccessible(true);
        player.set(null, null);
        TestSupport.useISpot(server);
        service = TestSupport.bindPlayerService();
        // Starts the rotation from ad set 1 before any test runs.
        fetchAds(1);
    }

    @After
    public void tearDown() throws Exception {
        // activity is set only by start(), so a test that never built the activity skips this.
        if (activity != null)
            activity.pause().stop().destroy();
        service.onDestroy();
        server.shutdown();
    }

    /** What RadioApplication asks at start; the answer restarts the rotation through DirectAdsEvent. */
    private void fetchAds(int n) throws Exception {
        RESTHelper.getInstance().getDirectAdvertisments(AdsHelper.getInstance());
        // Waits until the first circular image comes from fetch n; for n = 2 that is a URL
        // containing "/2-".
        waitFor(() -> AdsHelper.getInstance().getCircularImages().get(0).getImageURL().contains("/" + n + "-"));
    }

    private OnAirFragment start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return (OnAirFragment) activity.get().getSupportFragmentManager().findFragmentByTag("OnAir");
    }

    private static String text(OnAirFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private boolean shows(OnAirFragment f, IoniconsIcons icon) {
        return text(f, R.id.playPause).equals(String.valueOf(icon.character()))
                && f.getView().findViewById(R.id.playPause).getVisibility() == View.VISIBLE
                && f.getView().findViewById(R.id.loadingView).getVisibility() == View.GONE;
    }

    private boolean playing(OnAirFragment f) {
        // Requiring getProgress() > 0 proves the stream has advanced, not just that the service
        // reports playing.
        return shows(f, IoniconsIcons.ion_pause) && service.isPlaying() && service.getProgress() > 0;
    }

    /** ButterKnife's DebouncingOnClickListener takes a click only after the main looper has run. */
    private static void click(OnAirFragment f, int id) {
        ShadowLooper.idleMainLooper();
        f.getView().findViewById(id).performClick();
    }

    @Test
    public void playPausesAndOnAirLabelRestartsTheStream() throws Exception {
        // Fetches client data first, so the streaming URL is /live before the fragment reads it.
        RESTHelper.getInstance().getClientData(ConstantsHelper.getInstance());
        waitFor(() -> ConstantsHelper.getInstance().getStreamingURL(app).equals(server.url("/live").toString()));
        OnAirFragment f = start();
        assertEquals("Cadiz live", text(f, R.id.detailsTitle));
        assertTrue(shows(f, IoniconsIcons.ion_play));

        click(f, R.id.playPause);
        // During the stream's 300 ms header delay, the loading dots replace the button.
        waitFor(() -> f.getView().findViewById(R.id.loadingView).getVisibility() == View.VISIBLE
                && f.getView().findViewById(R.id.playPause).getVisibility() == View.GONE);
        waitFor(() -> playing(f));
        assertTrue(gets.contains("/live"));
        // Inflates the foreground notification's big view to read its name field.
        View n = shadowOf(service).getLastForegroundNotification().bigContentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.streaming), ((TextView) n.findViewById(R.id.text_view_name)).getText().toString());
        // time labels from MainPresenter's SeekBarHandler, which ticks once a second on its own thread
        waitFor(() -> !text(f, R.id.current_time_textview).equals("00:00:00"));
        // 1000 frames of 36 ms each make 36 s.
        assertEquals("00:00:36", text(f, R.id.total_time_textview));

        click(f, R.id.playPause);
        waitFor(() -> shows(f, IoniconsIcons.ion_play));
        assertFalse(service.isPlaying());

        // Clears the log, so the next check proves a fresh /live request.
        gets.clear();
        // After a pause, a tap on the On Air label starts the stream again.
        click(f, R.id.onair_textview);
        waitFor(() -> playing(f));
        assertTrue(gets.contains("/live"));
    }

    private void tap(View v, float x, float y) {
        // Down and up at the same time and point make a click; idling lets the view handle it.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the timer to show ad "/fetch-index", then taps the circle's middle and its corner. */
    private void shownAndTapped(OnAirFragment f, String ad) throws Exception {
        // The last logged request is the image the rotation has just loaded.
        waitFor(() -> !gets.isEmpty() && gets.get(gets.size() - 1).equals(ad + ".png"));
        View art = f.getView().findViewById(R.id.album_art);
        // A tap in the corner, outside the circle, starts no activity.
        tap(art, 1, 1);
        assertNull(shadowOf(activity.get()).getNextStartedActivity());
        // A tap in the middle opens the ad's link.
        tap(art, art.getWidth() / 2f, art.getHeight() / 2f);
        assertEquals(server.url(ad).toString(), shadowOf(activity.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void adsRotateAndATapOpensTheirLinkSloganFallsBackToDialRadio() throws Exception {
        OnAirFragment f = start();
        // No client data is fetched in this test, so the title shows dial_radio.
        assertEquals(app.getString(R.string.dial_radio), text(f, R.id.detailsTitle));
        // Each fetch moves the index on by one and wraps at two images: /1-0, then /2-1, then
        // /3-0.
        shownAndTapped(f, "/1-0");
        fetchAds(2);
        shownAndTapped(f, "/2-1");
        fetchAds(3);
        shownAndTapped(f, "/3-0");
        oneAd = true; // fewer ads than the next index
        fetchAds(4);
        shownAndTapped(f, "/4-0");
    }
}

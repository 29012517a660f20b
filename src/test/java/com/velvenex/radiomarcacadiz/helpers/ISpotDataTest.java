/*
 * Runs RadioApplication.onCreate against a MockWebServer standing in for iSpot and checks what
 * ConstantsHelper, AdsHelper and RESTHelper keep from the answers. The dispatcher serves the
 * current clientData or ads string for the app's two paths, but only to a body of exactly pid=
 * plus the client ID. setUp drops AdsHelper and points the iSpot URL at the server, so onCreate
 * builds a fresh RESTHelper on that address. tearDown restores the URL and drops both singletons.
 */
package com.velvenex.radiomarcacadiz.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.velvenex.radiomarcacadiz.RadioApplication;
import com.velvenex.radiomarcacadiz.TestSupport;
import com.velvenex.radiomarcacadiz.helpers.events.DirectAdsEvent;
import com.velvenex.radiomarcacadiz.helpers.rest.RESTHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The app's start asks a local iSpot for client data and direct ads. */
@RunWith(RobolectricTestRunner.class)
public class ISpotDataTest {
    /**
     * Saved before any test changes it, so tearDown can put the configured base URL back.
     */
    private static final String ISPOT = ConstantsHelper.ISPOT_BASE_URL;
    private final MockWebServer server = new MockWebServer();
    private String clientData, ads;
    /**
     * Counts each DirectAdsEvent received while this test is registered on the bus.
     */
    private int events;

    @Subscribe
    public void onAds(DirectAdsEvent e) {
        events++;
    }

    /** Drops a singleton (AdsHelper, RESTHelper), so no test sees another's ads or menu. */
    private static void drop(Class<?> singleton) throws Exception {
        java.lang.reflect.Field f = singleton.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        drop(AdsHelper.class);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String body = r.getBody().readUtf8();
                // A request without the client ID gets 404, so a wrong pid shows up as a failed
                // answer and not as data.
                if (!body.equals("pid=" + ConstantsHelper.iSpotClientID)) return new MockResponse().setResponseCode(404);
                // Unknown paths, and a path whose string is still null, also get 404.
                String answer = r.getPath().equals("/getdataclient") ? clientData : r.getPath().equals("/getappdirectpubli") ? ads : null;
                // Any answer that contains "error" is served with status 500, which exercises the
                // failure callbacks.
                return answer == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setResponseCode(answer.contains("error") ? 500 : 200).setBody(answer);
            }
        });
        server.start();
        // This must follow server.start, because the server's URL is known only once it listens.
        TestSupport.useISpot(server);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
        ConstantsHelper.ISPOT_BASE_URL = ISPOT;
        drop(RESTHelper.class);
        drop(AdsHelper.class);
    }

    /**
     * Calls onCreate again on the existing application so that both requests go out, then runs the
     * looper until done holds and a few rounds more.
     */
    private SharedPreferences start(BooleanSupplier done) throws Exception {
        RadioApplication app = RadioApplication.getInstance();
        app.onCreate();
        TestSupport.settle(done);
        return app.getSharedPreferences(app.getPackageName(), 0);
    }

    @Test
    public void clientDataAndAdsReachTheApp() throws Exception {
        clientData = "{\"status\":\"OK\",\"slogan\":\"Tu radio\",\"url_streaming\":\"http://127.0.0.1/live\","
                + "\"attributes\":[{\"name\":\"Agenda\",\"value\":\"http://127.0.0.1/agenda\"},{\"name\":\"Web\",\"value\":\"http://127.0.0.1/web\"}]}";
        // By the assertions below, the entries of id_tipo 1 become circular ads, 4 and 5 go to the
        // splash preferences, and 3 and 9 become rectangular ads, so each list ends with two in
        // answer order.
        ads = "{\"imagenes\":[{\"id_tipo\":1,\"img\":\"c1.png\",\"enlace\":\"l1\"},{\"id_tipo\":4,\"img\":\"sq.png\",\"enlace\":\"lsq\"},"
                + "{\"id_tipo\":3,\"img\":\"b.png\"},{\"id_tipo\":5,\"img\":\"re.png\",\"enlace\":\"lre\"},{\"id_tipo\":1,\"img\":\"c2.png\"},{\"id_tipo\":9,\"img\":\"f.png\"}]}";
        // Waits for both answers: the ads event, and the menu attributes filled from the client
        // data.
        SharedPreferences prefs = start(() -> events > 0 && !RESTHelper.getInstance().listAttributes.isEmpty());

        assertEquals("Tu radio", prefs.getString(ConstantsHelper.MAIN_TEXT, null));
        assertTrue(prefs.getBoolean(ConstantsHelper.HAS_RECEIVED_MAIN_TEXT, false));
        assertEquals("http://127.0.0.1/live", ConstantsHelper.getInstance().getStreamingURL(RadioApplication.getInstance()));
        assertEquals("Web", RESTHelper.getInstance().listAttributes.get(1).getName());
        assertEquals("http://127.0.0.1/web", RESTHelper.getInstance().listAttributes.get(1).getValue());

        // Exactly one event, because AdsHelper posts once for each successful ads answer.
        assertEquals(1, events);
        AdsHelper adsHelper = AdsHelper.getInstance();
        assertEquals(2, adsHelper.getCircularImages().size());
        assertEquals("c2.png", adsHelper.getCircularImages().get(1).getImageURL());
        assertEquals(2, adsHelper.getRectangularImages().size());
        assertEquals("f.png", adsHelper.getRectangularImages().get(1).getImageURL());
        assertEquals("sq.png", prefs.getString(ConstantsHelper.SPLASH_SQUARE_IMAGE, null));
        assertEquals("lsq", prefs.getString(ConstantsHelper.SPLASH_SQUARE_IMAGE_URL, null));
        assertEquals("re.png", prefs.getString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE, null));
        assertEquals("lre", prefs.getString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE_URL, null));
    }

    @Test
    public void failedOrEmptyAnswersKeepTheDefaults() throws Exception {
        // Read before any answer arrives, so this is the default ad that the lists start with.
        String defaultAd = AdsHelper.getInstance().getCircularImages().get(0).getImageURL();
        // A status other than OK is expected to store nothing, even though the other fields are
        // filled.
        clientData = "{\"status\":\"ko\",\"slogan\":\"x\",\"url_streaming\":\"http://x\",\"attributes\":[{\"name\":\"a\",\"value\":\"b\"}]}";
        ads = "{\"error\":\"down\"}";
        // First start: the client data is rejected and the ads get a 500. No event comes, so the
        // wait is on the request count.
        SharedPreferences prefs = start(() -> server.getRequestCount() == 2);
        // Second start: an empty image list succeeds, posts one event and leaves each list holding
        // only its default.
        ads = "{\"imagenes\":[]}";
        start(() -> events == 1);
        // Third start: with the server down, both requests fail to connect, and since done is
        // already true, settle only runs its 10 extra rounds.
        server.shutdown();
        TestSupport.useISpot(server);
        start(() -> true);

        assertFalse(prefs.contains(ConstantsHelper.MAIN_TEXT) || prefs.contains(ConstantsHelper.SPLASH_SQUARE_IMAGE));
        // No streaming URL was ever stored, so the default comes back.
        assertEquals("http://radio-streaming.example/live", ConstantsHelper.getInstance().getStreamingURL(RadioApplication.getInstance()));
        assertTrue(RESTHelper.getInstance().listAttributes.isEmpty());
        // Still one, because neither the 500 nor the failed connection posted an event.
        assertEquals(1, events);
        assertEquals(defaultAd, AdsHelper.getInstance().getCircularImages().get(0).getImageURL());
        assertEquals(defaultAd, AdsHelper.getInstance().getRectangularImages().get(0).getImageURL());
    }
}

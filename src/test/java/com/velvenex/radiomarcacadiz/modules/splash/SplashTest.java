/*
 * Drives SplashActivity under Robolectric against a MockWebServer that logs each non-image request
 * and answers it with a status the test can switch between "ko" and "ok", and that serves fixed
 * PNG bytes for image paths. The tests check four things: registration repeats until an "ok"
 * answer clears the regisIspot preference; MainActivity opens five seconds after resume, but not
 * while the splash is stopped; stored splash ads load and open their links; and a url extra skips
 * the wait. The main looper clock is moved by hand with ShadowLooper, so each delay is checked at
 * its exact edge.
 */
package com.velvenex.radiomarcacadiz.modules.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.RadioApplication;
import com.velvenex.radiomarcacadiz.TestSupport;
import com.velvenex.radiomarcacadiz.helpers.ConstantsHelper;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The splash (token registration, splash ads, the way on to MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Bytes served for every request path ending in .png, so the splash ad views can end up
     * holding BitmapDrawables.
     */
    private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
    private final MockWebServer server = new MockWebServer();
    /**
     * One line per non-image request: the path, '?', then the body. For example,
     * "/getdataclient?token=T&sistem=android&pid=P" when the path is /getdataclient and the body
     * is "token=T&sistem=android&pid=P". The first test compares this whole log.
     */
    private final StringBuilder tokens = new StringBuilder();
    /**
     * Status put into every non-image answer; the first test keeps this default for its first
     * splash and switches to "ok" before its second.
     */
    private String addUserStatus = "ko";
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Image requests are answered before anything is logged, so images never appear in
                // the token log.
                if (r.getPath().endsWith(".png")) return new MockResponse().setBody(new Buffer().write(PNG));
                // Reading the body here consumes it; the log entry joins the path and the body
                // with '?'.
                tokens.append(r.getPath()).append('?').append(r.getBody().readUtf8()).append('\n');
                return new MockResponse().setBody("{\"status\":\"" + addUserStatus + "\"}");
            }
        });
        server.start();
        TestSupport.useISpot(server);
        TestSupport.rearmClicks();
        RadioApplication app = RadioApplication.getInstance();
        // The package-named preferences that hold regisIspot and the splash ad keys these tests
        // read and write.
        prefs = app.getSharedPreferences(app.getPackageName(), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }


    /** Created, started and resumed, not drawn. */
    private static SplashActivity splash(Intent intent) {
        // Unlike setup(), which the ad test uses, this skips making the activity visible, so no
        // drawing pass moves the clock.
        return Robolectric.buildActivity(SplashActivity.class, intent).create().start().resume().get();
    }

    @Test
    public void registersTokenUntilISpotAnswersOkThenOpensMainAfterFiveSeconds() throws Exception {
        // The token the app is expected to send; the registration log is matched against it below.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Expected log line for one registration. The test needs exactly two of them, one from the
        // KO splash and one from the OK splash, and none from the third.
        String once = "/getdataclient?token=" + token + "&sistem=android&pid=" + ConstantsHelper.iSpotClientID + "\n";
        ShadowChoreographer.setPaused(true); // else Robolectric runs the 32 s logo animation at once, moving the clock
        splash(null);
        TestSupport.settle(() -> tokens.length() > 0); // a KO answer
        // The flag is read with a default of true, so this passes whether the KO answer left it
        // set or left it unwritten.
        assertTrue(prefs.getBoolean("regisIspot", true));
        addUserStatus = "ok";
        splash(null);
        TestSupport.settle(() -> !prefs.getBoolean("regisIspot", true));
        assertFalse(prefs.getBoolean("regisIspot", true));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the first two open MainActivity
        while (shadowOf(RadioApplication.getInstance()).getNextStartedActivity() != null) ;
        // With the flag now false, this splash is expected to send no registration, which keeps
        // the log at two lines.
        SplashActivity third = splash(null);
        third.findViewById(R.id.logo_intro).performClick(); // no splash ad link stored
        // Idling 4900 ms and then 100 ms brackets the five second delay: nothing is started just
        // before it, and MainActivity starts exactly at it.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertEquals(once + once, tokens.toString());
        assertNull(shadowOf(third).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(third).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A plain start carries no url extra, unlike the intent in the last test.
        assertFalse(next.hasExtra("url"));
        assertTrue(third.isFinishing());
    }

    @Test
    public void leftBeforeFiveSecondsOpensMainOnlyWhenBackAndWaitedFor() {
        // The controller is kept so the activity can be paused, stopped and brought back.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        splash.pause().stop();
        // Six seconds pass while stopped, more than the delay, yet no activity may start.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.restart().resume();
        // After restart and resume, five seconds are enough for MainActivity to open.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashAdsLoadAndOpenTheirLinks() throws Exception {
        // commit() writes synchronously, so the activity created next reads both image URLs and
        // both links. The image URLs point at the mock server, whose .png answer decodes to a
        // bitmap.
        prefs.edit().putString(ConstantsHelper.SPLASH_SQUARE_IMAGE, server.url("/sq.png").toString())
                .putString(ConstantsHelper.SPLASH_SQUARE_IMAGE_URL, "http://127.0.0.1/square")
                .putString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE, server.url("/re.png").toString())
                .putString(ConstantsHelper.SPLASH_RECTANGULAR_IMAGE_URL, "http://127.0.0.1/rect").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView square = splash.findViewById(R.id.logo_intro_square);
        ImageView rect = splash.findViewById(R.id.logo_intro);
        // Both ad images are fetched from the mock server; the check needs both views to hold
        // bitmaps before any click.
        TestSupport.settle(() -> square.getDrawable() instanceof BitmapDrawable && rect.getDrawable() instanceof BitmapDrawable);
        assertTrue(square.getDrawable() instanceof BitmapDrawable && rect.getDrawable() instanceof BitmapDrawable);

        while (shadowOf(splash).getNextStartedActivity() != null) ; // MainActivity: drawing ran the clock past 5 s
        // The square view opens its own stored link, and the rectangular logo view opens the
        // other.
        square.performClick();
        Intent link = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/square", link.getAction() + " " + link.getDataString());
        // Idling between the clicks lets any work posted by the first click run before the second
        // click.
        ShadowLooper.idleMainLooper();
        rect.performClick();
        ShadowLooper.idleMainLooper();
        link = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/rect", link.getAction() + " " + link.getDataString());
    }

    @Test
    public void urlExtraOpensMainAtOnceAndThenTheBrowser() throws Exception {
        // The player service step runs before any MainActivity is built here, as in TwitterTest
        // and WhatsappTest.
        TestSupport.bindPlayerService();
        Intent start = new Intent(RadioApplication.getInstance(), SplashActivity.class).putExtra("url", "http://127.0.0.1/noticia");
        SplashActivity splash = splash(start);
        // Read at once, with no clock advanced: a url extra is expected to open MainActivity
        // without the five second wait and to pass the url on.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("http://127.0.0.1/noticia", main.getStringExtra("url"));
        assertTrue(splash.isFinishing());
        // Six idle seconds start nothing more, so the delayed launch does not also fire.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The intent the splash started is fed to a new MainActivity, which is expected to open
        // the url in a browser within 250 ms.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/noticia", browser.getDataString());
    }
}

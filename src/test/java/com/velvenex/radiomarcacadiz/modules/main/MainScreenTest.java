/*
 * Tests MainActivity's two drawers, its sections, back handling, and a menu built from attributes
 * a MockWebServer serves. The dispatcher answers three paths: a client record with two name and
 * url attributes, an ad list naming one image, and that image's bytes; any other path gets 404.
 * setUp reruns RadioApplication.onCreate and waits until RESTHelper holds the attributes and
 * AdsHelper holds the ad url, so the menu and the ad exist when MainActivity is built. tearDown
 * restores ISPOT_BASE_URL and nulls both singletons' mInstance fields by reflection, so each test
 * loads them afresh.
 */
package com.velvenex.radiomarcacadiz.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.RadioApplication;
import com.velvenex.radiomarcacadiz.TestSupport;
import com.velvenex.radiomarcacadiz.helpers.AdsHelper;
import com.velvenex.radiomarcacadiz.helpers.ConstantsHelper;
import com.velvenex.radiomarcacadiz.helpers.rest.RESTHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** The drawers, their sections, back, and the iSpot menu from a local iSpot. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Read at class load, before any test changes it, so tearDown can put it back.
     */
    private static final String ISPOT = ConstantsHelper.ISPOT_BASE_URL;
    private final MockWebServer server = new MockWebServer();
    private MainActivity main;
    private DrawerLayout drawers;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                switch (r.getPath()) {
                    case "/getdataclient":
                        // Tienda points at this server so its page loads here; Agenda keeps a
                        // fixed local address.
                        return new MockResponse().setBody("{\"status\":\"ok\",\"attributes\":[{\"name\":\"Agenda\",\"value\":\"http://127.0.0.1/agenda\"},"
                                + "{\"name\":\"Tienda\",\"value\":\"" + server.url("/tienda") + "\"}]}");
                    case "/getappdirectpubli":
                        return new MockResponse().setBody("{\"imagenes\":[{\"id_tipo\":1,\"img\":\"" + server.url("/ad.png") + "\"}]}"); // for On Air
                    case "/ad.png":
                        return new MockResponse().setBody(new Buffer().write(Base64.decode(
                                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0)));
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start();
        TestSupport.useISpot(server);
        // Rerun once the server is in place, so the loads awaited below reach it.
        RadioApplication.getInstance().onCreate();
        String ad = server.url("/ad.png").toString();
        // Comparing the ad url with this server's address shows the helpers were filled by this
        // run and not an earlier one.
        TestSupport.until(() -> !RESTHelper.getInstance().listAttributes.isEmpty()
                && ad.equals(AdsHelper.getInstance().getCircularImages().get(0).getImageURL()));
        TestSupport.rearmClicks();
        TestSupport.bindPlayerService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawers = main.findViewById(R.id.drawer_layout);
    }

    @After
    public void tearDown() throws Exception {
        ConstantsHelper.ISPOT_BASE_URL = ISPOT;
        server.shutdown();
        // mInstance is static, so without this reset the next test would reuse this server's menu
        // and ads.
        for (Class<?> singleton : new Class<?>[]{RESTHelper.class, AdsHelper.class}) { // their menu and ads
            java.lang.reflect.Field f = singleton.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Clicks, then lets the drawer animation run: Robolectric draws no frames, so computeScroll is called here. */
    private void tap(View view) {
        view.performClick();
        // Eight steps of 100 ms give each tap 800 ms of looper time.
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            drawers.computeScroll();
        }
    }

    private void tap(int id) {
        tap(main.findViewById(id));
    }

    private String drawersOpen() {
        // Reads as "left right", so "true false" means only the left drawer is open.
        return drawers.isDrawerOpen(main.navigationViewLeft) + " " + drawers.isDrawerOpen(main.navigationViewRight);
    }

    private boolean showing(String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // False when the fragment is absent, hidden or not yet attached.
        return f != null && f.isVisible();
    }

    @Test
    public void drawerButtonsSectionsAndBack() {
        tap(R.id.slidingMenuLeftButton);
        assertEquals("true false", drawersOpen());
        tap(R.id.slidingMenuLeftButton);
        assertEquals("false false", drawersOpen());
        tap(R.id.slidingMenuRightButton);
        assertEquals("false true", drawersOpen());
        tap(R.id.slidingMenuRightButton);
        assertEquals("false false", drawersOpen());

        tap(R.id.slidingMenuLeftButton);
        // The podcasts entry closes the left drawer and opens the right one, which the next tap
        // closes.
        tap(R.id.nav_podcasts);
        assertEquals("false true", drawersOpen());
        tap(R.id.slidingMenuRightButton);

        tap(R.id.slidingMenuLeftButton);
        tap(R.id.nav_news);
        assertEquals("false false", drawersOpen());
        assertTrue(showing("News"));
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back removes News, leaving nothing under its tag.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("News"));

        tap(R.id.slidingMenuLeftButton);
        tap(R.id.nav_news);
        tap(R.id.slidingMenuLeftButton);
        // Choosing On Air also removes News, which had been added over it.
        tap(R.id.nav_directo);
        assertEquals("false false", drawersOpen());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("News"));
        assertTrue(showing("OnAir"));
        main.onBackPressed(); // on On Air, even after News was added over it
        // Back on On Air moves the task behind others instead of finishing the activity.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    private String shownUrl() {
        WebView web = main.getSupportFragmentManager().findFragmentByTag("WebView").getView().findViewById(R.id.webview);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void iSpotMenuEntryOpensTheWebViewOnItsUrl() {
        RecyclerView menu = main.findViewById(R.id.recyclerMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // One row for each of the two served attributes.
        assertEquals(2, menu.getAdapter().getItemCount());
        tap(R.id.slidingMenuLeftButton);
        // Opens the first entry, so the second one is shown over it.
        tap(menu.getChildAt(0).findViewById(R.id.menuItemContainer));
        tap(R.id.slidingMenuLeftButton);
        View row = menu.getChildAt(1);
        assertEquals("Tienda", ((TextView) row.findViewById(R.id.menuItemTextView)).getText().toString());

        tap(row.findViewById(R.id.menuItemContainer));
        assertEquals("false false", drawersOpen());
        String url = server.url("/tienda").toString();
        // RESTHelper keeps the last chosen url in menuURL.
        assertEquals(url, RESTHelper.getInstance().menuURL);
        assertTrue(showing("WebView"));
        assertEquals(url, shownUrl());

        main.onBackPressed(); // back to the first entry's page, on its own address
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1/agenda", shownUrl());
        main.onBackPressed(); // back to On Air, then out
        ShadowLooper.idleMainLooper();
        assertTrue(showing("OnAir"));
        // Back from the first entry lands on On Air without leaving; only the next back moves the
        // task.
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }
}

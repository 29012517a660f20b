/*
 * Drives EventsFragment inside MainActivity against a MockWebServer that answers the XML-RPC calls
 * sent to ConstantsHelper.xmlRPCUrl. The dispatcher records each request body in asked, with all
 * whitespace removed, pulls out its methodName and replies with the body stored under that name in
 * answers, or 404 when there is none. Tests fill answers before openEvents loads the section. They
 * then wait for the list adapter and check the rows, the detail view with its countdown and
 * refresh, sharing, closing, a fault reply, pausing, and coming back from another section.
 */
package com.velvenex.radiomarcacadiz.modules.events;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.*;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.TestSupport;
import com.velvenex.radiomarcacadiz.helpers.ConstantsHelper;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

import okhttp3.mockwebserver.*;

/** Events over XML-RPC (wp.getEventos, wp.getEvento), countdown, on air, close, share. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * The server's thread writes these and the test reads them, hence the concurrent collections.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Uses the default locale and time zone, so strings built here match the dates the fragment
     * shows.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private ActivityController<MainActivity> activity;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Dropping all whitespace, newlines included, lets the .* below span the whole
                // body and lets requests be compared with the fixed strings asserted later.
                String body = r.getBody().readUtf8().replaceAll("\\s", "");
                asked.add(body);
                // When no methodName is present, the body comes back unchanged, matches no key and
                // gets a 404.
                String method = body.replaceAll(".*<methodName>(.*)</methodName>.*", "$1");
                return answers.containsKey(method) ? new MockResponse().setBody(answers.get(method)) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Set before the activity is built, so the fragment sends its calls here.
        ConstantsHelper.xmlRPCUrl = server.url("/xmlrpc.php").toString();
        TestSupport.useISpot(server);
        TestSupport.bindPlayerService();
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        main = activity.get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String m(String name, String value) {
        return "<member><name>" + name + "</name><value><string>" + value + "</string></value></member>";
    }

    /**
     * Takes ID, titulo, fecha and contenido in groups of four, one struct per group; a count not
     * divisible by four reads past the array and throws.
     */
    private static String events(String... fields) {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?><methodResponse><params><param><value><array><data>");
        for (int i = 0; i < fields.length; i += 4) {
            s.append("<value><struct>").append(m("ID", fields[i])).append(m("titulo", fields[i + 1]))
                    .append(m("fecha", fields[i + 2])).append(m("contenido", fields[i + 3])).append("</struct></value>");
        }
        return s.append("</data></array></value></param></params></methodResponse>").toString();
    }

    private EventsFragment openEvents() {
        // Section 4 is Events; idling commits the fragment transaction so findFragmentByTag can
        // see it.
        main.loadFragment(4);
        ShadowLooper.idleMainLooper();
        return (EventsFragment) main.getSupportFragmentManager().findFragmentByTag("Events");
    }

    /**
     * The row must already be laid out, or getChildAt returns null.
     */
    private static int shade(ListView list, int row) {
        return ((ColorDrawable) list.getChildAt(row).findViewById(R.id.listitem_container).getBackground()).getColor();
    }

    @Test
    public void listOpenCountdownRefreshShare() throws Exception {
        // Rounds up to the next whole second, so 5400 ms gives 6000; the second event starts
        // 3723000 ms later, which is 1 h 2 m 3 s.
        long now = (System.currentTimeMillis() / 1000 + 1) * 1000;
        String start = format.format(new Date(now + 3723000));
        // The first event has an impossible date and a "[app:salto]" marker; the rows below expect
        // the marker dropped and a date starting with today.
        answers.put("wp.getEventos", events("41", "Partido", "2020-00-00 00:00:00", "Previa[app:salto]del partido",
                "42", "Tertulia", start, "Con invitados"));
        answers.put("wp.getEvento", events("42", "Tertulia nueva", start, "Contenido nuevo"));
        String today = format.format(new Date()).substring(0, 10);
        EventsFragment f = openEvents();
        assertTrue(f.getView().isClickable()); // added over On Air: hides it and keeps its touches
        assertEquals(PixelFormat.OPAQUE, f.getView().getBackground().getOpacity());
        ListView list = f.eventsListView;
        TestSupport.until(() -> list.getAdapter() != null);
        assertTrue(asked.contains("<?xmlversion=\"1.0\"encoding=\"UTF-8\"?><methodCall><methodName>wp.getEventos</methodName></methodCall>"));
        // Robolectric lays out nothing by itself; measuring and laying out at 480 by 1600 creates
        // both rows as children.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Partido", ((TextView) first.findViewById(R.id.eventsTitle)).getText().toString());
        assertEquals("Previadel partido", ((TextView) first.findViewById(R.id.eventsDescr)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.eventsDate)).getText().toString().startsWith(today));
        assertEquals(start, ((TextView) list.getChildAt(1).findViewById(R.id.eventsDate)).getText().toString());
        // The first row starts highlighted; after the click the highlight moves to the clicked
        // row.
        assertEquals(0x33000000, shade(list, 0));

        // Framework code (android.text.format.Time) reads Robolectric's clock, which starts in 1970:
        // set it to now, on a whole second, as a device's clock would be.
        SystemClock.setCurrentTimeMillis(now);
        // Opening the event starts its countdown: 3723 s is 3600 + 120 + 3, so it reads 1 h, 2 m
        // and 3 s, or 2 s once a few ms have passed.
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // Laid out again so the rows redraw with the new highlight.
        list.layout(0, 0, 480, 1600);
        assertEquals(0, shade(list, 0));
        assertEquals(0x33000000, shade(list, 1));
        assertEquals(View.VISIBLE, f.eventContainer.getVisibility());
        // 3723 s to go; the first tick comes a few ms after the start, and seconds are cut down
        assertTrue(f.quedan.getText().toString().matches("En 1 h\\. 2 m\\. [23] s\\."));

        // The refresh asks wp.getEvento with the event's ID and shows its title and content
        TestSupport.until(() -> "Tertulia nueva".equals(f.eventTitle.getText().toString()));
        // The refresh sends the event's ID and an empty string as its two parameters.
        assertTrue(asked.contains("<?xmlversion=\"1.0\"encoding=\"UTF-8\"?><methodCall><methodName>wp.getEvento</methodName>"
                + "<params><param><value><string>42</string></value></param><param><value><string/></value></param></params></methodCall>"));
        assertTrue(shadowOf(f.webView).getLastLoadDataWithBaseURL().data.contains("<body>Contenido nuevo</body>"));

        // Running 3723 s of looper time reaches the start, where the countdown switches to the
        // on-air text.
        ShadowLooper.idleMainLooper(3723, TimeUnit.SECONDS);
        assertEquals(main.getString(R.string.on_air), f.quedan.getText().toString().trim());

        ComponentName app = TestSupport.addTextPlainApp(main);
        f.getView().findViewById(R.id.event_share).performClick();
        ShadowLooper.idleMainLooper();
        Dialog chooser = ShadowDialog.getLatestDialog();
        GridView grid = chooser.findViewById(R.id.resolver_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(app, sent.getComponent());
        // The subject is the title from the list, not the refreshed "Tertulia nueva".
        assertEquals("Tertulia", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(main.getString(R.string.events_share, main.getString(R.string.app_name), "Tertulia", main.getPackageName()),
                sent.getStringExtra(Intent.EXTRA_TEXT));

        f.getView().findViewById(R.id.event_close).performClick();
        // One second lets the close animation finish, which leaves the list back at x 0.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, f.eventContainer.getVisibility());
        assertEquals(0f, f.listadoContainer.getX(), 0);
    }

    @Test
    public void faultToasts() throws Exception {
        answers.put("wp.getEventos", "<?xml version=\"1.0\"?><methodResponse><fault><value><struct><member><name>faultCode</name>"
                + "<value><int>403</int></value></member><member><name>faultString</name><value><string>No</string></value></member>"
                + "</struct></value></fault></methodResponse>");
        EventsFragment f = openEvents();
        TestSupport.until(() -> main.getString(R.string.error_events_loading).equals(ShadowToast.getTextOfLatestToast()));
        // A fault reply leaves the list with no adapter.
        assertNull(f.eventsListView.getAdapter());
    }

    private static boolean askedEvento(List<String> asked) {
        // The "</" after the name matches only wp.getEvento, since wp.getEventos has an "s" in
        // that place.
        return asked.stream().anyMatch(a -> a.contains("wp.getEvento</"));
    }

    @Test
    public void pastEventIsNotOnAirAndItsRefreshWaitsWhilePaused() throws Exception {
        // Truncated to a whole second; the event began three hours earlier.
        long now = System.currentTimeMillis() / 1000 * 1000;
        String past = format.format(new Date(now - 3 * 3600000L));
        answers.put("wp.getEventos", events("44", "Ayer", past, "x"));
        answers.put("wp.getEvento", events("44", "Ayer", past, "x"));
        EventsFragment f = openEvents();
        TestSupport.until(() -> f.eventsListView.getAdapter() != null);
        f.eventsListView.measure(0, 0);
        f.eventsListView.layout(0, 0, 480, 1600);
        SystemClock.setCurrentTimeMillis(now);
        f.eventsListView.getChildAt(0).performClick();
        // Paused right after opening the event, before its refresh can be requested.
        activity.pause();
        // About a second of idling and sleeping gives the server thread time to receive any
        // request; none may arrive until resume.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertFalse(askedEvento(asked));
        assertEquals("", f.quedan.getText().toString()); // over two hours after its start
        activity.resume();
        TestSupport.until(() -> askedEvento(asked));
    }

    @Test
    public void listShowsAgainAfterAnotherScreenAlsoForASingleEvent() throws Exception {
        String date = format.format(new Date(System.currentTimeMillis() + 86400000L));
        // The second event has an empty title and empty content.
        answers.put("wp.getEventos", events("41", "Partido", date, "Previa", "42", "", date, ""));
        EventsFragment f = openEvents();
        ListView list = f.eventsListView;
        TestSupport.until(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        View row = list.getAdapter().getView(1, list.getChildAt(0), list); // the first row recycled for an untitled event
        // The recycled row must show empty texts, not the first row's "Partido" and "Previa".
        assertEquals("", ((TextView) row.findViewById(R.id.eventsTitle)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.eventsDescr)).getText().toString());

        // Removing the array wrapper leaves a single struct as the result, and it must still be
        // listed as one event.
        answers.put("wp.getEventos", events("43", "Tertulia", date, "x").replace("<value><array><data>", "").replace("</data></array></value>", ""));
        main.loadFragment(5); // WhatsApp replaces the Events view
        ShadowLooper.idleMainLooper();
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Returning to Events builds a new ListView, and that list must fill again.
        ListView again = f.eventsListView;
        assertNotSame(list, again);
        TestSupport.until(() -> again.getAdapter() != null && again.getAdapter().getCount() == 1);
    }
}

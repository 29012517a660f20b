/*
 * Tests the podcasts in MainActivity's right drawer: a remote list read page by page from HTML,
 * downloads into the app's files dir, a local list of those files, and next and previous across
 * both lists. The dispatcher records every path in urls and serves pages from site. It answers any
 * other .mp3 path with 9000 bytes, or with a throttled 20 MB body when big is set, and returns 500
 * for everything else. setUp points the siren and podcasts addresses at the server, clears
 * PodcastsHelper's singleton and binds the player service; tearDown stops playback and undoes each
 * change. page writes entries in the markup the list reader expects, and start creates the given
 * files before building the activity.
 */
package com.velvenex.radiomarcacadiz.modules.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.RadioApplication;
import com.velvenex.radiomarcacadiz.TestSupport;
import com.velvenex.radiomarcacadiz.helpers.ConstantsHelper;
import com.velvenex.radiomarcacadiz.helpers.PodcastsHelper;
import com.velvenex.radiomarcacadiz.modules.main.entities.Podcast;
import com.velvenex.radiomarcacadiz.modules.player.PlayerChannel;
import com.velvenex.radiomarcacadiz.modules.player.PlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Remote podcast list, download, local list, through MainActivity's right drawer. The
 * site's address points at a local server ("/p_1.html", page i at "/p_i.html"), which keeps the
 * asked paths.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastsTest {
    /**
     * Kept so tearDown can restore both static addresses.
     */
    private static final String SIREN = MainActivity.SIREN_JSON_DOCUMENT_URL;
    private static final String PODCASTS = ConstantsHelper.podcastsURL;
    private MockWebServer server;
    private final Map<String, String> site = new ConcurrentHashMap<>();
    private final List<String> urls = new CopyOnWriteArrayList<>();
    /**
     * Downloads land here, and the local list is read from here.
     */
    private final File dir = RadioApplication.getInstance().getFilesDir();
    private PlayerService svc;
    /**
     * Switches mp3 replies to the large, slow body.
     */
    private boolean big;
    private MainActivity act;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                urls.add(r.getPath());
                String body = site.get(r.getPath());
                if (body != null) return new MockResponse().setBody(body);
                // 20 << 20 is 20,971,520 bytes; at 1 MB every 50 ms the body takes about a second.
                if (r.getPath().endsWith(".mp3") && big) // 20 MB, 1 MB each 50 ms
                    return new MockResponse().setBody(new Buffer().write(new byte[20 << 20])).throttleBody(1 << 20, 50, TimeUnit.MILLISECONDS);
                if (r.getPath().endsWith(".mp3")) return new MockResponse().setBody(new Buffer().write(new byte[9000]));
                // A page that was never set gets 500, which the empty-view test uses as a failed
                // first page.
                return new MockResponse().setResponseCode(500);
            }
        });
        server.start();
        MainActivity.SIREN_JSON_DOCUMENT_URL = server.url("/siren").toString();
        ConstantsHelper.podcastsURL = server.url("/p_1.html").toString();
        // Cleared so the helper is rebuilt with this test's podcasts address.
        setHelper(null);
        svc = TestSupport.bindPlayerService();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes the playback and the channel change a test may leave on the service.
        svc.removeCallbacks();
        svc.releasePlayer();
        svc.setPlayerChannel(PlayerChannel.STREAMING);
        MainActivity.SIREN_JSON_DOCUMENT_URL = SIREN;
        ConstantsHelper.podcastsURL = PODCASTS;
        server.shutdown();
        setHelper(null);
    }

    /**
     * Sets PodcastsHelper's static mInstance; null clears it.
     */
    private static void setHelper(Object o) throws Exception {
        Field f = PodcastsHelper.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, o);
    }

    /** The site's page i holding episodes n..n+count-1 ("Episodio n", dated "1n/05/2017"). */
    private void page(int i, int n, int count) {
        page(i, n, count, "Episodio ", "");
    }

    /** As page, with "title n" and the date followed by time. */
    private void page(int i, int n, int count, String title, String time) {
        StringBuilder b = new StringBuilder("<html><body>");
        for (int e = n; e < n + count; e++) {
            // Episode e gets the date "1e/05/2017" and the title plus e, so page(1, 1, 2) gives
            // Episodio 1 on 11/05/2017 and Episodio 2 on 12/05/2017; episode 1 links to
            // /ep1_rf_1.html on this server.
            b.append("<div class=\"front modulo-view modulo-type-episodio\"><div class=\"content\"><span class=\"time\">1")
                    .append(e).append("/05/2017").append(time).append("</span><a href=\"").append(server.url("/ep" + e + "_rf_1.html"))
                    .append("\" title=\"").append(title).append(e).append("\">x</a></div></div>");
        }
        site.put("/p_" + i + ".html", b.append("</body></html>").toString());
    }

    /** MainActivity with these files downloaded. */
    private void start(String... files) throws Exception {
        // Empty files, created before the activity so they count as downloaded from the start.
        for (String n : files) new File(dir, n).createNewFile();
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView list(boolean local) {
        return act.findViewById(local ? R.id.slidingRightLocalRecyclerView : R.id.slidingRightRecyclerView);
    }

    private int rows(boolean local) {
        RecyclerView rv = list(local);
        // Returns -1 when no adapter is set yet, which tells it apart from an empty list.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private View row(boolean local, int i) {
        // Null for a row that is not laid out, and text then returns null.
        return list(local).getLayoutManager().findViewByPosition(i);
    }

    private String text(boolean local, int i, int id) {
        View v = row(local, i);
        return v == null ? null : ((TextView) v.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        act.findViewById(id).performClick();
        idle();
    }

    @Test
    public void remoteListPagesAppendAndRefreshReplaces() throws Exception {
        // The pages hold episodes 1 to 6, then 7, then 8, so each scroll to the end should append
        // one page: 6, 7, then 8 rows.
        page(1, 1, 6);
        page(2, 7, 1);
        page(3, 8, 1);
        start();
        TestSupport.until(() -> rows(false) == 6);
        assertEquals("Episodio 1", text(false, 0, R.id.nameText));
        assertEquals("11/05/2017", text(false, 0, R.id.fechaText));
        list(false).scrollBy(0, 5000);
        TestSupport.until(() -> rows(false) == 7);
        list(false).scrollBy(0, 5000);
        assertEquals("Episodio 7", text(false, 6, R.id.nameText));
        TestSupport.until(() -> rows(false) == 8);
        assertTrue(urls.contains("/p_3.html"));
        // Page 1 now holds two episodes; the refresh reads only page 1 and replaces all eight
        // rows.
        page(1, 1, 2);
        act.getPresenter().refreshingPodcastsRecyclerView();
        TestSupport.until(() -> rows(false) == 2);
        assertEquals("Episodio 2", text(false, 1, R.id.nameText));
        assertEquals("/p_1.html", urls.get(urls.size() - 1));
    }

    @Test
    public void failedOrEmptyFirstPageShowsEmptyView() throws Exception {
        // No page is set, so page 1 answers 500.
        start();
        SwipeRefreshLayout swipe = act.findViewById(R.id.remoteSwipeRefreshLayout);
        TestSupport.until(() -> !swipe.isRefreshing());
        assertEquals(View.VISIBLE, act.findViewById(R.id.remoteEmptyDataSetView).getVisibility());
        // A page with no entries must give the same empty view.
        page(1, 1, 0);
        act.getPresenter().refreshingPodcastsRecyclerView();
        TestSupport.until(() -> !swipe.isRefreshing());
        assertEquals(View.VISIBLE, act.findViewById(R.id.remoteEmptyDataSetView).getVisibility());
    }

    @Test
    public void downloadShowsPercentThenMarksRowAndRefusesSecond() throws Exception {
        page(1, 1, 6, "La Previa: Cádiz CF ", " 20:00"); // ":" is written as "xxxx" in the date, dropped from the name
        start();
        TestSupport.until(() -> rows(false) == 6);
        // Row i holds episode i + 1, so the expected name and date follow from last.
        int last = ((LinearLayoutManager) list(false).getLayoutManager()).findLastVisibleItemPosition();
        row(false, last).findViewById(R.id.downloadImage).performClick();
        assertEquals("Descarga iniciada.", ShadowToast.getTextOfLatestToast());
        // Slashes become dashes and the time's ":" becomes "xxxx", followed by "]]" and the title
        // without its ":"; last = 5 gives a file dated 16-05-2017 20xxxx00 for episode 6.
        File done = new File(dir, "1" + (last + 1) + "-05-2017 20xxxx00]]La Previa Cádiz CF " + (last + 1));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        boolean shown = false;
        // Runs one task at a time, so each percent update is read before the next one replaces it;
        // when the looper is idle it sleeps while the download runs elsewhere, for up to 500
        // rounds.
        for (int i = 0; i < 500 && !done.exists(); i++) {
            if (main.isIdle()) Thread.sleep(10);
            else {
                main.runOneTask();
                String t = text(false, last, R.id.fechaText);
                shown |= t != null && t.matches("Descargando… \\d+%");
            }
        }
        idle();
        assertTrue(shown);
        assertEquals(9000, done.length());
        // The directory holds the downloaded file and nothing else.
        assertEquals(1, dir.list().length);
        assertEquals("«La Previa: Cádiz CF " + (last + 1) + "» se ha descargado.", ShadowToast.getTextOfLatestToast());
        // The downloaded row is dimmed to an alpha of 0.4.
        assertEquals(0.4f, row(false, last).findViewById(R.id.nameText).getAlpha(), 0.01);
        // The request count must not change: the second download is refused, and opening the local
        // list makes no request either.
        int requests = server.getRequestCount();
        row(false, last).findViewById(R.id.downloadImage).performClick();
        assertEquals("Este podcast ya está descargado.", ShadowToast.getTextOfLatestToast());
        click(R.id.misPodcastsOption);
        assertEquals("La Previa Cádiz CF " + (last + 1), text(true, 0, R.id.nameText));
        assertEquals(requests, server.getRequestCount());
    }

    @Test
    public void bigDownloadShowsItsPercentUpToTheEnd() throws Exception {
        page(1, 1, 1);
        big = true;
        start();
        TestSupport.until(() -> rows(false) == 1);
        row(false, 0).findViewById(R.id.downloadImage).performClick();
        // No time follows the date, so the file name is just the date and the title.
        File done = new File(dir, "11-05-2017]]Episodio 1");
        int most = 0;
        // Up to 1000 rounds of idling plus a 5 ms sleep, keeping the highest percent seen.
        for (int i = 0; i < 1000 && !done.exists(); i++) {
            idle();
            String t = text(false, 0, R.id.fechaText);
            if (t != null && t.matches("Descargando… \\d+%")) most = Math.max(most, Integer.parseInt(t.replaceAll("\\D", "")));
            Thread.sleep(5);
        }
        assertEquals(20 << 20, done.length());
        assertTrue("last percent shown: " + most, most > 80); // 4096 reads of 4 KB are 16 MB, 80 %
    }

    @Test
    public void entryWithoutTitledLinkIsListedAndItsDownloadFails() throws Exception {
        page(1, 1, 1);
        // Adds an entry with a date but no link before episode 1, so it becomes row 0.
        site.put("/p_1.html", site.get("/p_1.html").replace("<body>", "<body><div class=\"front modulo-view modulo-type-episodio\">"
                + "<div class=\"content\"><span class=\"time\">10/05/2017</span></div></div>"));
        start();
        TestSupport.until(() -> rows(false) == 2);
        row(false, 0).findViewById(R.id.downloadImage).performClick();
        TestSupport.until(() -> "No se ha podido descargar el podcast.".equals(ShadowToast.getTextOfLatestToast()));
        row(false, 0).performClick(); // it has no address to play
        idle();
        // Next from that entry moves on to row 1.
        click(R.id.next);
        assertEquals("Episodio 1", svc.playingPodcast.getName());
    }

    @Test
    public void localListPlaysAndDeletes() throws Exception {
        // Each name is the time, with "xxxx" for ":", then "]]" and the title.
        start("10xxxx30]]Show A.mp3", "11xxxx00]]Show B.mp3");
        click(R.id.misPodcastsOption);
        assertEquals(2, rows(true));
        // The directory's order is not fixed, so the test looks up which row holds Show A.
        int a = "Show A.mp3".equals(text(true, 0, R.id.nameText)) ? 0 : 1;
        assertEquals("10:30", text(true, a, R.id.fechaText));
        row(true, a).performClick();
        idle();
        // Local rows play the file path itself.
        assertEquals(new File(dir, "10xxxx30]]Show A.mp3").getPath(), svc.playingPodcast.getMP3URL());
        // On local rows this button deletes the file.
        row(true, a).findViewById(R.id.downloadImage).performClick();
        idle();
        assertEquals("Podcast eliminado.", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"11xxxx00]]Show B.mp3"}, dir.list());
        assertEquals(1, rows(true));
        assertEquals("Show B.mp3", text(true, 0, R.id.nameText));
        row(true, 0).findViewById(R.id.downloadImage).performClick();
        idle();
        // Deleting the last file shows the empty view.
        assertEquals(View.VISIBLE, act.findViewById(R.id.localEmptyDataSetView).getVisibility());
    }

    @Test
    public void nextAndPreviousWrap() throws Exception {
        page(1, 1, 2);
        // Three local files and two remote episodes, so each list wraps within its own length.
        start("1]]A", "2]]B", "3]]C");
        TestSupport.until(() -> rows(false) == 2);
        List<Podcast> local = PodcastsHelper.getInstance(act).getLocalPodcasts();
        click(R.id.misPodcastsOption);
        row(true, 1).performClick();
        idle();
        // assertSame shows the service plays the very objects PodcastsHelper lists.
        assertSame(local.get(1), svc.playingPodcast);
        click(R.id.next);
        assertSame(local.get(2), svc.playingPodcast);
        // Next from the last local row wraps to the first, and prev from the first wraps to the
        // last.
        click(R.id.next);
        assertSame(local.get(0), svc.playingPodcast);
        click(R.id.prev);
        assertSame(local.get(2), svc.playingPodcast);
        click(R.id.prev);
        assertSame(local.get(1), svc.playingPodcast);
        click(R.id.remotePodcastsOption);
        // Playing a remote row makes next and prev walk the remote list instead.
        row(false, 1).performClick();
        idle();
        assertEquals("Episodio 2", svc.playingPodcast.getName());
        click(R.id.next);
        assertEquals("Episodio 1", svc.playingPodcast.getName());
        click(R.id.prev);
        assertEquals("Episodio 2", svc.playingPodcast.getName());
        // The service also takes these actions as intents; with two rows, PLAY_LAST from Episodio
        // 1 gives Episodio 2.
        svc.onStartCommand(new Intent("radio.marca.cadiz.ACTION.PLAY_NEXT"), 0, 0);
        assertEquals("Episodio 1", svc.playingPodcast.getName());
        svc.onStartCommand(new Intent("radio.marca.cadiz.ACTION.PLAY_LAST"), 0, 0);
        assertEquals("Episodio 2", svc.playingPodcast.getName());
    }
}

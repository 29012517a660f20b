/*
 * Drives the news screen of MainActivity against a local MockWebServer whose URL replaces
 * ConstantsHelper.xmlRPCUrl. Each test first queues canned XML-RPC answers in answers. The
 * dispatcher hands them out in order for /xmlrpc.php and answers 404 to everything else. It also
 * logs every request in asked, so tests can assert exact method calls and which images were
 * fetched. The helpers xml, m, post and page build the methodResponse bodies, and call builds the
 * log line a request is expected to leave. The tests cover list rendering, opening, closing and
 * sharing a post, paging, error toasts and rebinding a recycled row.
 */
package com.velvenex.radiomarcacadiz.modules.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.TestSupport;
import com.velvenex.radiomarcacadiz.helpers.ConstantsHelper;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.*;

/** News over XML-RPC (wp.getNews), detail pane, close, share through ShareHelper. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Answers for /xmlrpc.php, taken one per request in FIFO order; once it is empty the
     * dispatcher falls back to 404.
     */
    private final BlockingQueue<MockResponse> answers = new LinkedBlockingQueue<>();
    /**
     * Each request as its path, a space, and its body with all whitespace removed. It is a
     * CopyOnWriteArrayList because the server's thread adds to it while the test thread reads it.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private MainActivity main;
    /**
     * The XML declaration as it shows up in asked: the dispatcher strips all whitespace, so unlike
     * the declaration in xml() it has no spaces between attributes.
     */
    private static final String XML_HEAD = "<?xmlversion=\"1.0\"encoding=\"UTF-8\"?>";

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Stripping whitespace makes the assertions independent of how the client formats
                // its XML.
                asked.add(r.getPath() + " " + r.getBody().readUtf8().replaceAll("\\s", ""));
                // Image requests such as /b.jpg are still logged but get 404, which is enough to
                // see whether they were fetched.
                MockResponse a = r.getPath().equals("/xmlrpc.php") ? answers.poll() : null;
                return a != null ? a : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Set before the activity is built, so the fragment's first request reaches this server.
        ConstantsHelper.xmlRPCUrl = server.url("/xmlrpc.php").toString();
        TestSupport.useISpot(server);
        TestSupport.bindPlayerService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops toasts raised during activity startup, so tests see only those from the news
        // screen.
        ShadowToast.reset();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static String xml(String value) {
        return "<?xml version=\"1.0\"?><methodResponse>" + value + "</methodResponse>";
    }

    private static String m(String name, String value) {
        return "<member><name>" + name + "</name><value>" + value + "</value></member>";
    }

    /**
     * Builds one struct in the shape wp.getNews answers with: title, GMT date, content with '<'
     * escaped as &lt; so the HTML stays string text, and a terms array with one term name.
     */
    private static String post(String title, String date, String content) {
        return "<value><struct>" + m("post_title", "<string>" + title + "</string>") + m("post_date_gmt", "<string>" + date + "</string>")
                + m("post_content", "<string>" + content.replace("<", "&lt;") + "</string>")
                + m("terms", "<array><data><value><struct>" + m("name", "<string>Deportes</string>") + "</struct></value></data></array>")
                + "</struct></value>";
    }

    private NewsFragment openNews() {
        // Idling the main looper commits the fragment transaction, so the tag lookup below finds
        // the fragment.
        main.loadFragment(1);
        ShadowLooper.idleMainLooper();
        return (NewsFragment) main.getSupportFragmentManager().findFragmentByTag("News");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listOpenCloseShare() throws Exception {
        String jpg = server.url("/b.jpg").toString();
        // The timestamp is 3 hours and 1 minute ago. The format drops milliseconds, which makes
        // the parsed time up to 999 ms later; the extra minute keeps the age at three hours or
        // more despite that.
        String threeHoursAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(System.currentTimeMillis() - 3 * 3600000L - 60000));
        // Post one has a PNG followed by a JPEG inside its paragraph. Post two has
        // valladoliddeporte in its title, the unparseable date "ayer" and an h3 heading.
        answers.add(new MockResponse().setBody(xml("<params><param><value><array><data>"
                + post("Uno", threeHoursAgo, "<p>Hola <img src=\"" + server.url("/a.png") + "\"><img src=\"" + jpg + "\"> mundo</p>")
                + post("Dos valladoliddeporte", "ayer", "<h3>Titular</h3>texto")
                + "</data></array></value></param></params>")));
        NewsFragment f = openNews();
        assertTrue(f.getView().isClickable()); // added over On Air: hides it and keeps its touches
        assertEquals(PixelFormat.OPAQUE, f.getView().getBackground().getOpacity());
        RecyclerView list = f.newsRecyclerView;
        // The adapter is set only after the wp.getNews answer has been parsed.
        TestSupport.until(() -> list.getAdapter() != null);
        // The first request asks for page 0, sent as a string parameter.
        assertTrue(asked.contains("/xmlrpc.php " + XML_HEAD + "<methodCall><methodName>wp.getNews</methodName><params><param><value><string>0</string></value></param></params></methodCall>"));
        assertEquals(View.GONE, f.loadingNewsView.getVisibility());
        // Robolectric runs no layout pass by itself; measuring and laying out at 480x1600 creates
        // the row views that getChildAt returns.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals(2, list.getChildCount());
        View one = list.getChildAt(0), two = list.getChildAt(1);
        assertEquals("Uno", text(one, R.id.newsListTitle));
        // The timestamp from above, shown as elapsed hours.
        assertEquals("3 horas", text(one, R.id.newsListFecha));
        // The list text has its tags stripped and its spaces collapsed: "Hola " plus "mundo" gives
        // "Hola mundo".
        assertEquals("Hola mundo", text(one, R.id.newsContent));
        // The badge is hidden for this post and shown for the second one, whose title carries
        // valladoliddeporte.
        assertEquals(View.GONE, one.findViewById(R.id.valladoliddeporte).getVisibility());
        // The first JPEG, not the PNG before it, is fetched for the row
        TestSupport.until(() -> asked.stream().anyMatch(a -> a.startsWith("/b.jpg")));
        assertFalse(asked.stream().anyMatch(a -> a.startsWith("/a.png")));
        // A date that does not parse is shown exactly as given.
        assertEquals("ayer", text(two, R.id.newsListFecha));
        // The heading and the text that follows it are joined with a single space.
        assertEquals("Titular texto", text(two, R.id.newsContent));
        assertEquals(View.VISIBLE, two.findViewById(R.id.valladoliddeporte).getVisibility());
        assertEquals(main.getString(R.string.special_noticia), text(two, R.id.valladoliddeporte));
        // With no img in its content, the row shows the launcher icon.
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) two.findViewById(R.id.newsListImage)).getDrawable();
        assertEquals(R.mipmap.ic_launcher, shadowOf(icon).getCreatedFromResId());

        // One second of looper time lets the detail pane's slide finish, so its X settles at 0.
        one.findViewById(R.id.contentOverlay).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, f.noticiaContainer.getVisibility());
        assertEquals(0f, f.noticiaContainer.getX(), 0);
        assertEquals("Uno", f.newsTitle.getText().toString());
        // The detail page puts the first JPEG at full width above the content and removes every
        // img tag. That leaves the two spaces that surrounded the images, "Hola  mundo".
        assertEquals("<img src=\"" + jpg + "\" style=\"width:100%; height:auto;\"\\><p>Hola  mundo</p>",
                shadowOf(f.webview).getLastLoadDataWithBaseURL().data);

        // Closing hides the pane, and the list slides back to X 0.
        f.getView().findViewById(R.id.news_close).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, f.noticiaContainer.getVisibility());
        assertEquals(0f, list.getX(), 0);

        // Share: ShareHelper's own grid of the apps that take text/plain
        ComponentName app = TestSupport.addTextPlainApp(main);
        // Share still acts on the last opened post, "Uno", which the intent carries as both text
        // and subject.
        f.getView().findViewById(R.id.news_share).performClick();
        ShadowLooper.idleMainLooper();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        GridView grid = chooser.findViewById(R.id.resolver_grid);
        // The grid lists only the one app registered above.
        assertEquals(1, grid.getChildCount());
        // Picking it starts ACTION_SEND at that component and dismisses the chooser.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(app, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Uno", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Uno", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(chooser.isShowing());
    }

    /**
     * Builds a page of count posts titled from N<first> upward; for example, page(10, 10) gives
     * N10 to N19.
     */
    private static String page(int first, int count) {
        StringBuilder s = new StringBuilder("<params><param><value><array><data>");
        for (int i = first; i < first + count; i++) s.append(post("N" + i, "ayer", "texto"));
        return xml(s.append("</data></array></value></param></params>").toString());
    }

    /**
     * The line asked records for a request of the given page number, with whitespace already
     * stripped.
     */
    private static String call(int page) {
        return "/xmlrpc.php " + XML_HEAD + "<methodCall><methodName>wp.getNews</methodName><params><param><value><string>"
                + page + "</string></value></param></params></methodCall>";
    }

    @Test
    public void loadMoreAsksTheNextPages() throws Exception {
        // Queues three pages of ten posts: N0 to N9, N10 to N19 and N20 to N29.
        for (int p = 0; p < 3; p++) answers.add(new MockResponse().setBody(page(10 * p, 10)));
        RecyclerView list = openNews().newsRecyclerView;
        TestSupport.until(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Each pass scrolls to the end and waits for the next page, so the row count goes from 10
        // to 20 and then to 30.
        for (int rows = 20; rows <= 30; rows += 10) {
            int shown = rows;
            list.scrollBy(0, 100000);
            TestSupport.until(() -> list.getAdapter().getItemCount() == shown);
        }
        // Exactly three wp.getNews calls, for pages 0, 1 and 2 in that order, with no page asked
        // for twice.
        assertEquals(Arrays.asList(call(0), call(1), call(2)), asked.stream().filter(a -> a.contains("wp.getNews")).collect(Collectors.toList()));
    }

    @Test
    public void faultTransportErrorAndNoConnectionToast() throws Exception {
        String loading = main.getString(R.string.error_news_loading);
        // An XML-RPC fault inside a 200 response raises the loading error toast.
        answers.add(new MockResponse().setBody(xml("<fault><value><struct>" + m("faultCode", "<int>403</int>")
                + m("faultString", "<string>No</string>") + "</struct></value></fault>")));
        openNews();
        TestSupport.until(() -> loading.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // An HTTP 500 raises the same toast.
        answers.add(new MockResponse().setResponseCode(500));
        openNews();
        TestSupport.until(() -> loading.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // With no active network the toast is there straight after opening, with no waiting, and
        // no adapter is ever set.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NewsFragment f = openNews();
        assertEquals(main.getString(R.string.error_no_connection), ShadowToast.getTextOfLatestToast());
        assertNull(f.newsRecyclerView.getAdapter());
    }

    @Test
    public void recycledRowShowsNoOldBodyOrPicture() throws Exception {
        // The second post has a title and empty content, with no date or terms.
        answers.add(new MockResponse().setBody(xml("<params><param><value><array><data>"
                + post("Uno", "ayer", "<p>Hola <img src=\"" + server.url("/b.jpg") + "\"></p>")
                + "<value><struct>" + m("post_title", "<string>Dos</string>") + m("post_content", "<string></string>") + "</struct></value>"
                + "</data></array></value></param></params>")));
        RecyclerView list = openNews().newsRecyclerView;
        TestSupport.until(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        View row = list.getChildAt(0);
        assertEquals("Hola", text(row, R.id.newsContent));
        // Binding position 1 into the row that held position 0 must clear the earlier body and
        // picture. The row ends with an empty body and the launcher icon, not "Hola" and /b.jpg.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 1); // as RecyclerView rebinds a recycled row
        assertEquals("Dos", text(row, R.id.newsListTitle));
        assertEquals("", text(row, R.id.newsContent));
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) row.findViewById(R.id.newsListImage)).getDrawable()).getCreatedFromResId());
    }
}

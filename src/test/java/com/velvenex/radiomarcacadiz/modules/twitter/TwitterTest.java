/*
 * Runs MainActivity under Robolectric with the Twitter API pointed at a MockWebServer and an
 * active session for user 42, and checks the Twitter screen and the drawer's session header. The
 * dispatcher routes requests by path to canned JSON for the station's profile, the session user,
 * the friendship lookup, follow and unfollow, and the timeline. It records every path and can fail
 * the profile a set number of times or delay every answer. Tests set those knobs before building
 * the activity, wait on the views for the answers, and read the recorded paths to prove that a
 * request was or was not made. tearDown destroys the activity and resets the session and
 * ConstantTwitter's statics, so each test starts alike.
 */
package com.velvenex.radiomarcacadiz.modules.twitter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.TestSupport;
import com.velvenex.radiomarcacadiz.helpers.twitter.ConstantTwitter;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Number of station profile requests to fail with HTTP 500 before answering; 1 gives one
     * failure and then the profile.
     */
    private int profileErrors;
    /**
     * Connection the friendship lookup reports. The default "none" leaves the button on SEGUIR;
     * "following" puts it on DEJAR_SEGUIR.
     */
    private String lookup = "none";
    /**
     * Milliseconds each answer is held on the server thread; 0 unless a test sets it.
     */
    private long delay;
    /**
     * Written from the server's dispatch threads and read on the test thread, hence a
     * copy-on-write list.
     */
    private final List<String> paths = new CopyOnWriteArrayList<>();
    /**
     * Set by start(). tearDown shuts this controller down, so every test builds its activity
     * through start() or openTwitter().
     */
    private ActivityController<MainActivity> activity;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                // Every request waits here first, including images and unknown paths, and is
                // recorded before routing.
                Thread.sleep(delay);
                String p = r.getPath();
                paths.add(p);
                // Post-decrement: with profileErrors at 1, the first call sees 1 and fails,
                // leaving 0, and the next call gets the profile. The avatar URL ends in
                // _normal.png, and the first test expects /a_bigger.png to be requested.
                if (p.contains("users/show.json?screen_name=RMarcaCadiz"))
                    return profileErrors-- > 0 ? new MockResponse().setResponseCode(500).setBody("{}")
                            : json("{\"name\":\"Radio\",\"screen_name\":\"RMarcaCadiz\",\"followers_count\":1200,\"profile_image_url_https\":\"" + server.url("/a_normal.png") + "\"}");
                if (p.contains("users/show.json?user_id=42"))
                    return json("{\"name\":\"Ana\",\"screen_name\":\"ana\",\"profile_image_url_https\":\"" + server.url("/b_normal.png") + "\"}");
                if (p.contains("friendships/lookup.json?screen_name=RMarcaCadiz"))
                    return json("[{\"connections\":[\"" + lookup + "\"]}]");
                // The path decides the boolean, so create answers following true and destroy
                // answers false.
                if (p.contains("friendships/create.json") || p.contains("friendships/destroy.json"))
                    return json("{\"following\":" + p.contains("create") + "}");
                if (p.contains("statuses/user_timeline.json?screen_name=RMarcaCadiz"))
                    return json("[{\"text\":\"Hola\"},{\"text\":\"Adios\"}]");
                // Anything else, images included, gets a 404, but it has already been recorded, so
                // image fetches still show in paths.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Twitter API calls in every test go to the mock server's root.
        TwitterApiClient.baseUrl = server.url("/").toString();
        // User 42 is the one the user_id=42 route answers for, as Ana.
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(42));
        TestSupport.bindPlayerService();
        TestSupport.rearmClicks();
    }

    @After
    public void tearDown() throws Exception {
        activity.pause().stop().destroy(); // On Air, shown again by back, stops its ad rotation
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        ConstantTwitter.setSession(null);
        ConstantTwitter.setRestTwitter(null);
        server.shutdown();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private MainActivity start() {
        // setup() runs the full lifecycle up to a visible, laid-out activity; the touch test
        // relies on this for real view sizes.
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        return activity.get();
    }

    private MainActivity openTwitter() {
        MainActivity main = start();
        main.findViewById(R.id.nav_twitter).performClick();
        // Idling the main looper lets the fragment transaction from the drawer click commit before
        // the tag lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("Twitter"));
        return main;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerOpensTwitterWithProfileTimelineFollowAndTweet() throws Exception {
        MainActivity a = openTwitter();
        // The 1200 comes from followers_count in the canned profile.
        TestSupport.until(() -> text(a, R.id.textFollowTwitter).equals("1200 Seguidores"));
        assertEquals("@RMarcaCadiz", text(a, R.id.textHastagTwitter));
        // The profile gives /a_normal.png; the app is expected to request the _bigger variant of
        // that avatar.
        TestSupport.until(() -> paths.contains("/a_bigger.png"));
        // The login panel stays hidden because a session is active.
        assertEquals(View.GONE, a.findViewById(R.id.contentTwitterLogin).getVisibility());
        // The canned timeline holds two tweets.
        TestSupport.until(() -> ((android.widget.ListView) a.findViewById(R.id.listViewTwitter)).getAdapter().getCount() == 2);
        // lookup is "none", so the button starts on follow.
        assertEquals(ConstantTwitter.SEGUIR, text(a, R.id.imgBtnSeguir));

        TextView follow = a.findViewById(R.id.imgBtnSeguir);
        // Each click must flip both the label and the background: first through create.json, then
        // through destroy.json.
        follow.performClick();
        TestSupport.until(() -> text(a, R.id.imgBtnSeguir).equals(ConstantTwitter.DEJAR_SEGUIR));
        assertEquals(R.drawable.btn_dejar_twitter, shadowOf(follow.getBackground()).getCreatedFromResId());
        follow.performClick();
        TestSupport.until(() -> text(a, R.id.imgBtnSeguir).equals(ConstantTwitter.SEGUIR));
        assertEquals(R.drawable.btn_seguir_twitter, shadowOf(follow.getBackground()).getCreatedFromResId());

        a.findViewById(R.id.tweetFragmentSendTweet).performClick();
        Intent tweet = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        // The tweet intent prefills its text with the handle.
        assertEquals("@RMarcaCadiz", tweet.getData().getQueryParameter("text"));

        a.onBackPressed(); // back to On Air, not out of the app
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("Twitter"));
        assertFalse(shadowOf(a).isTaskMovedToBack());
    }

    @Test
    public void failedProfileCallOffersRetry() throws Exception {
        profileErrors = 1;
        // With "following", the button is expected to switch to unfollow even though the profile
        // call failed.
        lookup = "following";
        MainActivity a = openTwitter();
        // The failed profile call is expected to show a dialog whose confirm button retries.
        TestSupport.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TestSupport.until(() -> text(a, R.id.imgBtnSeguir).equals(ConstantTwitter.DEJAR_SEGUIR));
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirm retries; profileErrors is now 0, so the second profile call succeeds.
        d.findViewById(R.id.confirm_button).performClick();
        TestSupport.until(() -> text(a, R.id.textFollowTwitter).equals("1200 Seguidores"));
    }

    @Test
    public void drawerHeaderShowsSessionAndCloseLogsOut() throws Exception {
        MainActivity a = start();
        // "Ana" comes from the user_id=42 route for the active session.
        TestSupport.until(() -> text(a, R.id.textNameLeftDrawer).equals("Ana"));
        assertEquals("@ana", text(a, R.id.textHashtagLeftDrawer));
        assertEquals(View.GONE, a.findViewById(R.id.btnLoginTwitterMain).getVisibility());
        // Closing must clear the active session and put the login button back in the header.
        a.findViewById(R.id.imgCloseLogin).performClick();
        assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnLoginTwitterMain).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.textNameLeftDrawer).getVisibility());
        a.findViewById(R.id.nav_twitter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.contentTwitterLogin).getVisibility());
        // A finger on "Seguir", which needs a session, meets the login panel over it.
        View follow = a.findViewById(R.id.imgBtnSeguir);
        // A width above zero shows the view was laid out, so its centre is a real point on screen.
        assertTrue(follow.getWidth() > 0);
        int[] at = new int[2];
        follow.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and then up at the button's centre are sent through the root view, so whichever
            // view lies on top receives them. No friendships request may follow.
            follow.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + follow.getWidth() / 2f, at[1] + follow.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(paths.stream().anyMatch(p -> p.contains("friendships")));
    }

    @Test
    public void answersArrivingAfterLeavingTwitterAreDropped() throws Exception {
        // Each answer takes 300 ms, long enough to leave the screen before it arrives.
        delay = 300;
        profileErrors = 1; // a failed, then a successful profile
        MainActivity a = openTwitter();
        // Pass 0 leaves during the failing profile call; pass 1 reopens the screen and leaves
        // during the succeeding one.
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) {
                a.findViewById(R.id.nav_twitter).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            a.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(a.getSupportFragmentManager().findFragmentByTag("Twitter"));
            // The 800 ms wait is twice the delay plus a margin, so the late answers reach the app
            // before the looper is idled to deliver them.
            Thread.sleep(2 * delay + 200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One profile request per opening: a late failure must not cause another request, so the
        // count is exactly 2.
        assertEquals(2, paths.stream().filter(p -> p.contains("users/show.json?screen_name")).count());
    }

    @Test
    public void closeLogsOutASessionMadeAfterStart() throws Exception {
        // No session exists at start, so the header is built logged out.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        MainActivity a = start();
        TwitterCore.getInstance().getSessionManager().setActiveSession(new TwitterSession(42)); // as a login leaves it
        // Close must still clear a session that was set after the activity started.
        a.findViewById(R.id.imgCloseLogin).performClick();
        assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
    }
}

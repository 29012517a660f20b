package com.velvenex.radiomarcacadiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvenex.radiomarcacadiz.helpers.ConstantsHelper;
import com.velvenex.radiomarcacadiz.helpers.rest.RESTHelper;
import com.velvenex.radiomarcacadiz.modules.player.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import okhttp3.mockwebserver.MockWebServer;

/**
 * What Android itself does for the app and Robolectric leaves to the test: binding PlayerService,
 * and pointing the iSpot settings at a server on this machine.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Lets MainPresenter's bindService reach a created PlayerService, as Android would. */
    public static PlayerService bindPlayerService() {
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        // Robolectric hands this binder to any bindService call for PlayerService.
        shadowOf(RadioApplication.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(RadioApplication.getInstance(), PlayerService.class), service.onBind(null));
        return service;
    }

    /**
     * ButterKnife's click debounce is a static flag that a main-looper post re-arms; a test that
     * ended right after a click leaves it unrun for the next.
     */
    public static void rearmClicks() throws Exception {
        // The field is found by its name "enabled", so a ButterKnife that renames it breaks this.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Runs the main looper until an answer from another thread has made done true (at most ~5 s). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms give about 5 s. The looper is idled before each check, so answers
        // posted to it are delivered.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Like until, without the assertion, and then a few rounds more for late answers. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // This runs at most 150 rounds, about 3 s. Once done holds, 10 more rounds, about 200 ms,
        // let late answers land. It never fails if done stays false.
        for (int i = 0, extra = 10; i < 150 && extra > 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) extra--;
        }
    }

    /** Installs an app that takes text/plain, the one ShareHelper's chooser then lists. */
    public static ComponentName addTextPlainApp(Activity activity) throws Exception {
        // The names are arbitrary; only the text/plain filter matters.
        ComponentName app = new ComponentName("org.chat", "org.chat.Send");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        pm.addIntentFilterForActivity(app, filter);
        return app;
    }

    /** Points iSpot at the server and drops the RESTHelper built on the old address. */
    public static void useISpot(MockWebServer server) throws Exception {
        // url("/") ends with "/", as the Retrofit base requires.
        ConstantsHelper.ISPOT_BASE_URL = server.url("/").toString();
        Field instance = RESTHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // The next getInstance builds a new RESTHelper that reads the new base URL.
        instance.set(null, null);
    }
}

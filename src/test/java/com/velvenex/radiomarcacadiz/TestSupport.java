package com.velvenex.radiomarcacadiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.velvenex.radiomarcacadiz.helpers.ConstantsHelper;
import com.velvenex.radiomarcacadiz.helpers.rest.RESTHelper;
import com.velvenex.radiomarcacadiz.modules.player.PlayerService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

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
        shadowOf(RadioApplication.getInstance()).setComponentNameAndServiceForBindService(
                new ComponentName(RadioApplication.getInstance(), PlayerService.class), service.onBind(null));
        return service;
    }

    /**
     * ButterKnife's click debounce is a static flag that a main-looper post re-arms; a test that
     * ended right after a click leaves it unrun for the next.
     */
    public static void rearmClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** Runs the main looper until an answer from another thread has made done true (at most ~5 s). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Points iSpot at the server and drops the RESTHelper built on the old address. */
    public static void useISpot(MockWebServer server) throws Exception {
        ConstantsHelper.ISPOT_BASE_URL = server.url("/").toString();
        Field instance = RESTHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}

/*
 * Runs the real start under Robolectric and checks that the splash hands over to MainActivity with
 * the On Air section visible. PlayerService is bound first so that MainActivity's presenter can
 * reach it during setup. The Intent the splash started is then replayed into a new MainActivity,
 * as Android would launch it.
 */
package com.velvenex.radiomarcacadiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvenex.radiomarcacadiz.modules.main.MainActivity;
import com.velvenex.radiomarcacadiz.modules.onair.OnAirFragment;
import com.velvenex.radiomarcacadiz.modules.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start, as Android runs it: RadioApplication, the launcher SplashActivity, and after its
 * 5 seconds MainActivity showing On Air. `mvn -B test -Dtest=StartTest` is the README's start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashOpensMainActivityOnAir() {
        TestSupport.bindPlayerService();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the clock on by the splash's 5 seconds so that its delayed start runs.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the tasks posted during setup before the On Air fragment is looked up by its tag.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("OnAir") instanceof OnAirFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("OnAir").isVisible());
        System.out.println("Started: " + main.getClass().getSimpleName() + " showing On Air");
    }
}

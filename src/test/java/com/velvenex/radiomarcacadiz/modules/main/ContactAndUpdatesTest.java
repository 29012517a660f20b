/*
 * Checks MainActivity's contact dialog and its two update prompts. One prompt comes from a JSON
 * document at SIREN_JSON_DOCUMENT_URL, served here by a MockWebServer, and the other from
 * AppUpdaterUtils' store version. start queues one JSON reply giving minVersionName, then builds
 * the activity and idles the main looper, so each start uses one queued reply. await idles the
 * looper up to 50 times, 10 ms apart, and returns the last check, so false means the condition
 * never held.
 */
package com.velvenex.radiomarcacadiz.modules.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ContactAndUpdatesTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // Set before any activity is built, so its request reaches this server.
        MainActivity.SIREN_JSON_DOCUMENT_URL = server.url("/jsonApps").toString();
        TestSupport.bindPlayerService();
        TestSupport.rearmClicks();
    }

    @After
    public void tearDown() throws Exception {
        // The store version is static and would otherwise carry into the next test.
        AppUpdaterUtils.setStoreLatestVersion(null);
        server.shutdown();
    }

    private MainActivity start(String sirenVersion) throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"com.velvenex.radiomarcacadiz\":{\"minVersionName\":\"" + sirenVersion + "\"}}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static boolean await(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 50 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return c.getAsBoolean();
    }

    /**
     * Opens the dialog from the drawer item, presses the given button and returns the email Intent
     * carried in the chooser's EXTRA_INTENT.
     */
    private static Intent sentEmail(MainActivity main, int button) {
        main.findViewById(R.id.nav_contacto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void contactButtonsOpenMailChooserWithVersionAndModel() throws Exception {
        // A mail app that resolves mailto intents; the email Intent is expected to name its
        // package.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contacto@radio.example", null)), mail);
        MainActivity main = start("1.0");

        Intent email = sentEmail(main, R.id.confirm_button);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("com.example.mail", email.getPackage());
        assertArrayEquals(new String[]{"contacto@radio.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(main.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // The message argument prints the body if the check fails; the app version expected here
        // is 1.0.
        assertTrue(body, body.contains("Versión de la app: 1.0\n") && body.contains(Build.MODEL));

        // The cancel button mails a second address.
        email = sentEmail(main, R.id.cancel_button);
        assertArrayEquals(new String[]{"app@radio.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void sirenOffersUpdateOnlyForNewerVersion() throws Exception {
        start("0.9");
        // Blocks until the document request is received, so the missing dialog below is not just
        // early.
        server.takeRequest();
        assertFalse(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Against the app version 1.0, a minimum of 0.9 brings no prompt and 1.1 does.
        MainActivity main = start("1.1");
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button opens the store page for the app's package.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.velvenex.radiomarcacadiz",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeCheckOffersUpdateAndOpensStore() throws Exception {
        // A store version of 2.0, above 1.0, shows the update dialog as soon as the activity
        // starts.
        AppUpdaterUtils.setStoreLatestVersion("2.0");
        MainActivity main = start("1.0");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.confirm_button).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.velvenex.radiomarcacadiz", store.getDataString());
    }
}

/*
 * Tests that a message delivered to MyFirebaseMessagingService posts a notification whose tap
 * leads to MainActivity, and that MainActivity then opens the message's url when it has one. push
 * feeds the service one RemoteMessage, reads the notification back from the shadow
 * NotificationManager by NOTIFICATION_ID and returns the Intent behind its content PendingIntent.
 * opened launches MainActivity with that Intent and returns whatever activity it starts next.
 */
package com.velvenex.radiomarcacadiz.helpers.firebase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.velvenex.radiomarcacadiz.TestSupport;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.bindPlayerService();
    }

    private static Intent push(String url) {
        // A null url sends no data map at all, rather than a map without the key.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage("Hola", url == null ? null : Collections.singletonMap("url", url)));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
        assertEquals("Hola", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent exposes the Intent wrapped in the PendingIntent without firing it.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        return tap;
    }

    private static Intent opened(Intent tap) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // Runs the tasks due in the next 250 ms, so a url opened after a short delay is still
        // caught.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        // Null when MainActivity started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void pushShowsNotificationWhoseTapOpensTheUrl() {
        Intent browser = opened(push("http://127.0.0.1/noticia"));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/noticia", browser.getDataString());
    }

    @Test
    public void pushWithoutUrlOpensOnlyTheApp() {
        Intent tap = push(null);
        assertFalse(tap.hasExtra("url"));
        // A tap with no url extra only brings up MainActivity, so nothing else is launched.
        assertNull(opened(tap));
    }

    @Test
    public void dataOnlyPushStillShowsItsNotification() {
        // The body is null here, so the test checks only that the notification is posted and
        // carries the url as its tap extra.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage(null, Collections.singletonMap("url", "http://127.0.0.1/noticia")));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(MyFirebaseMessagingService.NOTIFICATION_ID);
        assertEquals("http://127.0.0.1/noticia", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("url"));
    }
}

/*
 * Opens the WhatsApp screen from MainActivity's drawer under Robolectric and checks that tapping
 * its text starts the contacts insert intent with the station's name and phone number.
 */
package com.velvenex.radiomarcacadiz.modules.whatsapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;

import com.velvenex.radiomarcacadiz.R;
import com.velvenex.radiomarcacadiz.TestSupport;
import com.velvenex.radiomarcacadiz.modules.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WhatsappTest {
    @Before
    public void setUp() throws Exception {
        // These steps run before MainActivity is built, as in the other tests that build it.
        TestSupport.bindPlayerService();
        TestSupport.rearmClicks();
    }

    @Test
    public void drawerOpensWhatsappWhoseTextAddsTheContact() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_whatsapp).performClick();
        // Idling lets the drawer's fragment transaction commit before the visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("whatsapp").isVisible());

        main.findViewById(R.id.textAddWhatsapp).performClick();
        // Idled again so the click's work runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, add.getAction());
        assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, add.getType());
        assertEquals("Radio Marca Cádiz", add.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+34 600 000 000", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }
}

/*
 * Drives the bonus list's side menu under Robolectric after serving the sample data and storing a
 * country. It reads the text of each menu row, then taps the rows in order and checks the intent
 * each tap started. Every tap goes through tap(), which clicks a row and then waits with
 * Screens.settle, so the started intent is recorded before Screens.nextStarted reads it. Because
 * nextStarted takes one intent per call, each check reads the intent from the tap just before it.
 */
package com.velderio.wettbonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.ListView;

import com.velderio.wettbonus.managers.PropertyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 12: the side menu of the bonus list. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest
{
    /**
     * Set by the test before the first tap; tap() reads it, so it must not run before the menu
     * view is found.
     */
    private ListView menu;

    @Before
    public void setUp() throws Exception
    {
        Screens.serve(Screens.SAMPLE_DATA);
        // This stored country is what the feedback mail below reports as Austria.
        PropertyManager.setCountryId("de_AT-158", RuntimeEnvironment.getApplication());
    }

    @Test
    public void menuItemsStartTheirScreensShareAndFeedback() throws Exception
    {
        Activity bonuses = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BonusActivity.class));
        menu = (ListView) bonuses.findViewById(R.id.sidemenu_list);
        // Joins every row's own texts (from Screens.texts) with " | " so the whole menu is checked
        // in one assertion; row 0 is the header text.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            rows.append(i > 0 ? " | " : "").append(Screens.texts(menu.getAdapter().getView(i, null, menu)));
        assertEquals("WETTBONUS | Bonuses | Configurator | Countries | Share app | Feedback", rows.toString());

        // The header row at position 0 starts nothing, so nextStarted gives null.
        tap(0);
        assertNull(Screens.nextStarted());
        tap(1);
        Intent list = Screens.nextStarted();
        assertEquals(BonusActivity.class.getName(), list.getComponent().getClassName());
        // Bonuses reopens the list as a fresh task, so the flags must be exactly NEW_TASK together
        // with CLEAR_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, list.getFlags());
        tap(2);
        assertEquals(ConfiguratorActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        tap(3);
        assertEquals(CountriesActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        // Share wraps a plain-text ACTION_SEND in a chooser; the inner intent is taken from the
        // chooser's EXTRA_INTENT.
        tap(4);
        Intent chooser = Screens.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Wettbonus", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Check out the Wettbonus app for betting bonuses:\n\nhttps://example.com/app",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The feedback body lists the app version, the OS release and model from Build, and the
        // country name, and ends with two line breaks.
        tap(5);
        chooser = Screens.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send feedback via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback on Wettbonus", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("App version: 1.0\nOS version: " + Build.VERSION.RELEASE + "\nDevice: " + Build.MODEL
                + "\nCountry: Austria\n\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Clicks the row at the given position, passing a freshly made row view and id 0, then settles
     * so the intent it started can be read.
     */
    private void tap(int position) throws Exception
    {
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, 0);
        Screens.settle();
    }
}

/*
 * Tests the bonus-type filter as reached from the bonus list's menu. pick() opens the filter from
 * the menu and records the names it offers. It then taps one and brings the list back to the
 * front. Meanwhile the list controller goes through pause/stop and restart/resume as it would
 * behind the filter screen, so the list has to pick up the new filter on returning. The test
 * checks the stored filter, the title and the visible rows, both after choosing a type and after
 * choosing "All".
 */
package com.velderio.wettbonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.velderio.wettbonus.managers.PropertyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 5: the bonus-type filter, from the list's menu. */
@RunWith(RobolectricTestRunner.class)
public class FilterTest
{
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception
    {
        Screens.serve(Screens.SAMPLE_DATA);
        // A German country makes the unfiltered list equal BonusListTest.DE_ROWS.
        PropertyManager.setCountryId("de_DE-47", app);
    }

    /** Opens the filter from the list's menu, taps a row and returns to the list. */
    private List<String> pick(ActivityController<BonusActivity> list, int position) throws Exception
    {
        RoboMenu menu = new RoboMenu(list.get());
        assertTrue(list.get().onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.action_filter));
        shadowOf(list.get()).clickMenuItem(R.id.action_filter);
        Intent next = Screens.nextStarted();
        assertEquals(FilterActivity.class.getName(), next.getComponent().getClassName());
        // The list is paused and stopped while the filter is in front, as it would be on a device.
        list.pause().stop();

        Activity filter = Screens.launch(next);
        ListView rows = (ListView) filter.findViewById(R.id.filter_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            names.add(Screens.texts(rows.getAdapter().getView(i, null, rows)));
        rows.performItemClick(rows.getChildAt(position), position, 0);
        assertTrue(filter.isFinishing());

        // Restarting and resuming brings the list back; settling lets it reload before its rows
        // are read.
        list.restart().resume();
        Screens.settle();
        return names;
    }

    @Test
    public void aPickedTypeFiltersTheListAndAllClearsIt() throws Exception
    {
        ActivityController<BonusActivity> list = Robolectric.buildActivity(BonusActivity.class, new Intent(app, BonusActivity.class)).setup();
        Screens.settle();

        assertEquals(Arrays.asList("All", "First deposit bonus", "Free bet", "Cashback bonus", "Reload bonus", "Combo bonus"),
                pick(list, 2));
        // Position 2 is "Free bet", and its name is what gets stored.
        assertEquals("Free bet", PropertyManager.getBonusTypeFilter(app));
        assertEquals("Free bet", list.get().getActionBar().getTitle());
        assertEquals(Arrays.asList("100% up to 25 EUR | Free bet"), BonusListTest.rows(list.get()));

        // Position 0 is "All", which clears the stored filter and restores the default title.
        pick(list, 0);
        assertNull(PropertyManager.getBonusTypeFilter(app));
        assertEquals("Betting bonuses", list.get().getActionBar().getTitle());
        assertEquals(BonusListTest.DE_ROWS, BonusListTest.rows(list.get()));
    }
}

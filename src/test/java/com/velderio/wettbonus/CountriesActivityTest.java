/*
 * Checks the country picker under Robolectric, reading its list rows and the intents it starts.
 * Each test serves the same sample data and opens the picker through launch(). launch() starts the
 * bonus list first and consumes the intent that start produced, so any intent a test reads later
 * comes from the picker itself. The tests cover three cases: picking a country stores its id,
 * clears the bonus-type filter and restarts the list in a fresh task; a recycled row shows the
 * flag of the country it was bound to last; and a stored country is shown checked, so back may
 * close the picker.
 */
package com.velderio.wettbonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velderio.wettbonus.datamodel.BonusType;
import com.velderio.wettbonus.datamodel.Country;
import com.velderio.wettbonus.datamodel.ImageData;
import com.velderio.wettbonus.managers.PropertyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Job 2: the country picker. */
@RunWith(RobolectricTestRunner.class)
public class CountriesActivityTest
{
    /**
     * Both the PropertyManager calls and the intents use this application context, so the values a
     * test stores are the ones the launched screens see.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception
    {
        // Every test starts from the same data, which fixes counts such as the 14 countries
        // asserted below.
        Screens.serve(Screens.SAMPLE_DATA);
    }

    /** The picker as the app opens it: from the side menu or the first start of the bonus list. */
    private Activity launch() throws Exception
    {
        Screens.launch(new Intent(app, BonusActivity.class));
        // Takes the intent the bonus list started, so the next nextStarted() call in a test
        // returns what the picker starts.
        Screens.nextStarted();
        return Screens.launch(new Intent(app, CountriesActivity.class));
    }

    /** The rows whose check mark shows. */
    private static String checked(ListView list)
    {
        StringBuilder names = new StringBuilder();
        // Passing null as the recycled view inflates every row, so rows beyond the screen are
        // checked too, which getChildAt would miss. The result is an empty string when no row is
        // checked.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.item_country_selected).getVisibility() == View.VISIBLE)
                names.append(Screens.texts(row));
        }
        return names.toString();
    }

    @Test
    public void pickingACountryStoresItClearsTheFilterAndRestartsTheList() throws Exception
    {
        // A filter is stored first so the test can show that picking a country removes it.
        PropertyManager.setBonusTypeFilter(new BonusType(5, "Free bet", 2), app);
        Activity picker = launch();
        ListView list = (ListView) picker.findViewById(R.id.country_list);

        assertEquals(14, list.getAdapter().getCount());
        assertEquals("Choose your country", picker.getActionBar().getTitle());
        assertEquals("", checked(list));
        // Index 0 of getCompoundDrawables is the left drawable, where the row shows its flag.
        Drawable flag = ((TextView) list.getChildAt(0).findViewById(R.id.item_coutnry_name)).getCompoundDrawables()[0];
        assertTrue(flag instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) flag).getBitmap());

        // With no country stored yet, back is refused, so the picker stays open.
        picker.onBackPressed();
        assertFalse(picker.isFinishing());

        // Row 1 of the sample list is the country with id "de_AT-158", as the next assertion
        // shows.
        list.performItemClick(list.getChildAt(1), 1, 0);

        assertEquals("de_AT-158", PropertyManager.getCountryId(app));
        assertNull(PropertyManager.getBonusTypeFilter(app));
        Intent next = Screens.nextStarted();
        assertEquals(BonusActivity.class.getName(), next.getComponent().getClassName());
        // Comparing with the OR of the two flags also fails if any extra flag is set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // All five Austrian bonuses appear, not just the free bet, because the old type filter has
        // been cleared.
        assertEquals(Arrays.asList(
                "100% up to 100 EUR | First deposit bonus",
                "50% up to 200 EUR | First deposit bonus",
                "100% up to 50 EUR | First deposit bonus",
                "100% up to 25 EUR | Free bet",
                "25% up to 100 EUR | Reload bonus"), BonusListTest.rows((BonusActivity) Screens.launch(next)));
    }

    @Test
    public void aRowBoundAgainShowsTheFlagOfItsNewCountry() throws Exception
    {
        ListView list = (ListView) launch().findViewById(R.id.country_list);
        View row = list.getChildAt(0);
        ImageData first = ((Country) list.getAdapter().getItem(0)).getFlag();
        ImageData second = ((Country) list.getAdapter().getItem(1)).getFlag();
        // The first flag is fetched again while the row, scrolled on, is bound to the second country.
        Screens.forget(first);
        // Binding position 0 starts the fetch of the forgotten flag. Binding the same view to
        // position 1 before settling mimics a scroll while that fetch is still pending.
        list.getAdapter().getView(0, row, list);
        list.getAdapter().getView(1, row, list);
        Screens.settle();

        Drawable flag = ((TextView) row.findViewById(R.id.item_coutnry_name)).getCompoundDrawables()[0];
        // sameAs compares pixels, so this holds only if the late first flag did not land on the
        // rebound row.
        assertTrue(((BitmapDrawable) flag).getBitmap().sameAs(second.getImage()));
    }

    @Test
    public void aStoredCountryIsCheckedAndBackLeaves() throws Exception
    {
        // With a country already stored, its row should be checked and back should be allowed.
        PropertyManager.setCountryId("fr_BE-23", app);
        Activity picker = launch();

        assertEquals("Belgium (French)", checked((ListView) picker.findViewById(R.id.country_list)));
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }
}

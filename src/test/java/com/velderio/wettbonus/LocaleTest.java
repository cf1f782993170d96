/*
 * Tests that texts, amounts and dates follow the stored country. setUp serves the sample data and
 * edits bonus 12: it gets a four-digit maximum, a fixed end date, and France added to its accepted
 * countries. bonus12 then stores a country id, launches the list and taps the row of bonus 12. It
 * returns that list row and every detail row as lines of text, and it asserts that the activity's
 * configured locale matches the id. The test compares German and French output.
 */
package com.velderio.wettbonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.velderio.wettbonus.managers.PropertyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** Job 17: texts, numbers and dates follow the stored country. */
@RunWith(RobolectricTestRunner.class)
public class LocaleTest
{
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception
    {
        Screens.serve(Screens.SAMPLE_DATA);
        // bonus 12: 1500 EUR at most, valid until mid June 2027, offered in France too
        BonusListTest.changeBonus("bonuses/12", "maxBonus", 1500);
        BonusListTest.changeBonus("bonuses/12", "validUntil", "2027-06-15T12:00:00Z");
        BonusListTest.changeBonus("bonuses/12", "acceptedCountries",
                new JSONObject().put("DE", "{base}/countries/47").put("FR", "{base}/countries/61"));
    }

    /** The list row of bonus 12 and the rows of its details page, after a tap on it. */
    private String bonus12(String countryId, int row) throws Exception
    {
        PropertyManager.setCountryId(countryId, app);
        BonusActivity activity = BonusListTest.launch();
        ListView list = (ListView) activity.findViewById(R.id.bonus_list);
        // The row argument is where bonus 12 sits in that country's list: 1 for Germany and 0 for
        // France, as the test passes.
        list.getChildAt(row).performClick();
        Screens.settle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.details_pager);
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
        ListView details = (ListView) page.getView().findViewById(R.id.details_list);
        // The first line is the list row, followed by one line per detail row.
        StringBuilder text = new StringBuilder(BonusListTest.rows(activity).get(row)).append("\n");
        for (int i = 0; i < details.getAdapter().getCount(); i++)
            text.append(Screens.texts(details.getAdapter().getView(i, null, details))).append("\n");

        // The locale comes from the id. For example, "fr_FR-61" gives language substring(0,2) "fr"
        // and country substring(3,5) "FR".
        assertEquals(new Locale(countryId.substring(0, 2), countryId.substring(3, 5)),
                activity.getResources().getConfiguration().locale);
        return text.toString();
    }

    @Test
    public void amountsAndDatesFollowTheStoredCountry() throws Exception
    {
        String german = bonus12("de_DE-47", 1);
        // German formats group thousands with a dot, giving "1.500", and write dates as
        // dd.MM.yyyy.
        assertTrue(german, german.startsWith("50% up to 1.500 EUR | First deposit bonus\n"));
        assertTrue(german, german.contains("Maximum bonus | 1.500,00 EUR"));
        assertTrue(german, german.contains("Valid until | 15.06.2027"));

        String french = bonus12("fr_FR-61", 0);
        assertTrue(french, french.startsWith("50% up to 1\u202F500 EUR | First deposit bonus\n"));
        assertTrue(french, french.contains("Maximum bonus | 1\u202F500,00 EUR"));
        assertTrue(french, french.contains("Valid until | 15 juin 2027"));
    }
}

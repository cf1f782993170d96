/*
 * Tests the details pane of the bonus list and the share action under Robolectric. Shared helpers
 * drive the screens: bonusList launches the list, tapRow taps a row and settles, and page and rows
 * turn the pager's current page into strings. changeBonus edits the served JSON file, and it only
 * affects the app when called after setUp and before bonusList. The tests cover tapping a row,
 * swiping to another bonus, going back, the two-pane layout on large landscape screens, how unset
 * values and embedded links are shown, and the content of the share intent.
 */
package com.velderio.wettbonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.velderio.wettbonus.managers.PropertyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 6 and 7: the details pane of the bonus list and sharing a bonus. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest
{
    @Before
    public void setUp() throws Exception
    {
        Screens.serve(Screens.SAMPLE_DATA);
        // A German country fixes the bonus order given in bonusList's comment, and German number
        // and date formats such as "10,00 EUR" and "31.12.2027".
        PropertyManager.setCountryId("de_DE-47", RuntimeEnvironment.getApplication());
    }

    /** The bonus list of the stored country, loaded (sorted: Wettstern, Quotenhaus, Tor24, BetAlpin, Nordkurve Bet, Tor24, Quotenhaus). */
    static BonusActivity bonusList() throws Exception
    {
        return (BonusActivity) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BonusActivity.class));
    }

    /** Taps the list row at the position, as the user does. */
    static void tapRow(BonusActivity activity, int position) throws Exception
    {
        ListView list = (ListView) activity.findViewById(R.id.bonus_list);
        // getChildAt counts only the visible children, so the list position is shifted by the
        // first visible one. For example, position 3 with first visible 1 taps child 2.
        list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
        // Settling lets the tap reach the pager and action bar before the tests assert on them.
        Screens.settle();
    }

    static ViewPager pager(BonusActivity activity)
    {
        return (ViewPager) activity.findViewById(R.id.details_pager);
    }

    /** The details page the pager shows. */
    static View page(BonusActivity activity)
    {
        ViewPager pager = pager(activity);
        // instantiateItem returns the fragment the adapter already holds for that position, so
        // getView is the page on screen, not a new one.
        return ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter())
                .instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** The detail rows of the page, each as the list draws it when scrolled to. */
    static List<View> rowViews(View page)
    {
        ListView list = (ListView) page.findViewById(R.id.details_list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    static List<String> rows(View page)
    {
        List<String> texts = new ArrayList<>();
        for (View row : rowViews(page))
            texts.add(Screens.texts(row));
        return texts;
    }

    /** Rewrites one bonus of the served data before the app loads it. */
    static void changeBonus(String id, String key, Object value) throws Exception
    {
        // The file holds one JSON object keyed by paths such as "bonuses/11". The whole file is
        // read, one field of that bonus is edited, and the file is written back.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Screens.data.toPath()), StandardCharsets.UTF_8));
        // A null value removes the key, which lets a test drop an optional field entirely.
        if (value == null)
            data.getJSONObject(id).remove(key);
        else
            data.getJSONObject(id).put(key, value);
        Files.write(Screens.data.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void rowTapShowsTheDetailsOfThatBonusAndItsLinks() throws Exception
    {
        BonusActivity activity = bonusList();
        tapRow(activity, 0);

        assertEquals("Wettstern", activity.getActionBar().getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.bonus_list).getVisibility());
        assertEquals(View.VISIBLE, pager(activity).getVisibility());
        assertEquals(0, pager(activity).getCurrentItem());
        View page = page(activity);
        assertEquals("Get the exclusive bonus", Screens.texts(page.findViewById(R.id.details_link_button)));
        assertEquals(Arrays.asList(
                "Bonus type | First deposit bonus",
                "Minimum deposit | 10,00 EUR",
                "Percentage | 100%",
                "Maximum bonus | 100,00 EUR",
                "Coupon codes | STERN100",
                "Conditions | The bonus is credited after the first deposit of at least 10 EUR. Deposit and bonus have to be wagered five times at minimum odds of 1.70 within 30 days. Only single and combo bets count; system bets are excluded. Only one bonus per household.",
                "Rollover requirements | Deposit and bonus 5 times at odds of 1.70 or more",
                "Minimum odd | 1.70",
                "Accepted countries | Germany, Austria",
                "Valid until | 31.12.2027",
                "Summary | 100% up to 100 EUR on your first deposit, exclusive for app users.",
                "Rating",
                "Pros and cons | Exclusive app offer | Low minimum deposit | Fair odds requirement | Deposit also has to be wagered",
                "Example | You deposit 100 EUR and get 100 EUR bonus. Now you have 200 EUR to bet with and have to wager 600 EUR before a payout. Claim it here.",
                "Get up to 100 EUR bonus now"), rows(page));

        // The link button, the bookie image and the last row's button all open this same referral
        // link.
        String link = "https://m.wettstern.example/bonus/11?ref=wettbonus-app";
        page.findViewById(R.id.details_link_button).performClick();
        page.findViewById(R.id.details_bookie_image).performClick();
        List<View> rows = rowViews(page);
        rows.get(rows.size() - 1).findViewById(R.id.detils_bookie_link_button).performClick();
        // Each of the three clicks started one VIEW intent, and they are read back in click order.
        for (int i = 0; i < 3; i++)
        {
            Intent opened = Screens.nextStarted();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link, opened.getDataString());
        }
    }

    @Test
    public void internalLinksAreReducedToTheirWholeText() throws Exception
    {
        // The new summary has links to other bonuses, one of them with nested bold and one empty.
        // The expected row keeps the full inner text of each link and adds nothing for the empty
        // one.
        changeBonus("bonuses/11", "summary",
                "See <a href=\"/bonuses/12\">the <b>other</b> offer</a> or <a href=\"/bonuses/13\"></a>this one.");
        BonusActivity activity = bonusList();
        tapRow(activity, 0);

        assertTrue(rows(page(activity)).contains("Summary | See the other offer or this one."));
    }

    @Test
    public void swipeSelectsTheNextBonusAndBackClearsTheSelection() throws Exception
    {
        BonusActivity activity = bonusList();
        tapRow(activity, 0);

        // Setting the pager's item stands in for a swipe. It should move both the selection and
        // the title to the second bonus.
        pager(activity).setCurrentItem(1);
        Screens.settle();
        assertEquals("Quotenhaus", activity.getActionBar().getTitle());
        assertEquals(1, activity.getAdapter().getSelected());
        assertTrue(rows(page(activity)).contains("Valid until | Permanent"));

        activity.onBackPressed();
        Screens.settle();
        assertEquals("Betting bonuses", activity.getActionBar().getTitle());
        // Integer.MIN_VALUE is the adapter's "nothing selected" value once the details are closed.
        assertEquals(Integer.MIN_VALUE, activity.getAdapter().getSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bonus_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bonus_details).getVisibility());
        // On the single-pane layout, back first leaves the details and does not close the
        // activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void largeLandscapeScreenShowsListAndDetailsSideBySide() throws Exception
    {
        BonusActivity activity = bonusList();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bonus_details).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.details_fragment_empty).getVisibility());

        // Row 3 is BetAlpin's free bet. Unlike the single pane, the list stays visible next to the
        // pager.
        tapRow(activity, 3);
        assertEquals("BetAlpin", activity.getActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bonus_list).getVisibility());
        assertEquals(View.VISIBLE, pager(activity).getVisibility());
        assertEquals(3, pager(activity).getCurrentItem());
        assertTrue(rows(page(activity)).contains("Warning | The free bet expires after 7 days."));
    }

    @Test
    public void unsetAmountsShowUnavailableAndOptionalRowsAreLeftOut() throws Exception
    {
        // Zero amounts and a minimum odd of 1.0 each count as unset and are shown as "n/a". The
        // closing call-to-action row still prints the raw 0.
        changeBonus("bonuses/12", "minAmount", 0);
        changeBonus("bonuses/12", "percentage", 0);
        changeBonus("bonuses/12", "maxBonus", 0);
        changeBonus("bonuses/12", "minOdd", 1.0);
        BonusActivity activity = bonusList();
        tapRow(activity, 1);

        List<String> rows = rows(page(activity));
        assertEquals(Arrays.asList("Bonus type | First deposit bonus", "Minimum deposit | n/a", "Percentage | n/a",
                "Maximum bonus | n/a"), rows.subList(0, 4));
        // Only the label of the fifth row is checked here, because its text is long.
        assertEquals("Conditions", rows.get(4).split(" \\| ")[0]);
        assertTrue(rows.contains("Minimum odd | n/a"));
        assertEquals("Get up to 0 EUR bonus now", rows.get(rows.size() - 1));
        // No coupon or warning row may appear for this bonus.
        for (String row : rows)
            assertTrue(row, !row.startsWith("Coupon codes") && !row.startsWith("Warning"));
    }

    @Test
    public void shareSendsBookieTypeAndLinkOfTheSelectedBonus() throws Exception
    {
        BonusActivity activity = bonusList();
        tapRow(activity, 3);
        RoboMenu menu = new RoboMenu(activity);
        // Filling a RoboMenu through the activity's own onCreateOptionsMenu lets clickMenuItem
        // find the share item.
        activity.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.action_share));

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = Screens.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped inside the chooser as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The subject is "bookie: bonus type", and the text ends with a blank line followed by the
        // referral link.
        assertEquals("BetAlpin: Free bet", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nhttps://m.betalpin.example/bonus/13?ref=wettbonus-app"));
    }
}

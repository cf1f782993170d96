/*
 * Robolectric tests that launch the bonus list activity for a stored country and check what it
 * shows: the row texts, the stored bonus types, the stars and logos of each row, the error page
 * and how a tap on it reloads, and whether changed data shows up on a later launch. setUp serves
 * the sample data and stores a country before each test. Tests then change what is served by
 * editing the JSON file behind Screens.data through changeBonus. The helpers launch, rows,
 * changeBonus and DE_ROWS are not private, so other tests in the package can use them.
 */
package com.velderio.wettbonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.velderio.wettbonus.datamodel.Bonus;
import com.velderio.wettbonus.datamodel.BonusType;
import com.velderio.wettbonus.datamodel.ImageData;
import com.velderio.wettbonus.managers.PropertyManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.SportsCubeApiServer;

/** Jobs 3, 4 and 18: the bonus list, its error page and the caches behind it. */
@RunWith(RobolectricTestRunner.class)
public class BonusListTest
{
    /**
     * Expected row texts for country de_DE-47, in list order; within a row the texts are joined
     * with " | ".
     */
    static final List<String> DE_ROWS = Arrays.asList(
            "100% up to 100 EUR | First deposit bonus",
            "50% up to 200 EUR | First deposit bonus",
            "100% up to 50 EUR | First deposit bonus",
            "100% up to 25 EUR | Free bet",
            "50% up to 50 EUR | Cashback bonus",
            "25% up to 100 EUR | Reload bonus",
            "50% up to 500 EUR | Combo bonus");

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception
    {
        // Served again before each test, so one test's edits to the data file do not reach the
        // next; the error page test also uses this call to undo its broken file.
        Screens.serve(Screens.SAMPLE_DATA);
        // Every launch needs a stored country; the filter test stores a different one before it
        // launches.
        PropertyManager.setCountryId("de_DE-47", app);
    }

    /**
     * Each call starts a new activity, which the cache tests use as a second visit to the list.
     */
    static BonusActivity launch() throws Exception
    {
        return (BonusActivity) Screens.launch(new Intent(RuntimeEnvironment.getApplication(), BonusActivity.class));
    }

    /** The text of each list row, as the list shows it. */
    static List<String> rows(BonusActivity activity)
    {
        // A null adapter, for example while the error page is shown, gives an empty list instead
        // of a failure.
        ListView list = (ListView) activity.findViewById(R.id.bonus_list);
        List<String> rows = new ArrayList<>();
        // Each row comes from getView with no view to reuse, so rows below the visible area are
        // built too.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            rows.add(Screens.texts(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    private static List<String> storedTypes(Context context)
    {
        List<String> names = new ArrayList<>();
        // The names come back in stored order, which the tests compare in full, including the
        // leading "All".
        for (BonusType type : PropertyManager.getBonusTypes(context))
            names.add(type.getName());
        return names;
    }

    /** The five stars of a row, e.g. "full full half empty empty". */
    private static String stars(View row)
    {
        StringBuilder stars = new StringBuilder();
        for (int id : new int[] {R.id.item_rating1, R.id.item_rating2, R.id.item_rating3, R.id.item_rating4, R.id.item_rating5})
        {
            // The Robolectric shadow reports which resource the drawable was created from, so each
            // star is matched by resource id rather than by its pixels.
            int res = shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
            stars.append(res == R.drawable.rating_full_mini ? "full " : res == R.drawable.rating_half_mini ? "half " : res == R.drawable.rating_empty_mini ? "empty " : "? ");
        }
        // trim drops the space after the last word; any drawable other than the three star
        // resources shows as "?".
        return stars.toString().trim();
    }

    /** Rewrites one bonus of the served data. */
    static void changeBonus(String key, String field, Object value) throws Exception
    {
        // The key names a top-level member such as "bonuses/11"; getJSONObject throws if the key
        // is missing, and put replaces the field or adds it.
        JSONObject all = new JSONObject(new String(Files.readAllBytes(Screens.data.toPath()), StandardCharsets.UTF_8));
        all.getJSONObject(key).put(field, value);
        // The whole file is written back, so the change reaches the next request for the data
        // unless a cache answers first.
        Files.write(Screens.data.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void tap(View view)
    {
        // A down event at time 0 and an up event 10 ms later at the same point, sent straight to
        // the view, so it handles them as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void listShowsTheCountrysBonusesByTypePriorityWithDataTypeAndStars() throws Exception
    {
        BonusActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.bonus_list);

        assertEquals("Betting bonuses", activity.getActionBar().getTitle());
        assertEquals(DE_ROWS, rows(activity));
        assertEquals(Arrays.asList("All", "First deposit bonus", "Free bet", "Cashback bonus", "Reload bonus", "Combo bonus"),
                storedTypes(app));
        // getChildAt reads only rows that have been laid out; rows 0 and 2 are on screen right
        // after launch.
        assertEquals("full full full full half", stars(list.getChildAt(0)));
        assertEquals("full full full empty empty", stars(list.getChildAt(2)));
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.bonus_item_bookie_logo)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aRowBoundAgainKeepsTheLogoOfItsNewBonus() throws Exception
    {
        BonusActivity activity = launch();
        ListView list = (ListView) activity.findViewById(R.id.bonus_list);
        View row = list.getChildAt(0);
        ImageData first = ((Bonus) list.getAdapter().getItem(0)).getBookie().getImage();
        ImageData second = ((Bonus) list.getAdapter().getItem(1)).getBookie().getImage();
        // The first logo is fetched again while the row, scrolled on, is bound to the second bonus.
        Screens.forget(first);
        // Binding row 0 and then row 1 into the same view copies how a scrolled list reuses a row,
        // with the first logo's fetch still open.
        list.getAdapter().getView(0, row, list);
        list.getAdapter().getView(1, row, list);
        Screens.settle();

        ImageView logo = (ImageView) row.findViewById(R.id.bonus_item_bookie_logo);
        // The logo must carry the second bonus's colour, so a late result for the first bonus must
        // not overwrite a row that now shows a different bonus.
        assertEquals(second.getBackgroundColor(), ((ColorDrawable) logo.getBackground()).getColor());
    }

    @Test
    public void storedFilterKeepsOneTypeWhileAllTypesOfTheCountryAreStored() throws Exception
    {
        PropertyManager.setCountryId("de_AT-158", app);
        PropertyManager.setBonusTypeFilter(new BonusType(5, "Free bet", 2), app);
        // With a percentage of 0, the row leaves out its "N% " part, as the expected "up to 25
        // EUR" row shows.
        changeBonus("bonuses/13", "percentage", 0);

        BonusActivity activity = launch();

        // The title shows the name of the filtered type instead of the list title.
        assertEquals("Free bet", activity.getActionBar().getTitle());
        assertEquals(Arrays.asList("up to 25 EUR | Free bet"), rows(activity));
        // Only one type is listed, but every type of the country is still stored.
        assertEquals(Arrays.asList("All", "First deposit bonus", "Free bet", "Reload bonus"), storedTypes(app));
    }

    @Test
    public void errorPageShowsTheErrorKindAndATapLoadsAgain() throws Exception
    {
        // The port is kept so the server can be restarted where the activity already looks for it.
        int port = Screens.api.getPort();
        // Unparseable data must lead to the generic error text, not to the network error text.
        Files.write(Screens.data.toPath(), "{ broken".getBytes(StandardCharsets.UTF_8));
        BonusActivity activity = launch();
        View error = activity.findViewById(R.id.bonus_error);

        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("SOMETHING WENT WRONG | TAP TO TRY AGAIN", Screens.texts(error));

        // With the server stopped, the same tap must report a missing connection instead.
        Screens.api.stop();
        try
        {
            tap(activity.findViewById(R.id.error_container));
            Screens.settle();
            assertEquals("NO NETWORK CONNECTION | TAP TO TRY AGAIN", Screens.texts(error));
        }
        finally
        {
            // Restarted in finally, so later steps and tests have a server even if the assertion
            // above fails.
            Screens.api = SportsCubeApiServer.start(Screens.data, Screens.KEY_STORE, "changeit", port);
        }

        Screens.serve(Screens.SAMPLE_DATA);
        // After the sample data is served again, a tap on the error must hide it and fill the
        // list.
        tap(activity.findViewById(R.id.error_container));
        Screens.settle();

        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bonus_container).getVisibility());
        assertEquals(DE_ROWS, rows(activity));
    }

    @Test
    public void secondVisitIsServedFromTheCachesWhileTheDataHasNotExpired() throws Exception
    {
        launch();
        // Bonus 11 now has 75%, but the next launch still expects 100%, so the list must come from
        // cached data.
        changeBonus("bonuses/11", "percentage", 75);

        assertEquals(DE_ROWS, rows(launch()));

        ObjectCache.clearCache();
        // Even after ObjectCache is cleared, the old rows still appear, so another store behind
        // that cache still holds the data.
        assertEquals(DE_ROWS, rows(launch()));
    }

    @Test
    public void expiredDataIsAskedForAgain() throws Exception
    {
        // With this property set, the served data counts as expired, so the second launch must ask
        // again and show the new 75%.
        System.setProperty("sportscube.stub.expires", "-60");
        try
        {
            launch();
            changeBonus("bonuses/11", "percentage", 75);

            assertEquals("75% up to 100 EUR | First deposit bonus", rows(launch()).get(0));
        }
        finally
        {
            // Cleared in finally so the expiry does not leak into other tests.
            System.clearProperty("sportscube.stub.expires");
        }
    }
}

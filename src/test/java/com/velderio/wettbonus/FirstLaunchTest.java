/*
 * Tests the launcher start of the bonus list. Its effects are read from three places: the intents
 * it starts, Robolectric's captured log and a direct query of the file cache's table. Without a
 * stored country, the start opens the picker, starts crash reporting and screen tracking, and
 * drops expired cache rows. With a stored country, the picker stays closed and the tracked screen
 * view carries the country's locale.
 */
package com.velderio.wettbonus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.teldarel.sportscubelibrary.cache.FileCache;
import com.velderio.wettbonus.managers.PropertyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Job 1: the first start of the app, as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest
{
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception
    {
        Screens.serve(Screens.SAMPLE_DATA);
    }

    private Intent launcher()
    {
        // Same action and category as a tap on the launcher icon.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, BonusActivity.class);
    }

    /** The ids of the rows the file cache holds. */
    private List<String> cachedIds()
    {
        FileCache cache = new FileCache(app);
        List<String> ids = new ArrayList<>();
        // Reads the ids straight from the cache's table with SQL. Try-with-resources closes the
        // cursor, and the cache is closed after the loop.
        try (Cursor cursor = cache.getReadableDatabase().rawQuery("SELECT SportsCubeId FROM TableSportsCube", null))
        {
            while (cursor.moveToNext())
                ids.add(cursor.getString(0));
        }
        cache.close();
        return ids;
    }

    private static String logs(String tag)
    {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            text.append(item.msg).append("\n");
        return text.toString();
    }

    @Test
    public void noCountryOpensThePickerStartsTrackingAndCrashReportingAndClearsExpiredRows() throws Exception
    {
        FileCache cache = new FileCache(app);
        // Two rows are seeded, one expired long ago and one far in the future; only the expired
        // one should be gone after the start.
        cache.insertJson("/v3/de_DE/3/old", "{\"expires\":\"2000-01-01T00:00:00Z\"}");
        cache.insertJson("/v3/de_DE/3/fresh", "{\"expires\":\"2099-01-01T00:00:00Z\"}");
        // The cache is closed before launch, so the app opens it on its own.
        cache.close();

        Screens.launch(launcher());

        assertEquals(CountriesActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        // The log text doubles as the failure message, so a failed run shows what was actually
        // logged.
        assertTrue(logs("Fabric"), logs("Fabric").contains("Crashlytics"));
        // cd2 is null because no country is stored yet.
        assertTrue(logs("Analytics"), logs("Analytics").contains("screenview tid=UA-00000000-0 screen=Bonus list cd2=null"));
        List<String> ids = cachedIds();
        assertFalse(ids.toString(), ids.contains("/v3/de_DE/3/old"));
        assertTrue(ids.toString(), ids.contains("/v3/de_DE/3/fresh"));
    }

    @Test
    public void aStoredCountryKeepsThePickerClosedAndTracksItsLocale() throws Exception
    {
        PropertyManager.setCountryId("de_AT-158", app);

        Screens.launch(launcher());

        Intent next = Screens.nextStarted();
        // nextStarted may return null when nothing was started, so the test accepts either no
        // start or a start of another screen.
        assertTrue(next == null || !CountriesActivity.class.getName().equals(next.getComponent().getClassName()));
        // cd2 carries the locale part "de_AT" of the stored id "de_AT-158".
        assertTrue(logs("Analytics"), logs("Analytics").contains("screen=Bonus list cd2=de_AT"));
    }
}

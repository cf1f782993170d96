package com.teldarel.sportscubelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.FileCache;
import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.Bonus;
import com.teldarel.sportscubelibrary.datamodel.HomeAwayIntegers;
import com.teldarel.sportscubelibrary.datamodel.Match;
import com.teldarel.sportscubelibrary.datamodel.Member;
import com.teldarel.sportscubelibrary.datamodel.Settings;
import com.teldarel.sportscubelibrary.datamodel.Squad;
import com.teldarel.sportscubelibrary.datamodel.collections.Bonuses;
import com.teldarel.sportscubelibrary.datamodel.collections.Matches;
import com.teldarel.sportscubelibrary.enums.MatchState;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.net.DownloadClient;
import com.velderio.wettbonus.Screens;
import com.velderio.wettbonus.managers.PropertyManager;
import com.velderio.wettbonus.util.BuildApiLink;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The SportsCube library as a caller uses it, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SportsCubeLibraryTest
{
    private Context context;

    @Before
    public void setUp() throws Exception
    {
        // Runs before every test, so each one serves Screens.SAMPLE_DATA and then sets the country
        // id on the Robolectric application's context.
        Screens.serve(Screens.SAMPLE_DATA);
        context = RuntimeEnvironment.getApplication();
        PropertyManager.setCountryId("de_DE-47", context);
    }

    @After
    public void tearDown()
    {
        // Only the cache test sets this property. Clearing it after every test, failed ones
        // included, keeps it from reaching the tests that run later.
        System.clearProperty("sportscube.stub.expires");
    }

    /**
     * Gives the id the library uses for a resource path, so getID results and cache keys can be
     * compared with it.
     */
    private String id(String resource)
    {
        return BuildApiLink.getHeader(resource, context);
    }

    /** Rewrites one resource of the data the stand-in serves (null removes it). */
    private static void put(String key, JSONObject value) throws Exception
    {
        // The whole file is read and written back as UTF-8 on every call, so all other resources
        // stay as they were.
        JSONObject all = new JSONObject(new String(Files.readAllBytes(Screens.data.toPath()), StandardCharsets.UTF_8));
        if (value == null)
            all.remove(key);
        else
            all.put(key, value);
        Files.write(Screens.data.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * getJSONObject throws JSONException if the key is missing. Edits to the returned object only
     * reach the file through put.
     */
    private static JSONObject resource(String key) throws Exception
    {
        return new JSONObject(new String(Files.readAllBytes(Screens.data.toPath()), StandardCharsets.UTF_8)).getJSONObject(key);
    }

    @Test
    public void bonusListOfACountry() throws Exception
    {
        List<Bonus> list = Bonuses.create(id(BuildApiLink.getBonusListId("47")), context).getList();

        List<String> rows = new ArrayList<>();
        // Each bonus becomes the last path segment of its id plus bookie, bonus type, maximum
        // bonus and currency code, e.g. "11 Wettstern First deposit bonus 100.0 EUR".
        for (Bonus bonus : list)
            rows.add(bonus.getID().substring(bonus.getID().lastIndexOf('/') + 1) + " " + bonus.getBookie().getName()
                     + " " + bonus.getBonusType().getName() + " " + bonus.getMaximalBonus() + " " + bonus.getCurrency().getCode());
        assertEquals("[11 Wettstern First deposit bonus 100.0 EUR, 12 Quotenhaus First deposit bonus 200.0 EUR, "
                     + "13 BetAlpin Free bet 25.0 EUR, 14 Nordkurve Bet Cashback bonus 50.0 EUR, "
                     + "15 Tor24 Reload bonus 100.0 EUR, 17 Quotenhaus Combo bonus 500.0 EUR, "
                     + "18 Tor24 First deposit bonus 50.0 EUR]", rows.toString());
        assertEquals("Switzerland", list.get(1).getAcceptedCountries().getCountriesMap().get("CH").getName());

        // Bookie and bonus type came with the list's attachments; currency and country were loaded by id.
        FileCache cache = new FileCache(context);
        // getJson gives null for an id that the file cache never stored.
        assertNull(cache.getJson(id("bookies/2")));
        assertNull(cache.getJson(id("bonustypes/1")));
        assertNotNull(cache.getJson(id("currencies/1")));
        assertNotNull(cache.getJson(id("countries/183")));
        cache.close();
    }

    @Test
    public void secondLoadComesFromTheFileCacheUntilItExpires() throws Exception
    {
        assertEquals(200.0, Bonus.create(id("bonuses/12"), context).getMaximalBonus(), 0);
        // The stand-in no longer holds bonus 12, so the second load can only come from the file cache.
        put("bonuses/12", null);
        // Emptying the object cache leaves the file cache as the only place the second load can
        // come from.
        ObjectCache.clearCache();
        assertEquals(200.0, Bonus.create(id("bonuses/12"), context).getMaximalBonus(), 0);

        // A row that has expired is not used: the server is asked again; clearExpired drops only such rows.
        System.setProperty("sportscube.stub.expires", "-60");
        assertEquals(25.0, Bonus.create(id("bonuses/13"), context).getMaximalBonus(), 0);
        // The first load gave 25.0, and put now raises maxBonus to 30. The next load can only give
        // 30.0 if the expired row was skipped.
        put("bonuses/13", resource("bonuses/13").put("maxBonus", 30));
        assertEquals(30.0, Bonus.create(id("bonuses/13"), context).getMaximalBonus(), 0);
        FileCache cache = new FileCache(context);
        // The first clearExpired must report a positive count and the second zero. Bonus 12,
        // stored before the property was set, stays.
        assertTrue(cache.clearExpired() > 0);
        assertEquals(0, cache.clearExpired());
        assertNotNull(cache.getJson(id("bonuses/12")));
        cache.close();
    }

    @Test
    public void settingsWithTheirChangeLog() throws Exception
    {
        Settings settings = Settings.create(id("settings/"), context);

        assertEquals(3, (int) settings.getVersionCode());
        assertEquals("1.2.0", settings.getVersionName());
        assertEquals("https://wettbonus.example/download/wettbonus-1.2.0.apk", settings.getDownloadLink());
        // getArray is keyed by version code, so get(2) gives the entry of version 2, with a
        // newline between its lines.
        assertEquals(3, settings.getChangelogs().getArray().size());
        assertEquals("New deposit calculator\nBug fixes", settings.getChangelogs().getArray().get(2));
    }

    @Test
    public void changeLogKeysThatAreNoVersionCodesAreLeftOut() throws Exception
    {
        JSONObject settings = resource("settings");
        settings.getJSONObject("android").put("changelog", new JSONObject()
            .put("4", "Four").put("5", "Five").put("notes", "x").put("05", "y").put("0", "z"));
        put("settings", settings);

        Settings loaded = Settings.create(id("settings/"), context);
        // Of the five keys only "4" and "5" stay. "notes" is no number, "05" has a leading zero
        // and "0" is left out too, so the size is 2.
        assertEquals(2, loaded.getChangelogs().getArray().size());
        assertEquals("Five", loaded.getChangelogs().getArray().get(5));
    }

    @Test
    public void squadWithItsMembers() throws Exception
    {
        // The coach has no shirtNumber, start or season, so it shows what stays null when those
        // are absent.
        put("squads/7", new JSONObject().put("members", new JSONArray()
            .put(new JSONObject().put("person", "{base}/persons/3").put("team", "{base}/teams/5").put("roleName", "Goalkeeper")
                 .put("roleKind", "player").put("shirtNumber", 1).put("start", "2025-07-01").put("season", "{base}/seasons/9"))
            .put(new JSONObject().put("person", "{base}/persons/4").put("team", "{base}/teams/5").put("roleName", "Coach")
                 .put("roleKind", "staff"))));
        put("persons/3", new JSONObject().put("firstname", "Max").put("lastname", "Keller").put("fullname", "Max Keller")
            .put("shortname", "M. Keller").put("gender", "{base}/types/genders/male").put("isDead", false));
        // Team 5 links back to squads/7, so the squad leads through its member to a team whose
        // squad has this squad's id.
        put("teams/5", new JSONObject().put("kind", "{base}/types/teamkinds/club").put("fullname", "FC Beispiel 1900")
            .put("shortname", "FC Beispiel").put("microname", "FCB").put("gender", "{base}/types/genders/male")
            .put("isPlaceholder", false).put("image20", "{base}/images/?id=5&kind=team&width=20")
            .put("image50", "{base}/images/?id=5&kind=team&width=50").put("image100", "{base}/images/?id=5&kind=team&width=100")
            .put("squad", "{base}/squads/7").put("pastMatches", "{base}/matches?team_ids=5"));

        List<Member> members = Squad.create(id("squads/7"), context).getMembers().getList();

        assertEquals(2, members.size());
        Member keeper = members.get(0);
        assertEquals("Max Keller", keeper.getPerson().getFullname());
        assertEquals("FC Beispiel", keeper.getTeam().getShortname());
        assertEquals(id("squads/7"), keeper.getTeam().getSquad().getID());
        // Checks four member fields in one string. The link {base}/seasons/9 must come back as the
        // id that id("seasons/9") builds.
        assertEquals("Goalkeeper player 1 " + id("seasons/9"), keeper.getRoleName() + " " + keeper.getRoleKind() + " "
                     + keeper.getShirtNumber() + " " + keeper.getSeason().getID());
        // "2025-07-01" has no time, so SportsCubeDate reads it as a plain date in the default
        // zone. Formatting in that zone gives the same day back.
        assertEquals("2025-07-01", new SimpleDateFormat("yyyy-MM-dd").format(keeper.getStart().getDate()));
        Member coach = members.get(1);
        assertEquals("Coach", coach.getRoleName());
        assertNull(coach.getShirtNumber());
        assertNull(coach.getSeason());
        assertNull(coach.getStart());
    }

    /** A match of teams 5 and 6 in the served data, with its teams. */
    private static void putMatch(String key, String state) throws Exception
    {
        // Besides the match, both teams are written. Results holds only key "0", and getCurrent
        // must read it as 2 and 1.
        put(key, new JSONObject().put("competition", "{base}/competitions/1").put("season", "{base}/seasons/9")
            .put("round", "{base}/rounds/2").put("matchday", "{base}/matchdays/3").put("matchdetails", "{base}/matchdetails/21")
            .put("matchdate", "2025-08-23T13:30:00Z").put("isMatchtimeKnown", true).put("state", state)
            .put("teams", new JSONObject().put("home", "{base}/teams/5").put("away", "{base}/teams/6"))
            .put("incident", "{base}/types/incidents/none").put("result", "2:1").put("bets", new JSONObject())
            .put("results", new JSONObject().put("0", new JSONObject().put("home", 2).put("away", 1)))
            .put("pastMatches", new JSONObject().put("home", "{base}/matches?team_ids=5").put("away", "{base}/matches?team_ids=6")));
        // microname is the first three characters, e.g. "FC " with its trailing space for FC
        // Beispiel.
        for (String[] team : new String[][] {{"5", "FC Beispiel"}, {"6", "SV Muster"}})
            put("teams/" + team[0], new JSONObject().put("kind", "{base}/types/teamkinds/club").put("fullname", team[1])
                .put("shortname", team[1]).put("microname", team[1].substring(0, 3)).put("gender", "{base}/types/genders/male")
                .put("isPlaceholder", false).put("image20", "{base}/images/?id=1").put("image50", "{base}/images/?id=2")
                .put("image100", "{base}/images/?id=3").put("squad", "{base}/squads/7").put("pastMatches", "{base}/matches?team_ids=" + team[0]));
    }

    @Test
    public void matchWithItsHomeAndAwayTeams() throws Exception
    {
        putMatch("matches/21", "post");
        putMatch("matches/22", "in");

        Match match = Match.create(id("matches/21"), context);

        assertEquals("FC Beispiel", match.getTeams().getHomeTeam().getFullname());
        assertEquals("SV Muster", match.getTeams().getAwayTeam().getFullname());
        assertEquals("2:1 POST", match.getResult() + " " + match.getMatchState());
        HomeAwayIntegers current = match.getResults().getCurrent();
        assertEquals("2:1", current.getHomeInteger() + ":" + current.getAwayInteger());

        // The state is read alike on a device whose language upper-cases "i" to a dotted "İ".
        Locale locale = Locale.getDefault();
        // Under tr-TR, "in".toUpperCase() without a locale gives "İN", which would not match IN.
        // The finally restores the old default.
        Locale.setDefault(new Locale("tr", "TR"));
        try
        {
            assertEquals(MatchState.IN, Match.create(id("matches/22"), context).getMatchState());
        }
        finally
        {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aListThatFailedPartWayIsBuiltAgainOnTheNextCall() throws Exception
    {
        putMatch("matches/21", "post");
        putMatch("matches/22", "pre");
        String list = id("matches?team_ids=5");
        // The list is in the file cache; one of its matches is not served for a while.
        JsonFile.createJsonObject(list, context);
        JSONObject missing = resource("matches/22");
        put("matches/22", null);
        // The failing load happens in getList, not here.
        Matches matches = Matches.createEmpty(list, context);
        try
        {
            // getList must throw CODE_INVALID_JSON because match 22 cannot be loaded, rather than
            // return the list without it.
            matches.getList();
            throw new AssertionError("a list with a match that cannot be loaded was returned");
        }
        catch (SportsCubeApiException e)
        {
            assertEquals(SportsCubeApiException.Code.CODE_INVALID_JSON, e.getCode());
        }

        put("matches/22", missing);
        // Once match 22 is served again, the same Matches object builds its list anew and returns
        // both matches, so the failed attempt left no partial list.
        assertEquals(2, matches.getList().size());
    }

    @Test
    public void aMemberWithoutItsRoleFailsTheSquadAndAMissingResourceFailsItsLoad() throws Exception
    {
        // The only member lacks roleKind, and that fails the whole squad load.
        put("squads/8", new JSONObject().put("members", new JSONArray()
            .put(new JSONObject().put("person", "{base}/persons/3").put("team", "{base}/teams/5").put("roleName", "Coach"))));
        try
        {
            Squad.create(id("squads/8"), context);
            throw new AssertionError("a member without roleKind was accepted");
        }
        catch (SportsCubeApiException e)
        {
            assertEquals(SportsCubeApiException.Code.CODE_INVALID_JSON, e.getCode());
        }
        try
        {
            // squads/99 is never served, so the load fails with the same code as bad JSON.
            Squad.create(id("squads/99"), context);
            throw new AssertionError("a missing squad was loaded");
        }
        catch (SportsCubeApiException e)
        {
            assertEquals(SportsCubeApiException.Code.CODE_INVALID_JSON, e.getCode());
        }
        try
        {
            new DownloadClient(System.getProperty("sportscube.host"), "", "").downloadJsonText(id("squads/99"));
            throw new AssertionError("the error page of a missing resource was taken as its JSON");
        }
        catch (SportsCubeApiException e)
        {
            assertEquals(SportsCubeApiException.Code.CODE_INVALID_JSON, e.getCode());
        }
    }
}

/*
 * Represents one competition record that is read as JSON, parsed once into a private data holder
 * and shared through ObjectCache. The static factories look up the ID in ObjectCache first and
 * build a new instance only on a miss. A new instance either loads the JSON file for the ID, takes
 * a data object that is already loaded, or starts with no data at all. createData turns the JSON
 * data section into a map of typed values using the CompetitionAttributes table and wraps that map
 * in CompetitionData. It then stamps the expire date and registers the instance in the cache.
 * Every getter calls createData() first and then returns one field of the holder.
 */
package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.collections.Matches;
import com.teldarel.sportscubelibrary.datamodel.collections.Rounds;
import com.teldarel.sportscubelibrary.datamodel.collections.Seasons;
import com.teldarel.sportscubelibrary.datamodel.collections.Standings;
import com.teldarel.sportscubelibrary.datamodel.collections.Teams;
import com.teldarel.sportscubelibrary.datamodel.collections.Tips;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Competition extends Base
{
    /**
     * Parsed values; null until createData succeeds. It can be the very same holder object as
     * another cached Competition with this ID (see the cache branch in createData).
     */
    private CompetitionData data;
    /**
     * Context kept from construction; createData falls back to it when it is called with a null
     * context, so an empty instance can still load later.
     */
    private Context context;



    /**
     * Parses immediately only when JSON data is given. With null data nothing is parsed or cached
     * here, and data stays null. Private, so instances come only from the static factories, which
     * check the cache first.
     */
    private Competition(String ID,
                        JSONObject jsonData,
                        Context context) throws SportsCubeApiException
    {
        this.setID(ID);
        this.context = context;

        if (jsonData != null)
        {
            this.createData(ID,
                            jsonData,
                            context);
        }
    }

    /**
     * On a cache hit, returns the cached instance without reading anything. On a miss, reads the
     * JSON file for the ID and creates its attached objects before the file's "data" section is
     * passed to the constructor, which parses and caches it when that section is non-null.
     */
    public static Competition create(String ID,
                                     Context context) throws SportsCubeApiException
    {
        Competition competition;

        if (ObjectCache.objectExists(ID))
        {
            competition = (Competition) ObjectCache.getObject(ID);
        }
        else
        {
            JSONObject jsonFile = JsonFile.createJsonObject(ID,
                                                            context);
            JsonFile.createAttachedObjects(jsonFile,
                                           context);
            competition = new Competition(ID,
                                          JsonObjectParser.getJsonObject(jsonFile,
                                                                         "data"),
                                          context);
        }

        return competition;
    }

    /**
     * The ID comes from the "self" entry of the data object, so that entry decides which cache
     * slot is checked.
     */
    public static Competition createFromData(JSONObject jsonData,
                                             Context context) throws SportsCubeApiException
    {
        return createFromData(JsonObjectParser.getString(jsonData,
                                                         "self"),
                              jsonData,
                              context);
    }

    public static Competition createFromData(String ID,
                                             JSONObject jsonData,
                                             Context context) throws SportsCubeApiException
    {
        // A cache hit ignores jsonData completely, so data passed here never replaces what the
        // cached instance already holds.
        return ObjectCache.objectExists(ID) ? (Competition) ObjectCache.getObject(ID) : new Competition(ID,
                                                                                                         jsonData,
                                                                                                         context);
    }

    /**
     * Works like create for a file that is already loaded: attached objects first, then the "data"
     * section, whose "self" entry supplies the ID.
     */
    public static Competition createFromFile(JSONObject jsonFile,
                                             Context context) throws SportsCubeApiException
    {
        JsonFile.createAttachedObjects(jsonFile,
                                       context);

        return createFromData(JsonObjectParser.getJsonObject(jsonFile,
                                                             "data"),
                              context);
    }

    /**
     * Reads no JSON. The new instance keeps data null and stays out of the cache until createData
     * loads it.
     */
    public static Competition createEmpty(String ID,
                                          Context context) throws SportsCubeApiException
    {
        return ObjectCache.objectExists(ID) ? ((Competition) ObjectCache.getObject(ID)) : new Competition(ID,
                                                                                                          null,
                                                                                                          context);
    }

    /**
     * Each getter from here on calls createData() before touching data. A returned value is null
     * when the parsed map had no entry for that key.
     */
    public Type getGender() throws SportsCubeApiException
    {
        this.createData();

        return this.data.gender;
    }

    public Country getCountry() throws SportsCubeApiException
    {
        this.createData();

        return this.data.country;
    }

    public Sport getSport() throws SportsCubeApiException
    {
        this.createData();

        return this.data.sport;
    }

    public Teams getCurrentTeams() throws SportsCubeApiException
    {
        this.createData();

        return this.data.currentTeams;
    }

    public Season getCurrentSeason() throws SportsCubeApiException
    {
        this.createData();

        return this.data.currentSeason;
    }

    public Rounds getCurrentRounds() throws SportsCubeApiException
    {
        this.createData();

        return this.data.currentRounds;
    }

    public Matchday getCurrentMatchday() throws SportsCubeApiException
    {
        this.createData();

        return this.data.currentMatchday;
    }

    public Standings getCurrentStandings() throws SportsCubeApiException
    {
        this.createData();

        return this.data.currentStandings;
    }

    public Matches getCurrentSchedule() throws SportsCubeApiException
    {
        this.createData();

        return this.data.currentSchedule;
    }

    public Matches getCurrentMatches() throws SportsCubeApiException
    {
        this.createData();

        return this.data.currentMatches;
    }

    public Seasons getSeasons() throws SportsCubeApiException
    {
        this.createData();

        return this.data.seasons;
    }

    public String getName() throws SportsCubeApiException
    {
        this.createData();

        return this.data.name;
    }

    public String getShortname() throws SportsCubeApiException
    {
        this.createData();

        return this.data.shortname;
    }

    public String getMicroname() throws SportsCubeApiException
    {
        this.createData();

        return this.data.microname;
    }

    public Image getSmallImage() throws SportsCubeApiException
    {
        this.createData();

        return this.data.image20;
    }

    public Image getMediumImage() throws SportsCubeApiException
    {
        this.createData();

        return this.data.image50;
    }

    public Image getLargeImage() throws SportsCubeApiException
    {
        this.createData();

        return this.data.image100;
    }

    public Tips getTips() throws SportsCubeApiException
    {
        this.createData();

        return this.data.tips;
    }

    /**
     * Boxed Double, so an absent importance comes back as null, not 0.0; unboxing it without a
     * check would throw.
     */
    public Double getInnerCountryImportance() throws SportsCubeApiException
    {
        this.createData();

        return this.data.innerCountryImportance;
    }

    public Double getGlobalImportance() throws SportsCubeApiException
    {
        this.createData();

        return this.data.globalImportance;
    }


    /**
     * Runs its body only while data is null, so repeated calls after a successful load do nothing.
     * A null context or ID falls back to the values stored at construction.
     */
    @Override
    protected void createData(String ID,
                              JSONObject jsonData,
                              Context context) throws SportsCubeApiException
    {
        if (this.data == null)
        {
            if (context == null)
            {
                context = this.context;
            }

            // Without JSON, a cached instance for the same ID is reused before any file is read.
            if (jsonData == null)
            {
                if (ID == null)
                {
                    ID = this.getID();
                }

                if (ObjectCache.objectExists(ID))
                {
                    // Takes the cached instance's holder and expire date instead of parsing again.
                    // This instance is not added to the cache on this path.
                    this.data = ((Competition) ObjectCache.getObject(ID)).data;
                    this.setExpireDate(ObjectCache.getObject(ID).getExpireDate());

                    return;
                }
                else
                {
                    // Cache miss: reads the file for the ID and creates its attached objects, then
                    // uses its "data" section, the same steps create uses.
                    JSONObject jsonFile = JsonFile.createJsonObject(ID,
                                                                    context);
                    JsonFile.createAttachedObjects(jsonFile,
                                                   context);
                    jsonData = JsonObjectParser.getJsonObject(jsonFile,
                                                              "data");
                }
            }

            // If parsing or the holder's casts throw, data stays null and the expire date and
            // cache steps below are skipped, so the next getter call tries again.
            this.data = new CompetitionData(JsonObjectParser.parseJsonObject(jsonData,
                                                                             CompetitionAttributes.attributes,
                                                                             context));
            // The expiry is taken from the same JSON that was just parsed.
            this.setExpireDate(jsonData);
            // This instance enters the cache only after its data is set.
            ObjectCache.addObject(this);
        }
    }



    /**
     * Static table from JSON key to an Attribute naming the expected value class, built once and
     * shared by all instances. CompetitionData reads values with the same private key constants,
     * so a new attribute needs an entry here and an assignment there under the same key.
     */
    public static class CompetitionAttributes
    {
        private static final String GENDER = "gender";
        private static final String COUNTRY = "country";
        private static final String SPORT = "sport";
        private static final String CURRENT_TEAMS = "currentTeams";
        private static final String CURRENT_SEASON = "currentSeason";
        private static final String CURRENT_ROUNDS = "currentRounds";
        private static final String CURRENT_MATCHDAY = "currentMatchday";
        private static final String CURRENT_STANDINGS = "currentStandings";
        private static final String CURRENT_SCHEDULE = "currentSchedule";
        private static final String CURRENT_MATCHES = "currentMatches";
        private static final String SEASONS = "seasons";
        private static final String NAME = "name";
        private static final String SHORTNAME = "shortname";
        private static final String MICRONAME = "microname";
        private static final String IMAGE_20 = "image20";
        private static final String IMAGE_50 = "image50";
        private static final String IMAGE_100 = "image100";
        private static final String TIPS = "tips";
        private static final String INNER_COUNTRY_IMPORTANCE = "innerCountryImportance";
        private static final String GLOBAL_IMPORTANCE = "globalImportance";

        private static Map<String, Attribute> attributes;

        static
        {
            attributes = new HashMap<>();

            attributes.put(GENDER, new Attribute(Type.class));
            attributes.put(COUNTRY, new Attribute(Country.class));
            attributes.put(SPORT, new Attribute(Sport.class));
            // The current* entries and the two importance entries pass false as a second argument;
            // what that flag does is decided by Attribute.
            attributes.put(CURRENT_TEAMS, new Attribute(Teams.class, false));
            attributes.put(CURRENT_SEASON, new Attribute(Season.class, false));
            attributes.put(CURRENT_ROUNDS, new Attribute(Rounds.class, false));
            attributes.put(CURRENT_MATCHDAY, new Attribute(Matchday.class, false));
            attributes.put(CURRENT_STANDINGS, new Attribute(Standings.class, false));
            attributes.put(CURRENT_SCHEDULE, new Attribute(Matches.class, false));
            attributes.put(CURRENT_MATCHES, new Attribute(Matches.class, false));
            attributes.put(SEASONS, new Attribute(Seasons.class));
            attributes.put(NAME, new Attribute(String.class));
            attributes.put(SHORTNAME, new Attribute(String.class));
            attributes.put(MICRONAME, new Attribute(String.class));
            attributes.put(IMAGE_20, new Attribute(Image.class));
            attributes.put(IMAGE_50, new Attribute(Image.class));
            attributes.put(IMAGE_100, new Attribute(Image.class));
            attributes.put(TIPS, new Attribute(Tips.class));
            attributes.put(INNER_COUNTRY_IMPORTANCE, new Attribute(Double.class, false));
            attributes.put(GLOBAL_IMPORTANCE, new Attribute(Double.class, false));
        }
    }

    /**
     * Inner (non-static) holder class, so each one is created from within a Competition.
     */
    private class CompetitionData
    {
        private Type gender;
        private Country country;
        private Sport sport;
        private Teams currentTeams;
        private Season currentSeason;
        private Rounds currentRounds;
        private Matchday currentMatchday;
        private Standings currentStandings;
        private Matches currentSchedule;
        private Matches currentMatches;
        private Seasons seasons;
        private String name;
        private String shortname;
        private String microname;
        private Image image20;
        private Image image50;
        private Image image100;
        private Tips tips;
        private Double innerCountryImportance;
        private Double globalImportance;


        /**
         * Copies each value out of the parsed map by its key and casts it to the field type. A key
         * with no entry gives null. A value of another class throws ClassCastException before data
         * is assigned, which leaves the owning Competition without data.
         */
        protected CompetitionData(Map<String, Object> data)
        {
            this.gender = (Type) data.get(CompetitionAttributes.GENDER);
            this.country = (Country) data.get(CompetitionAttributes.COUNTRY);
            this.sport = (Sport) data.get(CompetitionAttributes.SPORT);
            this.currentTeams = (Teams) data.get(CompetitionAttributes.CURRENT_TEAMS);
            this.currentSeason = (Season) data.get(CompetitionAttributes.CURRENT_SEASON);
            this.currentRounds = (Rounds) data.get(CompetitionAttributes.CURRENT_ROUNDS);
            this.currentMatchday = (Matchday) data.get(CompetitionAttributes.CURRENT_MATCHDAY);
            this.currentStandings = (Standings) data.get(CompetitionAttributes.CURRENT_STANDINGS);
            this.currentSchedule = (Matches) data.get(CompetitionAttributes.CURRENT_SCHEDULE);
            this.currentMatches = (Matches) data.get(CompetitionAttributes.CURRENT_MATCHES);
            this.seasons = (Seasons) data.get(CompetitionAttributes.SEASONS);
            this.name = (String) data.get(CompetitionAttributes.NAME);
            this.shortname = (String) data.get(CompetitionAttributes.SHORTNAME);
            this.microname = (String) data.get(CompetitionAttributes.MICRONAME);
            this.image20 = (Image) data.get(CompetitionAttributes.IMAGE_20);
            this.image50 = (Image) data.get(CompetitionAttributes.IMAGE_50);
            this.image100 = (Image) data.get(CompetitionAttributes.IMAGE_100);
            this.tips = (Tips) data.get(CompetitionAttributes.TIPS);
            this.innerCountryImportance = (Double) data.get(CompetitionAttributes.INNER_COUNTRY_IMPORTANCE);
            this.globalImportance = (Double) data.get(CompetitionAttributes.GLOBAL_IMPORTANCE);
        }
    }
}

package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.collections.Positions;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class represents a standing.
 */
public class Standing extends Base {

    //------------------------------------------
    // JSON DOCUMENT
    //------------------------------------------

    /**
     * JSON document attributes
     */
    public static class StandingAttributes {
        private static final String SPORT = "sport";
        private static final String COMPETITION = "competition";
        private static final String SEASON = "season";
        private static final String ROUND = "round";
        private static final String MATCHDAY = "matchday";
        private static final String PREVIOUS_STANDING = "previousStanding";
        private static final String NEXT_STANDING = "nextStanding";
        private static final String POSITIONS = "positions";

        /**
         * JSON field-to-java attribute mapping
         */
        private static Map<String, Attribute> attributes;

        static {
            attributes = new HashMap<String, Attribute>();
            attributes.put(SPORT, new Attribute(Sport.class));
            attributes.put(COMPETITION, new Attribute(Competition.class));
            attributes.put(SEASON, new Attribute(Season.class));
            attributes.put(ROUND, new Attribute(Round.class));
            attributes.put(MATCHDAY, new Attribute(Matchday.class));
            // Previous and next standings are Standings themselves, so following them walks a
            // chain of standings; both are mapped with the false flag, unlike the other entries.
            attributes.put(PREVIOUS_STANDING, new Attribute(Standing.class, false));
            attributes.put(NEXT_STANDING, new Attribute(Standing.class, false));
            attributes.put(POSITIONS, new Attribute(Positions.class));
        }

    }

    //------------------------------------------
    // ATTRIBUTES
    //------------------------------------------

    /**
     * Actual data object
     */
    private class StandingData {
        private Sport sport;
        private Competition competition;
        private Season season;
        private Round round;
        private Matchday matchday;
        private Standing previousStanding;
        private Standing nextStanding;
        private Positions positions;

        /**
         * A key absent from the parsed map yields null, so every getter below can return null.
         */
        protected StandingData(Map<String, Object> attributes) {
            this.sport = (Sport) attributes.get(StandingAttributes.SPORT);
            this.competition = (Competition) attributes.get(StandingAttributes.COMPETITION);
            this.season = (Season) attributes.get(StandingAttributes.SEASON);
            this.round = (Round) attributes.get(StandingAttributes.ROUND);
            this.matchday = (Matchday) attributes.get(StandingAttributes.MATCHDAY);
            this.previousStanding = (Standing) attributes.get(StandingAttributes.PREVIOUS_STANDING);
            this.nextStanding = (Standing) attributes.get(StandingAttributes.NEXT_STANDING);
            this.positions = (Positions) attributes.get(StandingAttributes.POSITIONS);
        }
    }

    /**
     * Actual data
     */
    private StandingData data;

    /**
     * Caller's context
     */
    private Context context;

    //------------------------------------------
    // CONSTRUCTOR
    //------------------------------------------

    /**
     * Constructor
     * @param self Document self URL
     * @param json Document
     * @param context Caller's context
     * @throws SportsCubeApiException
     */
    private Standing(String self, JSONObject json, Context context) throws SportsCubeApiException {
        // The ID must be set before createData, which falls back to getID() when the URL is null.
        setID(self);
        this.context = context;
        // A null document defers loading until the first getter call.
        if (json != null) {
            createData(self, json, context);
        }
    }

    //------------------------------------------
    // CREATE OBJECT
    //------------------------------------------

    /**
     * Loads a Standing object from a URL
     * @param url URL
     * @param context Caller's context
     * @throws SportsCubeApiException
     */
    public static Standing create(String url, Context context) throws SportsCubeApiException {
        // A cached Standing for this URL is returned directly; the cast fails if the URL caches
        // another type.
        if (ObjectCache.objectExists(url)) {
            return (Standing) ObjectCache.getObject(url);
        }
        JSONObject jsonFile = JsonFile.createJsonObject(url, context);
        // Attached objects are built from the full document before "data" is parsed; keep this
        // order.
        JsonFile.createAttachedObjects(jsonFile, context);
        return new Standing(url, JsonObjectParser.getJsonObject(jsonFile, "data"), context);
    }

    /**
     * Creates a Standing from a document
     * @param json Document
     * @param context Caller's context
     * @throws SportsCubeApiException
     */
    public static Standing createFromData(JSONObject json, Context context) throws SportsCubeApiException {
        // The "self" field is the cache key and ID; a document without it gives whatever key
        // getString returns.
        return createFromData(JsonObjectParser.getString(json, "self"), json, context);
    }

    /**
     * Creates a Standing from a document with a specific URL
     * @param url URL
     * @param json Document
     * @param context Caller's context
     * @throws SportsCubeApiException
     */
    public static Standing createFromData(String url, JSONObject json, Context context) throws SportsCubeApiException {
        if (ObjectCache.objectExists(url)) {
            return (Standing) ObjectCache.getObject(url);
        }
        return new Standing(url, json, context);
    }

    /**
     * Creates a Standing from a JSON file
     * @param json Document
     * @param context Caller's context
     * @throws SportsCubeApiException
     */
    public static Standing createFromFile(JSONObject json, Context context) throws SportsCubeApiException {
        // Expects the wrapper document that holds "data", not the "data" object itself.
        JsonFile.createAttachedObjects(json, context);
        return createFromData(JsonObjectParser.getJsonObject(json, "data"), context);
    }

    /**
     * Creates an empty Standing
     * @param self Document self URL
     * @param context Caller's context
     * @throws SportsCubeApiException
     */
    public static Standing createEmpty(String self, Context context) throws SportsCubeApiException {
        // Makes an ID-only shell unless that URL is already cached.
        if (ObjectCache.objectExists(self)) {
            return (Standing) ObjectCache.getObject(self);
        }
        return new Standing(self, null, context);
    }

    //------------------------------------------
    // GET ATTRIBUTES
    //------------------------------------------

    /**
     * Returns a standing's sport associated object, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Sport getSport() throws SportsCubeApiException {
        // Loads data on first access; a fetch or parse failure surfaces here as
        // SportsCubeApiException.
        createData();
        return data.sport;
    }

    /**
     * Returns a standing's competition associated object, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Competition getCompetition() throws SportsCubeApiException {
        createData();
        return data.competition;
    }

    /**
     * Returns a standing's season associated object, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Season getSeason() throws SportsCubeApiException {
        createData();
        return data.season;
    }

    /**
     * Returns a standing's round associated object, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Round getRound() throws SportsCubeApiException {
        createData();
        return data.round;
    }

    /**
     * Returns a standing's matchday associated object, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Matchday getMatchday() throws SportsCubeApiException {
        createData();
        return data.matchday;
    }

    /**
     * Returns a standing's prior standing associated object, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Standing getPreviousStanding() throws SportsCubeApiException {
        createData();
        return data.previousStanding;
    }

    /**
     * Returns a standing's next standing associated object, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Standing getNextStanding() throws SportsCubeApiException {
        createData();
        return data.nextStanding;
    }

    /**
     * Returns a standing's associated position collection, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Positions getPositions() throws SportsCubeApiException {
        createData();
        return data.positions;
    }

    //------------------------------------------
    // CREATE DATA
    //------------------------------------------

    @Override
    protected void createData(String url, JSONObject json, Context context) throws SportsCubeApiException {
        // Once data is set, repeated calls do nothing, so every getter can call this cheaply.
        if (this.data == null) {
            // A null context falls back to the one given at construction.
            if (context == null) {
                context = this.context;
            }
            // With no document, the URL, or the ID when the URL is null, says where to load it
            // from.
            if (json == null) {
                if (url == null) {
                    url = getID();
                }
                // An instance already cached under this URL shares its data and expiry, and this
                // one is not cached.
                if (ObjectCache.objectExists(url)) {
                    this.data = ((Standing) ObjectCache.getObject(url)).data;
                    setExpireDate(ObjectCache.getObject(url).getExpireDate());
                    return;
                }
                JSONObject jsonFile = JsonFile.createJsonObject(url, context);
                JsonFile.createAttachedObjects(jsonFile, context);
                json = JsonObjectParser.getJsonObject(jsonFile, "data");
            }
            // Parsed against the field mapping above; each key becomes the Java type listed there.
            Map<String, Object> attributes = JsonObjectParser.parseJsonObject(json, StandingAttributes.attributes, context);
            this.data = new StandingData(attributes);
            setExpireDate(json);
            // Cached only after data and expiry are set.
            ObjectCache.addObject(this);
        }
    }
}

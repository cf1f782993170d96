package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.collections.MatchBets;
import com.teldarel.sportscubelibrary.enums.MatchState;
import com.teldarel.sportscubelibrary.enums.TipState;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * includes content of Match.json
 */
public class Match extends Base
{
    /**
     * holds possible attributes of class
     */
    public static class MatchAttributes
    {
        private static final String COMPETITION     = "competition";
        private static final String SEASON          = "season";
        private static final String ROUND           = "round";
        private static final String MATCHDAY        = "matchday";
        private static final String MATCHDETAILS    = "matchdetails";
        private static final String MATCHDATE       = "matchdate";
        private static final String IS_MATCHTIME_KNOWN = "isMatchtimeKnown";
        private static final String STATE           = "state";
        private static final String LEGS            = "legs";
        private static final String MINUTE          = "minute";
        private static final String STAGE           = "stage";
        private static final String TEAMS           = "teams";
        private static final String INCIDENT        = "incident";
        private static final String RESULT          = "result";
        private static final String RESULTS         = "results";
        private static final String BETS            = "bets";
        private static final String TIP             = "tip";
        private static final String TIP_STATE       = "tipState";
        private static final String PAST_MATCHES    = "pastMatches";

        /**
         * Maps each JSON key to the type the parser should produce for it. It is shared by all
         * Match instances and filled once by the static block below.
         */
        private static Map<String, Attribute> attributes = new HashMap<>();

        static
        {
            attributes.put(COMPETITION, new Attribute(Competition.class));
            attributes.put(SEASON, new Attribute(Season.class));
            attributes.put(ROUND, new Attribute(Round.class));
            attributes.put(MATCHDAY, new Attribute(Matchday.class));
            attributes.put(MATCHDETAILS, new Attribute(MatchDetail.class));
            // The parser is expected to produce a Date for this key, since MatchData casts the
            // value directly.
            attributes.put(MATCHDATE, new Attribute(Date.class));
            attributes.put(IS_MATCHTIME_KNOWN, new Attribute(Boolean.class));
            attributes.put(STATE, new Attribute(MatchState.class));
            // Entries created with false correspond to the MatchData fields marked E, whose
            // getters are documented as optional. Keep the flag and the field marker in step when
            // adding an attribute.
            attributes.put(LEGS, new Attribute(Legs.class, false));
            attributes.put(MINUTE, new Attribute(String.class, false));
            attributes.put(STAGE, new Attribute(Type.class, false));
            attributes.put(TEAMS, new Attribute(HomeAwayTeams.class));
            attributes.put(INCIDENT, new Attribute(Type.class));
            attributes.put(RESULT, new Attribute(String.class));
            attributes.put(RESULTS, new Attribute(Results.class, false));
            // Nested model types such as Competition, MatchBets and HomeAwayMatchesLists are built
            // by the parser, not by this class.
            attributes.put(BETS, new Attribute(MatchBets.class));
            attributes.put(TIP, new Attribute(Tip.class, false));
            attributes.put(TIP_STATE, new Attribute(TipState.class, false));
            attributes.put(PAST_MATCHES, new Attribute(HomeAwayMatchesLists.class));
        }
    }

    /**
     * Null until createData succeeds. Every getter calls createData() first, so the data is loaded
     * on first access.
     */
    private MatchData data;
    /**
     * Kept so a later lazy load can fall back to it when createData is called without a context.
     */
    private Context context;

    /**
     * stores content of Match.json
     */
    private class MatchData
    {
        private Competition         competition;        // nE, Competition
        private Season              season;             // nE, Season
        private Round               round;              // nE, Round
        private Matchday            matchday;           // nE, Matchday
        private MatchDetail         matchdetails;       // nE, MatchDetail
        private Date                matchdate;          // nE, TIMESTAMP
        private Boolean             isMatchtimeKnown;   // nE, bool
        private MatchState          state;              // nE, MatchState
        private Legs                legs;               // E, Legs
        private String              minute;             // E, string
        private Type                stage;              // E, Typ
        private HomeAwayTeams       teams;              // nE, HomeAwayTeams
        private Type                incident;           // nE, Typ
        private String              result;             // nE, string
        private Results             results;            // E, Results
        private MatchBets           bets;               // nE, MatchBetsList
        private Tip                 tip;                // E, Tip
        private TipState            tipState;           // E, TipState
        private HomeAwayMatchesLists pastMatches;       // nE, HomeAwayMatchesList

        /**
         * Unlike Image and Marker, nothing is range-checked here and this constructor declares no
         * exception. Only a value of the wrong type fails, with a ClassCastException on its cast.
         */
        protected MatchData(Map<String, Object> data)
        {
            // Map.get returns null for a key the parser left out, so any field can end up null,
            // including those not marked optional.
            this.competition = (Competition)data.get(MatchAttributes.COMPETITION);
            this.season = (Season)data.get(MatchAttributes.SEASON);
            this.round = (Round)data.get(MatchAttributes.ROUND);
            this.matchday = (Matchday)data.get(MatchAttributes.MATCHDAY);
            this.matchdetails = (MatchDetail) data.get(MatchAttributes.MATCHDETAILS);
            this.matchdate = (Date)data.get(MatchAttributes.MATCHDATE);
            this.isMatchtimeKnown = (Boolean)data.get(MatchAttributes.IS_MATCHTIME_KNOWN);
            this.state = (MatchState)data.get(MatchAttributes.STATE);
            // legs, minute, stage, results, tip and tipState belong to the attributes registered
            // with false.
            this.legs = (Legs)data.get(MatchAttributes.LEGS);
            this.minute = (String)data.get(MatchAttributes.MINUTE);
            this.stage = (Type)data.get(MatchAttributes.STAGE);
            this.teams = (HomeAwayTeams)data.get(MatchAttributes.TEAMS);
            this.incident = (Type)data.get(MatchAttributes.INCIDENT);
            this.result = (String)data.get(MatchAttributes.RESULT);
            this.results = (Results)data.get(MatchAttributes.RESULTS);
            this.bets = (MatchBets)data.get(MatchAttributes.BETS);
            this.tip = (Tip)data.get(MatchAttributes.TIP);
            this.tipState = (TipState)data.get(MatchAttributes.TIP_STATE);
            this.pastMatches = (HomeAwayMatchesLists)data.get(MatchAttributes.PAST_MATCHES);
        }
    }

    /**
     * Match constructor
     * @param id object identifier
     * @param jsonObject JSONObject (can be null to create JSONData on demand)
     * @param context android context (can be null for classes created from file)
     * @throws SportsCubeApiException
     */
    private Match(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException
    {
        // The ID is set before any loading so that createData can fall back to getID() when called
        // without an ID.
        this.setID(id);
        this.context = context;

        // With no JSON the object stays empty and loads its data on the first getter call.
        if (jsonObject != null)
            createData(id, jsonObject, context);
    }

    /**
     * factory method to create fully initialized class object
     * @param objectId sportscube object identifier
     * @param context android context
     * @return new class object, always !=null
     * @throws SportsCubeApiException
     */
    public static Match create(String objectId, Context context) throws SportsCubeApiException
    {
        Match matchObject;

        // A cached instance is returned unchanged and no file is read.
        if(ObjectCache.objectExists(objectId))
        {
            matchObject = (Match)ObjectCache.getObject(objectId);
        }
        else
        {
            JSONObject jsonFile = JsonFile.createJsonObject(objectId, context);
            // Attached objects are created before this object's own "data" section is parsed.
            JsonFile.createAttachedObjects(jsonFile, context);
            matchObject = new Match(objectId, JsonObjectParser.getJsonObject(jsonFile, "data"), context);
        }

        return matchObject;
    }

    /**
     * factory method to create fully initialized class object from Json object
     * @param jsonObject Json object with full class specific data
     * @param context android context
     * @return new class object, always !=null
     * @throws SportsCubeApiException
     */
    public static Match createFromData(JSONObject jsonObject, Context context) throws SportsCubeApiException
    {
        // The object ID is taken from the JSON's "self" field.
        return createFromData(JsonObjectParser.getString(jsonObject, "self"), jsonObject, context);
    }

    /**
     * factory method to create fully initialized class object from Json object
     * @param objectId sportscube object identifier
     * @param jsonObject Json object with full class specific data
     * @param context android context
     * @return new class object, always !=null
     * @throws SportsCubeApiException
     */
    public static Match createFromData(String objectId, JSONObject jsonObject, Context context) throws SportsCubeApiException
    {
        // A cached instance takes precedence, and the passed JSON is then ignored even if it is
        // newer.
        if(ObjectCache.objectExists(objectId))
            return (Match)ObjectCache.getObject(objectId);

        return new Match(objectId, jsonObject, context);
    }

    /**
     * factory method to create fully initialized class object from file-structure
     * @param jsonFile file-structure with full class specific data
     * @param context android context
     * @return new class object, always !=null
     * @throws SportsCubeApiException
     */
    public static Match createFromFile(JSONObject jsonFile, Context context) throws SportsCubeApiException
    {
        JsonFile.createAttachedObjects(jsonFile, context);
        return createFromData(JsonObjectParser.getJsonObject(jsonFile, "data"), context);
    }

    /**
     * @param objectId sportscube object identifier (can be null to create JSONData on demand)
     * @param context android context (can be null for classes created from file)
     * @return new class object, always != null
     * @throws SportsCubeApiException
     */
    public static Match createEmpty(String objectId, Context context) throws SportsCubeApiException
    {
        // Returns a cached instance when one exists. Otherwise it returns an empty object that
        // loads lazily by its ID.
        if(ObjectCache.objectExists(objectId))
            return (Match)ObjectCache.getObject(objectId);

        return new Match(objectId, null, context);
    }

    /**
     * @return associated competition
     * @throws SportsCubeApiException
     */
    public Competition getCompetition() throws SportsCubeApiException
    {
        createData();
        return data.competition;
    }

    /**
     * @return associated season
     * @throws SportsCubeApiException
     */
    public Season getSeason() throws SportsCubeApiException
    {
        createData();
        return data.season;
    }

    /**
     * @return associated round
     * @throws SportsCubeApiException
     */
    public Round getRound() throws SportsCubeApiException
    {
        createData();
        return data.round;
    }

    /**
     * @return associated matchday
     * @throws SportsCubeApiException
     */
    public Matchday getMatchday() throws SportsCubeApiException
    {
        createData();
        return data.matchday;
    }

    /**
     * @return associated matchdetails
     * @throws SportsCubeApiException
     */
    public MatchDetail getMatchDetails() throws SportsCubeApiException
    {
        createData();
        return data.matchdetails;
    }

    /**
     * @return Date/Time of match
     * @throws SportsCubeApiException
     */
    public Date getMatchdate() throws SportsCubeApiException
    {
        createData();
        return data.matchdate;
    }

    /**
     * @return true if match date/time is known
     * @throws SportsCubeApiException
     */
    public Boolean isMatchtimeKnown() throws SportsCubeApiException
    {
        createData();
        return data.isMatchtimeKnown;
    }

    /**
     * @return MatchState
     * @throws SportsCubeApiException
     */
    public MatchState getMatchState() throws SportsCubeApiException
    {
        createData();
        return data.state;
    }

    /**
     * @return legs of tie (optional)
     * @throws SportsCubeApiException
     */
    public Legs getLegs() throws SportsCubeApiException
    {
        // Optional field, so callers must handle a null return.
        createData();
        return data.legs;
    }

    /**
     * @return match minute (optional)
     * @throws SportsCubeApiException
     */
    public String getMinute() throws SportsCubeApiException
    {
        createData();
        return data.minute;
    }

    /**
     * @return stage of match (optional)
     * @throws SportsCubeApiException
     */
    public Type getStage() throws SportsCubeApiException
    {
        createData();
        return data.stage;
    }

    /**
     * @return home and away team
     * @throws SportsCubeApiException
     */
    public HomeAwayTeams getTeams() throws SportsCubeApiException
    {
        createData();
        return data.teams;
    }

    /**
     * @return incident
     * @throws SportsCubeApiException
     */
    public Type getIncident() throws SportsCubeApiException
    {
        createData();
        return data.incident;
    }

    /**
     * @return match result as string-literal
     * @throws SportsCubeApiException
     */
    public String getResult() throws SportsCubeApiException
    {
        createData();
        return data.result;
    }

    /**
     * @return match results as detailed value (optional)
     * @throws SportsCubeApiException
     */
    public Results getResults() throws SportsCubeApiException
    {
        createData();
        return data.results;
    }

    /**
     * @return list of available bets
     * @throws SportsCubeApiException
     */
    public MatchBets getBets() throws SportsCubeApiException
    {
        createData();
        return data.bets;
    }

    /**
     * @return tip (optional)
     * @throws SportsCubeApiException
     */
    public Tip getTip() throws SportsCubeApiException
    {
        // Optional field, so callers must handle a null return.
        createData();
        return data.tip;
    }

    /**
     * @return state of tip (optional)
     * @throws SportsCubeApiException
     */
    public TipState getTipState() throws SportsCubeApiException {
        createData();
        return data.tipState;
    }

    /**
     * @return previous played matches of teams
     * @throws SportsCubeApiException
     */
    public HomeAwayMatchesLists getPastMatches() throws SportsCubeApiException
    {
        createData();
        return data.pastMatches;
    }

    /** reads class specific data
     * if data was not provided in constructor, JSONFile is parsed for class specific data
     * @throws SportsCubeApiException
     */
    @Override
    protected void createData(String objectId, JSONObject jsonObject, Context context) throws SportsCubeApiException
    {
        // Succeeds at most once. Later calls do nothing while data is set.
        if(this.data == null)
        {
            // manage additional parameter
            if(context == null) context = this.context;
            if(jsonObject == null)
            {
                // A null objectId falls back to this object's own ID.
                if(objectId == null) objectId = this.getID();

                if(ObjectCache.objectExists(objectId))
                {
                    // Reuses the cached instance's data object, so both instances share one
                    // MatchData, and copies its expire date. In this case this instance is not
                    // added to the cache.
                    this.data = ((Match)ObjectCache.getObject(objectId)).data;
                    this.setExpireDate(ObjectCache.getObject(objectId).getExpireDate());
                    return;
                }
                else
                {
                    // Not cached: read the object's file, create its attached objects, then parse
                    // its "data" section.
                    JSONObject jsonFile = JsonFile.createJsonObject(objectId, context);
                    JsonFile.createAttachedObjects(jsonFile, context);
                    jsonObject = JsonObjectParser.getJsonObject(jsonFile, "data");
                }
            }

            // fill mandatory data
            this.data = new MatchData(JsonObjectParser.parseJsonObject(jsonObject, MatchAttributes.attributes, context));
            // The expire date is set and the object cached only after MatchData is built. If
            // parsing throws, data stays null, so a later createData call starts over.
            this.setExpireDate(jsonObject);
            // Adding to the cache last means only fully parsed matches are ever returned by the
            // cache-first factories above.
            ObjectCache.addObject(this);
        }
    }
}

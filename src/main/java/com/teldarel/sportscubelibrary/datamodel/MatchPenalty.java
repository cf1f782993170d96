package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Class representing a penalty object for a match.
 */
public class MatchPenalty extends Base {

    /**
     * Null until createData succeeds. A penalty made by createEmpty has only its ID and context
     * until a getter asks for data.
     */
    private MatchPenaltyData data; // The data object.
    /**
     * Fallback context for createData, so the deferred load can still reach the file or server.
     */
    private Context context; // A context defined for URIs.

    /**
     * Instantiates a new match penalty.
     *
     * @param id the ID of the match penalty.
     * @param jsonObject the JSONObject representing the match penalty. Set null to get the object later from cache or server.
     * @param context the mContext to run the requests to the server or to read from cache or files.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException
     */
    private MatchPenalty(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        // The ID is stored even without JSON, so createData can fall back to getID() later.
        setID(id);
        this.context = context;
        // Without JSON the penalty stays empty and uncached. The first getter triggers loading and
        // caching.
        if (jsonObject != null) {
            createData(id, jsonObject, context);
        }
    }

    /**
     * Creates a based match penalty for all offered identifications.
     *
     * @param id the ID of the match penalty.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match penalty object.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException
     */
    public static MatchPenalty create(String id, Context context) throws SportsCubeApiException {
        MatchPenalty matchPenalty;
        // A cached object for this ID is returned unchanged. The cast assumes the entry under this
        // ID is a MatchPenalty.
        if (ObjectCache.objectExists(id)) {
            matchPenalty = (MatchPenalty)ObjectCache.getObject(id);
        } else {
            JSONObject jsonObjectFile = JsonFile.createJsonObject(id, context);
            // Attached objects must be created before "data" is parsed, so round, team and match
            // can be built from the data embedded in the same file.
            JsonFile.createAttachedObjects(jsonObjectFile, context);
            matchPenalty = new MatchPenalty(id, JsonObjectParser.getJsonObject(jsonObjectFile, "data"), context);
        }
        return matchPenalty;
    }

    /**
     * Creates a based match penalty from a JSONObject. Use it to create objects from JSONObject returned by the server
     * which is not given as a file in the cache or stored locally.
     *
     * @param jsonObject the JSONObject returned by the server.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match penalty object.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException
     */
    public static MatchPenalty createFromData(JSONObject jsonObject, Context context) throws SportsCubeApiException {
        // The ID comes from the "self" field of the JSON, so that field must be present.
        return createFromData(JsonObjectParser.getString(jsonObject, "self"), jsonObject, context);
    }

    /**
     * Creates a match penalty based on its ID and based on a JSONObject. Use it to create objects from JSONObject returned by the server
     * which is not given as a file in the cache or stored locally.
     *
     * @param id the ID of the match penalty.
     * @param jsonObject the JSONObject returned by the server.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match penalty object.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException
     */
    public static MatchPenalty createFromData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        MatchPenalty matchPenalty;
        // If the ID is already cached, the passed JSON is ignored and the cached penalty is
        // returned.
        if (ObjectCache.objectExists(id)) {
            matchPenalty = (MatchPenalty)ObjectCache.getObject(id);
        } else {
            matchPenalty = new MatchPenalty(id, jsonObject, context);
        }
        return matchPenalty;
    }

    /**
     * Creates a based match penalty directly based on a JSONObject parsed from json-File.
     * Objects inside the match penalty can also be represented in this file with their data.
     * In this case, we can create the other objects directly from the data.
     * Use it to create objects from JSONObject returned from a json-file, which is stored in the file system of the device.
     *
     * @param jsonObjectFile the JSONObject of the json-file.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match penalty object.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException
     */
    public static MatchPenalty createFromFile(JSONObject jsonObjectFile, Context context) throws SportsCubeApiException {
        // Attached objects are created first, for the same reason as in create. The ID is then
        // read from "self" inside "data".
        JsonFile.createAttachedObjects(jsonObjectFile, context);
        return createFromData(JsonObjectParser.getJsonObject(jsonObjectFile, "data"), context);
    }

    /**
     * Creates an empty match penalty, where only the ID is given.
     * The data will be set when it is demanded and obtained from the server or filesystem/cache.
     *
     * @param id the ID of the match penalty.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match penalty object.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException
     */
    public static MatchPenalty createEmpty(String id, Context context) throws SportsCubeApiException {
        MatchPenalty matchPenalty;
        // No file or server access here. Data is loaded on the first getter call.
        if (ObjectCache.objectExists(id)) {
            matchPenalty = (MatchPenalty)ObjectCache.getObject(id);
        } else {
            matchPenalty = new MatchPenalty(id, null, context);
        }
        return matchPenalty;
    }

    // ***** Methods for getting JSONObject fields *****

    /**
     * Gets the corresponding round for this match penalty.
     *
     * @return the round. Returns the round for this match.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public Round getRound() throws SportsCubeApiException {
        // Required in each getter because data may still be null after createEmpty.
        createData();
        return data.round;
    }

    /**
     * Gets the team which took the penalty.
     *
     * @return the team who took the penalty.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public Team getTeam() throws SportsCubeApiException {
        createData();
        return data.team;
    }

    /**
     * Gets the match of this penalty.
     *
     * @return the received match for this penalty.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public Match getMatch() throws SportsCubeApiException {
        createData();
        return data.match;
    }

    /**
     * Gets the result of this penalty.
     *
     * @return the result. Returns the result as string.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public String getResult() throws SportsCubeApiException {
        createData();
        return data.result;
    }

    // ***** Methods for getting the Data object *****

    @Override
    protected void createData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        // The load runs at most once. Once data is set, later calls do nothing.
        if (data == null) {
            if (context == null) {
                context = this.context;
            }
            if (jsonObject == null) {
                if (id == null) {
                    id = getID();
                }
                // Another instance under this ID already has data. Its data and expiry are shared,
                // and this instance is not cached.
                if (ObjectCache.objectExists(id)) {
                    data = ((MatchPenalty)ObjectCache.getObject(id)).data;
                    setExpireDate(ObjectCache.getObject(id).getExpireDate());
                    return;
                }
                // Reached only when no JSON was given and no cached object exists for the ID.
                JSONObject jsonObjectFile = JsonFile.createJsonObject(id, context);
                JsonFile.createAttachedObjects(jsonObjectFile, context);
                jsonObject = JsonObjectParser.getJsonObject(jsonObjectFile, "data");
            }
            // If parsing throws, data stays null, no expiry is set and nothing is cached, so a
            // later access retries.
            data = new MatchPenaltyData(JsonObjectParser.parseJsonObject(jsonObject, MatchPenaltyAttributes.attributes, context));
            setExpireDate(jsonObject);
            // Added only after data and expiry are set, so a cache hit always yields a loaded
            // penalty.
            ObjectCache.addObject(this);
        }
    }

    /**
     * Class defining the attributes of a match penalty object.
     */
    public static class MatchPenaltyAttributes {
        /**
         * The key strings are the JSON field names of a penalty object.
         */
        private static final String ROUND = "round";
        private static final String TEAM = "team";
        private static final String MATCH = "match";
        private static final String RESULT = "result";

        private static Map<String, Attribute> attributes = new HashMap<>();
        static {
            // None of the four attributes is registered with false, unlike the optional ones in
            // MatchDetail.
            attributes.put(ROUND, new Attribute(Round.class));
            attributes.put(TEAM, new Attribute(Team.class));
            attributes.put(MATCH, new Attribute(Match.class));
            // The result is kept as a plain string and is not parsed further here.
            attributes.put(RESULT, new Attribute(String.class));
        }

    }

    /**
     * Private class which represents all data of a match penalty packet.
     */
    private class MatchPenaltyData {

        private Round round; // A link to the current round.
        private Team team; // The team which took the penalty.
        private Match match; // The corresponding match of the penalty.
        private String result; // The result of the penalty.

        /**
         * Instantiates a new data packet of match penalty from a HashMap, which contains all values of
         * the match penalty object in the way, they are given by the JSON-parser.
         * This HashMap is the output of the generic JSONParser.
         *
         * @param map the data returned by the generic JSON parser mapped as HashMap.
         */
        protected MatchPenaltyData(Map<String, Object> map) {
            // Each cast relies on the class registered for the same key in MatchPenaltyAttributes.
            // A mismatch fails with a ClassCastException.
            this.round = (Round)map.get(MatchPenaltyAttributes.ROUND);
            this.team = (Team)map.get(MatchPenaltyAttributes.TEAM);
            this.match = (Match)map.get(MatchPenaltyAttributes.MATCH);
            this.result = (String)map.get(MatchPenaltyAttributes.RESULT);
        }
    }

}

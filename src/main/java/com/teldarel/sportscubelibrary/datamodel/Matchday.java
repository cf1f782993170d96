package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.collections.Matches;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Class representing a matchday object.
 */
public class Matchday extends Base {

    /**
     * Null until createData succeeds. A matchday from createEmpty carries only ID and context
     * until a getter runs.
     */
    private MatchdayData data; // The data object.
    /**
     * Used by createData when no context is passed, so the deferred load can still run.
     */
    private Context context; // A context defined for URIs.

    /**
     * Instantiates a new matchday.
     *
     * @param id the ID of the matchday.
     * @param jsonObject the JSONObject representing the matchday. Set null to get the object later from cache or server.
     * @param context the mContext to run the requests to the server or to read from cache or files.
     * @throws SportsCubeApiException
     */
    private Matchday(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        // The ID is stored before any loading, so createData can fall back to getID().
        setID(id);
        this.context = context;
        // Without JSON the matchday is neither parsed nor cached here. Both happen on the first
        // getter call.
        if (jsonObject != null) {
            createData(id, jsonObject, context);
        }
    }

    /**
     * Creates a based matchday for all offered identifications.
     *
     * @param id the ID of the matchday.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned matchday object.
     * @throws SportsCubeApiException
     */
    public static Matchday create(String id, Context context) throws SportsCubeApiException {
        Matchday matchday;
        // A cached object for this ID is returned unchanged. The cast assumes a Matchday is stored
        // under this ID.
        if (ObjectCache.objectExists(id)) {
            matchday = (Matchday)ObjectCache.getObject(id);
        } else {
            JSONObject jsonObjectFile = JsonFile.createJsonObject(id, context);
            // Attached objects are created before "data" is parsed, so round, matches and standing
            // can be built from the data embedded in the file.
            JsonFile.createAttachedObjects(jsonObjectFile, context);
            matchday = new Matchday(id, JsonObjectParser.getJsonObject(jsonObjectFile, "data"), context);
        }
        return matchday;
    }

    /**
     * Creates a based matchday from a JSONObject. Use it to create objects from JSONObject returned by the server
     * which is not given as a file in the cache or stored locally.
     *
     * @param jsonObject the JSONObject returned by the server.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned matchday object.
     * @throws SportsCubeApiException
     */
    public static Matchday createFromData(JSONObject jsonObject, Context context) throws SportsCubeApiException {
        // The ID is taken from the JSON's own "self" field.
        return createFromData(JsonObjectParser.getString(jsonObject, "self"), jsonObject, context);
    }

    /**
     * Creates a matchday based on its ID and based on a JSONObject. Use it to create objects from JSONObject returned by the server
     * which is not given as a file in the cache or stored locally.
     *
     * @param id the ID of the matchday.
     * @param jsonObject the JSONObject returned by the server.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned matchday object.
     * @throws SportsCubeApiException
     */
    public static Matchday createFromData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        Matchday matchday;
        // On a cache hit the passed JSON is ignored, including any newer values it holds.
        if (ObjectCache.objectExists(id)) {
            matchday = (Matchday)ObjectCache.getObject(id);
        } else {
            matchday = new Matchday(id, jsonObject, context);
        }
        return matchday;
    }

    /**
     * Creates a based matchday directly based on a JSONObject parsed from json-File.
     * Objects inside the matchday can also be represented in this file with their data.
     * In this case, we can create the other objects directly from the data.
     * Use it to create objects from JSONObject returned from a json-file, which is stored in the file system of the device.
     *
     * @param jsonObjectFile the JSONObject of the json-file.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned matchday object.
     * @throws SportsCubeApiException
     */
    public static Matchday createFromFile(JSONObject jsonObjectFile, Context context) throws SportsCubeApiException {
        // Attached objects are created first, for the same reason as in create. The ID is then
        // read from "self" inside "data".
        JsonFile.createAttachedObjects(jsonObjectFile, context);
        return createFromData(JsonObjectParser.getJsonObject(jsonObjectFile, "data"), context);
    }

    /**
     * Creates an empty matchday, where only the ID is given.
     * The data will be set when it is demanded and obtained from the server or filesystem/cache.
     *
     * @param id the ID of the matchday.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned matchday object.
     * @throws SportsCubeApiException
     */
    public static Matchday createEmpty(String id, Context context) throws SportsCubeApiException {
        Matchday matchday;
        // Nothing is read here. Data is loaded when a getter first needs it.
        if (ObjectCache.objectExists(id)) {
            matchday = (Matchday)ObjectCache.getObject(id);
        } else {
            matchday = new Matchday(id, null, context);
        }
        return matchday;
    }

    // ***** Methods for getting JSONObject fields *****

    /**
     * Gets the number of the matchday.
     *
     * @return the number of the matchday.
     * @throws SportsCubeApiException if the data object could not be created, e.g. the object cannot be found,
     * or if the matchday is invalid (negative).
     */
    public Integer getMatchday() throws SportsCubeApiException {
        // Required because data may still be null for an empty matchday. A negative number is
        // rejected during this load and surfaces as the exception.
        createData();
        return data.matchday;
    }

    /**
     * Gets the corresponding round for this given matchday.
     *
     * @return the round. Returns null, if the object could not be found.
     * @throws SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public Round getRound() throws SportsCubeApiException {
        createData();
        return data.round;
    }

    /**
     * Gets the collection of matches for this matchday.
     *
     * @return the collection of matches for this matchday.
     * @throws SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public Matches getMatches() throws SportsCubeApiException {
        createData();
        return data.matches;
    }

    /**
     * Gets the standing object of the current matchday.
     *
     * @return the standing object. Returns null, if the object could not be found.
     * @throws SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public Standing getStanding() throws SportsCubeApiException {
        createData();
        return data.standing;
    }

    // ***** Methods for getting the Data object *****

    @Override
    protected void createData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        // Loads at most once per instance. Once data is set, later calls return at once.
        if (data == null) {
            if (context == null) {
                context = this.context;
            }
            if (jsonObject == null) {
                if (id == null) {
                    id = getID();
                }
                // Another instance under this ID already holds data. Its data and expiry are
                // shared, and this instance is not cached.
                if (ObjectCache.objectExists(id)) {
                    data = ((Matchday)ObjectCache.getObject(id)).data;
                    setExpireDate(ObjectCache.getObject(id).getExpireDate());
                    return;
                }
                // Reached only when no JSON was passed and nothing is cached under this ID.
                JSONObject jsonObjectFile = JsonFile.createJsonObject(id, context);
                JsonFile.createAttachedObjects(jsonObjectFile, context);
                jsonObject = JsonObjectParser.getJsonObject(jsonObjectFile, "data");
            }
            // If the matchday check or parsing throws, data stays null and nothing is cached, so
            // the next access tries again.
            data = new MatchdayData(JsonObjectParser.parseJsonObject(jsonObject, MatchdayAttributes.attributes, context));
            setExpireDate(jsonObject);
            // Cached only after data and expiry are set, so a cache hit always finds a loaded
            // matchday.
            ObjectCache.addObject(this);
        }
    }

    /**
     * Class defining the attributes of a matchday object.
     */
    public static class MatchdayAttributes {
        private static final String MATCHDAY = "matchday";
        private static final String ROUND = "round";
        private static final String MATCHES = "matches";
        private static final String STANDING = "standing";

        private static Map<String, Attribute> attributes = new HashMap<>();
        static {
            attributes.put(MATCHDAY, new Attribute(Integer.class));
            attributes.put(ROUND, new Attribute(Round.class));
            attributes.put(MATCHES, new Attribute(Matches.class));
            // Standing is the only attribute registered with false, matching its getter's note
            // that it may return null.
            attributes.put(STANDING, new Attribute(Standing.class, false));
        }

    }

    /**
     * Private class which represents all data of a matchday packet.
     */
    private class MatchdayData {

        /**
         * Matchday numbers start at 0. For example, 0 and 1 pass, while -1 throws
         * CODE_INVALID_VALUE.
         */
        public static final int MIN_MATCHDAY = 0;

        private Integer matchday; // The number of the matchday.
        private Round round; // A link to the current round.
        private Matches matches; // The matches for this matchday.
        private Standing standing; // The standing object for this matchday.

        /**
         * Instantiates a new data packet of matchday from a HashMap, which contains all values of
         * the matchday object in the way, they are given by the JSON-parser.
         * This HashMap is the output of the generic JSONParser.
         * This constructor checks for invalid matchday values.
         *
         * @param map the data returned by the generic JSON parser mapped as HashMap.
         * @throws SportsCubeApiException if the matchday value is lower than 0.
         */
        protected MatchdayData(Map<String, Object> map) throws SportsCubeApiException {
            // The casts rely on the classes registered for the same keys in MatchdayAttributes.
            this.matchday = (Integer)map.get(MatchdayAttributes.MATCHDAY);
            this.round = (Round)map.get(MatchdayAttributes.ROUND);
            this.matches = (Matches)map.get(MatchdayAttributes.MATCHES);
            this.standing = (Standing)map.get(MatchdayAttributes.STANDING);
            // The check runs after all fields are read, but the exception prevents the half-built
            // data from ever being assigned.
            if (matchday < MIN_MATCHDAY) {
                throw new SportsCubeApiException("invalid matchday", SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }
        }
    }

}

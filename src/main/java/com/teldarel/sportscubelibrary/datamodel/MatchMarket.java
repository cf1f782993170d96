package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.collections.Bets;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Class representing match markets of a match.
 */
public class MatchMarket extends Base {

    /**
     * Null until createData succeeds. A market made by createEmpty carries only its ID and context
     * until a getter runs.
     */
    private MatchMarketData data; // The data object.
    /**
     * Kept so createData can still load from file or server when a getter calls it without a
     * context.
     */
    private Context context; // A context defined for URIs.

    /**
     * Instantiates a new match market.
     *
     * @param id the ID of the match market.
     * @param jsonObject the JSONObject representing the match market. Set null to get the object later from cache or server.
     * @param context the mContext to run the requests to the server or to read from cache or files.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException
     */
    private MatchMarket(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        // The ID is stored first, so createData can fall back to getID() when no ID is passed.
        setID(id);
        this.context = context;
        // Without JSON nothing is parsed or cached here. That waits until the first getter.
        if (jsonObject != null) {
            createData(id, jsonObject, context);
        }
    }

    /**
     * Creates a based match market for all offered identifications.
     *
     * @param id the ID of the match market.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match market object.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException
     */
    public static MatchMarket create(String id, Context context) throws SportsCubeApiException {
        MatchMarket matchMarket;
        // A cached object for this ID is returned unchanged. The cast assumes a MatchMarket is
        // stored under this ID.
        if (ObjectCache.objectExists(id)) {
            matchMarket = (MatchMarket)ObjectCache.getObject(id);
        } else {
            JSONObject jsonObjectFile = JsonFile.createJsonObject(id, context);
            // Objects attached to the file are created before "data" is parsed, so the market type
            // and bets can be built from the data embedded in the same file.
            JsonFile.createAttachedObjects(jsonObjectFile, context);
            matchMarket = new MatchMarket(id, JsonObjectParser.getJsonObject(jsonObjectFile, "data"), context);
        }
        return matchMarket;
    }

    /**
     * Creates a based match market from a JSONObject. Use it to create objects from JSONObject returned by the server
     * which is not given as a file in the cache or stored locally.
     *
     * @param jsonObject the JSONObject returned by the server.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match market object.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException
     */
    public static MatchMarket createFromData(JSONObject jsonObject, Context context) throws SportsCubeApiException {
        // The ID is read from the JSON's own "self" field.
        return createFromData(JsonObjectParser.getString(jsonObject, "self"), jsonObject, context);
    }

    /**
     * Creates a match market based on its ID and based on a JSONObject. Use it to create objects from JSONObject returned by the server
     * which is not given as a file in the cache or stored locally.
     *
     * @param id the ID of the match market.
     * @param jsonObject the JSONObject returned by the server.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match market object.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException
     */
    public static MatchMarket createFromData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        MatchMarket matchMarket;
        // A cache hit wins over the passed JSON, which is then never parsed.
        if (ObjectCache.objectExists(id)) {
            matchMarket = (MatchMarket)ObjectCache.getObject(id);
        } else {
            matchMarket = new MatchMarket(id, jsonObject, context);
        }
        return matchMarket;
    }

    /**
     * Creates a based match market directly based on a JSONObject parsed from json-File.
     * Objects inside the match market can also be represented in this file with their data.
     * In this case, we can create the other objects directly from the data.
     * Use it to create objects from JSONObject returned from a json-file, which is stored in the file system of the device.
     *
     * @param jsonObjectFile the JSONObject of the json-file.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match market object.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException
     */
    public static MatchMarket createFromFile(JSONObject jsonObjectFile, Context context) throws SportsCubeApiException {
        // Attached objects are created first, for the same reason as in create. The ID is then
        // taken from "self" inside "data".
        JsonFile.createAttachedObjects(jsonObjectFile, context);
        return createFromData(JsonObjectParser.getJsonObject(jsonObjectFile, "data"), context);
    }

    /**
     * Creates an empty match market, where only the ID is given.
     * The data will be set when it is demanded and obtained from the server or filesystem/cache.
     *
     * @param id the ID of the match market.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match market object.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException
     */
    public static MatchMarket createEmpty(String id, Context context) throws SportsCubeApiException {
        MatchMarket matchMarket;
        // No loading happens here. Data is fetched only when getMarket or getBets is first called.
        if (ObjectCache.objectExists(id)) {
            matchMarket = (MatchMarket)ObjectCache.getObject(id);
        } else {
            matchMarket = new MatchMarket(id, null, context);
        }
        return matchMarket;
    }

    // ***** Methods for getting JSONObject fields *****

    /**
     * Gets the type of the returned market.
     *
     * @return the type of the returned market.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public Type getMarket() throws SportsCubeApiException {
        // Required because data may still be null for an object made by createEmpty.
        createData();
        return data.market;
    }

    /**
     * Gets the collection of bets for the returned match market.
     *
     * @return the bets for the match market.
     * @throws com.teldarel.sportscubelibrary.exception.SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public Bets getBets() throws SportsCubeApiException {
        createData();
        return data.bets;
    }

    // ***** Methods for getting the Data object *****

    @Override
    protected void createData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        // Loads at most once per instance. After data is set, further calls return without work.
        if (data == null) {
            if (context == null) {
                context = this.context;
            }
            if (jsonObject == null) {
                if (id == null) {
                    id = getID();
                }
                // Another instance already holds data for this ID. Its data object and expiry are
                // reused, and this instance is not added to the cache.
                if (ObjectCache.objectExists(id)) {
                    data = ((MatchMarket)ObjectCache.getObject(id)).data;
                    setExpireDate(ObjectCache.getObject(id).getExpireDate());
                    return;
                }
                // Reached only when no JSON was passed and nothing is cached under this ID.
                JSONObject jsonObjectFile = JsonFile.createJsonObject(id, context);
                JsonFile.createAttachedObjects(jsonObjectFile, context);
                jsonObject = JsonObjectParser.getJsonObject(jsonObjectFile, "data");
            }
            // If parsing throws, data stays null and the object stays uncached, so the next getter
            // tries again.
            data = new MatchMarketData(JsonObjectParser.parseJsonObject(jsonObject, MatchMarketAttributes.attributes, context));
            setExpireDate(jsonObject);
            // Cached only once data and expiry are set, so cache hits never return an unloaded
            // market.
            ObjectCache.addObject(this);
        }
    }

    /**
     * Class defining the attributes of a match market object.
     */
    public static class MatchMarketAttributes {
        /**
         * The keys are the JSON field names of a match market.
         */
        private static final String MARKET = "market";
        private static final String BETS = "bets";

        private static Map<String, Attribute> attributes = new HashMap<>();
        static {
            // Both attributes are registered without an optional flag. The registered classes must
            // match the casts in MatchMarketData.
            attributes.put(MARKET, new Attribute(Type.class));
            attributes.put(BETS, new Attribute(Bets.class));
        }

    }

    /**
     * Private class which represents all data of a match market packet.
     */
    private class MatchMarketData {

        private Type market; // A link to get the market of the collection.
        private Bets bets; // The collection of bets depending on the market.

        /**
         * Instantiates a new data packet of match market from a HashMap, which contains all values of
         * the match market object in the way, they are given by the JSON-parser.
         * This HashMap is the output of the generic JSONParser.
         *
         * @param map the data returned by the generic JSON parser mapped as HashMap.
         */
        protected MatchMarketData(Map<String, Object> map) {
            // A key missing from the map yields null here rather than an exception.
            this.market = (Type)map.get(MatchMarketAttributes.MARKET);
            this.bets = (Bets)map.get(MatchMarketAttributes.BETS);
        }
    }

}

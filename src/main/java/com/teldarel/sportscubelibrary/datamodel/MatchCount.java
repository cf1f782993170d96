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
 * The Class representing a count of matches.
 */
public class MatchCount extends Base {

    /**
     * Stays null for an object made by createEmpty until createData fills it. Every getter must go
     * through createData before reading it.
     */
    private MatchCountData data; // The data object.
    /**
     * Fallback context for createData when it is called without one, so an object created empty
     * can still load its data later.
     */
    private Context context; // A context defined for URIs.

    /**
     * Instantiates a new match count.
     *
     * @param id the ID of the match count.
     * @param jsonObject the JSONObject representing the match count. Set null to get the object later from cache or server.
     * @param context the mContext to run the requests to the server or to read from cache or files.
     * @throws SportsCubeApiException
     */
    private MatchCount(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        // The ID is stored even when no JSON is given, so createData can later fall back to
        // getID().
        setID(id);
        this.context = context;
        // Without JSON the object stays empty and is not cached here. Only a successful createData
        // adds it to the cache.
        if (jsonObject != null) {
            createData(id, jsonObject, context);
        }
    }

    /**
     * Creates a based match count for all offered identifications.
     *
     * @param id the ID of the match count.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match count object.
     * @throws SportsCubeApiException
     */
    public static MatchCount create(String id, Context context) throws SportsCubeApiException {
        MatchCount matchCount;
        // A cached object for this ID is returned unchanged. The cast assumes the ID was cached as
        // a MatchCount.
        if (ObjectCache.objectExists(id)) {
            matchCount = (MatchCount)ObjectCache.getObject(id);
        } else {
            JSONObject jsonObjectFile = JsonFile.createJsonObject(id, context);
            // Attached objects in the file are created before the "data" part is parsed, so the
            // references inside it can be built from the embedded data.
            JsonFile.createAttachedObjects(jsonObjectFile, context);
            matchCount = new MatchCount(id, JsonObjectParser.getJsonObject(jsonObjectFile, "data"), context);
        }
        return matchCount;
    }

    /**
     * Creates a based match count from a JSONObject. Use it to create objects from JSONObject returned by the server
     * which is not given as a file in the cache or stored locally.
     *
     * @param jsonObject the JSONObject returned by the server.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match count object.
     * @throws SportsCubeApiException
     */
    public static MatchCount createFromData(JSONObject jsonObject, Context context) throws SportsCubeApiException {
        // The ID comes from the object's own "self" field, so the JSON must carry it.
        return createFromData(JsonObjectParser.getString(jsonObject, "self"), jsonObject, context);
    }

    /**
     * Creates a match count based on its ID and based on a JSONObject. Use it to create objects from JSONObject returned by the server
     * which is not given as a file in the cache or stored locally.
     *
     * @param id the ID of the match count.
     * @param jsonObject the JSONObject returned by the server.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match count object.
     * @throws SportsCubeApiException
     */
    public static MatchCount createFromData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        MatchCount matchCount;
        // On a cache hit the given JSON is ignored and the cached instance is returned, even if
        // the JSON holds newer values.
        if (ObjectCache.objectExists(id)) {
            matchCount = (MatchCount)ObjectCache.getObject(id);
        } else {
            matchCount = new MatchCount(id, jsonObject, context);
        }
        return matchCount;
    }

    /**
     * Creates a based match count directly based on a JSONObject parsed from json-File.
     * Objects inside the match counter can also be represented in this file with their data.
     * In this case, we can create the other objects directly from the data.
     * Use it to create objects from JSONObject returned from a json-file, which is stored in the file system of the device.
     *
     * @param jsonObjectFile the JSONObject of the json-file.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match count object.
     * @throws SportsCubeApiException
     */
    public static MatchCount createFromFile(JSONObject jsonObjectFile, Context context) throws SportsCubeApiException {
        JsonFile.createAttachedObjects(jsonObjectFile, context);
        return createFromData(JsonObjectParser.getJsonObject(jsonObjectFile, "data"), context);
    }

    /**
     * Creates an empty match count, where only the ID is given.
     * The data will be set when it is demanded and obtained from the server or filesystem/cache.
     *
     * @param id the ID of the match count.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match count object.
     * @throws SportsCubeApiException
     */
    public static MatchCount createEmpty(String id, Context context) throws SportsCubeApiException {
        MatchCount matchCount;
        // No file or server access happens here. Loading waits until the first getter runs.
        if (ObjectCache.objectExists(id)) {
            matchCount = (MatchCount)ObjectCache.getObject(id);
        } else {
            matchCount = new MatchCount(id, null, context);
        }
        return matchCount;
    }

    // ***** Methods for getting JSONObject fields *****

    /**
     * Gets the count of matches.
     *
     * @return the total count of matches depending on the context, from which the object was created from.
     * @throws SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public Integer getCount() throws SportsCubeApiException {
        // Required because data is still null for objects made by createEmpty.
        createData();
        return data.count;
    }

    // ***** Methods for getting the Data object *****

    @Override
    protected void createData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        // Does the work at most once per instance. Once data is set, later calls return at once.
        if (data == null) {
            if (context == null) {
                context = this.context;
            }
            if (jsonObject == null) {
                if (id == null) {
                    id = getID();
                }
                // Another instance with this ID already holds the data. Its data and expiry are
                // shared instead of being read again, and this instance is not added to the cache.
                if (ObjectCache.objectExists(id)) {
                    data = ((MatchCount)ObjectCache.getObject(id)).data;
                    setExpireDate(ObjectCache.getObject(id).getExpireDate());
                    return;
                }
                JSONObject jsonObjectFile = JsonFile.createJsonObject(id, context);
                JsonFile.createAttachedObjects(jsonObjectFile, context);
                jsonObject = JsonObjectParser.getJsonObject(jsonObjectFile, "data");
            }
            // If parsing throws, data stays null and nothing is cached, so the next getter tries
            // again.
            data = new MatchCountData(JsonObjectParser.parseJsonObject(jsonObject, MatchCountAttributes.attributes, context));
            setExpireDate(jsonObject);
            // Added only after data and expiry are set, so a later cache hit always finds loaded
            // data.
            ObjectCache.addObject(this);
        }
    }

    /**
     * Class defining the attributes of a match count object.
     */
    public static class MatchCountAttributes {
        private static final String COUNT = "count";

        private static Map<String, Attribute> attributes = new HashMap<>();
        static {
            // The key is the JSON field name. MatchCountData casts the parsed value to Integer, so
            // the registered class and the cast must match.
            attributes.put(COUNT, new Attribute(Integer.class));
        }

    }

    /**
     * Private class which represents all data of a match count packet.
     */
    private class MatchCountData {

        /** The total count of matches depending on the URI. */
        private Integer count;

        /**
         * Instantiates a new data packet of match count from a HashMap, which contains all values of
         * the match count objects in the way, they are given by the JSON-parser.
         * This HashMap is the output of the generic JSONParser.
         * Throws no exception.
         *
         * @param map the data returned by the generic JSON parser mapped as HashMap.
         */
        protected MatchCountData(Map<String, Object> map) {
            // If the map has no entry for the key, count is null and getCount returns null.
            this.count = (Integer)map.get(MatchCountAttributes.COUNT);
        }
    }

}

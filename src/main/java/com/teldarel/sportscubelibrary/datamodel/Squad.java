package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.collections.Members;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Squad
 */
public class Squad extends Base {

    //------------------------------------------
    // JSON DOCUMENT
    //------------------------------------------

    /**
     * JSON document attributes
     */
    public static class SquadAttributes {
        private static final String MEMBERS = "members";

        /**
         * JSON field-to-java attribute mapping
         */
        private static Map<String, Attribute> attributes;

        static {
            attributes = new HashMap<String, Attribute>();
            attributes.put(MEMBERS, new Attribute(Members.class));
        }

    }

    //------------------------------------------
    // ATTRIBUTES
    //------------------------------------------

    /**
     * Actual data object
     */
    private class SquadData {
        private Members members;

        protected SquadData(Map<String, Object> attributes) {
            this.members = (Members) attributes.get(SquadAttributes.MEMBERS);
        }
    }

    /**
     * Actual data
     */
    private SquadData data;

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
    private Squad(String self, JSONObject json, Context context) throws SportsCubeApiException {
        // The ID is set first because createData falls back to getID() when it is given no URL.
        setID(self);
        this.context = context;
        // Without a document, data stays null and is loaded from the ID URL on the first getter
        // call.
        if (json != null) {
            createData(self, json, context);
        }
    }

    //------------------------------------------
    // CREATE OBJECT
    //------------------------------------------

    /**
     * Loads a Squad object from a URL
     * @param url URL
     * @param context Caller's context
     * @throws SportsCubeApiException
     */
    public static Squad create(String url, Context context) throws SportsCubeApiException {
        // A cached instance for this URL is returned as is, so nothing is fetched or parsed.
        if (ObjectCache.objectExists(url)) {
            return (Squad) ObjectCache.getObject(url);
        }
        JSONObject jsonFile = JsonFile.createJsonObject(url, context);
        // Attached objects are created from the whole document before its "data" part is parsed,
        // the same order every factory uses.
        JsonFile.createAttachedObjects(jsonFile, context);
        return new Squad(url, JsonObjectParser.getJsonObject(jsonFile, "data"), context);
    }

    /**
     * Creates a Squad from a document
     * @param json Document
     * @param context Caller's context
     * @throws SportsCubeApiException
     */
    public static Squad createFromData(JSONObject json, Context context) throws SportsCubeApiException {
        // The document's "self" field becomes both the cache key checked next and the object's ID.
        return createFromData(JsonObjectParser.getString(json, "self"), json, context);
    }

    /**
     * Creates a Squad from a document with a specific URL
     * @param url URL
     * @param json Document
     * @param context Caller's context
     * @throws SportsCubeApiException
     */
    public static Squad createFromData(String url, JSONObject json, Context context) throws SportsCubeApiException {
        if (ObjectCache.objectExists(url)) {
            return (Squad) ObjectCache.getObject(url);
        }
        return new Squad(url, json, context);
    }

    /**
     * Creates a Squad from a JSON file
     * @param json Document
     * @param context Caller's context
     * @throws SportsCubeApiException
     */
    public static Squad createFromFile(JSONObject json, Context context) throws SportsCubeApiException {
        JsonFile.createAttachedObjects(json, context);
        return createFromData(JsonObjectParser.getJsonObject(json, "data"), context);
    }

    /**
     * Creates an empty Squad
     * @param self Document self URL
     * @param context Caller's context
     * @throws SportsCubeApiException
     */
    public static Squad createEmpty(String self, Context context) throws SportsCubeApiException {
        if (ObjectCache.objectExists(self)) {
            return (Squad) ObjectCache.getObject(self);
        }
        // Builds a shell that holds only the ID; nothing is fetched until a getter needs data.
        return new Squad(self, null, context);
    }

    //------------------------------------------
    // GET ATTRIBUTES
    //------------------------------------------

    /**
     * Returns team member collection
     * @throws SportsCubeApiException
     */
    public Members getMembers() throws SportsCubeApiException {
        // data is null until createData fills it, so this call must come before the field is read.
        createData();
        return data.members;
    }

    //------------------------------------------
    // CREATE DATA
    //------------------------------------------

    @Override
    protected void createData(String url, JSONObject json, Context context) throws SportsCubeApiException {
        // Runs once per instance: after data is set, later calls do nothing.
        if (this.data == null) {
            if (context == null) {
                context = this.context;
            }
            if (json == null) {
                if (url == null) {
                    url = getID();
                }
                // If another instance is cached under this URL, its data and expiry date are
                // shared instead of refetched, and this instance is not added to the cache.
                if (ObjectCache.objectExists(url)) {
                    this.data = ((Squad) ObjectCache.getObject(url)).data;
                    setExpireDate(ObjectCache.getObject(url).getExpireDate());
                    return;
                }
                JSONObject jsonFile = JsonFile.createJsonObject(url, context);
                JsonFile.createAttachedObjects(jsonFile, context);
                json = JsonObjectParser.getJsonObject(jsonFile, "data");
            }
            Map<String, Object> attributes = JsonObjectParser.parseJsonObject(json, SquadAttributes.attributes, context);
            this.data = new SquadData(attributes);
            setExpireDate(json);
            // Added only after data and expiry are set, so objects cached here are populated.
            ObjectCache.addObject(this);
        }
    }
}

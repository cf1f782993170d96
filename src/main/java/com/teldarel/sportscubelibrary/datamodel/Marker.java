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
 * includes content of Marker.json
 */
public class Marker extends Base
{
    /**
     * holds possible attributes of class
     */
    public static class MarkerAttributes
    {
        private static final String ROUND   = "round";
        private static final String NAME    = "name";
        private static final String FROM    = "from";
        private static final String TO      = "to";
        private static final String COLOR   = "color";

        /**
         * Maps each JSON key to the type the parser should produce for it. It is shared by all
         * Marker instances and filled once by the static block below.
         */
        private static Map<String, Attribute> attributes = new HashMap<>();

        static
        {
            attributes.put(ROUND, new Attribute(Round.class));
            attributes.put(NAME, new Attribute(String.class));
            attributes.put(FROM, new Attribute(Integer.class));
            attributes.put(TO, new Attribute(Integer.class));
            attributes.put(COLOR, new Attribute(Integer.class));
        }
    }

    /**
     * Null until createData succeeds. Every getter calls createData() first, so the data is loaded
     * on first access.
     */
    private MarkerData data;
    /**
     * Kept so a later lazy load can fall back to it when createData is called without a context.
     */
    private Context context;

    /**
     * stores content of Marker.json
     */
    private class MarkerData
    {
        public static final int MIN_FROM    = 1;
        public static final int MIN_TO      = 1;
        public static final int MIN_COLOR   = 1;
        public static final int MAX_COLOR   = 8;

        private Round       round;      // nE, Round
        private String      name;       // nE, string
        private Integer     from;       // nE, number(>=1)
        private Integer     to;         // nE, number(>=1)
        private Integer     color;      // nE, number(>=1 and <=8)

        protected MarkerData(Map<String, Object> data) throws SportsCubeApiException
        {
            // Each cast expects the type registered for that key in MarkerAttributes. A mismatch
            // causes a ClassCastException.
            this.round = (Round)data.get(MarkerAttributes.ROUND);
            this.name = (String)data.get(MarkerAttributes.NAME);
            this.from = (Integer)data.get(MarkerAttributes.FROM);
            this.to = (Integer)data.get(MarkerAttributes.TO);
            this.color = (Integer)data.get(MarkerAttributes.COLOR);

            // These comparisons unbox the Integer values, so from, to and color must be present.
            // Only lower bounds are checked for from and to, and each is validated on its own.
            if(this.from < MIN_FROM)
                throw new SportsCubeApiException("invalid from", SportsCubeApiException.Code.CODE_INVALID_VALUE);
            if(this.to < MIN_TO)
                throw new SportsCubeApiException("invalid to", SportsCubeApiException.Code.CODE_INVALID_VALUE);
            // Both bounds are inclusive: 1 and 8 pass, while 0 and 9 are rejected.
            if(this.color < MIN_COLOR || this.color > MAX_COLOR)
                throw new SportsCubeApiException("invalid color", SportsCubeApiException.Code.CODE_INVALID_VALUE);
        }
    }

    /**
     * Marker constructor
     * @param id object identifier
     * @param jsonObject JSONObject (can be null to create JSONData on demand)
     * @param context android context (can be null for classes created from file)
     * @throws SportsCubeApiException
     */
    private Marker(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException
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
    public static Marker create(String objectId, Context context) throws SportsCubeApiException
    {
        Marker markerObject;

        // A cached instance is returned unchanged and no file is read.
        if(ObjectCache.objectExists(objectId))
        {
            markerObject = (Marker)ObjectCache.getObject(objectId);
        }
        else
        {
            JSONObject jsonFile = JsonFile.createJsonObject(objectId, context);
            // Attached objects are created before this object's own "data" section is parsed.
            JsonFile.createAttachedObjects(jsonFile, context);
            markerObject = new Marker(objectId, JsonObjectParser.getJsonObject(jsonFile, "data"), context);
        }

        return markerObject;
    }

    /**
     * factory method to create fully initialized class object from Json object
     * @param jsonObject Json object with full class specific data
     * @param context android context
     * @return new class object, always !=null
     * @throws SportsCubeApiException
     */
    public static Marker createFromData(JSONObject jsonObject, Context context) throws SportsCubeApiException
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
    public static Marker createFromData(String objectId, JSONObject jsonObject, Context context) throws SportsCubeApiException
    {
        // A cached instance takes precedence, and the passed JSON is then ignored.
        if(ObjectCache.objectExists(objectId))
            return (Marker)ObjectCache.getObject(objectId);

        return new Marker(objectId, jsonObject, context);
    }

    /**
     * factory method to create fully initialized class object from file-structure
     * @param jsonFile file-structure with full class specific data
     * @param context android context
     * @return new class object, always !=null
     * @throws SportsCubeApiException
     */
    public static Marker createFromFile(JSONObject jsonFile, Context context) throws SportsCubeApiException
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
    public static Marker createEmpty(String objectId, Context context) throws SportsCubeApiException
    {
        if(ObjectCache.objectExists(objectId))
            return (Marker)ObjectCache.getObject(objectId);

        return new Marker(objectId, null, context);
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
     * @return marker name
     * @throws SportsCubeApiException
     */
    public String getName() throws SportsCubeApiException
    {
        createData();
        return data.name;
    }

    /**
     * @return start of marker (>=1)
     * @throws SportsCubeApiException
     */
    public Integer getFrom() throws SportsCubeApiException
    {
        createData();
        return data.from;
    }

    /**
     * @return end of marker (>=1)
     * @throws SportsCubeApiException
     */
    public Integer getTo() throws SportsCubeApiException
    {
        createData();
        return data.to;
    }

    /**
     * @return marker color (1..8)
     * @throws SportsCubeApiException
     */
    public Integer getColor() throws SportsCubeApiException
    {
        createData();
        return data.color;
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
                    // MarkerData, and copies its expire date. In this case this instance is not
                    // added to the cache.
                    this.data = ((Marker)ObjectCache.getObject(objectId)).data;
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
            this.data = new MarkerData(JsonObjectParser.parseJsonObject(jsonObject, MarkerAttributes.attributes, context));
            // The expire date is set and the object cached only after MarkerData has validated. If
            // validation throws, data stays null, so a later createData call starts over.
            this.setExpireDate(jsonObject);
            ObjectCache.addObject(this);
        }
    }
}

/*
 * Represents a point value tied to a team and a round, as a lazily loaded, cached data object
 * built the same way as Person. The factories return the cached instance for an id, or construct
 * one from JSON. createData parses the JSON through the attribute map into a PointPenaltyData,
 * sets the expiry date and adds the instance to ObjectCache. The accessors call the inherited
 * createData() before reading data. An instance from createEmpty either shares a cached instance's
 * data or fetches the file for its id.
 */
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
 * Prerequisite: Team, Round
 * Description:
 * Creates a point penalty object.
 */
public class PointPenalty extends Base
{
    /**
     * Stays null until parsing succeeds; it may be the same object held by a cached instance with
     * the same id.
     */
    private PointPenaltyData data;
    private Context context;

    // constructor
    private PointPenalty(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException
    {
        // create point penalty object
        this.setID(id);
        this.context = context;
        if (jsonObject != null) {
            // Parsing is eager only when JSON is given; createEmpty passes null and leaves loading
            // to the first accessor call.
            this.createData(id, jsonObject, context);
        }
    }

    // attributes
    public static class PointPenaltyAttributes
    {
        private final static String ROUND = "round";
        private final static String TEAM = "team";
        private final static String POINTS = "points";

        /**
         * Round, team and points map to Round, Team and Integer. PointPenaltyData casts the parsed
         * values to exactly these classes, so the two must change together.
         */
        private static Map<String, Attribute> attributes = new HashMap<String, Attribute>();

        static
        {
            attributes.put(PointPenaltyAttributes.ROUND, new Attribute(Round.class));
            attributes.put(PointPenaltyAttributes.TEAM, new Attribute(Team.class));
            attributes.put(PointPenaltyAttributes.POINTS, new Attribute(Integer.class));
        }
    }

    // static threaded methods
    public static PointPenalty create(String id, Context context) throws SportsCubeApiException
    {
        // check if object exists
        PointPenalty pointPenalty;
        // An already cached penalty is returned without reading its file.
        if (ObjectCache.objectExists(id)) {
            pointPenalty = (PointPenalty)ObjectCache.getObject(id);
        }

        // read point penalty from api server or cache
        else {
            JSONObject jsonObject = JsonFile.createJsonObject(id, context);
            JsonFile.createAttachedObjects(jsonObject, context);
            pointPenalty = new PointPenalty(id, JsonObjectParser.getJsonObject(jsonObject, "data"), context);
        }

        return pointPenalty;
    }

    /**
     * The cache key is the self string inside the data object itself.
     */
    public static PointPenalty createFromData(JSONObject jsonObject, Context context)
        throws SportsCubeApiException
    {
        // create point penalty from json data object
        return PointPenalty.createFromData(JsonObjectParser.getString(jsonObject, "self"), jsonObject,
                context);
    }

    public static PointPenalty createFromData(String id, JSONObject jsonObject, Context context)
        throws SportsCubeApiException
    {
        // get point penalty object
        return ObjectCache.objectExists(id)
               ? (PointPenalty)ObjectCache.getObject(id)
               : new PointPenalty(id, jsonObject, context);
    }

    public static PointPenalty createFromFile(JSONObject jsonObject, Context context)
        throws SportsCubeApiException
    {
        // create point penalty from file
        JsonFile.createAttachedObjects(jsonObject, context);
        // createFromData receives the file's data member, after the attached objects in the file
        // have been created.
        return PointPenalty.createFromData(JsonObjectParser.getJsonObject(jsonObject, "data"),
                context);
    }

    public static PointPenalty createEmpty(String id, Context context)
        throws SportsCubeApiException
    {
        // get point penalty object
        return ObjectCache.objectExists(id)
                ? (PointPenalty)ObjectCache.getObject(id)
                : new PointPenalty(id, null, context);
    }

    // accessor methods
    public Round getRound() throws SportsCubeApiException
    {
        // get round
        this.createData();
        return this.data.round;
    }

    public Team getTeam() throws SportsCubeApiException
    {
        // get team
        this.createData();
        return this.data.team;
    }

    public Integer getPoints() throws SportsCubeApiException
    {
        // get points
        this.createData();
        return this.data.points;
    }

    // methods
    @Override
    protected void createData(String id, JSONObject jsonObject, Context context)
            throws SportsCubeApiException
    {
        // create point penalty data with api data
        if (this.data == null) {

            // get api data
            if (context == null) {
                // A null context falls back to the one stored at construction.
                context = this.context;
            }
            if (jsonObject == null) {

                // use cached point penalty object if it exits
                if (id == null) {
                    id = this.getID();
                }
                if (ObjectCache.objectExists(id)) {
                    // Shares the cached instance's data and expiry date, then returns before
                    // addObject, so the cache keeps its existing entry.
                    this.data = ((PointPenalty)ObjectCache.getObject(id)).data;
                    this.setExpireDate(ObjectCache.getObject(id).getExpireDate());
                    return;
                }

                // read point penalty data from api server
                JSONObject jsonFile = JsonFile.createJsonObject(id, context);
                JsonFile.createAttachedObjects(jsonFile, context);
                // Only the file's data member is parsed into PointPenaltyData.
                jsonObject = JsonObjectParser.getJsonObject(jsonFile, "data");
            }

            // get data from json data object
            this.data = new PointPenaltyData(JsonObjectParser.parseJsonObject(jsonObject,
                    PointPenalty.PointPenaltyAttributes.attributes, context));
            // Reached only after PointPenaltyData has accepted the points. A rejected value leaves
            // data null and nothing cached.
            this.setExpireDate(jsonObject);
            ObjectCache.addObject(this);
        }
    }

    // inner data class
    private class PointPenaltyData
    {
        /**
         * Points must be at most -1: -3 and -1 pass, while 0 or 2 make the constructor throw
         * CODE_INVALID_VALUE.
         */
        public static final int MAX_POINTS = -1;

        private Round round;
        private Team team;
        private Integer points;

        protected PointPenaltyData(Map<String, Object> attributes) throws SportsCubeApiException
        {
            // get data from parsed attributes
            this.round = (Round)attributes.get(PointPenalty.PointPenaltyAttributes.ROUND);
            this.team = (Team)attributes.get(PointPenalty.PointPenaltyAttributes.TEAM);
            this.points = (Integer)attributes.get(PointPenalty.PointPenaltyAttributes.POINTS);

            // check points
            if (this.points > MAX_POINTS) {
                throw new SportsCubeApiException("invalid points",
                        SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }
        }
    }
}

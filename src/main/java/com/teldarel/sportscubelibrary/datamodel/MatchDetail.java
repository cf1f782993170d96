package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.collections.Streams;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The Class representing match details of a match.
 */
public class MatchDetail extends Base {

    /**
     * Null until createData succeeds. Objects from createEmpty start without it, and every getter
     * loads it first.
     */
    private MatchDetailData data; // The data object.
    /**
     * Used by createData when no context is passed, so the lazy load on first access can still
     * reach the file or server.
     */
    private Context context; // A context defined for URIs.

    /**
     * Instantiates a new match detail.
     *
     * @param id the ID of the match detail.
     * @param jsonObject the JSONObject representing the match detail. Set null to get the object later from cache or server.
     * @param context the mContext to run the requests to the server or to read from cache or files.
     * @throws SportsCubeApiException
     */
    private MatchDetail(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        // The ID is stored before any loading, so createData can use getID() when it is called
        // without an ID.
        setID(id);
        this.context = context;
        // A null JSON object leaves the detail empty and uncached. Loading and caching then happen
        // on the first getter call.
        if (jsonObject != null) {
            createData(id, jsonObject, context);
        }
    }

    /**
     * Creates a based match detail for all offered identifications.
     *
     * @param id the ID of the match detail.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match detail object.
     * @throws SportsCubeApiException
     */
    public static MatchDetail create(String id, Context context) throws SportsCubeApiException {
        MatchDetail matchDetail;
        // A cached object for this ID is returned unchanged. The cast assumes the entry under this
        // ID is a MatchDetail.
        if (ObjectCache.objectExists(id)) {
            matchDetail = (MatchDetail)ObjectCache.getObject(id);
        } else {
            JSONObject jsonObjectFile = JsonFile.createJsonObject(id, context);
            // The file's attached objects must exist before "data" is parsed, so linked objects
            // such as the match or country can be built from the embedded data.
            JsonFile.createAttachedObjects(jsonObjectFile, context);
            matchDetail = new MatchDetail(id, JsonObjectParser.getJsonObject(jsonObjectFile, "data"), context);
        }
        return matchDetail;
    }

    /**
     * Creates a based match detail from a JSONObject. Use it to create objects from JSONObject returned by the server
     * which is not given as a file in the cache or stored locally.
     *
     * @param jsonObject the JSONObject returned by the server.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match detail object.
     * @throws SportsCubeApiException
     */
    public static MatchDetail createFromData(JSONObject jsonObject, Context context) throws SportsCubeApiException {
        // The ID is taken from the "self" field of the JSON itself.
        return createFromData(JsonObjectParser.getString(jsonObject, "self"), jsonObject, context);
    }

    /**
     * Creates a match detail based on its ID and based on a JSONObject. Use it to create objects from JSONObject returned by the server
     * which is not given as a file in the cache or stored locally.
     *
     * @param id the ID of the match detail.
     * @param jsonObject the JSONObject returned by the server.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match detail object.
     * @throws SportsCubeApiException
     */
    public static MatchDetail createFromData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        MatchDetail matchDetail;
        // When the ID is already cached, the passed JSON is not parsed at all, and the cached
        // instance wins.
        if (ObjectCache.objectExists(id)) {
            matchDetail = (MatchDetail)ObjectCache.getObject(id);
        } else {
            matchDetail = new MatchDetail(id, jsonObject, context);
        }
        return matchDetail;
    }

    /**
     * Creates a based match detail directly based on a JSONObject parsed from json-File.
     * Objects inside the match detail can also be represented in this file with their data.
     * In this case, we can create the other objects directly from the data.
     * Use it to create objects from JSONObject returned from a json-file, which is stored in the file system of the device.
     *
     * @param jsonObjectFile the JSONObject of the json-file.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match detail object.
     * @throws SportsCubeApiException
     */
    public static MatchDetail createFromFile(JSONObject jsonObjectFile, Context context) throws SportsCubeApiException {
        // Attached objects are created first, for the same reason as in create. The ID is then
        // read from "self" inside "data".
        JsonFile.createAttachedObjects(jsonObjectFile, context);
        return createFromData(JsonObjectParser.getJsonObject(jsonObjectFile, "data"), context);
    }

    /**
     * Creates an empty match detail, where only the ID is given.
     * The data will be set when it is demanded and obtained from the server or filesystem/cache.
     *
     * @param id the ID of the match detail.
     * @param context the mContext to run the requests and maybe to get the cached or file stored objects.
     * @return the returned match detail object.
     * @throws SportsCubeApiException
     */
    public static MatchDetail createEmpty(String id, Context context) throws SportsCubeApiException {
        MatchDetail matchDetail;
        // Returns a shell holding only ID and context. Nothing is read until a getter asks for
        // data.
        if (ObjectCache.objectExists(id)) {
            matchDetail = (MatchDetail)ObjectCache.getObject(id);
        } else {
            matchDetail = new MatchDetail(id, null, context);
        }
        return matchDetail;
    }

    // ***** Methods for getting JSONObject fields *****

    /**
     * Gets the match, for which this format will be known.
     *
     * @return the match.
     * @throws SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public Match getMatch() throws SportsCubeApiException {
        // Required in every getter, since data may still be null for an object made by
        // createEmpty.
        createData();
        return data.match;
    }

    /**
     * Gets the country, in which the match takes place. Can be null.
     *
     * @return the country. Returns null, if the object could not be found.
     * @throws SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public Country getCountry() throws SportsCubeApiException {
        createData();
        return data.country;
    }

    /**
     * Gets the town, in which the match takes place. Can be null.
     *
     * @return the town. Returns null, if the object could not be found.
     * @throws SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public String getTown() throws SportsCubeApiException {
        createData();
        return data.town;
    }

    /**
     * Gets the lineups object, which opens a lineups item for this match.
     *
     * @return the lineups object, if the URI was clean.
     * @throws SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public HomeAwaySquads getLineups() throws SportsCubeApiException {
        createData();
        return data.lineups;
    }

    /**
     * Gets the bench object, which opens a bench item for this match.
     *
     * @return the bench object, if the URI was clean.
     * @throws SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public HomeAwaySquads getBenches() throws SportsCubeApiException {
        createData();
        return data.benches;
    }

    /**
     * Gets the squads object, which opens a squads collection for this match.
     *
     * @return the squads object, if the URI was clean.
     * @throws SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public HomeAwaySquads getSquads() throws SportsCubeApiException {
        createData();
        return data.squads;
    }

    /**
     * Gets the attendance of the match. Can be null.
     *
     * @return the attendance. Returns null, if the object could not be found.
     * @throws SportsCubeApiException if the attendance is invalid or if the data object could not be created, e.g. the object cannot be found.
     */
    public Integer getAttendance() throws SportsCubeApiException {
        // An attendance below 0 never reaches this getter. It is rejected while MatchDetailData is
        // built, and that exception propagates from here.
        createData();
        return data.attendance;
    }

    /**
     * Gets the place, in which the match takes place. Can be null.
     *
     * @return the place. Returns null, if the object could not be found.
     * @throws SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public String getPlace() throws SportsCubeApiException {
        createData();
        return data.place;
    }

    /**
     * Gets the latitude of the place, in which the match takes place. Can be null.
     *
     * @return the latitude. Returns null, if the object could not be found.
     * @throws SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public Double getLatitude() throws SportsCubeApiException {
        createData();
        return data.latitude;
    }

    /**
     * Gets the longitude of the place, in which the match takes place. Can be null.
     *
     * @return the longitude. Returns null, if the object could not be found.
     * @throws SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public Double getLongitude() throws SportsCubeApiException {
        createData();
        return data.longitude;
    }

    /**
     * Gets the streams object, which opens a streams collection for this match.
     *
     * @return the streams object.
     * @throws SportsCubeApiException if the data object could not be created, e.g. the object cannot be found.
     */
    public Streams getStream() throws SportsCubeApiException {
        createData();
        return data.streams;
    }

    // ***** Methods for getting the Data object *****

    @Override
    protected void createData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        // Runs the load at most once. Later calls find data set and do nothing.
        if (data == null) {
            if (context == null) {
                context = this.context;
            }
            if (jsonObject == null) {
                if (id == null) {
                    id = getID();
                }
                // Another instance under this ID already has data. The same MatchDetailData object
                // and expiry date are shared, and this instance is not cached.
                if (ObjectCache.objectExists(id)) {
                    data = ((MatchDetail)ObjectCache.getObject(id)).data;
                    setExpireDate(ObjectCache.getObject(id).getExpireDate());
                    return;
                }
                // Reached only when neither JSON nor a cached object is available.
                JSONObject jsonObjectFile = JsonFile.createJsonObject(id, context);
                JsonFile.createAttachedObjects(jsonObjectFile, context);
                jsonObject = JsonObjectParser.getJsonObject(jsonObjectFile, "data");
            }
            // The order matters. If parsing or the attendance check throws, data stays null, no
            // expiry is set, and the object is not cached, so a later access retries.
            data = new MatchDetailData(JsonObjectParser.parseJsonObject(jsonObject, MatchDetailAttributes.attributes, context));
            setExpireDate(jsonObject);
            // Cached only after data is complete, so any cache hit sees a loaded object.
            ObjectCache.addObject(this);
        }
    }

    /**
     * Class defining the attributes of a match detail object.
     */
    public static class MatchDetailAttributes {
        private static final String MATCH = "match";
        private static final String COUNTRY = "country";
        private static final String TOWN = "town";
        private static final String LINEUPS = "lineups";
        private static final String BENCHES = "benches";
        private static final String SQUADS = "squads";
        private static final String ATTENDANCE = "attendance";
        private static final String PLACE = "place";
        private static final String LATITUDE = "latitude";
        private static final String LONGITUDE = "longitude";
        /**
         * The JSON key is the singular "stream", while the field and getter are named streams and
         * getStream.
         */
        private static final String STREAM = "stream";

        private static Map<String, Attribute> attributes = new HashMap<>();
        static {
            attributes.put(MATCH, new Attribute(Match.class));
            // Attributes registered with false are the ones whose getters are documented as
            // possibly null: country, town, attendance, place, latitude and longitude.
            attributes.put(COUNTRY, new Attribute(Country.class, false));
            attributes.put(TOWN, new Attribute(String.class, false));
            attributes.put(LINEUPS, new Attribute(HomeAwaySquads.class));
            attributes.put(BENCHES, new Attribute(HomeAwaySquads.class));
            attributes.put(SQUADS, new Attribute(HomeAwaySquads.class));
            attributes.put(ATTENDANCE, new Attribute(Integer.class, false));
            attributes.put(PLACE, new Attribute(String.class, false));
            attributes.put(LATITUDE, new Attribute(Double.class, false));
            attributes.put(LONGITUDE, new Attribute(Double.class, false));
            // Each registered class must match the cast for the same key in MatchDetailData, or
            // building the data fails with a ClassCastException.
            attributes.put(STREAM, new Attribute(Streams.class));
        }

    }

    /**
     * Private class which represents all data of a match detail packet.
     */
    private class MatchDetailData {

        /**
         * Zero spectators is valid. For example, 0 passes and -1 is rejected.
         */
        public static final int MIN_ATTENDANCE = 0;

        private Match match; // The match these details belong to.
        private Country country; // The country in which the match takes place.
        private String town; // The town in which the match takes place.
        private HomeAwaySquads lineups; // Link-object to the lineups of the match.
        private HomeAwaySquads benches; // Link-object to the benches of the match.
        /**
         * Unlike lineups and benches, this link covers every potential player of the match.
         */
        private HomeAwaySquads squads; // Link-object to the potential squads of the match, i.e. all potential players. Includes all units.
        private Integer attendance; // Number of spectators in the stadium.
        private String place; // The place in which the match takes place, e.g. name of the stadium.
        private Double latitude; // The latitude of the place, where the match takes place.
        private Double longitude; // The longitude of the place, where the match takes place.
        private Streams streams; // Link-object which returns a list of streams for the match.

        /**
         * Instantiates a new data packet of match detail from a HashMap, which contains all values of
         * the match detail object in the way, they are given by the JSON-parser.
         * This HashMap is the output of the generic JSONParser.
         * This constructor checks for invalid attendance values.
         *
         * @param map the data returned by the generic JSON parser mapped as HashMap.
         * @throws SportsCubeApiException if the attendance value is lower than 0.
         */
        protected MatchDetailData(Map<String, Object> map) throws SportsCubeApiException {
            this.match = (Match)map.get(MatchDetailAttributes.MATCH);
            this.country = (Country)map.get(MatchDetailAttributes.COUNTRY);
            this.town = (String)map.get(MatchDetailAttributes.TOWN);
            this.lineups = (HomeAwaySquads)map.get(MatchDetailAttributes.LINEUPS);
            this.benches = (HomeAwaySquads)map.get(MatchDetailAttributes.BENCHES);
            this.squads = (HomeAwaySquads)map.get(MatchDetailAttributes.SQUADS);
            this.attendance = (Integer)map.get(MatchDetailAttributes.ATTENDANCE);
            this.place = (String)map.get(MatchDetailAttributes.PLACE);
            this.latitude = (Double)map.get(MatchDetailAttributes.LATITUDE);
            this.longitude = (Double)map.get(MatchDetailAttributes.LONGITUDE);
            this.streams = (Streams)map.get(MatchDetailAttributes.STREAM);
            // The null check is needed because attendance is optional and may be absent. Comparing
            // a null Integer would throw on unboxing.
            if (attendance != null && attendance < MIN_ATTENDANCE) {
                // Raised from inside the data constructor, so no partly built data is ever
                // assigned.
                throw new SportsCubeApiException("invalid attendance", SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }
        }
    }

}

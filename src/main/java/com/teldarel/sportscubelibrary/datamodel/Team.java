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
 * This class represents a team (e.g. team, national team, etc.).
 */
public class Team extends Base {

    //------------------------------------------
    // JSON DOCUMENT
    //------------------------------------------

    /**
     * JSON document attributes
     */
    public static class TeamAttributes {
        private static final String KIND = "kind";
        private static final String FULLNAME = "fullname";
        private static final String SHORTNAME = "shortname";
        private static final String MICRONAME = "microname";
        private static final String GENDER = "gender";
        private static final String IS_PLACEHOLDER = "isPlaceholder";
        private static final String COUNTRY = "country";
        private static final String IMAGE_20 = "image20";
        private static final String IMAGE_50 = "image50";
        private static final String IMAGE_100 = "image100";
        private static final String SQUAD = "squad";
        private static final String PAST_MATCHES = "pastMatches";

        /**
         * JSON field-to-java attribute mapping
         */
        private static Map<String, Attribute> attributes;

        static {
            attributes = new HashMap<String, Attribute>();
            attributes.put(KIND, new Attribute(Type.class));
            attributes.put(FULLNAME, new Attribute(String.class));
            attributes.put(SHORTNAME, new Attribute(String.class));
            attributes.put(MICRONAME, new Attribute(String.class));
            attributes.put(GENDER, new Attribute(Type.class));
            // Mapped to Boolean rather than boolean, so an absent value reads as null, not false.
            attributes.put(IS_PLACEHOLDER, new Attribute(Boolean.class));
            // Country is the only entry here built with the false flag.
            attributes.put(COUNTRY, new Attribute(Country.class, false));
            // Image sizes map to getters: image20 is small, image50 medium, image100 large.
            attributes.put(IMAGE_20, new Attribute(Image.class));
            attributes.put(IMAGE_50, new Attribute(Image.class));
            attributes.put(IMAGE_100, new Attribute(Image.class));
            // The squad is a separate Squad model with its own lazy loading, so reading its
            // members can fetch again.
            attributes.put(SQUAD, new Attribute(Squad.class));
            attributes.put(PAST_MATCHES, new Attribute(Matches.class));
        }

    }

    //------------------------------------------
    // ATTRIBUTES
    //------------------------------------------

    /**
     * Actual data object
     */
    private class TeamData {
        private Type kind;
        private String fullname;
        private String shortname;
        private String microname;
        private Type gender;
        private Boolean isPlaceholder;
        private Country country;
        private Image image20;
        private Image image50;
        private Image image100;
        private Squad squad;
        private Matches pastMatches;

        /**
         * A key absent from the parsed map gives null; a value of another type than the mapping
         * says fails the cast with ClassCastException.
         */
        protected TeamData(Map<String, Object> attributes) {
            this.kind = (Type) attributes.get(TeamAttributes.KIND);
            this.fullname = (String) attributes.get(TeamAttributes.FULLNAME);
            this.shortname = (String) attributes.get(TeamAttributes.SHORTNAME);
            this.microname = (String) attributes.get(TeamAttributes.MICRONAME);
            this.gender = (Type) attributes.get(TeamAttributes.GENDER);
            this.isPlaceholder = (Boolean) attributes.get(TeamAttributes.IS_PLACEHOLDER);
            this.country = (Country) attributes.get(TeamAttributes.COUNTRY);
            this.image20 = (Image) attributes.get(TeamAttributes.IMAGE_20);
            this.image50 = (Image) attributes.get(TeamAttributes.IMAGE_50);
            this.image100 = (Image) attributes.get(TeamAttributes.IMAGE_100);
            this.squad = (Squad) attributes.get(TeamAttributes.SQUAD);
            this.pastMatches = (Matches) attributes.get(TeamAttributes.PAST_MATCHES);
        }
    }

    /**
     * Actual data
     */
    private TeamData data;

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
    private Team(String self, JSONObject json, Context context) throws SportsCubeApiException {
        // The ID is set before createData, which uses getID() when no URL is passed.
        setID(self);
        this.context = context;
        // A null document leaves data null; the first getter then loads it from the ID URL.
        if (json != null) {
            createData(self, json, context);
        }
    }

    //------------------------------------------
    // CREATE OBJECT
    //------------------------------------------

    /**
     * Loads a Team object from a URL
     * @param url URL
     * @param context Caller's context
     * @throws SportsCubeApiException
     */
    public static Team create(String url, Context context) throws SportsCubeApiException {
        // A cached Team for this URL is returned without fetching; a different type cached there
        // fails the cast.
        if (ObjectCache.objectExists(url)) {
            return (Team) ObjectCache.getObject(url);
        }
        JSONObject jsonFile = JsonFile.createJsonObject(url, context);
        // Attached objects come from the whole document and are created before "data" is parsed.
        JsonFile.createAttachedObjects(jsonFile, context);
        return new Team(url, JsonObjectParser.getJsonObject(jsonFile, "data"), context);
    }

    /**
     * Creates a Team from a document
     * @param json Document
     * @param context Caller's context
     * @throws SportsCubeApiException
     */
    public static Team createFromData(JSONObject json, Context context) throws SportsCubeApiException {
        // The "self" field serves as both the cache key and the ID.
        return createFromData(JsonObjectParser.getString(json, "self"), json, context);
    }

    /**
     * Creates a Team from a document with a specific URL
     * @param url URL
     * @param json Document
     * @param context Caller's context
     * @throws SportsCubeApiException
     */
    public static Team createFromData(String url, JSONObject json, Context context) throws SportsCubeApiException {
        // An existing cached Team wins over the passed document, which is then ignored.
        if (ObjectCache.objectExists(url)) {
            return (Team) ObjectCache.getObject(url);
        }
        return new Team(url, json, context);
    }

    /**
     * Creates a Team from a JSON file
     * @param json Document
     * @param context Caller's context
     * @throws SportsCubeApiException
     */
    public static Team createFromFile(JSONObject json, Context context) throws SportsCubeApiException {
        // Takes the wrapper document holding "data", not the "data" object itself.
        JsonFile.createAttachedObjects(json, context);
        return createFromData(JsonObjectParser.getJsonObject(json, "data"), context);
    }

    /**
     * Creates an empty Team
     * @param self Document self URL
     * @param context Caller's context
     * @throws SportsCubeApiException
     */
    public static Team createEmpty(String self, Context context) throws SportsCubeApiException {
        // An ID-only shell; data is fetched on the first getter call unless that URL is cached.
        if (ObjectCache.objectExists(self)) {
            return (Team) ObjectCache.getObject(self);
        }
        return new Team(self, null, context);
    }

    //------------------------------------------
    // GET ATTRIBUTES
    //------------------------------------------

    /**
     * Returns a team's kind, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Type getKind() throws SportsCubeApiException {
        // Every getter first loads data, so any of them may fetch and throw
        // SportsCubeApiException.
        createData();
        return data.kind;
    }

    /**
     * Returns a team's full name, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public String getFullname() throws SportsCubeApiException {
        createData();
        return data.fullname;
    }

    /**
     * Returns a team's short name, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public String getShortname() throws SportsCubeApiException {
        createData();
        return data.shortname;
    }

    /**
     * Returns a team's micro name, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public String getMicroname() throws SportsCubeApiException {
        createData();
        return data.microname;
    }

    /**
     * Returns a team's gender, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Type getGender() throws SportsCubeApiException {
        createData();
        return data.gender;
    }

    /**
     * Returns whether a team is just a place holder, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Boolean isPlaceholder() throws SportsCubeApiException {
        // May return null when the document has no isPlaceholder value.
        createData();
        return data.isPlaceholder;
    }

    /**
     * Returns a team's country, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Country getCountry() throws SportsCubeApiException {
        createData();
        return data.country;
    }

    /**
     * Returns a team's associated small image, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Image getSmallImage() throws SportsCubeApiException {
        createData();
        return data.image20;
    }

    /**
     * Returns a team's associated medium image, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Image getMediumImage() throws SportsCubeApiException {
        createData();
        return data.image50;
    }

    /**
     * Returns a team's associated large image, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Image getLargeImage() throws SportsCubeApiException {
        createData();
        return data.image100;
    }

    /**
     * Returns a team's associated squad, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Squad getSquad() throws SportsCubeApiException {
        createData();
        return data.squad;
    }

    /**
     * Returns a team's associated past matches, throws Exception if not available
     * @throws SportsCubeApiException
     */
    public Matches getPastMatches() throws SportsCubeApiException {
        createData();
        return data.pastMatches;
    }

    //------------------------------------------
    // CREATE DATA
    //------------------------------------------

    @Override
    protected void createData(String url, JSONObject json, Context context) throws SportsCubeApiException {
        // Loading happens once; after data is set, further calls return at once.
        if (this.data == null) {
            // A null context falls back to the one stored at construction.
            if (context == null) {
                context = this.context;
            }
            if (json == null) {
                // A null URL falls back to the ID, which the constructor sets.
                if (url == null) {
                    url = getID();
                }
                // Shares data and expiry with a Team already cached under this URL instead of
                // refetching; this instance is not cached.
                if (ObjectCache.objectExists(url)) {
                    this.data = ((Team) ObjectCache.getObject(url)).data;
                    setExpireDate(ObjectCache.getObject(url).getExpireDate());
                    return;
                }
                JSONObject jsonFile = JsonFile.createJsonObject(url, context);
                JsonFile.createAttachedObjects(jsonFile, context);
                json = JsonObjectParser.getJsonObject(jsonFile, "data");
            }
            // Each JSON field is turned into the Java type given in TeamAttributes.
            Map<String, Object> attributes = JsonObjectParser.parseJsonObject(json, TeamAttributes.attributes, context);
            this.data = new TeamData(attributes);
            // Expiry is taken from the document, and the object is cached only once data is set.
            setExpireDate(json);
            ObjectCache.addObject(this);
        }
    }
}

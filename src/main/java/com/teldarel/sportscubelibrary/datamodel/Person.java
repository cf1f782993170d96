/*
 * Represents a person as a lazily loaded, cached data object. The static factories return the
 * instance already held in ObjectCache for an id, or build a new one from a JSON data object, from
 * a whole JSON file, or with no data at all. createData turns JSON into a PersonData through the
 * key-to-type map in PersonAttributes, sets the expiry date and registers the instance in the
 * cache. The accessors call the inherited no-argument createData before reading a field of data.
 * An instance without data borrows a cached instance's data for its id, or fetches the file for
 * that id.
 */
package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.enums.PersonPreferredSide;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Team player
 * Description:
 * Creates a person object.
 */
public class Person extends Base
{
    /**
     * Null until createData succeeds. Once set it is never replaced, because createData does
     * nothing while it is non-null. It may be the very object held by another cached Person with
     * the same id.
     */
    private PersonData data;
    /**
     * Kept so that later lazy loading, which may be handed a null context, still has one to pass
     * to JsonFile and the parser.
     */
    private Context context;

    // constructor
    private Person(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException
    {
        // create person object
        this.setID(id);
        this.context = context;
        if (jsonObject != null) {
            // Parsing happens eagerly only when JSON is supplied. With null, as from createEmpty,
            // the object stays empty and is not added to the cache until createData loads it.
            this.createData(id, jsonObject, context);
        }
    }

    // attributes
    public static class PersonAttributes
    {
        private final static String FIRSTNAME = "firstname";
        private final static String LASTNAME = "lastname";
        private final static String FULLNAME = "fullname";
        private final static String SHORTNAME = "shortname";
        private final static String GENDER = "gender";
        private final static String PREFERRED_SIDE = "preferredSide";
        private final static String BIRTHDATE = "birthdate";
        private final static String BIRTHPLACE = "birthplace";
        private final static String IS_DEAD = "isDead";
        private final static String DEATHDATE = "deathdate";
        private final static String HEIGHT = "height";
        private final static String WEIGHT = "weight";
        private final static String SQUAD = "squad";
        private final static String POSITION1 = "position1";
        private final static String POSITION2 = "position2";
        private final static String COUNTRY = "country";

        /**
         * Maps each JSON key to the Attribute giving its expected class. parseJsonObject receives
         * this map, and the PersonData constructor casts each parsed value to a class. A key's
         * class here and its cast there must agree, or the cast fails with a ClassCastException.
         */
        private static Map<String, Attribute> attributes = new HashMap<String, Attribute>();

        static
        {
            attributes.put(PersonAttributes.FIRSTNAME, new Attribute(String.class));
            attributes.put(PersonAttributes.LASTNAME, new Attribute(String.class));
            attributes.put(PersonAttributes.FULLNAME, new Attribute(String.class));
            attributes.put(PersonAttributes.SHORTNAME, new Attribute(String.class));
            attributes.put(PersonAttributes.GENDER, new Attribute(Type.class));
            attributes.put(PersonAttributes.PREFERRED_SIDE, new Attribute(PersonPreferredSide.class, false));
            attributes.put(PersonAttributes.BIRTHDATE, new Attribute(SportsCubeDate.class, false));
            attributes.put(PersonAttributes.BIRTHPLACE, new Attribute(String.class, false));
            attributes.put(PersonAttributes.IS_DEAD, new Attribute(Boolean.class));
            attributes.put(PersonAttributes.DEATHDATE, new Attribute(SportsCubeDate.class, false));
            attributes.put(PersonAttributes.HEIGHT, new Attribute(Integer.class, false));
            attributes.put(PersonAttributes.WEIGHT, new Attribute(Integer.class, false));
            attributes.put(PersonAttributes.SQUAD, new Attribute(Squad.class, false));
            attributes.put(PersonAttributes.POSITION1, new Attribute(Type.class, false));
            attributes.put(PersonAttributes.POSITION2, new Attribute(Type.class, false));
            attributes.put(PersonAttributes.COUNTRY, new Attribute(Country.class, false));
        }
    }

    // static threaded methods
    public static Person create(String id, Context context) throws SportsCubeApiException
    {
        // check if object exists
        Person person;
        // A cached instance is returned as is, so no file is read and no second object is made for
        // an id that is already loaded.
        if (ObjectCache.objectExists(id)) {
            person = (Person) ObjectCache.getObject(id);
        }

        // read person from api server or cache
        else {
            JSONObject jsonObject = JsonFile.createJsonObject(id, context);
            // createAttachedObjects runs on the whole file before its data member is handed to the
            // constructor, which parses it and caches the new Person.
            JsonFile.createAttachedObjects(jsonObject, context);
            person = new Person(id, JsonObjectParser.getJsonObject(jsonObject, "data"), context);
        }

        return person;
    }

    /**
     * The id comes from the object's own self string, so that value becomes the cache key for this
     * person.
     */
    public static Person createFromData(JSONObject jsonObject, Context context) throws SportsCubeApiException
    {
        // create person from json data object
        return Person.createFromData(JsonObjectParser.getString(jsonObject, "self"), jsonObject, context);
    }

    /**
     * When an instance with this id is already cached, it is returned and the given JSON is
     * ignored, even if its content differs.
     */
    public static Person createFromData(String id, JSONObject jsonObject, Context context)
        throws SportsCubeApiException
    {
        // get person object
        return ObjectCache.objectExists(id)
                ? (Person)ObjectCache.getObject(id)
                : new Person(id, jsonObject, context);
    }

    /**
     * Expects the whole file form, with attached objects and a data member, whereas createFromData
     * takes the inner data object itself.
     */
    public static Person createFromFile(JSONObject jsonObject, Context context) throws SportsCubeApiException
    {
        // create person from file
        JsonFile.createAttachedObjects(jsonObject, context);
        return Person.createFromData(JsonObjectParser.getJsonObject(jsonObject, "data"), context);
    }

    /**
     * Parses nothing and, for a new instance, adds nothing to the cache; the data is loaded later
     * by id when an accessor runs createData.
     */
    public static Person createEmpty(String id, Context context)
        throws SportsCubeApiException
    {
        // get person object
        return ObjectCache.objectExists(id)
                ? (Person)ObjectCache.getObject(id)
                : new Person(id, null, context);
    }

    // accessor methods
    public String getFirstname() throws SportsCubeApiException
    {
        // get first name
        this.createData();
        // Every accessor follows this pattern: the inherited createData() call runs before data is
        // read, so an instance built by createEmpty is filled on first use.
        return this.data.firstname;
    }

    public String getLastname() throws SportsCubeApiException
    {
        // get last name
        this.createData();
        return this.data.lastname;
    }

    public String getFullname() throws SportsCubeApiException
    {
        // get full name
        this.createData();
        return this.data.fullname;
    }

    public String getShortname() throws SportsCubeApiException
    {
        // get short name
        this.createData();
        return this.data.shortname;
    }

    public Type getGender() throws SportsCubeApiException
    {
        // get gender
        this.createData();
        return this.data.gender;
    }

    public PersonPreferredSide getPreferredSide() throws SportsCubeApiException
    {
        // get preferred side
        this.createData();
        return this.data.preferredSide;
    }

    public SportsCubeDate getBirthdate() throws SportsCubeApiException
    {
        // get birthdate
        this.createData();
        return this.data.birthdate;
    }

    public String getBirthplace() throws SportsCubeApiException
    {
        // get birthplace
        this.createData();
        return this.data.birthplace;
    }

    public Boolean isDead() throws SportsCubeApiException
    {
        // check if person is dead
        this.createData();
        return this.data.isDead;
    }

    public SportsCubeDate getDeathdate() throws SportsCubeApiException
    {
        // get deathdate
        this.createData();
        return this.data.deathdate;
    }

    public Integer getHeight() throws SportsCubeApiException
    {
        // get height
        this.createData();
        return this.data.height;
    }

    public Integer getWeight() throws SportsCubeApiException
    {
        // get weight
        this.createData();
        return this.data.weight;
    }

    public Squad getSquad() throws SportsCubeApiException
    {
        // get squad
        this.createData();
        return this.data.squad;
    }

    public Type getPosition1() throws SportsCubeApiException
    {
        // get first position
        this.createData();
        return this.data.position1;
    }

    public Type getPosition2() throws SportsCubeApiException
    {
        // get second position
        this.createData();
        return this.data.position2;
    }

    public Country getCountry() throws SportsCubeApiException
    {
        // get country
        this.createData();
        return this.data.country;
    }

    // methods
    @Override
    protected void createData(String id, JSONObject jsonObject, Context context)
            throws SportsCubeApiException
    {
        // create person data with api data
        if (this.data == null) {

            // get api data
            if (context == null) {
                // A null context falls back to the one stored by the constructor.
                context = this.context;
            }
            // No JSON means lazy loading: the data comes either from a cached instance or from the
            // file for this id.
            if (jsonObject == null) {

                // use cached person object if it exits
                if (id == null) {
                    // A null id falls back to the id given at construction.
                    id = this.getID();
                }
                if (ObjectCache.objectExists(id)) {
                    // The cached instance's data object is shared rather than parsed again, and
                    // its expiry date is copied, so both instances report the same values.
                    this.data = ((Person)ObjectCache.getObject(id)).data;
                    this.setExpireDate(ObjectCache.getObject(id).getExpireDate());
                    // Returning here skips addObject, so the cached instance stays the one
                    // registered under this id.
                    return;
                }

                // read person data from api server
                JSONObject jsonFile = JsonFile.createJsonObject(id, context);
                JsonFile.createAttachedObjects(jsonFile, context);
                // Only the file's data member is parsed below; the rest of the file has already
                // been passed to createAttachedObjects.
                jsonObject = JsonObjectParser.getJsonObject(jsonFile, "data");
            }

            // get data from json data object
            this.data = new PersonData(JsonObjectParser.parseJsonObject(jsonObject,
                    PersonAttributes.attributes, context));
            // The expiry date and the cache entry are set only after PersonData is built. If its
            // constructor throws, data stays null and this instance is not cached, so a later call
            // to createData starts over.
            this.setExpireDate(jsonObject);
            // From here on, create and the other factories hand back this instance for the same
            // id.
            ObjectCache.addObject(this);
        }
    }

    // inner data class
    private class PersonData
    {
        /**
         * Height and weight must be at least 1 when present; a null value skips the check.
         */
        public static final int MIN_HEIGHT = 1;
        public static final int MIN_WEIGHT = 1;

        private String firstname;
        private String lastname;
        private String fullname;
        private String shortname;
        private Type gender;
        private PersonPreferredSide preferredSide;
        private SportsCubeDate birthdate;
        private String birthplace;
        private Boolean isDead;
        private SportsCubeDate deathdate;
        private Integer height;
        private Integer weight;
        private Squad squad;
        private Type position1;
        private Type position2;
        private Country country;

        protected PersonData(Map<String, Object> attributes) throws SportsCubeApiException
        {
            // get data from parsed attributes
            this.firstname = (String)attributes.get(PersonAttributes.FIRSTNAME);
            this.lastname = (String)attributes.get(PersonAttributes.LASTNAME);
            this.fullname = (String)attributes.get(PersonAttributes.FULLNAME);
            this.shortname = (String)attributes.get(PersonAttributes.SHORTNAME);
            this.gender = (Type)attributes.get(PersonAttributes.GENDER);
            this.preferredSide = (PersonPreferredSide) attributes.get(
                    PersonAttributes.PREFERRED_SIDE);
            this.birthdate = (SportsCubeDate)attributes.get(PersonAttributes.BIRTHDATE);
            this.birthplace = (String)attributes.get(PersonAttributes.BIRTHPLACE);
            this.isDead = (Boolean)attributes.get(PersonAttributes.IS_DEAD);
            this.deathdate = (SportsCubeDate)attributes.get(PersonAttributes.DEATHDATE);
            this.height = (Integer)attributes.get(PersonAttributes.HEIGHT);
            this.weight = (Integer)attributes.get(PersonAttributes.WEIGHT);
            this.squad = (Squad)attributes.get(PersonAttributes.SQUAD);
            this.position1 = (Type)attributes.get(PersonAttributes.POSITION1);
            this.position2 = (Type)attributes.get(PersonAttributes.POSITION2);
            this.country = (Country)attributes.get(PersonAttributes.COUNTRY);

            // check if height is valid
            if (height != null && height < MIN_HEIGHT) {
                // For example, a height of 0 or -5 throws here with CODE_INVALID_VALUE, while 1 or
                // null passes; a thrown exception discards the whole PersonData.
                throw new SportsCubeApiException("invalid height",
                        SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }

            // check if weight is valid
            if (weight != null && weight < MIN_WEIGHT) {
                // Same rule as height: a weight of 0 is rejected and a weight of 1 is accepted.
                throw new SportsCubeApiException("invalid weight",
                        SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }
        }
    }
}

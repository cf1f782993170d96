/*
 * Represents one country record read as JSON, parsed once into a private holder and shared through
 * ObjectCache. The static factories return the cached instance for an ID when there is one.
 * Otherwise they build a new one from the loaded file, from a data object that is already loaded,
 * or with no data yet. createData parses the data section against the CountryAttributes table. The
 * CountryData constructor rejects a code or iso longer than three characters before the holder is
 * stored, stamped with an expiry and cached. Each getter calls createData() before returning one
 * field.
 */
package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.collections.Bonuses;
import com.teldarel.sportscubelibrary.datamodel.collections.Competitions;
import com.teldarel.sportscubelibrary.datamodel.collections.Matches;
import com.teldarel.sportscubelibrary.datamodel.collections.Sports;
import com.teldarel.sportscubelibrary.datamodel.collections.Tips;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Country extends Base
{
    /**
     * Null until a parse succeeds. It can be the same holder object as a cached Country with the
     * same ID.
     */
    private CountryData data;
    /**
     * Fallback context used by createData when it is called without one.
     */
    private Context context;

    /**
     * Parses at once only for non-null JSON. Otherwise the instance is left unloaded and uncached.
     */
    private Country(String ID,
                    JSONObject jsonData,
                    Context context) throws SportsCubeApiException
    {
        this.setID(ID);
        this.context = context;

        if (jsonData != null)
        {
            this.createData(ID,
                            jsonData,
                            context);
        }
    }

    /**
     * A cache hit returns the existing instance. A miss loads the file for the ID and creates its
     * attached objects, then builds from the file's "data" section.
     */
    public static Country create(String ID,
                                 Context context) throws SportsCubeApiException
    {
        Country country;

        if (ObjectCache.objectExists(ID))
        {
            country = (Country) ObjectCache.getObject(ID);
        }
        else
        {
            JSONObject jsonFile = JsonFile.createJsonObject(ID,
                                                            context);
            JsonFile.createAttachedObjects(jsonFile,
                                           context);
            country = new Country(ID,
                                  JsonObjectParser.getJsonObject(jsonFile,
                                                                 "data"),
                                  context);
        }

        return country;
    }

    /**
     * Uses the "self" entry of the data as the ID for the cache lookup.
     */
    public static Country createFromData(JSONObject jsonData,
                                         Context context) throws SportsCubeApiException
    {
        return createFromData(JsonObjectParser.getString(jsonData,
                                                         "self"),
                              jsonData,
                              context);
    }

    public static Country createFromData(String ID,
                                         JSONObject jsonData,
                                         Context context) throws SportsCubeApiException
    {
        // When the ID is already cached, the given jsonData is not parsed at all.
        return ObjectCache.objectExists(ID) ? (Country) ObjectCache.getObject(ID) : new Country(ID,
                                                                                                jsonData,
                                                                                                context);
    }

    /**
     * Creates the file's attached objects first, then hands its "data" section on, with the ID
     * read from "self".
     */
    public static Country createFromFile(JSONObject jsonFile,
                                         Context context) throws SportsCubeApiException
    {
        JsonFile.createAttachedObjects(jsonFile,
                                       context);

        return createFromData(JsonObjectParser.getJsonObject(jsonFile,
                                                             "data"),
                              context);
    }

    /**
     * No JSON is read; data is fetched later through createData.
     */
    public static Country createEmpty(String ID,
                                      Context context) throws SportsCubeApiException
    {
        return ObjectCache.objectExists(ID) ? ((Country) ObjectCache.getObject(ID)) : new Country(ID,
                                                                                                  null,
                                                                                                  context);
    }

    /**
     * Every getter below loads data through createData() first. A field can be null when the
     * parsed map had no entry for it.
     */
    public String getCode() throws SportsCubeApiException
    {
        this.createData();

        return this.data.code;
    }

    public String getIso() throws SportsCubeApiException
    {
        this.createData();

        return this.data.iso;
    }

    public String getName() throws SportsCubeApiException
    {
        this.createData();

        return this.data.name;
    }

    public Competitions getCompetitions() throws SportsCubeApiException
    {
        this.createData();

        return this.data.competitions;
    }

    public Matches getUpcomingMatches() throws SportsCubeApiException
    {
        this.createData();

        return this.data.upcomingMatches;
    }

    public Image getSmallImage() throws SportsCubeApiException
    {
        this.createData();

        return this.data.image20;
    }

    public Image getMediumImage() throws SportsCubeApiException
    {
        this.createData();

        return this.data.image50;
    }

    public Image getLargeImage() throws SportsCubeApiException
    {
        this.createData();

        return this.data.image100;
    }

    public Bonuses getBonuses() throws SportsCubeApiException
    {
        this.createData();

        return this.data.bonuses;
    }

    public Sports getSports() throws SportsCubeApiException
    {
        this.createData();

        return this.data.sports;
    }

    public Tips getTips() throws SportsCubeApiException
    {
        this.createData();

        return this.data.tips;
    }


    /**
     * No-op once data is set. A null context or ID is replaced by the stored context or this
     * instance's ID.
     */
    @Override
    protected void createData(String ID,
                              JSONObject jsonData,
                              Context context) throws SportsCubeApiException
    {
        if (this.data == null)
        {
            if (context == null)
            {
                context = this.context;
            }

            if (jsonData == null)
            {
                if (ID == null)
                {
                    ID = this.getID();
                }

                // Another cached instance for the ID supplies its holder and expire date, so no
                // file is read and nothing is parsed.
                if (ObjectCache.objectExists(ID))
                {
                    this.data = ((Country) ObjectCache.getObject(ID)).data;
                    this.setExpireDate(ObjectCache.getObject(ID).getExpireDate());

                    return;
                }
                else
                {
                    // Cache miss: the file is read, its attached objects are created, and its
                    // "data" section becomes the input.
                    JSONObject jsonFile = JsonFile.createJsonObject(ID,
                                                                    context);
                    JsonFile.createAttachedObjects(jsonFile,
                                                   context);
                    jsonData = JsonObjectParser.getJsonObject(jsonFile,
                                                              "data");
                }
            }

            // If the length checks in CountryData throw, the assignment never happens: data stays
            // null, no expiry is set, nothing is cached, and a later call retries.
            this.data = new CountryData(JsonObjectParser.parseJsonObject(jsonData,
                                                                         CountryAttributes.attributes,
                                                                         context));
            this.setExpireDate(jsonData);
            ObjectCache.addObject(this);
        }
    }



    /**
     * JSON key to expected class, built once in the static initializer and shared. CountryData
     * reads values back by the same key constants, so each new attribute needs a matching entry in
     * both places.
     */
    public static class CountryAttributes
    {
        private static final String CODE = "code";
        private static final String ISO = "iso";
        private static final String NAME = "name";
        private static final String COMPETITIONS = "competitions";
        private static final String UPCOMING_MATCHES = "upcomingMatches";
        private static final String IMAGE_20 = "image20";
        private static final String IMAGE_50 = "image50";
        private static final String IMAGE_100 = "image100";
        private static final String BONUSES = "bonuses";
        private static final String SPORTS = "sports";
        private static final String TIPS = "tips";

        private static Map<String, Attribute> attributes;

        static
        {
            attributes = new HashMap<>();

            attributes.put(CODE, new Attribute(String.class));
            attributes.put(ISO, new Attribute(String.class));
            attributes.put(NAME, new Attribute(String.class));
            attributes.put(COMPETITIONS, new Attribute(Competitions.class));
            attributes.put(UPCOMING_MATCHES, new Attribute(Matches.class));
            attributes.put(IMAGE_20, new Attribute(Image.class));
            attributes.put(IMAGE_50, new Attribute(Image.class));
            attributes.put(IMAGE_100, new Attribute(Image.class));
            attributes.put(BONUSES, new Attribute(Bonuses.class));
            attributes.put(SPORTS, new Attribute(Sports.class));
            attributes.put(TIPS, new Attribute(Tips.class));
        }
    }

    /**
     * Inner holder class; besides storing values, its constructor validates the lengths of code
     * and iso.
     */
    private class CountryData
    {
        public static final int CODE_MAX_LENGTH = 3;
        public static final int ISO_MAX_LENGTH = 3;

        private String code;
        private String iso;
        private String name;
        private Competitions competitions;
        private Matches upcomingMatches;
        private Image image20;
        private Image image50;
        private Image image100;
        private Bonuses bonuses;
        private Sports sports;
        private Tips tips;


        /**
         * Casts each map value to its field type; an absent key yields null. code and iso must
         * both be present, because the checks below call length() on them.
         */
        protected CountryData(Map<String, Object> data) throws SportsCubeApiException
        {
            this.code = (String) data.get(CountryAttributes.CODE);
            this.iso = (String) data.get(CountryAttributes.ISO);
            this.name = (String) data.get(CountryAttributes.NAME);
            this.competitions = (Competitions) data.get(CountryAttributes.COMPETITIONS);
            this.upcomingMatches = (Matches) data.get(CountryAttributes.UPCOMING_MATCHES);
            this.image20 = (Image) data.get(CountryAttributes.IMAGE_20);
            this.image50 = (Image) data.get(CountryAttributes.IMAGE_50);
            this.image100 = (Image) data.get(CountryAttributes.IMAGE_100);
            this.bonuses = (Bonuses) data.get(CountryAttributes.BONUSES);
            this.sports = (Sports) data.get(CountryAttributes.SPORTS);
            this.tips = (Tips) data.get(CountryAttributes.TIPS);

            // Both limits are 3 characters: a three-character code passes, while a four-character
            // one has length 4 > 3 and throws CODE_INVALID_VALUE.
            if (this.code.length() > CODE_MAX_LENGTH)
            {
                throw new SportsCubeApiException("code length too big",
                                                 SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }

            if (this.iso.length() > ISO_MAX_LENGTH)
            {
                throw new SportsCubeApiException("iso length too big",
                                                 SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }
        }
    }
}

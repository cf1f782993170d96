/*
 * Represents one currency record, with only a code and a name, read as JSON, parsed once and
 * shared through ObjectCache. The factories return a cached instance for an ID when one exists,
 * and otherwise build one from the file, from loaded data, or with no data yet. createData parses
 * the data section through the CurrencyAttributes table, checks the code length in CurrencyData,
 * then stamps the expiry and caches the instance.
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

public class Currency extends Base
{
    /**
     * Null until parsed. It may be the same holder object that a cached Currency for this ID uses.
     */
    private CurrencyData data;
    /**
     * Used by createData when it is called with a null context.
     */
    private Context context;



    /**
     * Parses and caches immediately only when JSON data is supplied.
     */
    private Currency(String ID,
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
     * Reuses the cached instance if there is one. Otherwise reads the file for the ID, creates its
     * attached objects, and parses its "data" section.
     */
    public static Currency create(String ID,
                                  Context context) throws SportsCubeApiException
    {
        Currency currency;

        if (ObjectCache.objectExists(ID))
        {
            currency = (Currency) ObjectCache.getObject(ID);
        }
        else
        {
            JSONObject jsonFile = JsonFile.createJsonObject(ID,
                                                            context);
            JsonFile.createAttachedObjects(jsonFile,
                                           context);
            currency = new Currency(ID,
                                    JsonObjectParser.getJsonObject(jsonFile,
                                                                   "data"),
                                    context);
        }

        return currency;
    }

    /**
     * The "self" entry of the data is taken as the ID.
     */
    public static Currency createFromData(JSONObject jsonData,
                                          Context context) throws SportsCubeApiException
    {
        return createFromData(JsonObjectParser.getString(jsonData,
                                                         "self"),
                              jsonData,
                              context);
    }

    public static Currency createFromData(String ID,
                                          JSONObject jsonData,
                                          Context context) throws SportsCubeApiException
    {
        // A cached ID wins, and the supplied data is then ignored.
        return ObjectCache.objectExists(ID) ? (Currency) ObjectCache.getObject(ID) : new Currency(ID,
                                                                                                  jsonData,
                                                                                                  context);
    }

    public static Currency createFromFile(JSONObject jsonFile,
                                          Context context) throws SportsCubeApiException
    {
        JsonFile.createAttachedObjects(jsonFile,
                                       context);

        return createFromData(JsonObjectParser.getJsonObject(jsonFile,
                                                             "data"),
                              context);
    }

    /**
     * Creates an unloaded instance that createData fills in later.
     */
    public static Currency createEmpty(String ID,
                                       Context context) throws SportsCubeApiException
    {
        return ObjectCache.objectExists(ID) ? ((Currency) ObjectCache.getObject(ID)) : new Currency(ID,
                                                                                                    null,
                                                                                                    context);
    }

    /**
     * Both getters call createData() before reading the holder.
     */
    public String getCode() throws SportsCubeApiException
    {
        this.createData();

        return this.data.code;
    }

    public String getName() throws SportsCubeApiException
    {
        this.createData();

        return this.data.name;
    }


    /**
     * Does its work only while data is null; missing arguments fall back to the stored context and
     * ID.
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

                // A cached Currency for the ID lends its holder and expiry, so nothing is parsed.
                if (ObjectCache.objectExists(ID))
                {
                    this.data = ((Currency) ObjectCache.getObject(ID)).data;
                    this.setExpireDate(ObjectCache.getObject(ID).getExpireDate());

                    return;
                }
                else
                {
                    JSONObject jsonFile = JsonFile.createJsonObject(ID,
                                                                    context);
                    JsonFile.createAttachedObjects(jsonFile,
                                                   context);
                    jsonData = JsonObjectParser.getJsonObject(jsonFile,
                                                              "data");
                }
            }

            // A code that is too long makes CurrencyData throw here, so data stays null, nothing
            // is cached, and the next call retries.
            this.data = new CurrencyData(JsonObjectParser.parseJsonObject(jsonData,
                                                                          CurrencyAttributes.attributes,
                                                                          context));
            this.setExpireDate(jsonData);
            ObjectCache.addObject(this);
        }
    }



    /**
     * Key table used for parsing; CurrencyData reads values back with the same key constants.
     */
    public static class CurrencyAttributes
    {
        private static final String CODE = "code";
        private static final String NAME = "name";

        private static Map<String, Attribute> attributes;

        static
        {
            attributes = new HashMap<>();

            attributes.put(CODE, new Attribute(String.class));
            attributes.put(NAME, new Attribute(String.class));
        }
    }

    private class CurrencyData
    {
        /**
         * Codes may be at most 5 characters: a five-character code passes, while a six-character
         * one (6 > 5) throws CODE_INVALID_VALUE.
         */
        public static final int CODE_MAX_LENGTH = 5;

        private String code;
        private String name;


        /**
         * code must be present, since its length() is read; a missing name just stays null.
         */
        protected CurrencyData(Map<String, Object> data) throws SportsCubeApiException
        {
            this.code = (String) data.get(CurrencyAttributes.CODE);
            this.name = (String) data.get(CurrencyAttributes.NAME);

            if (this.code.length() > CODE_MAX_LENGTH)
            {
                throw new SportsCubeApiException("code length too big",
                                                 SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }
        }
    }
}

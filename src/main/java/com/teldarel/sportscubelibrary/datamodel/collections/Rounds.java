/*
 * Holds the ordered list of Round entries for one id, sharing instances through ObjectCache keyed
 * by id. create reads JSON by id, createFromFile uses JSON from the caller, and createEmpty builds
 * an unloaded instance; each factory first returns a cached instance if one exists. createData
 * runs once per instance, filling the list from a cached instance or from the JSON's data keys and
 * attachments, then caches this instance.
 */
package com.teldarel.sportscubelibrary.datamodel.collections;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.Base;
import com.teldarel.sportscubelibrary.datamodel.Round;
import com.teldarel.sportscubelibrary.datamodel.SportsCubeDate;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonArrayParser;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class Rounds extends Base {

    private Context context;
    /**
     * Null until createData finishes; a set value, even an empty list, stops any reload.
     */
    private ArrayList<Round> rounds;

    /**
     * Private so only the factories build instances; without JSON the list stays unloaded here.
     */
    private Rounds(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        setID(id);
        this.context = context;

        if(jsonObject != null) {
            createData(id, jsonObject, context);
        }
    }

    public static Rounds create(String id, Context context) throws SportsCubeApiException {
        Rounds rounds;

        // A cached object under this id is cast and returned; a different cached type makes the
        // cast throw ClassCastException.
        if(ObjectCache.objectExists(id)) {
            rounds = (Rounds)ObjectCache.getObject(id);
        } else {
            JSONObject jsonObject = JsonFile.createJsonObject(id, context);
            JsonFile.createAttachedObjects(jsonObject, context);
            rounds = new Rounds(id, jsonObject, context);
        }

        return rounds;
    }

    public static Rounds createFromFile(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        Rounds rounds;

        if(ObjectCache.objectExists(id)) {
            rounds = (Rounds)ObjectCache.getObject(id);
        } else {
            JsonFile.createAttachedObjects(jsonObject, context);
            rounds = new Rounds(id, jsonObject, context);
        }

        return rounds;
    }

    public static Rounds createEmpty(String id, Context context) throws SportsCubeApiException {
        // Nothing is parsed here; the list is filled later when createData runs.
        return ObjectCache.objectExists(id) ? (Rounds)ObjectCache.getObject(id) : new Rounds(id, null, context);
    }

    public ArrayList<Round> getList() throws SportsCubeApiException {
        // The field is returned as left by this call, so it is null if nothing filled it.
        createData();
        return rounds;
    }

    @Override
    protected void createData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        if (this.rounds == null) {
            // With no context given, the one stored at construction is used.
            if (context == null)
                context = this.context;

            if(jsonObject == null) {
                if(id == null)
                    id = getID();

                // A cached instance lends its list reference and expire date and skips parsing;
                // this path leaves this instance out of the cache.
                if (ObjectCache.objectExists(id)) {
                    this.rounds = ((Rounds)ObjectCache.getObject(id)).rounds;
                    this.setExpireDate(ObjectCache.getObject(id).getExpireDate());
                    return;
                } else {
                    jsonObject = JsonFile.createJsonObject(id, context);
                    JsonFile.createAttachedObjects(jsonObject, context);
                }
            }

            this.setVersion(JsonObjectParser.getInteger(jsonObject, "version"));
            this.setMinorVersion(new SportsCubeDate(JsonObjectParser.getString(jsonObject, "minorVersion")));

            ArrayList<String> items = JsonArrayParser.getStrings(JsonArrayParser.getJsonArray(jsonObject, "data"));
            JSONObject attachments = JsonObjectParser.getJsonObject(jsonObject, "attachments");

            // The list is built apart and set only once complete, so an entry that throws leaves
            // the field null and a later call builds it again.
            ArrayList<Round> rounds = new ArrayList<>();
            for (String key : items) {
                // Keys with data under attachments are built from it and the rest through create,
                // keeping the order of the data array.
                if (JsonObjectParser.objectExists(attachments, key))
                    rounds.add(Round.createFromData(key, JsonObjectParser.getJsonObject(attachments, key), context));
                else
                    rounds.add(Round.create(key, context));
            }
            this.rounds = rounds;

            this.setExpireDate(jsonObject);
            // Cached only after list and expire date are in place, so the cache gets a fully built
            // instance.
            ObjectCache.addObject(this);
        }
    }

}

/*
 * Holds the ordered list of Sport entries for one id, with instances shared through ObjectCache by
 * id. Each factory first returns a cached instance; otherwise create reads JSON by id,
 * createFromFile uses JSON the caller passes, and createEmpty leaves loading for later. createData
 * fills the list once, from a cached instance or by parsing data keys and attachments, then caches
 * this instance.
 */
package com.teldarel.sportscubelibrary.datamodel.collections;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.Base;
import com.teldarel.sportscubelibrary.datamodel.Sport;
import com.teldarel.sportscubelibrary.datamodel.SportsCubeDate;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonArrayParser;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class Sports extends Base {

    private Context context;
    /**
     * Null until createData completes; a non-null value, including an empty list, blocks any
     * reload.
     */
    private ArrayList<Sport> sports;

    /**
     * Private, so the factories build every instance; with null JSON nothing is loaded yet.
     */
    private Sports(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        setID(id);
        this.context = context;

        if(jsonObject != null) {
            createData(id, jsonObject, context);
        }
    }

    public static Sports create(String id, Context context) throws SportsCubeApiException {
        Sports sports;

        // A cached object is cast and returned; a different type under the same id makes the cast
        // throw ClassCastException.
        if(ObjectCache.objectExists(id)) {
            sports = (Sports)ObjectCache.getObject(id);
        } else {
            JSONObject jsonObject = JsonFile.createJsonObject(id, context);
            JsonFile.createAttachedObjects(jsonObject, context);
            sports = new Sports(id, jsonObject, context);
        }

        return sports;
    }

    public static Sports createFromFile(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        Sports sports;

        if(ObjectCache.objectExists(id)) {
            sports = (Sports)ObjectCache.getObject(id);
        } else {
            JsonFile.createAttachedObjects(jsonObject, context);
            sports = new Sports(id, jsonObject, context);
        }

        return sports;
    }

    public static Sports createEmpty(String id, Context context) throws SportsCubeApiException {
        // No JSON is given, so the list is filled only when createData later runs.
        return ObjectCache.objectExists(id) ? (Sports)ObjectCache.getObject(id) : new Sports(id, null, context);
    }

    public ArrayList<Sport> getList() throws SportsCubeApiException {
        // The field is returned as left by this call, so it is null if nothing filled it.
        createData();
        return sports;
    }

    @Override
    protected void createData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        if (this.sports == null) {
            // A missing context falls back to the stored one.
            if (context == null)
                context = this.context;

            if(jsonObject == null) {
                if(id == null)
                    id = getID();

                // A cached instance lends its list reference and expire date, so parsing is
                // skipped; this instance itself is not cached here.
                if (ObjectCache.objectExists(id)) {
                    this.sports = ((Sports)ObjectCache.getObject(id)).sports;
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
            ArrayList<Sport> sports = new ArrayList<>();
            for (String key : items) {
                // Keys with data under attachments are built from it, others through create,
                // keeping the order of the data array.
                if (JsonObjectParser.objectExists(attachments, key))
                    sports.add(Sport.createFromData(key, JsonObjectParser.getJsonObject(attachments, key), context));
                else
                    sports.add(Sport.create(key, context));
            }
            this.sports = sports;

            this.setExpireDate(jsonObject);
            // Cached only after list and expire date are set, so cache lookups find a complete
            // instance.
            ObjectCache.addObject(this);
        }
    }

}

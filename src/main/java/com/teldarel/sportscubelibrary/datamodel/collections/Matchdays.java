/*
 * Holds the ordered list of Matchday entries for one id and reuses any instance already cached
 * under that id in ObjectCache. The create and createFromFile factories return the cached instance
 * or build a new one from JSON, while createEmpty puts loading off. createData fills the list
 * once, by borrowing a cached list or by parsing the JSON, and then registers this instance in the
 * cache.
 */
package com.teldarel.sportscubelibrary.datamodel.collections;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.Base;
import com.teldarel.sportscubelibrary.datamodel.Matchday;
import com.teldarel.sportscubelibrary.datamodel.SportsCubeDate;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonArrayParser;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class Matchdays extends Base {

    private Context context;
    /**
     * Stays null until createData finishes; once set, even to an empty list, later createData
     * calls do nothing.
     */
    private ArrayList<Matchday> matchdays;

    /**
     * Private, so instances come only from the factories; a null jsonObject leaves the list
     * unloaded until createData runs.
     */
    private Matchdays(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        setID(id);
        this.context = context;

        if(jsonObject != null) {
            createData(id, jsonObject, context);
        }
    }

    public static Matchdays create(String id, Context context) throws SportsCubeApiException {
        Matchdays matchdays;

        // A cached entry is returned as is; the cast throws ClassCastException if another type was
        // cached under the same id.
        if(ObjectCache.objectExists(id)) {
            matchdays = (Matchdays)ObjectCache.getObject(id);
        } else {
            JSONObject jsonObject = JsonFile.createJsonObject(id, context);
            JsonFile.createAttachedObjects(jsonObject, context);
            matchdays = new Matchdays(id, jsonObject, context);
        }

        return matchdays;
    }

    public static Matchdays createFromFile(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        Matchdays matchdays;

        if(ObjectCache.objectExists(id)) {
            matchdays = (Matchdays)ObjectCache.getObject(id);
        } else {
            // The caller supplies the JSON here, so unlike create nothing is read by id before the
            // constructor parses it.
            JsonFile.createAttachedObjects(jsonObject, context);
            matchdays = new Matchdays(id, jsonObject, context);
        }

        return matchdays;
    }

    public static Matchdays createEmpty(String id, Context context) throws SportsCubeApiException {
        // No JSON is passed, so the list is loaded only when createData runs later, for example
        // through getList.
        return ObjectCache.objectExists(id) ? (Matchdays)ObjectCache.getObject(id) : new Matchdays(id, null, context);
    }

    public ArrayList<Matchday> getList() throws SportsCubeApiException {
        // The field is returned as it stands after this call, so it is null if nothing filled it.
        createData();
        return matchdays;
    }

    @Override
    protected void createData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        if (this.matchdays == null) {
            // A null context falls back to the one stored at construction.
            if (context == null)
                context = this.context;

            if(jsonObject == null) {
                if(id == null)
                    id = getID();

                // Another instance cached under this id lends its list reference and expire date
                // instead of a fresh parse; this path does not cache this instance.
                if (ObjectCache.objectExists(id)) {
                    this.matchdays = ((Matchdays)ObjectCache.getObject(id)).matchdays;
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
            ArrayList<Matchday> matchdays = new ArrayList<>();
            for (String key : items) {
                // Keys with embedded data under attachments are built from it, and other keys are
                // loaded on their own; the list follows the order of the data array.
                if (JsonObjectParser.objectExists(attachments, key))
                    matchdays.add(Matchday.createFromData(key, JsonObjectParser.getJsonObject(attachments, key), context));
                else
                    matchdays.add(Matchday.create(key, context));
            }
            this.matchdays = matchdays;

            this.setExpireDate(jsonObject);
            // Cached only after the list and expire date are set, so this code caches an instance
            // only when it is fully built.
            ObjectCache.addObject(this);
        }
    }

}

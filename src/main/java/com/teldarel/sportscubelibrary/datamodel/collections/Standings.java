/*
 * Holds the ordered list of Standing entries for one id and reuses any instance cached under that
 * id in ObjectCache. The create and createFromFile factories return the cached instance or build a
 * new one from JSON, read by id or passed in, while createEmpty puts loading off. createData fills
 * the list once, by borrowing a cached list or parsing the JSON, and then caches this instance.
 */
package com.teldarel.sportscubelibrary.datamodel.collections;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.Base;
import com.teldarel.sportscubelibrary.datamodel.SportsCubeDate;
import com.teldarel.sportscubelibrary.datamodel.Standing;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonArrayParser;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class Standings extends Base {

    private Context context;
    /**
     * Stays null until createData finishes; once set, even to an empty list, later calls keep it.
     */
    private ArrayList<Standing> standings;

    /**
     * Private, so instances come only from the factories; a null jsonObject leaves loading to
     * createData.
     */
    private Standings(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        setID(id);
        this.context = context;

        if(jsonObject != null) {
            createData(id, jsonObject, context);
        }
    }

    public static Standings create(String id, Context context) throws SportsCubeApiException {
        Standings standings;

        // The cached object is returned without a reload; a different type cached under this id
        // makes the cast throw ClassCastException.
        if(ObjectCache.objectExists(id)) {
            standings = (Standings)ObjectCache.getObject(id);
        } else {
            JSONObject jsonObject = JsonFile.createJsonObject(id, context);
            JsonFile.createAttachedObjects(jsonObject, context);
            standings = new Standings(id, jsonObject, context);
        }

        return standings;
    }

    public static Standings createFromFile(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        Standings standings;

        if(ObjectCache.objectExists(id)) {
            standings = (Standings)ObjectCache.getObject(id);
        } else {
            // The caller provides the JSON, so nothing is read by id before the constructor parses
            // it.
            JsonFile.createAttachedObjects(jsonObject, context);
            standings = new Standings(id, jsonObject, context);
        }

        return standings;
    }

    public static Standings createEmpty(String id, Context context) throws SportsCubeApiException {
        // Builds an unloaded instance; its list is built on the first createData call.
        return ObjectCache.objectExists(id) ? (Standings)ObjectCache.getObject(id) : new Standings(id, null, context);
    }

    public ArrayList<Standing> getList() throws SportsCubeApiException {
        // The field is returned after this call as it stands, which is null if nothing loaded it.
        createData();
        return standings;
    }

    @Override
    protected void createData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        if (this.standings == null) {
            if (context == null)
                context = this.context;

            if(jsonObject == null) {
                if(id == null)
                    id = getID();

                // Another cached instance under the id lends its list reference and expire date in
                // place of a parse; this instance is not cached on this path.
                if (ObjectCache.objectExists(id)) {
                    this.standings = ((Standings)ObjectCache.getObject(id)).standings;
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
            ArrayList<Standing> standings = new ArrayList<>();
            for (String key : items) {
                // Entries with embedded attachment data are built from it, and other keys are
                // loaded through create; the list keeps the order of the data array.
                if (JsonObjectParser.objectExists(attachments, key))
                    standings.add(Standing.createFromData(key, JsonObjectParser.getJsonObject(attachments, key), context));
                else
                    standings.add(Standing.create(key, context));
            }
            this.standings = standings;

            this.setExpireDate(jsonObject);
            // Cached only after the list and expire date are complete, so this code caches only
            // fully built instances.
            ObjectCache.addObject(this);
        }
    }

}

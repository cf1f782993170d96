/*
 * Holds the ordered list of Season entries for one id and reuses any instance cached under that id
 * in ObjectCache. The create and createFromFile factories return the cached instance or build a
 * new one from JSON, which is read by id or passed in, while createEmpty puts loading off.
 * createData fills the list only once, by borrowing a cached list or parsing the JSON, and caches
 * this instance afterwards.
 */
package com.teldarel.sportscubelibrary.datamodel.collections;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.Base;
import com.teldarel.sportscubelibrary.datamodel.Season;
import com.teldarel.sportscubelibrary.datamodel.SportsCubeDate;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonArrayParser;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class Seasons extends Base {

    private Context context;
    /**
     * Null until loaded; once set, even to an empty list, createData leaves it alone.
     */
    private ArrayList<Season> seasons;

    /**
     * Private, so callers go through the factories; a null jsonObject postpones loading.
     */
    private Seasons(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        setID(id);
        this.context = context;

        if(jsonObject != null) {
            createData(id, jsonObject, context);
        }
    }

    public static Seasons create(String id, Context context) throws SportsCubeApiException {
        Seasons seasons;

        // Returns the cached object as is; if another type sits under this id, the cast throws
        // ClassCastException.
        if(ObjectCache.objectExists(id)) {
            seasons = (Seasons)ObjectCache.getObject(id);
        } else {
            JSONObject jsonObject = JsonFile.createJsonObject(id, context);
            JsonFile.createAttachedObjects(jsonObject, context);
            seasons = new Seasons(id, jsonObject, context);
        }

        return seasons;
    }

    public static Seasons createFromFile(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        Seasons seasons;

        if(ObjectCache.objectExists(id)) {
            seasons = (Seasons)ObjectCache.getObject(id);
        } else {
            // JSON is supplied by the caller, so no read by id happens before the constructor
            // parses it.
            JsonFile.createAttachedObjects(jsonObject, context);
            seasons = new Seasons(id, jsonObject, context);
        }

        return seasons;
    }

    public static Seasons createEmpty(String id, Context context) throws SportsCubeApiException {
        // The instance is returned unloaded; its list is built on the first createData call.
        return ObjectCache.objectExists(id) ? (Seasons)ObjectCache.getObject(id) : new Seasons(id, null, context);
    }

    public ArrayList<Season> getList() throws SportsCubeApiException {
        // The field is returned after this call unchanged, so it is null if nothing loaded it.
        createData();
        return seasons;
    }

    @Override
    protected void createData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        if (this.seasons == null) {
            if (context == null)
                context = this.context;

            if(jsonObject == null) {
                if(id == null)
                    id = getID();

                // A cached instance under the id supplies its list reference and expire date,
                // skipping the parse; this path does not cache this instance.
                if (ObjectCache.objectExists(id)) {
                    this.seasons = ((Seasons)ObjectCache.getObject(id)).seasons;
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
            ArrayList<Season> seasons = new ArrayList<>();
            for (String key : items) {
                // Embedded attachment data builds the entry directly, and a key without it is
                // loaded alone through create; the order follows the data array.
                if (JsonObjectParser.objectExists(attachments, key))
                    seasons.add(Season.createFromData(key, JsonObjectParser.getJsonObject(attachments, key), context));
                else
                    seasons.add(Season.create(key, context));
            }
            this.seasons = seasons;

            this.setExpireDate(jsonObject);
            // Cached only once the list and expire date are complete, so later lookups by id find
            // the finished instance.
            ObjectCache.addObject(this);
        }
    }

}

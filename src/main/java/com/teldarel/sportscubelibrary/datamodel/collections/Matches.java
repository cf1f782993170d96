/*
 * Holds the ordered list of Match entries for one id together with pagination data, and reuses any
 * instance already cached under that id in ObjectCache. The create and createFromFile factories
 * return the cached instance or build one from JSON, while createEmpty puts loading off.
 * createData fills the list once, by copying list, expire date and pagination from a cached
 * instance or by parsing the JSON, and then caches this instance.
 */
package com.teldarel.sportscubelibrary.datamodel.collections;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.Base;
import com.teldarel.sportscubelibrary.datamodel.Match;
import com.teldarel.sportscubelibrary.datamodel.SportsCubeDate;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonArrayParser;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class Matches extends Base {

    private Context context;
    /**
     * Null until createData completes; any non-null value, including an empty list, makes later
     * createData calls do nothing.
     */
    private ArrayList<Match> matches;

    private Matches(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        setID(id);
        // Pagination is read before the null check, so createEmpty also passes a null jsonObject
        // here.
        this.setPagination(jsonObject);
        this.context = context;

        if(jsonObject != null) {
            createData(id, jsonObject, context);
        }
    }

    public static Matches create(String id, Context context) throws SportsCubeApiException {
        Matches matches;

        // The cached instance is returned without a reload; a different type cached under this id
        // makes the cast throw ClassCastException.
        if(ObjectCache.objectExists(id)) {
            matches = (Matches)ObjectCache.getObject(id);
        } else {
            JSONObject jsonObject = JsonFile.createJsonObject(id, context);
            JsonFile.createAttachedObjects(jsonObject, context);
            matches = new Matches(id, jsonObject, context);
        }

        return matches;
    }

    public static Matches createFromFile(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        Matches matches;

        if(ObjectCache.objectExists(id)) {
            matches = (Matches) ObjectCache.getObject(id);
        } else {
            // The JSON comes from the caller, so nothing is read by id before the constructor
            // parses it.
            JsonFile.createAttachedObjects(jsonObject, context);
            matches = new Matches(id, jsonObject, context);
        }

        return matches;
    }

    public static Matches createEmpty(String id, Context context) throws SportsCubeApiException {
        // Passes no JSON, so the list waits for createData, for example through getList.
        return ObjectCache.objectExists(id) ? (Matches)ObjectCache.getObject(id) : new Matches(id, null, context);
    }

    public ArrayList<Match> getList() throws SportsCubeApiException {
        // The list field is returned after this call as it stands, which is null if nothing loaded
        // it.
        createData();
        return matches;
    }

    @Override
    protected void createData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
        if (this.matches == null) {
            if (context == null)
                context = this.context;

            if(jsonObject == null) {
                if(id == null)
                    id = this.getID();

                // A cached instance under the id lends its list reference, expire date and
                // pagination, and nothing is parsed; this instance is not cached on this path.
                if (ObjectCache.objectExists(id)) {
                    this.matches = ((Matches)ObjectCache.getObject(id)).matches;
                    this.setExpireDate(ObjectCache.getObject(id).getExpireDate());
                    this.setPagination(ObjectCache.getObject(id).getPagination());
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
            ArrayList<Match> matches = new ArrayList<>();
            for (String key : items) {
                // Embedded attachment data builds the entry directly, and a key without it is
                // loaded separately through create; the order follows the data array.
                if (JsonObjectParser.objectExists(attachments, key))
                    matches.add(Match.createFromData(key, JsonObjectParser.getJsonObject(attachments, key), context));
                else
                    matches.add(Match.create(key, context));
            }
            this.matches = matches;

            this.setExpireDate(jsonObject);
            // Added to the cache only after list and expire date are set, so lookups by this id
            // find a complete instance.
            ObjectCache.addObject(this);
        }
    }

}

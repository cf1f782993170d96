package com.teldarel.sportscubelibrary.datamodel.collections;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.Base;
import com.teldarel.sportscubelibrary.datamodel.Bonus;
import com.teldarel.sportscubelibrary.datamodel.SportsCubeDate;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonArrayParser;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * Collection of bonus objects
 * 
 * @see com.teldarel.sportscubelibrary.datamodel.Bonus
 */
public class Bonuses extends Base {
    /**
     * Null until createData has run. An empty list still counts as loaded, so it is never
     * reloaded.
     */
    private ArrayList<Bonus> bonuses;
    /**
     * Used by later loads that are called without a context.
     */
    private Context context;

    private Bonuses(String id, JSONObject object, Context ctx) throws SportsCubeApiException {
        setID(id);
        context = ctx;
        // When no object is given, the list stays null and is loaded only when requested.
        if (object != null) createData(id, object, ctx);            
    }
    
    /**
     * Creates a new Bonuses Object. This method will create an item 
     * already loaded with the appropriate data
     * 
     * @param id the id of the object to be created
     * @param ctx the context of the calling activity
     * 
     * @return a new Bonuses object
     */
    public static Bonuses create(String id, Context ctx) throws SportsCubeApiException {
        Bonuses obj;
        
        // A cached instance is returned without reloading. A different class cached under the same
        // id makes this cast throw ClassCastException.
        if (ObjectCache.objectExists(id)) obj = (Bonuses) ObjectCache.getObject(id);
        else {
            JSONObject jsonFile = JsonFile.createJsonObject(id, ctx);
            // Attached objects are prepared before the constructor parses the file.
            JsonFile.createAttachedObjects(jsonFile, ctx);
            obj = new Bonuses(id, jsonFile, ctx); 
        }                  
        return obj;
    }
    
    /**
     * Creates a new Bonuses Object. This method will create an item 
     * already loaded with the appropriate data
     * 
     * @param id the id of the object to be created
     * @param jsonObject the JSONObject that is to be parsed
     * @param ctx the context of the calling activity
     * 
     * @return a new Bonuses object
     */
    public static Bonuses createFromFile(String id, JSONObject jsonObject, Context ctx) throws SportsCubeApiException {
        Bonuses obj;
        
        if (ObjectCache.objectExists(id)) obj = (Bonuses) ObjectCache.getObject(id);
        else { 
            JsonFile.createAttachedObjects(jsonObject, ctx);
            obj = new Bonuses(id, jsonObject, ctx); 
        }                  
        return obj;
    }
    
    /**
     * Creates an empty Bonuses Object. This method will create an empty item if not present already
     * To initialise the object, either call the 'create' method or use the getList method.
     * 
     * @param id the id of the object to be created
     * @param ctx the context of the calling activity
     * 
     * @return a new Bonuses object
     */
    public static Bonuses createEmpty(String id, Context ctx) throws SportsCubeApiException {
        Bonuses obj;
        
        if (ObjectCache.objectExists(id)) obj = (Bonuses) ObjectCache.getObject(id); 
        else obj = new Bonuses(id, null, ctx);            
                     
        return obj;
    }

    /**
     * Gets the collection of bonuses in this object
     * 
     * @return the collection 
     */    
    public ArrayList<Bonus> getList() throws SportsCubeApiException {
        // The field is null until createData fills it, so the load step runs before returning.
        createData();
        return bonuses;
    }

    @Override
    protected void createData(String id, JSONObject jsonObject, Context ctx) throws SportsCubeApiException {
        // Guarded by the null check, so this runs only once per instance and later calls do
        // nothing.
        if (bonuses == null) {
            // A missing context or id falls back to the values given at construction.
            if (ctx == null) ctx = context;
            if (jsonObject == null) {
                if (id == null) id = getID();   
                if (ObjectCache.objectExists(id)) {
                    //Object already exists so steal its properties
                    bonuses = ((Bonuses) ObjectCache.getObject(id)).bonuses;
                    setExpireDate(ObjectCache.getObject(id).getExpireDate());
                    return;
                } 
                else {
                    jsonObject = JsonFile.createJsonObject(id, ctx);
                    JsonFile.createAttachedObjects(jsonObject, ctx);
                } 
            }
            setVersion(JsonObjectParser.getInteger(jsonObject, "version"));
            setMinorVersion(new SportsCubeDate(JsonObjectParser.getString(jsonObject, "minorVersion")));
            ArrayList<String> strs = JsonArrayParser.getStrings(JsonArrayParser.getJsonArray(jsonObject, "data"));
            JSONObject attachments = JsonObjectParser.getJsonObject(jsonObject, "attachments");       
            ArrayList<Bonus> bonuses = new ArrayList<Bonus>();         
            for(String s : strs) {                
                // An id with data in attachments is built from that data; any other id goes
                // through Bonus.create. Entries keep the order of the data array, and repeated ids
                // appear repeatedly.
                if (JsonObjectParser.objectExists(attachments, s)) bonuses.add(Bonus.createFromData(s, JsonObjectParser.getJsonObject(attachments, s), ctx));
                else bonuses.add(Bonus.create(s, ctx));                                   
            }
            this.bonuses = bonuses;
            // Caching happens only once the list is complete.
            setExpireDate(jsonObject);
            //add to cache
            ObjectCache.addObject(this);
        }
    }
}

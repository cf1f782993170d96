package com.teldarel.sportscubelibrary.datamodel.collections;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.Base;
import com.teldarel.sportscubelibrary.datamodel.Bookie;
import com.teldarel.sportscubelibrary.datamodel.SportsCubeDate;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonArrayParser;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * Collection of bookie objects
 * 
 * @see com.teldarel.sportscubelibrary.datamodel.Bookie
 */
public class Bookies extends Base {
    /**
     * Null until createData has run. An empty list still counts as loaded, so it is never
     * reloaded.
     */
    private ArrayList<Bookie> bookies;
    /**
     * Used by later loads that are called without a context.
     */
    private Context context;

    private Bookies(String id, JSONObject object, Context ctx) throws SportsCubeApiException {
        setID(id);
        context = ctx;
        // A null object leaves the list unset; loading happens later on request.
        if (object != null) createData(id, object, ctx);            
    }
    
    /**
     * Creates a new Bookies Object. This method will create an item 
     * already loaded with the appropriate data
     * 
     * @param id the id of the object to be created
     * @param ctx the context of the calling activity
     * 
     * @return a new Bookies object
     */
    public static Bookies create(String id, Context ctx) throws SportsCubeApiException {
        Bookies obj;
        
        // A cached instance is returned as is and not reloaded. An object of another class cached
        // under this id makes the cast throw ClassCastException.
        if (ObjectCache.objectExists(id)) obj = (Bookies) ObjectCache.getObject(id);
        else {
            JSONObject jsonFile = JsonFile.createJsonObject(id, ctx);
            // Attached objects are prepared before the constructor parses the file.
            JsonFile.createAttachedObjects(jsonFile, ctx);
            obj = new Bookies(id, jsonFile, ctx); 
        }                  
        return obj;
    }
    
    /**
     * Creates a new Bookies Object. This method will create an item 
     * already loaded with the appropriate data
     * 
     * @param id the id of the object to be created
     * @param jsonObject the JSONObject that is to be parsed
     * @param ctx the context of the calling activity
     * 
     * @return a new Bookies object
     */
    public static Bookies createFromFile(String id, JSONObject jsonObject, Context ctx) throws SportsCubeApiException {
        Bookies obj;
        
        if (ObjectCache.objectExists(id)) obj = (Bookies) ObjectCache.getObject(id);
        else { 
            JsonFile.createAttachedObjects(jsonObject, ctx);
            obj = new Bookies(id, jsonObject, ctx); 
        }                  
        return obj;
    }
    
    /**
     * Creates an empty Bookies Object. This method will create an empty item if not present already
     * To initialise the object, either call the 'create' method or use the getList method.
     * 
     * @param id the id of the object to be created
     * @param ctx the context of the calling activity
     * 
     * @return a new Bookies object
     */
    public static Bookies createEmpty(String id, Context ctx) throws SportsCubeApiException {
        Bookies obj;
        
        if (ObjectCache.objectExists(id)) obj = (Bookies) ObjectCache.getObject(id); 
        else obj = new Bookies(id, null, ctx);            
                     
        return obj;
    }

    /**
     * Gets the collection of bookies in this object
     * 
     * @return the collection 
     */    
    public ArrayList<Bookie> getList() throws SportsCubeApiException {
        // The field stays null until createData fills it, so the load step runs before the list is
        // returned.
        createData();
        return bookies;
    }

    @Override
    protected void createData(String id, JSONObject jsonObject, Context ctx) throws SportsCubeApiException {
        // Runs only once per instance; after the list is set, later calls do nothing.
        if (bookies == null) {
            // A missing context or id falls back to the values stored at construction.
            if (ctx == null) ctx = context;
            if (jsonObject == null) {
                if (id == null) id = getID();   
                if (ObjectCache.objectExists(id)) {
                    //Object already exists so steal its properties
                    bookies = ((Bookies) ObjectCache.getObject(id)).bookies;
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
            ArrayList<Bookie> bookies = new ArrayList<Bookie>();         
            for(String s : strs) {                
                // An id whose data is embedded in attachments is built from it; other ids are
                // created through Bookie.create. Entries follow the order of the data array, and a
                // duplicate id adds a duplicate entry.
                if (JsonObjectParser.objectExists(attachments, s)) bookies.add(Bookie.createFromData(s, JsonObjectParser.getJsonObject(attachments, s), ctx));
                else bookies.add(Bookie.create(s, ctx));                                   
            }
            this.bookies = bookies;
            // The object is cached only after its list has been built.
            setExpireDate(jsonObject);
            //add to cache
            ObjectCache.addObject(this);
        }
    }
}

package com.teldarel.sportscubelibrary.datamodel.collections;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.Base;
import com.teldarel.sportscubelibrary.datamodel.Country;
import com.teldarel.sportscubelibrary.datamodel.SportsCubeDate;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonArrayParser;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * Collection of country objects
 * 
 * @see com.teldarel.sportscubelibrary.datamodel.Country
 */
public class Countries extends Base {
    /**
     * Null until createData has run. An empty list still counts as loaded, so it is never
     * reloaded.
     */
    private ArrayList<Country> countries;    
    /**
     * Used by later loads that are called without a context.
     */
    private Context context;

    private Countries(String id, JSONObject object, Context ctx) throws SportsCubeApiException {
        setID(id);
        context = ctx;
        // A null object leaves the list unset, so loading is deferred until the data is asked for.
        if (object != null) createData(id, object, ctx);            
    }
    
    /**
     * Creates a new Countries Object. This method will create an item 
     * already loaded with the appropriate data
     * 
     * @param id the id of the object to be created
     * @param ctx the context of the calling activity
     * 
     * @return a new Countries object
     */
    public static Countries create(String id, Context ctx) throws SportsCubeApiException {
        Countries obj;
        
        // A cached instance is returned as is, without reloading. An object of another class
        // cached under this id makes the cast throw ClassCastException.
        if (ObjectCache.objectExists(id)) obj = (Countries) ObjectCache.getObject(id);
        else {
            JSONObject jsonFile = JsonFile.createJsonObject(id, ctx);
            // Attached objects are prepared before the constructor parses the file.
            JsonFile.createAttachedObjects(jsonFile, ctx);
            obj = new Countries(id, jsonFile, ctx); 
        }                  
        return obj;
    }
    
    /**
     * Creates a new Countries Object. This method will create an item 
     * already loaded with the appropriate data
     * 
     * @param id the id of the object to be created
     * @param jsonObject the JSONObject that is to be parsed
     * @param ctx the context of the calling activity
     * 
     * @return a new Countries object
     */
    public static Countries createFromFile(String id, JSONObject jsonObject, Context ctx) throws SportsCubeApiException {
        Countries obj;
        
        if (ObjectCache.objectExists(id)) obj = (Countries) ObjectCache.getObject(id);
        else { 
            JsonFile.createAttachedObjects(jsonObject, ctx);
            obj = new Countries(id, jsonObject, ctx); 
        }                  
        return obj;
    }
    
    /**
     * Creates an empty Countries Object. This method will create an empty item if not present already
     * To initialise the object, either call the 'create' method or use the getList method.
     * 
     * @param id the id of the object to be created
     * @param ctx the context of the calling activity
     * 
     * @return a new Countries object
     */
    public static Countries createEmpty(String id, Context ctx) throws SportsCubeApiException {
        Countries obj;
        
        if (ObjectCache.objectExists(id)) obj = (Countries) ObjectCache.getObject(id); 
        else obj = new Countries(id, null, ctx);            
                     
        return obj;
    }

    /**
     * Gets the collection of countries in this object
     * 
     * @return the collection 
     */    
    public ArrayList<Country> getList() throws SportsCubeApiException {
        // The field stays null until createData fills it, so the load step runs before the list is
        // returned.
        createData();
        return countries;
    }

    @Override
    protected void createData(String id, JSONObject jsonObject, Context ctx) throws SportsCubeApiException {
        // Works only once per instance; once the list is set, later calls do nothing.
        if (countries == null) {
            // A missing context or id falls back to the values stored at construction.
            if (ctx == null) ctx = context;
            if (jsonObject == null) {
                if (id == null) id = getID();   
                if (ObjectCache.objectExists(id)) {
                    //Object already exists so steal its properties
                    countries = ((Countries) ObjectCache.getObject(id)).countries;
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
            ArrayList<Country> countries = new ArrayList<Country>();         
            for(String s : strs) {                
                // An id whose data sits in attachments is built from that data; other ids go
                // through Country.create. Entries keep the order of the data array, and repeated
                // ids appear repeatedly.
                if (JsonObjectParser.objectExists(attachments, s)) countries.add(Country.createFromData(s, JsonObjectParser.getJsonObject(attachments, s), ctx));
                else countries.add(Country.create(s, ctx));                                   
            }
            this.countries = countries;
            // The object is cached only after its list is fully built.
            setExpireDate(jsonObject);
            //add to cache
            ObjectCache.addObject(this);
        }
    }
}

package com.teldarel.sportscubelibrary.datamodel.collections;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.Base;
import com.teldarel.sportscubelibrary.datamodel.Competition;
import com.teldarel.sportscubelibrary.datamodel.SportsCubeDate;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonArrayParser;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * Collection of competition objects
 * 
 * @see com.teldarel.sportscubelibrary.datamodel.Competition
 */
public class Competitions extends Base {
    /**
     * Null until createData has run. An empty list still counts as loaded, so it is never
     * reloaded.
     */
    private ArrayList<Competition> competitions;
    /**
     * Used by later loads that are called without a context.
     */
    private Context context;

    private Competitions(String id, JSONObject object, Context ctx) throws SportsCubeApiException {
        setID(id);
        context = ctx;
        // With a null object nothing is parsed here; the list is filled later on request.
        if (object != null) createData(id, object, ctx);            
    }
    
    /**
     * Creates a new Competitions Object. This method will create an item 
     * already loaded with the appropriate data
     * 
     * @param id the id of the object to be created
     * @param ctx the context of the calling activity
     * 
     * @return a new Competitions object
     */
    public static Competitions create(String id, Context ctx) throws SportsCubeApiException {
        Competitions obj;
        
        // A cached instance is returned unchanged and the file is not read again. If an object of
        // another class is cached under this id, the cast throws ClassCastException.
        if (ObjectCache.objectExists(id)) obj = (Competitions) ObjectCache.getObject(id);
        else {
            JSONObject jsonFile = JsonFile.createJsonObject(id, ctx);
            // Attached objects are prepared before the constructor parses the file.
            JsonFile.createAttachedObjects(jsonFile, ctx);
            obj = new Competitions(id, jsonFile, ctx); 
        }                  
        return obj;
    }
    
    /**
     * Creates a new Competitions Object. This method will create an item 
     * already loaded with the appropriate data
     * 
     * @param id the id of the object to be created
     * @param jsonObject the JSONObject that is to be parsed
     * @param ctx the context of the calling activity
     * 
     * @return a new Competitions object
     */
    public static Competitions createFromFile(String id, JSONObject jsonObject, Context ctx) throws SportsCubeApiException {
        Competitions obj;
        
        if (ObjectCache.objectExists(id)) obj = (Competitions) ObjectCache.getObject(id);
        else { 
            JsonFile.createAttachedObjects(jsonObject, ctx);
            obj = new Competitions(id, jsonObject, ctx); 
        }                  
        return obj;
    }
    
    /**
     * Creates an empty Competitions Object. This method will create an empty item if not present already
     * To initialise the object, either call the 'create' method or use the getList method.
     * 
     * @param id the id of the object to be created
     * @param ctx the context of the calling activity
     * 
     * @return a new Competitions object
     */
    public static Competitions createEmpty(String id, Context ctx) throws SportsCubeApiException {
        Competitions obj;
        
        if (ObjectCache.objectExists(id)) obj = (Competitions) ObjectCache.getObject(id); 
        else obj = new Competitions(id, null, ctx);            
                     
        return obj;
    }

    /**
     * Gets the collection of competitions in this object
     * 
     * @return the collection 
     */    
    public ArrayList<Competition> getList() throws SportsCubeApiException {
        // The field is null until createData fills it, so the load step runs before the list is
        // returned.
        createData();
        return competitions;
    }

    @Override
    protected void createData(String id, JSONObject jsonObject, Context ctx) throws SportsCubeApiException {
        // Runs only once per instance, because a non-null list makes every later call do nothing.
        if (competitions == null) {
            // A missing context or id falls back to the values given at construction.
            if (ctx == null) ctx = context;
            if (jsonObject == null) {
                if (id == null) id = getID();   
                if (ObjectCache.objectExists(id)) {
                    //Object already exists so steal its properties
                    competitions = ((Competitions) ObjectCache.getObject(id)).competitions;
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
            ArrayList<Competition> competitions = new ArrayList<Competition>();         
            for(String s : strs) {                
                // An id with data in attachments is built from that data, and any other id is
                // created through Competition.create. List order follows the data array, and
                // duplicate ids give duplicate entries.
                if (JsonObjectParser.objectExists(attachments, s)) competitions.add(Competition.createFromData(s, JsonObjectParser.getJsonObject(attachments, s), ctx));
                else competitions.add(Competition.create(s, ctx));                                   
            }
            this.competitions = competitions;
            // The object enters the cache only once its list is complete.
            setExpireDate(jsonObject);
            //add to cache
            ObjectCache.addObject(this);
        }
    }
}

package com.teldarel.sportscubelibrary.datamodel.collections;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.Base;
import com.teldarel.sportscubelibrary.datamodel.BonusType;
import com.teldarel.sportscubelibrary.datamodel.SportsCubeDate;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonArrayParser;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * Collection of bonustype objects
 * 
 * @see com.teldarel.sportscubelibrary.datamodel.BonusType
 */
public class BonusTypes extends Base {
    /**
     * Null until createData has run. An empty list still counts as loaded, so it is never
     * reloaded.
     */
    private ArrayList<BonusType> bonusTypes;
    /**
     * Used by later loads that are called without a context.
     */
    private Context context;

    private BonusTypes(String id, JSONObject object, Context ctx) throws SportsCubeApiException {
        setID(id);
        context = ctx;
        // A null object leaves the list unset, so parsing is deferred until the data is requested.
        if (object != null) createData(id, object, ctx);            
    }
    
    /**
     * Creates a new BonusTypes Object. This method will create an item 
     * already loaded with the appropriate data
     * 
     * @param id the id of the object to be created
     * @param ctx the context of the calling activity
     * 
     * @return a new BonusTypes object
     */
    public static BonusTypes create(String id, Context ctx) throws SportsCubeApiException {
        BonusTypes obj;
        
        // A cached instance is returned unchanged and the file is not read again. If an object of
        // another class is cached under this id, the cast throws ClassCastException.
        if (ObjectCache.objectExists(id)) obj = (BonusTypes) ObjectCache.getObject(id);
        else {
            JSONObject jsonFile = JsonFile.createJsonObject(id, ctx);
            // Attached objects must be prepared before the constructor parses the file.
            JsonFile.createAttachedObjects(jsonFile, ctx);
            obj = new BonusTypes(id, jsonFile, ctx); 
        }                  
        return obj;
    }
    
    /**
     * Creates a new BonusTypes Object. This method will create an item 
     * already loaded with the appropriate data
     * 
     * @param id the id of the object to be created
     * @param jsonObject the JSONObject that is to be parsed
     * @param ctx the context of the calling activity
     * 
     * @return a new BonusTypes object
     */
    public static BonusTypes createFromFile(String id, JSONObject jsonObject, Context ctx) throws SportsCubeApiException {
        BonusTypes obj;
        
        if (ObjectCache.objectExists(id)) obj = (BonusTypes) ObjectCache.getObject(id);
        else { 
            JsonFile.createAttachedObjects(jsonObject, ctx);
            obj = new BonusTypes(id, jsonObject, ctx); 
        }                  
        return obj;
    }
    
    /**
     * Creates an empty BonusTypes Object. This method will create an empty item if not present already
     * To initialise the object, either call the 'create' method or use the getList method.
     * 
     * @param id the id of the object to be created
     * @param ctx the context of the calling activity
     * 
     * @return a new BonusTypes object
     */
    public static BonusTypes createEmpty(String id, Context ctx) throws SportsCubeApiException {
        BonusTypes obj;
        
        if (ObjectCache.objectExists(id)) obj = (BonusTypes) ObjectCache.getObject(id); 
        else obj = new BonusTypes(id, null, ctx);            
                     
        return obj;
    }

    /**
     * Gets the collection of bonustypes in this object
     * 
     * @return the collection 
     */    
    public ArrayList<BonusType> getList() throws SportsCubeApiException {
        // The field stays null until createData fills it, so the load step runs before the list is
        // returned.
        createData();
        return bonusTypes;
    }

    @Override
    protected void createData(String id, JSONObject jsonObject, Context ctx) throws SportsCubeApiException {
        // Runs only once per instance; once the list is set, later calls do nothing.
        if (bonusTypes == null) {
            // A missing context or id falls back to the values stored at construction.
            if (ctx == null) ctx = context;
            if (jsonObject == null) {
                if (id == null) id = getID();   
                if (ObjectCache.objectExists(id)) {
                    //Object already exists so steal its properties
                    bonusTypes = ((BonusTypes) ObjectCache.getObject(id)).bonusTypes;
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
            ArrayList<BonusType> bonusTypes = new ArrayList<BonusType>();         
            for(String s : strs) {                
                // An id whose data sits in attachments is built from that data, and any other id
                // is created through BonusType.create. List order matches the data array, and
                // duplicate ids give duplicate entries.
                if (JsonObjectParser.objectExists(attachments, s)) bonusTypes.add(BonusType.createFromData(s, JsonObjectParser.getJsonObject(attachments, s), ctx));
                else bonusTypes.add(BonusType.create(s, ctx));                                   
            }
            this.bonusTypes = bonusTypes;
            // The object enters the cache only after its list is fully built.
            setExpireDate(jsonObject);
            //add to cache
            ObjectCache.addObject(this);
        }
    }
}

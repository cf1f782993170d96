package com.teldarel.sportscubelibrary.datamodel.collections;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.Base;
import com.teldarel.sportscubelibrary.datamodel.Bet;
import com.teldarel.sportscubelibrary.datamodel.SportsCubeDate;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonArrayParser;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * Collection of bet objects
 * 
 * @see com.teldarel.sportscubelibrary.datamodel.Bet
 */
public class Bets extends Base {
    /**
     * Null until createData has run. An empty list still counts as loaded, so it is never
     * reloaded.
     */
    private ArrayList<Bet> bets;
    /**
     * Used by later loads that are called without a context.
     */
    private Context context;

    private Bets(String id, JSONObject object, Context ctx) throws SportsCubeApiException {
        setID(id);
        context = ctx;
        // With a null object the list stays unset and loading waits until the data is asked for.
        if (object != null) createData(id, object, ctx);            
    }
    
    /**
     * Creates a new Bets Object. This method will create an item 
     * already loaded with the appropriate data
     * 
     * @param id the id of the object to be created
     * @param ctx the context of the calling activity
     * 
     * @return a new Bets object
     */
    public static Bets create(String id, Context ctx) throws SportsCubeApiException {
        Bets obj;
        
        // A cached instance is returned as is, without reloading. If an object of another class is
        // cached under this id, the cast throws ClassCastException.
        if (ObjectCache.objectExists(id)) obj = (Bets) ObjectCache.getObject(id);
        else {
            JSONObject jsonFile = JsonFile.createJsonObject(id, ctx);
            // Attached objects are prepared before the constructor parses the file.
            JsonFile.createAttachedObjects(jsonFile, ctx);
            obj = new Bets(id, jsonFile, ctx); 
        }                  
        return obj;
    }
    
    /**
     * Creates a new Bets Object. This method will create an item 
     * already loaded with the appropriate data
     * 
     * @param id the id of the object to be created
     * @param jsonObject the JSONObject that is to be parsed
     * @param ctx the context of the calling activity
     * 
     * @return a new Bets object
     */
    public static Bets createFromFile(String id, JSONObject jsonObject, Context ctx) throws SportsCubeApiException {
        Bets obj;
        
        if (ObjectCache.objectExists(id)) obj = (Bets) ObjectCache.getObject(id);
        else { 
            JsonFile.createAttachedObjects(jsonObject, ctx);
            obj = new Bets(id, jsonObject, ctx); 
        }                  
        return obj;
    }
    
    /**
     * Creates an empty Bets Object. This method will create an empty item if not present already
     * To initialise the object, either call the 'create' method or use the getList method.
     * 
     * @param id the id of the object to be created
     * @param ctx the context of the calling activity
     * 
     * @return a new Bets object
     */
    public static Bets createEmpty(String id, Context ctx) throws SportsCubeApiException {
        Bets obj;
        
        if (ObjectCache.objectExists(id)) obj = (Bets) ObjectCache.getObject(id); 
        else obj = new Bets(id, null, ctx);            
                     
        return obj;
    }

    /**
     * Gets the collection of bets in this object
     * 
     * @return the collection 
     */    
    public ArrayList<Bet> getList() throws SportsCubeApiException {
        // The field stays null until createData fills it, so the load step runs before the list is
        // returned.
        createData();
        return bets;
    }

    @Override
    protected void createData(String id, JSONObject jsonObject, Context ctx) throws SportsCubeApiException {
        // Works only once per instance; after the list is set, every later call does nothing.
        if (bets == null) {
            // A missing context or id falls back to the values given at construction.
            if (ctx == null) ctx = context;
            if (jsonObject == null) {
                if (id == null) id = getID();   
                if (ObjectCache.objectExists(id)) {
                    //Object already exists so steal its properties
                    bets = ((Bets) ObjectCache.getObject(id)).bets;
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
            ArrayList<Bet> bets = new ArrayList<Bet>();         
            for(String s : strs) {                
                // Ids with data in attachments are built from that data, and the rest are created
                // by id. Order follows the data array, and a repeated id gives a repeated entry.
                if (JsonObjectParser.objectExists(attachments, s)) bets.add(Bet.createFromData(s, JsonObjectParser.getJsonObject(attachments, s), ctx));
                else bets.add(Bet.create(s, ctx));                                   
            }
            this.bets = bets;
            // The object is cached only after its list is complete.
            setExpireDate(jsonObject);
            //add to cache
            ObjectCache.addObject(this);
        }
    }
}

/*
 * Represents a bet record that loads lazily and is shared through ObjectCache under its id, which
 * is the URL it is fetched from. The static factories return the cached instance for an id if one
 * exists. Otherwise they build a new Bet, which parses at once when given a JSON "data" object and
 * otherwise waits. Every getter calls createData(): on first use it takes the stored context and
 * id, and either borrows the data of a cached Bet with that id or downloads the JSON file, creates
 * its attached objects and takes its "data" part. That data is mapped through the BetAttributes
 * table into a BetData, whose odds are checked, and only then does the Bet add itself to the
 * cache.
 */
package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// Predstavuje konkretni sazku urcenou atributem "type". Obsahuje i kurz, cas posledni zmeny
// a predchozi kurz.
public class Bet extends Base
{
    /**
     * Null until loaded; createData treats a non-null value as done, so one instance parses its
     * JSON at most once.
     */
    private BetData data;
    /**
     * Kept for lazy loads started by getters, which call createData without a context.
     */
    private Context context;
    
    /**
     * With null jsonData the Bet holds only its id and context, and fetching waits for the first
     * getter.
     */
    private Bet(String id, JSONObject jsonData, Context context)
            throws SportsCubeApiException
    {
        setID(id);
        this.context = context;
        if (jsonData != null)
        {
            createData(id,jsonData,context);
        }
    }
    
    // Vytvori objekt nebo vrati existujici z cache, pokud uz byl vytvoren.
    public static Bet create(String url, Context context)
            throws SportsCubeApiException
    {
        if (ObjectCache.objectExists(url))
        {
            // If the cache already holds an object for this URL it is returned and nothing is
            // downloaded.
            return (Bet) ObjectCache.getObject(url);
        }
        else
        {
            JSONObject jsonFile = JsonFile.createJsonObject(url,context);
            // The file's attached objects are built before the "data" part goes to the
            // constructor, which parses and validates it right away, so a bad odd makes create
            // throw.
            JsonFile.createAttachedObjects(jsonFile, context);
            
            return new Bet(url,JsonObjectParser.getJsonObject(jsonFile, DATA),context);
        }
    }
        
    // createFromFile navic vytvori pripojene objekty souboru a data bere z jeho casti "data".
    public static Bet createFromData(JSONObject jsonData, Context context)
            throws SportsCubeApiException
    {
        // The id comes from the "self" key of the data object itself.
        return createFromData(JsonObjectParser.getString(jsonData, SELF),jsonData,context);
    }
    
    public static Bet createFromData(String id, JSONObject jsonData, Context context)
            throws SportsCubeApiException
    {
        if (ObjectCache.objectExists(id))
        {
            return (Bet) ObjectCache.getObject(id);
        }
        else
        {
            return new Bet(id,jsonData,context);
        }
    }
    
    /**
     * Creates the file's attached objects, then passes its "data" part on, whose "self" key
     * becomes the id.
     */
    public static Bet createFromFile(JSONObject jsonFile, Context context)
            throws SportsCubeApiException
    {   
        JsonFile.createAttachedObjects(jsonFile,context);
        return Bet.createFromData(JsonObjectParser.getJsonObject(jsonFile, Bet.DATA),context);
    }
    
    public static Bet createEmpty(String id, Context context)
            throws SportsCubeApiException
    {
        if (ObjectCache.objectExists(id))
        {
            return (Bet) ObjectCache.getObject(id);
        }
        else
        {
            // Nothing is fetched or parsed here; the first getter loads the data through
            // createData.
            return new Bet(id,null,context);
        }
    }
    
    
    /**
     * Each getter loads on demand, so the first call can throw SportsCubeApiException when
     * fetching or validation fails; once data is set, later calls just read it.
     */
    public Bookie getBookie() throws SportsCubeApiException { createData(); return data.bookie; }
    public Match getMatch() throws SportsCubeApiException { createData(); return data.match; }
    public String getType() throws SportsCubeApiException { createData(); return data.type; }
    public String getContent() throws SportsCubeApiException { createData(); return data.content; }
    public Double getOdd() throws SportsCubeApiException { createData(); return data.odd; }
    public Boolean isLive() throws SportsCubeApiException { createData(); return data.live; }
    public Date getLastChangeTime() throws SportsCubeApiException { createData(); return data.changedAt; }
    public Double getPreviousOdd() throws SportsCubeApiException { createData(); return data.previousOdd; }
    public LinksExtended getLinks() throws SportsCubeApiException { createData(); return data.links; }
    
            
    /**
     * A null id or context is replaced by the stored value. A null jsonData means the JSON must
     * come from a cached Bet or from the file the id addresses.
     */
    protected void createData(String id, JSONObject jsonData, Context context)
            throws SportsCubeApiException
    {
        if (data == null)
        {
            if (context == null)
            {
                context = this.context;
            }
            
            if (jsonData == null)
            {
                if (id == null)
                {
                    id = getID();
                }

                // Pokud uz je Bet objekt vytvoreny, nahraje existujici data
                if (ObjectCache.objectExists(id))
                {
                    // Shares the BetData of the Bet already cached for this id and copies its
                    // expiry, skipping the download; this Bet itself is not added to the cache.
                    data = ((Bet) ObjectCache.getObject(id)).data;
                    setExpireDate(ObjectCache.getObject(id).getExpireDate());
                    return;
                }
                
                // Downloads the file for the id and builds its attached objects, then keeps only
                // its "data" part, the same steps create performs.
                JSONObject jsonFile = JsonFile.createJsonObject(id,context);                
                JsonFile.createAttachedObjects(jsonFile, context);
                
                jsonData = JsonObjectParser.getJsonObject(jsonFile, Base.DATA);                
            }
            
            // parseJsonObject returns values keyed by the BetAttributes key names, converted to
            // the listed types, which BetData then casts.
            data = new BetData(JsonObjectParser.parseJsonObject(jsonData, BetAttributes.attributes,context));
            setExpireDate(jsonData);
            // Reached only after BetData passes its checks. If it throws, data stays null and this
            // Bet is not cached, so the next getter tries the whole load again.
            ObjectCache.addObject(this);
        }
    }
    
    private class BetData
    {
        /**
         * Inclusive floor for odds: an odd of 0.95 throws, while 1.0 passes.
         */
        public static final int MIN_ODD = 1;
        
        private Bookie bookie;
        private Match match;
        private String type;
        private String content;
        private Double odd;
        private Boolean live;
        private Date changedAt;
        private Double previousOdd;
        private LinksExtended links;
        
        protected BetData (Map<String,Object> attributeValues)
                throws SportsCubeApiException
        {
            bookie = (Bookie) attributeValues.get(BetAttributes.BOOKIE);
            match = (Match) attributeValues.get(BetAttributes.MATCH);
            type = (String) attributeValues.get(BetAttributes.TYPE);
            content = (String) attributeValues.get(BetAttributes.CONTENT);
            odd = (Double) attributeValues.get(BetAttributes.ODD);
            live = (Boolean) attributeValues.get(BetAttributes.LIVE);
            changedAt = (Date) attributeValues.get(BetAttributes.CHANGED_AT);
            previousOdd = (Double) attributeValues.get(BetAttributes.PREVIOUS_ODD);
            links = (LinksExtended) attributeValues.get(BetAttributes.LINKS);   
            
            if (odd < MIN_ODD)
            {
                throw new SportsCubeApiException("invalid odd",SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }
            
            // previousOdd is checked only when present, so a bet without one is accepted, while a
            // previousOdd of 0.5 throws.
            if ((previousOdd != null) && (previousOdd < MIN_ODD))
            {
                throw new SportsCubeApiException("invalid previous odd",SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }
        }
    }
    
    /**
     * Table of JSON keys with the class each value is parsed into. match, content and previousOdd
     * are the entries created with a second argument false.
     */
    public static class BetAttributes
    {
        private static final String BOOKIE = "bookie",
                                    MATCH = "match",
                                    TYPE = "type",
                                    CONTENT = "content",
                                    ODD = "odd",
                                    LIVE = "live",
                                    CHANGED_AT = "changedAt",
                                    PREVIOUS_ODD = "previousOdd",
                                    LINKS = "links";
        
        /**
         * Static and filled once by the initializer below, so every Bet shares it; its keys must
         * equal those BetData reads.
         */
        private static Map<String,Attribute> attributes = new HashMap<String, Attribute>();
        
        static
        {
            attributes.put(BOOKIE, new Attribute(Bookie.class));
            attributes.put(MATCH, new Attribute(Match.class,false));
            attributes.put(TYPE, new Attribute(String.class));
            attributes.put(CONTENT, new Attribute(String.class,false));
            attributes.put(ODD, new Attribute(Double.class));
            attributes.put(LIVE, new Attribute(Boolean.class));
            attributes.put(CHANGED_AT, new Attribute(Date.class));
            attributes.put(PREVIOUS_ODD, new Attribute(Double.class,false));
            attributes.put(LINKS, new Attribute(LinksExtended.class));
        }
    }
}

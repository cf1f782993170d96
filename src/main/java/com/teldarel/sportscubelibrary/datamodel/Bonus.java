/*
 * Represents a bookie bonus record that loads lazily and is shared through ObjectCache, following
 * the same pattern as Bet. The factories check the cache for the id or URL, and a new instance
 * parses at once only when handed a JSON "data" object. Every getter calls createData(), which on
 * first use reuses the data of a cached Bonus with the same id or downloads the JSON file, creates
 * its attached objects and parses its "data" part through the BonusAttributes table. BonusData
 * copies the thirty parsed values and enforces ranges on amounts, usage counts, minimal odd and
 * rating. Only after those checks pass is the Bonus added to the cache.
 */
package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.collections.StringsList;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// Bonus bookieho: castky, podminky, hodnoceni, kroky k aktivaci a odkazy.
public class Bonus extends Base
{
    /**
     * Null until the first successful load; createData returns at once when it is set, so one
     * Bonus instance parses its JSON at most once.
     */
    private BonusData data;
    /**
     * Stored so getters, which call createData with no context, can still fetch the file later.
     */
    private Context context;
    
    /**
     * Private, so instances come only from the factories, which look in the cache first. A null
     * jsonData leaves the Bonus unloaded until a getter runs.
     */
    private Bonus(String id, JSONObject jsonData, Context context)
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
    public static Bonus create(String url, Context context)
            throws SportsCubeApiException
    {
        if (ObjectCache.objectExists(url))
        {
            // If the cache already holds an object for this URL it is returned as is and nothing
            // is downloaded.
            return (Bonus) ObjectCache.getObject(url);
        }
        else
        {
            JSONObject jsonFile = JsonFile.createJsonObject(url,context);
            // The file's attached objects are built first. The "data" part then goes to the
            // constructor, which parses and validates it immediately, so an out-of-range value
            // makes create throw.
            JsonFile.createAttachedObjects(jsonFile, context);
            
            return new Bonus(url,JsonObjectParser.getJsonObject(jsonFile, DATA),context);
        }
    }
        
    // createFromFile navic vytvori pripojene objekty souboru a data bere z jeho casti "data".
    public static Bonus createFromData(JSONObject jsonData, Context context)
            throws SportsCubeApiException
    {
        // Reads the id from the data object's own "self" key and hands over to the cache-checking
        // overload below.
        return createFromData(JsonObjectParser.getString(jsonData, SELF),jsonData,context);
    }
    
    public static Bonus createFromData(String id, JSONObject jsonData, Context context)
            throws SportsCubeApiException
    {
        if (ObjectCache.objectExists(id))
        {
            // A cached Bonus wins over the given jsonData, which is then ignored even if its
            // content differs.
            return (Bonus) ObjectCache.getObject(id);
        }
        else
        {
            return new Bonus(id,jsonData,context);
        }
    }
    
    public static Bonus createFromFile(JSONObject jsonFile, Context context)
            throws SportsCubeApiException
    {
        // Same order as create: attached objects first, then the "data" part, whose "self" key
        // supplies the id.
        JsonFile.createAttachedObjects(jsonFile,context);
        return Bonus.createFromData(JsonObjectParser.getJsonObject(jsonFile, Bonus.DATA),context);
    }
    
    public static Bonus createEmpty(String id, Context context)
            throws SportsCubeApiException
    {
        if (ObjectCache.objectExists(id))
        {
            return (Bonus) ObjectCache.getObject(id);
        }
        else
        {
            // Makes a placeholder holding only id and context; nothing is fetched until a getter
            // calls createData.
            return new Bonus(id,null,context);
        }
    }

    
    /**
     * Every getter calls createData() before reading, so the first call on an empty Bonus may
     * download and validate, and may throw. Later calls only read the stored BonusData.
     */
    public Bookie getBookie() throws SportsCubeApiException { createData(); return data.bookie; }
    public CountryMap getAcceptedCountries() throws SportsCubeApiException { createData(); return data.acceptedCountries; }
    public BonusType getBonusType() throws SportsCubeApiException { createData(); return data.bonusType; }
    public Currency getCurrency() throws SportsCubeApiException { createData(); return data.currency; }
    public Boolean isExclusive() throws SportsCubeApiException { createData(); return data.exclusive; }
    public Double getMinimalAmount() throws SportsCubeApiException { createData(); return data.minAmount; }
    public Double getPercentage() throws SportsCubeApiException { createData(); return data.percentage; }
    public Double getMaximalBonus() throws SportsCubeApiException { createData(); return data.maxBonus; }
    public Integer getInitialPaymentMinimumUsage() throws SportsCubeApiException { createData(); return data.initialPaymentMinimumUsage; }
    public Integer getBonusMinimumUsage() throws SportsCubeApiException { createData(); return data.bonusMinimumUsage; }
    public Double getMinimalOdd() throws SportsCubeApiException { createData(); return data.minOdd; }
    /**
     * updatedAt is a java.util.Date while validUntil below is a SportsCubeDate, matching the
     * classes registered for those keys in BonusAttributes.
     */
    public Date getUpdatedTime() throws SportsCubeApiException { createData(); return data.updatedAt; }
    public Double getRating() throws SportsCubeApiException { createData(); return data.rating; }
    public String getDescription() throws SportsCubeApiException { createData(); return data.description; }
    public String getLongConditions() throws SportsCubeApiException { createData(); return data.conditionsLong; }
    public String getShortConditions() throws SportsCubeApiException { createData(); return data.conditionsShort; }
    public String getSummary() throws SportsCubeApiException { createData(); return data.summary; }
    public String getCalculator() throws SportsCubeApiException { createData(); return data.calculator; }
    public Boolean isCalculable() throws SportsCubeApiException { createData(); return data.isCalculable; }
    public String getExample() throws SportsCubeApiException { createData(); return data.example; }
    public String getStep1() throws SportsCubeApiException { createData(); return data.step1; }
    public String getStep2() throws SportsCubeApiException { createData(); return data.step2; }
    public String getStep3() throws SportsCubeApiException { createData(); return data.step3; }
    public LinksExtended getLinks() throws SportsCubeApiException { createData(); return data.links; }
    public String getWarning() throws SportsCubeApiException { createData(); return data.warning; }
    /**
     * couponCodes, pros and cons come back as StringsList values, as registered in
     * BonusAttributes.
     */
    public StringsList getCouponCodes() throws SportsCubeApiException { createData(); return data.couponCodes; }
    public SportsCubeDate getValidDate() throws SportsCubeApiException { createData(); return data.validUntil; }
    public StringsList getPros() throws SportsCubeApiException { createData(); return data.pros; }
    public StringsList getCons() throws SportsCubeApiException { createData(); return data.cons; }
    public Requirement getRolloverRequirement() throws SportsCubeApiException { createData(); return data.rolloverRequirement; }
    
        
    /**
     * All three arguments may be null. The context falls back to the one stored at construction
     * and the id to getID(). A null jsonData means the data comes from a cached Bonus or from the
     * file the id addresses.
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

                // Pokud uz je Bonus objekt vytvoreny, nahraje existujici data
                if (ObjectCache.objectExists(id))
                {
                    // Borrows the BonusData of the Bonus already cached under this id, so no
                    // download happens; this instance itself is not added to the cache.
                    data = ((Bonus) ObjectCache.getObject(id)).data;
                    // getExpireDate on the cached Bonus runs its own createData first, which
                    // returns at once when that Bonus is already loaded.
                    setExpireDate(ObjectCache.getObject(id).getExpireDate());
                    return;
                }
                
                // Fetches the JSON file for the id and builds its attached objects before taking
                // its "data" part, the same steps create performs.
                JSONObject jsonFile = JsonFile.createJsonObject(id,context);                
                JsonFile.createAttachedObjects(jsonFile, context);
                
                jsonData = JsonObjectParser.getJsonObject(jsonFile, Base.DATA);                
            }
            
            // parseJsonObject converts each key listed in BonusAttributes to its registered class
            // and returns the values by key name, which BonusData then casts field by field.
            data = new BonusData(JsonObjectParser.parseJsonObject(jsonData, BonusAttributes.attributes,context));
            // The expiry is read from the same data object; if "expires" cannot be parsed it stays
            // null without failing the load.
            setExpireDate(jsonData);
            // Reached only when BonusData passed all range checks. On an exception data remains
            // null, nothing is cached, and the next getter call retries the whole load.
            ObjectCache.addObject(this);
        }
    }
    
    /**
     * Non-static inner holder of the parsed values. Through the cache branch above, one instance
     * can be shared by several Bonus objects with the same id.
     */
    private class BonusData
    {
        /**
         * Inclusive lower bounds, plus one upper bound, for the checks in the constructor. A value
         * equal to a bound passes, so a minAmount of 0 or a rating of 5 is accepted.
         */
        public static final int MIN_MINAMOUNT = 0,
                                MIN_PERCENTAGE = 0,
                                MIN_MAXBONUS = 0,
                                MIN_INITIAL_PAYMENT_MINIMUM_USAGE = 0,
                                MIN_BONUS_MINIMUM_USAGE = 0,
                                MIN_ODD = 1,
                                MIN_RATING = 0,
                                MAX_RATING = 5;
        
        private Bookie bookie;
        private CountryMap acceptedCountries;
        private BonusType bonusType;
        private Currency currency;
        private Boolean exclusive;
        private Double minAmount;
        private Double percentage;
        private Double maxBonus;
        private Integer initialPaymentMinimumUsage;
        private Integer bonusMinimumUsage;
        private Double minOdd;
        private Date updatedAt;
        private Double rating;
        private String description;
        private String conditionsLong;
        private String conditionsShort;
        private String summary;
        private String calculator;
        private Boolean isCalculable;
        private String example;
        private String step1;
        private String step2;
        private String step3;
        private LinksExtended links;
        private String warning;
        private StringsList couponCodes;
        private SportsCubeDate validUntil;
        private StringsList pros;
        private StringsList cons;
        private Requirement rolloverRequirement;
        
        protected BonusData (Map<String,Object> attributeValues)
                throws SportsCubeApiException
        {
            // Each cast needs the value to be of the class registered for its key in
            // BonusAttributes; otherwise a ClassCastException is thrown here.
            bookie = (Bookie) attributeValues.get(BonusAttributes.BOOKIE);
            acceptedCountries = (CountryMap) attributeValues.get(BonusAttributes.ACCEPTED_COUNTRIES);
            bonusType = (BonusType) attributeValues.get(BonusAttributes.BONUS_TYPE);
            currency = (Currency) attributeValues.get(BonusAttributes.CURRENCY);
            exclusive = (Boolean) attributeValues.get(BonusAttributes.EXCLUSIVE);
            minAmount = (Double) attributeValues.get(BonusAttributes.MIN_AMOUNT);
            percentage = (Double) attributeValues.get(BonusAttributes.PERCENTAGE);
            maxBonus = (Double) attributeValues.get(BonusAttributes.MAX_BONUS);
            initialPaymentMinimumUsage = (Integer) attributeValues.get(BonusAttributes.INITIAL_PAYMENT_MINIMUM_USAGE);
            bonusMinimumUsage = (Integer) attributeValues.get(BonusAttributes.BONUS_MINIMUM_USAGE);
            minOdd = (Double) attributeValues.get(BonusAttributes.MIN_ODD);
            updatedAt = (Date) attributeValues.get(BonusAttributes.UPDATED_AT);
            rating = (Double) attributeValues.get(BonusAttributes.RATING);
            description = (String) attributeValues.get(BonusAttributes.DESCRIPTION);
            conditionsLong = (String) attributeValues.get(BonusAttributes.CONDITIONS_LONG);
            conditionsShort = (String) attributeValues.get(BonusAttributes.CONDITIONS_SHORT);
            summary = (String) attributeValues.get(BonusAttributes.SUMMARY);
            calculator = (String) attributeValues.get(BonusAttributes.CALCULATOR);
            isCalculable = (Boolean) attributeValues.get(BonusAttributes.IS_CALCULABLE);
            example = (String) attributeValues.get(BonusAttributes.EXAMPLE);
            step1 = (String) attributeValues.get(BonusAttributes.STEP1);
            step2 = (String) attributeValues.get(BonusAttributes.STEP2);
            step3 = (String) attributeValues.get(BonusAttributes.STEP3);
            links = (LinksExtended) attributeValues.get(BonusAttributes.LINKS);
            warning = (String) attributeValues.get(BonusAttributes.WARNING);
            couponCodes = (StringsList) attributeValues.get(BonusAttributes.COUPON_CODES);
            validUntil = (SportsCubeDate) attributeValues.get(BonusAttributes.VALID_UNTIL);
            pros = (StringsList) attributeValues.get(BonusAttributes.PROS);
            cons = (StringsList) attributeValues.get(BonusAttributes.CONS);
            rolloverRequirement = (Requirement) attributeValues.get(BonusAttributes.ROLLOVER_REQUIREMENT);
            
            // Amounts, percentage and maximal bonus may be zero but not negative: a minAmount of
            // -10.0 throws, while 0.0 passes. Each comparison unboxes the Double against the int
            // bound.
            if (minAmount < MIN_MINAMOUNT)
            {
                throw new SportsCubeApiException("invalid minimal amount",SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }
            
            if (percentage < MIN_PERCENTAGE)
            {
                throw new SportsCubeApiException("invalid percentage",SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }
            
            if (maxBonus < MIN_MAXBONUS)
            {
                throw new SportsCubeApiException("invalid maximal bonus",SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }
            
            // The usage counts are Integers with the same zero floor: a bonusMinimumUsage of 0
            // passes, while -1 throws.
            if (initialPaymentMinimumUsage < MIN_INITIAL_PAYMENT_MINIMUM_USAGE)
            {
                throw new SportsCubeApiException("invalid initial payment minimum usage",SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }
            
            if (bonusMinimumUsage < MIN_BONUS_MINIMUM_USAGE)
            {
                throw new SportsCubeApiException("invalid bonus minimum usage",SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }
            
            // Unlike the other floors, the minimal odd must be at least 1, as for Bet odds: a
            // minOdd of 1.5 passes, while 0.9 throws.
            if (minOdd < MIN_ODD)
            {
                throw new SportsCubeApiException("invalid minimal odd",SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }
            
            // The rating must lie in 0 to 5 inclusive: 4.5 passes, while 5.1 or -0.5 throws.
            if ((rating < MIN_RATING) || (rating > MAX_RATING))
            {
                throw new SportsCubeApiException("invalid rating",SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }
        }
    }
    
    /**
     * Maps each JSON key of a bonus to the class its value is parsed into. BonusData reads values
     * only under these constants, so a key renamed here must be renamed there too.
     */
    public static class BonusAttributes
    {
        private static final String BOOKIE = "bookie",
                                    ACCEPTED_COUNTRIES = "acceptedCountries",
                                    BONUS_TYPE = "bonusType",
                                    CURRENCY = "currency",
                                    EXCLUSIVE = "exclusive",
                                    MIN_AMOUNT = "minAmount",
                                    PERCENTAGE = "percentage",
                                    MAX_BONUS = "maxBonus",
                                    INITIAL_PAYMENT_MINIMUM_USAGE = "initialPaymentMinimumUsage",
                                    BONUS_MINIMUM_USAGE = "bonusMinimumUsage",
                                    MIN_ODD = "minOdd",
                                    UPDATED_AT = "updatedAt",
                                    RATING = "rating",
                                    DESCRIPTION = "description",
                                    CONDITIONS_LONG = "conditionsLong",
                                    CONDITIONS_SHORT = "conditionsShort",
                                    SUMMARY = "summary",
                                    CALCULATOR = "calculator",
                                    IS_CALCULABLE = "isCalculable",
                                    EXAMPLE = "example",
                                    STEP1 = "step1",
                                    STEP2 = "step2",
                                    STEP3 = "step3",
                                    LINKS = "links",
                                    WARNING = "warning",
                                    COUPON_CODES = "couponCodes",
                                    VALID_UNTIL = "validUntil",
                                    PROS = "pros",
                                    CONS = "cons",
                                    ROLLOVER_REQUIREMENT = "rolloverRequirement";
        
        
        /**
         * Static and filled once in the initializer below, so every Bonus shares it.
         */
        private static Map<String,Attribute> attributes = new HashMap<String, Attribute>();
        
        static
        {
            attributes.put(BOOKIE, new Attribute(Bookie.class));
            attributes.put(ACCEPTED_COUNTRIES, new Attribute(CountryMap.class));
            attributes.put(BONUS_TYPE, new Attribute(BonusType.class));
            attributes.put(CURRENCY, new Attribute(Currency.class));
            attributes.put(EXCLUSIVE, new Attribute(Boolean.class));
            attributes.put(MIN_AMOUNT, new Attribute(Double.class));
            attributes.put(PERCENTAGE, new Attribute(Double.class));
            attributes.put(MAX_BONUS, new Attribute(Double.class));
            attributes.put(INITIAL_PAYMENT_MINIMUM_USAGE, new Attribute(Integer.class));
            attributes.put(BONUS_MINIMUM_USAGE, new Attribute(Integer.class));
            attributes.put(MIN_ODD, new Attribute(Double.class));
            attributes.put(UPDATED_AT, new Attribute(Date.class));
            attributes.put(RATING, new Attribute(Double.class));
            attributes.put(DESCRIPTION, new Attribute(String.class));
            attributes.put(CONDITIONS_LONG, new Attribute(String.class));
            attributes.put(CONDITIONS_SHORT, new Attribute(String.class));
            attributes.put(SUMMARY, new Attribute(String.class));
            // calculator, warning, couponCodes, validUntil, pros and cons are the entries
            // registered with a second argument false; BonusData range-checks none of them.
            attributes.put(CALCULATOR, new Attribute(String.class,false));
            attributes.put(IS_CALCULABLE, new Attribute(Boolean.class));
            attributes.put(EXAMPLE, new Attribute(String.class));
            attributes.put(STEP1, new Attribute(String.class));
            attributes.put(STEP2, new Attribute(String.class));
            attributes.put(STEP3, new Attribute(String.class));
            attributes.put(LINKS, new Attribute(LinksExtended.class));
            attributes.put(WARNING, new Attribute(String.class,false));
            attributes.put(COUPON_CODES, new Attribute(StringsList.class,false));
            attributes.put(VALID_UNTIL, new Attribute(SportsCubeDate.class,false));
            attributes.put(PROS, new Attribute(StringsList.class,false));
            attributes.put(CONS, new Attribute(StringsList.class,false));
            // rolloverRequirement is parsed into a Requirement and, like links, gets no range
            // check in BonusData.
            attributes.put(ROLLOVER_REQUIREMENT, new Attribute(Requirement.class));
        }
    }
}

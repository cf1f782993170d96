package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.collections.Bonuses;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Class used for storing bookies
 */
public class Bookie extends Base {

  /**
   * Stays null until data is parsed or borrowed from a cached instance with the same ID; every
   * getter reads through it.
   */
  private BookieData data;
  /**
   * Kept so that a later load can still reach the files when createData is called without a
   * context.
   */
  private Context context;
  private Bookie(String id, JSONObject data, Context context) throws SportsCubeApiException {
    setID(id);
    this.context = context;
    // Without data the object stays unpopulated and is not cached until createData fills it.
    if (data != null) {
      createData(id, data, context);
    }
  }
  /**
   * Create a bookie object from bookie id
   * @param id bookie ID
   * @param context app's context
   * @return Bookie object
   * @throws SportsCubeApiException if a parse error occurs
   */
  public static Bookie create(String id, Context context) throws SportsCubeApiException {
    // A cached instance is returned as is; the cast fails if an object of another type is cached
    // under the same ID.
    if (ObjectCache.objectExists(id)) {
      return (Bookie) ObjectCache.getObject(id);
    } else {
      JSONObject jsonFile = JsonFile.createJsonObject(id, context);
      // Attached objects are created before this object's own data is parsed, the same order
      // createData follows.
      JsonFile.createAttachedObjects(jsonFile, context);
      return new Bookie(id, JsonObjectParser.getJsonObject(jsonFile, "data"), context);
    }
  }
  /**
   * Create a bookie object from json data
   * @param jsonObject json data
   * @param context app's context
   * @return Bookie object
   * @throws SportsCubeApiException if a parse error occurs
   */
  public static Bookie createFromData(JSONObject jsonObject, Context context) throws SportsCubeApiException {
    // The ID is taken from the "self" field of the data itself.
    return createFromData(JsonObjectParser.getString(jsonObject, "self"), jsonObject, context);
  }
  /**
   * Create a bookie object from json data
   * @param id bookie ID
   * @param jsonObject json data
   * @param context app's context
   * @return Bookie object
   * @throws SportsCubeApiException if a parse error occurs
   */
  public static Bookie createFromData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
    // If the ID is already cached, the given JSON is ignored and the cached instance is returned.
    if (ObjectCache.objectExists(id)) {
      return (Bookie) ObjectCache.getObject(id);
    } else {
      return new Bookie(id, jsonObject, context);
    }  
  }
  /**
   * Create a bookie object from json file
   * @param jsonFile JSON file content
   * @param context app's context
   * @return Bookie object
   * @throws SportsCubeApiException if a parsing error occurs
   */
  public static Bookie createFromFile(JSONObject jsonFile, Context context) throws SportsCubeApiException {
    JsonFile.createAttachedObjects(jsonFile, context);
    return createFromData(JsonObjectParser.getJsonObject(jsonFile, "data"), context);
  }
  /**
   * Create a bookie object to be populated with json data
   * @param id bookie id
   * @param context app's context
   * @return Bookie object
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public static Bookie createEmpty(String id, Context context) throws SportsCubeApiException {
    // A cached instance may already hold data, so the result is not always empty.
    if (ObjectCache.objectExists(id)) {
      return (Bookie) ObjectCache.getObject(id);
    } else {
      return new Bookie(id, null, context);
    }
  }
  /**
   * Get the name of the bookie
   * @return the name
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public String getName() throws SportsCubeApiException {
    createData();
    return this.data.name;
  }
  /**
   * Get the year of foundation of the bookie
   * @return the year
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public Integer getYearOfFoundation() throws SportsCubeApiException {
    createData();
    return this.data.yearOfFoundation;
  }
  /**
   * Get the bookies's slogan
   * @return the slogan
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public String getSlogan() throws SportsCubeApiException {
    createData();
    return this.data.slogan;
  }
  /**
   * Get the small image of the bookie
   * @return Image object
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public Image getSmallImage() throws SportsCubeApiException {
    // Small, medium and large map to image94, image120 and image200 in that order.
    createData();
    return this.data.image94;
  }
  /**
   * Get the medium image of the bookie
   * @return Image object
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public Image getMediumImage() throws SportsCubeApiException {
    createData();
    return this.data.image120;
  }
  /**
   * Get the large image of the bookie
   * @return Image object
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public Image getLargeImage() throws SportsCubeApiException {
    createData();
    return this.data.image200;
  } 
  /**
   * Get the primary color used for this bookie
   * @return the color
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public String getPrimaryColor() throws SportsCubeApiException {
    createData();
    return this.data.primaryColor;
  } 
  /**
   * Get the secondary color used for this bookie
   * @return the color
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public String getSecondaryColor() throws SportsCubeApiException {
    createData();
    return this.data.secondaryColor;
  }
  /**
   * Get the background color used for this bookie
   * @return the color
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public String getBackgroundColor() throws SportsCubeApiException {
    createData();
    return this.data.backgroundColor;
  }
  /**
   * Get the bonuses that are included in this bookie
   * @return bonuses object
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public Bonuses getBonuses() throws SportsCubeApiException {
    createData();
    return this.data.bonuses;
  }
  /**
   * Get the links used by this bookie
   * @return links object
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public LinksExtended getLinks() throws SportsCubeApiException {
    createData();
    return this.data.links;
  }
  /**
   * Get the bookie priorities
   * @return priority object
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public BookiePriority getPriorities() throws SportsCubeApiException {
    // Filled from the JSON key "priority", not "priorities".
    createData();
    return this.data.priorities;
  }
  /**
   * Return a collection of countries that are bookie accepted
   * @return collection of accepted countries
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public CountryMap getAcceptedCountries() throws SportsCubeApiException {
    createData();
    return this.data.acceptedCountries;
  }
  /**
   * Return a collection of countries that are bookie non accepted
   * @return collection of non accepted countries
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public CountryMap getNonAcceptedCountries() throws SportsCubeApiException {
    createData();
    return this.data.nonAcceptedCountries;
  }
    /**
   * Static class with all the attributes fields
   */
  public static class BookieAttributes {
    private final static String NAME = "name";
    private final static String YEAR_OF_FOUNDATION = "yearOfFoundation";
    private final static String SLOGAN = "slogan";
    private final static String IMAGE_94 = "image94";
    private final static String IMAGE_120 = "image120";
    private final static String IMAGE_200 = "image200";
    private final static String PRIMARY_COLOR = "primaryColor";
    private final static String SECONDARY_COLOR = "secondaryColor";
    private final static String BACKGROUND_COLOR = "backgroundColor";
    private final static String BONUSES = "bonuses";
    private final static String LINKS = "links";
    private final static String PRIORITY = "priority";
    private final static String ACCEPTED_COUNTRIES = "acceptedCountries";
    private final static String NON_ACCEPTED_COUNTRIES = "nonAcceptedCountries";
    private static Map<String,Attribute> attributes = new HashMap<>();
    static {
      attributes.put(NAME, new Attribute(String.class));
      attributes.put(YEAR_OF_FOUNDATION, new Attribute(Integer.class, false));
      attributes.put(SLOGAN, new Attribute(String.class, false));
      attributes.put(IMAGE_94, new Attribute(Image.class));
      attributes.put(IMAGE_120, new Attribute(Image.class));
      attributes.put(IMAGE_200, new Attribute(Image.class));
      attributes.put(PRIMARY_COLOR, new Attribute(String.class));
      attributes.put(SECONDARY_COLOR, new Attribute(String.class));
      attributes.put(BACKGROUND_COLOR, new Attribute(String.class));
      attributes.put(BONUSES, new Attribute(Bonuses.class));
      attributes.put(LINKS, new Attribute(LinksExtended.class, false));
      // The single key "priority" holds a BookiePriority object with one value per platform.
      attributes.put(PRIORITY, new Attribute(BookiePriority.class, false));
      attributes.put(ACCEPTED_COUNTRIES, new Attribute(CountryMap.class, false));
      attributes.put(NON_ACCEPTED_COUNTRIES, new Attribute(CountryMap.class, false));
    }
  }
  /**
   * Class used for storing bookie data
   */
  private class BookieData {
    /**
     * Earliest accepted founding year: 1799 is rejected and 1800 passes.
     */
    public final static int MIN_YEAR_OF_FOUNDATION = 1800;
    private String name;
    private Integer yearOfFoundation;
    private String slogan;
    private Image image94;
    private Image image120;
    private Image image200;
    private String primaryColor;
    private String secondaryColor;
    private String backgroundColor;
    private Bonuses bonuses;
    private LinksExtended links;
    private BookiePriority priorities;
    private CountryMap acceptedCountries;
    private CountryMap nonAcceptedCountries;
    protected BookieData(Map<String,Object> attributes) throws SportsCubeApiException {
      this.name = (String) attributes.get(BookieAttributes.NAME);
      this.yearOfFoundation = (Integer) attributes.get(BookieAttributes.YEAR_OF_FOUNDATION);
      this.slogan = (String) attributes.get(BookieAttributes.SLOGAN);
      this.image94 = (Image) attributes.get(BookieAttributes.IMAGE_94);
      this.image120 = (Image) attributes.get(BookieAttributes.IMAGE_120);
      this.image200 = (Image) attributes.get(BookieAttributes.IMAGE_200);
      this.primaryColor = (String) attributes.get(BookieAttributes.PRIMARY_COLOR);
      this.secondaryColor = (String) attributes.get(BookieAttributes.SECONDARY_COLOR);
      this.backgroundColor = (String) attributes.get(BookieAttributes.BACKGROUND_COLOR);
      this.bonuses = (Bonuses) attributes.get(BookieAttributes.BONUSES);
      this.links = (LinksExtended) attributes.get(BookieAttributes.LINKS);
      this.priorities = (BookiePriority) attributes.get(BookieAttributes.PRIORITY);
      this.acceptedCountries = (CountryMap) attributes.get(BookieAttributes.ACCEPTED_COUNTRIES);
      this.nonAcceptedCountries = (CountryMap) attributes.get(BookieAttributes.NON_ACCEPTED_COUNTRIES);
      // A missing year is allowed; only a present value is checked against the minimum.
      if (yearOfFoundation != null && yearOfFoundation < MIN_YEAR_OF_FOUNDATION) {
        throw new SportsCubeApiException("invalid year of foundation", SportsCubeApiException.Code.CODE_INVALID_VALUE);
      }
    }
  }
  @Override
  protected void createData(String id, JSONObject data, Context context) throws SportsCubeApiException {
    // Runs at most once per instance; once data is set, later calls do nothing.
    if (this.data == null) {
      // Null arguments fall back to the stored context and this object's own ID.
      if (context == null) {
        context = this.context;
      }
      if (data == null) {
        if (id == null) {
          id = getID();
        }
        // Another instance with this ID already holds parsed data, so its data and expiry are
        // shared instead of loading the file again.
        if (ObjectCache.objectExists(id)) {
          this.data = ((Bookie) ObjectCache.getObject(id)).data;
          super.setExpireDate(ObjectCache.getObject(id).getExpireDate());
          return;
        } else {
          JSONObject jsonObject = JsonFile.createJsonObject(id, context);
          JsonFile.createAttachedObjects(jsonObject, context);
          data = JsonObjectParser.getJsonObject(jsonObject, "data");
        }
      }
      // If the year check throws here, this.data stays null and nothing is cached, so the next
      // getter call tries the load again.
      this.data = new BookieData(JsonObjectParser.parseJsonObject(data, BookieAttributes.attributes, context));
      // Expiry comes from the raw JSON, and the object is cached only after parsing and validation
      // succeed.
      super.setExpireDate(data);
      ObjectCache.addObject(this);
    }
  }
  
}

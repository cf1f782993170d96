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
 * Class used for storing bonus types
 */
public class BonusType extends Base {

  /**
   * Stays null until data is parsed or borrowed from a cached instance with the same ID; every
   * getter reads through it.
   */
  private BonusTypeData data;
  /**
   * Kept so that a later load can still reach the files when createData is called without a
   * context.
   */
  private Context context;
  private BonusType(String id, JSONObject data, Context context) throws SportsCubeApiException {
    setID(id);
    this.context = context;
    // Without data the object stays unpopulated and is not added to the cache until createData
    // fills it.
    if (data != null) {
      createData(id, data, context);
    }
  }
  /**
   * Create a bonus type object from bonus type id
   * @param id bonus type ID
   * @param context app's context
   * @return BonusType object
   * @throws SportsCubeApiException if a parse error occurs
   */
  public static BonusType create(String id, Context context) throws SportsCubeApiException {
    // A cached instance is returned as is; the cast fails if an object of another type is cached
    // under the same ID.
    if (ObjectCache.objectExists(id)) {
      return (BonusType) ObjectCache.getObject(id);
    } else {
      JSONObject jsonObject = JsonFile.createJsonObject(id, context);
      // Attached objects are created before this object's own data is parsed, the same order
      // createData follows.
      JsonFile.createAttachedObjects(jsonObject, context);
      return new BonusType(id, JsonObjectParser.getJsonObject(jsonObject, "data"), context);
    }
  }
  /**
   * Create a bonus type object from json data
   * @param jsonObject json data
   * @param context app's context
   * @return BonusType object
   * @throws SportsCubeApiException if a parse error occurs
   */
  public static BonusType createFromData(JSONObject jsonObject, Context context) throws SportsCubeApiException {
    // The ID is taken from the "self" field of the data itself.
    return createFromData(JsonObjectParser.getString(jsonObject, "self"), jsonObject, context);
  }
  /**
   * Create a bonus type object from json data
   * @param id bonus type ID
   * @param jsonObject json data
   * @param context app's context
   * @return BonusType object
   * @throws SportsCubeApiException if a parse error occurs
   */
  public static BonusType createFromData(String id, JSONObject jsonObject, Context context) throws SportsCubeApiException {
    // If the ID is already cached, the given JSON is ignored and the cached instance is returned.
    if (ObjectCache.objectExists(id)) {
      return (BonusType) ObjectCache.getObject(id);
    } else {
      return new BonusType(id, jsonObject, context);
    }  
  }
  /**
   * Create a bonus type object from json file
   * @param jsonFile JSON file content
   * @param context app's context
   * @return BonusType object
   * @throws SportsCubeApiException if a parsing error occurs
   */
  public static BonusType createFromFile(JSONObject jsonFile, Context context) throws SportsCubeApiException {
    JsonFile.createAttachedObjects(jsonFile, context);
    return createFromData(JsonObjectParser.getJsonObject(jsonFile, "data"), context);
  }
  /**
   * Create a bonus type object to be populated with json data
   * @param id bonus type id
   * @param context app's context
   * @return BonusType object
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public static BonusType createEmpty(String id, Context context) throws SportsCubeApiException {
    if (ObjectCache.objectExists(id)) {
      return (BonusType) ObjectCache.getObject(id);
    } else {
      return new BonusType(id, null, context);
    }
  }
  /**
   * Get the name the bonus type
   * @return the name
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public String getName() throws SportsCubeApiException {
    createData();
    return this.data.name;
  }
  /**
   * Get the bonuses that are included in this bonus type
   * @return bonuses object
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public Bonuses getBonuses() throws SportsCubeApiException {
    createData();
    return this.data.bonuses;
  }
  /**
   * Get the priority of this bonus type
   * @return the priority
   * @throws SportsCubeApiException if a runtime error occurs
   */
  public Integer getPriority() throws SportsCubeApiException {
    createData();
    return this.data.priority;
  }
  /**
   * Static class with all the attributes fields
   */
  public static class BonusTypeAttributes {
    private final static String NAME = "name";
    private final static String BONUSES = "bonuses";
    private final static String PRIORITY = "priority";
    private static Map<String,Attribute> attributes = new HashMap<>();
    static {
      attributes.put(NAME, new Attribute(String.class));
      attributes.put(BONUSES, new Attribute(Bonuses.class));
      attributes.put(PRIORITY, new Attribute(Integer.class));
    }
  }
  /**
   * Class used for storing bonus type data
   */
  private class BonusTypeData {
    public final static int MIN_PRIORITY = 1;
    private String name;
    private Bonuses bonuses;
    private Integer priority;
    protected BonusTypeData(Map<String,Object> attributes) throws SportsCubeApiException {
      this.name = (String) attributes.get(BonusTypeAttributes.NAME);
      this.bonuses = (Bonuses) attributes.get(BonusTypeAttributes.BONUSES);
      this.priority = (Integer) attributes.get(BonusTypeAttributes.PRIORITY);
      // Priority must be at least MIN_PRIORITY, so 0 or a negative value throws
      // CODE_INVALID_VALUE.
      if (priority < MIN_PRIORITY) {
        throw new SportsCubeApiException("invalid priority", SportsCubeApiException.Code.CODE_INVALID_VALUE);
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
          this.data = ((BonusType) ObjectCache.getObject(id)).data;
          super.setExpireDate(ObjectCache.getObject(id).getExpireDate());
          return;
        } else {
          JSONObject jsonObject = JsonFile.createJsonObject(id, context);
          JsonFile.createAttachedObjects(jsonObject, context);
          data = JsonObjectParser.getJsonObject(jsonObject, "data");
        }
      }
      this.data = new BonusTypeData(JsonObjectParser.parseJsonObject(data, BonusTypeAttributes.attributes, context));
      // Expiry comes from the raw JSON, and the object is cached only after parsing and validation
      // succeed, so a failed parse caches nothing.
      super.setExpireDate(data);
      ObjectCache.addObject(this);
    }
  }
  
}

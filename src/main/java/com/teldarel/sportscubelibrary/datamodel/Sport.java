/*
 * Holds a sport's name, countries and competitions, parsed from JSON and keyed by a file ID or a
 * data object's "self" string. The factories return the ObjectCache entry for that key when one
 * exists and otherwise construct a new instance. Construction either parses the supplied JSON
 * immediately or, for createEmpty, defers loading. Each getter calls the inherited createData()
 * and then reads the private SportData holder. The three-argument createData fills that holder
 * once, from JSON, from a cached instance or from the ID's JSON file, and then adds the instance
 * to the cache.
 */
package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.collections.Competitions;
import com.teldarel.sportscubelibrary.datamodel.collections.Countries;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Sport extends Base
{
  /**
   * Null until createData succeeds; the early return in createData keeps it from being
   * overwritten.
   */
  private SportData data;
  private Context context;

  /**
   * Non-null data is parsed under ID right away; null leaves the sport unloaded.
   */
  private Sport(String ID, JSONObject data, Context context)
    throws SportsCubeApiException
  {
    setID(ID);

    this.context = context;

    if (data != null) {
      createData(ID, data, context);
    }
  }

  /**
   * A cached sport is returned as is. On a miss, the ID's JSON file is read, its attached objects
   * are created, and the sport is built from its "data" member.
   */
  public static Sport create(String ID, Context context) throws SportsCubeApiException {
    Sport sport;
    if (ObjectCache.objectExists(ID)) {
      sport = (Sport)ObjectCache.getObject(ID);
    } else {
      JSONObject jsonFile = JsonFile.createJsonObject(ID, context);

      JsonFile.createAttachedObjects(jsonFile, context);

      sport = new Sport(ID, JsonObjectParser.getJsonObject(jsonFile, "data"), context);
    }

    return sport;
  }

  public static Sport createFromData(JSONObject data, Context context) throws SportsCubeApiException {
    // Uses the "self" string from data as the key, so repeated data for one sport yields one
    // instance.
    return createFromData(JsonObjectParser.getString(data, "self"), data, context);
  }

  public static Sport createFromData(String URL, JSONObject data, Context context) throws SportsCubeApiException {
    if (ObjectCache.objectExists(URL)) {
      return (Sport)ObjectCache.getObject(URL);
    }

    return new Sport(URL, data, context);
  }

  public static Sport createFromFile(JSONObject jsonFile, Context context) throws SportsCubeApiException {
    JsonFile.createAttachedObjects(jsonFile, context);

    return createFromData(JsonObjectParser.getJsonObject(jsonFile, "data"), context);
  }

  /**
   * When ID is not cached, nothing is parsed; the instance keeps only its ID and context until
   * createData runs.
   */
  public static Sport createEmpty(String ID, Context context) throws SportsCubeApiException {
    if (ObjectCache.objectExists(ID)) {
      return (Sport)ObjectCache.getObject(ID);
    }

    return new Sport(ID, null, context);
  }

  public String getName() throws SportsCubeApiException {
    createData();

    return this.data.name;
  }

  public Countries getCountries() throws SportsCubeApiException {
    createData();

    return this.data.countries;
  }

  public Competitions getCompetitions() throws SportsCubeApiException {
    createData();

    return this.data.competitions;
  }

  // Loads the data once: from the given JSON, from a cached instance, or from the JSON file of the ID.
  @Override
  protected void createData(String URL, JSONObject data, Context context)
    throws SportsCubeApiException
  {
    // Ensures parsing happens only once per instance.
    if (this.data != null) {
      return;
    }

    if (context == null) {
      context = this.context;
    }

    // With no JSON given, the ID is used as the key when URL is null, and a cached sport is used
    // before any file is read.
    if (data == null) {
      if (URL == null)
        URL = getID();
      if (ObjectCache.objectExists(URL)) {
        // Copies the cached sport's holder reference and expire date; the cache is not updated in
        // this branch.
        this.data = ((Sport)ObjectCache.getObject(URL)).data;
        setExpireDate(ObjectCache.getObject(URL).getExpireDate());
        return;
      }

      JSONObject jsonFile = JsonFile.createJsonObject(URL, context);

      JsonFile.createAttachedObjects(jsonFile, context);

      data = JsonObjectParser.getJsonObject(jsonFile, "data");
    }

    // Parses data with the three SportAttributes entries; SportData then casts each value to its
    // field type.
    this.data = new SportData(JsonObjectParser.parseJsonObject(data, SportAttributes.attributes, context));

    setExpireDate(data);

    // Runs after data is assigned, since cache hits in the branch above read this object's data
    // field.
    ObjectCache.addObject(this);
  }

  private class SportData {
    private String name;
    private Countries countries;
    private Competitions competitions;

    /**
     * Casts each parsed value by attribute name; a name with no mapping leaves that field null.
     */
    protected SportData(Map<String, Object> data) {
      this.name = ((String)data.get("name"));
      this.countries = ((Countries)data.get("countries"));
      this.competitions = ((Competitions)data.get("competitions"));
    }
  }

  /**
   * Maps each key to the class SportData casts it to, so a key or type must be changed in both
   * places together.
   */
  public static class SportAttributes {
    private static final String NAME = "name";
    private static final String COUNTRIES = "countries";
    private static final String COMPETITIONS = "competitions";
    private static Map<String, Attribute> attributes = new HashMap();

    static {
      attributes.put("name", new Attribute(String.class));
      attributes.put("countries", new Attribute(Countries.class));
      attributes.put("competitions", new Attribute(Competitions.class));
    }
  }
}

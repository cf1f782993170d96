/*
 * Wraps an "android" entry of a settings JSON document and exposes its version code, version name,
 * download link and changelogs. Instances are keyed by file ID or by a data object's "self"
 * string, and each factory returns the ObjectCache entry for that key when one exists. A new
 * instance parses the given JSON immediately, or holds only its ID and context when created empty.
 * Each getter calls the inherited createData() and then delegates to the Android object in the
 * private SettingsData holder. The three-argument createData fills that holder once, from JSON,
 * from a cached instance or from the ID's file, and adds the instance to the cache.
 */
package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.collections.Changelogs;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Settings extends Base
{
  /**
   * Null until createData succeeds; later createData calls return early and leave it unchanged.
   */
  private SettingsData data;
  private Context context;

  /**
   * Parses data immediately when it is non-null; otherwise the instance waits for createData with
   * only its ID and context.
   */
  private Settings(String ID, JSONObject data, Context context)
    throws SportsCubeApiException
  {
    setID(ID);

    this.context = context;

    if (data != null) {
      createData(ID, data, context);
    }
  }

  /**
   * Returns a cached instance without reading anything; otherwise reads the ID's JSON file,
   * creates its attached objects and parses its "data" member.
   */
  public static Settings create(String ID, Context context) throws SportsCubeApiException {
    Settings settings;
    if (ObjectCache.objectExists(ID)) {
      settings = (Settings)ObjectCache.getObject(ID);
    } else {
      JSONObject jsonFile = JsonFile.createJsonObject(ID, context);

      JsonFile.createAttachedObjects(jsonFile, context);

      settings = new Settings(ID, JsonObjectParser.getJsonObject(jsonFile, "data"), context);
    }

    return settings;
  }

  public static Settings createFromData(JSONObject data, Context context) throws SportsCubeApiException {
    // The "self" value of data is used as both cache key and ID.
    return createFromData(JsonObjectParser.getString(data, "self"), data, context);
  }

  public static Settings createFromData(String URL, JSONObject data, Context context) throws SportsCubeApiException {
    if (ObjectCache.objectExists(URL)) {
      return (Settings)ObjectCache.getObject(URL);
    }

    return new Settings(URL, data, context);
  }

  public static Settings createFromFile(JSONObject jsonFile, Context context) throws SportsCubeApiException {
    JsonFile.createAttachedObjects(jsonFile, context);

    return createFromData(JsonObjectParser.getJsonObject(jsonFile, "data"), context);
  }

  public static Settings createEmpty(String ID, Context context) throws SportsCubeApiException {
    if (ObjectCache.objectExists(ID)) {
      return (Settings)ObjectCache.getObject(ID);
    }

    return new Settings(ID, null, context);
  }

  /**
   * Each of these four getters forwards to the single Android object parsed under "android".
   */
  public Integer getVersionCode() throws SportsCubeApiException {
    createData();

    return this.data.android.getVersionCode();
  }

  public String getVersionName() throws SportsCubeApiException {
    createData();

    return this.data.android.getVersionName();
  }

  public String getDownloadLink() throws SportsCubeApiException {
    createData();

    return this.data.android.getDownloadLink();
  }

  public Changelogs getChangelogs() throws SportsCubeApiException {
    createData();

    return this.data.android.getChangelogs();
  }

  // Loads the data once: from the given JSON, from a cached instance, or from the JSON file of the ID.
  @Override
  protected void createData(String URL, JSONObject data, Context context)
    throws SportsCubeApiException
  {
    if (this.data != null) {
      return;
    }

    // Falls back to the context saved by the constructor.
    if (context == null) {
      context = this.context;
    }

    if (data == null) {
      if (URL == null)
        URL = getID();
      if (ObjectCache.objectExists(URL)) {
        // Shares the cached instance's holder and expire date without parsing, and does not re-add
        // to the cache.
        this.data = ((Settings)ObjectCache.getObject(URL)).data;
        setExpireDate(ObjectCache.getObject(URL).getExpireDate());
        return;
      }

      JSONObject jsonFile = JsonFile.createJsonObject(URL, context);

      JsonFile.createAttachedObjects(jsonFile, context);

      data = JsonObjectParser.getJsonObject(jsonFile, "data");
    }

    this.data = new SettingsData(JsonObjectParser.parseJsonObject(data, SettingsAttributes.attributes, context));

    setExpireDate(data);

    // Added after data is set, so a later instance that hits the cache finds a filled holder to
    // share.
    ObjectCache.addObject(this);
  }

  private class SettingsData {
    private Android android;

    protected SettingsData(Map<String, Object> data) throws SportsCubeApiException {
      this.android = ((Android)data.get("android"));
    }
  }

  /**
   * Declares "android" as the only key, parsed into an Android object.
   */
  public static class SettingsAttributes {
    private static final String ANDROID = "android";
    private static Map<String, Attribute> attributes = new HashMap();

    static {
      attributes.put("android", new Attribute(Android.class));
    }
  }
}

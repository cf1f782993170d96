/*
 * Holds a round's parsed fields (sport, competition, season, teams, schedule, matches, standing,
 * order, matchdays, current matchday, names and tips), keyed by an ID that is either a JSON file
 * ID or the "self" string of a data object. The static factories look the ID up in ObjectCache
 * first and return the cached instance on a hit. On a miss they build a new instance that either
 * parses the given JSON at once or, for createEmpty, holds only the ID and context. Each getter
 * calls the inherited createData() before reading the private RoundData holder. The three-argument
 * createData fills that holder at most once and then adds the instance to ObjectCache, so later
 * lookups share the parsed data.
 */
package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.collections.Matchdays;
import com.teldarel.sportscubelibrary.datamodel.collections.Matches;
import com.teldarel.sportscubelibrary.datamodel.collections.Teams;
import com.teldarel.sportscubelibrary.datamodel.collections.Tips;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Round extends Base
{
  /**
   * Null until createData succeeds; after that createData returns early, so it is never replaced.
   */
  private RoundData data;
  /**
   * Stored so a later load can fall back to it when createData is called with a null context.
   */
  private Context context;

  /**
   * Private, so instances come only from the static factories, which check ObjectCache first. A
   * null data leaves the round unloaded; any other value is parsed at once under ID.
   */
  private Round(String ID, JSONObject data, Context context)
    throws SportsCubeApiException
  {
    setID(ID);

    this.context = context;

    if (data != null) {
      createData(ID, data, context);
    }
  }

  /**
   * On a cache hit the stored instance is returned and no file is read. On a miss the JSON file
   * for ID is read, its attached objects are created, and only then is the round built from the
   * file's "data" member.
   */
  public static Round create(String ID, Context context) throws SportsCubeApiException {
    Round round;
    if (ObjectCache.objectExists(ID)) {
      round = (Round)ObjectCache.getObject(ID);
    } else {
      JSONObject jsonFile = JsonFile.createJsonObject(ID, context);

      JsonFile.createAttachedObjects(jsonFile, context);

      round = new Round(ID, JsonObjectParser.getJsonObject(jsonFile, "data"), context);
    }

    return round;
  }

  /**
   * The "self" string inside data becomes the cache key and ID, so two data objects with the same
   * self value resolve to one instance.
   */
  public static Round createFromData(JSONObject data, Context context) throws SportsCubeApiException {
    return createFromData(JsonObjectParser.getString(data, "self"), data, context);
  }

  /**
   * URL is the cache key, and a cached instance is returned even when the data passed here differs
   * from what it was built from.
   */
  public static Round createFromData(String URL, JSONObject data, Context context) throws SportsCubeApiException {
    if (ObjectCache.objectExists(URL)) {
      return (Round)ObjectCache.getObject(URL);
    }

    return new Round(URL, data, context);
  }

  /**
   * Attached objects are created before the "data" member is parsed, the same order that create
   * uses.
   */
  public static Round createFromFile(JSONObject jsonFile, Context context) throws SportsCubeApiException {
    JsonFile.createAttachedObjects(jsonFile, context);

    return createFromData(JsonObjectParser.getJsonObject(jsonFile, "data"), context);
  }

  /**
   * When ID is not cached, the returned round holds only its ID and context until createData is
   * called.
   */
  public static Round createEmpty(String ID, Context context) throws SportsCubeApiException {
    if (ObjectCache.objectExists(ID)) {
      return (Round)ObjectCache.getObject(ID);
    }

    return new Round(ID, null, context);
  }

  public Sport getSport() throws SportsCubeApiException {
    createData();

    return this.data.sport;
  }

  public Competition getCompetition() throws SportsCubeApiException {
    createData();

    return this.data.competition;
  }

  public Season getSeason() throws SportsCubeApiException {
    createData();

    return this.data.season;
  }

  public Teams getTeams() throws SportsCubeApiException {
    createData();

    return this.data.teams;
  }

  public Matches getSchedule() throws SportsCubeApiException {
    createData();

    return this.data.schedule;
  }

  public Matches getMatches() throws SportsCubeApiException {
    createData();

    return this.data.matches;
  }

  public Standing getStanding() throws SportsCubeApiException {
    createData();

    return this.data.standing;
  }

  /**
   * RoundData rejects any value below MIN_ORDER, so a loaded round never returns a negative order.
   */
  public Integer getOrder() throws SportsCubeApiException {
    createData();

    return this.data.order;
  }

  public Matchdays getMatchdays() throws SportsCubeApiException {
    createData();

    return this.data.matchdays;
  }

  public Matchday getCurrentMatchday() throws SportsCubeApiException {
    createData();

    return this.data.currentMatchday;
  }

  public String getName() throws SportsCubeApiException {
    createData();

    return this.data.name;
  }

  public String getShortname() throws SportsCubeApiException {
    createData();

    return this.data.shortname;
  }

  public Tips getTips() throws SportsCubeApiException {
    createData();

    return this.data.tips;
  }

  // Loads the data once: from the given JSON, from a cached instance, or from the JSON file of the ID.
  @Override
  protected void createData(String URL, JSONObject data, Context context)
    throws SportsCubeApiException
  {
    // Makes loading happen once; repeated getter calls reuse the parsed holder.
    if (this.data != null) {
      return;
    }

    if (context == null) {
      context = this.context;
    }

    // With no JSON given, the ID is used as URL when URL is null, and the cache is tried before
    // any file is read.
    if (data == null) {
      if (URL == null)
        URL = getID();
      if (ObjectCache.objectExists(URL)) {
        // Shares the cached round's RoundData reference and expire date instead of parsing again;
        // this branch does not add the instance to the cache.
        this.data = ((Round)ObjectCache.getObject(URL)).data;
        setExpireDate(ObjectCache.getObject(URL).getExpireDate());
        return;
      }

      JSONObject jsonFile = JsonFile.createJsonObject(URL, context);

      JsonFile.createAttachedObjects(jsonFile, context);

      data = JsonObjectParser.getJsonObject(jsonFile, "data");
    }

    // Parses data against RoundAttributes into a name-keyed map that RoundData unpacks by casting.
    this.data = new RoundData(JsonObjectParser.parseJsonObject(data, RoundAttributes.attributes, context));

    setExpireDate(data);

    // Added only after data is set, because the cache branch above copies the cached object's data
    // field.
    ObjectCache.addObject(this);
  }

  /**
   * Each field is cast from the parsed map by its attribute name; a key with no mapping leaves
   * that field null.
   */
  private class RoundData {
    private Sport sport;
    private Competition competition;
    private Season season;
    private Teams teams;
    private Matches schedule;
    private Matches matches;
    private Standing standing;
    private Integer order;
    private Matchdays matchdays;
    private Matchday currentMatchday;
    private String name;
    private String shortname;
    private Tips tips;
    public static final int MIN_ORDER = 0;

    protected RoundData(Map<String, Object> data)
      throws SportsCubeApiException
    {
      this.sport = ((Sport)data.get("sport"));
      this.competition = ((Competition)data.get("competition"));
      this.season = ((Season)data.get("season"));
      this.teams = ((Teams)data.get("teams"));
      this.schedule = ((Matches)data.get("schedule"));
      this.matches = ((Matches)data.get("matches"));
      this.standing = ((Standing)data.get("standing"));
      this.order = ((Integer)data.get("order"));
      this.matchdays = ((Matchdays)data.get("matchdays"));
      this.currentMatchday = ((Matchday)data.get("currentMatchday"));
      this.name = ((String)data.get("name"));
      this.shortname = ((String)data.get("shortname"));
      this.tips = ((Tips)data.get("tips"));

      // Order 0 passes, while order -1 throws with CODE_INVALID_VALUE; the exception leaves
      // Round.data null, because the holder is assigned only after construction.
      if (this.order.intValue() < MIN_ORDER)
        throw new SportsCubeApiException("invalid order", SportsCubeApiException.Code.CODE_INVALID_VALUE);
    }
  }

  /**
   * Declares each JSON key with the class its value is parsed into. RoundData reads the same keys
   * and casts to these classes, so a key or type changed here must also change there. Only
   * standing and currentMatchday pass an extra false argument.
   */
  public static class RoundAttributes
  {
    private static final String SPORT = "sport";
    private static final String COMPETITION = "competition";
    private static final String SEASON = "season";
    private static final String TEAMS = "teams";
    private static final String SCHEDULE = "schedule";
    private static final String MATCHES = "matches";
    private static final String STANDING = "standing";
    private static final String ORDER = "order";
    private static final String MATCHDAYS = "matchdays";
    private static final String CURRENT_MATCHDAY = "currentMatchday";
    private static final String NAME = "name";
    private static final String SHORTNAME = "shortname";
    private static final String TIPS = "tips";
    /**
     * Filled once by the static block and shared by every Round parse.
     */
    private static Map<String, Attribute> attributes = new HashMap();

    static {
      attributes.put("sport", new Attribute(Sport.class));
      attributes.put("competition", new Attribute(Competition.class));
      attributes.put("season", new Attribute(Season.class));
      attributes.put("teams", new Attribute(Teams.class));
      attributes.put("schedule", new Attribute(Matches.class));
      attributes.put("matches", new Attribute(Matches.class));
      attributes.put("standing", new Attribute(Standing.class, false));
      attributes.put("order", new Attribute(Integer.class));
      attributes.put("matchdays", new Attribute(Matchdays.class));
      attributes.put("currentMatchday", new Attribute(Matchday.class, false));
      attributes.put("name", new Attribute(String.class));
      attributes.put("shortname", new Attribute(String.class));
      attributes.put("tips", new Attribute(Tips.class));
    }
  }
}

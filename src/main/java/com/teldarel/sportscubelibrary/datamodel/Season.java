/*
 * Holds a season's parsed fields (sport, competition, rounds and current rounds, teams, league
 * flag, standings, matches, schedule, start and end dates, current matchday, three names and
 * tips), keyed by a JSON file ID or a data object's "self" string. Each factory checks ObjectCache
 * before building, so one ID maps to one cached instance once it has been loaded. A new instance
 * either parses the supplied JSON at once or, from createEmpty, waits with just its ID and
 * context. Each getter calls the inherited createData() and then reads the private SeasonData
 * holder. The three-argument createData fills the holder once, either from JSON, from a cached
 * season's holder or from the ID's JSON file, and then adds the instance to the cache.
 */
package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.collections.Matches;
import com.teldarel.sportscubelibrary.datamodel.collections.Rounds;
import com.teldarel.sportscubelibrary.datamodel.collections.Standings;
import com.teldarel.sportscubelibrary.datamodel.collections.Teams;
import com.teldarel.sportscubelibrary.datamodel.collections.Tips;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Season extends Base
{
  /**
   * Null until createData succeeds; the early return in createData keeps it from being replaced
   * afterward.
   */
  private SeasonData data;
  /**
   * Used by createData whenever it is called without a context.
   */
  private Context context;

  /**
   * Only the static factories call this. A non-null data is parsed immediately under ID; null
   * defers loading.
   */
  private Season(String ID, JSONObject data, Context context)
    throws SportsCubeApiException
  {
    setID(ID);

    this.context = context;

    if (data != null) {
      createData(ID, data, context);
    }
  }

  /**
   * A cache hit skips file access entirely. Otherwise the ID's JSON file is read, its attached
   * objects are created, and the season is parsed from its "data" member.
   */
  public static Season create(String ID, Context context) throws SportsCubeApiException {
    Season season;
    if (ObjectCache.objectExists(ID)) {
      season = (Season)ObjectCache.getObject(ID);
    } else {
      JSONObject jsonFile = JsonFile.createJsonObject(ID, context);

      JsonFile.createAttachedObjects(jsonFile, context);

      season = new Season(ID, JsonObjectParser.getJsonObject(jsonFile, "data"), context);
    }

    return season;
  }

  /**
   * Keys the season by the "self" string of data, so equal self values give the same cached
   * instance.
   */
  public static Season createFromData(JSONObject data, Context context) throws SportsCubeApiException {
    return createFromData(JsonObjectParser.getString(data, "self"), data, context);
  }

  /**
   * Returns any season already cached under URL, ignoring the new data.
   */
  public static Season createFromData(String URL, JSONObject data, Context context) throws SportsCubeApiException {
    if (ObjectCache.objectExists(URL)) {
      return (Season)ObjectCache.getObject(URL);
    }

    return new Season(URL, data, context);
  }

  /**
   * Creates the file's attached objects first and then builds the season from "data", keyed by
   * that object's "self" value.
   */
  public static Season createFromFile(JSONObject jsonFile, Context context) throws SportsCubeApiException {
    JsonFile.createAttachedObjects(jsonFile, context);

    return createFromData(JsonObjectParser.getJsonObject(jsonFile, "data"), context);
  }

  /**
   * Does no parsing; an uncached season returned here keeps only its ID and context until
   * createData runs.
   */
  public static Season createEmpty(String ID, Context context) throws SportsCubeApiException {
    if (ObjectCache.objectExists(ID)) {
      return (Season)ObjectCache.getObject(ID);
    }

    return new Season(ID, null, context);
  }

  public Sport getSport() throws SportsCubeApiException {
    createData();

    return this.data.sport;
  }

  public Competition getCompetition() throws SportsCubeApiException {
    createData();

    return this.data.competition;
  }

  public Rounds getRounds() throws SportsCubeApiException {
    createData();

    return this.data.rounds;
  }

  public Rounds getCurrentRounds() throws SportsCubeApiException {
    createData();

    return this.data.currentRounds;
  }

  public Teams getTeams() throws SportsCubeApiException {
    createData();

    return this.data.teams;
  }

  /**
   * Boxed value cast from the parsed map, so it is null when the parsed map holds no "isLeague"
   * entry.
   */
  public Boolean isLeague() throws SportsCubeApiException {
    createData();

    return this.data.isLeague;
  }

  public Standings getStandings() throws SportsCubeApiException {
    createData();

    return this.data.standings;
  }

  public Matches getMatches() throws SportsCubeApiException {
    createData();

    return this.data.matches;
  }

  public Matches getSchedule() throws SportsCubeApiException {
    createData();

    return this.data.schedule;
  }

  public SportsCubeDate getStart() throws SportsCubeApiException {
    createData();

    return this.data.start;
  }

  public SportsCubeDate getEnd() throws SportsCubeApiException {
    createData();

    return this.data.end;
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

  public String getMicroname() throws SportsCubeApiException {
    createData();

    return this.data.microname;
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
    // A season is parsed at most once; later calls keep the existing holder.
    if (this.data != null) {
      return;
    }

    if (context == null) {
      context = this.context;
    }

    // Without JSON, the ID is used when URL is null, and a cached season under that key is
    // preferred over reading the file.
    if (data == null) {
      if (URL == null)
        URL = getID();
      if (ObjectCache.objectExists(URL)) {
        // Reuses the cached season's holder object and its expire date rather than parsing, and
        // leaves the cache unchanged.
        this.data = ((Season)ObjectCache.getObject(URL)).data;
        setExpireDate(ObjectCache.getObject(URL).getExpireDate());
        return;
      }

      JSONObject jsonFile = JsonFile.createJsonObject(URL, context);

      JsonFile.createAttachedObjects(jsonFile, context);

      data = JsonObjectParser.getJsonObject(jsonFile, "data");
    }

    // The parser maps each SeasonAttributes key to a value, and SeasonData casts each value to its
    // field type.
    this.data = new SeasonData(JsonObjectParser.parseJsonObject(data, SeasonAttributes.attributes, context));

    // Expiry is read from the same JSON that was parsed, before the instance is published to the
    // cache.
    setExpireDate(data);

    // Publishing happens only after data is set, since cache hits in the branch above copy this
    // object's data field.
    ObjectCache.addObject(this);
  }

  /**
   * Each field is cast from the parsed map by attribute name. Unlike RoundData, it does no value
   * checks, so any field may be null.
   */
  private class SeasonData {
    private Sport sport;
    private Competition competition;
    private Rounds rounds;
    private Rounds currentRounds;
    private Teams teams;
    private Boolean isLeague;
    private Standings standings;
    private Matches matches;
    private Matches schedule;
    private SportsCubeDate start;
    private SportsCubeDate end;
    private Matchday currentMatchday;
    private String name;
    private String shortname;
    private String microname;
    private Tips tips;

    protected SeasonData(Map<String, Object> data) {
      this.sport = ((Sport)data.get("sport"));
      this.competition = ((Competition)data.get("competition"));
      this.rounds = ((Rounds)data.get("rounds"));
      this.currentRounds = ((Rounds)data.get("currentRounds"));
      this.teams = ((Teams)data.get("teams"));
      this.isLeague = ((Boolean)data.get("isLeague"));
      this.standings = ((Standings)data.get("standings"));
      this.matches = ((Matches)data.get("matches"));
      this.schedule = ((Matches)data.get("schedule"));
      this.start = ((SportsCubeDate)data.get("start"));
      this.end = ((SportsCubeDate)data.get("end"));
      this.currentMatchday = ((Matchday)data.get("currentMatchday"));
      this.name = ((String)data.get("name"));
      this.shortname = ((String)data.get("shortname"));
      this.microname = ((String)data.get("microname"));
      this.tips = ((Tips)data.get("tips"));
    }
  }

  /**
   * Registers each JSON key with the class its value is parsed into; SeasonData's casts must match
   * these classes key by key. currentRounds, teams, standings and currentMatchday pass an extra
   * false argument; the other keys do not.
   */
  public static class SeasonAttributes
  {
    private static final String SPORT = "sport";
    private static final String COMPETITION = "competition";
    private static final String ROUNDS = "rounds";
    private static final String CURRENT_ROUNDS = "currentRounds";
    private static final String TEAMS = "teams";
    private static final String IS_LEAGUE = "isLeague";
    private static final String STANDINGS = "standings";
    private static final String MATCHES = "matches";
    private static final String SCHEDULE = "schedule";
    private static final String START = "start";
    private static final String END = "end";
    private static final String CURRENT_MATCHDAY = "currentMatchday";
    private static final String NAME = "name";
    private static final String SHORTNAME = "shortname";
    private static final String MICRONAME = "microname";
    private static final String TIPS = "tips";
    /**
     * Built once in the static block and shared by all Season parses.
     */
    private static Map<String, Attribute> attributes = new HashMap();

    static {
      attributes.put("sport", new Attribute(Sport.class));
      attributes.put("competition", new Attribute(Competition.class));
      attributes.put("rounds", new Attribute(Rounds.class));
      attributes.put("currentRounds", new Attribute(Rounds.class, false));
      attributes.put("teams", new Attribute(Teams.class, false));
      attributes.put("isLeague", new Attribute(Boolean.class));
      attributes.put("standings", new Attribute(Standings.class, false));
      attributes.put("matches", new Attribute(Matches.class));
      attributes.put("schedule", new Attribute(Matches.class));
      attributes.put("start", new Attribute(SportsCubeDate.class));
      attributes.put("end", new Attribute(SportsCubeDate.class));
      attributes.put("currentMatchday", new Attribute(Matchday.class, false));
      attributes.put("name", new Attribute(String.class));
      attributes.put("shortname", new Attribute(String.class));
      attributes.put("microname", new Attribute(String.class));
      attributes.put("tips", new Attribute(Tips.class));
    }
  }
}

/*
 * Turns fields of org.json objects from the API into typed values and library model objects. A
 * missing or malformed required value raises SportsCubeApiException, mostly with CODE_INVALID_JSON
 * and with CODE_INVALID_VALUE for bad leg or result data. The public entry point parseJsonObject
 * walks a map of field names to Attribute descriptors, picks a reader by each attribute's exact
 * class, and collects the parsed values into a map, dropping failures of optional attributes.
 * Primitive readers such as getString and getInteger log through SportsCubeLog, and composite
 * readers build on them, treating some sub-fields as required (abort) and others as optional (log
 * at VERBOSE and skip). Many references are not expanded here but handed as strings, with the
 * Context, to the model types' createEmpty or create factories, and since the class keeps no state
 * besides its log tag, its static methods can be called in any order.
 */
package com.teldarel.sportscubelibrary.json;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.teldarel.sportscubelibrary.converters.ISO8601Date;
import com.teldarel.sportscubelibrary.datamodel.Android;
import com.teldarel.sportscubelibrary.datamodel.Attribute;
import com.teldarel.sportscubelibrary.datamodel.BonusType;
import com.teldarel.sportscubelibrary.datamodel.Bookie;
import com.teldarel.sportscubelibrary.datamodel.BookiePriority;
import com.teldarel.sportscubelibrary.datamodel.Competition;
import com.teldarel.sportscubelibrary.datamodel.Country;
import com.teldarel.sportscubelibrary.datamodel.CountryMap;
import com.teldarel.sportscubelibrary.datamodel.Currency;
import com.teldarel.sportscubelibrary.datamodel.HomeAwayIntegers;
import com.teldarel.sportscubelibrary.datamodel.HomeAwayMatchesLists;
import com.teldarel.sportscubelibrary.datamodel.HomeAwaySquads;
import com.teldarel.sportscubelibrary.datamodel.HomeAwayStrings;
import com.teldarel.sportscubelibrary.datamodel.HomeAwayTeams;
import com.teldarel.sportscubelibrary.datamodel.Image;
import com.teldarel.sportscubelibrary.datamodel.Legs;
import com.teldarel.sportscubelibrary.datamodel.LinkDetailed;
import com.teldarel.sportscubelibrary.datamodel.LinksExtended;
import com.teldarel.sportscubelibrary.datamodel.Marker;
import com.teldarel.sportscubelibrary.datamodel.Match;
import com.teldarel.sportscubelibrary.datamodel.MatchBet;
import com.teldarel.sportscubelibrary.datamodel.MatchDetail;
import com.teldarel.sportscubelibrary.datamodel.MatchMarket;
import com.teldarel.sportscubelibrary.datamodel.MatchPenalty;
import com.teldarel.sportscubelibrary.datamodel.Matchday;
import com.teldarel.sportscubelibrary.datamodel.Member;
import com.teldarel.sportscubelibrary.datamodel.Pagination;
import com.teldarel.sportscubelibrary.datamodel.Person;
import com.teldarel.sportscubelibrary.datamodel.PointPenalty;
import com.teldarel.sportscubelibrary.datamodel.Position;
import com.teldarel.sportscubelibrary.datamodel.Requirement;
import com.teldarel.sportscubelibrary.datamodel.Results;
import com.teldarel.sportscubelibrary.datamodel.Round;
import com.teldarel.sportscubelibrary.datamodel.Season;
import com.teldarel.sportscubelibrary.datamodel.Sport;
import com.teldarel.sportscubelibrary.datamodel.SportsCubeDate;
import com.teldarel.sportscubelibrary.datamodel.Squad;
import com.teldarel.sportscubelibrary.datamodel.Standing;
import com.teldarel.sportscubelibrary.datamodel.Stream;
import com.teldarel.sportscubelibrary.datamodel.Team;
import com.teldarel.sportscubelibrary.datamodel.Tip;
import com.teldarel.sportscubelibrary.datamodel.TipImage;
import com.teldarel.sportscubelibrary.datamodel.Type;
import com.teldarel.sportscubelibrary.datamodel.collections.Bets;
import com.teldarel.sportscubelibrary.datamodel.collections.Bonuses;
import com.teldarel.sportscubelibrary.datamodel.collections.Changelogs;
import com.teldarel.sportscubelibrary.datamodel.collections.Competitions;
import com.teldarel.sportscubelibrary.datamodel.collections.Countries;
import com.teldarel.sportscubelibrary.datamodel.collections.MatchBets;
import com.teldarel.sportscubelibrary.datamodel.collections.Matchdays;
import com.teldarel.sportscubelibrary.datamodel.collections.Matches;
import com.teldarel.sportscubelibrary.datamodel.collections.Members;
import com.teldarel.sportscubelibrary.datamodel.collections.Positions;
import com.teldarel.sportscubelibrary.datamodel.collections.Rounds;
import com.teldarel.sportscubelibrary.datamodel.collections.Seasons;
import com.teldarel.sportscubelibrary.datamodel.collections.Sports;
import com.teldarel.sportscubelibrary.datamodel.collections.Standings;
import com.teldarel.sportscubelibrary.datamodel.collections.Streams;
import com.teldarel.sportscubelibrary.datamodel.collections.StringsList;
import com.teldarel.sportscubelibrary.datamodel.collections.Teams;
import com.teldarel.sportscubelibrary.datamodel.collections.Tips;
import com.teldarel.sportscubelibrary.enums.LegState;
import com.teldarel.sportscubelibrary.enums.MatchResult;
import com.teldarel.sportscubelibrary.enums.MatchState;
import com.teldarel.sportscubelibrary.enums.PersonPreferredSide;
import com.teldarel.sportscubelibrary.enums.TipState;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.util.SportsCubeLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses JSON objects from the received response data.
 */
public class JsonObjectParser {

    /**
     * Tag passed to every SportsCubeLog call in this class, so all its messages can be filtered
     * together.
     */
    private static final String JSON_OBJECT_PARSER_LOG_TAG = "Sports Cube JSON Object Parser";

    /**
     * Checks if specific object exists in JSON file.
     *
     * @param jsonObject JSON object that contains searched object.
     * @param name       Name of searched object.
     * @return true if exists, false otherwise.
     */
    public static boolean objectExists(JSONObject jsonObject, String name) {
        // Only a value under name that is itself a JSON object counts. A missing key, a JSON null,
        // an array, a string or a number makes getJSONObject throw JSONException, which is
        // swallowed, so result stays false. Unlike getJsonObject, nothing is logged and no
        // exception leaves the method.
        boolean result = false;
        try {
            jsonObject.getJSONObject(name);
            result = true;
        } catch (JSONException ex) {

        }
        return result;
    }

    /**
     * Parses JSON object from JSON file.
     *
     * @param jsonObject JSON object that contains searched object.
     * @param name       Name of searched object.
     * @return JSONObject
     * @throws SportsCubeApiException if JSON parse fails.
     */
    public static JSONObject getJsonObject(JSONObject jsonObject, String name) throws SportsCubeApiException {
        try {
            // On success the whole child object is logged at INFO. On failure both the WARN log
            // and the exception message carry the full text of the parent object, so the log shows
            // what was actually received.
            JSONObject obj = jsonObject.getJSONObject(name);
            SportsCubeLog.log(Log.INFO, JSON_OBJECT_PARSER_LOG_TAG, name + ": " + obj.toString());

            return obj;
        } catch (JSONException jex) {
            SportsCubeLog.log(Log.WARN, JSON_OBJECT_PARSER_LOG_TAG, "JSON file doesn't contain object " + name + ": " + jsonObject.toString());
            // Converting JSONException into SportsCubeApiException with CODE_INVALID_JSON lets the
            // optional-field blocks elsewhere in this class catch one checked type. A missing key
            // and a value that is not an object both end here.
            throw new SportsCubeApiException("JSON file doesn't contain object " + name + ": " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
    }

    /**
     * Parses String value from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @param name       Name of the value.
     * @return String representation of the value.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    public static String getString(JSONObject jsonObject, String name) throws SportsCubeApiException {
        try {
            // The value is logged at INFO before it is returned. Any JSONException from the lookup
            // becomes CODE_INVALID_JSON, with the key and the full object text in the message;
            // callers use this exception, not a null, to spot a missing field.
            String value = jsonObject.getString(name);
            SportsCubeLog.log(Log.INFO, JSON_OBJECT_PARSER_LOG_TAG, name + ": " + value);

            return value;
        } catch (JSONException jex) {
            SportsCubeLog.log(Log.WARN, JSON_OBJECT_PARSER_LOG_TAG, "Invalid value at " + name);
            throw new SportsCubeApiException("Invalid value at " + name + ": " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
    }

    /**
     * Parses Long value from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @param name       Name of the value.
     * @return long value.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    public static Long getLong(JSONObject jsonObject, String name) throws SportsCubeApiException {
        try {
            // Same pattern as getString: read through org.json, log at INFO, and turn a
            // JSONException into SportsCubeApiException. The primitive long from
            // JSONObject.getLong is boxed, so a returned Long is never null.
            Long value = jsonObject.getLong(name);
            SportsCubeLog.log(Log.INFO, JSON_OBJECT_PARSER_LOG_TAG, name + ": " + String.valueOf(value));

            return value;
        } catch (JSONException jex) {
            SportsCubeLog.log(Log.WARN, JSON_OBJECT_PARSER_LOG_TAG, "Invalid value at " + name);
            throw new SportsCubeApiException("Invalid value at " + name + ": " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
    }

    /**
     * Parses Integer value from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @param name       Name of the value.
     * @return int value.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    public static Integer getInteger(JSONObject jsonObject, String name) throws SportsCubeApiException {
        try {
            // Boxed from JSONObject.getInt, so a returned Integer is never null. parseJsonObject
            // and the required-number reads below rely on this reader's exception to detect a
            // missing or unreadable field.
            Integer value = jsonObject.getInt(name);
            SportsCubeLog.log(Log.INFO, JSON_OBJECT_PARSER_LOG_TAG, name + ": " + String.valueOf(value));

            return value;
        } catch (JSONException jex) {
            SportsCubeLog.log(Log.WARN, JSON_OBJECT_PARSER_LOG_TAG, "Invalid value at " + name);
            throw new SportsCubeApiException("Invalid value at " + name + ": " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
    }

    /**
     * Parses Date value from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @param name       Name of the value.
     * @return Date value.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    public static Date getDate(JSONObject jsonObject, String name) throws SportsCubeApiException {
        try {
            // The string is handed to ISO8601Date.toCalendar, and the Calendar's instant is taken
            // with getTime. The catch below is for Exception, not only JSONException, so any
            // failure thrown by that conversion surfaces as the same CODE_INVALID_JSON error as a
            // missing key.
            String str = jsonObject.getString(name);
            Date date = ISO8601Date.toCalendar(str).getTime();
            SportsCubeLog.log(Log.INFO, JSON_OBJECT_PARSER_LOG_TAG, name + ": " + date.toString());

            return date;
        } catch (Exception ex) {
            SportsCubeLog.log(Log.WARN, JSON_OBJECT_PARSER_LOG_TAG, "Invalid value at " + name);
            throw new SportsCubeApiException("Invalid value at " + name + ": " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
    }

    /**
     * Parses pagination object from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @return Pagination object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    public static Pagination getPagination(JSONObject jsonObject) throws SportsCubeApiException {
        // The pagination object itself is optional: if it is missing or not an object, null is
        // returned with a WARN log instead of throwing. Inside it pageSize, page and first are
        // required, and each failure is rethrown with the pagination object's text. next and
        // previous are optional and stay null when absent. Example:
        // {"pagination":{"pageSize":20,"page":1,"first":"f"}} yields Pagination(20, 1, "f", null,
        // null).
        JSONObject paginationObject;
        Integer pageSize;
        Integer page;
        String first, next, previous;
        try {
            paginationObject = getJsonObject(jsonObject, "pagination");
            // next and previous get null before the optional reads so that Java's
            // definite-assignment rule is met at the constructor call below when either read
            // fails.
            next = previous = null;
        } catch (Exception ex) {
            SportsCubeLog.log(Log.WARN, JSON_OBJECT_PARSER_LOG_TAG, "Invlaid pagination. NULL returned.");
            return null;
        }

        try {
            // Rethrown with a message that names the field and shows only the pagination object,
            // replacing getInteger's message, which holds the same object text.
            pageSize = getInteger(paginationObject, "pageSize");
        } catch (SportsCubeApiException ex) {
            throw new SportsCubeApiException("Invalid value at pageSize: " + paginationObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
        try {
            page = getInteger(paginationObject, "page");
        } catch (SportsCubeApiException ex) {
            throw new SportsCubeApiException("Invalid value at page: " + paginationObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
        try {
            first = getString(paginationObject, "first");
        } catch (SportsCubeApiException ex) {
            throw new SportsCubeApiException("Invalid value at first: " + paginationObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
        try {
            // A failure here is swallowed and leaves next as null. getString has already logged a
            // WARN for it.
            next = getString(paginationObject, "next");
        } catch (SportsCubeApiException ex) {
            //not set
        }
        try {
            previous = getString(paginationObject, "previous");
        } catch (SportsCubeApiException ex) {
            //not set
        }

        return new Pagination(pageSize, page, first, next, previous);
    }

    /**
     * Parses Double value from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @param name       Name of the value.
     * @return Double value.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static Double getDouble(JSONObject jsonObject, String name) throws SportsCubeApiException {
        try {
            // Used only by parseJsonObject's Double branch in this class. The boxed result of
            // JSONObject.getDouble is never null.
            Double value = jsonObject.getDouble(name);
            SportsCubeLog.log(Log.INFO, JSON_OBJECT_PARSER_LOG_TAG, name + ": " + String.valueOf(value));

            return value;
        } catch (JSONException jex) {
            SportsCubeLog.log(Log.WARN, JSON_OBJECT_PARSER_LOG_TAG, "Invalid value at " + name);
            throw new SportsCubeApiException("Invalid value at " + name + ": " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
    }

    /**
     * Parses Boolean value from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @param name       Name of the value.
     * @return Boolean value.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static Boolean getBoolean(JSONObject jsonObject, String name) throws SportsCubeApiException {
        try {
            // Used by parseJsonObject, by getPositions for isLive and by getLinkDetailed for
            // isDeepLink. A missing key, or a value that org.json will not read as a boolean,
            // throws.
            Boolean value = jsonObject.getBoolean(name);
            SportsCubeLog.log(Log.INFO, JSON_OBJECT_PARSER_LOG_TAG, name + ": " + String.valueOf(value));

            return value;
        } catch (JSONException jex) {
            SportsCubeLog.log(Log.WARN, JSON_OBJECT_PARSER_LOG_TAG, "Invalid value at " + name);
            throw new SportsCubeApiException("Invalid value at " + name + ": " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
    }

    /**
     * Parses LegState enum value from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @param name       Name of the value.
     * @return LegState enum value.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static LegState getLegState(JSONObject jsonObject, String name) throws SportsCubeApiException {
        LegState state;
        try {
            String stateStr = jsonObject.getString(name);
            // Matching is exact and case-sensitive against each constant's toString, so the
            // accepted spellings are whatever LegState.toString returns. An unrecognised string
            // throws a SportsCubeApiException from inside the try. The catch below handles only
            // JSONException, so that exception leaves unchanged, with its "unknown LegState"
            // message.
            if (stateStr.equals(LegState.FIRST_LEG.toString()))
                state = LegState.FIRST_LEG;
            else if (stateStr.equals(LegState.SECOND_LEG.toString()))
                state = LegState.SECOND_LEG;
            else if (stateStr.equals(LegState.REPLAY.toString()))
                state = LegState.REPLAY;
            else {
                SportsCubeLog.log(Log.INFO, JSON_OBJECT_PARSER_LOG_TAG, "unknown LegState: " + stateStr);
                throw new SportsCubeApiException("unknown LegState: " + stateStr + ": " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
            }
            SportsCubeLog.log(Log.INFO, JSON_OBJECT_PARSER_LOG_TAG, name + ": " + state.toString());

            return state;
        } catch (JSONException jex) {
            SportsCubeLog.log(Log.WARN, JSON_OBJECT_PARSER_LOG_TAG, "Invalid value at " + name);
            throw new SportsCubeApiException("Invalid value at " + name + ": " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
    }

    /**
     * Parses MatchResult enum value from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @param name       Name of the value.
     * @return MatchResult enum value.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static MatchResult getMatchResult(JSONObject jsonObject, String name) throws SportsCubeApiException {
        MatchResult matchResult;
        try {
            String matchResultStr = jsonObject.getString(name);
            // Unlike the other enum readers, an unknown string is not an error. "1", "X" and "2"
            // map to ONE, X and TWO, and anything else, including a lower-case "x", becomes NONE.
            // Only a missing key, or a value that cannot be read as a string, throws.
            if (matchResultStr.equals("1"))
                matchResult = MatchResult.ONE;
            else if (matchResultStr.equals("X"))
                matchResult = MatchResult.X;
            else if (matchResultStr.equals("2"))
                matchResult = MatchResult.TWO;
            else
                matchResult = MatchResult.NONE;

            SportsCubeLog.log(Log.INFO, JSON_OBJECT_PARSER_LOG_TAG, name + ": " + matchResult.toString());

            return matchResult;
        } catch (JSONException jex) {
            SportsCubeLog.log(Log.WARN, JSON_OBJECT_PARSER_LOG_TAG, "Invalid value at " + name);
            throw new SportsCubeApiException("Invalid value at " + name + ": " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
    }

    /**
     * Parses MatchState enum value from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @param name       Name of the value.
     * @return MatchState enum value.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    @SuppressLint("DefaultLocale")
    private static MatchState getMatchState(JSONObject jsonObject, String name) throws SportsCubeApiException {
        MatchState state;
        try {
            String stateStr = jsonObject.getString(name);
            // The input is upper-cased, whatever the device's locale, before it is compared with
            // each constant's toString, so the match ignores the input's case. The other enum
            // parsers here compare the raw string.
            if (stateStr.toUpperCase(Locale.ROOT).equals(MatchState.PRE.toString()))
                state = MatchState.PRE;
            else if (stateStr.toUpperCase(Locale.ROOT).equals(MatchState.IN.toString()))
                state = MatchState.IN;
            else if (stateStr.toUpperCase(Locale.ROOT).equals(MatchState.POST.toString()))
                state = MatchState.POST;
            else {
                // This exception is not a JSONException, so it passes by the catch below and
                // reaches the caller with this message.
                SportsCubeLog.log(Log.INFO, JSON_OBJECT_PARSER_LOG_TAG, "unknown MatchState: " + stateStr);
                throw new SportsCubeApiException("unknown MatchState: " + stateStr + ": " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
            }
            SportsCubeLog.log(Log.INFO, JSON_OBJECT_PARSER_LOG_TAG, name + ": " + state.toString());

            return state;
        } catch (JSONException jex) {
            SportsCubeLog.log(Log.WARN, JSON_OBJECT_PARSER_LOG_TAG, "Invalid value at " + name);
            throw new SportsCubeApiException("Invalid value at " + name + ": " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
    }

    /**
     * Parses PersonPreferredSide enum value from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @param name       Name of the value.
     * @return PersonPreferredSide enum value.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static PersonPreferredSide getPersonPreferredSide(JSONObject jsonObject, String name) throws SportsCubeApiException {
        PersonPreferredSide preferredSide;
        try {
            String preferredSideStr = jsonObject.getString(name);
            // The comparison is case-sensitive, as in getLegState, with no upper-casing as
            // getMatchState does. A value that differs only in case from a constant's toString is
            // rejected as unknown.
            if (preferredSideStr.equals(PersonPreferredSide.BOTH.toString()))
                preferredSide = PersonPreferredSide.BOTH;
            else if (preferredSideStr.equals(PersonPreferredSide.LEFT.toString()))
                preferredSide = PersonPreferredSide.LEFT;
            else if (preferredSideStr.equals(PersonPreferredSide.RIGHT.toString()))
                preferredSide = PersonPreferredSide.RIGHT;
            else {
                SportsCubeLog.log(Log.INFO, JSON_OBJECT_PARSER_LOG_TAG, "unknown PersonPreferredSide: " + preferredSideStr);
                throw new SportsCubeApiException("unknown PersonPreferredSide: " + preferredSideStr + ": " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
            }
            SportsCubeLog.log(Log.INFO, JSON_OBJECT_PARSER_LOG_TAG, name + ": " + preferredSide.toString());

            return preferredSide;
        } catch (JSONException jex) {
            SportsCubeLog.log(Log.WARN, JSON_OBJECT_PARSER_LOG_TAG, "Invalid value at " + name);
            throw new SportsCubeApiException("Invalid value at " + name + ": " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
    }

    /**
     * Parses TipState enum value from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @param name       Name of the value.
     * @return TipState enum value.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static TipState getTipState(JSONObject jsonObject, String name) throws SportsCubeApiException {
        TipState state;
        try {
            String stateStr = jsonObject.getString(name);
            // Same exact-match scheme: PUBLISHED, PENDING and DRAFT are tried in turn, and the
            // first equal toString wins. Anything else throws the "unknown TipState" exception,
            // which is not caught here.
            if (stateStr.equals(TipState.PUBLISHED.toString()))
                state = TipState.PUBLISHED;
            else if (stateStr.equals(TipState.PENDING.toString()))
                state = TipState.PENDING;
            else if (stateStr.equals(TipState.DRAFT.toString()))
                state = TipState.DRAFT;
            else {
                SportsCubeLog.log(Log.INFO, JSON_OBJECT_PARSER_LOG_TAG, "unknown TipState: " + stateStr);
                throw new SportsCubeApiException("unknown TipState: " + stateStr + ": " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
            }
            SportsCubeLog.log(Log.INFO, JSON_OBJECT_PARSER_LOG_TAG, name + ": " + state.toString());

            return state;
        } catch (JSONException jex) {
            SportsCubeLog.log(Log.WARN, JSON_OBJECT_PARSER_LOG_TAG, "Invalid value at " + name);
            throw new SportsCubeApiException("Invalid value at " + name + ": " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
    }

    /**
     * Parses HomeAwayIntegers object from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @param name       Name of the value.
     * @return HomeAwayIntegers object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static HomeAwayIntegers getHomeAwayIntegers(JSONObject jsonObject, String name) throws SportsCubeApiException {
        // Both home and away are required. A missing child object or a missing number makes the
        // whole pair fail with the failing reader's exception. getResults calls this once for each
        // score slot.
        JSONObject homeAwayIntegers = getJsonObject(jsonObject, name);
        Integer home = getInteger(homeAwayIntegers, "home");
        Integer away = getInteger(homeAwayIntegers, "away");

        return new HomeAwayIntegers(home, away);
    }

    /**
     * Parses HomeAwayMatchesLists object from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @param name       Name of the value.
     * @return HomeAwayMatchesLists object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static HomeAwayMatchesLists getHomeAwayMatchesLists(JSONObject jsonObject, String name, Context context) throws SportsCubeApiException {
        JSONObject homeAwayMatchesLists = getJsonObject(jsonObject, name);
        // The string value of each side is passed with the context to the factory; the object
        // under name is not expanded further here. getHomeAwayTeams and getHomeAwaySquads use the
        // same pattern with Team and Squad.
        Matches home = Matches.createEmpty(getString(homeAwayMatchesLists, "home"), context);
        Matches away = Matches.createEmpty(getString(homeAwayMatchesLists, "away"), context);

        return new HomeAwayMatchesLists(home, away);
    }

    /**
     * Parses HomeAwayTeams object from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @param name       Name of the value.
     * @return HomeAwayTeams object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static HomeAwayTeams getHomeAwayTeams(JSONObject jsonObject, String name, Context context) throws SportsCubeApiException {
        JSONObject homeAwayTeams = getJsonObject(jsonObject, name);
        Team home = Team.createEmpty(getString(homeAwayTeams, "home"), context);
        Team away = Team.createEmpty(getString(homeAwayTeams, "away"), context);

        return new HomeAwayTeams(home, away);
    }

    /**
     * Parses HomeAwayStrings object from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @param name       Name of the value.
     * @return HomeAwayStrings object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static HomeAwayStrings getHomeAwayStrings(JSONObject jsonObject, String name) throws SportsCubeApiException {
        JSONObject homeAwayStrings = getJsonObject(jsonObject, name);
        // A plain pair of strings; both sides are required.
        String home = getString(homeAwayStrings, "home");
        String away = getString(homeAwayStrings, "away");

        return new HomeAwayStrings(home, away);
    }

    /**
     * Parses HomeAwaySquads object from JSON file.
     *
     * @param jsonObject JSON object that contains searched value.
     * @param name       Name of the value.
     * @return HomeAwaySquads object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static HomeAwaySquads getHomeAwaySquads(JSONObject jsonObject, String name, Context context) throws SportsCubeApiException {
        JSONObject homeAwaySquads = getJsonObject(jsonObject, name);
        Squad home = Squad.createEmpty(getString(homeAwaySquads, "home"), context);
        Squad away = Squad.createEmpty(getString(homeAwaySquads, "away"), context);

        return new HomeAwaySquads(home, away);
    }

    /**
     * Parses MatchBets object from JSON file.
     *
     * @param jsonObject JSON object that contains searched objects.
     * @param name       Name of the value.
     * @return MatchBets object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static MatchBets getMatchBets(JSONObject jsonObject, String name, Context context) throws SportsCubeApiException {
        // The child object is treated as a map. Every key holds an object with the strings market
        // and matchMarket, and the result is stored under the same key in MatchBets. One bad entry
        // aborts the whole map, and no partial result is returned.
        JSONObject bets = getJsonObject(jsonObject, name);
        Iterator<String> keys = bets.keys();
        MatchBets matchBets = new MatchBets();

        while (keys.hasNext()) {
            String key = keys.next();
            // getJsonObject throws if the value under this key is not an object, which also ends
            // the loop.
            JSONObject matchBetObject = getJsonObject(bets, key);
            Type market;
            try {
                // Any exception thrown while reading or building the market is rethrown as
                // CODE_INVALID_JSON with the entry's own text, not the outer object's. matchMarket
                // below is handled the same way.
                market = Type.createEmpty(getString(matchBetObject, "market"), context);
            } catch (Exception ex) {
                throw new SportsCubeApiException("Invalid value at market: " + matchBetObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
            }

            MatchMarket matchMarket;
            try {
                matchMarket = MatchMarket.createEmpty(getString(matchBetObject, "matchMarket"), context);
            } catch (Exception ex) {
                throw new SportsCubeApiException("Invalid value at matchMarket: " + matchBetObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
            }

            MatchBet matchBet = new MatchBet(market, matchMarket);
            matchBets.putMatchBet(key, matchBet);
        }

        return matchBets;
    }

    /**
     * Parses Members object from JSON file.
     *
     * @param jsonObject JSON object that contains searched objects.
     * @param name       Name of the value.
     * @return Members object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static Members getMembers(JSONObject jsonObject, String name, Context context) throws SportsCubeApiException {
        // Reads an array of member entries. person, team, roleName and roleKind are required for
        // each entry, and a failure aborts the parse with a message carrying the outer object and
        // the entry index after "@". season, shirtNumber, start and end are optional and are only
        // logged at VERBOSE when absent.
        JSONArray members = JsonArrayParser.getJsonArray(jsonObject, name);
        ArrayList<Member> membersList = new ArrayList<>();

        for (int i = 0; i < members.length(); i++) {
            Person person;
            try {
                // members.getJSONObject(i) is called again for each field. If entry i is not an
                // object, its JSONException is caught by this catch-all and reported as an invalid
                // person, because person is the first field read.
                person = Person.createEmpty(getString(members.getJSONObject(i), "person"), context);
            } catch (Exception ex) {
                throw new SportsCubeApiException("Invalid value at person: " + jsonObject.toString() + " @ " + String.valueOf(i), SportsCubeApiException.Code.CODE_INVALID_JSON);
            }

            Team team;
            try {
                team = Team.createEmpty(getString(members.getJSONObject(i), "team"), context);
            } catch (Exception ex) {
                throw new SportsCubeApiException("Invalid value at team: " + jsonObject.toString() + " @ " + String.valueOf(i), SportsCubeApiException.Code.CODE_INVALID_JSON);
            }

            String roleName;
            try {
                roleName = getString(members.getJSONObject(i), "roleName");
            } catch (Exception ex) {
                throw new SportsCubeApiException("Invalid value at roleName: " + jsonObject.toString() + " @ " + String.valueOf(i), SportsCubeApiException.Code.CODE_INVALID_JSON);
            }

            String roleKind;
            try {
                roleKind = getString(members.getJSONObject(i), "roleKind");
            } catch (Exception ex) {
                throw new SportsCubeApiException("Invalid value at roleKind: " + jsonObject.toString() + " @ " + String.valueOf(i), SportsCubeApiException.Code.CODE_INVALID_JSON);
            }

            // Built from the four required values first so that the optional setters below can be
            // applied one by one. Each optional block is independent, so a bad shirtNumber does
            // not stop start or end from being read.
            Member member = new Member(person, team, roleName, roleKind);

            try {
                Season season = Season.createEmpty(getString(members.getJSONObject(i), "season"), context);
                member.setSeason(season);
            } catch (Exception ex) {
                SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "season: not found.");
            }

            try {
                Integer shirtNumber = getInteger(members.getJSONObject(i), "shirtNumber");
                member.setShirtNumber(shirtNumber);
            } catch (Exception ex) {
                SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "shirtNumber: not found.");
            }

            try {
                // The raw string goes straight to SportsCubeDate's constructor. Any exception
                // thrown there is treated like a missing field, so a malformed date leaves start
                // unset instead of failing the member.
                SportsCubeDate start = new SportsCubeDate(getString(members.getJSONObject(i), "start"));
                member.setStart(start);
            } catch (Exception ex) {
                SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "start: not found.");
            }

            try {
                SportsCubeDate end = new SportsCubeDate(getString(members.getJSONObject(i), "end"));
                member.setEnd(end);
            } catch (Exception ex) {
                SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "end: not found.");
            }

            membersList.add(member);
        }

        return new Members(membersList);
    }

    /**
     * Parses Streams object from JSON file.
     *
     * @param jsonObject JSON object that contains searched objects.
     * @param name       Name of the value.
     * @return Streams object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static Streams getStreams(JSONObject jsonObject, String name, Context context) throws SportsCubeApiException {
        // Only minute is required for each stream entry; person, team, comment, action and kind
        // are each attached only when present and readable. Example: [{"minute":12,"comment":"c"}]
        // gives one Stream with minute 12 and comment "c", plus VERBOSE logs for the four missing
        // fields.
        JSONArray streams = JsonArrayParser.getJsonArray(jsonObject, name);
        ArrayList<Stream> streamsList = new ArrayList<>();

        for (int i = 0; i < streams.length(); i++) {
            Integer minute;
            try {
                // A non-object entry or a missing minute aborts the whole list, with the entry
                // index after "@" in the message.
                minute = getInteger(streams.getJSONObject(i), "minute");
            } catch (Exception ex) {
                throw new SportsCubeApiException("Invalid value at minute: " + jsonObject.toString() + " @ " + String.valueOf(i), SportsCubeApiException.Code.CODE_INVALID_JSON);
            }

            Stream stream = new Stream(minute);

            try {
                Person person = Person.createEmpty(getString(streams.getJSONObject(i), "person"), context);
                stream.setPerson(person);
            } catch (Exception ex) {
                SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "person: not found.");
            }

            try {
                Team team = Team.createEmpty(getString(streams.getJSONObject(i), "team"), context);
                stream.setTeam(team);
            } catch (Exception ex) {
                SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "team: not found.");
            }

            try {
                String comment = getString(streams.getJSONObject(i), "comment");
                stream.setComment(comment);
            } catch (Exception ex) {
                SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "comment: not found.");
            }

            try {
                Type action = Type.createEmpty(getString(streams.getJSONObject(i), "action"), context);
                stream.setAction(action);
            } catch (Exception ex) {
                SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "action: not found.");
            }

            try {
                Type kind = Type.createEmpty(getString(streams.getJSONObject(i), "kind"), context);
                stream.setKind(kind);
            } catch (Exception ex) {
                SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "kind: not found.");
            }

            streamsList.add(stream);
        }

        return new Streams(streamsList);
    }

    /**
     * Parses Positions object from JSON file.
     *
     * @param jsonObject JSON object that contains searched objects.
     * @param name       Name of the value.
     * @return Positions object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static Positions getPositions(JSONObject jsonObject, String name, Context context) throws SportsCubeApiException {
        // The child object maps places, written as decimal strings starting at "1", to arrays of
        // rows that share that place. Reading starts at "1" and jumps by the number of rows in
        // each array, so tied rows skip the places they fill. For example,
        // {"1":[A],"2":[B,C],"4":[D]} yields A at 1, B and C at 2, and D at 4. The loop ends at
        // the first place key that is missing or not an array, so a row stored under any other key
        // is never read.
        JSONObject positionsMap = getJsonObject(jsonObject, name);
        Positions positions = new Positions();

        int place = 1;

        while (true) {
            JSONArray positionsPage;
            try {
                // A failed lookup here, whether the key is absent or holds a non-array, is the
                // normal end of the table, not an error.
                positionsPage = JsonArrayParser.getJsonArray(positionsMap, String.valueOf(place));
            } catch (SportsCubeApiException e) {
                break;
            }

            // An empty array must also end the loop. Otherwise place would grow by 0 and the same
            // key would be looked up forever.
            int size = positionsPage.length();
            if (size == 0)
                break;

            for (int i = 0; i < positionsPage.length(); i++) {
                Team team;
                try {
                    // The ten fields from team through isLive are required. The first one that
                    // fails throws with the outer object's text and the row's index within its
                    // place array, not its place.
                    team = Team.createEmpty(getString(positionsPage.getJSONObject(i), "team"), context);
                } catch (Exception ex) {
                    throw new SportsCubeApiException("Invalid value at team: " + jsonObject.toString() + " @ " + String.valueOf(i), SportsCubeApiException.Code.CODE_INVALID_JSON);
                }

                Integer points;
                try {
                    points = getInteger(positionsPage.getJSONObject(i), "points");
                } catch (Exception ex) {
                    throw new SportsCubeApiException("Invalid value at points: " + jsonObject.toString() + " @ " + String.valueOf(i), SportsCubeApiException.Code.CODE_INVALID_JSON);
                }

                Integer gamesPlayed;
                try {
                    gamesPlayed = getInteger(positionsPage.getJSONObject(i), "gamesPlayed");
                } catch (Exception ex) {
                    throw new SportsCubeApiException("Invalid value at gamesPlayed: " + jsonObject.toString() + " @ " + String.valueOf(i), SportsCubeApiException.Code.CODE_INVALID_JSON);
                }

                Integer wins;
                try {
                    wins = getInteger(positionsPage.getJSONObject(i), "wins");
                } catch (Exception ex) {
                    throw new SportsCubeApiException("Invalid value at wins: " + jsonObject.toString() + " @ " + String.valueOf(i), SportsCubeApiException.Code.CODE_INVALID_JSON);
                }

                Integer awayWins;
                try {
                    awayWins = getInteger(positionsPage.getJSONObject(i), "awayWins");
                } catch (Exception ex) {
                    throw new SportsCubeApiException("Invalid value at awayWins: " + jsonObject.toString() + " @ " + String.valueOf(i), SportsCubeApiException.Code.CODE_INVALID_JSON);
                }

                Integer draws;
                try {
                    draws = getInteger(positionsPage.getJSONObject(i), "draws");
                } catch (Exception ex) {
                    throw new SportsCubeApiException("Invalid value at draws: " + jsonObject.toString() + " @ " + String.valueOf(i), SportsCubeApiException.Code.CODE_INVALID_JSON);
                }

                Integer losses;
                try {
                    losses = getInteger(positionsPage.getJSONObject(i), "losses");
                } catch (Exception ex) {
                    throw new SportsCubeApiException("Invalid value at losses: " + jsonObject.toString() + " @ " + String.valueOf(i), SportsCubeApiException.Code.CODE_INVALID_JSON);
                }

                Integer goalsShot;
                try {
                    goalsShot = getInteger(positionsPage.getJSONObject(i), "goalsShot");
                } catch (Exception ex) {
                    throw new SportsCubeApiException("Invalid value at goalsShot: " + jsonObject.toString() + " @ " + String.valueOf(i), SportsCubeApiException.Code.CODE_INVALID_JSON);
                }

                Integer goalsGot;
                try {
                    goalsGot = getInteger(positionsPage.getJSONObject(i), "goalsGot");
                } catch (Exception ex) {
                    throw new SportsCubeApiException("Invalid value at goalsGot: " + jsonObject.toString() + " @ " + String.valueOf(i), SportsCubeApiException.Code.CODE_INVALID_JSON);
                }

                Integer goalsDiff;
                try {
                    goalsDiff = getInteger(positionsPage.getJSONObject(i), "goalsDiff");
                } catch (Exception ex) {
                    throw new SportsCubeApiException("Invalid value at goalsDiff: " + jsonObject.toString() + " @ " + String.valueOf(i), SportsCubeApiException.Code.CODE_INVALID_JSON);
                }

                Boolean isLive;
                try {
                    isLive = getBoolean(positionsPage.getJSONObject(i), "isLive");
                } catch (Exception ex) {
                    throw new SportsCubeApiException("Invalid value at isLive: " + jsonObject.toString() + " @ " + String.valueOf(i), SportsCubeApiException.Code.CODE_INVALID_JSON);
                }

                // Arguments follow Position's constructor order: team, points, gamesPlayed, wins,
                // awayWins, draws, losses, goalsShot, goalsGot, goalsDiff, isLive. A field added
                // to the row must be placed to match.
                Position position = new Position(team, points, gamesPlayed, wins, awayWins, draws, losses, goalsShot, goalsGot, goalsDiff, isLive);

                try {
                    // trend, marker and both penalty lists are optional, and each is guarded on
                    // its own.
                    Integer trend = getInteger(positionsPage.getJSONObject(i), "trend");
                    position.setTrend(trend);
                } catch (Exception ex) {
                    SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "trend: not found.");
                }

                try {
                    Marker marker = Marker.createEmpty(getString(positionsPage.getJSONObject(i), "marker"), context);
                    position.setMarker(marker);
                } catch (Exception ex) {
                    SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "marker: not found.");
                }

                try {
                    // The penalty array is read as strings, and each one is turned into a
                    // PointPenalty through create, not createEmpty. The catch wraps the whole loop
                    // rather than each item, so one failing id drops the whole list and the setter
                    // is not called. An empty array sets an empty list.
                    JSONArray pointPenaltiesPage = JsonArrayParser.getJsonArray(positionsPage.getJSONObject(i), "pointPenalties");
                    ArrayList<String> pointPenaltiesIds = JsonArrayParser.getStrings(pointPenaltiesPage);
                    ArrayList<PointPenalty> pointPenaltiesArray = new ArrayList<>();
                    for (String id : pointPenaltiesIds) {
                        pointPenaltiesArray.add(PointPenalty.create(id, context));
                    }

                    position.setPointPenalties(pointPenaltiesArray);
                } catch (Exception ex) {
                    SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "pointPenalties: not found.");
                }

                try {
                    // Same handling as the point penalties, using MatchPenalty.create.
                    JSONArray matchPenaltiesPage = JsonArrayParser.getJsonArray(positionsPage.getJSONObject(i), "matchPenalties");
                    ArrayList<String> matchPenaltiesIds = JsonArrayParser.getStrings(matchPenaltiesPage);
                    ArrayList<MatchPenalty> matchPenaltiesArray = new ArrayList<>();
                    for (String id : matchPenaltiesIds) {
                        matchPenaltiesArray.add(MatchPenalty.create(id, context));
                    }

                    position.setMatchPenalties(matchPenaltiesArray);
                } catch (Exception ex) {
                    SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "matchPenalties: not found.");
                }

                // Every entry of the same array is stored under the same place.
                positions.addPosition(place, position);
            }

            // Advance by the number of rows just stored: after two rows at place 2, the next key
            // looked up is "4".
            place += size;
        }

        return positions;
    }

    /**
     * Parses Changelogs object from JSON file.
     *
     * @param jsonObject JSON object that contains searched objects.
     * @param name       Name of the value.
     * @return Changelogs object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static Changelogs getChangelogs(JSONObject jsonObject, String name, Context context) throws SportsCubeApiException {
        // Keys of the child object are build numbers whose values are changelog strings. A first
        // pass finds the lowest and highest valid build numbers. A second pass walks upward from
        // the lowest and adds each readable string under its number.
        JSONObject changelogsObject = getJsonObject(jsonObject, name);
        Changelogs changelogs = new Changelogs();

        // first starts at Integer.MAX_VALUE and last at 0, so the first valid key replaces both
        // through min and max. If last is still 0 afterwards, no valid key was seen.
        int first = Integer.MAX_VALUE;
        int last = 0;
        Iterator<String> keys = changelogsObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            int build;
            try {
                // Non-numeric keys are skipped. A key counts only if it is a positive integer
                // written in canonical form, because the parsed value must be at least 1 and must
                // print back as the same key. So "0", "-2", "07" and "+7" are all ignored.
                build = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                continue;
            }
            if (build < 1 || !String.valueOf(build).equals(key))
                continue;
            first = Math.min(first, build);
            last = Math.max(last, build);
        }

        // Without numbered builds there is nothing to read.
        if (last == 0)
            return changelogs;

        // Builds are read in order from the lowest numbered build until the first gap after a found build.
        int i = first;
        boolean anyBuildRead = false;
        // Example: keys "3", "4" and "6" give first 3 and last 6. Builds 3 and 4 are added; 5 is
        // missing after a build was read, so the loop stops and 6 is never added. With only the
        // key "10", the loop reads 10 and stops because i equals last.
        while (true) {
            try {
                String changelog = getString(changelogsObject, String.valueOf(i));
                anyBuildRead = true;
                changelogs.addChangelog(i, changelog);
            } catch (SportsCubeApiException e) {
                // A miss before any build has been read does not end the walk; only a gap after a
                // read build does.
                if (anyBuildRead)
                    break;
            }

            // The upper bound comes from the first pass, so the walk cannot run past the highest
            // key even when every number in between exists.
            if (i == last)
                break;

            i++;
        }

        return changelogs;
    }

    /**
     * Parses LinksExtended object from JSON file.
     *
     * @param jsonObject JSON object that contains searched objects.
     * @param name       Name of the value.
     * @return LinksExtended object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static LinksExtended getLinksExtended(JSONObject jsonObject, String name, Context context) throws SportsCubeApiException {
        // The four optional platform arrays, android, ios, mobile and web, each become a list of
        // LinkDetailed. A list stays null, not empty, when its array is missing or empty, because
        // it is created only with the first parsed item. Each block swallows all exceptions, so a
        // bad entry stops that platform's list at the entries parsed before it and leaves the
        // other platforms untouched.
        JSONObject links = getJsonObject(jsonObject, name);
        ArrayList<LinkDetailed> android = null;
        try {
            JSONArray androidArr = JsonArrayParser.getJsonArray(links, "android");
            for (int i = 0; i < androidArr.length(); i++) {
                // getLinkDetailed throws for an entry without url or isDeepLink, which ends this
                // platform's loop through the empty catch below.
                LinkDetailed linkDetailed = getLinkDetailed(androidArr.getJSONObject(i), context);
                if (android == null)
                    android = new ArrayList<>();

                android.add(linkDetailed);
            }
        } catch (Exception e) {

        }

        ArrayList<LinkDetailed> ios = null;
        try {
            JSONArray iosArr = JsonArrayParser.getJsonArray(links, "ios");
            for (int i = 0; i < iosArr.length(); i++) {
                LinkDetailed linkDetailed = getLinkDetailed(iosArr.getJSONObject(i), context);
                if (ios == null)
                    ios = new ArrayList<>();

                ios.add(linkDetailed);
            }
        } catch (Exception e) {

        }

        ArrayList<LinkDetailed> mobile = null;
        try {
            JSONArray mobileArr = JsonArrayParser.getJsonArray(links, "mobile");
            for (int i = 0; i < mobileArr.length(); i++) {
                LinkDetailed linkDetailed = getLinkDetailed(mobileArr.getJSONObject(i), context);
                if (mobile == null)
                    mobile = new ArrayList<>();

                mobile.add(linkDetailed);
            }
        } catch (Exception e) {

        }

        ArrayList<LinkDetailed> web = null;
        try {
            JSONArray webArr = JsonArrayParser.getJsonArray(links, "web");
            for (int i = 0; i < webArr.length(); i++) {
                LinkDetailed linkDetailed = getLinkDetailed(webArr.getJSONObject(i), context);
                if (web == null)
                    web = new ArrayList<>();

                web.add(linkDetailed);
            }
        } catch (Exception e) {

        }

        // Any of the four lists may be null here.
        return new LinksExtended(android, ios, mobile, web);
    }

    /**
     * Parses LinkDetailed object from JSON file.
     *
     * @param jsonObject JSON object that contains searched objects.
     * @param context    Application context.
     * @return LinkDetailed object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static LinkDetailed getLinkDetailed(JSONObject jsonObject, Context context) throws SportsCubeApiException {
        // url and isDeepLink are required, and a failure in either is rethrown with the entry's
        // text. userCountries and tags are optional and are attached by setter.
        String url;
        boolean isDeepLink;

        try {
            url = getString(jsonObject, "url");
        } catch (Exception ex) {
            throw new SportsCubeApiException("Invalid value at url: " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }

        try {
            isDeepLink = getBoolean(jsonObject, "isDeepLink");
        } catch (Exception ex) {
            throw new SportsCubeApiException("Invalid value at isDeepLink: " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }

        LinkDetailed linkDetailed = new LinkDetailed(url, isDeepLink);

        try {
            // getCountryMap reports a missing or malformed object by returning null instead of
            // throwing, so in that case the setter receives null and the VERBOSE log below is not
            // written. The catch is reached only by exceptions that getCountryMap does not handle
            // itself.
            CountryMap userCountries = getCountryMap(jsonObject, "userCountries", context);
            linkDetailed.setUserCountries(userCountries);
        } catch (Exception ex) {
            SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "userCountries: not found.");
        }

        try {
            // tags must be a JSON array. JsonArrayParser turns it into strings, and any failure
            // leaves tags unset.
            ArrayList<String> tags = JsonArrayParser.getStrings(JsonArrayParser.getJsonArray(jsonObject, "tags"));
            linkDetailed.setTags(tags);
        } catch (Exception ex) {
            SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "tags: not found.");
        }

        return linkDetailed;
    }

    /**
     * Parses CountryMap object from JSON file.
     *
     * @param jsonObject JSON object that contains searched objects.
     * @param name       Name of the value.
     * @param context    Application context.
     * @return CountryMap object, or null if it couldn't be parsed.
     */
    private static CountryMap getCountryMap(JSONObject jsonObject, String name, Context context) {
        // Each key of the child object, named iso here, maps to a string that is passed with the
        // context to Country.createEmpty. The HashMap keeps one Country per key and does not keep
        // the JSON key order. A missing child object, or a JSONException from get, makes the
        // method return null instead of throwing.
        try {
            JSONObject countryMapObject = getJsonObject(jsonObject, name);
            Iterator<String> iterator = countryMapObject.keys();
            HashMap<String, Country> countryHashMap = new HashMap<>();

            while (iterator.hasNext()) {
                String iso = iterator.next();

                countryHashMap.put(iso, Country.createEmpty((String) countryMapObject.get(iso), context));
            }

            return new CountryMap(countryHashMap);
        } catch (SportsCubeApiException | JSONException ex) {

        }

        return null;
    }

    /**
     * Parses BookiePriority object from JSON file.
     *
     * @param jsonObject JSON object that contains searched objects.
     * @param name       Name of the value.
     * @return BookiePriority object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static BookiePriority getBookiePriority(JSONObject jsonObject, String name) throws SportsCubeApiException {
        // The child object is required, but each of the four platform numbers is optional and
        // defaults to Integer.MAX_VALUE, so an unset platform compares above every set one.
        // Example: {"android":2,"web":5} gives BookiePriority(2, MAX_VALUE, MAX_VALUE, 5).
        JSONObject bookiePriority = getJsonObject(jsonObject, name);
        Integer android = Integer.MAX_VALUE;
        try {
            android = getInteger(bookiePriority, "android");
        } catch (SportsCubeApiException ex) {
            //not set
        }
        Integer ios = Integer.MAX_VALUE;
        try {
            ios = getInteger(bookiePriority, "ios");
        } catch (SportsCubeApiException ex) {
            //not set
        }
        Integer mobile = Integer.MAX_VALUE;
        try {
            mobile = getInteger(bookiePriority, "mobile");
        } catch (SportsCubeApiException ex) {
            //not set
        }
        Integer web = Integer.MAX_VALUE;
        try {
            web = getInteger(bookiePriority, "web");
        } catch (SportsCubeApiException ex) {
            //not set
        }

        return new BookiePriority(android, ios, mobile, web);
    }

    /**
     * Parses Android object from JSON file.
     *
     * @param jsonObject JSON object that contains searched objects.
     * @param name       Name of the value.
     * @param context    Application context.
     * @return Android object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static Android getAndroid(JSONObject jsonObject, String name, Context context) throws SportsCubeApiException {
        // The child object and all four of its fields are required. Each failure is rethrown
        // naming the field, with the outer object's text in the message rather than the child's.
        JSONObject androidObject = getJsonObject(jsonObject, name);

        Integer versionCode;
        try {
            versionCode = getInteger(androidObject, "versionCode");
        } catch (Exception ex) {
            throw new SportsCubeApiException("Invalid value at versionCode: " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }

        String versionName;
        try {
            versionName = getString(androidObject, "versionName");
        } catch (Exception ex) {
            throw new SportsCubeApiException("Invalid value at versionName: " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }

        String downloadLink;
        try {
            downloadLink = getString(androidObject, "downloadLink");
        } catch (Exception ex) {
            throw new SportsCubeApiException("Invalid value at downloadLink: " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }

        Changelogs changelogs;
        try {
            // getChangelogs throws only when the changelog object itself is missing. A changelog
            // object with no numbered builds gives an empty Changelogs and passes.
            changelogs = getChangelogs(androidObject, "changelog", context);
        } catch (Exception ex) {
            throw new SportsCubeApiException("Invalid value at changelog: " + jsonObject.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }

        return new Android(versionCode, versionName, downloadLink, changelogs);
    }

    /**
     * Parses Legs object from JSON file.
     *
     * @param jsonObject JSON object that contains searched objects.
     * @param name       Name of the value.
     * @param context    Application context.
     * @return Legs object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static Legs getLegs(JSONObject jsonObject, String name, Context context) throws SportsCubeApiException {
        // state is required, and any failure, including an unknown leg state, is rethrown with
        // CODE_INVALID_VALUE instead of CODE_INVALID_JSON. The three match references are optional
        // strings, each passed with the context to Match.createEmpty.
        JSONObject legs = getJsonObject(jsonObject, name);
        LegState state;
        try {
            state = getLegState(legs, "state");
        } catch (SportsCubeApiException ex) {
            throw new SportsCubeApiException("Invalid value at state: " + legs.toString(), SportsCubeApiException.Code.CODE_INVALID_VALUE);
        }

        Legs legsObj = new Legs(state);

        try {
            Match firstLegMatch = Match.createEmpty(getString(legs, "firstLegMatch"), context);
            legsObj.setFirstLegMatch(firstLegMatch);
        } catch (Exception ex) {
            SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "firstLegMatch: not found.");
        }

        try {
            Match secondLegMatch = Match.createEmpty(getString(legs, "secondLegMatch"), context);
            legsObj.setSecondLegMatch(secondLegMatch);
        } catch (Exception ex) {
            SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "secondLegMatch: not found.");
        }

        try {
            Match replayMatch = Match.createEmpty(getString(legs, "replayMatch"), context);
            legsObj.setReplayMatch(replayMatch);
        } catch (Exception ex) {
            SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "replayMatch: not found.");
        }

        return legsObj;
    }

    /**
     * Parses Results object from JSON file.
     *
     * @param jsonObject JSON object that contains searched objects.
     * @param name       Name of the value.
     * @return Results object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static Results getResults(JSONObject jsonObject, String name) throws SportsCubeApiException {
        // Only the score under Results.CURRENT is required, and its failure is rethrown with
        // CODE_INVALID_VALUE. The HALFTIME, FULLTIME and OVERTIME entries are optional home/away
        // pairs attached by setter. A pair that lacks one side is skipped as a whole.
        JSONObject results = getJsonObject(jsonObject, name);
        HomeAwayIntegers current;
        try {
            current = getHomeAwayIntegers(results, Results.CURRENT);
        } catch (SportsCubeApiException ex) {
            throw new SportsCubeApiException("Invalid value at 0: " + results.toString(), SportsCubeApiException.Code.CODE_INVALID_VALUE);
        }

        Results resultsObject = new Results(current);

        try {
            HomeAwayIntegers halftime = getHomeAwayIntegers(results, Results.HALFTIME);
            resultsObject.setHalftime(halftime);
        } catch (Exception ex) {
            SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "1: not found.");
        }

        try {
            HomeAwayIntegers fulltime = getHomeAwayIntegers(results, Results.FULLTIME);
            resultsObject.setFulltime(fulltime);
        } catch (Exception ex) {
            SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "2: not found.");
        }

        try {
            HomeAwayIntegers overtime = getHomeAwayIntegers(results, Results.OVERTIME);
            resultsObject.setOvertime(overtime);
        } catch (Exception ex) {
            SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "21: not found.");
        }

        return resultsObject;
    }

    /**
     * Parses TipImage object from JSON file.
     *
     * @param jsonObject JSON object that contains searched objects.
     * @param name       Name of the value.
     * @return TipImage object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static TipImage getTipImage(JSONObject jsonObject, String name) throws SportsCubeApiException {
        // All four fields are required. The rethrown messages name only the field, without the
        // object text that the other readers add.
        JSONObject tipImage = getJsonObject(jsonObject, name);
        String src;
        try {
            src = getString(tipImage, "src");
        } catch (SportsCubeApiException ex) {
            throw new SportsCubeApiException("Invalid value at src", SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
        Integer width;
        try {
            width = getInteger(tipImage, "width");
        } catch (SportsCubeApiException ex) {
            throw new SportsCubeApiException("Invalid value at width", SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
        Integer height;
        try {
            height = getInteger(tipImage, "height");
        } catch (SportsCubeApiException ex) {
            throw new SportsCubeApiException("Invalid value at height", SportsCubeApiException.Code.CODE_INVALID_JSON);
        }
        String copyright;
        try {
            copyright = getString(tipImage, "copyright");
        } catch (SportsCubeApiException ex) {
            throw new SportsCubeApiException("Invalid value at copyright", SportsCubeApiException.Code.CODE_INVALID_JSON);
        }

        return new TipImage(src, width, height, copyright);
    }

    /**
     * Parses Requirement object from JSON file.
     *
     * @param jsonObject JSON object that contains searched objects.
     * @param name       Name of the value.
     * @param context    Application context.
     * @return Requirement object.
     * @throws SportsCubeApiException if JSON parse fails.
     */
    private static Requirement getRequirement(JSONObject jsonObject, String name, Context context) throws SportsCubeApiException {
        // type is required and is built with Type.createEmpty; value and description are optional
        // strings. from is optional too but goes through Type.create instead of createEmpty, and a
        // failure in either the string read or that factory leaves from unset.
        JSONObject requirement = getJsonObject(jsonObject, name);
        Type type;
        try {
            type = Type.createEmpty(getString(requirement, "type"), context);
        } catch (Exception ex) {
            throw new SportsCubeApiException("Invalid value at type: " + requirement.toString(), SportsCubeApiException.Code.CODE_INVALID_JSON);
        }

        Requirement requirementObj = new Requirement(type);

        try {
            String value = getString(requirement, "value");
            requirementObj.setValue(value);
        } catch (Exception ex) {
            SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "value: not found.");
        }

        try {
            Type from = Type.create(getString(requirement, "from"), context);
            requirementObj.setFrom(from);
        } catch (Exception ex) {
            SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "from: not found.");
        }

        try {
            String description = getString(requirement, "description");
            requirementObj.setDescription(description);
        } catch (Exception ex) {
            SportsCubeLog.log(Log.VERBOSE, JSON_OBJECT_PARSER_LOG_TAG, "description: not found.");
        }

        return requirementObj;
    }

    /**
     * Parses each fields from JSON file into map mapped to given attributes.
     *
     * @param jsonObject JSON object that contains objects.
     * @param attributes Map of attributes to parse mapped to field names.
     * @return Map of given fields mapped to their parsed values. Fields whose type has no getter are left out.
     * @throws SportsCubeApiException if required field couldn't be parsed.
     */
    public static Map<String, Object> parseJsonObject(JSONObject jsonObject, Map<String, Attribute> attributes, Context context) throws SportsCubeApiException {
        // For each attribute key, the reader is chosen by exact equality of getClassType with a
        // known class, so a subclass of a listed type falls through to the unsupported branch.
        // Results go into a new HashMap keyed like the attributes. A key is absent from it when
        // its value was null or when its read failed on an optional attribute. Example: attributes
        // {name: String, required; nick: String, optional} with JSON {"name":"A"} give {name="A"},
        // while a missing name throws.
        Map<String, Object> map = new HashMap<>();

        for (String key : attributes.keySet()) {
            try {
                Object value;

                // Plain JSON types and enums come first and are read directly from the key. Most
                // model types after them receive the string at the key and are built through their
                // createEmpty factory, while composite types go to the private readers above.
                if (attributes.get(key).getClassType().equals(String.class)) {
                    value = getString(jsonObject, key);
                } else if (attributes.get(key).getClassType().equals(Integer.class)) {
                    value = getInteger(jsonObject, key);
                } else if (attributes.get(key).getClassType().equals(Long.class)) {
                    value = getLong(jsonObject, key);
                } else if (attributes.get(key).getClassType().equals(Double.class)) {
                    value = getDouble(jsonObject, key);
                } else if (attributes.get(key).getClassType().equals(Boolean.class)) {
                    value = getBoolean(jsonObject, key);
                } else if (attributes.get(key).getClassType().equals(Date.class)) {
                    value = getDate(jsonObject, key);
                } else if (attributes.get(key).getClassType().equals(SportsCubeDate.class)) {
                    // Unlike the Date branch, the raw string is handed to SportsCubeDate's own
                    // constructor, with no ISO8601Date conversion.
                    value = new SportsCubeDate(getString(jsonObject, key));
                } else if (attributes.get(key).getClassType().equals(LegState.class)) {
                    value = getLegState(jsonObject, key);
                } else if (attributes.get(key).getClassType().equals(MatchResult.class)) {
                    value = getMatchResult(jsonObject, key);
                } else if (attributes.get(key).getClassType().equals(MatchState.class)) {
                    value = getMatchState(jsonObject, key);
                } else if (attributes.get(key).getClassType().equals(PersonPreferredSide.class)) {
                    value = getPersonPreferredSide(jsonObject, key);
                } else if (attributes.get(key).getClassType().equals(TipState.class)) {
                    value = getTipState(jsonObject, key);
                } else if (attributes.get(key).getClassType().equals(Android.class)) {
                    value = getAndroid(jsonObject, key, context);
                } else if (attributes.get(key).getClassType().equals(Bets.class)) {
                    value = Bets.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Bonuses.class)) {
                    value = Bonuses.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(BonusType.class)) {
                    value = BonusType.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Bookie.class)) {
                    value = Bookie.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Competition.class)) {
                    value = Competition.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Competitions.class)) {
                    value = Competitions.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Country.class)) {
                    value = Country.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Countries.class)) {
                    value = Countries.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(CountryMap.class)) {
                    // getCountryMap signals a missing map by returning null, which the null check
                    // below leaves out of the result. No exception reaches the isRequired test for
                    // this type.
                    value = getCountryMap(jsonObject, key, context);
                } else if (attributes.get(key).getClassType().equals(Requirement.class)) {
                    value = getRequirement(jsonObject, key, context);
                } else if (attributes.get(key).getClassType().equals(Currency.class)) {
                    value = Currency.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(HomeAwayMatchesLists.class)) {
                    value = getHomeAwayMatchesLists(jsonObject, key, context);
                } else if (attributes.get(key).getClassType().equals(HomeAwaySquads.class)) {
                    value = getHomeAwaySquads(jsonObject, key, context);
                } else if (attributes.get(key).getClassType().equals(HomeAwayStrings.class)) {
                    value = getHomeAwayStrings(jsonObject, key);
                } else if (attributes.get(key).getClassType().equals(HomeAwayTeams.class)) {
                    value = getHomeAwayTeams(jsonObject, key, context);
                } else if (attributes.get(key).getClassType().equals(Image.class)) {
                    value = Image.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Legs.class)) {
                    value = getLegs(jsonObject, key, context);
                } else if (attributes.get(key).getClassType().equals(LinksExtended.class)) {
                    value = getLinksExtended(jsonObject, key, context);
                } else if (attributes.get(key).getClassType().equals(BookiePriority.class)) {
                    value = getBookiePriority(jsonObject, key);
                } else if (attributes.get(key).getClassType().equals(MatchBets.class)) {
                    value = getMatchBets(jsonObject, key, context);
                } else if (attributes.get(key).getClassType().equals(Matchday.class)) {
                    value = Matchday.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Matchdays.class)) {
                    value = Matchdays.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(MatchDetail.class)) {
                    value = MatchDetail.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Match.class)) {
                    value = Match.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Matches.class)) {
                    value = Matches.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Members.class)) {
                    value = getMembers(jsonObject, key, context);
                } else if (attributes.get(key).getClassType().equals(Positions.class)) {
                    value = getPositions(jsonObject, key, context);
                } else if (attributes.get(key).getClassType().equals(Results.class)) {
                    value = getResults(jsonObject, key);
                } else if (attributes.get(key).getClassType().equals(Round.class)) {
                    value = Round.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Rounds.class)) {
                    value = Rounds.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Season.class)) {
                    value = Season.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Seasons.class)) {
                    value = Seasons.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Sport.class)) {
                    value = Sport.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Sports.class)) {
                    value = Sports.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Squad.class)) {
                    value = Squad.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Standing.class)) {
                    value = Standing.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Standings.class)) {
                    value = Standings.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Streams.class)) {
                    value = getStreams(jsonObject, key, context);
                } else if (attributes.get(key).getClassType().equals(StringsList.class)) {
                    // The value must be a JSON array. JsonArrayParser turns it into a list of
                    // strings, which is wrapped in StringsList.
                    value = new StringsList(JsonArrayParser.getStrings(JsonArrayParser.getJsonArray(jsonObject, key)));
                } else if (attributes.get(key).getClassType().equals(Team.class)) {
                    value = Team.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Teams.class)) {
                    value = Teams.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Tip.class)) {
                    value = Tip.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(Tips.class)) {
                    value = Tips.createEmpty(getString(jsonObject, key), context);
                } else if (attributes.get(key).getClassType().equals(TipImage.class)) {
                    value = getTipImage(jsonObject, key);
                } else if (attributes.get(key).getClassType().equals(Type.class)) {
                    value = Type.createEmpty(getString(jsonObject, key), context);
                } else {
                    // A type without a branch is logged at WARN with the Attribute's string form
                    // and leaves value null. The key is then skipped without an error, even for a
                    // required attribute.
                    SportsCubeLog.log(Log.WARN, JSON_OBJECT_PARSER_LOG_TAG, String.valueOf(attributes.get(key)) + " getter not supported");
                    value = null;
                }

                // null never enters the map, so a present key always means a parsed value.
                if (value != null) {
                    map.put(key, value);
                }
            } catch (SportsCubeApiException e) {
                // Only SportsCubeApiException is handled here. For a required attribute, a new
                // exception with the same message and code is thrown, ending the loop with nothing
                // returned. For an optional one, the failure is dropped and the next key is read;
                // the reader has already logged a WARN.
                if (attributes.get(key).isRequired())
                    throw new SportsCubeApiException(e.getMessage(), e.getCode());
            }
        }

        // The map holds only keys that parsed to non-null values; its order does not follow the
        // attributes map.
        return map;
    }
}

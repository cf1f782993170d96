/*
 * Loads a JSON document by id and builds the data-model objects embedded in its attachments.
 * createJsonObject looks the id up in FileCache and, when it is absent, downloads it from HOST
 * through DownloadClient and stores the text. It then parses the text and rejects a document whose
 * status fields match Base's status constants. createAttachedObjects walks the "attachments"
 * object, maps each key to a DataType by its path, and calls that type's createFromData, so the
 * objects exist before the collections that list them are built.
 */
package com.teldarel.sportscubelibrary.json;

import android.content.Context;
import android.util.Log;

import com.teldarel.sportscubelibrary.cache.FileCache;
import com.teldarel.sportscubelibrary.datamodel.Base;
import com.teldarel.sportscubelibrary.datamodel.Bet;
import com.teldarel.sportscubelibrary.datamodel.Bonus;
import com.teldarel.sportscubelibrary.datamodel.BonusType;
import com.teldarel.sportscubelibrary.datamodel.Bookie;
import com.teldarel.sportscubelibrary.datamodel.Competition;
import com.teldarel.sportscubelibrary.datamodel.Country;
import com.teldarel.sportscubelibrary.datamodel.Match;
import com.teldarel.sportscubelibrary.datamodel.Matchday;
import com.teldarel.sportscubelibrary.datamodel.Person;
import com.teldarel.sportscubelibrary.datamodel.Round;
import com.teldarel.sportscubelibrary.datamodel.Season;
import com.teldarel.sportscubelibrary.datamodel.Sport;
import com.teldarel.sportscubelibrary.datamodel.Squad;
import com.teldarel.sportscubelibrary.datamodel.Standing;
import com.teldarel.sportscubelibrary.datamodel.Team;
import com.teldarel.sportscubelibrary.datamodel.Tip;
import com.teldarel.sportscubelibrary.datamodel.Type;
import com.teldarel.sportscubelibrary.enums.DataType;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.net.DownloadClient;
import com.teldarel.sportscubelibrary.util.SportsCubeLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class reads a JSON file from Sports Cube API
 * 
 */
public class JsonFile
{
	/**
	 * Read from the sportscube.host system property when the class is initialised, falling back to
	 * the default host when the property is unset.
	 */
	private static final String HOST               = System.getProperty("sportscube.host", "api.sports-cube.com");
	private static final String JSON_FILE_LOG_TAG = "Sports Cube JSON File";

	public static JSONObject createJsonObject(final String id,
											  final Context context) throws SportsCubeApiException
	{
		// Each branch of the lookup closes the cache: after a hit, after a failed download before
		// the exception is rethrown, and after the downloaded text has been inserted.
		final FileCache cache = new FileCache(context);
		String jsonText = cache.getJson(id);
		if (jsonText == null)
		{
			final DownloadClient client = new DownloadClient(HOST, "", "");
			try
			{
				jsonText = client.downloadJsonText(id);
			}
			catch (SportsCubeApiException e)
			{
				cache.close();
				throw e;
			}
			final String jsonToStore = jsonText;
			// run() is called directly rather than on a thread, so the insert and close finish
			// before parsing starts.
			new Runnable() {
				@Override
				public void run()
				{
					cache.insertJson(id, jsonToStore);
					cache.close();
				}
			}.run();
		}
		else
			cache.close();

		JSONObject json;
		try
		{
			json = new JSONObject(jsonText);
			// A document that parses but has a status equal to Base.STATUS_VALUE and a status code
			// equal to Base.STATUSCODE_VALUE is turned into a JSONException, so it surfaces as the
			// same CODE_INVALID_JSON error as malformed text. All four conditions must hold; a
			// document lacking either field passes.
			if (json.has(Base.STATUS)
				&& json.getString(Base.STATUS).equals(Base.STATUS_VALUE)
				&& json.has(Base.STATUSCODE)
				&& json.getInt(Base.STATUSCODE) == Base.STATUSCODE_VALUE)
				throw new JSONException("invalid status");
		}
		catch (JSONException e)
		{
			throw new SportsCubeApiException("invalid json file: " + e.getMessage(),
											 SportsCubeApiException.Code.CODE_INVALID_JSON);
		}
		return json;
	}

	public static void createAttachedObjects(JSONObject json,
											 Context context) throws SportsCubeApiException
	{
		JSONObject attachments = JsonObjectParser.getJsonObject(json, "attachments");
		// Attachments are handled one key at a time: a SportsCubeApiException from one type's
		// createFromData is logged as a warning and the loop moves on to the next key.
		Iterator<String> iterator = attachments.keys();
		while (iterator.hasNext())
		{
			String attachUrl = iterator.next();
			JSONObject attachJson = JsonObjectParser.getJsonObject(attachments, attachUrl);
			try
			{
				switch (getDataType(attachUrl))
				{
					case BET:
						Bet.createFromData(attachUrl, attachJson, context);
						break;
					case BONUS:
						Bonus.createFromData(attachUrl, attachJson, context);
						break;
					case BONUSTYPE:
						BonusType.createFromData(attachUrl, attachJson, context);
						break;
					case BOOKIE:
						Bookie.createFromData(attachUrl, attachJson, context);
						break;
					case COMPETITION:
						Competition.createFromData(attachUrl, attachJson, context);
						break;
					case COUNTRY:
						Country.createFromData(attachUrl, attachJson, context);
						break;
					case MATCHDAY:
						Matchday.createFromData(attachUrl, attachJson, context);
						break;
					case MATCH:
						Match.createFromData(attachUrl, attachJson, context);
						break;
					case PERSON:
						Person.createFromData(attachUrl, attachJson, context);
						break;
					case ROUND:
						Round.createFromData(attachUrl, attachJson, context);
						break;
					case SEASON:
						Season.createFromData(attachUrl, attachJson, context);
						break;
					case SPORT:
						Sport.createFromData(attachUrl, attachJson, context);
						break;
					case SQUAD:
						Squad.createFromData(attachUrl, attachJson, context);
						break;
					case STANDING:
						Standing.createFromData(attachUrl, attachJson, context);
						break;
					case TEAM:
						Team.createFromData(attachUrl, attachJson, context);
						break;
					case TIP:
						Tip.createFromData(attachUrl, attachJson, context);
						break;
					case TYPE:
						Type.createFromData(attachUrl, attachJson, context);
						break;
					default:
						SportsCubeLog.log(0, getDataType(attachUrl).toString()
																			  + " on attach not implemented");
						break;
				}
			}
			catch (SportsCubeApiException e)
			{
				SportsCubeLog.log(Log.WARN,
								  JSON_FILE_LOG_TAG,
								  getDataType(attachUrl) + " invalid at " + attachUrl);
			}
		}
	}

	private static DataType getDataType(String attachUrl)
	{
		String[] segments = attachUrl.split("/");
		StringBuilder pathBuilder = new StringBuilder();
		for (int i = 4; i < segments.length; i++)
		{
			pathBuilder.append(segments[i]);
			if (i < segments.length - 1)
				pathBuilder.append("/");
		}
		String path = pathBuilder.toString();
		// Prefixes are tested in order and each ends with "/", so "matchdays/" and "matches/"
		// cannot be confused. Any path that matches none of them, including an empty one, is
		// classed as TYPE.
		return path.startsWith("bets/") ? DataType.BET
			 : path.startsWith("bonuses/") ? DataType.BONUS
			 : path.startsWith("bonustypes/") ? DataType.BONUSTYPE
			 : path.startsWith("bookies/") ? DataType.BOOKIE
			 : path.startsWith("competitions/") ? DataType.COMPETITION
			 : path.startsWith("countries/") ? DataType.COUNTRY
			 : path.startsWith("matchdays/") ? DataType.MATCHDAY
			 : path.startsWith("matches/") ? DataType.MATCH
			 : path.startsWith("persons/") ? DataType.PERSON
			 : path.startsWith("rounds/") ? DataType.ROUND
			 : path.startsWith("seasons/") ? DataType.SEASON
			 : path.startsWith("sports/") ? DataType.SPORT
			 : path.startsWith("squads/") ? DataType.SQUAD
			 : path.startsWith("standings/") ? DataType.STANDING
			 : path.startsWith("teams/") ? DataType.TEAM
			 : path.startsWith("tips/") ? DataType.TIP
			 : DataType.TYPE;
	}
}

/*
 * Helpers that take a named JSONArray out of a JSONObject and turn an array into a list of
 * strings, logging each value through SportsCubeLog. A missing array raises SportsCubeApiException
 * with CODE_INVALID_JSON, while unusable entries in a string array are only logged and skipped.
 */
package com.teldarel.sportscubelibrary.json;

import android.util.Log;

import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.util.SportsCubeLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements helper functions for parsing the Json arrays from Sports Cube.
 * 
 */
public class JsonArrayParser
{
	private static final String JSON_ARRAY_PARSER_LOG_TAG = "Sports Cube JSON Array Parser";

	@SuppressWarnings("javadoc")
	public static JSONArray getJsonArray(JSONObject json,
									  String arrayName) throws SportsCubeApiException
	{
		try
		{
			// getJSONArray throws JSONException when the key is absent or does not hold an array;
			// both cases become the same SportsCubeApiException.
			JSONArray array = json.getJSONArray(arrayName);
			SportsCubeLog.log(Log.INFO, JSON_ARRAY_PARSER_LOG_TAG, arrayName + ": " + array.toString());
			return array;
		}
		catch (JSONException e)
		{
			SportsCubeLog.log(Log.WARN,
							  JSON_ARRAY_PARSER_LOG_TAG,
							  "JSON file doesn't contain object " + arrayName);
			throw new SportsCubeApiException("JSON file doesn't contain object " + arrayName,
											 SportsCubeApiException.Code.CODE_INVALID_JSON);
		}
	}

	@SuppressWarnings("javadoc")
	public static ArrayList<String> getStrings(JSONArray array) throws SportsCubeApiException
	{
		ArrayList<String> strings = new ArrayList<String>();
		String value;
		for (int i = 0; i < array.length(); i++)
		{
			try
			{
				value = array.getString(i);
				// Entries that are null or the literal text "null" are rejected like unreadable
				// ones. So ["a", null, "b"] gives [a, b], and the log reports position 2, counted
				// from 1, as not a string.
				if (value == null
					|| value.equals("null"))
					throw new JSONException("not link");
				SportsCubeLog.log(Log.INFO,
								  JSON_ARRAY_PARSER_LOG_TAG,
								  "Position " + String.valueOf(i + 1) + ": " + value);
				strings.add(value);
			}
			catch (JSONException e)
			{
				SportsCubeLog.log(Log.INFO,
								  JSON_ARRAY_PARSER_LOG_TAG,
								  "Position " + String.valueOf(i + 1) + " not string.");
			}
		}
		return strings;
	}
}

/*
 * Holds an endpoint id with the fixed Android platform tag and turns both into a JSON object
 * string, keyed by the ID and PLATFORM constants.
 */
package com.teldarel.pushserverlibrary.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class User
{
	public static final String ID = "endpoint_id";
	public static final String PLATFORM = "platform";
	
	public static final String USER_PLATFORM = "Android";

	private String id;
	private String platform;

	public User(String id)
	{
		this.id = id;
		// The platform comes only from USER_PLATFORM and has no setter.
		this.platform = USER_PLATFORM;
	}

	public String getId()
	{
		return id;
	}

	public String getPlatform()
	{
		return platform;
	}

	public String getJson() throws JSONException
	{
		JSONObject object = new JSONObject();
		object.put(ID, id);
		object.put(PLATFORM, platform);
		return object.toString();
	}
}

package com.teldarel.pushserverlibrary.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAttribute
{
	public static final String USER_ID = User.ID;
	public static final String TYPE = "type";
	public static final String VALUE = "value";

	private String userId;
	private String type;
	private String value;

	public UserAttribute(String userId, String type, String value)
	{
		this.userId = userId;
		this.type = type;
		this.value = value;
	}

	/**
	 * Reads an attribute back from the string getJson wrote, as kept in the content register. A
	 * missing key throws JSONException, so no attribute holds a null field.
	 */
	public UserAttribute(String json) throws JSONException
	{
		JSONObject object = new JSONObject(json);
		this.userId = object.getString(USER_ID);
		this.type = object.getString(TYPE);
		this.value = object.getString(VALUE);
	}

	public String getUserId()
	{
		return userId;
	}

	public String getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * Serializes to an object like {"endpoint_id":"abc","type":"country","value":"de"}; a null
	 * field leaves its key out, since org.json put drops null values.
	 */
	public String getJson() throws JSONException
	{
		JSONObject object = new JSONObject();
		object.put(USER_ID, userId);
		object.put(TYPE, type);
		object.put(VALUE, value);
		return object.toString();
	}
}

/*
 * Keeps the list of Type objects named in the "data" array of a JSON document fetched by id.
 * create, createFromFile and createEmpty all return a cached instance when ObjectCache has one for
 * the id. Failing that, create builds the instance from a document fetched through JsonFile,
 * createFromFile from a document the caller passes in, and createEmpty from no document at all.
 * createData parses only while the list is null: it reads version and minor version, builds each
 * Type from inline attachment data or by id, sets the expiry from the document and caches the
 * instance.
 */
package com.teldarel.sportscubelibrary.datamodel.collections;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.Base;
import com.teldarel.sportscubelibrary.datamodel.SportsCubeDate;
import com.teldarel.sportscubelibrary.datamodel.Type;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonArrayParser;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This class implements a collection of types
 * 
 */
public class Types extends Base
{
	/**
	 * Null means not yet loaded; createData does all its work only in that state.
	 */
	private ArrayList<Type> types;
	private Context         context;

	private Types(String id, JSONObject json, Context context)
	throws SportsCubeApiException
	{
		setID(id);
		this.context = context;
		// Parsing happens here only when a document is supplied; with null, loading waits for a
		// later createData call.
		if (json != null)
			createData(id, json, context);
	}

	public static Types create(String id, Context context) throws SportsCubeApiException
	{
		Types obj = null;
		if (ObjectCache.objectExists(id))
			obj = (Types) ObjectCache.getObject(id);
		else
		{
			JSONObject json = JsonFile.createJsonObject(id, context);
			JsonFile.createAttachedObjects(json, context);
			obj = new Types(id, json, context);
		}
		return obj;
	}

	public static Types createFromFile(String id, JSONObject json, Context context) throws SportsCubeApiException
	{
		Types obj = null;
		if (ObjectCache.objectExists(id))
			obj = (Types) ObjectCache.getObject(id);
		else
		{
			JsonFile.createAttachedObjects(json, context);
			obj = new Types(id, json, context);
		}
		return obj;
	}

	public static Types createEmpty(String id, Context context) throws SportsCubeApiException
	{
		Types obj = null;
		if (ObjectCache.objectExists(id))
			obj = (Types) ObjectCache.getObject(id);
		else
			obj = new Types(id, null, context);
		return obj;
	}

	public ArrayList<Type> getList() throws SportsCubeApiException
	{
		createData();
		return types;
	}

	@Override
	protected void createData(String id, JSONObject json, Context context)
	throws SportsCubeApiException
	{
		if (types == null)
		{
			if (context == null)
				context = this.context;
			if (json == null)
			{
				if (id == null)
					id = getID();
				// A cached instance under this id lends its list and expiry, so no document needs
				// to be read or downloaded.
				if (ObjectCache.objectExists(id))
				{
					types = ((Types) ObjectCache.getObject(id)).types;
					setExpireDate(ObjectCache.getObject(id).getExpireDate());
					return;
				}
				json = JsonFile.createJsonObject(id, context);
				JsonFile.createAttachedObjects(json, context);
			}

			setVersion(JsonObjectParser.getInteger(json, "version"));
			setMinorVersion(new SportsCubeDate(JsonObjectParser.getString(json, "minorVersion")));

			ArrayList<String> ids = JsonArrayParser.getStrings(JsonArrayParser.getJsonArray(json, "data"));

			JSONObject attachedObjects = JsonObjectParser.getJsonObject(json, "attachments");
			ArrayList<Type> types = new ArrayList<Type>();
			// Inline data under the same key in attachments takes priority; otherwise Type.create
			// receives just the id.
			for (String key : ids)
			{
				if (JsonObjectParser.objectExists(attachedObjects, key))
					types.add(Type.createFromData(key,
												  JsonObjectParser.getJsonObject(attachedObjects, key),
												  context));
				else
					types.add(Type.create(key, context));
			}
			this.types = types;

			setExpireDate(json);

			// Caching comes after the list and expiry are in place, so the factories and the
			// borrowing branch above never see an unfilled instance.
			ObjectCache.addObject(this);
		}
	}
}

package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A league or cup
 * 
 */
public class Type extends Base {
	
	/**
	 * Kept so that createData can still fetch the resource later when it is called without a
	 * context.
	 */
	private Context context;
	/**
	 * Stays null until the data is parsed. A type built without JSON holds only its ID until then.
	 */
	private TypeData data;
	
	/**
	 * Constructor
	 * 
	 * @param url The resource URI
	 * @param json The JSON object
	 * @param context Application context
	 * @throws SportsCubeApiException
	 */
	private Type(String url, JSONObject json, Context context) throws SportsCubeApiException {
		super();
		// The ID is set before createData runs, because createData falls back to getID when no URL
		// is given.
		setID(url);
		this.context = context;
		if(json != null) {
			createData(url, json, context);
		}
	}
	
	/**
	 * Creates a complete Type Object
	 * 
	 * @param url The resource URI
	 * @param context Application context
	 * @return The generated object
	 * @throws SportsCubeApiException
	 */
	public static Type create(String url, Context context) throws SportsCubeApiException {
		// A cached instance for this URL is returned as is, and no file is read.
		if(ObjectCache.objectExists(url)) {
			return (Type)ObjectCache.getObject(url);
		} else {
			JSONObject jsonFile = JsonFile.createJsonObject(url, context);
			// Attached objects in the file are created before the type is built from its "data"
			// member.
			JsonFile.createAttachedObjects(jsonFile, context);
			return new Type(url, JsonObjectParser.getJsonObject(jsonFile, "data"), context);
		}
	}
	
	/**
	 * Creates a Type Object according to the JSON object
	 * 
	 * @param json The JSON object
	 * @param context Application context
	 * @return The generated object
	 * @throws SportsCubeApiException
	 */
	public static Type createFromData(JSONObject json, Context context) throws SportsCubeApiException {
		// The URI is taken from the object's own "self" field and is also the cache key.
		return createFromData(JsonObjectParser.getString(json, "self"), json, context);
	}
	
	/**
	 * Creates a Type Object
	 * 
	 * @param uri The resource URI
	 * @param json The JSON object
	 * @param context Application context
	 * @return The generated object
	 * @throws SportsCubeApiException
	 */
	public static Type createFromData(String uri, JSONObject json, Context context) throws SportsCubeApiException {
		// On a cache hit the given JSON is ignored.
		if(ObjectCache.objectExists(uri)) {
			return (Type)ObjectCache.getObject(uri);
		} else {
			return new Type(uri, json, context);
		}
	}
	
	/**
	 * Creates a Type Object from a JSON file
	 * 
	 * @param json The JSON object
	 * @param context Application context
	 * @return The generated object
	 * @throws SportsCubeApiException
	 */
	public static Type createFromFile(JSONObject json, Context context) throws SportsCubeApiException {
		JsonFile.createAttachedObjects(json, context);
		return createFromData(JsonObjectParser.getJsonObject(json, "data"), context);
	}
	
	/**
	 * Creates an empty Type Object with a specific URI
	 * 
	 * @param url The resource URI
	 * @param context Application context
	 * @return The generated object
	 * @throws SportsCubeApiException
	 */
	public static Type createEmpty(String url, Context context) throws SportsCubeApiException {
		if(ObjectCache.objectExists(url)) {
			return (Type)ObjectCache.getObject(url);
		} else {
			// No file is read here. The data is loaded the first time a getter is called.
			return new Type(url, null, context);
		}
	}
	
	/**
	 * Contains all possible attributes
	 */
	public static class TypeAttributes {
		
		private static final String ID = "id";
		private static final String KIND = "kind";
		private static final String NAME = "name";
		private static final String SHORTNAME = "shortname";
		
		/**
		 * Maps each JSON key to the class its value is parsed into. TypeData casts to the same
		 * classes, so both must change together.
		 */
		private static Map<String,Attribute> attributes = new HashMap<String,Attribute>();
		
		static {
			attributes.put(ID, new Attribute(String.class));
			attributes.put(KIND, new Attribute(String.class));
			attributes.put(NAME, new Attribute(String.class));
			attributes.put(SHORTNAME, new Attribute(String.class));
		}
	}
	
	private class TypeData {
		private String id;
		private String kind;
		private String name;
		private String shortname;
		
		/**
		 * A key missing from the parsed map leaves its field null.
		 */
		protected TypeData(Map<String,Object> attributes) {
			this.id = (String)attributes.get(TypeAttributes.ID);
			this.kind = (String)attributes.get(TypeAttributes.KIND);
			this.name = (String)attributes.get(TypeAttributes.NAME);
			this.shortname = (String)attributes.get(TypeAttributes.SHORTNAME);
		}
	}
	
	/**
	 * Returns the ID of the league or cup
	 * 
	 * @return The ID
	 * @throws SportsCubeApiException
	 */
	public String getTypeID() throws SportsCubeApiException {
		// Fills the data first if this type was created empty.
		this.createData();
		return this.data.id;
	}
	
	/**
	 * Returns the kind of the league or cup
	 * 
	 * @return The kind
	 * @throws SportsCubeApiException
	 */
	public String getKind() throws SportsCubeApiException {
		this.createData();
		return this.data.kind;
	}
	
	
	/**
	 * Returns the name of the league or cup
	 * 
	 * @return The name
	 * @throws SportsCubeApiException
	 */
	public String getName() throws SportsCubeApiException {
		this.createData();
		return this.data.name;
	}
	
	/**
	 * Returns the short name of the league or cup
	 * 
	 * @return The short name
	 * @throws SportsCubeApiException
	 */
	public String getShortName() throws SportsCubeApiException {
		this.createData();
		return this.data.shortname;
	}

	/**
	 * Creates the object data according to the JSON object
	 * 
	 * @param url The resource URI
	 * @param json The JSON object
	 * @param context Application context
	 * @throws SportsCubeApiException
	 */
	@Override
	protected void createData(String url, JSONObject json, Context context) throws SportsCubeApiException {
		// Data is filled only once. Later calls do nothing, even with different JSON.
		if(this.data == null) {
			if(context == null) {
				context = this.context;
			}
			if(json == null) {
				
				if(url == null) {
					url = getID();
				}
				
				// Another instance for this URL is already cached, so this one shares its data and
				// expiry instead of fetching again, and it is not cached itself.
				if(ObjectCache.objectExists(url)) {
					this.data = ((Type)ObjectCache.getObject(url)).data;
					this.setExpireDate(ObjectCache.getObject(url).getExpireDate());
					return;
				}
				
				JSONObject jsonFile = JsonFile.createJsonObject(url, context);
				JsonFile.createAttachedObjects(jsonFile, context);
				json = JsonObjectParser.getJsonObject(jsonFile, "data");
			}
				
			// Data and expiry are set before the object is cached, so a later cache hit above
			// finds them filled.
			this.data = new TypeData(JsonObjectParser.parseJsonObject(json, TypeAttributes.attributes, context));
			this.setExpireDate(json);
			ObjectCache.addObject(this);
		}
	}
}

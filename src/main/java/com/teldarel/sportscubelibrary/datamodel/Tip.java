package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.cache.ObjectCache;
import com.teldarel.sportscubelibrary.datamodel.collections.StringsList;
import com.teldarel.sportscubelibrary.enums.MatchResult;
import com.teldarel.sportscubelibrary.enums.MatchState;
import com.teldarel.sportscubelibrary.enums.TipState;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonFile;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A tip including details on an upcoming match or the detailed result
 * 
 */
public class Tip extends Base {
	
	/**
	 * Kept so that createData can still fetch the resource later when it is called without a
	 * context.
	 */
	private Context context;
	/**
	 * Stays null until the data is parsed. A tip built without JSON holds only its ID until then.
	 */
	private TipData data;
	
	/**
	 * Constructor
	 * 
	 * @param url The resource URI
	 * @param json The JSON object
	 * @param context Application context
	 * @throws SportsCubeApiException
	 */
	private Tip(String url, JSONObject json, Context context) throws SportsCubeApiException {
		super();
		// The ID is set before createData runs, because createData falls back to getID when no URL
		// is given.
		setID(url);
		this.context = context;
		// Without JSON the data stays null and is loaded on first access through createData.
		if(json != null) {
			createData(url, json, context);
		}
	}
	
	/**
	 * Creates a complete Tip Object
	 * 
	 * @param url The resource URI
	 * @param context Application context
	 * @return The generated object
	 * @throws SportsCubeApiException
	 */
	public static Tip create(String url, Context context) throws SportsCubeApiException {
		// A cached instance for this URL is returned as is, so repeated calls share one object and
		// no file is read.
		if(ObjectCache.objectExists(url)) {
			return (Tip)ObjectCache.getObject(url);
		} else {
			JSONObject jsonFile = JsonFile.createJsonObject(url, context);
			// Attached objects in the file are created before the tip is built from its "data"
			// member. createData uses the same order.
			JsonFile.createAttachedObjects(jsonFile, context);
			return new Tip(url, JsonObjectParser.getJsonObject(jsonFile, "data"), context);
		}
	}
	
	/**
	 * Creates a Tip Object according to the JSON object
	 * 
	 * @param json The JSON object
	 * @param context Application context
	 * @return The generated object
	 * @throws SportsCubeApiException
	 */
	public static Tip createFromData(JSONObject json, Context context) throws SportsCubeApiException {
		// The URI is taken from the object's own "self" field and is also the cache key.
		return createFromData(JsonObjectParser.getString(json, "self"), json, context);
	}
	
	/**
	 * Creates a Tip Object
	 * 
	 * @param uri The resource URI
	 * @param json The JSON object
	 * @param context Application context
	 * @return The generated object
	 * @throws SportsCubeApiException
	 */
	public static Tip createFromData(String uri, JSONObject json, Context context) throws SportsCubeApiException {
		// On a cache hit the given JSON is ignored, even if it differs from the cached data.
		if(ObjectCache.objectExists(uri)) {
			return (Tip)ObjectCache.getObject(uri);
		} else {
			return new Tip(uri, json, context);
		}
	}
	
	/**
	 * Creates a Tip Object from a JSON file
	 * 
	 * @param json The JSON object
	 * @param context Application context
	 * @return The generated object
	 * @throws SportsCubeApiException
	 */
	public static Tip createFromFile(JSONObject json, Context context) throws SportsCubeApiException {
		// Attached objects are created first, as in create, and then only the "data" member is
		// parsed into the tip.
		JsonFile.createAttachedObjects(json, context);
		return createFromData(JsonObjectParser.getJsonObject(json, "data"), context);
	}
	
	/**
	 * Creates an empty Tip Object with a specific URI
	 * 
	 * @param url The resource URI
	 * @param context Application context
	 * @return The generated object
	 * @throws SportsCubeApiException
	 */
	public static Tip createEmpty(String url, Context context) throws SportsCubeApiException {
		if(ObjectCache.objectExists(url)) {
			return (Tip)ObjectCache.getObject(url);
		} else {
			// No file is read here. The data is loaded the first time a getter is called.
			return new Tip(url, null, context);
		}
	}
	
	/**
	 * Contains all possible attributes
	 */
	public static class TipAttributes {
		
		private static final String STATE = "state";
		private static final String URL = "url";
		private static final String AUTHOR = "author";
		private static final String MATCH = "match";
		private static final String MATCH_STATE = "matchState";
		private static final String PUBLISHED_AT = "publishedAt";
		private static final String MODIFIED_AT = "modifiedAt";
		private static final String TIP = "tip";
		private static final String IMAGE = "image";
		private static final String HEADLINE = "headline";
		private static final String KICKER = "kicker";
		private static final String CONTENT = "content";
		private static final String FORMATION = "formation";
		private static final String LINE_UP = "lineUp";
		private static final String MISSING = "missing";
		private static final String FACTS = "facts";
		private static final String INFLUENCE = "influence";
		private static final String PREDICTION = "prediction";
		private static final String PROS = "pros";
		private static final String CONS = "cons";
		
		/**
		 * Maps each JSON key to the class its value is parsed into. TipData casts each value to
		 * the same class, so the two must change together, and a new field needs an entry here, a
		 * TipData field and a getter.
		 */
		private static Map<String,Attribute> attributes = new HashMap<String,Attribute>();
		
		static {
			attributes.put(STATE, new Attribute(TipState.class));
			attributes.put(URL, new Attribute(String.class));
			attributes.put(AUTHOR, new Attribute(String.class));
			attributes.put(MATCH, new Attribute(Match.class));
			attributes.put(MATCH_STATE, new Attribute(MatchState.class));
			attributes.put(PUBLISHED_AT, new Attribute(Date.class,false));
			attributes.put(MODIFIED_AT, new Attribute(Date.class));
			attributes.put(TIP, new Attribute(MatchResult.class));
			attributes.put(IMAGE, new Attribute(TipImage.class));
			attributes.put(HEADLINE, new Attribute(String.class));
			attributes.put(KICKER, new Attribute(String.class));
			attributes.put(CONTENT, new Attribute(String.class));
			attributes.put(FORMATION, new Attribute(HomeAwayStrings.class,false));
			attributes.put(LINE_UP, new Attribute(HomeAwaySquads.class,false));
			attributes.put(MISSING, new Attribute(HomeAwaySquads.class,false));
			attributes.put(FACTS, new Attribute(HomeAwayStrings.class));
			attributes.put(INFLUENCE, new Attribute(StringsList.class));
			attributes.put(PREDICTION, new Attribute(String.class));
			attributes.put(PROS, new Attribute(StringsList.class));
			attributes.put(CONS, new Attribute(StringsList.class));
		}
	}
	
	private class TipData {
		private TipState state;
		private String url;
		private String author;
		private Match match;
		private MatchState matchState;
		private Date publishedAt;
		private Date modifiedAt;
		private MatchResult tip;
		private TipImage image;
		private String headline;
		private String kicker;
		private String content;
		private HomeAwayStrings formation;
		private HomeAwaySquads lineUp;
		private HomeAwaySquads missing;
		private HomeAwayStrings facts;
		private StringsList influence;
		private String prediction;
		private StringsList pros;
		private StringsList cons;
		
		/**
		 * A key missing from the parsed map leaves its field null, so every getter may return
		 * null.
		 */
		protected TipData(Map<String,Object> attributes) {
			this.state = (TipState)attributes.get(TipAttributes.STATE);
			this.url = (String)attributes.get(TipAttributes.URL);
			this.author = (String)attributes.get(TipAttributes.AUTHOR);
			this.match = (Match)attributes.get(TipAttributes.MATCH);
			this.matchState = (MatchState)attributes.get(TipAttributes.MATCH_STATE);
			this.publishedAt = (Date)attributes.get(TipAttributes.PUBLISHED_AT);
			this.modifiedAt = (Date)attributes.get(TipAttributes.MODIFIED_AT);
			this.tip = (MatchResult)attributes.get(TipAttributes.TIP);
			this.image = (TipImage)attributes.get(TipAttributes.IMAGE);
			this.headline = (String)attributes.get(TipAttributes.HEADLINE);
			this.kicker = (String)attributes.get(TipAttributes.KICKER);
			this.content = (String)attributes.get(TipAttributes.CONTENT);
			this.formation = (HomeAwayStrings)attributes.get(TipAttributes.FORMATION);
			this.lineUp = (HomeAwaySquads)attributes.get(TipAttributes.LINE_UP);
			this.missing = (HomeAwaySquads)attributes.get(TipAttributes.MISSING);
			this.facts = (HomeAwayStrings)attributes.get(TipAttributes.FACTS);
			this.influence = (StringsList)attributes.get(TipAttributes.INFLUENCE);
			this.prediction = (String)attributes.get(TipAttributes.PREDICTION);
			this.pros = (StringsList)attributes.get(TipAttributes.PROS);
			this.cons = (StringsList)attributes.get(TipAttributes.CONS);
		}
	}
	
	/**
	 * Returns the state of the tip
	 * 
	 * @return The state
	 * @throws SportsCubeApiException
	 */
	public TipState getState() throws SportsCubeApiException {
		// Every getter first calls createData so that an empty or lazily built tip is filled
		// before a field is read. That call can throw when the resource has to be fetched.
		this.createData();
		return this.data.state;
	}
	
	/**
	 * Returns  URL of the tip
	 * 
	 * @return The url
	 * @throws SportsCubeApiException
	 */
	public String getUrl() throws SportsCubeApiException {
		this.createData();
		return this.data.url;
	}
	
	/**
	 * Returns the author of the tip
	 * 
	 * @return The author name
	 * @throws SportsCubeApiException
	 */
	public String getAuthor() throws SportsCubeApiException {
		this.createData();
		return this.data.author;
	}
	
	/**
	 * Returns the underlying match
	 * 
	 * @return The match
	 * @throws SportsCubeApiException
	 */
	public Match getMatch() throws SportsCubeApiException {
		this.createData();
		return this.data.match;
	}
	
	/**
	 * Returns the match state
	 * 
	 * @return The match state
	 * @throws SportsCubeApiException
	 */
	public MatchState getMatchState() throws SportsCubeApiException {
		this.createData();
		return this.data.matchState;
	}
	
	/**
	 * Returns the date and time this tip was published
	 * 
	 * @return The date and time this tip was published
	 * @throws SportsCubeApiException
	 */
	public Date getPublishedTime() throws SportsCubeApiException {
		this.createData();
		return this.data.publishedAt;
	}
	
	/**
	 * Returns the date and time this tip was last modified
	 * 
	 * @return The date and time this tip was last modified
	 * @throws SportsCubeApiException
	 */
	public Date getModifiedTime() throws SportsCubeApiException {
		this.createData();
		return this.data.modifiedAt;
	}
	
	/**
	 * Returns  the predicted match result
	 * 
	 * @return The predicted match result
	 * @throws SportsCubeApiException
	 */
	public MatchResult getTip() throws SportsCubeApiException {
		this.createData();
		return this.data.tip;
	}
	
	/**
	 * Returns the tip image
	 * 
	 * @return The tip image
	 * @throws SportsCubeApiException
	 */
	public TipImage getImage() throws SportsCubeApiException {
		this.createData();
		return this.data.image;
	}
	
	/**
	 * Returns a headline
	 * 
	 * @return The headline
	 * @throws SportsCubeApiException
	 */
	public String getHeadline() throws SportsCubeApiException {
		this.createData();
		return this.data.headline;
	}
	
	/**
	 * Returns a kicker
	 * 
	 * @return The kicker
	 * @throws SportsCubeApiException
	 */
	public String getKicker() throws SportsCubeApiException {
		this.createData();
		return this.data.kicker;
	}
	
	/**
	 * Returns the content
	 * 
	 * @return The content
	 * @throws SportsCubeApiException
	 */
	public String getContent() throws SportsCubeApiException {
		this.createData();
		return this.data.content;
	}
	
	/**
	 * Returns team formations
	 * 
	 * @return The team formations
	 * @throws SportsCubeApiException
	 */
	public HomeAwayStrings getFormations() throws SportsCubeApiException {
		this.createData();
		return this.data.formation;
	}
	
	/**
	 * Returns line ups
	 * 
	 * @return The line ups
	 * @throws SportsCubeApiException
	 */
	public HomeAwaySquads getLineUps() throws SportsCubeApiException {
		this.createData();
		return this.data.lineUp;
	}
	
	/**
	 * Returns missing players
	 * 
	 * @return The missing players
	 * @throws SportsCubeApiException
	 */
	public HomeAwaySquads getMissings() throws SportsCubeApiException {
		this.createData();
		return this.data.missing;
	}
	
	/**
	 * Returns facts
	 * 
	 * @return The facts
	 * @throws SportsCubeApiException
	 */
	public HomeAwayStrings getFacts() throws SportsCubeApiException {
		this.createData();
		return this.data.facts;
	}
	
	/**
	 * Returns influences
	 * 
	 * @return The influences
	 * @throws SportsCubeApiException
	 */
	public StringsList getInfluences() throws SportsCubeApiException {
		this.createData();
		return this.data.influence;
	}
	
	/**
	 * Returns a prediction for the match
	 * 
	 * @return The prediction
	 * @throws SportsCubeApiException
	 */
	public String getPrediction() throws SportsCubeApiException {
		this.createData();
		return this.data.prediction;
	}
	
	/**
	 * Returns pros
	 * 
	 * @return The pros
	 * @throws SportsCubeApiException
	 */
	public StringsList getPros() throws SportsCubeApiException {
		this.createData();
		return this.data.pros;
	}
	
	/**
	 * Returns cons
	 * 
	 * @return The cons
	 * @throws SportsCubeApiException
	 */
	public StringsList getCons() throws SportsCubeApiException {
		this.createData();
		return this.data.cons;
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
				// Falls back to the context stored at construction.
				context = this.context;
			}
			if(json == null) {
				
				if(url == null) {
					// With neither JSON nor URL, the tip's own ID is loaded.
					url = getID();
				}
				
				// Another instance for this URL is already cached, so this one shares its parsed
				// data and expiry instead of fetching again. It is not added to the cache itself.
				if(ObjectCache.objectExists(url)) {
					this.data = ((Tip)ObjectCache.getObject(url)).data;
					this.setExpireDate(ObjectCache.getObject(url).getExpireDate());
					return;
				}
				
				// Same fetch order as create: the whole file is read, its attached objects are
				// created, and only the "data" member is kept.
				JSONObject jsonFile = JsonFile.createJsonObject(url, context);
				JsonFile.createAttachedObjects(jsonFile, context);
				json = JsonObjectParser.getJsonObject(jsonFile, "data");
			}
				
			// Data and expiry are set before the object is cached, so a later cache hit above
			// finds them filled.
			this.data = new TipData(JsonObjectParser.parseJsonObject(json, TipAttributes.attributes, context));
			this.setExpireDate(json);
			ObjectCache.addObject(this);
		}
	}
}

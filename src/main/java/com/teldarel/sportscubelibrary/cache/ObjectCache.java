package com.teldarel.sportscubelibrary.cache;

import android.util.Log;

import com.teldarel.sportscubelibrary.datamodel.Base;
import com.teldarel.sportscubelibrary.util.SportsCubeLog;

import java.util.Date;
import java.util.HashMap;

/**
 * Object cache used for caching objects.
 *
 */
public class ObjectCache {
	
	/**
	 * A static map shared by all callers. Entries stay until they are found expired on lookup,
	 * deleted, or cleared.
	 */
	private static HashMap<String, Base> objectCache = new HashMap<String, Base>();
	
	private static String OBJECT_CACHE_LOG_TAG = "Sports Cube Object Cache";
	
	/**
	 * Checks if object with specified id exists in object cache.
	 * 
	 * @param id Id of object.
	 * 
	 * @return True if object exists, false otherwise.
	 */
	public static boolean objectExists(String id) {
		
		// Expired entries are only removed lazily, when they are looked up here.
		if (objectCache.containsKey(id)) {
			
			Base cachedObject = objectCache.get(id);
			
			try {
				Date today = new Date();
				Date expires = cachedObject.getExpireDate();
				
				// Expiry must be strictly after now; expiry equal to now counts as expired, unlike
				// FileCache, where equal is still valid.
				if (expires.getTime() > today.getTime()) {
					SportsCubeLog.log(Log.VERBOSE, OBJECT_CACHE_LOG_TAG, "Object cache for " + id + " exist.");
					return true;
				} else {
					ObjectCache.deleteObject(id);
					SportsCubeLog.log(Log.VERBOSE, OBJECT_CACHE_LOG_TAG, "Object cache for " + id + " exists but expired. Object is deleted.");
				}
				 
			} catch (Exception e) {
				// A missing expire date, or any other failure reading it, evicts the entry as
				// corrupted.
				ObjectCache.deleteObject(id);
				SportsCubeLog.log(Log.VERBOSE, OBJECT_CACHE_LOG_TAG, "Object cache for " + id + " exists but corrupted. Object is deleted.");
			}

		} else {
			SportsCubeLog.log(Log.VERBOSE, OBJECT_CACHE_LOG_TAG, "Object cache for " + id + " doesn't exist.");
		}
		
		return false;
	} 
	
	/**
	 * Adds object in object cache.
	 * 
	 * @param object Object to add to object cache.
	 */
	public static void addObject(Base object){
		// A live entry with the same id is kept and the new object is ignored. An expired one is
		// evicted by the check and then replaced.
		if (!ObjectCache.objectExists(object.getID())) {
			objectCache.put(object.getID(), object);
			SportsCubeLog.log(Log.VERBOSE, OBJECT_CACHE_LOG_TAG, "Object cache for " + object.getID() + " added.");
			SportsCubeLog.log(1, object.getID() + " added");
		}
	}
	
	/**
	 * Deletes object from cache.
	 * 
	 * @param id Id of object to delete.
	 */
	public static void deleteObject(String id) {
		SportsCubeLog.log(Log.INFO, OBJECT_CACHE_LOG_TAG, "Object cache for " + id + " deleted.");
		objectCache.remove(id);
	}
	
	/**
	 * Gets object from cache.
	 * 
	 * @param id Id of object.
	 * 
	 * @return Object from cache or null if specified object doesn't exists in cache.
	 */
	public static Base getObject(String id) {
		
		// objectExists evicts expired entries, so this lookup can shrink the cache.
		if (ObjectCache.objectExists(id)) {
			SportsCubeLog.log(Log.VERBOSE, OBJECT_CACHE_LOG_TAG, "Object cache for " + id + " returned.");
			return objectCache.get(id);
		}
		
		return null;
	}
	
	/**
	 * Clears object cache.
	 */
	public static void clearCache() {
		objectCache = new HashMap<String, Base>();
		SportsCubeLog.log(Log.VERBOSE, OBJECT_CACHE_LOG_TAG, "Object cache cleared");
	}
	
}

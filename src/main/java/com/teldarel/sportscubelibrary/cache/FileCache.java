package com.teldarel.sportscubelibrary.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.teldarel.sportscubelibrary.json.JsonObjectParser;
import com.teldarel.sportscubelibrary.util.SportsCubeLog;

import java.util.Date;

import org.json.JSONObject;

/**
 * File cache used for caching JSON files in a SQLite database.
 *
 */
public class FileCache extends SQLiteOpenHelper {

	private static final String FILE_CACHE_LOG_TAG = "Sports Cube File Cache";
	private static final String DATABASE_NAME = "SportsCubeCache";
	private static final String TABLE_SPORTSCUBE = "TableSportsCube";
	private static final String TABLE_SPORTSCUBE_ID = "SportsCubeId";
	private static final String TABLE_SPORTSCUBE_CONTENT = "SportsCubeContent";
	private static final String TABLE_SPORTSCUBE_EXPIRE_DATE = "SportsCubeExpireDate";
	
	/**
	 * Constructs new file cache.
	 * 
	 * @param context Context.
	 */
	public FileCache(Context context) {
		// Schema version 1. Raising it runs onUpgrade, which drops every cached row.
		super(context, DATABASE_NAME, null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id column has no primary key or unique constraint, so insertJson relies on its
		// getJson check to avoid duplicates. Expiry is stored as epoch milliseconds.
		db.execSQL("CREATE TABLE " + TABLE_SPORTSCUBE + " (" + TABLE_SPORTSCUBE_ID + " TEXT, " + TABLE_SPORTSCUBE_CONTENT + " TEXT, " + TABLE_SPORTSCUBE_EXPIRE_DATE + " INTEGER);");
	} 

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rows are not migrated: every cached JSON is lost on a version change.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPORTSCUBE);
		onCreate(db);
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		
		if (!db.isReadOnly()) {
			db.execSQL("PRAGMA foreign_keys=ON;");
		}
	}
	
	/**
	 * Inserts new JSON with specified ID.
	 * 
	 * @param id Id of JSON.
	 * @param jsonString String representation of JSON.
	 * 
	 * @return ID of newly inserted row, 0 if the database can't be opened, or -1 if another error occurred. 
	 */
	public long insertJson(String id, String jsonString) {
		
		ContentValues values = new ContentValues();
		long insertId = -1;
		
		try {
			
			// A parse failure, or a failure reading the "expires" date, lands in the outer catch,
			// so nothing is stored and -1 is returned.
			JSONObject json = new JSONObject(jsonString);
			Date expireDate = JsonObjectParser.getDate(json, "expires");
			
			values.put(TABLE_SPORTSCUBE_ID, id);
			values.put(TABLE_SPORTSCUBE_CONTENT, jsonString);
			// Stored as milliseconds so that getJson and clearExpired can compare it with new
			// Date().getTime().
			values.put(TABLE_SPORTSCUBE_EXPIRE_DATE, expireDate.getTime());
			
			// getJson deletes an expired row and returns null, so an expired entry is replaced. A
			// live duplicate id throws instead and returns -1.
			if (getJson(id) != null) {
				throw new Exception("data already exists");
			} else {
				
				SQLiteDatabase db;

				try {
					db = getWritableDatabase();
				} catch (SQLiteException e) {
					SportsCubeLog.log(Log.ERROR, FILE_CACHE_LOG_TAG, "Unable to insert " + id + "!");
					return 0;
				}
				
				try {
					
					// SQLiteDatabase.insert returns -1 on failure, so -1 can also come from here.
					insertId = db.insert(TABLE_SPORTSCUBE, null, values);

					SportsCubeLog.log(Log.INFO, FILE_CACHE_LOG_TAG, "Saved JSON " + id);
					SportsCubeLog.log(Log.VERBOSE, id + " added");
					
				} catch (SQLiteDatabaseLockedException e) {
					SportsCubeLog.log(Log.ERROR, FILE_CACHE_LOG_TAG, "Database locked on insert: " + id);
				}
				
			}
		} catch (Exception e) {
			SportsCubeLog.log(Log.ERROR, FILE_CACHE_LOG_TAG, "Error occured while saving JSON " + id);
		}
		
		return insertId;
	}
	
	/**
	 * Deletes JSON data with specified ID.
	 * 
	 * @param id JSON id.
	 * 
	 * @return Number of deleted rows on success, 0 if the database can't be opened, or -1 if it is locked. 
	 */
	public int deleteJson(String id) {
		
		SQLiteDatabase db;
		// Starts at 0 so a failed open returns 0. It becomes -1 once the database is open, so a
		// lock exception returns -1.
		int deletedRows = 0;
		
		try {
			db = getWritableDatabase();
			deletedRows = -1;
		} catch (SQLiteException e) {
			SportsCubeLog.log(Log.ERROR, FILE_CACHE_LOG_TAG, "Unable to delete " + id + "!");
			return deletedRows;
		}
		
		try {
		
			deletedRows = db.delete(TABLE_SPORTSCUBE, TABLE_SPORTSCUBE_ID + "=?", new String[] {id});
			
			if (deletedRows <= 0) {
				SportsCubeLog.log(Log.VERBOSE, FILE_CACHE_LOG_TAG, "JSON " + id + " not found.");
			} else {
				SportsCubeLog.log(Log.INFO, FILE_CACHE_LOG_TAG, "Deleted JSON: " + id);
			}
			
		} catch (SQLiteDatabaseLockedException e) {
			SportsCubeLog.log(Log.ERROR, FILE_CACHE_LOG_TAG, "Database locked on delete: " + id);
		}
		
		return deletedRows;
		
	}
	
	/**
	 * Gets JSON string with specified ID.
	 * 
	 * @param id JSON id.
	 * 
	 * @return String representing JSON data, or null if not found.
	 */
	public String getJson(String id) {
		
		SQLiteDatabase db;
		
		try {
			db = getReadableDatabase();
		} catch (Exception e) {
			SportsCubeLog.log(Log.ERROR, FILE_CACHE_LOG_TAG, "Unable to get " + id + "!");
			return null;
		}
		
		String jsonString = null;
		
		Cursor cursor;
		// Columns are read by name below, so the _id alias does not affect the lookup.
		String selectQuery = "SELECT " + TABLE_SPORTSCUBE_ID + " as _id, " + TABLE_SPORTSCUBE_CONTENT + ", " + TABLE_SPORTSCUBE_EXPIRE_DATE + " FROM " + TABLE_SPORTSCUBE + " WHERE " + TABLE_SPORTSCUBE_ID + "=?";
		
		try {
			cursor = db.rawQuery(selectQuery, new String[] {id});
		} catch (SQLiteDatabaseLockedException e) {
			SportsCubeLog.log(Log.ERROR, FILE_CACHE_LOG_TAG, "Database locked on get: " + id);
			return null;
		}
		
		// move cursor to first record
		cursor.moveToFirst();
		
		// This guard keeps the reads below from running on an empty cursor, whatever moveToFirst
		// returned.
		if (cursor.getCount() <= 0) {
			SportsCubeLog.log(Log.VERBOSE, FILE_CACHE_LOG_TAG, "JSON " + id + " not found.");
		} else {
			long expireDateMiliseconds = cursor.getLong(cursor.getColumnIndex(TABLE_SPORTSCUBE_EXPIRE_DATE));
			// An entry is expired only when its expiry is strictly before now; equal to now is
			// still returned. Expired rows are deleted here, so this read can also write.
			if (expireDateMiliseconds < new Date().getTime()) {
				SportsCubeLog.log(Log.WARN, FILE_CACHE_LOG_TAG, "JSON " + id + " has expired!");
				deleteJson(id);
			} else {
				jsonString = cursor.getString(cursor.getColumnIndex(TABLE_SPORTSCUBE_CONTENT));
		
				SportsCubeLog.log(Log.INFO, FILE_CACHE_LOG_TAG, "Found JSON " + id);
				SportsCubeLog.log(Log.VERBOSE, id + " found");
			}
		}
		cursor.close();
		
		return jsonString;
	}
	
	/**
	 * Clears expired cache.
	 * 
	 * @return Number of deleted rows on success, 0 if the database can't be opened, or -1 if it is locked.
	 */
	public int clearExpired() {
		
		SQLiteDatabase db;

		try {
			db = getWritableDatabase();
		} catch (SQLiteException e) {
			SportsCubeLog.log(Log.ERROR, FILE_CACHE_LOG_TAG, "Unable to clear expired database cache!");
			return 0;
		}
		
		try {
		
			// The time is bound as a string and compared with an INTEGER column, where SQLite
			// applies numeric affinity.
			return db.delete(TABLE_SPORTSCUBE, TABLE_SPORTSCUBE_EXPIRE_DATE + "<?", new String[] {String.valueOf(new Date().getTime())});
		
		} catch (SQLiteDatabaseLockedException e) {
			SportsCubeLog.log(Log.ERROR, FILE_CACHE_LOG_TAG, "Database locked on clear expired");
		}
		
		return -1;
		
	}
	
	/**
	 * Clears JSON cache.
	 */
	public void clearCache() {

		SQLiteDatabase db;

		try {
			db = getWritableDatabase();
		} catch (SQLiteException e) {
			SportsCubeLog.log(Log.ERROR, FILE_CACHE_LOG_TAG, "Unable to clear database cache!");
			return;
		}
		
		try {
		
			// A null where clause deletes every row but keeps the table.
			db.delete(TABLE_SPORTSCUBE, null, null);
			
			SportsCubeLog.log(Log.VERBOSE, FILE_CACHE_LOG_TAG, "Cleared database cache!");
			
		} catch (SQLiteDatabaseLockedException e) {
			SportsCubeLog.log(Log.ERROR, FILE_CACHE_LOG_TAG, "Database locked on clear cache");
		}
			
	}
	
}

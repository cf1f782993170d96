/*
 * Holds the metadata shared by data-model objects parsed from JSON: the "self" id, version, minor
 * version, expiry date and pagination. It also holds the lazy-loading hook those objects
 * implement. Subclasses fill their own data in createData(String, JSONObject, Context). The
 * no-argument createData() calls that hook with all nulls, which Bet and Bonus treat as "load from
 * the stored id and context if not yet loaded". The setters that take JSON store null when parsing
 * fails instead of throwing.
 */
package com.teldarel.sportscubelibrary.datamodel;

import android.content.Context;

import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.teldarel.sportscubelibrary.json.JsonObjectParser;

import java.util.Date;

import org.json.JSONObject;

// Spolecny zaklad datovych objektu nacitanych z JSON.
public abstract class Base
{
    // Nazvy promennych formatu JSON
    public static final String SELF = "self", DATA = "data", ATTACHMENTS = "attachments", VERSION = "version", EXPIRES = "expires",
                               MINOR_VERSION = "minorVersion", STATUS = "status", STATUSCODE = "statusCode", PAGINATION = "pagination";
    
    public static final String STATUS_VALUE = "Not Found";
    public static final int STATUSCODE_VALUE = 404;
    
    private Integer version;
    private SportsCubeDate minorVersion;
    private String self;
    private Date expireDate;
    protected Pagination pagination;
    
    /**
     * Called by every getter through createData(), so Bet and Bonus return at once when their data
     * is already set. They replace null arguments with the stored id and context.
     */
    protected abstract void createData(String rawData, JSONObject jsonData, Context context) throws SportsCubeApiException;
    
    public String getID() { return self; }
    protected void setID(String id) { self = id; }
    
    public Integer getVersion() { return version; }
    protected void setVersion(Integer value) { version = value; }
    
    public SportsCubeDate getMinorVersion() { return minorVersion; }
    protected void setMinorVersion(SportsCubeDate value) { minorVersion = value; }
    
    /**
     * Loads first, because for objects made by createEmpty the expiry is only set while createData
     * parses the JSON.
     */
    public Date getExpireDate() throws SportsCubeApiException { createData(); return expireDate; }
    protected void setExpireDate(Date value) { expireDate = value; }
    protected void setExpireDate(JSONObject jsonData)
    {
        try
        {
            // A missing or unparsable "expires" value leaves expireDate null rather than failing
            // the whole load.
            expireDate = JsonObjectParser.getDate(jsonData, EXPIRES);
        }
        catch (SportsCubeApiException ex)
        {
            expireDate = null;
        }
    }
    
    public Pagination getPagination() { return pagination; }
    protected void setPagination(Pagination pagination) { this.pagination = pagination; }
    protected void setPagination(JSONObject jsonData)
    {
        try
        {
            // As with the expiry, a parse failure gives null pagination, so readers must expect
            // null.
            pagination = JsonObjectParser.getPagination(jsonData);
        }
        catch (SportsCubeApiException ex)
        {
            pagination = null;
        }
    }
    
    /**
     * All-null arguments make the subclass fall back to its stored id and context.
     */
    protected void createData() throws SportsCubeApiException
    {
        createData(null,null,null);
    }
}

/*
 * Holds the string keys that name an app's ID, build number, version, API version, language and
 * country fields.
 */
package com.teldarel.pushserverlibrary.net.datamodel;

/**
 * Contains keys for version information.
 * 
 */
public class VersionInformation {

	public static final String APP_ID = "appID";
	public static final String APP_BUILD_NUMBER = "appBuildNumber";
	public static final String APP_VERSION = "appVersion";
	/**
	 * Unlike the constant's name, the key has no "app" prefix.
	 */
	public static final String APP_API_VERSION = "apiVersion";
	public static final String APP_LANGUAGE = "language";
	public static final String APP_COUNTRY = "country";

}

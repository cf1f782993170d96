/*
 * Builds the relative paths used for API requests. getHeader puts the version, the main language
 * of the stored country and the app id in front of a resource, and the other methods build
 * resource parts that callers hand to getHeader. Values are appended as given, with no encoding. A
 * bookie image, for instance, ends up as "/v3/<language>/3/images/?id=<id>&kind=bookie&width=<w>".
 */
package com.velderio.wettbonus.util;

import android.content.Context;

import com.velderio.wettbonus.managers.DisplayManager;
import com.velderio.wettbonus.managers.PropertyManager;

public class BuildApiLink {
	private static final String CONNECTOR_POINT = ".";
	private static final String CONNECTOR_SLASH = "/";
	private static final String CONNECTOR_QUESTION = "?";
	private static final String CONNECTOR_AND = "&";
	private static final String CONNECTOR_ASTERIX = "*";
	private static final String PARAM_COUNTRY_IDS = "country_ids=";
	private static final String PARAM_ID = "id=";
	private static final String PARAM_ATTACH = "attach=";
	private static final String PARAM_WIDTH = "width=";
	private static final String PARAM_KIND = "kind=";
	private static final String KEYWORD_BONUSES = "bonuses";
	private static final String KEYWORD_BONUS_TYPE = "bonusType";
	private static final String KEYWORD_BOOKIE = "bookie";
	private static final String KEYWORD_COUNTRY = "country";
	private static final String KEYWORD_IMAGE = "images";
	
	/**
	 * Both appear in every header and are also reported to the push server by
	 * NotificationServiceUtil.register, VERSION without its leading "v".
	 */
	public static final String VERSION = "v3";
	public static final String APP_ID = "3";

	public static String getHeader(String resourceId, Context context) {
		// For resource "x" this yields "/v3/<language>/3/x", the language coming from
		// Util.getMainLanguage for the stored country id.
		return CONNECTOR_SLASH + VERSION + CONNECTOR_SLASH + Util.getMainLanguage(PropertyManager.getCountryId(context)) + CONNECTOR_SLASH + APP_ID + CONNECTOR_SLASH + resourceId;
	}
	
	public static String getCountryImageId(String countryApiId, Context context){
		// Gives "images/?id=<id>&kind=country&width=<w>", with the width taken from DisplayManager
		// for this device.
		return KEYWORD_IMAGE + CONNECTOR_SLASH + CONNECTOR_QUESTION + PARAM_ID + countryApiId + CONNECTOR_AND + PARAM_KIND + KEYWORD_COUNTRY + CONNECTOR_AND + PARAM_WIDTH + DisplayManager.getCountryImageWidth(context);
	}

	public static String getBookieImageId(String bookieApiId, Context context){
		return KEYWORD_IMAGE + CONNECTOR_SLASH + CONNECTOR_QUESTION + PARAM_ID + bookieApiId + CONNECTOR_AND + PARAM_KIND + KEYWORD_BOOKIE + CONNECTOR_AND + PARAM_WIDTH + DisplayManager.getBookieImageWidth(context);
	}
	
	public static String getBonusListId(String countryApiId){
		// Gives "bonuses?attach=bonuses.bookie*bonuses.bonusType&country_ids=<id>", where the id
		// is the country's API id.
		return KEYWORD_BONUSES + CONNECTOR_QUESTION + PARAM_ATTACH + KEYWORD_BONUSES + CONNECTOR_POINT + KEYWORD_BOOKIE + CONNECTOR_ASTERIX + KEYWORD_BONUSES + CONNECTOR_POINT + KEYWORD_BONUS_TYPE + CONNECTOR_AND + PARAM_COUNTRY_IDS + countryApiId;
	}
}

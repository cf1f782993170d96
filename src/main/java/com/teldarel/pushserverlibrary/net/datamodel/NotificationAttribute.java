/*
 * Holds the string keys that name the fields of a notification, including the keys used for its
 * nested subview entries.
 */
package com.teldarel.pushserverlibrary.net.datamodel;

/**
 * Contains keys for notification attribute.
 *
 */

public class NotificationAttribute {

	public static final String MESSAGE_ID = "id";
	public static final String MESSAGE = "text";
	public static final String VIEW = "view";
	public static final String RESOURCE = "resource";
	public static final String EXTRA_DATA = "structured_data";
	public static final String SUBVIEWS = "subviews";
	/**
	 * The value is "id", the same string as MESSAGE_ID.
	 */
	public static final String SUBVIEW_ID = "id";
	public static final String SUBVIEW_VALUE = "value";

}

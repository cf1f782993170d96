package com.teldarel.pushserverlibrary.net.datamodel;

/**
 * Defines communication modes with server.
 * 
 */
public enum ServerCommunicationMode {

	/**
	 * Send data to server.
	 */
	SEND,

	/**
	 * Always return true when sending data to server - never really sends data to server.
	 */
	ALWAYS_TRUE,
	
	/**
	 * Always return false when sending data to server - never really sends data to server.
	 */
	ALWAYS_FALSE

}

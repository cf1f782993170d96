/*
 * Groups four lists of LinkDetailed entries, one for each platform named by the constants:
 * android, ios, mobile and web. The constructor passes each argument to its matching setter, and
 * each getter returns the stored list itself. No list is copied or checked, so null or empty lists
 * are kept as given, and changes made through a getter's result show in this object.
 */
package com.teldarel.sportscubelibrary.datamodel;

import java.util.ArrayList;

/**
 * A set of platform dependent urls. The urls could be external references or refer to the app deep links
 * 
 */

public class LinksExtended {
	
    // JSON attribute names
    public static final String ANDROID = "android";
    public static final String IOS = "ios";
    public static final String MOBILE = "mobile";
    public static final String WEB = "web";

    /**
     * Each singular-named field holds a whole list; the plural-named getter and setter for that
     * platform read and write it.
     */
    private ArrayList<LinkDetailed> androidLink;
    private ArrayList<LinkDetailed> iosLink;
    private ArrayList<LinkDetailed> mobileLink;
    private ArrayList<LinkDetailed> webLink;

    public LinksExtended(ArrayList<LinkDetailed> androidLinks, ArrayList<LinkDetailed> iosLinks, ArrayList<LinkDetailed> mobileLinks, ArrayList<LinkDetailed> webLinks) {
        setAndroidLinks(androidLinks);
        setIosLinks(iosLinks);
        setMobileLinks(mobileLinks);
        setWebLinks(webLinks);
    }

	public ArrayList<LinkDetailed> getAndroidLinks() {
		return androidLink;
	}

	public void setAndroidLinks(ArrayList<LinkDetailed> link) {
		this.androidLink = link;
	}

	public ArrayList<LinkDetailed> getIosLinks() {
		return iosLink;
	}

	public void setIosLinks(ArrayList<LinkDetailed> link) {
		this.iosLink = link;
	}

	public ArrayList<LinkDetailed> getMobileLinks() {
		return mobileLink;
	}

	public void setMobileLinks(ArrayList<LinkDetailed> link) {
		this.mobileLink = link;
	}

	public ArrayList<LinkDetailed> getWebLinks() {
		return webLink;
	}

	public void setWebLinks(ArrayList<LinkDetailed> link) {
		this.webLink = link;
	}

}

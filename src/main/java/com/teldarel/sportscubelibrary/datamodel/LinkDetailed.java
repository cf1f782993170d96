package com.teldarel.sportscubelibrary.datamodel;

import java.util.ArrayList;

/**
 * Plain holder for a link. The constructor sets only url and the deep-link flag.
 */
public class LinkDetailed {
    public static final String URL = "url";
    public static final String DEEP_LINK = "isDeepLink";
    public static final String USER_COUNTRIES = "userCountries";
    public static final String TAGS = "tags";

    private String url;
    private boolean isDeepLink;
    /**
     * Null until setUserCountries is called.
     */
    private CountryMap userCountries;
    /**
     * Null until setTags is called. The list is stored and returned by reference, so changes made
     * to it elsewhere show through this object.
     */
    private ArrayList<String> tags;

    /**
     * constructor
     * @param url link
     * @param isDeepLink true if url is deep-link
     */
    public LinkDetailed(String url, boolean isDeepLink) {
        setUrl(url);
        setDeepLink(isDeepLink);
    }

    /**
     * @return url link
     */
    public String getUrl() { return url; }

    /**
     * @param url url link
     */
    public void setUrl(String url) { this.url = url; }

    /**
     * @return true if url is deep-link
     */
    public boolean isDeepLink() { return isDeepLink; }

    /**
     * @param isDeepLink true if url is deep-link
     */
    public void setDeepLink(boolean isDeepLink) { this.isDeepLink = isDeepLink; }

    /**
     * @return link enabled/disabled for countries, null if not set
     */
    public CountryMap getUserCountries() { return userCountries; }

    /**
     * @param userCountries link enabled/disabled for countries
     */
    public void setUserCountries(CountryMap userCountries) { this.userCountries = userCountries; }

    /**
     * @return tags of link, null if not set
     */
    public ArrayList<String> getTags() { return tags; }

    /**
     * @param tags tags of link
     */
    public void setTags(ArrayList<String> tags) { this.tags = tags; }
}

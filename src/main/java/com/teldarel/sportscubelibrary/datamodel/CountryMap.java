/*
 * Holds a map from String keys to Country objects; the constructor and setter keep the given map
 * itself, so the caller and this object share one map.
 */
package com.teldarel.sportscubelibrary.datamodel;

import java.util.HashMap;

/**
 * The object for a map of countries attributes
 * 
 */

public class CountryMap {
	
	private HashMap<String, Country> countriesMap;
	
	public CountryMap(HashMap<String, Country> userCountries) {
        setCountriesMap(userCountries);
	}

	public HashMap<String, Country> getCountriesMap() {
		return countriesMap;
	}

	public void setCountriesMap(HashMap<String, Country> countriesMap) {
		this.countriesMap = countriesMap;
	}

}

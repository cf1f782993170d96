/*
 * Wraps a list of country strings. The list may start as null, in which case addCountry creates it
 * on first use. setCountries and getCountries share the caller's list by reference, so changes
 * made outside show up here.
 */
package com.velderio.wettbonus.datamodel;

import java.io.Serializable;
import java.util.ArrayList;

public class SupportedCountries implements Serializable {

    private static final long serialVersionUID = 6316590122033783440L;

    private ArrayList<String> countries;

    public SupportedCountries(ArrayList<String> countries) {
        setCountries(countries);
    }

    public ArrayList<String> getCountries() {
        return this.countries;
    }

    /**
     * Replaces the list rather than clearing it, so a list handed out earlier by getCountries
     * keeps its old contents.
     */
    public void resetCountries() {
        countries = new ArrayList<>();
    }

    public void setCountries(ArrayList<String> countries) {
        this.countries = countries;
    }

    /**
     * Appends without checking for duplicate or null entries.
     */
    public void addCountry(String country) {
        if(countries == null) {
            resetCountries();
        }
        countries.add(country);
    }
}

/*
 * Describes one country entry, deriving its language, country and API id from the id through
 * Parser, once, at construction. Every field is fixed afterwards. Because selected has no setter,
 * changing the selection requires a new instance.
 */
package com.velderio.wettbonus.datamodel;

import com.velderio.wettbonus.util.Parser;

public class Country {

    private String id;
    private String language;
    private String country;
    private String apiId;
    private String name;
    private ImageData flag;
    private boolean selected;

    public Country(String id, String name, ImageData flag, boolean selected) {
        this.id = id;
        // The three derived values are cached here. They cannot drift from id because id never
        // changes.
        this.language = Parser.getLanguageFromCountryId(id);
        this.country = Parser.getCountryFromCountryId(id);
        this.apiId = Parser.getApiIdFromCountryId(id);
        this.name = name;
        this.flag = flag;
        this.selected = selected;
    }

    public String getId() {
        return this.id;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getCountry() {
        return this.country;
    }

    public String getApiId() {
        return this.apiId;
    }

    public String getName() {
        return this.name;
    }

    public ImageData getFlag() {
        return this.flag;
    }

    public boolean isSelected() {
        return this.selected;
    }
}

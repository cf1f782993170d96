/*
 * Detail row tagged ITEM_COUNTRIES_LIST pairing a title with a SupportedCountries value; both are
 * fixed at construction and read back unchanged through the getters.
 */
package com.velderio.wettbonus.datamodel.details;

import com.velderio.wettbonus.datamodel.SupportedCountries;
import com.velderio.wettbonus.enums.BonusDetails;

public class DetailsItemCountriesList extends DetailsBase
{
    private String title;
    private SupportedCountries countries;

    public DetailsItemCountriesList(String title, SupportedCountries countries)
    {
        super(BonusDetails.ITEM_COUNTRIES_LIST);

        this.title = title;
        this.countries = countries;
    }

    public String getTitle()
    {
        return title;
    }

    public SupportedCountries getCountries()
    {
        return countries;
    }
}

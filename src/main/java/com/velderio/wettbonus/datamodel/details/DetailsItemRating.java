/*
 * Holds a title and a rating that are fixed at construction, since there are no setters, and hands
 * the ITEM_RATING tag to DetailsBase.
 */
package com.velderio.wettbonus.datamodel.details;

import com.velderio.wettbonus.enums.BonusDetails;

/**
 * Titled row tagged ITEM_RATING; the rating is drawn as stars.
 */
public class DetailsItemRating extends DetailsBase
{
    private String title;
    private double rating;

    public DetailsItemRating(String title, double rating)
    {
        super(BonusDetails.ITEM_RATING);

        this.title = title;
        this.rating = rating;
    }

    public String getTitle()
    {
        return title;
    }

    public double getRating()
    {
        return rating;
    }
}

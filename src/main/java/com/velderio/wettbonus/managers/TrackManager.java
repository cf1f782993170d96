/*
 * Sends Google Analytics screen views and events through one shared static Tracker, tagging each
 * hit with the current country's locale name as a custom dimension. init must run before
 * recordActivity or recordEvent, since both use the tracker directly. The country comes from
 * PropertyManager.getCountryId, converted by Parser.getLocaleNameFromCountryId. The two label
 * helpers build readable names for a bonus and for its type.
 */
package com.velderio.wettbonus.managers;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velderio.wettbonus.datamodel.Bonus;
import com.velderio.wettbonus.datamodel.BonusType;
import com.velderio.wettbonus.util.Parser;

public class TrackManager
{
    private static final String GOOGLE_ANALYTICS_KEY = "UA-00000000-0";
    /**
     * Custom dimension slot that carries the country name on every hit.
     */
    private static final int CUSTOM_DIMENSION_INDEX = 2;

    private static Tracker tracker;

    public static void init(Context context)
    {
        // Later calls keep the first tracker, so calling init again has no effect.
        if (tracker == null)
        {
            tracker = GoogleAnalytics.getInstance(context).newTracker(GOOGLE_ANALYTICS_KEY);
            tracker.enableAdvertisingIdCollection(true);
        }
    }

    public static void recordActivity(String name, Context context)
    {
        String countryId = PropertyManager.getCountryId(context);
        String country = null;
        // With no stored country, the dimension is sent as null.
        if (countryId != null)
        {
            country = Parser.getLocaleNameFromCountryId(countryId);
        }

        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(CUSTOM_DIMENSION_INDEX, country)
                .build());

        Log.v("TRACKED", name + " - " + country);
    }

    public static void recordEvent(String eventCategory, String eventAction, String eventName, long eventValue,
            Context context)
    {
        // Same country lookup as recordActivity, sent alongside category, action, label and value.
        String country = Parser.getLocaleNameFromCountryId(PropertyManager.getCountryId(context));

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(eventCategory)
                .setAction(eventAction)
                .setLabel(eventName)
                .setValue(eventValue)
                .setCustomDimension(CUSTOM_DIMENSION_INDEX, country)
                .build());

        Log.v("TRACKED", eventCategory + " - " + eventAction + " - " + eventName + " - " +
                String.valueOf(eventValue) + " - " + country);

    }

    /**
     * Label is the bookie name, or its id when the name is null, then the type label: bookie id 12
     * with no name and type 5 gives "12 - Free bet".
     */
    public static String getTrackingBonusId(Bonus bonus)
    {
        StringBuilder id = new StringBuilder();

        if (bonus.getBookie().getName() != null)
        {
            id.append(bonus.getBookie().getName());
        }
        else
        {
            id.append(bonus.getBookie().getId());
        }

        id.append(" - ");
        id.append(getTrackingBonusTypeId(bonus.getBonusType()));

        return id.toString();
    }

    public static String getTrackingBonusTypeId(BonusType bonusType)
    {
        String result;

        // Known ids map to fixed English labels; any other id, such as 6, falls to default and
        // becomes its number as text, "6".
        switch (bonusType.getId())
        {
            case 0:
                result = "All";
                break;
            case 1:
                result = "First deposit bonus";
                break;
            case 2:
                result = "Cashback Bonus";
                break;
            case 3:
                result = "Reload Bonus";
                break;
            case 4:
                result = "Friendship bonus";
                break;
            case 5:
                result = "Free bet";
                break;
            case 7:
                result = "Mobile Bonus";
                break;
            case 8:
                result = "Combo Bonus";
                break;
            default:
                result = String.valueOf(bonusType.getId());
                break;
        }

        return result;
    }
}

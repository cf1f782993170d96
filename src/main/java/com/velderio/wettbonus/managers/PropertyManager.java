/*
 * Reads and writes app settings in one private SharedPreferences file: the chosen country, the
 * bonus type list and filter, a device id and a content register string. Every method checks the
 * context first; with none, string getters return null, getBonusTypes returns an empty list and
 * setters do nothing. Setting a country also calls Util.updateCountry and then clears the bonus
 * type filter. Bonus types are stored as one string of rows joined by ITEM_SEPARATOR, each row
 * being id, name and priority joined by PROPERTY_SEPARATOR.
 */
package com.velderio.wettbonus.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.velderio.wettbonus.R;
import com.velderio.wettbonus.datamodel.BonusType;
import com.velderio.wettbonus.util.Util;

import java.util.ArrayList;

public class PropertyManager
{
    private static final String PREFERENCE_FILE = "WettBonusPreferences";

    private static final String COUNTRY_KEY = "Country";
    private static final String BONUS_TYPES_KEY = "BonusTypes";
    private static final String BONUS_TYPE_FILTER_KEY = "BonusTypeFilter";

    private static final String DEVICE_ID = "DeviceId";
    private static final String CONTENT_REGISTER = "ContentRegister";

    /**
     * Separators for the stored bonus type string: fields within a row, then rows.
     */
    public static final String PROPERTY_SEPARATOR = "-";
    public static final String ITEM_SEPARATOR = "\n";

    public static String getCountryId(Context context)
    {
        if (context != null)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
            return sharedPreferences.getString(COUNTRY_KEY, null);
        }
        else
        {
            return null;
        }
    }

    public static void setCountryId(String countryId, Context context)
    {
        if (context != null)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(COUNTRY_KEY, countryId);
            // commit writes synchronously before returning, so the new country is stored before
            // the follow-up calls below run.
            editor.commit();

            Util.updateCountry(countryId, context);
            // A BonusType with id 0 makes setBonusTypeFilter store null, which clears any filter
            // left from the previous country.
            setBonusTypeFilter(new BonusType(0, null, Integer.MAX_VALUE), context);
        }
    }

    public static String getBonusTypeFilter(Context context)
    {
        if (context != null)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
            return sharedPreferences.getString(BONUS_TYPE_FILTER_KEY, null);
        }
        else
        {
            return null;
        }
    }

    public static void setBonusTypeFilter(BonusType filter, Context context)
    {
        if (context != null)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // Only positive ids store a name; id 0 (the "all" entry) or less stores null, which
            // SharedPreferences treats as removing the key, so getBonusTypeFilter then returns
            // null.
            if (filter.getId() > 0)
            {
                editor.putString(BONUS_TYPE_FILTER_KEY, filter.getName());
            }
            else
            {
                editor.putString(BONUS_TYPE_FILTER_KEY, null);
            }

            editor.commit();
        }
    }

    /**
     * The list starts with an "all" entry, id 0 with priority Integer.MAX_VALUE, which is added
     * here and never read from storage. A null context gives an empty list.
     */
    public static ArrayList<BonusType> getBonusTypes(Context context)
    {
        ArrayList<BonusType> bonusTypes = new ArrayList<>();

        if (context != null)
        {
            bonusTypes.add(new BonusType(0, context.getString(R.string.filter_all), Integer.MAX_VALUE));
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
            String items = sharedPreferences.getString(BONUS_TYPES_KEY, null);

            // A missing key, or the empty string that setBonusTypes writes for an empty list,
            // leaves only the "all" entry.
            if (items != null && !items.equals(""))
            {
                String[] rows = items.split(ITEM_SEPARATOR);

                for (String row : rows)
                {
                    // Fields are taken by position: "1-Free bet-3" gives id 1, name "Free bet" and
                    // priority 3, so names must not contain either separator and ids and
                    // priorities must parse as integers.
                    String[] properties = row.split(PROPERTY_SEPARATOR);
                    bonusTypes.add(new BonusType(Integer.parseInt(properties[0]),
                            properties[1], Integer.parseInt(properties[2])));
                }
            }
        }

        return bonusTypes;
    }

    /**
     * Writes the inverse of getBonusTypes: types (1, "Free bet", 3) and (2, "Cashback", 5) become
     * "1-Free bet-3\n2-Cashback-5", replacing whatever was stored before.
     */
    public static void setBonusTypes(ArrayList<BonusType> bonusTypes, Context context)
    {
        if (context != null)
        {
            StringBuilder items = new StringBuilder();
            for (int index = 0; index < bonusTypes.size(); index++)
            {
                // The separator goes before every row but the first, so no trailing newline is
                // written.
                if (index != 0)
                {
                    items.append(ITEM_SEPARATOR);
                }

                items.append(bonusTypes.get(index).getId());
                items.append(PROPERTY_SEPARATOR);
                items.append(bonusTypes.get(index).getName());
                items.append(PROPERTY_SEPARATOR);
                items.append(bonusTypes.get(index).getPriority());
            }

            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(BONUS_TYPES_KEY, items.toString());
            editor.commit();
        }
    }

    public static String readDeviceId(Context context)
    {
        if (context != null)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
            return sharedPreferences.getString(DEVICE_ID, null);
        }
        else
        {
            return null;
        }
    }

    /**
     * Writes only when no id is stored yet, so the first id kept is not replaced by later calls.
     */
    public static void writeDeviceId(String deviceId, Context context)
    {
        if (context != null)
        {
            if (readDeviceId(context) == null)
            {
                SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putString(DEVICE_ID, deviceId);
                editor.commit();
            }
        }
    }

    public static String readContentRegister(Context context)
    {
        if (context != null)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
            return sharedPreferences.getString(CONTENT_REGISTER, null);
        }
        else
        {
            return null;
        }
    }

    /**
     * Unlike writeDeviceId, this always overwrites the stored value.
     */
    public static void writeContentRegister(String contentRegister, Context context)
    {
        if (context != null)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString(CONTENT_REGISTER, contentRegister);
            editor.commit();
        }
    }
}

package com.teldarel.sportscubelibrary.datamodel;

import android.annotation.SuppressLint;

import com.teldarel.sportscubelibrary.converters.ISO8601Date;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date as the Sports Cube API sends it: either a full ISO 8601 date and time
 * ("yyyy-MM-dd'T'HH:mm:ssZ", read by ISO8601Date) or a plain date ("yyyy-MM-dd").
 */
@SuppressLint("SimpleDateFormat")
public class SportsCubeDate
{
    /**
     * Format of a plain date without time. It is read in the default time zone, so the day
     * shown by a local date format is the day sent.
     */
    private static final String PLAIN_DATE_FORMAT = "yyyy-MM-dd";

    private Date date;

    /**
     * Constructor
     * @param date date string from the API, ISO 8601 date and time or plain date
     * @throws SportsCubeApiException if the string is neither, e.g. null or "null"
     */
    public SportsCubeDate(String date) throws SportsCubeApiException
    {
        if (date == null)
        {
            throw new SportsCubeApiException("invalid date: null", SportsCubeApiException.Code.CODE_INVALID_VALUE);
        }

        try
        {
            this.date = ISO8601Date.toCalendar(date).getTime();
        }
        catch (Exception ex)
        {
            // Not a date with time; the whole string must then be a plain date.
            SimpleDateFormat format = new SimpleDateFormat(PLAIN_DATE_FORMAT);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            this.date = format.parse(date, position);
            if (this.date == null || position.getIndex() != date.length())
            {
                throw new SportsCubeApiException("invalid date: " + date, SportsCubeApiException.Code.CODE_INVALID_VALUE);
            }
        }
    }

    /**
     * @return the parsed date
     */
    public Date getDate() {
        return date;
    }
}

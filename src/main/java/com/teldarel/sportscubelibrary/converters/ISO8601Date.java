package com.teldarel.sportscubelibrary.converters;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Converts dates to/from ISO8601 format.
 * 
 */
@SuppressLint("SimpleDateFormat")
public class ISO8601Date {
	
	/**
	 * Converts calendar to string in ISO8601 format.
	 * 
	 * @param calendar Calendar to convert.
	 * 
	 * @return String in ISO8601 format.
	 */
	public static String fromCalendar(final Calendar calendar) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		simpleDateFormat.setTimeZone(calendar.getTimeZone());
		
		String dateToReturn = simpleDateFormat.format(calendar.getTime());
		// A UTC offset is written as "Z", e.g. "HH:mm:ss+0000" becomes "HH:mm:ssZ".
		dateToReturn = dateToReturn.replace("+0000", "Z");
		
		return dateToReturn;
	}
 
	/**
	 * Converts date in ISO8601 string format to Java calendar/date.
	 * 
	 * @param iso8601string The date to convert, as a string.
	 * 
	 * @return Calendar/date created from string.
	 */
	public static Calendar toCalendar(final String iso8601string) throws ParseException {
		// The result is always in GMT. The instant is kept, so "12:00:00+0100" gives hour 11.
		Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("GMT+0000"));
		// Replaces every "Z" in the string. Without an offset the required Z field fails and parse
		// throws ParseException.
		String s = iso8601string.replace("Z", "+0000");
		
		Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(s);
		calendar.setTime(date);
		
		return calendar;
	}
	
}

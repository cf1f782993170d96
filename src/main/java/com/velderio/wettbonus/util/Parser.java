/*
 * Splits country ids into their parts and formats values for display. A country id has the form
 * locale-apiId, where the locale part is language_COUNTRY. For example, xx_YY-7 gives the locale
 * name xx_YY, the language xx, the country YY and the API id 7. The splitters rethrow any failure,
 * such as a null id or a missing separator, as an IllegalArgumentException carrying the id. Number
 * and date formatting read the stored country id from PropertyManager and turn it into a Locale
 * with Util.getLocale.
 */
package com.velderio.wettbonus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.velderio.wettbonus.R;
import com.velderio.wettbonus.datamodel.Bonus;
import com.velderio.wettbonus.datamodel.Country;
import com.velderio.wettbonus.managers.PropertyManager;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Parser {
	
	/**
	 * An id without a dash comes back whole. A lone dash splits to an empty array and throws.
	 */
	public static String getLocaleNameFromCountryId(String countryId) {
		try{
			return countryId.split("-")[0];
		}catch(Exception e){
			throw new IllegalArgumentException(countryId);
		}
	}
	
	public static String getLanguageFromCountryId(String countryId) {
		try{
			return getLocaleNameFromCountryId(countryId).split("_")[0];
		}catch(Exception e){
			throw new IllegalArgumentException(countryId);
		}
	}
	
	/**
	 * Needs an underscore in the locale part: xx-7 has no second element and throws.
	 */
	public static String getCountryFromCountryId(String countryId) {
		try{
			return getLocaleNameFromCountryId(countryId).split("_")[1];
		}catch(Exception e){
			throw new IllegalArgumentException(countryId);
		}
	}
	
	/**
	 * Looks the id up in DataFactory's country list. An unknown or null id falls back to the
	 * Germany name resource.
	 */
	public static String getCountryNameFromCountryId(String countryId, Context context) {
		ArrayList<Country> countries = DataFactory.getCountryList(context);
		for (Country c : countries) {
			if (c.getId().equals(countryId)) return c.getName();
		}
		
		return context.getString(R.string.country_germany);
	}
	
	/**
	 * Returns the text between the first and second dash; anything after a second dash is dropped.
	 */
	public static String getApiIdFromCountryId(String countryId) {
		try{
			return countryId.split("-")[1];
		}catch(Exception e){
			throw new IllegalArgumentException(countryId);
		}
	}
	
	public static String getApiIdFromId(String id){
		try{
			return id.split("/")[5];
		}catch(Exception e){
			throw new IllegalArgumentException(id);
		}
	}
	
	public static Bitmap getBitmap(String imageStream) {
		Bitmap bitmap = null;
		if (imageStream != null) {
			// The result is null when the bytes are not a decodable image.
			byte[] decodedBytes = Base64.decode(imageStream, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
		}
		
		return bitmap;
	}
	
	public static String getNumber(double number, int digits, Context context) {
		return getNumber(number, digits, context, false);
	}
	
	/**
	 * With compulsoryDots, the US locale forces a dot as the decimal separator: 1234.5 with two
	 * digits gives 1,234.50. Otherwise the separators follow the app locale. Setting the minimum
	 * and maximum fraction digits to the same value pads or rounds to exactly that many places.
	 */
	public static String getNumber(double number, int digits, Context context, boolean compulsoryDots) {
		DecimalFormat formatter;
		if (!compulsoryDots) {
			formatter = (DecimalFormat)DecimalFormat.getInstance(Util.getLocale(PropertyManager.getCountryId(context), context));
		}
		else {
			formatter = (DecimalFormat)DecimalFormat.getInstance(Locale.US);
		}
		formatter.setMaximumFractionDigits(digits);
		formatter.setMinimumFractionDigits(digits);
		return formatter.format(number);
	}
	
	public static String getPercentage(double percentage) {
		// Math.round rounds halves up, so 12.5 shows as 13%.
		return String.valueOf(Math.round(percentage)) + "%";
	}
	
	public static String getDate(Date date, Context context){
		return DateFormat.getDateInstance(DateFormat.MEDIUM, Util.getLocale(PropertyManager.getCountryId(context), context)).format(date);
	}

	/**
	 * A bonus qualifies only if it has a positive percentage, a validity date that is null or not
	 * yet passed, and a type id of 1, 2, 3 or 5.
	 */
	public static boolean useCalculator(Bonus bonus) {
		boolean result = false;
		if (bonus.getPercentage() <= 0) return result;
		if (bonus.getValidUntil() != null && bonus.getValidUntil().getTime() < new Date().getTime()) return result;
		
		switch(bonus.getBonusType().getId()) {
			case 1:
			case 2:
			case 3:
			case 5:
				result = true;
				break;
		}
		
		return result;
	}
}

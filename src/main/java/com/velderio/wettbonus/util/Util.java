/*
 * Holds the UI helpers that turn bonus data into views, plus locale handling. getLocale and
 * getMainLanguage map a stored country id to a Locale; Parser's formatters and updateCountry both
 * depend on it. The other methods pick text colors from background components, build backgrounds,
 * fill bookie titles, logos and bonus text lines, draw rating stars, and render HTML after
 * filtering its links. getColor turns hex strings into the ARGB ints that the color helpers take.
 */
package com.velderio.wettbonus.util;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldarel.sportscubelibrary.cache.FileCache;
import com.velderio.wettbonus.R;
import com.velderio.wettbonus.datamodel.Bonus;

import java.util.Locale;

public class Util {
	public static final float IMAGE_ALPHA = 1f;
	public static final float IMAGE_ALPHA_CLICKED = 0.6f;
	/**
	 * Applies to the whole view, text included, whereas setClickableBackground changes only the
	 * background color's own alpha.
	 */
	private static final float SEMI_TRANSPARENT = 0.8f;
	
	/**
	 * Exceptions from clearExpired are ignored, so close still runs.
	 */
	public static void deleteExpiredObjects(Context context){
		FileCache fileCache = new FileCache(context);
		try{
			fileCache.clearExpired();
		}catch(Exception e){}
			
		fileCache.close();
	}
	
	/**
	 * Changes the locale in the Resources configuration, so resources loaded afterwards use the
	 * country's language.
	 */
	public static void updateCountry(String countryId, Context context) {
		Resources resources = context.getResources();
		Configuration conf = resources.getConfiguration();
		conf.locale = getLocale(countryId, context);
		resources.updateConfiguration(conf, resources.getDisplayMetrics());
	}
	
	/**
	 * Tries an exact match between Locale.toString() and the id's locale part, then the main
	 * locale of its language, then the device default. A null id goes straight to the default, not
	 * to getMainLanguage's de_DE.
	 */
	public static Locale getLocale(String countryId, Context context) {
		Locale locale = null;
		
		if (countryId != null) {
			String localeName = Parser.getLocaleNameFromCountryId(countryId);
			Locale[] locales = Locale.getAvailableLocales();
			int len = locales.length;
			for(int i = 0; i < len; i++){
				locale = locales[i];
				if (locale.toString().equals(localeName)) {
					return locale;
				}
			}
			//fall back to the main locale of the country's language
			localeName = getMainLanguage(countryId);
			for(int i = 0; i < len; i++){
				locale = locales[i];
				if (locale.toString().equals(localeName)) {
					return locale;
				}
			}
		}
		
		return Locale.getDefault();
	}
	
	public static String getMainLanguage(String countryId) {
		String mainLocale = "";
		if (countryId == null) {
			mainLocale = "de_DE";
		} else {
			String language = Parser.getLanguageFromCountryId(countryId);
			if (language.equals("nl"))
				mainLocale = "nl_NL";
			else if(language.equals("fr"))
				mainLocale = "fr_FR";
			else if(language.equals("it"))
				mainLocale = "it_IT";
			else if(language.equals("da"))
				mainLocale = "da_DK";
			else if(language.equals("el"))
				mainLocale = "el_GR";
			else if(language.equals("tr"))
				mainLocale = "tr_TR";
			else
				mainLocale = "de_DE";
		}
		return mainLocale;
	}
	
	/**
	 * Only red and green are tested. When both are above 200, as for white or yellow, the text
	 * uses main_text; otherwise it uses secondary_text. A light blue such as 150/200/255 therefore
	 * gets secondary_text.
	 */
	public static void setTextColor(TextView tv, int bgColor, Context context){
		int lower_treshold = 200;
		int red = Color.red(bgColor);
		int green = Color.green(bgColor);
		if (red > lower_treshold && green > lower_treshold) {
			tv.setTextColor(context.getResources().getColor(R.color.main_text));
		} else {
			tv.setTextColor(context.getResources().getColor(R.color.secondary_text));
		}
	}
	
	public static void setErrorTextColor(TextView tv, int bgColor, Context context){
		int upper_treshold = 200;
		int mid_treshold = 150;
		int lower_treshold = 50;
		int red = Color.red(bgColor);
		int green = Color.green(bgColor);
		int blue = Color.blue(bgColor);
		// error_secondary_text goes on a strong red background (red above 200, green and blue
		// below 150, e.g. 220/100/100) or on one with little red but some green or blue (red below
		// 50, green or blue above 50, e.g. 0/120/0). Every other background gets error_text.
		if ((red > upper_treshold && green < mid_treshold && blue < mid_treshold ) || (red < lower_treshold && (green > lower_treshold || blue > lower_treshold))) {
			tv.setTextColor(context.getResources().getColor(R.color.error_secondary_text));
		} else {
			tv.setTextColor(context.getResources().getColor(R.color.error_text));
		}
	}
	
	public static void setSemiTransparentBackground(View v, int bgColor) {
		v.setBackgroundColor(bgColor);
		v.setAlpha(SEMI_TRANSPARENT);
	}
	
	public static void setClickableBackground(View v, int bgColor) {
		int alpha = 204; //80% opaque
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.argb(alpha, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor))));
		// The wildcard state is added last because StateListDrawable uses the first state that
		// matches. Added first, it would hide the pressed state.
		sld.addState(StateSet.WILD_CARD, new ColorDrawable(bgColor));
		
		v.setBackground(sld);
	}
	
	public static void setBookieName(Bonus bonus, ActionBar actionBar, Context context){
		if (bonus.getBookie().getName() != null){
			actionBar.setTitle(bonus.getBookie().getName());
		}else{
			actionBar.setTitle(context.getString(R.string.default_bookie_value));
		}
	}
	
	/**
	 * Shows the unknown_bookie drawable when no bitmap was decoded and resets the alpha. Returns
	 * the color that setBackground reports.
	 */
	public static int setBookieLogo(ImageView iv, Bitmap bitmap, int bgColor){
		if (bitmap != null){
			iv.setImageBitmap(bitmap);
		}else{
			iv.setImageResource(R.drawable.unknown_bookie);
		}
		iv.setAlpha(IMAGE_ALPHA);
		
		return setBackground(iv, bgColor);
	}
	
	public static void setBonusMainData(TextView tvBonusMainData, Bonus bonus, Context context){
		String percentage = "";
		
		if (bonus.getPercentage() > 0){
			percentage = Parser.getPercentage(bonus.getPercentage());
		}
		
		// The percentage is empty when it is 0 or below, and trim removes spacing the connector
		// leaves around it. The max bonus is shown with no decimals in the app locale.
		String mainData = context.getString(R.string.max_bonus_and_percentage_connector, 
				percentage, 
				context.getString(R.string.amount_with_currency, Parser.getNumber(bonus.getMaxBonus(), 0, context),
									  bonus.getCurrency()));
				
		tvBonusMainData.setText(mainData.trim());
	}

	/**
	 * The minimum amount shows only when above 0, formatted for the locale with two decimals. The
	 * minimum odd shows only when above 1, with a dot separator. Otherwise each shows the
	 * unavailable text.
	 */
	public static void setSecondaryData(TextView tvSecondaryData, Bonus bonus, Context context){
		String minAmount = context.getString(R.string.unavailable);
		String minOdd = context.getString(R.string.unavailable);
		
		if(bonus.getMinAmount() > 0 ){
			minAmount = context.getString(R.string.amount_with_currency, Parser.getNumber(bonus.getMinAmount(), 2, context), bonus.getCurrency());
		}
		if(bonus.getMinOdd() > 1){
			minOdd = Parser.getNumber(bonus.getMinOdd(), 2, context, true);
		}
		
		String bonusRequirement = context.getString(R.string.min_amount_and_min_odd,
				context.getString(R.string.min_amount),
				minAmount,
				context.getString(R.string.min_odd),
				minOdd);
		
		tvSecondaryData.setText(bonusRequirement);
	}
	
	public static void setBonusType(TextView tvBonusType, String bonusTypeName){
		if (bonusTypeName != null){
			tvBonusType.setText(bonusTypeName);
		}else{
			tvBonusType.setText("");
		}
	}
	
	/**
	 * Star n shows empty below n-0.75, full above n-0.25, and half in between. Example: 3.5 gives
	 * stars 1 to 3 full, star 4 half and star 5 empty.
	 */
	public static void setRatingStars(LinearLayout rootView, double bookieRating, boolean mini){
		setRatingStar((ImageView)rootView.findViewById(R.id.item_rating1), 0.25, 0.75, bookieRating, mini);
		setRatingStar((ImageView)rootView.findViewById(R.id.item_rating2), 1.25, 1.75, bookieRating, mini);
		setRatingStar((ImageView)rootView.findViewById(R.id.item_rating3), 2.25, 2.75, bookieRating, mini);
		setRatingStar((ImageView)rootView.findViewById(R.id.item_rating4), 3.25, 3.75, bookieRating, mini);
		setRatingStar((ImageView)rootView.findViewById(R.id.item_rating5), 4.25, 4.75, bookieRating, mini);
	}
	
	/**
	 * Links are filtered before Html.fromHtml parses the text, and LinkMovementMethod makes the
	 * remaining anchors clickable.
	 */
	public static void setHtmlText(TextView tv, String text) {
		tv.setText(Html.fromHtml(removeInternalLinks(text)));
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * An optional # is stripped, and six digits get FF alpha prepended, so #336699 becomes
	 * 0xFF336699. Parsing as a long and casting to int turns colors above Integer.MAX_VALUE into
	 * negative ARGB ints. An empty string gives 0; a null or non-hex string throws.
	 */
	public static int getColor(String bgColor) {
		int color = 0;
		if (bgColor.length() > 0) {
			String localBgColor = bgColor;
			if (localBgColor.contains("#")) {
				localBgColor = localBgColor.replace("#", "");
			}
			
			if (localBgColor.length() == 6) {
				localBgColor = "FF" + localBgColor;
			}
			
			color = (int)Long.parseLong(localBgColor, 16);
		}
		
		return color;
	}
	
	private static String removeInternalLinks(String text) {
		// Splitting on the opening and closing anchor tags leaves each anchor as one part, from
		// its attributes to its text, and puts text between anchors into parts without href.
		String[] parsedText = text.split("(<a |<\\/a>)");
		StringBuilder sb = new StringBuilder();
		for (String part: parsedText) {
			if (!part.contains("href=")) {
				sb.append(part);
			} else if (part.contains("[affiliate_url]") || part.contains("http") || part.contains("mailto")) {
				sb.append("<a ");
				if (part.contains("[affiliate_url]")) {
					String link = part.substring(part.indexOf('>') + 1);
					if (!link.contains("http")) {
						link = "http://" + link;
					}
					
					part = part.replace("[affiliate_url]", link);
				}
				
				sb.append(part);
				sb.append("</a>");
			} else {
				// Any other anchor is dropped, keeping only its text after the first '>'.
				sb.append(part.substring(part.indexOf('>') + 1));
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Returns 0 for a null view. Otherwise the view gets bgColor as given, but a 0 color is
	 * reported as white.
	 */
	private static int setBackground(ImageView iv, int bgColor){
		int newBgColor = 0;

		if (iv != null){
			iv.setBackgroundColor(bgColor);
			newBgColor = bgColor;
			
			if (bgColor == 0){
				newBgColor = Color.WHITE;
			}
		}
		
		return newBgColor;
	}
	
	/**
	 * Both bounds count toward a half star, so a rating exactly at minRatingEmpty or minRatingFull
	 * shows half.
	 */
	private static void setRatingStar(ImageView ratingStar, double minRatingEmpty, double minRatingFull, double rating, boolean mini){
		if (rating < minRatingEmpty){
			if (mini){
				ratingStar.setImageResource(R.drawable.rating_empty_mini);
			}else{
				ratingStar.setImageResource(R.drawable.rating_empty);
			}
		}else if (rating > minRatingFull){
			if (mini){
				ratingStar.setImageResource(R.drawable.rating_full_mini);
			}else{
				ratingStar.setImageResource(R.drawable.rating_full);
			}
		}else{
			if (mini){
				ratingStar.setImageResource(R.drawable.rating_half_mini);
			}else{
				ratingStar.setImageResource(R.drawable.rating_half);
			}
		}
	}
}

/*
 * Produces the lists the app displays: fixed side menu and configurator entries, a fixed set of
 * countries with image links and a selection flag, and bonuses fetched from the API. Fetched
 * bonuses are converted from the library's Bonus type into the app's own Bonus. The private
 * helpers do that conversion field by field, and most catch SportsCubeApiException and substitute
 * a default, so a bonus with an unreadable bookie, type or currency is still listed. Links are
 * built with BuildApiLink, and the selected country comes from PropertyManager.
 */
package com.velderio.wettbonus.util;

import android.content.Context;

import com.teldarel.sportscubelibrary.datamodel.CountryMap;
import com.teldarel.sportscubelibrary.datamodel.LinkDetailed;
import com.teldarel.sportscubelibrary.datamodel.LinksExtended;
import com.teldarel.sportscubelibrary.datamodel.collections.Bonuses;
import com.teldarel.sportscubelibrary.datamodel.collections.StringsList;
import com.teldarel.sportscubelibrary.exception.SportsCubeApiException;
import com.velderio.wettbonus.R;
import com.velderio.wettbonus.datamodel.Bonus;
import com.velderio.wettbonus.datamodel.BonusType;
import com.velderio.wettbonus.datamodel.Bookie;
import com.velderio.wettbonus.datamodel.Configurator;
import com.velderio.wettbonus.datamodel.Country;
import com.velderio.wettbonus.datamodel.ImageData;
import com.velderio.wettbonus.datamodel.SideMenuItem;
import com.velderio.wettbonus.datamodel.SupportedCountries;
import com.velderio.wettbonus.enums.Configurators;
import com.velderio.wettbonus.enums.SideMenuItems;
import com.velderio.wettbonus.managers.PropertyManager;

import java.util.ArrayList;

public class DataFactory {
	
	/**
	 * Entries are returned in this fixed order, starting with a header entry that has no title.
	 */
	public static ArrayList<SideMenuItem> getSideMenuItems(Context context){
		ArrayList<SideMenuItem> list = new ArrayList<SideMenuItem>();
		
		list.add(new SideMenuItem(SideMenuItems.HEADER, null));
		list.add(new SideMenuItem(SideMenuItems.BONUSES, context.getString(R.string.sidemenu_bonuses)));
		list.add(new SideMenuItem(SideMenuItems.CONFIGURATOR, context.getString(R.string.sidemenu_configurator)));
		list.add(new SideMenuItem(SideMenuItems.COUNTRIES, context.getString(R.string.sidemenu_countries)));
		list.add(new SideMenuItem(SideMenuItems.SHARE, context.getString(R.string.sidemenu_share)));
		list.add(new SideMenuItem(SideMenuItems.FEEDBACK, context.getString(R.string.sidemenu_feedback)));
		
		return list;
	}
	
	/**
	 * Each local id is turned into an API id by Parser for the flag image link and compared with
	 * the stored id. The Luxembourg and Belgium entries come in pairs that differ only in
	 * language, and only the exact stored id is marked selected.
	 */
	public static ArrayList<Country> getCountryList(Context context){
		String selectedCountryId = PropertyManager.getCountryId(context);
		ArrayList<Country> list = new ArrayList<Country>();
		
		list.add(getCountry("de_DE-47", context.getString(R.string.country_germany), selectedCountryId, context));
		list.add(getCountry("de_AT-158", context.getString(R.string.country_austria), selectedCountryId, context));
		list.add(getCountry("de_CH-183", context.getString(R.string.country_switzerland), selectedCountryId, context));
		list.add(getCountry("de_LI-118", context.getString(R.string.country_liechtenstein), selectedCountryId, context));
		list.add(getCountry("de_LU-120", context.getString(R.string.country_luxembourg_de), selectedCountryId, context));
		list.add(getCountry("nl_LU-120", context.getString(R.string.country_luxembourg_nl), selectedCountryId, context));
		list.add(getCountry("nl_BE-23", context.getString(R.string.country_belgium_nl), selectedCountryId, context));
		list.add(getCountry("fr_BE-23", context.getString(R.string.country_belgium_fr), selectedCountryId, context));
		list.add(getCountry("nl_NL-149", context.getString(R.string.country_netherlands), selectedCountryId, context));
		list.add(getCountry("fr_FR-61", context.getString(R.string.country_france), selectedCountryId, context));
		list.add(getCountry("it_IT-89", context.getString(R.string.country_italy), selectedCountryId, context));
		list.add(getCountry("da_DK-45", context.getString(R.string.country_denmark), selectedCountryId, context));
		list.add(getCountry("el_GR-69", context.getString(R.string.country_greece), selectedCountryId, context));
		list.add(getCountry("tr_TR-219", context.getString(R.string.country_turkey), selectedCountryId, context));

		return list;
	}
	
	/**
	 * With no stored country the result is empty and Bonuses.create is not called; otherwise the
	 * link is getHeader(getBonusListId(apiId)), and a SportsCubeApiException from Bonuses.create
	 * reaches the caller.
	 */
	public static ArrayList<Bonus> getBonusList(Context context) throws SportsCubeApiException{
		ArrayList<Bonus> list = new ArrayList<Bonus>();
		
		String countryId = PropertyManager.getCountryId(context);
		if(countryId != null){
			String countryApiId = Parser.getApiIdFromCountryId(countryId);
			String resourceId = BuildApiLink.getBonusListId(countryApiId);
			String apiLink = BuildApiLink.getHeader(resourceId, context);
			ArrayList<com.teldarel.sportscubelibrary.datamodel.Bonus> bonuses = Bonuses.create(apiLink, context).getList();
			
			for(com.teldarel.sportscubelibrary.datamodel.Bonus bonus : bonuses){
				// Each library bonus becomes one app Bonus. The helpers fill bookie, countries,
				// type and currency with defaults on failure, and the link comes from
				// getDetailedLink, which never returns null. Absent string lists become empty
				// lists, and a missing valid date is passed as null.
				list.add(
					new Bonus(
						bonus.getID(),
						getBookie(bonus, context),
						new SupportedCountries(getSupportedCountries(bonus.getAcceptedCountries())),
						getBonusType(bonus),
						getCurrency(bonus),
						bonus.isExclusive(),
						bonus.getMinimalAmount(),
						bonus.getPercentage(),
						bonus.getMaximalBonus(),
						bonus.getInitialPaymentMinimumUsage(),
						bonus.getBonusMinimumUsage(),
						bonus.getMinimalOdd(),
						bonus.getUpdatedTime(),
						bonus.getRating(),
						bonus.getDescription(),
						bonus.getLongConditions(),
						bonus.getShortConditions(),
						bonus.getSummary(),
						bonus.getCalculator(),
						bonus.getExample(),
						bonus.getStep1(),
						bonus.getStep2(),
						bonus.getStep3(),
						getDetailedLink(bonus.getLinks()).getUrl(),
						bonus.getWarning(),
						getStringList(bonus.getCouponCodes()),
						bonus.getValidDate() != null ? bonus.getValidDate().getDate() : null,
						getStringList(bonus.getPros()),
						getStringList(bonus.getCons()),
						bonus.getRolloverRequirement().getDescription()
				)
			);
		}
		}
		
		return list;
	}
	
	/**
	 * NONE comes first as the spinner's unselected entry, followed by the criteria in this order.
	 */
	public static ArrayList<Configurator> getConfiguratorList(Context context){
		ArrayList<Configurator> list = new ArrayList<Configurator>();

		list.add(new Configurator(Configurators.NONE, context.getString(R.string.configurator_spinner_not_selected)));
		list.add(new Configurator(Configurators.MAX_BONUS, context.getString(R.string.configurator_spinner_max_bonus)));
		list.add(new Configurator(Configurators.PERCENTAGE, context.getString(R.string.configurator_spinner_percentage)));
		list.add(new Configurator(Configurators.MIN_DEPOSIT, context.getString(R.string.configurator_spinner_min_deposit)));
		list.add(new Configurator(Configurators.MIN_ODD, context.getString(R.string.configurator_spinner_min_odd)));
		list.add(new Configurator(Configurators.GRADE, context.getString(R.string.configurator_spinner_grade)));
		
		return list;
	}
	
	/**
	 * Starts from id 0, a null name and priority Integer.MAX_VALUE. An exception keeps the default
	 * for the failing field and every field after it, so if getName throws, the parsed id is kept
	 * while name and priority stay default.
	 */
	private static BonusType getBonusType(com.teldarel.sportscubelibrary.datamodel.Bonus bonus){
		int id = 0;
		String name = null;
		int priority = Integer.MAX_VALUE;
		
		try{
			id = Integer.parseInt(Parser.getApiIdFromId(bonus.getBonusType().getID()));
			name = bonus.getBonusType().getName();
			priority = bonus.getBonusType().getPriority();
		}
		catch(SportsCubeApiException e){}
		
		return new BonusType(id, name, priority);
	}
	
	/**
	 * Fallback URL, paired with a false flag, for bonuses without a usable link.
	 */
	private static final String DEFAULT_LINK = "http://www.default-link.example";
	/**
	 * Tries Android, mobile, web and then iOS links, taking the first entry of the first list
	 * whose first entry has a URL. Later entries are never checked, so an Android list whose first
	 * URL is null falls through to mobile links. Null links or no match give DEFAULT_LINK.
	 */
	private static LinkDetailed getDetailedLink(LinksExtended links){
		LinkDetailed link;
		
		if(links == null)
			link = new LinkDetailed(DEFAULT_LINK, false);
		else{
			ArrayList<LinkDetailed> linkArray = links.getAndroidLinks();
			if(linkArray != null && linkArray.size() > 0 && linkArray.get(0).getUrl() != null)
				link = linkArray.get(0);
			else{
				linkArray = links.getMobileLinks();
				if(linkArray != null && linkArray.size() > 0 && linkArray.get(0).getUrl() != null)
					link = linkArray.get(0);
				else{
					linkArray = links.getWebLinks();
					if(linkArray != null && linkArray.size() > 0 && linkArray.get(0).getUrl() != null)
						link = linkArray.get(0);
					else{
						linkArray = links.getIosLinks();
						if(linkArray != null && linkArray.size() > 0 && linkArray.get(0).getUrl() != null)
							link = linkArray.get(0);
						else
							link = new LinkDetailed(DEFAULT_LINK, false);
					}
				}
			}
		}
		
		return link;
	}
	
	/**
	 * A missing list becomes a new empty one, so callers never receive null.
	 */
	private static ArrayList<String> getStringList(StringsList list){
		return list != null ? list.getList() : new ArrayList<String>();
	}
	
	/**
	 * The selected flag needs an exact match of the local id, and a null stored id never matches.
	 */
	private static Country getCountry(String localId, String localName, String selectedCountryId, Context context){
		String countryApiId = Parser.getApiIdFromCountryId(localId);
		String imgResourceId = BuildApiLink.getCountryImageId(countryApiId, context);
		String imgApiLink = BuildApiLink.getHeader(imgResourceId, context);
		ImageData imageData = new ImageData(imgApiLink, Util.getColor(""));
		
		return new Country(localId, localName, imageData, localId.equals(selectedCountryId));
	}
	
	/**
	 * Collects the names of the map's values in key-set order; an entry whose name throws is left
	 * out rather than failing the bonus.
	 */
	private static ArrayList<String> getSupportedCountries(CountryMap countries){
		Object[] countryKeys = countries.getCountriesMap().keySet().toArray();
		ArrayList<String> list = new ArrayList<String>();
		
		for(int i = 0; i < countryKeys.length; i++){
			try {
				list.add(countries.getCountriesMap().get(countryKeys[i]).getName());
			} catch (SportsCubeApiException e) {}
		}
		
		return list;
	}

	/**
	 * Defaults are id 0, a null name and an image with no link and color 0, kept when the bookie
	 * cannot be read or is null. A failing name still leaves id and image built, and a failing
	 * background color keeps the link with color 0.
	 */
	private static Bookie getBookie(com.teldarel.sportscubelibrary.datamodel.Bonus bonus, Context context){
		int id = 0;
		String name = null;
		ImageData imageData = new ImageData(null, 0);
		com.teldarel.sportscubelibrary.datamodel.Bookie bookie = null;

		try {
			bookie = bonus.getBookie();
		} catch (SportsCubeApiException e) {}
		
		if(bookie != null){
			try {
				name = bookie.getName();
			} catch (SportsCubeApiException e) {}
			
			// The bookie's API id serves both as the numeric id and as the id in the image link.
			String bookieId = Parser.getApiIdFromId(bookie.getID());
			id = Integer.parseInt(bookieId);
			String resourceId = BuildApiLink.getBookieImageId(bookieId, context);
			String imgApiLink = BuildApiLink.getHeader(resourceId, context);
	
			try {
				imageData = new ImageData(imgApiLink, Util.getColor(bookie.getBackgroundColor()));
			} catch (SportsCubeApiException e) {
				imageData = new ImageData(imgApiLink, 0);
			}
		}
		
		return new Bookie(id, name, imageData);
	}
	
	/**
	 * Returns an empty string when the currency code cannot be read.
	 */
	private static String getCurrency(com.teldarel.sportscubelibrary.datamodel.Bonus bonus){
		String currency = "";
		
		try {
			currency = bonus.getCurrency().getCode();
		} catch (SportsCubeApiException e) {}
		
		return currency;
	}
}

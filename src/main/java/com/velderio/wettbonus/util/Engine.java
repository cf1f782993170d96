/*
 * Scores and ranks bonuses for a configurator. Callers can narrow a list to one bonus type with
 * filter, score and sort it with calculateConfiguratorValues, then cut it with getTop5Results;
 * getBonusTypes collects the distinct types of a list. Scoring maps five bonus attributes to a
 * 0..1 range across the given list, weights them with ConfiguratorData, and writes the sum into
 * each Bonus. The returned lists are new, but they hold the same Bonus objects as the input, so
 * scoring changes the caller's bonuses.
 */
package com.velderio.wettbonus.util;

import com.velderio.wettbonus.datamodel.Bonus;
import com.velderio.wettbonus.datamodel.BonusType;
import com.velderio.wettbonus.datamodel.ConfiguratorData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Engine {
	
	/**
	 * Returns a new list of the bonuses whose type name equals bonusTypeName, in input order. A
	 * null name keeps every bonus, and a bonus whose type name is null never matches a non-null
	 * name.
	 */
	public static ArrayList<Bonus> filter(ArrayList<Bonus> dataList, String bonusTypeName) {
		ArrayList<Bonus> filteredList = new ArrayList<Bonus>();
		for(Bonus bonus: dataList) {
			if (bonusTypeName == null || bonusTypeName.equals(bonus.getBonusType().getName())) {
				filteredList.add(bonus);
			}
		}
		return filteredList;
	}
	
	/**
	 * Keeps one BonusType per distinct id, in order of first appearance. Each entry is a fresh
	 * copy of the id, name and priority, not the bonus's own BonusType object.
	 */
	public static ArrayList<BonusType> getBonusTypes(ArrayList<Bonus> bonusList) {
		ArrayList<BonusType> bonusTypesList = new ArrayList<BonusType>();
		for(Bonus bonus: bonusList) {
			if (!contains(bonusTypesList, bonus.getBonusType())) {
				bonusTypesList.add(new BonusType(bonus.getBonusType().getId(), bonus.getBonusType().getName(), bonus.getBonusType().getPriority()));
			}
		}
		
		return bonusTypesList;
	}
	
	/**
	 * Matches on id only, so two types with the same id but different names count as one.
	 */
	private static boolean contains(ArrayList<BonusType> bonusTypes, BonusType bonusType) {
		for(BonusType item: bonusTypes) {
			if (item.getId() == bonusType.getId()) return true;
		}
		return false;
	}
	
	/**
	 * Scores every bonus in two passes and returns them in a new list sorted by score, highest
	 * first. An empty input returns an empty list.
	 */
	public static ArrayList<Bonus> calculateConfiguratorValues(ArrayList<Bonus> dataFilteredList, ConfiguratorData configuratorData) {
		ArrayList<Bonus> dataList = new ArrayList<Bonus>();
		
		double max_bonus_min = Double.MAX_VALUE;
		double max_bonus_max = 0;
		
		double percentage_min = Double.MAX_VALUE;
		double percentage_max = 0;
		
		// For minimum amount and minimum odd the bounds are swapped: _min collects the largest
		// value and _max the smallest, so lower requirements score higher. Example: amounts 10 and
		// 50 give min_amount_min 50 and min_amount_max 10, so 10 scores (10-50)/(10-50)=1 and 50
		// scores 0.
		double min_amount_min = 0;
		double min_amount_max = Double.MAX_VALUE;
		
		double min_odd_min = 0;
		double min_odd_max = Double.MAX_VALUE;
		
		double rating_min = Double.MAX_VALUE;
		double rating_max = 0;
		
		for (Bonus bonus : dataFilteredList) {
			if (bonus.getMaxBonus() < max_bonus_min) {
				max_bonus_min = bonus.getMaxBonus();
			}
			if (bonus.getMaxBonus() > max_bonus_max) {
				max_bonus_max = bonus.getMaxBonus();
			}
			if (bonus.getPercentage() < percentage_min) {
				percentage_min = bonus.getPercentage();
			}
			if (bonus.getPercentage() > percentage_max) {
				percentage_max = bonus.getPercentage();
			}
			if (bonus.getMinAmount() > min_amount_min) {
				min_amount_min = bonus.getMinAmount();
			}
			if (bonus.getMinAmount() < min_amount_max) {
				min_amount_max = bonus.getMinAmount();
			}
			if (bonus.getMinOdd() > min_odd_min) {
				min_odd_min = bonus.getMinOdd();
			}
			if (bonus.getMinOdd() < min_odd_max) {
				min_odd_max = bonus.getMinOdd();
			}
			if (bonus.getRating() < rating_min) {
				rating_min = bonus.getRating();
			}
			if (bonus.getRating() > rating_max) {
				rating_max = bonus.getRating();
			}
			
			dataList.add(bonus);
		}
		
		// Second pass: each attribute becomes its position within its range, and the weighted sum
		// is stored on the bonus, where the comparator below reads it.
		for (Bonus bonus : dataList) {
			double valueMaxBonus = getConfiguratorItemValue(bonus.getMaxBonus(), max_bonus_min, max_bonus_max);
			double valuePercentage = getConfiguratorItemValue(bonus.getPercentage(), percentage_min, percentage_max);
			double valueMinAmount = getConfiguratorItemValue(bonus.getMinAmount(), min_amount_min, min_amount_max);
			double valueMinOdd = getConfiguratorItemValue(bonus.getMinOdd(), min_odd_min, min_odd_max);
			double valueRating = getConfiguratorItemValue(bonus.getRating(), rating_min, rating_max);
			
			bonus.setConfiguratorValue(configuratorData.getWeightMaxBonus() * valueMaxBonus 
							+ configuratorData.getWeightPercentage() * valuePercentage
							+ configuratorData.getWeightMinAmount() * valueMinAmount
							+ configuratorData.getWeightMinOdd() * valueMinOdd
							+ configuratorData.getWeightRating() * valueRating
						);
		}
		
		// Sorting the copy leaves the caller's list order as it was. Returning -1 for the larger
		// value puts the best score first.
		Collections.sort(dataList, new Comparator<Bonus>() {
			@Override
			public int compare(Bonus lhs, Bonus rhs) {
				if (lhs.getConfiguratorValue() > rhs.getConfiguratorValue())
					return -1;
				if (lhs.getConfiguratorValue() < rhs.getConfiguratorValue())
					return 1;
				
				//equal configurator values: order by bookie name, unnamed bookies last
				if (lhs.getBookie().getName() == null && rhs.getBookie().getName() == null) return 0;
				if (lhs.getBookie().getName() == null) return 1;
				if (rhs.getBookie().getName() == null) return -1;
				
				return lhs.getBookie().getName().compareToIgnoreCase(rhs.getBookie().getName());
			}
		});
		
		return dataList;
	}
	
	/**
	 * Example: a value of 75 in a range of 50 to 100 gives (75-50)/(100-50)=0.5. When every bonus
	 * has the same value the range is zero, so returning 1 avoids a division by zero and gives all
	 * of them the full weight.
	 */
	private static double getConfiguratorItemValue(double itemValue, double minValue, double maxValue) {
		if (minValue == maxValue) return 1;
		return (itemValue - minValue) / (maxValue - minValue);
	}
	
	/**
	 * Returns the first five entries, or the whole list when it is shorter. On a list from
	 * calculateConfiguratorValues these are the five best scores.
	 */
	public static ArrayList<Bonus> getTop5Results(ArrayList<Bonus> list) {
		ArrayList<Bonus> cutList = new ArrayList<Bonus>();
		for (int i = 0; i < 5; i++) {
			if (i < list.size()) {
				cutList.add(list.get(i));
			} else {
				break;
			}
		}
		
		return cutList;
	}
}

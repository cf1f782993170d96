/*
 * Holds one bonus offer as a set of fields fixed at construction, plus two mutable fields,
 * selected and configuratorValue, which start as false and 0 and change only through their
 * setters. Every other field is set once by the constructor and read through a getter that has no
 * setter. CalculatorData reads percentage, maxBonus, initialPaymentMinimumUsage, bonusMinimumUsage
 * and calculator to derive its amounts, and it passes a whole Bonus through Java serialization.
 */
package com.velderio.wettbonus.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements Serializable so that CalculatorData can write it with Parcel.writeSerializable.
 * Bookie, SupportedCountries and BonusType must also be serializable, or serialization fails at
 * runtime.
 */
public class Bonus implements Serializable {

    /**
     * Fixed stream version. If it changes, instances serialized under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -2443666493556467635L;

    private String id;
    private Bookie bookie;
    private SupportedCountries supportedCountries;
    private BonusType bonusType;
    private String currency;
    private boolean exclusive;
    private double minAmount;
    /**
     * Bonus share of the deposit, in percent. CalculatorData multiplies the entered amount by it
     * and divides by 100, so a value of 100 makes the bonus equal to the deposit.
     */
    private double percentage;
    /**
     * Cap on the bonus that CalculatorData computes. It is also the numerator of CalculatorData's
     * maximum recommended deposit.
     */
    private double maxBonus;
    /**
     * CalculatorData multiplies the entered amount by this value and the capped bonus by
     * bonusMinimumUsage, then sums the two products into its full amount.
     */
    private int initialPaymentMinimumUsage;
    private int bonusMinimumUsage;
    private double minOdd;
    private Date updatedAt;
    private double rating;
    private String description;
    private String conditionsLong;
    private String conditionsShort;
    private String summary;
    /**
     * CalculatorData copies this text unchanged as its note.
     */
    private String calculator;
    private String example;
    private String step1;
    private String step2;
    private String step3;
    private String link;
    private String warning;
    /**
     * This list and pros and cons are stored and returned by reference, with no copy, so a change
     * made through a getter's result shows up in this bonus.
     */
    private ArrayList<String> couponCodes;
    private Date validUntil;
    private ArrayList<String> pros;
    private ArrayList<String> cons;
    private String rolloverRequirements;

    /**
     * Neither field is supplied by the constructor, and each changes only through its own setter.
     */
    private boolean selected;
    private double configuratorValue;

    /**
     * Assigns every argument without checks, so nulls are kept as given. A null bookie or list
     * only causes trouble when a caller dereferences it.
     */
    public Bonus(String id, Bookie bookie, SupportedCountries supportedCountries, BonusType bonusType,
                           String currency, boolean exclusive, double minAmount, double percentage,
                           double maxBonus, int initialPaymentMinimumUsage, int bonusMinimumUsage, double minOdd,
                           Date updatedAt, double rating, String description, String conditionsLong,
                           String conditionsShort, String summary, String calculator, String example,
                           String step1, String step2, String step3, String link, String warning,
                           ArrayList<String> couponCodes, Date validUntil, ArrayList<String> pros,
                           ArrayList<String> cons, String rolloverRequirements) {

        this.id = id;
        this.bookie = bookie;
        this.supportedCountries = supportedCountries;
        this.bonusType = bonusType;
        this.currency = currency;
        this.exclusive = exclusive;
        this.minAmount = minAmount;
        this.percentage = percentage;
        this.maxBonus = maxBonus;
        this.initialPaymentMinimumUsage = initialPaymentMinimumUsage;
        this.bonusMinimumUsage = bonusMinimumUsage;
        this.minOdd = minOdd;
        this.updatedAt = updatedAt;
        this.rating = rating;
        this.description = description;
        this.conditionsLong = conditionsLong;
        this.conditionsShort = conditionsShort;
        this.summary = summary;
        this.calculator = calculator;
        this.example = example;
        this.step1 = step1;
        this.step2 = step2;
        this.step3 = step3;
        this.link = link;
        this.warning = warning;
        this.couponCodes = couponCodes;
        this.validUntil = validUntil;
        this.pros = pros;
        this.cons = cons;
        this.rolloverRequirements = rolloverRequirements;

        this.selected = false;
        this.configuratorValue = 0;
    }

    public String getId() {
        return this.id;
    }

    public Bookie getBookie() {
        return this.bookie;
    }

    public SupportedCountries getSupportedCountries() {
        return this.supportedCountries;
    }

    public BonusType getBonusType() {
        return this.bonusType;
    }

    public String getCurrency() {
        return this.currency;
    }

    public boolean isExclusive() {
        return this.exclusive;
    }

    public double getMinAmount() {
        return this.minAmount;
    }

    public double getPercentage() {
        return this.percentage;
    }

    public double getMaxBonus() {
        return this.maxBonus;
    }

    public int getInitialPaymentMinimumUsage() {
        return this.initialPaymentMinimumUsage;
    }

    public int getBonusMinimumUsage() {
        return this.bonusMinimumUsage;
    }

    public double getMinOdd() {
        return this.minOdd;
    }

    public Date getUpdatedAt() {
        return this.updatedAt;
    }

    public double getRating() {
        return this.rating;
    }

    public String getDescription() {
        return this.description;
    }

    public String getConditionsLong() {
        return this.conditionsLong;
    }

    public String getConditionsShort() {
        return this.conditionsShort;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getCalculator() {
        return this.calculator;
    }

    public String getExample() {
        return this.example;
    }

    public String getStep1() {
        return this.step1;
    }

    public String getStep2() {
        return this.step2;
    }

    public String getStep3() {
        return this.step3;
    }

    public String getLink() {
        return this.link;
    }

    public String getWarning() {
        return this.warning;
    }

    public ArrayList<String> getCouponCodes() {
        return this.couponCodes;
    }

    public Date getValidUntil() {
        return this.validUntil;
    }

    public ArrayList<String> getPros() {
        return this.pros;
    }

    public ArrayList<String> getCons() {
        return this.cons;
    }

    public String getRolloverRequirements() {
        return this.rolloverRequirements;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public double getConfiguratorValue() {
        return this.configuratorValue;
    }

    /**
     * Accepts any double, including negative values and NaN, because nothing here bounds it.
     */
    public void setConfiguratorValue(double configuratorValue) {
        this.configuratorValue = configuratorValue;
    }
}

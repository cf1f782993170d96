/*
 * Computes the result of applying a Bonus to an entered amount and carries it between Android
 * components as a Parcelable. The main constructor derives every amount once from the bonus. The
 * Parcel constructor restores the values written by writeToParcel without recomputing them, so the
 * two must handle the same fields in the same order.
 */
package com.velderio.wettbonus.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class CalculatorData implements Parcelable {

    private Bonus bonus;
    private double enteredAmount;
    private double bonusAmount;
    private double fullAmount;
    private double maxRecommendedAmount;
    private String note;
    private boolean limitExceeded;

    /**
     * Reads the bonus right away, so a null bonus throws NullPointerException here. Example:
     * percentage 100, maxBonus 100, both usages 5 and an entered amount of 150 give a raw bonus of
     * 150, capped to 100. The full amount is then 5*150 + 100*5 = 1250, the maximum recommended
     * amount is 100, and limitExceeded is true.
     */
    public CalculatorData(Bonus bonus, double enteredAmount) {
        this.bonus = bonus;
        this.enteredAmount = enteredAmount;
        bonusAmount = bonus.getPercentage() * enteredAmount / 100;
        if(bonusAmount > bonus.getMaxBonus()) {
            bonusAmount = bonus.getMaxBonus();
        }
        // Uses the capped bonus amount, not the raw percentage share.
        fullAmount = bonus.getInitialPaymentMinimumUsage() * enteredAmount
                + bonusAmount * bonus.getBonusMinimumUsage();
        // Largest deposit whose bonus still fits under the cap: 100 / 100 * 100 = 100. With
        // percentage 0 this is Infinity (NaN if maxBonus is also 0), so limitExceeded stays false.
        maxRecommendedAmount = bonus.getMaxBonus() / bonus.getPercentage() * 100;
        note = bonus.getCalculator();
        if(enteredAmount > maxRecommendedAmount) {
            limitExceeded = true;
        }
        else {
            limitExceeded = false;
        }
    }

    public CalculatorData(Parcel in) {
        // Reads in the same order writeToParcel writes: the serialized bonus, four doubles, the
        // note, then the flag byte.
        this.bonus = (Bonus) in.readSerializable();
        this.enteredAmount = in.readDouble();
        this.bonusAmount = in.readDouble();
        this.fullAmount = in.readDouble();
        this.maxRecommendedAmount = in.readDouble();
        this.note = in.readString();
        // Only a zero byte means false. Any other value restores true.
        if (in.readByte() == 0) {
            this.limitExceeded = false;
        }
        else {
            this.limitExceeded = true;
        }
    }

    /**
     * Required by Parcelable. Android calls createFromParcel to rebuild an instance, which
     * delegates to the Parcel constructor.
     */
    public static final Creator<CalculatorData> CREATOR = new Creator<CalculatorData>() {
        @Override
        public CalculatorData createFromParcel(Parcel in) {
            return new CalculatorData(in);
        }

        @Override
        public CalculatorData[] newArray(int size) {
            return new CalculatorData[size];
        }
    };

    public Bonus getBonus() {
        return this.bonus;
    }

    public double getEnteredAmount() {
        return this.enteredAmount;
    }

    public double getBonusAmount() {
        return this.bonusAmount;
    }

    public double getFullAmount() {
        return this.fullAmount;
    }

    public double getMaxRecommendedAmount() {
        return this.maxRecommendedAmount;
    }

    public String getNote() {
        return this.note;
    }

    public boolean isLimitExceeded() {
        return this.limitExceeded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of the writes here must mirror the Parcel constructor's reads.
        dest.writeSerializable(this.bonus);
        dest.writeDouble(this.enteredAmount);
        dest.writeDouble(this.bonusAmount);
        dest.writeDouble(this.fullAmount);
        dest.writeDouble(this.maxRecommendedAmount);
        dest.writeString(this.note);
        if(this.limitExceeded) {
            dest.writeByte((byte) 1);
        }
        else {
            dest.writeByte((byte) 0);
        }
    }
}

/*
 * Carries a bonus type and five double weights, named after Bonus fields, between Android
 * components as a Parcelable. The values are fixed once constructed. writeToParcel and the Parcel
 * constructor must keep the same order: the bonus type first, then the weights in declaration
 * order.
 */
package com.velderio.wettbonus.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfiguratorData implements Parcelable {

    /**
     * Written with writeSerializable, so BonusType must be serializable.
     */
    private BonusType bonusType;
    private double weightMaxBonus;
    private double weightPercentage;
    private double weightMinAmount;
    private double weightMinOdd;
    private double weightRating;

    /**
     * Stores the weights as given. No range or sum is enforced, so zero and negative weights are
     * accepted.
     */
    public ConfiguratorData(BonusType bonusType, double weightMaxBonus, double weightPercentage,
                        double weightMinAmount, double weightMinOdd, double weightRating) {

        this.bonusType = bonusType;
        this.weightMaxBonus = weightMaxBonus;
        this.weightPercentage = weightPercentage;
        this.weightMinAmount = weightMinAmount;
        this.weightMinOdd = weightMinOdd;
        this.weightRating = weightRating;
    }

    public ConfiguratorData(Parcel in) {
        // The cast assumes that the first item in the parcel is the BonusType written by
        // writeToParcel. Any other layout misaligns every double read after it.
        this.bonusType = (BonusType) in.readSerializable();
        this.weightMaxBonus = in.readDouble();
        this.weightPercentage = in.readDouble();
        this.weightMinAmount = in.readDouble();
        this.weightMinOdd = in.readDouble();
        this.weightRating = in.readDouble();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate typed arrays of them.
     */
    public static final Creator<ConfiguratorData> CREATOR = new Creator<ConfiguratorData>() {
        @Override
        public ConfiguratorData createFromParcel(Parcel in) {
            return new ConfiguratorData(in);
        }

        @Override
        public ConfiguratorData[] newArray(int size) {
            return new ConfiguratorData[size];
        }
    };

    public BonusType getBonusType() {
        return this.bonusType;
    }

    public double getWeightMaxBonus() {
        return this.weightMaxBonus;
    }

    public double getWeightPercentage() {
        return this.weightPercentage;
    }

    public double getWeightMinAmount() {
        return this.weightMinAmount;
    }

    public double getWeightMinOdd() {
        return this.weightMinOdd;
    }

    public double getWeightRating() {
        return this.weightRating;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.bonusType);
        dest.writeDouble(this.weightMaxBonus);
        dest.writeDouble(this.weightPercentage);
        dest.writeDouble(this.weightMinAmount);
        dest.writeDouble(this.weightMinOdd);
        dest.writeDouble(this.weightRating);
    }
}

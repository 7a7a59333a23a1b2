/*
 * Models a single rate entry and lets it travel between Android components as a Parcelable.
 * writeToParcel and CREATOR use one fixed field order, so the two must change together. Seven
 * strings go first, then the rate and the pet fee as doubles. ID is not written to the parcel, so
 * a Rate rebuilt by CREATOR has a null ID.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Rate implements Parcelable {
    private String rateKey;
    private Long ID;
    private String title;
    private String description;
    private String unit;
    private String type;
    private String rateDescription;
    /**
     * Both numeric fields start at 0.0, so a new Rate has non-null values until a setter stores
     * null.
     */
    private Double rate = Double.parseDouble("0");
    private Double petFee = Double.parseDouble("0");
    private String petFeeDescription;

    /**
     * Private, so other classes cannot construct a Rate directly; inside this file, CREATOR uses
     * it to build instances from a parcel.
     */
    private Rate() { }

    public static final Creator<Rate> CREATOR = new Creator<Rate>() {
        // Reads values in exactly the order writeToParcel writes them. Swapping any two reads
        // would put values into the wrong fields without raising an error.
        public Rate createFromParcel(Parcel source) {
            Rate rate = new Rate();
            rate.rateKey = source.readString();
            rate.title = source.readString();
            rate.description = source.readString();
            rate.unit = source.readString();
            rate.type = source.readString();
            rate.rateDescription = source.readString();
            rate.petFeeDescription = source.readString();
            // A rate written as null comes back as -1.0 rather than null, because writeToParcel
            // writes -1 in its place.
            rate.rate = source.readDouble();
            rate.petFee = source.readDouble();

            return rate;
        }
        public Rate[] newArray(int size) {
            return new Rate[size];
        }
    };

    public String getRateKey() {
        return rateKey;
    }

    public void setRateKey(String rateKey) {
        this.rateKey = rateKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and doubles, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(rateKey);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(unit);
        dest.writeString(type);
        dest.writeString(rateDescription);
        dest.writeString(petFeeDescription);
        // A parcel cannot hold a null double, so null is written as -1. For example, setRate(null)
        // then a round trip through a parcel makes getRate return -1.0.
        if (rate == null) {
            dest.writeDouble(Double.parseDouble("-1"));
        } else {
            dest.writeDouble(rate);
        }
        if (petFee == null) {
            dest.writeDouble(Double.parseDouble("-1"));
        } else {
            dest.writeDouble(petFee);
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRateDescription() {
        return rateDescription;
    }

    public void setRateDescription(String rateDescription) {
        this.rateDescription = rateDescription;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public Double getPetFee() {
        return petFee;
    }

    public void setPetFee(Double petFee) {
        this.petFee = petFee;
    }

    public String getPetFeeDescription() {
        return petFeeDescription;
    }

    public void setPetFeeDescription(String petFeeDescription) {
        this.petFeeDescription = petFeeDescription;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }
}

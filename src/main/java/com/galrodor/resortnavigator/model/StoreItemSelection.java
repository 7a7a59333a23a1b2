/*
 * Holds one named option of a store item along with its own rate list, and copies both through a
 * Parcel as the title followed by the rates.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StoreItemSelection implements Parcelable {
    /**
     * Reads the title and then the rates, the same order writeToParcel writes them. Only code in
     * this package can call the package-private constructor.
     */
    public static final Creator<StoreItemSelection> CREATOR = new Creator<StoreItemSelection>() {
        @Override
        public StoreItemSelection createFromParcel(Parcel in) {
            StoreItemSelection s = new StoreItemSelection();
            s.title = in.readString();
            s.rates = in.createTypedArrayList(Rate.CREATOR);
            return s;
        }

        @Override
        public StoreItemSelection[] newArray(int size) {
            return new StoreItemSelection[size];
        }
    };

    private String title;
    private List<Rate> rates;

    StoreItemSelection() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Rate> getRates() {
        return rates;
    }

    public void setRates(List<Rate> rates) {
        this.rates = rates;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(rates);
    }
}

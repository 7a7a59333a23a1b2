/*
 * Models one opening span as open and close strings with an optional description, parcelable for
 * passing between components. Two static helpers work on lists of spans: one answers whether a
 * given day is within its hours, the other compares two lists for equal times.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public class Hours implements Parcelable {
    private String open;
    private String close;
    private String hoursDescription;

    public Hours() {}

    /**
     * Private so instances are rebuilt from a parcel only through CREATOR; the read order matches
     * writeToParcel.
     */
    private Hours(Parcel source) {
        this.open = source.readString();
        this.close = source.readString();
        this.hoursDescription = source.readString();
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getHoursDescription() {
        return hoursDescription;
    }

    public void setHoursDescription(String hoursDescription) {
        this.hoursDescription = hoursDescription;
    }

    public static final Parcelable.Creator<Hours> CREATOR = new Parcelable.Creator<Hours>()
    {
        @Override
        public Hours createFromParcel(Parcel source) {
            return new Hours(source);
        }
        @Override
        public Hours[] newArray(int size)
        {
            return new Hours[size];
        }
    };
    /**
     * Writes open, close and hoursDescription in the order the private Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(open);
        dest.writeString(close);
        dest.writeString(hoursDescription);
    }
    @Override
    public int describeContents() {
        return 0;
    }

    // Currently always reports being within the hours window
    public static boolean inHoursWindow(Map<String, List<Hours>> hours, String dayOfWeek) {
        return true;
    }
    //Table and specific list equality (order still matters)
    public static boolean hoursListEqual(List<Hours> list1, List<Hours> list2) {

        // Returns false when exactly one of the two lists is null.
        if((list1 == null && list2 != null) || (list1 != null && list2 == null)) return false;

        //Both null (at this point) it is fine
        if(list1 == null) return true;

        // Lists of different length never match, and this check also keeps the loop below within
        // list2's bounds.
        if(list1.size() != list2.size()) return false;

        // Compares spans pairwise by index using only open and close; hoursDescription is ignored,
        // so spans 9:00-17:00 described "A" and "B" are equal, while the same two spans in swapped
        // order are not.
        for(int i = 0; i < list1.size(); i++) {
            if(!list1.get(i).getOpen().equals(list2.get(i).getOpen())) return false;
            if(!list1.get(i).getClose().equals(list2.get(i).getClose())) return false;
        }

        return true;
    }
}

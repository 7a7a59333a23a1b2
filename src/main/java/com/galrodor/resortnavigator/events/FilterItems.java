package com.galrodor.resortnavigator.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

// This class is used to store the current selected filter items.
// It is defined Parcelable so it can be passed on to the dialogue fragment and retrieved
// when the dialog is revisited.

public class FilterItems implements Parcelable {
    HashMap<String, String> filterMap;

    FilterItems() {
        filterMap = new HashMap<>();
        // Every new filter starts with "hidden" set to "false"; the event queries in this package
        // never read that key.
        filterMap.put("hidden", "false");
    }

    private FilterItems(Parcel in) {
        filterMap = new HashMap<>();
        // Reads pairs in the order writeToParcel wrote them: a count, then key and value for each
        // entry.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            filterMap.put(key, value);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        int size = filterMap.size();
        dest.writeInt(size);
        // A zero count writes no entries, and the reader then reads none.
        if (size > 0) {
            for (Map.Entry<String, String> entry : filterMap.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    public static final Parcelable.Creator<FilterItems> CREATOR = new Parcelable.Creator<FilterItems>() {

        public FilterItems createFromParcel(Parcel in) {
            return new FilterItems(in);
        }

        public FilterItems[] newArray(int size) {
            return new FilterItems[size];
        }

    };
}

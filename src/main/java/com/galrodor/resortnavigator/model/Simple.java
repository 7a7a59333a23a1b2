/*
 * Adds an HTML description, a Boolean flag and a map of hour lists, keyed by string, to the fields
 * from Base. It also provides helper methods that write and read that map in a parcel for
 * subclasses. setHoursParcel and getHoursParcel share one layout: a count, then for each entry its
 * key and a typed list of Hours.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Simple extends Base {
    /**
     * These fields are package-private, so subclasses and classes in this package can read and set
     * them directly, without going through the accessors.
     */
    String htmlDescription;
    Boolean always;
    Map<String, List<Hours>> hours;

    Simple() { }

    public String getHtmlDescription() {
        return htmlDescription;
    }

    public void setHtmlDescription(String htmlDescription) {
        this.htmlDescription = htmlDescription;
    }

    public Boolean getAlways() {
        return always;
    }

    public void setAlways(Boolean always) {
        this.always = always;
    }

    public Map<String, List<Hours>> getHours() {
        return hours;
    }

    public void setHours(Map<String, List<Hours>> hours) {
        this.hours = hours;
    }

    /**
     * Reads the count that setHoursParcel wrote, then that many key and list pairs. A count of 0
     * returns an empty map, never null.
     */
    static Map<String, List<Hours>> getHoursParcel(Parcel source) {
        int size;
        String key;
        size = source.readInt();
        Map<String, List<Hours>> hours = new HashMap<>();
        for (int i = 0; i < size; i++) {
            key = source.readString();
            hours.put(key, source.createTypedArrayList(Hours.CREATOR));
        }

        return hours;
    }

    void setHoursParcel(Parcel dest) {
        // A null map and an empty map are both written as a count of 0, so after a round trip
        // through getHoursParcel both come back as an empty map.
        if (hours != null && !hours.isEmpty()) {
            dest.writeInt(hours.size());
            for (Map.Entry<String, List<Hours>> entry : hours.entrySet()) {
                dest.writeString(entry.getKey());
                // Each list is written with writeTypedList, which getHoursParcel reads back with
                // Hours.CREATOR, so a null list within the map stays null.
                dest.writeTypedList(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }
    }
}

package com.galrodor.resortnavigator.helpers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Turns a Parcelable into bytes and back. Alarm PendingIntents carry models this way: the system
 * process that holds the intent cannot load the app's classes, but it can hold a byte array.
 */
public class ParcelableUtil {

    private ParcelableUtil() { }

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            // The returned array is a copy, so it stays usable after the Parcel is recycled.
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Rebuilds the object with the same CREATOR whose class wrote the bytes.
     */
    public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            // The bytes carry no type tag; reading them with a different field order shifts every
            // later field.
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end; reading starts from the beginning.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}

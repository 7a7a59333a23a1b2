/*
 * Holds one picture's url and carries it between Android components as a Parcelable: writeToParcel
 * writes the url as its only value, and CREATOR rebuilds the Photo through the private
 * constructor, which reads that string back.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a reservation, shown in the photo dialog.
 */
public class Photo implements Parcelable {
    private String url;

    public Photo() { }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * A null url survives the round trip, since Parcel writes and reads null strings.
     */
    private Photo(Parcel in) {
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}

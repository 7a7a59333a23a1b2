/*
 * Holds a title, id, activity name and database context string for one tab, and copies all four
 * through a Parcel.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Tab implements Parcelable {
    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) {
            Tab t = new Tab();
            t.title = in.readString();
            t.activity = in.readString();
            t.id = in.readString();
            t.dbContext = in.readString();
            return t;
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };

    /**
     * activity and dbContext have no getters or setters, so within this class they are filled by
     * createFromParcel.
     */
    private String title, id, activity, dbContext;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, activity, id, dbContext; createFromParcel reads in this same order, which is
     * not the order the fields are declared in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(activity);
        dest.writeString(id);
        dest.writeString(dbContext);
    }
}

/*
 * Moves a community place's address, coordinates and map action between Firebase and Android
 * screens, and flattens it into a Parcel. The inherited Simple fields go first and this class's
 * own fields follow. The parcel constructor and writeToParcel must walk exactly the same order.
 * CREATOR gives Android the constructor to call when it rebuilds the object from a Parcel.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;

/**
 * A place within a community (a pool, a hall, a store counter): its address, coordinates and,
 * when it sits on a searchable map, the map entry that shows it. Event and StoreItem extend it and
 * parcel these fields themselves.
 */
@IgnoreExtraProperties
public class Location extends Simple implements Parcelable {
    /**
     * Package-private, so subclasses in this package can set these directly, just as the parcel
     * constructor sets Simple's fields.
     */
    String searchableName;
    String resortLocationId;
    String address;
    String city;
    String state;
    String zip;
    /**
     * Boxed so that a place without coordinates stays null rather than sitting at 0, 0.
     */
    Double latitude;
    Double longitude;
    String actionKey;
    ArrayList<DetailButton.DetailActionParams> actionParams;

    /**
     * Firebase's data mapper builds the object through this no-argument constructor and then fills
     * it with the setters.
     */
    public Location() { }

    public String getSearchableName() {
        return searchableName;
    }

    public void setSearchableName(String searchableName) {
        this.searchableName = searchableName;
    }

    public String getResortLocationId() {
        return resortLocationId;
    }

    public void setResortLocationId(String resortLocationId) {
        this.resortLocationId = resortLocationId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * The searchable map key opened by this place's map button.
     */
    public String getActionKey() {
        return actionKey;
    }

    public void setActionKey(String actionKey) {
        this.actionKey = actionKey;
    }

    public ArrayList<DetailButton.DetailActionParams> getActionParams() {
        return actionParams;
    }

    public void setActionParams(ArrayList<DetailButton.DetailActionParams> actionParams) {
        this.actionParams = actionParams;
    }

    /**
     * Reads the fields in writeToParcel order. Boxed values travel through readValue so a null
     * comes back as null.
     */
    protected Location(Parcel in) {
        // Simple's fields are read first, matching writeToParcel; reading any value out of place
        // would shift every later value into the wrong field.
        id = in.readString();
        title = in.readString();
        description = in.readString();
        drawable = in.readString();
        localDrawable = in.readString();
        htmlDescription = in.readString();
        always = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Sits at the same slot as setHoursParcel in writeToParcel, so whatever that pair reads
        // and writes keeps the following reads aligned.
        hours = getHoursParcel(in);
        searchableName = in.readString();
        resortLocationId = in.readString();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
        actionKey = in.readString();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        actionParams = in.createTypedArrayList(DetailButton.DetailActionParams.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(drawable);
        dest.writeString(localDrawable);
        dest.writeString(htmlDescription);
        dest.writeValue(always);
        setHoursParcel(dest);
        dest.writeString(searchableName);
        dest.writeString(resortLocationId);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        // writeDouble would unbox a null latitude and throw, which is why the boxed coordinates go
        // through writeValue.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeString(actionKey);
        dest.writeTypedList(actionParams);
    }

    /**
     * Zero, because none of the parceled fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild a Location, and newArray sizes arrays
     * of them. createFromParcel always returns a plain Location, so a subclass read back through
     * this CREATOR would lose its own type and fields.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}

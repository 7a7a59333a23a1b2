/*
 * Maps one community record through the database's bean mapping and also moves it between screens
 * through Parcel. The boxed flags pinned, businessOnly and favorite are kept non-null: they start
 * false and each setter turns null into false, so callers can unbox them. writeToParcel and the
 * Parcel constructor form one fixed sequence of fields; favorite is not in it, so an unparcelled
 * instance has favorite false until a receiver sets it. Coordinates are primitive doubles, and 0
 * is read elsewhere as no position.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.List;

/**
 * A community (campground or resort) from campground-locations: where it is, how to reach it and
 * the colours and icons its screens use. It is also kept in the prefs as Gson JSON
 * ("currentLocationJson") and passed between screens as "currentLocationParcel".
 */
@IgnoreExtraProperties
public class CampgroundLocation implements Parcelable {
    /**
     * The database key; records usually lack it, so callers set it from the snapshot key.
     */
    private String id;
    private String name;
    private String address;
    private String city;
    private String state;
    private String zip;
    private String phone;
    /**
     * Primitive, so a record without it reads as false.
     */
    private boolean displayAddress;
    private List<SocialMedia> socialMedia;
    private String drawable;
    private String localDrawable;
    /**
     * Primitive doubles default to 0 when the record lacks them; Business(CampgroundLocation)
     * treats 0 as no coordinates.
     */
    private double latitude;
    private double longitude;
    /**
     * Geofence radius in metres; 0 means no fence.
     */
    private float fenceRadius;
    /**
     * The boxed flags are unboxed and compared by callers, so they start false instead of null.
     */
    private Boolean pinned = false;
    private Boolean businessOnly = false;
    private Boolean favorite = false;
    /**
     * Listed communities are open unless the record says otherwise.
     */
    private boolean active = true;
    private boolean allowMemberHosted;
    /**
     * The colours are kept as text; nothing in this class parses them.
     */
    private String colorPrimary;
    private String colorBackground;
    private String colorAccent;
    private String colorHighlightedText;
    private String colorIcon;
    private String colorIconShape;
    private String colorIconBackground;
    private String iconSet;
    private String timeZone;
    private String regulationsURL;

    public CampgroundLocation() { }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean getDisplayAddress() {
        return displayAddress;
    }

    public void setDisplayAddress(boolean displayAddress) {
        this.displayAddress = displayAddress;
    }

    public List<SocialMedia> getSocialMedia() {
        return socialMedia;
    }

    public void setSocialMedia(List<SocialMedia> socialMedia) {
        this.socialMedia = socialMedia;
    }

    public String getDrawable() {
        return drawable;
    }

    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    public String getLocalDrawable() {
        return localDrawable;
    }

    public void setLocalDrawable(String localDrawable) {
        this.localDrawable = localDrawable;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getFenceRadius() {
        return fenceRadius;
    }

    public void setFenceRadius(float fenceRadius) {
        this.fenceRadius = fenceRadius;
    }

    /**
     * Pinned communities sort before all others in the selector.
     */
    public Boolean getPinned() {
        return pinned;
    }

    public void setPinned(Boolean pinned) {
        // Null becomes false so the field stays non-null; setPinned(null) followed by getPinned()
        // returns false.
        this.pinned = pinned == null ? false : pinned;
    }

    /**
     * A business-only community opens as a business detail page instead of a grid menu.
     */
    public Boolean getBusinessOnly() {
        return businessOnly;
    }

    public void setBusinessOnly(Boolean businessOnly) {
        // Same null-to-false rule as setPinned, so the unboxing in writeToParcel cannot meet a
        // null.
        this.businessOnly = businessOnly == null ? false : businessOnly;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        // Same null-to-false rule; this setter is also how a receiver puts favorite back after
        // unparcelling, since the Parcel leaves it false.
        this.favorite = favorite == null ? false : favorite;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getAllowMemberHosted() {
        return allowMemberHosted;
    }

    public void setAllowMemberHosted(boolean allowMemberHosted) {
        this.allowMemberHosted = allowMemberHosted;
    }

    public String getColorPrimary() {
        return colorPrimary;
    }

    public void setColorPrimary(String colorPrimary) {
        this.colorPrimary = colorPrimary;
    }

    public String getColorBackground() {
        return colorBackground;
    }

    public void setColorBackground(String colorBackground) {
        this.colorBackground = colorBackground;
    }

    public String getColorAccent() {
        return colorAccent;
    }

    public void setColorAccent(String colorAccent) {
        this.colorAccent = colorAccent;
    }

    public String getColorHighlightedText() {
        return colorHighlightedText;
    }

    public void setColorHighlightedText(String colorHighlightedText) {
        this.colorHighlightedText = colorHighlightedText;
    }

    public String getColorIcon() {
        return colorIcon;
    }

    public void setColorIcon(String colorIcon) {
        this.colorIcon = colorIcon;
    }

    public String getColorIconShape() {
        return colorIconShape;
    }

    public void setColorIconShape(String colorIconShape) {
        this.colorIconShape = colorIconShape;
    }

    public String getColorIconBackground() {
        return colorIconBackground;
    }

    public void setColorIconBackground(String colorIconBackground) {
        this.colorIconBackground = colorIconBackground;
    }

    public String getIconSet() {
        return iconSet;
    }

    public void setIconSet(String iconSet) {
        this.iconSet = iconSet;
    }

    /**
     * A Joda time zone id such as "America/Toronto".
     */
    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getRegulationsURL() {
        return regulationsURL;
    }

    public void setRegulationsURL(String regulationsURL) {
        this.regulationsURL = regulationsURL;
    }

    /**
     * The favourite flag is left out: receivers restore it from the prefs' communityFavorites set,
     * which is the record of truth for it. The read order must mirror writeToParcel.
     */
    protected CampgroundLocation(Parcel in) {
        id = in.readString();
        name = in.readString();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        phone = in.readString();
        // readByte() != 0 pairs with the 1/0 byte that writeToParcel writes.
        displayAddress = in.readByte() != 0;
        // createTypedArrayList gives null back when a null list was written.
        socialMedia = in.createTypedArrayList(SocialMedia.CREATOR);
        drawable = in.readString();
        localDrawable = in.readString();
        // Raw doubles and a float are read in the order written; swapping latitude and longitude
        // on one side only would swap them without any error.
        latitude = in.readDouble();
        longitude = in.readDouble();
        fenceRadius = in.readFloat();
        // Assigning the boolean expression autoboxes into the Boolean field, so pinned and
        // businessOnly come back non-null.
        pinned = in.readByte() != 0;
        businessOnly = in.readByte() != 0;
        active = in.readByte() != 0;
        allowMemberHosted = in.readByte() != 0;
        colorPrimary = in.readString();
        colorBackground = in.readString();
        colorAccent = in.readString();
        colorHighlightedText = in.readString();
        colorIcon = in.readString();
        colorIconShape = in.readString();
        colorIconBackground = in.readString();
        iconSet = in.readString();
        timeZone = in.readString();
        regulationsURL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write pairs with the read at the same place in the Parcel constructor; no version
        // marker is written, so both sides must change together.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(phone);
        dest.writeByte((byte) (displayAddress ? 1 : 0));
        dest.writeTypedList(socialMedia);
        dest.writeString(drawable);
        dest.writeString(localDrawable);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(fenceRadius);
        // Unboxing here is why pinned and businessOnly must never be null; the initializers and
        // setters keep that rule.
        dest.writeByte((byte) (pinned ? 1 : 0));
        dest.writeByte((byte) (businessOnly ? 1 : 0));
        // favorite is skipped between businessOnly and active, and the Parcel constructor skips it
        // at the same point.
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (allowMemberHosted ? 1 : 0));
        dest.writeString(colorPrimary);
        dest.writeString(colorBackground);
        dest.writeString(colorAccent);
        dest.writeString(colorHighlightedText);
        dest.writeString(colorIcon);
        dest.writeString(colorIconShape);
        dest.writeString(colorIconBackground);
        dest.writeString(iconSet);
        dest.writeString(timeZone);
        dest.writeString(regulationsURL);
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields are file descriptors.
        return 0;
    }

    /**
     * Used to rebuild a community from "currentLocationParcel" extras and from
     * ParcelableUtil.unmarshall; it must keep the name CREATOR.
     */
    public static final Creator<CampgroundLocation> CREATOR = new Creator<CampgroundLocation>() {
        @Override
        public CampgroundLocation createFromParcel(Parcel in) {
            return new CampgroundLocation(in);
        }

        @Override
        public CampgroundLocation[] newArray(int size) {
            return new CampgroundLocation[size];
        }
    };
}

/*
 * Holds one business record as the database maps it and carries it between screens as a
 * Parcelable. Fields from the superclasses (id, title, descriptions, images, always, hours) are
 * written by this class's own Parcel code, so the Parcel constructor and writeToParcel must list
 * every field in the same order, and a new field has to go in at the same place in both. A second
 * constructor builds a business from a CampgroundLocation. CREATOR rebuilds instances from a
 * Parcel, including from bytes made by ParcelableUtil.marshall.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.List;

/**
 * A business listed in a community (restaurant, shop, service): contact details, hours, a special
 * offer and the buttons shown on its detail page. Coordinates are strings here, as the business
 * records hold them.
 */
@IgnoreExtraProperties
public class Business extends Simple implements Parcelable {
    /**
     * Primitive flags have their defaults here; displayName is on unless a record turns it off.
     */
    private boolean displayName = true;
    /**
     * Null when the record has no buttons; writeTypedList records a null list, so
     * createTypedArrayList gives null back instead of an empty list.
     */
    private List<DetailButton> detailButtons;
    private HeaderInfo headerInfo;
    private List<SocialMedia> socialMedia;
    private String phone;
    private String website;
    private String menu;
    private String reservationURL;
    private String address;
    private String city;
    private String state;
    private String zip;
    /**
     * Text copies of the coordinates; the CampgroundLocation constructor leaves both null when the
     * community has none.
     */
    private String latitude;
    private String longitude;
    /**
     * Distance in miles, set only for listings that show it.
     */
    private Double distance;
    private List<String> listIcons;
    private String category;
    private boolean hasSpecial;
    private String specialDescription;
    /**
     * 0 never pops the special up, 1 once per special text, 2 every time the page opens.
     */
    private int specialPopupBehavior;
    private boolean dollarsActive;
    private boolean allowFavorite;

    /**
     * The no-argument constructor the database mapping uses; the location constructor runs it
     * first.
     */
    public Business() {
        // Detail screens unbox the inherited Boolean; a record without it is not open all day.
        always = false;
    }

    /**
     * Shows a business-only community as a business: its name, contact details, images and
     * social links.
     */
    public Business(CampgroundLocation location) {
        // Running the no-argument constructor first makes always false here too, while displayName
        // keeps its true initializer.
        this();
        // Fields the location does not supply (website, menu, hours, buttons, special) stay null,
        // false or 0.
        id = location.getID();
        title = location.getName();
        drawable = location.getDrawable();
        localDrawable = location.getLocalDrawable();
        phone = location.getPhone();
        address = location.getAddress();
        city = location.getCity();
        state = location.getState();
        zip = location.getZip();
        // 0 is how a community without coordinates is stored.
        if (location.getLatitude() != 0 && location.getLongitude() != 0) {
            // String.valueOf gives Java's double text, so 45.4 becomes "45.4".
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }
        socialMedia = location.getSocialMedia();
    }

    public boolean getDisplayName() {
        return displayName;
    }

    public void setDisplayName(boolean displayName) {
        this.displayName = displayName;
    }

    public List<DetailButton> getDetailButtons() {
        return detailButtons;
    }

    public void setDetailButtons(List<DetailButton> detailButtons) {
        this.detailButtons = detailButtons;
    }

    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    public void setHeaderInfo(HeaderInfo headerInfo) {
        this.headerInfo = headerInfo;
    }

    public List<SocialMedia> getSocialMedia() {
        return socialMedia;
    }

    public void setSocialMedia(List<SocialMedia> socialMedia) {
        this.socialMedia = socialMedia;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public String getReservationURL() {
        return reservationURL;
    }

    public void setReservationURL(String reservationURL) {
        this.reservationURL = reservationURL;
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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    /**
     * Keys into the community's config/business/listIcons, shown on the business's list row.
     */
    public List<String> getListIcons() {
        return listIcons;
    }

    public void setListIcons(List<String> listIcons) {
        this.listIcons = listIcons;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean getHasSpecial() {
        return hasSpecial;
    }

    public void setHasSpecial(boolean hasSpecial) {
        this.hasSpecial = hasSpecial;
    }

    /**
     * HTML shown in the special dialog.
     */
    public String getSpecialDescription() {
        return specialDescription;
    }

    public void setSpecialDescription(String specialDescription) {
        this.specialDescription = specialDescription;
    }

    public int getSpecialPopupBehavior() {
        return specialPopupBehavior;
    }

    public void setSpecialPopupBehavior(int specialPopupBehavior) {
        this.specialPopupBehavior = specialPopupBehavior;
    }

    public boolean getDollarsActive() {
        return dollarsActive;
    }

    public void setDollarsActive(boolean dollarsActive) {
        this.dollarsActive = dollarsActive;
    }

    public boolean getAllowFavorite() {
        return allowFavorite;
    }

    public void setAllowFavorite(boolean allowFavorite) {
        this.allowFavorite = allowFavorite;
    }

    /**
     * Reads the fields in writeToParcel order; boxed values and lists may come back null.
     */
    protected Business(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        drawable = in.readString();
        localDrawable = in.readString();
        htmlDescription = in.readString();
        // readValue pairs with writeValue, which writes a type tag first, so a null always comes
        // back as null.
        always = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // getHoursParcel must read exactly what setHoursParcel writes at the same point in
        // writeToParcel, or every later field is read from the wrong bytes.
        hours = getHoursParcel(in);
        // Booleans travel as one byte each, 1 for true and 0 for false; any non-zero byte reads as
        // true.
        displayName = in.readByte() != 0;
        detailButtons = in.createTypedArrayList(DetailButton.CREATOR);
        // A header written as null is read back as null.
        headerInfo = in.readParcelable(HeaderInfo.class.getClassLoader());
        socialMedia = in.createTypedArrayList(SocialMedia.CREATOR);
        phone = in.readString();
        website = in.readString();
        menu = in.readString();
        reservationURL = in.readString();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        zip = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        // distance is boxed, so writeValue/readValue keep a null distance, which writeDouble could
        // not.
        distance = (Double) in.readValue(Double.class.getClassLoader());
        // Pairs with writeStringList; a null list comes back null.
        listIcons = in.createStringArrayList();
        category = in.readString();
        hasSpecial = in.readByte() != 0;
        specialDescription = in.readString();
        specialPopupBehavior = in.readInt();
        dollarsActive = in.readByte() != 0;
        allowFavorite = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: each line here pairs with the line at the same place
        // in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(drawable);
        dest.writeString(localDrawable);
        dest.writeString(htmlDescription);
        dest.writeValue(always);
        // setHoursParcel sits between always and displayName; moving it on one side only shifts
        // every later read.
        setHoursParcel(dest);
        dest.writeByte((byte) (displayName ? 1 : 0));
        dest.writeTypedList(detailButtons);
        // flags is passed on so HeaderInfo writes itself with the same flags as this object.
        dest.writeParcelable(headerInfo, flags);
        dest.writeTypedList(socialMedia);
        dest.writeString(phone);
        dest.writeString(website);
        dest.writeString(menu);
        dest.writeString(reservationURL);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeValue(distance);
        dest.writeStringList(listIcons);
        dest.writeString(category);
        dest.writeByte((byte) (hasSpecial ? 1 : 0));
        dest.writeString(specialDescription);
        dest.writeInt(specialPopupBehavior);
        dest.writeByte((byte) (dollarsActive ? 1 : 0));
        dest.writeByte((byte) (allowFavorite ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields are file descriptors.
        return 0;
    }

    /**
     * Android finds this field by name when rebuilding from a Parcel, and
     * ParcelableUtil.unmarshall takes it explicitly, so it must stay public static final and named
     * CREATOR.
     */
    public static final Creator<Business> CREATOR = new Creator<Business>() {
        @Override
        public Business createFromParcel(Parcel in) {
            return new Business(in);
        }

        @Override
        public Business[] newArray(int size) {
            return new Business[size];
        }
    };
}

/*
 * Models a reservable unit with its text details, counts, nested rates, photos and detail buttons,
 * and makes it Parcelable so it can be passed between Android components. writeToParcel writes
 * strings, ints and three typed lists in a fixed order, and CREATOR reads them back in the same
 * order. The nested lists rely on the CREATOR fields of Rate, Photo and DetailButton to rebuild
 * their elements. Any new field must be added at the same position in both methods, or every later
 * read will shift.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Has no explicit constructor, so the implicit public no-argument one is what CREATOR calls before
 * it fills the fields.
 */
public class Reservation implements Parcelable {
    private String type;
    private String title;
    private String description;
    /**
     * The bedroom and sleep counts are primitive ints, so they default to 0 and cannot be null,
     * unlike the text fields.
     */
    private int bedrooms;
    private String bedroomsDescription;
    private int sleeps;
    private String sleepingDescription;
    private String kitchen;
    private String pets;
    private String memberType;
    /**
     * The rates list holds Rate objects. When this object is parceled, the list is written with
     * writeTypedList, so each Rate goes through its own writeToParcel, including that class's
     * handling of null amounts and ID.
     */
    private List<Rate> rates;
    private List<Photo> photos;
    private String drawable;
    private String localDrawable;
    private String url;
    private String email;
    private String ratesURL;
    private String key;
    /**
     * A primitive int, so an unset action reads as 0.
     */
    private int reservationAction;
    private String phone;
    private String formKey;
    private List<DetailButton> detailButtons;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getBedrooms() {
        return bedrooms;
    }

    public void setBedrooms(int bedrooms) {
        this.bedrooms = bedrooms;
    }

    public int getSleeps() {
        return sleeps;
    }

    public void setSleeps(int sleeps) {
        this.sleeps = sleeps;
    }

    public String getKitchen() {
        return kitchen;
    }

    public void setKitchen(String kitchen) {
        this.kitchen = kitchen;
    }

    public String getPets() {
        return pets;
    }

    public void setPets(String pets) {
        this.pets = pets;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public List<Rate> getRates() {
        return rates;
    }

    public void setRates(List<Rate> rates) {
        this.rates = rates;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getReservationAction() {
        return reservationAction;
    }

    public void setReservationAction(int reservationAction) {
        this.reservationAction = reservationAction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here differs from the declaration order. drawable and localDrawable come
     * before the lists, and phone, ratesURL and formKey come after reservationAction. CREATOR must
     * follow this order, not the order of the fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(bedrooms);
        dest.writeString(bedroomsDescription);
        dest.writeInt(sleeps);
        dest.writeString(sleepingDescription);
        dest.writeString(kitchen);
        dest.writeString(pets);
        dest.writeString(memberType);
        dest.writeString(drawable);
        dest.writeString(localDrawable);
        // writeTypedList records a null list as a marker, so createTypedArrayList in CREATOR
        // returns null for it. A null list therefore stays null after a round trip, and an empty
        // list stays empty.
        dest.writeTypedList(rates);
        dest.writeTypedList(photos);
        dest.writeString(url);
        dest.writeString(email);
        dest.writeString(key);
        // reservationAction is written between key and phone, and its read in CREATOR sits at the
        // same point.
        dest.writeInt(reservationAction);
        dest.writeString(phone);
        dest.writeString(ratesURL);
        dest.writeString(formKey);
        dest.writeTypedList(detailButtons);
    }
    /**
     * Rebuilds a Reservation by reading values in the same order writeToParcel writes them. Each
     * typed list is rebuilt as a new ArrayList through the element type's CREATOR.
     */
    public static final Creator<Reservation> CREATOR = new Creator<Reservation>() {
        public Reservation createFromParcel(Parcel source) {
            Reservation reservation = new Reservation();
            reservation.type = source.readString();
            reservation.title = source.readString();
            reservation.description = source.readString();
            reservation.bedrooms = source.readInt();
            reservation.bedroomsDescription = source.readString();
            reservation.sleeps = source.readInt();
            reservation.sleepingDescription = source.readString();
            reservation.kitchen = source.readString();
            reservation.pets = source.readString();
            reservation.memberType = source.readString();
            reservation.drawable = source.readString();
            reservation.localDrawable = source.readString();
            // Needs Rate.CREATOR to read exactly what Rate.writeToParcel wrote. Otherwise this
            // read would leave the parcel at the wrong position, and every field after it would be
            // corrupted.
            reservation.rates = source.createTypedArrayList(Rate.CREATOR);
            reservation.photos = source.createTypedArrayList(Photo.CREATOR);
            reservation.url = source.readString();
            reservation.email = source.readString();
            reservation.key = source.readString();
            reservation.reservationAction = source.readInt();
            reservation.phone = source.readString();
            reservation.ratesURL = source.readString();
            reservation.formKey = source.readString();
            // The last read has to match the last write. Extra data appended in writeToParcel
            // without a matching read here would be ignored, but the reverse would read past the
            // written data.
            reservation.detailButtons = source.createTypedArrayList(DetailButton.CREATOR);

            return reservation;
        }
        public Reservation[] newArray(int size) {
            return new Reservation[size];
        }
    };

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRatesURL() {
        return ratesURL;
    }

    public void setRatesURL(String ratesURL) {
        this.ratesURL = ratesURL;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public String getBedroomsDescription() {
        return bedroomsDescription;
    }

    public void setBedroomsDescription(String bedroomsDescription) {
        this.bedroomsDescription = bedroomsDescription;
    }

    public String getSleepingDescription() {
        return sleepingDescription;
    }

    public void setSleepingDescription(String sleepingDescription) {
        this.sleepingDescription = sleepingDescription;
    }

    public List<DetailButton> getDetailButtons() {
        return detailButtons;
    }

    public void setDetailButtons(List<DetailButton> detailButtons) {
        this.detailButtons = detailButtons;
    }
}

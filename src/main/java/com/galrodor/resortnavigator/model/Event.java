/*
 * Holds one scheduled event, mapped from Firebase Realtime Database records and passed between
 * Android components as a Parcel. It extends Location, so the parcel carries the inherited place
 * fields (title, description, resortLocationId, drawable, address, city, state, zip, coordinates)
 * mixed in with Event's own schedule, points, RSVP and contact fields. writeToParcel and CREATOR
 * share one fixed sequence of values, so a new field needs its write and its matching read at the
 * same position in both. describeContents returns 0 because nothing in the parcel is a file
 * descriptor.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.List;

/**
 * Lets the database mapper skip stored keys that have no matching property here, so extra data in
 * a record does not break turning it into an Event.
 */
@IgnoreExtraProperties
public class Event extends Location implements Parcelable {

    private String location;
    private String subLocation;
    private String type;
    private String audience;
    /**
     * The three time values are boxed Longs, so a missing value stays null; they are parcelled
     * with writeValue and readValue, which carry a type tag and so keep that null across the round
     * trip.
     */
    private Long startDate;
    private Long endDate;
    private Long endDateDuration;
    /**
     * pointsDefault starts true and the Boolean flags below start false; each flag is parcelled as
     * one byte, 1 for true and 0 for false.
     */
    private Boolean pointsDefault = true;
    private int points;
    private Boolean displayQR = false;
    private Boolean cost = false;
    private Boolean character = false;
    private Boolean rsvpRequest = false;
    private String rsvpComments;
    /**
     * Neither locationText nor isFavorite is written to the parcel, so a copy rebuilt by CREATOR
     * has both null.
     */
    private String locationText;
    private Boolean isFavorite;
    private String phone;
    private String website;
    private String ticketing;
    private String huntKey;
    private Long createDate;
    private String createdBy;
    /**
     * Parcelled as a typed list using DetailButton.CREATOR; a null list comes back as null and an
     * empty one as an empty ArrayList.
     */
    private List<DetailButton> detailButtons;

    public String getLocationText() {
        return locationText;
    }

    public void setLocationText(String locationText) {
        this.locationText = locationText;
    }

    public Boolean getFavorite() {
        return isFavorite;
    }

    public void setFavorite(Boolean favorite) {
        isFavorite = favorite;
    }

    public Boolean getRsvpRequest() {
        return rsvpRequest;
    }

    public void setRsvpRequest(Boolean rsvpRequest) {
        this.rsvpRequest = rsvpRequest;
    }

    public String getRsvpComments() {
        return rsvpComments;
    }

    public void setRsvpComments(String rsvpComments) {
        this.rsvpComments = rsvpComments;
    }

    public Boolean getPointsDefault() {
        return pointsDefault;
    }

    public void setPointsDefault(Boolean pointsDefault) {
        this.pointsDefault = pointsDefault;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSubLocation() {
        return subLocation;
    }

    public void setSubLocation(String subLocation) {
        this.subLocation = subLocation;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAudience() {
        return audience;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public Boolean getDisplayQR() {
        return displayQR;
    }

    public void setDisplayQR(Boolean displayQR) {
        this.displayQR = displayQR;
    }

    public Boolean getCost() {
        return cost;
    }

    public void setCost(Boolean cost) {
        this.cost = cost;
    }

    public Boolean getCharacter() {
        return character;
    }

    public void setCharacter(Boolean character) {
        this.character = character;
    }

    public Long getEndDateDuration() {
        return endDateDuration;
    }

    public void setEndDateDuration(Long endDateDuration) {
        this.endDateDuration = endDateDuration;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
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

    public String getTicketing() {
        return ticketing;
    }

    public void setTicketing(String ticketing) {
        this.ticketing = ticketing;
    }

    public String getHuntKey() {
        return huntKey;
    }

    public void setHuntKey(String huntKey) {
        this.huntKey = huntKey;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public List<DetailButton> getDetailButtons() {
        return detailButtons;
    }

    public void setDetailButtons(List<DetailButton> detailButtons) {
        this.detailButtons = detailButtons;
    }

    /**
     * Rebuilds an Event by assigning fields directly, in exactly the order writeToParcel wrote
     * them; one read out of place shifts every later value into the wrong field.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>()
    {
        @Override
        public Event createFromParcel(Parcel source)
        {
            Event e = new Event();
            e.title = source.readString();
            e.description = source.readString();
            e.location = source.readString();
            e.subLocation = source.readString();
            e.resortLocationId = source.readString();
            e.type = source.readString();
            e.audience = source.readString();
            e.startDate = (Long) source.readValue(Long.class.getClassLoader());
            e.endDate = (Long) source.readValue(Long.class.getClassLoader());
            e.endDateDuration = (Long) source.readValue(Long.class.getClassLoader());
            // Any non-zero byte reads back as true, matching the 1 or 0 that writeToParcel stores
            // for each flag.
            e.pointsDefault = source.readByte() != 0;
            e.points = source.readInt();
            e.displayQR = source.readByte() != 0;
            e.cost = source.readByte() != 0;
            e.character = source.readByte() != 0;
            e.drawable = source.readString();
            e.rsvpRequest = source.readByte() != 0;
            e.rsvpComments = source.readString();
            e.address = source.readString();
            e.city = source.readString();
            e.state = source.readString();
            e.zip = source.readString();
            e.latitude = source.readDouble();
            // Zero is read as no coordinate: a null latitude is written as 0 and mapped back to
            // null here, for example null goes out as 0.0 and comes back null; a coordinate that
            // is exactly 0 also comes back null.
            e.latitude = e.latitude == 0 ? null : e.latitude;
            e.longitude = source.readDouble();
            e.longitude = e.longitude == 0 ? null : e.longitude;
            e.phone = source.readString();
            e.website = source.readString();
            e.ticketing = source.readString();
            e.huntKey = source.readString();
            e.createdBy = source.readString();
            // Each DetailButton is rebuilt through its own CREATOR, consuming the list written by
            // writeTypedList.
            e.detailButtons = source.createTypedArrayList(DetailButton.CREATOR);
            // createDate is read last because writeToParcel writes it after detailButtons, even
            // though the field is declared earlier.
            e.createDate = (Long) source.readValue(Long.class.getClassLoader());
            return e;
        }
        @Override
        public Event[] newArray(int size)
        {
            // Required by Parcelable.Creator; the returned array has every entry null.
            return new Event[size];
        }
    };
    /**
     * Writes inherited Location fields interleaved with Event's own fields; CREATOR reads them
     * back in this same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(location);
        dest.writeString(subLocation);
        dest.writeString(resortLocationId);
        dest.writeString(type);
        dest.writeString(audience);
        // writeValue stores a type tag before the number, which is what lets a null Long survive
        // the parcel.
        dest.writeValue(startDate);
        dest.writeValue(endDate);
        dest.writeValue(endDateDuration);
        // Each Boolean flag is unboxed and stored as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (pointsDefault ? 1 : 0));
        dest.writeInt(points);
        dest.writeByte((byte) (displayQR ? 1 : 0));
        dest.writeByte((byte) (cost ? 1 : 0));
        dest.writeByte((byte) (character ? 1 : 0));
        dest.writeString(drawable);
        dest.writeByte((byte) (rsvpRequest ? 1 : 0));
        dest.writeString(rsvpComments);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        // A double cannot hold null, so null coordinates are written as 0 and turned back into
        // null by CREATOR.
        dest.writeDouble(latitude == null ? 0 : latitude);
        dest.writeDouble(longitude == null ? 0 : longitude);
        dest.writeString(phone);
        dest.writeString(website);
        dest.writeString(ticketing);
        dest.writeString(huntKey);
        dest.writeString(createdBy);
        // Each DetailButton writes itself with its own writeToParcel; a null list is recorded so
        // it reads back as null.
        dest.writeTypedList(detailButtons);
        dest.writeValue(createDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}

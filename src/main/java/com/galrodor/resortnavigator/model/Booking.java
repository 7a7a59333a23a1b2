/*
 * Holds the settings of one bookable item, including optional actions keyed to run before and
 * after the booking integration call, and passes them between Android components as a Parcelable.
 * There is no constructor logic, so every field starts at its declared or Java default.
 * writeToParcel and CREATOR.createFromParcel handle fields by position, so a new field has to be
 * added at the same point in both, or each later field would be read from the wrong bytes.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Booking implements Parcelable {

    private String key;
    private String title;
    private String path;
    private String preBookingAction;   //if this booking has an action BEFORE it calls the integration
    private String preBookingKey;
    private String postBookingAction;   //if this booking has an action AFTER it calls the integration
    private String postBookingKey;
    private String communityLocationKey;
    private String toastMessage;
    /**
     * Kept as a primitive int, so it is 0 when never set and is parcelled with writeInt rather
     * than writeString.
     */
    private int priorNotificationTimeFrame;
    private String owner;
    private String calendarId;
    private String expectMultipleText;
    /**
     * Both flags start as false instead of null because writeToParcel unboxes them in the ternary
     * that turns them into bytes.
     */
    private Boolean passQuantity = false;
    private Boolean expectMultiple = false;

    public String getKey() {
        return key;
    }

    public void setKey(String key) { this.key = key; }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPreBookingAction() {
        return preBookingAction;
    }

    public void setPreBookingAction(String preBookingAction) {
        this.preBookingAction = preBookingAction;
    }

    public String getPreBookingKey() {
        return preBookingKey;
    }

    public void setPreBookingKey(String preBookingKey) {
        this.preBookingKey = preBookingKey;
    }

    public String getPostBookingAction() {
        return postBookingAction;
    }

    public void setPostBookingAction(String postBookingAction) {
        this.postBookingAction = postBookingAction;
    }

    public String getPostBookingKey() {
        return postBookingKey;
    }

    public void setPostBookingKey(String postBookingKey) {
        this.postBookingKey = postBookingKey;
    }

    public String getToastMessage() {
        return toastMessage;
    }

    public void setToastMessage(String toastMessage) {
        this.toastMessage = toastMessage;
    }

    public int getPriorNotificationTimeFrame() {
        return priorNotificationTimeFrame;
    }

    public void setPriorNotificationTimeFrame(int priorNotificationTimeFrame) {
        this.priorNotificationTimeFrame = priorNotificationTimeFrame;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public String getCommunityLocationKey() {
        return communityLocationKey;
    }

    public void setCommunityLocationKey(String communityLocationKey) {
        this.communityLocationKey = communityLocationKey;
    }

    public Boolean getPassQuantity() {
        return passQuantity;
    }

    public void setPassQuantity(Boolean passQuantity) {
        this.passQuantity = passQuantity;
    }

    public Boolean getExpectMultiple() {
        return expectMultiple;
    }

    public void setExpectMultiple(Boolean expectMultiple) {
        this.expectMultiple = expectMultiple;
    }

    public String getExpectMultipleText() {
        return expectMultipleText;
    }

    public void setExpectMultipleText(String expectMultipleText) {
        this.expectMultipleText = expectMultipleText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(preBookingAction);
        dest.writeString(preBookingKey);
        dest.writeString(postBookingAction);
        dest.writeString(postBookingKey);
        dest.writeString(communityLocationKey);
        dest.writeString(toastMessage);
        // The only int in the sequence sits between the strings, so readInt in the reader has to
        // be called at this same position.
        dest.writeInt(priorNotificationTimeFrame);
        dest.writeString(owner);
        dest.writeString(calendarId);
        dest.writeString(expectMultipleText);
        // The two flags are the last items written, passQuantity first, matching the two readByte
        // calls that end createFromParcel.
        dest.writeByte((byte) (passQuantity ? 1 : 0)); //if myBoolean == true, byte == 1
        dest.writeByte((byte) (expectMultiple ? 1 : 0)); //if myBoolean == true, byte == 1
    }

    public static final Parcelable.Creator<Booking> CREATOR = new Parcelable.Creator<Booking>() {

        @Override
        public Booking createFromParcel(Parcel source) {
            Booking booking = new Booking();
            booking.key = source.readString();
            booking.title = source.readString();
            booking.path = source.readString();
            booking.preBookingAction = source.readString();
            booking.preBookingKey = source.readString();
            booking.postBookingAction = source.readString();
            booking.postBookingKey = source.readString();
            booking.communityLocationKey = source.readString();
            booking.toastMessage = source.readString();
            booking.priorNotificationTimeFrame = source.readInt();
            booking.owner = source.readString();
            booking.calendarId = source.readString();
            booking.expectMultipleText = source.readString();
            // The comparison with 0 always yields a non-null Boolean, so unparcelled flags are
            // never null.
            booking.passQuantity = source.readByte() != 0; //myBoolean == true if byte != 0
            booking.expectMultiple = source.readByte() != 0; //myBoolean == true if byte != 0
            return booking;

        }

        @Override
        public Booking[] newArray(int size) { return new Booking[size]; }
    };

}

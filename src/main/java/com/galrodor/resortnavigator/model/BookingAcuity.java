package com.galrodor.resortnavigator.model;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A user's appointment as booked through Acuity Scheduling, plus the app item it was booked from.
 * datetime and datetimeCreated are ISO-8601 strings; duration is in minutes, as text.
 */
@IgnoreExtraProperties
public class BookingAcuity {
    /**
     * Records map through the public getters and setters, so renaming an accessor changes which
     * key is read. A record without an id reads as 0.
     */
    private long id;
    private String type;
    private String date;
    private String time;
    private String datetime;
    private String datetimeCreated;
    /**
     * Parse it before doing arithmetic: "45" means 45 minutes.
     */
    private String duration;
    private String confirmationPage;
    private String itemDetailPath;
    private String itemType;
    private String bookingKey;

    /**
     * Firebase's mapper builds objects through a public no-argument constructor.
     */
    public BookingAcuity() { }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The appointment date as text for display.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDatetimeCreated() {
        return datetimeCreated;
    }

    public void setDatetimeCreated(String datetimeCreated) {
        this.datetimeCreated = datetimeCreated;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * The booking page that reschedules this appointment.
     */
    public String getConfirmationPage() {
        return confirmationPage;
    }

    public void setConfirmationPage(String confirmationPage) {
        this.confirmationPage = confirmationPage;
    }

    /**
     * Together with itemType, this points back to the app item the booking was made from.
     */
    public String getItemDetailPath() {
        return itemDetailPath;
    }

    public void setItemDetailPath(String itemDetailPath) {
        this.itemDetailPath = itemDetailPath;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    /**
     * Key of the Booking definition under the community's bookings node.
     */
    public String getBookingKey() {
        return bookingKey;
    }

    public void setBookingKey(String bookingKey) {
        this.bookingKey = bookingKey;
    }
}

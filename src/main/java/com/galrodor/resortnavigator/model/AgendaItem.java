/*
 * Flattens two different sources, a calendar Event and a BookingAcuity record paired with its
 * Booking, into one agenda shape with a start time in epoch milliseconds and a duration in
 * milliseconds. Each constructor sets a type tag ("event" or "acuityBooking") and a detail path,
 * so both end up with the same fields filled. The no-argument constructor and the setters leave
 * every field null until it is set.
 */
package com.galrodor.resortnavigator.model;

import com.galrodor.resortnavigator.utils.FirebaseUtils;

import org.joda.time.DateTime;

public class AgendaItem {

    public AgendaItem() {
    }

    /**
     * The detail path joins the event's database context and key, so a context "C" and key "k"
     * give "C/k"; the location name is passed in rather than read from the event.
     */
    public AgendaItem(Event event, String key, String locationName) {
        this.key = key;
        this.title = event.title;
        this.type = "event";
        this.dbContext = FirebaseUtils.getEventDBContext(event);
        this.locationKey = event.getResortLocationId();
        this.locationName = locationName;
        this.startDate = event.getStartDate();
        this.endDateDuration = event.getEndDateDuration();
        this.itemDetailPath = this.dbContext + "/" + key;
        this.itemType = "event";

    }

    /**
     * The key comes from the BookingAcuity numeric id turned into a string, while bookingKey keeps
     * the Booking's own key, so both identities are kept; the location name is left empty rather
     * than null.
     */
    public AgendaItem(BookingAcuity bookingAcuity,  Booking booking) {
        this.key = String.valueOf(bookingAcuity.getId());
        this.bookingKey = booking.getKey();
        this.title = booking.getTitle();
        this.type = "acuityBooking";
        this.dbContext = "bookings" ;
        this.locationKey = booking.getCommunityLocationKey();
        this.locationName = "";
        // The booking's date-time value is converted by Joda's DateTime into epoch milliseconds,
        // the same unit as the event start dates.
        this.startDate = new DateTime(bookingAcuity.getDatetime()).getMillis();
        // duration is given in minutes
        this.endDateDuration = Long.parseLong(bookingAcuity.getDuration()) *60 * 1000;
        this.itemDetailPath = bookingAcuity.getItemDetailPath();
        this.itemType = bookingAcuity.getItemType();
    }

    private String key;
    private String bookingKey;
    private String title;
    private String type;
    private String dbContext;
    private String locationKey;
    private String locationName;
    private Long startDate;
    private Long endDateDuration;
    private String itemDetailPath;
    private String itemType;



    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBookingKey() {
        return bookingKey;
    }

    public void setBookingKey(String bookingKey) {
        this.bookingKey = bookingKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDbContext() {
        return dbContext;
    }

    public void setDbContext(String dbContext) {
        this.dbContext = dbContext;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDateDuration() {
        return endDateDuration;
    }

    public void setEndDateDuration(Long endDateDuration) {
        this.endDateDuration = endDateDuration;
    }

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

}

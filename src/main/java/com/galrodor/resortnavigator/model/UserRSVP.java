/*
 * Holds one RSVP answer: whether the user attends, how many attend, and comments.
 */
package com.galrodor.resortnavigator.model;

public class UserRSVP {
    /**
     * Boxed, so a missing answer is null. Under JavaBean naming, getAttending makes the property
     * attending, not isAttending.
     */
    private Boolean isAttending;
    private int numberAttending;
    private String rsvpComments;

    public Boolean getAttending() {
        return isAttending;
    }

    public void setAttending(Boolean attending) {
        isAttending = attending;
    }

    public int getNumberAttending() {
        return numberAttending;
    }

    public void setNumberAttending(int numberAttending) {
        this.numberAttending = numberAttending;
    }

    public String getRsvpComments() {
        return rsvpComments;
    }

    public void setRsvpComments(String rsvpComments) {
        this.rsvpComments = rsvpComments;
    }
}

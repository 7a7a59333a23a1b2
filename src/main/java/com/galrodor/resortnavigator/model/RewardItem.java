package com.galrodor.resortnavigator.model;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Something that earns or costs reward points (rewards/earn and rewards/redeem); type groups the
 * items a scan screen offers.
 */
@IgnoreExtraProperties
public class RewardItem extends Simple {
    private String type;
    private int points;

    /**
     * Needed by Firebase's mapper, which fills the item through the setters.
     */
    public RewardItem() { }

    /**
     * The item recorded for attending an event: it is keyed by the event's start time, as events
     * are, and its points are the event's own (the scan screen works out the points it awards).
     */
    public RewardItem(Event event) {
        // The key is the start time as text, e.g. 1700000000000 becomes "1700000000000". Two
        // events starting at the same moment therefore share one key.
        id = String.valueOf(event.getStartDate());
        title = event.getTitle();
        description = event.getDescription();
        type = "event";
        points = event.getPoints();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}

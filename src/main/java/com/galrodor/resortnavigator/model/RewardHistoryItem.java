/*
 * Records one reward event: its points, the reward's type and id, the campground, the staff user
 * and the time it was created. The title and description come from inherited fields. One
 * constructor copies its details from a RewardItem and takes the staff id from the signed-in
 * FirebaseAuth user. The other constructor takes every value explicitly. Both stamp registeredTime
 * with the current wall-clock time.
 */
package com.galrodor.resortnavigator.model;

import com.google.firebase.auth.FirebaseAuth;

public class RewardHistoryItem extends Simple {
    private long registeredTime;
    private int points;
    private String rewardType;
    private String rewardItemId;
    private String campgroundId;
    private String campgroundName;
    private String staffId;

    /**
     * Leaves registeredTime and points at 0 and all strings at null, to be filled in through the
     * setters.
     */
    public RewardHistoryItem() {

    }

    /**
     * Prefers the item's HTML description when it is non-null and not empty, and otherwise uses
     * the plain description. For example, an HTML description of "" falls back to the plain text.
     * staffId is the current FirebaseAuth user's uid, which is null when no user is signed in.
     */
    public RewardHistoryItem(int points, RewardItem rewardItem, String campgroundId, String campgroundName) {
        title = rewardItem.getTitle();
        if (rewardItem.getHtmlDescription() != null && !rewardItem.getHtmlDescription().equals("")) {
            description = rewardItem.getHtmlDescription();
        } else {
            description = rewardItem.getDescription();
        }
        // Milliseconds since the epoch, taken when the object is constructed rather than when it
        // is saved.
        registeredTime = System.currentTimeMillis();
        this.points = points;
        rewardType = rewardItem.getType();
        rewardItemId = rewardItem.getId();
        this.campgroundId = campgroundId;
        this.campgroundName = campgroundName;
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        staffId = mAuth.getUid();
    }

    /**
     * Uses only the values passed in, with no FirebaseAuth lookup, so the caller supplies staffId.
     * Only the timestamp is generated here.
     */
    public RewardHistoryItem(
        int points,
        String rewardType,
        String rewardItemId,
        String title,
        String description,
        String campgroundId,
        String campgroundName,
        String staffId
    ) {
        this.title = title;
        this.description = description;
        registeredTime = System.currentTimeMillis();
        this.points = points;
        this.rewardType = rewardType;
        this.rewardItemId = rewardItemId;
        this.campgroundId = campgroundId;
        this.campgroundName = campgroundName;
        this.staffId = staffId;
    }

    public long getRegisteredTime() {
        return registeredTime;
    }

    public void setRegisteredTime(long registeredTime) {
        this.registeredTime = registeredTime;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getRewardType() {
        return rewardType;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public String getRewardItemId() {
        return rewardItemId;
    }

    public void setRewardItemId(String rewardItemId) {
        this.rewardItemId = rewardItemId;
    }

    public String getCampgroundId() {
        return campgroundId;
    }

    public void setCampgroundId(String campgroundId) {
        this.campgroundId = campgroundId;
    }

    public String getCampgroundName() {
        return campgroundName;
    }

    public void setCampgroundName(String campgroundName) {
        this.campgroundName = campgroundName;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }
}

/*
 * Models a hunt made of Step items with prize, sharing text, duration and login or disclaimer
 * requirements, mapped from Firebase database records and passed between components as a Parcel.
 * It extends Simple, whose title and description are parcelled here alongside Hunt's own fields.
 * The constructor starts steps as an empty list, and writeToParcel and CREATOR keep one shared
 * field order that must change in both places together.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the database mapper skip stored keys that have no matching property, so extra data in a
 * record does not stop it becoming a Hunt.
 */
@IgnoreExtraProperties
public class Hunt extends Simple implements Parcelable {
    private String key;
    private String type;
    private String prize;
    private String hashtag;
    private String shareComment;
    /**
     * listed and ordered start false and are unboxed to a single byte when parcelled.
     */
    private Boolean listed = false;
    private Boolean ordered = false;
    private int duration;
    private boolean userStarted;
    private List<Step> steps;
    /**
     * Hunt keeps its own drawable field, and the overridden getDrawable and setDrawable read and
     * write this one.
     */
    private String drawable;
    private boolean requiresLogin;
    private String disclaimer;
    private boolean disclaimerRequired;
    private String startHuntText;

    /**
     * Starts with an empty steps list so a new Hunt does not hold null there; CREATOR later
     * replaces it with the list read from the parcel.
     */
    public Hunt() {
        steps = new ArrayList<>();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isUserStarted() {
        return userStarted;
    }

    public void setUserStarted(boolean userStarted) {
        this.userStarted = userStarted;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrize() {
        return prize;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getShareComment() {
        return shareComment;
    }

    public void setShareComment(String shareComment) {
        this.shareComment = shareComment;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public Boolean getListed() {
        return listed;
    }

    public void setListed(Boolean listed) {
        this.listed = listed;
    }

    public Boolean getOrdered() {
        return ordered;
    }

    public void setOrdered(Boolean ordered) {
        this.ordered = ordered;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }

    @Override
    public String getDrawable() {
        return drawable;
    }

    @Override
    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    public boolean isRequiresLogin() {
        return requiresLogin;
    }

    public void setRequiresLogin(boolean requiresLogin) {
        this.requiresLogin = requiresLogin;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public boolean isDisclaimerRequired() {
        return disclaimerRequired;
    }

    public void setDisclaimerRequired(boolean disclaimerRequired) {
        this.disclaimerRequired = disclaimerRequired;
    }

    public String getStartHuntText() {
        return startHuntText;
    }

    public void setStartHuntText(String startHuntText) {
        this.startHuntText = startHuntText;
    }

    /**
     * Reads key and type first, then the inherited title and description, then Hunt's remaining
     * fields, matching writeToParcel exactly; a field read out of order shifts every later value.
     */
    public static final Parcelable.Creator<Hunt> CREATOR = new Parcelable.Creator<Hunt>()
    {
        @Override
        public Hunt createFromParcel(Parcel source)
        {
            Hunt h = new Hunt();
            h.key = source.readString();
            h.type = source.readString();
            h.title = source.readString();
            h.description = source.readString();
            h.prize = source.readString();
            h.hashtag = source.readString();
            h.shareComment = source.readString();
            // Any non-zero byte reads back as true for each flag.
            h.listed = source.readByte() != 0;
            h.ordered = source.readByte() != 0;
            h.duration = source.readInt();
            // Replaces the empty list made by the constructor; if null was written, steps ends up
            // null.
            h.steps = source.createTypedArrayList(Step.CREATOR);
            h.drawable = source.readString();
            h.userStarted = source.readByte() != 0;
            h.requiresLogin = source.readByte() != 0;
            h.disclaimer = source.readString();
            h.disclaimerRequired = source.readByte() != 0;
            h.startHuntText = source.readString();
            return h;
        }
        @Override
        public Hunt[] newArray(int size)
        {
            return new Hunt[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Writes fields in the order CREATOR reads them, with Simple's title and description placed
     * after key and type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(prize);
        dest.writeString(hashtag);
        dest.writeString(shareComment);
        // Boolean flags are unboxed and stored as one byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (listed ? 1 : 0));
        dest.writeByte((byte) (ordered ? 1 : 0));
        dest.writeInt(duration);
        // Each Step writes itself with its own writeToParcel and is rebuilt by Step.CREATOR.
        dest.writeTypedList(steps);
        dest.writeString(drawable);
        dest.writeByte((byte) (userStarted ? 1 : 0));
        dest.writeByte((byte) (requiresLogin ? 1 : 0));
        dest.writeString(disclaimer);
        dest.writeByte((byte) (disclaimerRequired ? 1 : 0));
        dest.writeString(startHuntText);
    }
}

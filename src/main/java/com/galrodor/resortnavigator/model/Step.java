/*
 * Holds the ten string fields of one hunt clue, filled from the database through the getters and
 * setters, and carries them between Android components as a Parcelable. writeToParcel writes every
 * field as a string, and CREATOR rebuilds the step through the private constructor, which reads
 * them back in the same sequence; a new field needs a matching write and read at the same
 * position.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * One clue of a scavenger hunt. type says how it is solved: "qrscan" (scan the code holding
 * qrval), "photo" (upload a picture) or "answer" (type the answer).
 */
@IgnoreExtraProperties
public class Step implements Parcelable {
    private String key;
    private String title;
    private String type;
    private String drawable;
    private String clue;
    private String qrval;
    private String shareComment;
    private String hashtag;
    private String answer;
    private String hint;

    /**
     * Firebase needs a no-argument constructor to build a Step from a snapshot before filling it
     * through the setters; keys the class lacks are skipped because of the class annotation.
     */
    public Step() { }

    /**
     * Submissions are stored under this key.
     */
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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

    public String getDrawable() {
        return drawable;
    }

    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    /**
     * HTML text of the clue.
     */
    public String getClue() {
        return clue;
    }

    public void setClue(String clue) {
        this.clue = clue;
    }

    public String getQrval() {
        return qrval;
    }

    public void setQrval(String qrval) {
        this.qrval = qrval;
    }

    public String getShareComment() {
        return shareComment;
    }

    public void setShareComment(String shareComment) {
        this.shareComment = shareComment;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Reading out of sequence would not throw but would put each later value in the wrong field,
     * for example the clue text into qrval.
     */
    private Step(Parcel in) {
        key = in.readString();
        title = in.readString();
        type = in.readString();
        drawable = in.readString();
        clue = in.readString();
        qrval = in.readString();
        shareComment = in.readString();
        hashtag = in.readString();
        answer = in.readString();
        hint = in.readString();
    }

    /**
     * The order here is the order the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(drawable);
        dest.writeString(clue);
        dest.writeString(qrval);
        dest.writeString(shareComment);
        dest.writeString(hashtag);
        dest.writeString(answer);
        dest.writeString(hint);
    }

    @Override
    public int describeContents() {
        // Zero says the parcel holds no file descriptors, only strings.
        return 0;
    }

    /**
     * Android finds this public static field by its name, CREATOR, when it unparcels a Step, so
     * the name must stay.
     */
    public static final Creator<Step> CREATOR = new Creator<Step>() {
        @Override
        public Step createFromParcel(Parcel in) {
            return new Step(in);
        }

        @Override
        public Step[] newArray(int size) {
            // The slots start null; this only allocates the array Android fills when reading a
            // parcelled Step array.
            return new Step[size];
        }
    };
}

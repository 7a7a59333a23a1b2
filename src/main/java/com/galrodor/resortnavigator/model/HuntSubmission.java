/*
 * Holds one submission's completion flag, answer text, drawable string and score, parcelled in
 * that order and rebuilt by CREATOR reading the same four values.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HuntSubmission implements Parcelable {

    /**
     * Starts false and is parcelled as one byte, 1 for true and 0 for false.
     */
    private Boolean completed = false;
    private String answer;
    private String drawable;
    /**
     * Starts at -1 rather than 0; it travels as a plain int, so -1 survives a parcel round trip
     * unchanged.
     */
    private int scored = -1;

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getDrawable() {
        return drawable;
    }

    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    public int getScored() {
        return scored;
    }

    public void setScored(int scored) {
        this.scored = scored;
    }

    /**
     * Reads the flag, answer, drawable and score in the order writeToParcel wrote them; any
     * non-zero flag byte means completed.
     */
    public static final Parcelable.Creator<HuntSubmission> CREATOR = new Parcelable.Creator<HuntSubmission>()
    {
        @Override
        public HuntSubmission createFromParcel(Parcel source)
        {
            HuntSubmission hS = new HuntSubmission();
            hS.completed = source.readByte() != 0;
            hS.answer = source.readString();
            hS.drawable = source.readString();
            hS.scored = source.readInt();
            return hS;
        }
        @Override
        public HuntSubmission[] newArray(int size)
        {
            return new HuntSubmission[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Writes the four fields in the order CREATOR reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (completed ? 1 : 0));
        dest.writeString(answer);
        dest.writeString(drawable);
        dest.writeInt(scored);
    }
}

/*
 * Describes one header image: its URL, caption, and an action with keys and a list of
 * DetailButton.DetailActionParams, copied between components as a Parcel. writeToParcel writes the
 * fields in declaration order and CREATOR reads them back in that same order, ending with the
 * typed parameter list.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HeaderImage implements Parcelable {

    private String imageURL;
    private String caption;
    private String action;
    private String actionKey;
    private String actionCommunityKey;
    private String analyticsTitle;
    /**
     * Starts as an empty list rather than null; setActionParams, or a parcel that held a null
     * list, can still leave it null.
     */
    private ArrayList<DetailButton.DetailActionParams> actionParams = new ArrayList<>();

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getActionKey() {
        return actionKey;
    }

    public void setActionKey(String actionKey) {
        this.actionKey = actionKey;
    }

    public String getActionCommunityKey() {
        return actionCommunityKey;
    }

    public void setActionCommunityKey(String actionCommunityKey) {
        this.actionCommunityKey = actionCommunityKey;
    }

    public String getAnalyticsTitle() {
        return analyticsTitle;
    }

    // Intentionally ignores the value; analyticsTitle is only restored from a Parcel
    public void setAnalyticsTitle(String analyticsTitle) {
    }

    public ArrayList<DetailButton.DetailActionParams> getActionParams() {
        return actionParams;
    }

    public void setActionParams(ArrayList<DetailButton.DetailActionParams> actionParams) {
        this.actionParams = actionParams;
    }

    /**
     * Creates an empty HeaderImage and assigns each field directly, in the order writeToParcel
     * wrote them, without going through the setters.
     */
    public static final Parcelable.Creator<HeaderImage> CREATOR = new Parcelable.Creator<HeaderImage>()
    {
        @Override
        public HeaderImage createFromParcel(Parcel source)
        {
            HeaderImage h = new HeaderImage();
            h.imageURL = source.readString();
            h.caption = source.readString();
            h.action = source.readString();
            h.actionKey = source.readString();
            h.actionCommunityKey = source.readString();
            h.analyticsTitle = source.readString();
            // Each entry is rebuilt through DetailButton.DetailActionParams.CREATOR; a null list
            // written earlier comes back as null.
            h.actionParams = source.createTypedArrayList(DetailButton.DetailActionParams.CREATOR);
            return h;
        }
        @Override
        public HeaderImage[] newArray(int size)
        {
            return new HeaderImage[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Writes the fields in the order CREATOR reads them; an added field needs its matching read at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageURL);
        dest.writeString(caption);
        dest.writeString(action);
        dest.writeString(actionKey);
        dest.writeString(actionCommunityKey);
        dest.writeString(analyticsTitle);
        dest.writeTypedList(actionParams);
    }
}

/*
 * Holds the settings for a header area: a delay in seconds, an optional video URL with its
 * playback mode, a list of HeaderImage entries, a flag to hide the title and a community key.
 * writeToParcel stores these in a fixed order and the protected Parcel constructor, called by
 * CREATOR, reads them back in that same order.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HeaderInfo implements Parcelable {
    private int delaySeconds;
    private String videoURL;
    private String videoPlaybackMode;
    private List<HeaderImage> images;
    private boolean hideTitle;
    private String communityKey;

    public int getDelaySeconds() {
        return delaySeconds;
    }

    public void setDelaySeconds(int delaySeconds) {
        this.delaySeconds = delaySeconds;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getVideoPlaybackMode() {
        return videoPlaybackMode;
    }

    public void setVideoPlaybackMode(String videoPlaybackMode) {
        this.videoPlaybackMode = videoPlaybackMode;
    }

    public List<HeaderImage> getImages() {
        return images;
    }

    public void setImages(List<HeaderImage> images) {
        this.images = images;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public String getCommunityKey() {
        return communityKey;
    }

    public void setCommunityKey(String communityKey) {
        this.communityKey = communityKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.delaySeconds);
        dest.writeString(this.videoURL);
        dest.writeString(this.videoPlaybackMode);
        // Each HeaderImage writes itself through its own writeToParcel; a null list is recorded so
        // it reads back as null.
        dest.writeTypedList(this.images);
        // The boolean is stored as one byte, 1 or 0, since it is written with writeByte.
        dest.writeByte(this.hideTitle ? (byte) 1 : (byte) 0);
        dest.writeString(this.communityKey);
    }

    /**
     * Needed because declaring the Parcel constructor removes the implicit no-argument constructor
     * Java would otherwise supply.
     */
    public HeaderInfo() {
    }

    /**
     * Reads each field in exactly the order writeToParcel wrote it; images are rebuilt with
     * HeaderImage.CREATOR and any non-zero byte makes hideTitle true.
     */
    protected HeaderInfo(Parcel in) {
        this.delaySeconds = in.readInt();
        this.videoURL = in.readString();
        this.videoPlaybackMode = in.readString();
        this.images = in.createTypedArrayList(HeaderImage.CREATOR);
        this.hideTitle = in.readByte() != 0;
        this.communityKey = in.readString();
    }

    /**
     * Delegates to the Parcel constructor so the read order lives in one place.
     */
    public static final Parcelable.Creator<HeaderInfo> CREATOR = new Parcelable.Creator<HeaderInfo>() {
        @Override
        public HeaderInfo createFromParcel(Parcel source) {
            return new HeaderInfo(source);
        }

        @Override
        public HeaderInfo[] newArray(int size) {
            return new HeaderInfo[size];
        }
    };
}

/*
 * Holds a social media link, made up of the site name, a drawable reference and a URL, and makes
 * it Parcelable. writeToParcel and CREATOR both use the order site, drawable, url.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SocialMedia implements Parcelable {
    private String site;
    private String drawable;
    private String url;

    /**
     * Private, so CREATOR inside this class is the only code here that creates instances.
     */
    private SocialMedia() { }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getDrawable() {
        return drawable;
    }

    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(site);
        dest.writeString(drawable);
        dest.writeString(url);
    }
    public static final Creator<SocialMedia> CREATOR = new Creator<SocialMedia>() {
        // Reads the three strings in the same order they were written. Each field can be null,
        // since readString returns null for a null that was written.
        public SocialMedia createFromParcel(Parcel source) {
            SocialMedia socialMedia = new SocialMedia();
            socialMedia.site = source.readString();
            socialMedia.drawable = source.readString();
            socialMedia.url = source.readString();

            return socialMedia;
        }
        public SocialMedia[] newArray(int size) {
            return new SocialMedia[size];
        }
    };
}

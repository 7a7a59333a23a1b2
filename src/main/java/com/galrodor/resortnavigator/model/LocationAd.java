package com.galrodor.resortnavigator.model;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;

/**
 * An ad image, used for the splash screen and between rows of the community selector. A tap opens
 * its url or runs its action; percentage weighs the random splash pick.
 */
@IgnoreExtraProperties
public class LocationAd {
    private String title;
    private String drawable;
    private String url;
    private int percentage;
    /**
     * 2 = fit centre, 3 = centre crop, anything else stretches to fit.
     */
    private int scaleType;
    private String colorBackground;
    private String action;
    private String actionKey;
    private String actionCommunityKey;
    private ArrayList<DetailButton.DetailActionParams> actionParams;
    /**
     * Epoch milliseconds; null or 0 means no limit.
     */
    private Long startDate;
    /**
     * Boxed like startDate, so a record without it reads back as null rather than 0.
     */
    private Long endDate;

    /**
     * Firebase's database mapper builds ads through this no-argument constructor and fills them
     * with the setters, so it must stay public.
     */
    public LocationAd() { }

    /**
     * A splash ad bundled with the app; drawable is then a drawable resource name.
     */
    public LocationAd(String title, String drawable, String url, int percentage) {
        this.title = title;
        this.drawable = drawable;
        this.url = url;
        this.percentage = percentage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public int getScaleType() {
        return scaleType;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public String getColorBackground() {
        return colorBackground;
    }

    public void setColorBackground(String colorBackground) {
        this.colorBackground = colorBackground;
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

    /**
     * The community to open before running the action; empty keeps the current one.
     */
    public String getActionCommunityKey() {
        return actionCommunityKey;
    }

    public void setActionCommunityKey(String actionCommunityKey) {
        this.actionCommunityKey = actionCommunityKey;
    }

    /**
     * Returns the list itself, not a copy, so changes to it show in this ad.
     */
    public ArrayList<DetailButton.DetailActionParams> getActionParams() {
        return actionParams;
    }

    public void setActionParams(ArrayList<DetailButton.DetailActionParams> actionParams) {
        this.actionParams = actionParams;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }
}

/*
 * Describes a tappable action (a title, an action kind, keys and a list of parameter entries) and
 * carries it between Android components as a Parcelable. The business constructor fills it from a
 * Business and attaches one DetailButton.DetailActionParams that holds the item detail path.
 * writeToParcel and CREATOR.createFromParcel must stay in step: five strings in the same order,
 * then the typed parameter list.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Action implements Parcelable {

    public Action() {
    }

    /**
     * Builds an action of kind "business" keyed by the business id; the detail path is not kept in
     * a field of its own but in the parameter list, as its first entry.
     */
    public Action(Business business, String actionCommunityKey, String itemDetailPath) {
        this.title = business.title;
        this.action = "business";
        this.actionKey = business.getId();
        this.actionCommunityKey = actionCommunityKey;
        DetailButton.DetailActionParams params = new DetailButton.DetailActionParams();
        params.setItemDetailPath(itemDetailPath);
        actionParams.add(params);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setAnalyticsTitle(String analyticsTitle) {
        this.analyticsTitle = analyticsTitle;
    }

    public ArrayList<DetailButton.DetailActionParams> getActionParams() {
        return actionParams;
    }

    public void setActionParams(ArrayList<DetailButton.DetailActionParams> actionParams) {
        this.actionParams = actionParams;
    }

    private String title;
    private String action;
    private String actionKey;
    private String actionCommunityKey;
    private String analyticsTitle;
    /**
     * Starts empty so the business constructor can add to it without a null check; a null list set
     * through setActionParams is written as a null typed list and comes back as null after
     * unparcelling.
     */
    private ArrayList<DetailButton.DetailActionParams> actionParams = new ArrayList<>();

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(action);
        dest.writeString(actionKey);
        dest.writeString(actionCommunityKey);
        dest.writeString(analyticsTitle);
        dest.writeTypedList(actionParams);
    }

    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        public Action createFromParcel(Parcel in) {
            Action action = new Action();
            action.title = in.readString();
            action.action = in.readString();
            action.actionKey = in.readString();
            action.actionCommunityKey = in.readString();
            action.analyticsTitle = in.readString();
            // Rebuilds the list with DetailActionParams.CREATOR, so the result is a new list of
            // new parameter objects, not the instances that were written.
            action.actionParams = in.createTypedArrayList(DetailButton.DetailActionParams.CREATOR);
            return action;
        }

        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}

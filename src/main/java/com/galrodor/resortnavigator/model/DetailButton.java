/*
 * Holds a button's icon, title, action kind and key, analytics label and parameter list, and
 * passes it between Android components as a Parcelable. The nested DetailActionParams type is the
 * parameter entry that Action also uses for its list. Both classes write their fields in a fixed
 * order, and their readers must read them back in exactly that order.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DetailButton implements Parcelable {

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public String getAnalyticsTitle() {
        return analyticsTitle;
    }

    public void setAnalyticsTitle(String analyticsTitle) {
        this.analyticsTitle = analyticsTitle;
    }

    public ArrayList<DetailActionParams> getActionParams() {
        return actionParams;
    }

    public void setActionParams(ArrayList<DetailActionParams> actionParams) {
        this.actionParams = actionParams;
    }

    public IconData getIconData() {
        return iconData;
    }

    public void setIconData(IconData iconData) {
        this.iconData = iconData;
    }

    private String icon;
    private String title;
    private String action;
    private String actionKey;
    private String analyticsTitle;
    /**
     * Unlike Action's list, this one starts null; a null list is written as a null typed list and
     * is read back as null.
     */
    private ArrayList<DetailActionParams> actionParams;
    private IconData iconData;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeString(action);
        dest.writeString(actionKey);
        dest.writeString(analyticsTitle);
        dest.writeTypedList(actionParams);
        // writeParcelable stores the IconData's class name before its contents so readParcelable
        // can find its CREATOR; a null iconData is written as null and read back as null.
        dest.writeParcelable(iconData, 0);
    }

    public static final Parcelable.Creator<DetailButton> CREATOR = new Parcelable.Creator<DetailButton>() {
        public DetailButton createFromParcel(Parcel in) {
            DetailButton detailButton = new DetailButton();
            detailButton.icon =  in.readString();
            detailButton.title = in.readString();
            detailButton.action = in.readString();
            detailButton.actionKey = in.readString();
            detailButton.analyticsTitle = in.readString();
            detailButton.actionParams = in.createTypedArrayList(DetailActionParams.CREATOR);
            // IconData's own class loader is passed so that the class named in the parcel can be
            // resolved while unparcelling.
            detailButton.iconData = in.readParcelable(IconData.class.getClassLoader());
            return detailButton;
        }

        public DetailButton[] newArray(int size) {
            return new DetailButton[size];
        }
    };

    /**
     * One parameter entry: either a text/value pair or an item detail path, with the unused fields
     * left null when it is built through the two-argument constructor.
     */
    public static class DetailActionParams implements Parcelable {

        private String text;
        private String value;
        private String itemDetailPath;

        public DetailActionParams() { }

        // "itemDetailPath" as text stores the value as the item detail path instead
        public DetailActionParams(String text, String value) {
            // For example ("itemDetailPath", "a/b") yields path "a/b" with text and value null,
            // while any other text keeps the pair as given; a null text throws
            // NullPointerException from equals.
            if (text.equals("itemDetailPath")) {
                this.itemDetailPath = value;
            } else {
                this.text = text;
                this.value = value;
            }
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getItemDetailPath() { return itemDetailPath; }

        public void setItemDetailPath(String itemDetailPath) { this.itemDetailPath = itemDetailPath; }

        @Override
        public int describeContents() {
            return 0;
        }

        // Parcelling part
        protected DetailActionParams(Parcel in){
            // Reads the three strings in the order writeToParcel writes them; the CREATOR below
            // builds every instance through this constructor.
            this.text = in.readString();
            this.value = in.readString();
            this.itemDetailPath = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(value);
            dest.writeString(itemDetailPath);
        }

        public static final Creator<DetailActionParams> CREATOR = new Creator<DetailActionParams>() {
            @Override
            public DetailActionParams createFromParcel(Parcel source) {
                return new DetailActionParams(source);
            }

            @Override
            public DetailActionParams[] newArray(int size) {
                return new DetailActionParams[size];
            }
        };

    }



}

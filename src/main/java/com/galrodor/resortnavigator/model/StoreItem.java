/*
 * Holds a store or service listing on top of the fields it inherits from Location, and moves it
 * between Android components as a Parcel. writeToParcel and CREATOR.createFromParcel must handle
 * the same fields in the same order. The hours go through the inherited setHoursParcel paired with
 * Simple.getHoursParcel, so any field that is added or moved has to change on both sides together.
 * Rates and selections use their own CREATOR objects, and requestedInfo is written as a count
 * followed by key and flag pairs. The class annotation lets Firebase skip stored properties that
 * have no matching field.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@IgnoreExtraProperties
public class StoreItem extends Location implements Parcelable {
    /**
     * Rebuilds the item field by field, in exactly the order writeToParcel uses, and assigns
     * inherited fields such as title, always and the address parts directly. If the order is off
     * by one, every later read lands on the wrong value and no error is raised.
     */
    public static final Creator<StoreItem> CREATOR = new Creator<StoreItem>() {
        @Override
        public StoreItem createFromParcel(Parcel in) {
            StoreItem i = new StoreItem();
            i.title = in.readString();
            i.description = in.readString();
            // Reads a list written by writeTypedList, so a list that was null when written comes
            // back as null.
            i.rates = in.createTypedArrayList(Rate.CREATOR);
            i.drawable = in.readString();
            i.localDrawable = in.readString();
            i.key = in.readString();
            i.formKey = in.readString();
            i.website = in.readString();
            i.phone = in.readString();
            i.rateDescription = in.readString();
            i.deliveryFee = in.readDouble();
            // Flags travel as single bytes, and any non-zero byte reads as true.
            i.callOnly = in.readByte() != 0;
            i.secondaryOptionEnabled = in.readByte() != 0;
            i.siteText = in.readString();
            i.deliveryText = in.readString();
            i.bufferTime = in.readInt();
            i.preDeliveryConfirmationMinutes = in.readInt();
            i.preDeliveryConfirmationPhone = in.readString();
            i.skipCart = in.readByte() != 0;
            i.always = in.readByte() != 0;
            i.displayHours = in.readByte() != 0;
            // This helper must consume exactly what setHoursParcel wrote, or the selections and
            // every field after them will be misread.
            i.hours = Simple.getHoursParcel(in);
            i.selections = in.createTypedArrayList(StoreItemSelection.CREATOR);
            i.searchableName = in.readString();
            i.resortLocationId = in.readString();
            i.address = in.readString();
            i.city = in.readString();
            i.state = in.readString();
            i.zip = in.readString();
            // 0.0 in the parcel stands for a missing coordinate
            i.latitude = in.readDouble();
            i.latitude = i.latitude == 0 ? null : i.latitude;
            i.longitude = in.readDouble();
            i.longitude = i.longitude == 0 ? null : i.longitude;
            // The count comes first, so a map written as null or empty reads back as an empty
            // HashMap, never as null. For example, a count of 2 is followed by two key-and-byte
            // pairs.
            int infoSize = in.readInt();
            i.requestedInfo = new HashMap<>();
            for (int k = 0; k < infoSize; k++) {
                i.requestedInfo.put(in.readString(), in.readByte() != 0);
            }
            return i;
        }

        @Override
        public StoreItem[] newArray(int size) {
            return new StoreItem[size];
        }
    };

    /**
     * Rates for the item as a whole; each StoreItemSelection in selections carries its own
     * separate rate list.
     */
    private List<Rate> rates;
    private String drawable, localDrawable, key, formKey, website, phone, rateDescription, siteText, deliveryText, preDeliveryConfirmationPhone;
    /**
     * Boxed, so it can be null until set; writeToParcel writes null as false.
     */
    private Boolean callOnly;
    /**
     * writeToParcel unboxes this with no null check, so it relies on the false that the
     * constructor sets.
     */
    private Boolean secondaryOptionEnabled;
    /**
     * Starts false for the same reason: writeToParcel unboxes it directly.
     */
    private Boolean skipCart = false;
    private List<StoreItemSelection> selections;
    /**
     * Map of keys to flags. The parcel keeps the pairs in the map's iteration order, and the
     * reader rebuilds them into a HashMap.
     */
    private Map<String, Boolean> requestedInfo;
    /**
     * Plain ints, so a value that is never set is 0 and goes through the parcel as 0.
     */
    private int bufferTime, preDeliveryConfirmationMinutes;
    private double deliveryFee = 0;

    /**
     * Package-private no-argument constructor, used by CREATOR. It gives secondaryOptionEnabled
     * false and displayHours true so that writeToParcel has values to unbox.
     */
    StoreItem() {
        secondaryOptionEnabled = false;
        displayHours = true;
    }

    public List<Rate> getRates() {
        return rates;
    }

    public void setRates(List<Rate> rates) {
        this.rates = rates;
    }

    @Override
    public String getDrawable() {
        return drawable;
    }

    @Override
    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    @Override
    public String getLocalDrawable() {
        return localDrawable;
    }

    @Override
    public void setLocalDrawable(String localDrawable) {
        this.localDrawable = localDrawable;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getRateDescription() {
        return rateDescription;
    }

    public void setRateDescription(String rateDescription) {
        this.rateDescription = rateDescription;
    }

    /**
     * Returns the boxed value, so callers can get null; only the parcel turns null into false.
     */
    public Boolean getCallOnly() {
        return callOnly;
    }

    public void setCallOnly(Boolean callOnly) {
        this.callOnly = callOnly;
    }

    public Boolean getSecondaryOptionEnabled() {
        return secondaryOptionEnabled;
    }

    public void setSecondaryOptionEnabled(Boolean secondaryOptionEnabled) {
        this.secondaryOptionEnabled = secondaryOptionEnabled;
    }

    public Boolean getSkipCart() {
        return skipCart;
    }

    public void setSkipCart(Boolean skipCart) {
        this.skipCart = skipCart;
    }

    public List<StoreItemSelection> getSelections() {
        return selections;
    }

    public void setSelections(List<StoreItemSelection> selections) {
        this.selections = selections;
    }

    public String getSiteText() {
        return siteText;
    }

    public void setSiteText(String siteText) {
        this.siteText = siteText;
    }

    public String getDeliveryText() {
        return deliveryText;
    }

    public void setDeliveryText(String deliveryText) {
        this.deliveryText = deliveryText;
    }

    /**
     * Returns the stored map itself, so changes a caller makes show up in this item and in its
     * next parcel.
     */
    public Map<String, Boolean> getRequestedInfo() {
        return requestedInfo;
    }

    public int getBufferTime() {
        return bufferTime;
    }

    public void setBufferTime(int bufferTime) {
        this.bufferTime = bufferTime;
    }

    public void setRequestedInfo(Map<String, Boolean> requestedInfo) {
        this.requestedInfo = requestedInfo;
    }

    public double getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(double deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public int getPreDeliveryConfirmationMinutes() {
        return preDeliveryConfirmationMinutes;
    }

    public void setPreDeliveryConfirmationMinutes(int preDeliveryConfirmationMinutes) {
        this.preDeliveryConfirmationMinutes = preDeliveryConfirmationMinutes;
    }

    public String getPreDeliveryConfirmationPhone() {
        return preDeliveryConfirmationPhone;
    }

    public void setPreDeliveryConfirmationPhone(String preDeliveryConfirmationPhone) {
        this.preDeliveryConfirmationPhone = preDeliveryConfirmationPhone;
    }

    /**
     * Has no initializer here; the constructor sets it to true.
     */
    private Boolean displayHours;

    public Boolean getDisplayHours() {
        return displayHours;
    }

    public void setDisplayHours(Boolean displayHours) {
        this.displayHours = displayHours;
    }

    /**
     * callOnly and always go through Boolean.TRUE.equals, so null becomes 0.
     * secondaryOptionEnabled, skipCart and displayHours are unboxed directly and must hold a
     * value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeTypedList(rates);
        dest.writeString(drawable);
        dest.writeString(localDrawable);
        dest.writeString(key);
        dest.writeString(formKey);
        dest.writeString(website);
        dest.writeString(phone);
        dest.writeString(rateDescription);
        dest.writeDouble(deliveryFee);
        // A null callOnly is written as false.
        dest.writeByte((byte) (Boolean.TRUE.equals(callOnly) ? 1 : 0));
        dest.writeByte((byte) (secondaryOptionEnabled ? 1 : 0));
        dest.writeString(siteText);
        dest.writeString(deliveryText);
        dest.writeInt(bufferTime);
        dest.writeInt(preDeliveryConfirmationMinutes);
        dest.writeString(preDeliveryConfirmationPhone);
        dest.writeByte((byte) (skipCart ? 1 : 0));
        // always is inherited and follows the same null-to-false rule as callOnly.
        dest.writeByte((byte) (Boolean.TRUE.equals(always) ? 1 : 0));
        dest.writeByte((byte) (displayHours ? 1 : 0));
        setHoursParcel(dest);
        dest.writeTypedList(selections);
        dest.writeString(searchableName);
        dest.writeString(resortLocationId);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(zip);
        // A null coordinate becomes 0.0. A real coordinate of exactly 0.0 takes the same path and
        // reads back as null.
        dest.writeDouble(latitude == null ? 0.0 : latitude);
        dest.writeDouble(longitude == null ? 0.0 : longitude);
        // Writes a count of 0 for both a null and an empty map, so the reader needs no separate
        // null marker.
        if (requestedInfo == null || requestedInfo.isEmpty()) {
            dest.writeInt(0);
        } else {
            dest.writeInt(requestedInfo.size());
            for (Map.Entry<String, Boolean> e : requestedInfo.entrySet()) {
                dest.writeString(e.getKey());
                // Each flag is unboxed, so every map value needs to be non-null.
                dest.writeByte((byte) (e.getValue() ? 1 : 0));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

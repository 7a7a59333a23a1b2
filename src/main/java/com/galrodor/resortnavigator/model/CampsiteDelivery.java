/*
 * Extends the Simple model with delivery settings: rates, named rate selections, drawables,
 * contact and form keys, a url and two int settings. @IgnoreExtraProperties lets Firebase Realtime
 * Database map a node onto it while skipping keys with no matching property. For Parcel transport,
 * writeToParcel and createFromParcel go through the same sequence: title and description from
 * Simple, the rates list, the strings, the two ints, then the selections map and the hours map,
 * each map prefixed by its entry count.
 */
package com.galrodor.resortnavigator.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@IgnoreExtraProperties
public class CampsiteDelivery extends Simple implements Parcelable {

    public List<Rate> getRates() {
        return rates;
    }

    public void setRates(List<Rate> rates) {
        this.rates = rates;
    }

    public Map<String, List<Rate>> getSelections() {
        return selections;
    }

    public void setSelections(Map<String, List<Rate>> selections) {
        this.selections = selections;
    }

    private List<Rate> rates;
    /**
     * Maps a selection name to its list of rates; it is parcelled as a count followed by key and
     * typed-list pairs.
     */
    private Map<String, List<Rate>> selections;
    private String drawable;
    private String localDrawable;
    private String phone;
    private String key;
    private String formKey;
    private String url;
    private int deliveryAction;
    private int minDeliveryTime;


    /**
     * These overrides of Simple's drawable accessors keep the values in this class's own fields,
     * which are the ones writeToParcel writes.
     */
    @Override
    public String getDrawable() {  return drawable; }

    @Override
    public void setDrawable(String drawable) { this.drawable = drawable; }

    @Override
    public String getLocalDrawable() {  return localDrawable; }

    @Override
    public void setLocalDrawable(String localDrawable) { this.localDrawable = localDrawable; }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) { this.key = key; }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) { this.formKey = formKey; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public int getDeliveryAction() {
        return deliveryAction;
    }

    public void setDeliveryAction(int deliveryAction) {
        this.deliveryAction = deliveryAction;
    }

    public int getMinDeliveryTime() {
        return minDeliveryTime;
    }

    public void setMinDeliveryTime(int minDeliveryTime) {
        this.minDeliveryTime = minDeliveryTime;
    }


    // this is used to regenerate your object. All Parcelables must have a CREATOR that implements these two methods
    public static final Parcelable.Creator<CampsiteDelivery> CREATOR = new Parcelable.Creator<CampsiteDelivery>() {
        public CampsiteDelivery createFromParcel(Parcel in) {
            CampsiteDelivery campsiteDelivery = new CampsiteDelivery();
            campsiteDelivery.title = in.readString();
            campsiteDelivery.description = in.readString();
            campsiteDelivery.rates = in.createTypedArrayList(Rate.CREATOR);
            campsiteDelivery.drawable = in.readString();
            campsiteDelivery.localDrawable = in.readString();
            campsiteDelivery.key = in.readString();
            campsiteDelivery.formKey = in.readString();
            campsiteDelivery.url = in.readString();
            campsiteDelivery.phone = in.readString();
            campsiteDelivery.deliveryAction = in.readInt();
            campsiteDelivery.minDeliveryTime = in.readInt();

            // The writer sends a count of 0 for both a null and an empty map, so this always
            // builds a new, possibly empty, HashMap and never leaves the field null.
            int size = in.readInt();
            campsiteDelivery.selections = new HashMap<>();
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                List<Rate> value = in.createTypedArrayList(Rate.CREATOR);
                campsiteDelivery.selections.put(key, value);
            }

            int size2 = in.readInt();
            // The inherited hours map is rebuilt the same way, with each list recreated through
            // Hours.CREATOR.
            campsiteDelivery.hours = new HashMap<>();
            for (int i = 0; i < size2; i++) {
                String key2 = in.readString();
                List<Hours> value2 = in.createTypedArrayList(Hours.CREATOR);
                campsiteDelivery.hours.put(key2, value2);
            }

            return campsiteDelivery;
        }

        public CampsiteDelivery[] newArray(int size) {
            return new CampsiteDelivery[size];
        }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        new CampsiteDelivery();
        dest.writeString(title);
        dest.writeString(description);
        dest.writeTypedList(rates);
        dest.writeString(drawable);
        dest.writeString(localDrawable);
        dest.writeString(key);
        dest.writeString(formKey);
        dest.writeString(url);
        dest.writeString(phone);
        dest.writeInt(deliveryAction);
        dest.writeInt(minDeliveryTime);


        // Null and empty maps both write just a count of 0, which the reader turns into an empty
        // map; with two entries the layout is 2, key1, list1, key2, list2.
        if (selections != null && !selections.isEmpty()) {
            dest.writeInt(selections.size());

            // Write each key-value pair in the map
            for (Map.Entry<String, List<Rate>> entry : selections.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeTypedList(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }

        // Same layout for hours; the map's iteration order sets the entry order in the parcel, but
        // the reader puts entries back by key, so that order has no effect.
        if (hours != null && !hours.isEmpty()) {
            dest.writeInt(hours.size());

            // Write each key-value pair in the map
            for (Map.Entry<String, List<Hours>> entry : hours.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeTypedList(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }

    }
}

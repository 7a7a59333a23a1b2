/*
 * Holds the values of one campsite delivery record: site number, comments, the chosen selection
 * and package label, two prices, quantity, a delivery time and a user id. It has a getter and a
 * setter for each field and no other logic.
 */
package com.galrodor.resortnavigator.model;

public class UserCampsiteDelivery {
    private String siteNumber, additionalComments, selection, campsiteDeliveryKey, packageLabel, uid;
    /**
     * Stored as a long, with no unit fixed in this class; it is 0 if never set.
     */
    private long deliveryTime;
    /**
     * Boxed Doubles, so a price that is never set reads as null rather than 0, unlike quantity.
     */
    private Double price, selectionPrice;
    /**
     * Plain int that defaults to 0; the setter accepts any value.
     */
    private int quantity;

    public String getPackageLabel() {
        return packageLabel;
    }

    public void setPackageLabel(String packageLabel) {
        this.packageLabel = packageLabel;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Double getSelectionPrice() {
        return selectionPrice;
    }

    public void setSelectionPrice(Double selectionPrice) {
        this.selectionPrice = selectionPrice;
    }

    public String getSiteNumber() {
        return siteNumber;
    }

    public void setSiteNumber(String siteNumber) {
        this.siteNumber = siteNumber;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getAdditionalComments() {
        return additionalComments;
    }

    public void setAdditionalComments(String additionalComments) {
        this.additionalComments = additionalComments;
    }

    public String getSelection() {
        return selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getCampsiteDeliveryKey() {
        return campsiteDeliveryKey;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCampsiteDeliveryKey(String campsiteDeliveryKey) {
        this.campsiteDeliveryKey = campsiteDeliveryKey;
    }
}

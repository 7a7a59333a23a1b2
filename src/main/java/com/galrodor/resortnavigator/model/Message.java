/*
 * Holds one message record as plain fields with getters and setters, on top of the shared fields
 * it inherits from Simple. The only logic is in the field defaults: the flag fields start as
 * false, except sendNotification, which starts as true. Every flag and time is a wrapper type
 * (Boolean or Long), so a setter can store null and a caller must check for it before unboxing.
 */
package com.galrodor.resortnavigator.model;

import java.util.List;

public class Message extends Simple {
    private String creator;
    private String resortLocationId;
    private String userGroup;
    private Long effectiveTime;
    private Long endTime;
    private Long deliveryTime;
    private String category;
    private String formKey;
    private String fileUrl;
    private String url;
    /**
     * Starts false, so a message built with the no-argument constructor hides the QR display until
     * a setter turns it on.
     */
    private Boolean displayQR = false;
    private String drawable;
    private String localDrawable;
    /**
     * The accessors for this field are named getGiveaway and setGiveaway, without the "is" prefix
     * of the field name.
     */
    private Boolean isGiveaway = false;
    private String storeItemKey;
    private List<DetailButton> detailButtons;
    private String menuItemKey;
    private String toUser;
    private String fromUser;
    /**
     * This is the only flag that starts true, so a new message asks for a notification unless a
     * caller turns it off.
     */
    private Boolean sendNotification = true;
    private Boolean needsSentViaCF = false;
    private Boolean toUserSeen = false;

    /**
     * Leaves every field at its declared default: the five flags set above, and null for all
     * strings, times and the button list.
     */
    public Message() {

    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getResortLocationId() {
        return resortLocationId;
    }

    public void setResortLocationId(String resortLocationId) {
        this.resortLocationId = resortLocationId;
    }

    public String getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    public Long getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(Long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(Long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /**
     * Overrides an inherited accessor but reads this class's own private drawable field, so any
     * value stored in a superclass field is not what this getter returns.
     */
    @Override
    public String getDrawable() {
        return drawable;
    }

    @Override
    public String getLocalDrawable() {
        return localDrawable;
    }

    /**
     * Like setDrawable below, this writes only the private field declared here, which the matching
     * override reads back.
     */
    @Override
    public void setLocalDrawable(String localDrawable) {
        this.localDrawable = localDrawable;
    }

    @Override
    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    public Boolean getDisplayQR() {
        return displayQR;
    }

    public void setDisplayQR(Boolean displayQR) {
        this.displayQR = displayQR;
    }

    public Boolean getGiveaway() {
        return isGiveaway;
    }

    public void setGiveaway(Boolean giveaway) {
        isGiveaway = giveaway;
    }

    public Boolean getSendNotification() {
        return sendNotification;
    }

    public void setSendNotification(Boolean sendNotification) {
        this.sendNotification = sendNotification;
    }

    public Boolean getNeedsSentViaCF() {
        return needsSentViaCF;
    }

    public void setNeedsSentViaCF(Boolean needsSentViaCF) {
        this.needsSentViaCF = needsSentViaCF;
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getStoreItemKey() {
        return storeItemKey;
    }

    public void setStoreItemKey(String storeItemKey) {
        this.storeItemKey = storeItemKey;
    }

    public String getMenuItemKey() {
        return menuItemKey;
    }

    public void setMenuItemKey(String menuItemKey) {
        this.menuItemKey = menuItemKey;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public Boolean getToUserSeen() {
        return toUserSeen;
    }

    public void setToUserSeen(Boolean toUserSeen) {
        this.toUserSeen = toUserSeen;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getDetailButtons.
     */
    public void setDetailButtons(List<DetailButton> detailButtons) {
        this.detailButtons = detailButtons;
    }

    public List<DetailButton> getDetailButtons() {
        return detailButtons;
    }
}

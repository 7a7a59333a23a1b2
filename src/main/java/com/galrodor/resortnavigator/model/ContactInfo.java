package com.galrodor.resortnavigator.model;

/**
 * A person or office on the contact screen. With a formKey the contact is reached through that
 * form, and the email shows only if displayEmail is set.
 */
public class ContactInfo {
    private String name;
    private String position;
    private String phone;
    private String email;
    private String formKey;
    /**
     * Defaults to false, so a contact with a formKey keeps its email hidden unless the data sets
     * this.
     */
    private boolean displayEmail;

    /**
     * The empty constructor plus setters let the fields be filled one by one from stored data.
     */
    public ContactInfo() { }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public boolean isDisplayEmail() {
        return displayEmail;
    }

    public void setDisplayEmail(boolean displayEmail) {
        this.displayEmail = displayEmail;
    }
}

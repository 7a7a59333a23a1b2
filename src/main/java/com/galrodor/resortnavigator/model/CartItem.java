package com.galrodor.resortnavigator.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.database.IgnoreExtraProperties;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import me.riddhimanadib.formmaster.FormBuilder;
import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementPickerDate;
import me.riddhimanadib.formmaster.model.FormElementPickerSingle;
import me.riddhimanadib.formmaster.model.FormElementPickerTime;
import me.riddhimanadib.formmaster.model.FormElementTextEmail;
import me.riddhimanadib.formmaster.model.FormElementTextMultiLine;
import me.riddhimanadib.formmaster.model.FormElementTextNumber;
import me.riddhimanadib.formmaster.model.FormElementTextSingleLine;

/**
 * A store item in a user's cart (user-written/&lt;loc&gt;/cart/&lt;uid&gt;), later copied into the
 * order. Options are stored both as rate keys (for pricing) and as the text the user picked.
 */
@IgnoreExtraProperties
public class CartItem {

    /**
     * The order form's fields. dbField is the key in StoreItem.requestedInfo that turns the field
     * on (null: always shown); saveValue fields are remembered in the prefs as
     * STORE_VALUE_&lt;name&gt; for the next order. Tags stay below 100 (the submit button) and 1000
     * (the secondary option groups).
     */
    public enum Tags {
        /**
         * Renaming a constant renames its STORE_VALUE_<name> pref key, so values saved under the
         * old name are no longer found.
         */
        QUANTITY(1, null, "Quantity *", true, false),
        PRIMARY_OPTION(2, null, "Option *", true, false),
        NAME(3, "name", "Name *", true, true),
        EMAIL(4, "email", "Email *", true, true),
        PHONE(5, "phone", "Phone *", true, true),
        SITE(6, "site", "Site *", true, true),
        DELIVERY_DATE(7, "deliveryDate", "Delivery Date *", true, false),
        DELIVERY_TIME(8, "deliveryTime", "Delivery Time *", true, false),
        ADDITIONAL_INFO(9, "additionalInfo", "Additional Info", false, false);

        private final int tag;
        private final String dbField;
        private final String title;
        private final boolean required;
        private final boolean saveValue;

        Tags(int tag, String dbField, String title, boolean required, boolean saveValue) {
            this.tag = tag;
            this.dbField = dbField;
            this.title = title;
            this.required = required;
            this.saveValue = saveValue;
        }

        public int getTag() {
            return tag;
        }

        public String getDbField() {
            return dbField;
        }

        public boolean getSaveValue() {
            return saveValue;
        }

        /**
         * A new, empty form element for this field; the store screen adjusts titles and values.
         */
        public BaseFormElement getFormElement() {
            BaseFormElement element;
            switch (this) {
                case QUANTITY:
                    element = FormElementTextNumber.createInstance();
                    break;
                case PRIMARY_OPTION:
                    element = FormElementPickerSingle.createInstance();
                    break;
                case EMAIL:
                    element = FormElementTextEmail.createInstance();
                    break;
                case DELIVERY_DATE:
                    element = FormElementPickerDate.createInstance();
                    break;
                case DELIVERY_TIME:
                    element = FormElementPickerTime.createInstance();
                    break;
                case ADDITIONAL_INFO:
                    element = FormElementTextMultiLine.createInstance();
                    break;
                // NAME, PHONE and SITE fall here and get single-line text fields.
                default:
                    element = FormElementTextSingleLine.createInstance();
                    break;
            }
            element.setTag(tag);
            element.setTitle(title);
            // The required marker is dropped from the hint: "Delivery Date *" gives "Enter
            // Delivery Date".
            element.setHint("Enter " + title.replace(" *", ""));
            element.setRequired(required);
            return element;
        }
    }

    private String storeItemKey;
    private String storeItemTitle;
    private int quantity;
    private String primaryOption;
    private String secondaryOption;
    private String primaryOptionTitle;
    private String secondaryOptionTitle;
    private String name;
    private String email;
    private String phone;
    private String site;
    private String additionalInfo;
    /**
     * Epoch milliseconds of the requested delivery; 0 when none was asked for.
     */
    private long deliveryTime;
    /**
     * The entry key of the item's custom form, once filled in.
     */
    private String formEntryKey;
    private boolean confirmed;
    /**
     * Set by staff on the order copy: 1 cancelled, 2 completed.
     */
    private int completed;

    /**
     * Firebase needs this no-argument constructor and the public getters and setters to map the
     * stored node.
     */
    public CartItem() { }

    /**
     * Builds the cart entry from the store screen's order form. The values of fields marked
     * saveValue go into editor (the caller applies it), and a saved site also stamps
     * STORE_VALUE_SITE_DATE so it can expire. The delivery date and time are read with
     * dateTimePattern ("&lt;date format&gt; &lt;time format&gt;") in the community's time zone.
     */
    public CartItem(FormBuilder form, StoreItem item, String primaryOption, String secondaryOption,
                    String primaryOptionTitle, String secondaryOptionTitle,
                    SharedPreferences.Editor editor, String dateTimePattern, String timeZoneId) {
        storeItemKey = item.getKey();
        storeItemTitle = item.getTitle();
        this.primaryOption = primaryOption;
        this.secondaryOption = secondaryOption;
        this.primaryOptionTitle = primaryOptionTitle;
        this.secondaryOptionTitle = secondaryOptionTitle;

        String quantityText = getValue(form, Tags.QUANTITY);
        // Only digits are kept, so "2 boxes" gives 2 and "-3" gives 3. A missing or digitless
        // field means 1, and "0" stays 0. A digit run beyond int range makes parseInt throw
        // NumberFormatException.
        quantityText = quantityText == null ? "" : quantityText.replaceAll("[^0-9]", "");
        quantity = quantityText.isEmpty() ? 1 : Integer.parseInt(quantityText);
        name = getValue(form, Tags.NAME);
        email = getValue(form, Tags.EMAIL);
        phone = getValue(form, Tags.PHONE);
        site = getValue(form, Tags.SITE);
        additionalInfo = getValue(form, Tags.ADDITIONAL_INFO);

        // Only fields present on this form are written, so a field the item doesn't use keeps its
        // earlier saved value.
        for (Tags tag : Tags.values()) {
            if (tag.getSaveValue() && form.getFormElement(tag.getTag()) != null) {
                editor.putString("STORE_VALUE_" + tag.name(), getValue(form, tag));
            }
        }
        // The date is stamped whenever the site field is on the form, even if it was left empty.
        if (form.getFormElement(Tags.SITE.getTag()) != null) {
            editor.putLong("STORE_VALUE_SITE_DATE", System.currentTimeMillis());
        }

        // Without a date the time field is ignored and deliveryTime stays 0.
        String date = getValue(form, Tags.DELIVERY_DATE);
        if (!TextUtils.isEmpty(date)) {
            String time = getValue(form, Tags.DELIVERY_TIME);
            // The single space matches the one between the date and time halves of
            // dateTimePattern.
            String value = TextUtils.isEmpty(time) ? date : date + " " + time;
            // forID(null) gives the device's zone.
            deliveryTime = parseDeliveryTime(value, dateTimePattern, DateTimeZone.forID(timeZoneId));
        }
    }

    /**
     * Null when the form has no element with this tag.
     */
    private static String getValue(FormBuilder form, Tags tag) {
        BaseFormElement element = form.getFormElement(tag.getTag());
        return element == null ? null : element.getValue();
    }

    /**
     * With no time field only the date is given, so the pattern is cut before each space from the
     * right until the value parses: "MMM d, yyyy h:mm a" falls back to "MMM d, yyyy", which gives
     * midnight. Returns 0 when nothing parses.
     */
    private static long parseDeliveryTime(String value, String pattern, DateTimeZone zone) {
        // end steps back to each earlier space. For "MMM d, yyyy h:mm a" it tries prefixes 18, 16,
        // 11, 6 and 3 characters long. When no space is left, lastIndexOf gives -1 and the loop
        // ends. An empty pattern tries nothing.
        for (int end = pattern.length(); end > 0; end = pattern.lastIndexOf(' ', end - 1)) {
            try {
                // parseMillis throws on leftover or missing text, so only a prefix that covers the
                // whole value succeeds. The zone decides which instant the wall-clock time means.
                return DateTimeFormat.forPattern(pattern.substring(0, end)).withZone(zone).parseMillis(value);
            } catch (IllegalArgumentException e) {
                // Not this pattern; try the next shorter one.
            }
        }
        // This is the same value as "no delivery requested", so an unparseable date can't be told
        // apart from none.
        return 0;
    }

    public String getStoreItemKey() {
        return storeItemKey;
    }

    public void setStoreItemKey(String storeItemKey) {
        this.storeItemKey = storeItemKey;
    }

    public String getStoreItemTitle() {
        return storeItemTitle;
    }

    public void setStoreItemTitle(String storeItemTitle) {
        this.storeItemTitle = storeItemTitle;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * The rateKey of the chosen primary rate.
     */
    public String getPrimaryOption() {
        return primaryOption;
    }

    public void setPrimaryOption(String primaryOption) {
        this.primaryOption = primaryOption;
    }

    /**
     * The rateKey of the chosen secondary rate, or null.
     */
    public String getSecondaryOption() {
        return secondaryOption;
    }

    public void setSecondaryOption(String secondaryOption) {
        this.secondaryOption = secondaryOption;
    }

    public String getPrimaryOptionTitle() {
        return primaryOptionTitle;
    }

    public void setPrimaryOptionTitle(String primaryOptionTitle) {
        this.primaryOptionTitle = primaryOptionTitle;
    }

    public String getSecondaryOptionTitle() {
        return secondaryOptionTitle;
    }

    public void setSecondaryOptionTitle(String secondaryOptionTitle) {
        this.secondaryOptionTitle = secondaryOptionTitle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getFormEntryKey() {
        return formEntryKey;
    }

    public void setFormEntryKey(String formEntryKey) {
        this.formEntryKey = formEntryKey;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }
}

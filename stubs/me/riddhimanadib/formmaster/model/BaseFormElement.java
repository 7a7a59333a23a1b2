// Stand-in for the FormMaster form library fork (not served): one form row's tag, title, hint, value and required flag.
package me.riddhimanadib.formmaster.model;

public class BaseFormElement {

    // -1 so that untagged elements never match a tag the app looks up
    private int mTag = -1;
    private String mTitle;
    private String mHint;
    private String mValue;
    private boolean mRequired;

    public BaseFormElement setTag(int tag) {
        mTag = tag;
        return this;
    }

    public BaseFormElement setTitle(String title) {
        mTitle = title;
        return this;
    }

    public BaseFormElement setHint(String hint) {
        mHint = hint;
        return this;
    }

    public BaseFormElement setValue(String value) {
        mValue = value;
        return this;
    }

    public BaseFormElement setRequired(boolean required) {
        mRequired = required;
        return this;
    }

    public int getTag() {
        return mTag;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getHint() {
        return mHint;
    }

    /** Never null: callers compare the value with equals(""). */
    public String getValue() {
        return mValue == null ? "" : mValue;
    }

    public boolean isRequired() {
        return mRequired;
    }
}

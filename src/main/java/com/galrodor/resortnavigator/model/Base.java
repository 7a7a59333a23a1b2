package com.galrodor.resortnavigator.model;

/**
 * Root of the content models: the id, title, description and images every listed item has.
 * Fields are package-private because subclasses' Parcel code reads and writes them directly.
 */
public class Base {
    /**
     * Any field added here must also be written and read, at the same position, in each subclass's
     * Parcel code, which handles these fields by hand.
     */
    String id;
    String title;
    String description;
    String drawable;
    String localDrawable;

    /**
     * All fields start null; nothing here supplies defaults.
     */
    public Base() { }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * A remote image URL; subclasses with their own image field override this pair.
     */
    public String getDrawable() {
        return drawable;
    }

    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    /**
     * The name of an image bundled with the app, preferred over drawable where both are given.
     */
    public String getLocalDrawable() {
        return localDrawable;
    }

    public void setLocalDrawable(String localDrawable) {
        this.localDrawable = localDrawable;
    }
}

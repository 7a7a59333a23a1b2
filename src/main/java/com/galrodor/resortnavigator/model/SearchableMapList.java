package com.galrodor.resortnavigator.model;

/**
 * A row of the searchable map listing; key is the searchable map's detail path.
 */
public class SearchableMapList {
    private String title;
    private String key;

    /**
     * Rows are filled through the setters; title and key stay null until then.
     */
    public SearchableMapList() { }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

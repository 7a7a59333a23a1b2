/*
 * Holds the data for a searchable map: its title, its image references, whether search is shown, a
 * scrim color string and the list of SearchLocations that can be found on it. All members are
 * plain fields with accessors.
 */
package com.galrodor.resortnavigator.model;

import java.util.List;

public class SearchableMap {
    private String title;
    private String drawable;
    private String localDrawable;
    /**
     * A primitive boolean, so search starts hidden (false) until it is set.
     */
    private boolean displaySearch;
    /**
     * A default color string that is used unless setAndroidScrim replaces it. The setter stores
     * any string, including null, as given.
     */
    private String androidScrim = "#78000000";
    private List<SearchLocations> locations;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDrawable() {
        return drawable;
    }

    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    public String getLocalDrawable() {
        return localDrawable;
    }

    public void setLocalDrawable(String localDrawable) {
        this.localDrawable = localDrawable;
    }

    public boolean isDisplaySearch() {
        return displaySearch;
    }

    public void setDisplaySearch(boolean displaySearch) {
        this.displaySearch = displaySearch;
    }

    public String getAndroidScrim() {
        return androidScrim;
    }

    public void setAndroidScrim(String androidScrim) {
        this.androidScrim = androidScrim;
    }

    public List<SearchLocations> getLocations() {
        return locations;
    }

    /**
     * Keeps the caller's list reference, so the locations are not copied.
     */
    public void setLocations(List<SearchLocations> locations) {
        this.locations = locations;
    }
}

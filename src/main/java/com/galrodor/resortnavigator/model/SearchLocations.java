/*
 * Describes one searchable location: a key, a unique id, a title, an svg string and a list of
 * search strings. It also keeps normalized copies, lowercased with all whitespace removed, for
 * matching. setTitle, setUniqueId and setSearchStrings update the normalized copy each time, so
 * the two stay in step when those setters are used. The lowered setters overwrite a copy directly,
 * and a later call to the matching plain setter replaces it again.
 */
package com.galrodor.resortnavigator.model;

import java.util.ArrayList;
import java.util.List;

public class SearchLocations {
    private String key;
    private String uniqueId;
    private Boolean isSite;
    private String title;
    private String loweredTitle;
    private String svg;
    private String loweredUniqueId;
    private List<String> loweredSearchStrings;
    private List<String> searchStrings;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        if (title != null) {
            // Lowercases with the default locale, then removes every whitespace run. For example,
            // "Site 12 A" becomes "site12a".
            loweredTitle = title.toLowerCase().replaceAll("\\s+", "");
        } else {
            loweredTitle = null;
        }
        this.title = title;
    }

    public String getSvg() {
        return svg;
    }

    public void setSvg(String svg) {
        this.svg = svg;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        // A null id clears the normalized copy as well, so the two never hold stale values for
        // each other after this setter runs.
        if (uniqueId != null) {
            loweredUniqueId = uniqueId.toLowerCase().replaceAll("\\s+", "");
        } else {
            loweredUniqueId = null;
        }
        this.uniqueId = uniqueId;
    }

    public Boolean getIsSite() {
        return isSite;
    }

    public void setIsSite(Boolean isSite) {
        this.isSite = isSite;
    }

    public List<String> getSearchStrings() {
        return searchStrings;
    }

    public void setSearchStrings(List<String> searchStrings) {
        // Always builds a fresh list, so passing null leaves loweredSearchStrings empty while
        // searchStrings becomes null. A null element in the input throws a NullPointerException on
        // toLowerCase before either field is updated.
        loweredSearchStrings = new ArrayList<>();
        if (searchStrings != null) {
            for (String s : searchStrings) {
                loweredSearchStrings.add(s.toLowerCase().replaceAll("\\s+", ""));
            }
        }
        this.searchStrings = searchStrings;
    }

    public String getLoweredTitle() {
        return loweredTitle;
    }

    /**
     * Stores the value as given, without normalizing it, and does not change title.
     */
    public void setLoweredTitle(String loweredTitle) {
        this.loweredTitle = loweredTitle;
    }

    public String getLoweredUniqueId() {
        return loweredUniqueId;
    }

    public void setLoweredUniqueId(String loweredUniqueId) {
        this.loweredUniqueId = loweredUniqueId;
    }

    public List<String> getLoweredSearchStrings() {
        return loweredSearchStrings;
    }

    public void setLoweredSearchStrings(List<String> loweredSearchStrings) {
        this.loweredSearchStrings = loweredSearchStrings;
    }
}

/*
 * Holds reward settings: two maps from string keys to Boolean flags, two point counts and a
 * description. The constructor gives the maps and counts usable starting values, so a new config
 * can be queried before any setter runs.
 */
package com.galrodor.resortnavigator.model;

import java.util.HashMap;
import java.util.Map;

public class RewardConfig extends Simple {
    private Map<String, Boolean> allowScan;
    private Map<String, Boolean> autoScan;
    private int eventPoints;
    private int eventPointsCost;
    private String description;

    /**
     * Starts with empty maps and zero points, so getAllowScan and getAutoScan return a map rather
     * than null until a setter replaces it. A setter that is passed null makes them return null.
     */
    public RewardConfig() {
        allowScan = new HashMap<>();
        autoScan = new HashMap<>();
        eventPoints = 0;
        eventPointsCost = 0;
    }

    public Map<String, Boolean> getAllowScan() {
        return allowScan;
    }

    public void setAllowScan(Map<String, Boolean> allowScan) {
        this.allowScan = allowScan;
    }

    public Map<String, Boolean> getAutoScan() {
        return autoScan;
    }

    public void setAutoScan(Map<String, Boolean> autoScan) {
        this.autoScan = autoScan;
    }

    /**
     * Overrides the inherited accessor but uses this class's own private description field.
     */
    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    public int getEventPoints() {
        return eventPoints;
    }

    public void setEventPoints(int eventPoints) {
        this.eventPoints = eventPoints;
    }

    public int getEventPointsCost() {
        return eventPointsCost;
    }

    public void setEventPointsCost(int eventPointsCost) {
        this.eventPointsCost = eventPointsCost;
    }
}

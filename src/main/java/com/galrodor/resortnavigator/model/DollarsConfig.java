/*
 * Holds the settings for a dollars button and form, and keeps the latest enabled copy in
 * app-private SharedPreferences as a JSON string. saveDollarsConfig serializes it with Gson and
 * getDollarsConfig parses it back, both using the "resort_navigator" file and the "dollarsConfig"
 * key, so those two names must match in both methods.
 */
package com.galrodor.resortnavigator.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

public class DollarsConfig {

    // Configuration for the dollars button and form
    private String dollarsIconURL;
    private String dollarsTitle;
    private Map<String, String> dollarsForm;
    private List<DetailButton> dollarsButton;
    /**
     * Defaults to false, so a config built without setting it is not stored by saveDollarsConfig.
     */
    private boolean enabled = false;

    public String getDollarsTitle() {
        return dollarsTitle;
    }

    public void setDollarsTitle(String dollarsTitle) {
        this.dollarsTitle = dollarsTitle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<DetailButton> getDollarsButton() {
        return dollarsButton;
    }

    public void setDollarsButton(List<DetailButton> dollarsButton) {
        this.dollarsButton = dollarsButton;
    }

    public Map<String, String> getDollarsForm() {
        return dollarsForm;
    }

    public void setDollarsForm(Map<String, String> dollarsForm) {
        this.dollarsForm = dollarsForm;
    }

    public String getDollarsIconURL() {
        return dollarsIconURL;
    }

    public void setDollarsIconURL(String dollarsIconURL) {
        this.dollarsIconURL = dollarsIconURL;
    }

    /**
     * Returns null when nothing is stored, since the preference defaults to null and Gson returns
     * null for null input.
     */
    public static DollarsConfig getDollarsConfig(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("resort_navigator",
                Context.MODE_PRIVATE);

        String obj = preferences.getString("dollarsConfig", null);

        Gson gson = new Gson();

        return  gson.fromJson(obj,DollarsConfig.class);
    }

    // Only an enabled config is stored; otherwise the stored value is cleared
    public static void saveDollarsConfig(Context context, DollarsConfig dollarsConfig) {
        String gsonString = null;
        if (dollarsConfig != null && dollarsConfig.isEnabled()) {
            Gson gson = new Gson();
            gsonString = gson.toJson(dollarsConfig);
        }
        SharedPreferences.Editor prefs =  context.getSharedPreferences("resort_navigator",
                Context.MODE_PRIVATE).edit();
        // Putting a null string removes the key; apply updates the in-memory preferences at once
        // and writes them to disk in the background.
        prefs.putString("dollarsConfig", gsonString).apply();
    }
}

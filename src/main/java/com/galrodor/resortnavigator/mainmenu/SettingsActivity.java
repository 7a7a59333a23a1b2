/*
 * Builds a notification-settings screen whose switches come from the database at run time instead
 * of from an XML resource. The activity admits only NotificationPreferenceFragment. The fragment
 * sets an empty PreferenceScreen, then makes two chained single reads: first the user's saved
 * subscription flags for the chosen location, then that location's topic config. Only when both
 * reads have returned does it add a SwitchPreference for each eligible topic, and each switch's
 * change listener writes the new state back through FirebaseUtils.updateSubscription.
 */
package com.galrodor.resortnavigator.mainmenu;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import androidx.annotation.NonNull;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Settings screen; the drawer opens it straight on the notification topics
 * (EXTRA_SHOW_FRAGMENT with EXTRA_NO_HEADERS).
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // PreferenceActivity calls this for any fragment name passed in an intent's
        // EXTRA_SHOW_FRAGMENT; every other class name is refused, so only this settings fragment
        // can be shown.
        return NotificationPreferenceFragment.class.getName().equals(fragmentName);
    }

    /**
     * One switch per message topic the user may choose or is listed in, for the current community
     * or, with the extra "messageRoot", for the system-wide topics. A flip subscribes or
     * unsubscribes through FirebaseUtils.updateSubscription.
     */
    public static class NotificationPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The screen is set while empty and filled later by the inner callback, which adds to
            // this same screen object.
            final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
            setPreferenceScreen(screen);
            getActivity().setTitle(R.string.drawer_item_notification_settings);

            // With "messageRoot" true, "system-data" is used as the location key in both reads and
            // in updateSubscription, so the system-wide topics are listed instead of the current
            // community's.
            final String locationId = getActivity().getIntent().getBooleanExtra("messageRoot", false)
                    ? "system-data" : ResortNavigatorUtils.getLocationID(getActivity());
            final DatabaseReference userRef = FirebaseUtils.getUserRef(getActivity());
            final String userId = FirebaseAuth.getInstance().getUid();
            // Without a location key or a user reference there is nothing to read, and the screen
            // stays empty; userId may still be null here and is checked per topic.
            if (locationId == null || userRef == null) return;

            userRef.child("campground-locations").child(locationId).child("subscriptions/subscribedTopics")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull final DataSnapshot subscribed) {
                    // The topic read starts inside the first callback so that the saved choices
                    // are already in hand when the switches are built.
                    FirebaseUtils.getDatabaseLocationRefWithID(getActivity(), locationId).child("messages-config/topics")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot topics) {
                            // The callback can arrive after the fragment has left its activity;
                            // getActivity() is then null and no switches are made.
                            if (getActivity() == null) return;
                            for (DataSnapshot topic : topics.getChildren()) {
                                // A topic is shown if it is marked userSelectable, or if the
                                // signed-in user's uid is a child of its "users" node; for example
                                // a topic with userSelectable false and users/{uid} present still
                                // gets a switch.
                                if (!Boolean.TRUE.equals(topic.child("userSelectable").getValue(Boolean.class))
                                        && !(userId != null && topic.child("users").hasChild(userId))) continue;
                                // A saved choice wins over the topic's default.
                                Boolean on = subscribed.child(topic.getKey()).getValue(Boolean.class);
                                if (on == null) on = topic.child("default").getValue(Boolean.class);
                                SwitchPreference preference = new SwitchPreference(getActivity());
                                preference.setKey(topic.getKey());
                                preference.setTitle(topic.child("title").getValue(String.class));
                                // A topic with neither a saved choice nor a default gets a switch
                                // that starts off.
                                preference.setChecked(Boolean.TRUE.equals(on));
                                preference.setOnPreferenceChangeListener((p, value) -> {
                                    // value is the switch's new state, handed over before the
                                    // preference stores it; returning true lets the change stand.
                                    FirebaseUtils.updateSubscription(getActivity(), locationId, p.getKey(), (Boolean) value);
                                    return true;
                                });
                                screen.addPreference(preference);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }
}

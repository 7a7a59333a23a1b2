/*
 * Checks the notification settings screen reached from the menu's drawer. Of the four topics
 * written, the list shows only the one marked userSelectable and the one whose users map holds the
 * signed-in uid. The default-only topic and the one for another user are left out. Clicking the
 * first row turns its switch off and writes false to that topic under the user's subscribed
 * topics.
 */
package com.galrodor.resortnavigator.core;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.SwitchPreference;
import android.widget.ListView;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.mainmenu.SettingsActivity;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsTest extends AppTestBase {

    @Test
    public void notificationSettingsListTheUsersTopicsAndAFlipSubscribes() {
        writeCommunity();
        FirebaseAuth.getInstance().signInAnonymously();
        String uid = FirebaseAuth.getInstance().getUid();
        db.child("location-data/sunny-pines/messages-config/topics").setValue(map(
                "all", map("title", "Everyone", "default", true),
                "activities", map("title", "Activities", "default", true, "userSelectable", true),
                "lifeguards", map("title", "Lifeguards", "users", map(uid, true)),
                "kitchen", map("title", "Kitchen", "users", map("someone-else", true))));
        idle();

        GridMenuActivity menu = launchToMenu();
        Intent intent = tapDrawerItem(menu, context.getString(R.string.drawer_item_notification_settings));
        SettingsActivity settings = start(SettingsActivity.class, intent);
        // The settings screen hosts a preference fragment whose ListView holds one
        // SwitchPreference per topic shown.
        ListView list = settings.getFragmentManager().getFragments().get(0).getView().findViewById(android.R.id.list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((SwitchPreference) list.getAdapter().getItem(i)).getTitle().toString());
        }
        assertEquals(Arrays.asList("Activities", "Lifeguards"), titles);
        SwitchPreference activities = (SwitchPreference) list.getAdapter().getItem(0);
        // Activities starts checked; its topic has default true.
        assertEquals(true, activities.isChecked());

        // Clicks the first row as a user would, which flips its switch.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals(false, activities.isChecked());
        assertEquals(false, readValue("users/" + uid + "/campground-locations/sunny-pines/subscriptions/subscribedTopics/activities"));
    }
}

/*
 * Checks that granting fine location makes the menu register a geofence for the community, and
 * that crossing it flips the user's currentGuest subscription. simulateTransition reports false
 * while no fence with that id exists, which the test uses before the grant. cross() drives one
 * transition end to end: the fence's intent starts a service, the test builds SubscriptionGeofence
 * with that intent and calls its handler by reflection, then lets the database writes settle.
 */
package com.galrodor.resortnavigator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.utils.SubscriptionGeofence;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

public class GeofenceTest extends AppTestBase {

    /** The device crosses the community's fence; the service the fence's intent starts handles it. */
    private boolean cross(int transition) throws Exception {
        // A false return means no fence is registered for the id, so no service was started and
        // there is nothing to handle.
        if (!GeofencingClient.simulateTransition(context, "sunny-pines", transition)) return false;
        Intent event = shadowOf((Application) context).getNextStartedService();
        SubscriptionGeofence service = Robolectric.buildService(SubscriptionGeofence.class, event).create().get();
        // IntentService runs onHandleIntent on its worker thread; here it runs on the test's.
        Method handle = SubscriptionGeofence.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, event);
        idle();
        return true;
    }

    @Test
    public void grantingLocationFencesTheCommunityAndCrossingItSetsCurrentGuest() throws Exception {
        writeCommunity();
        // Gives the community a centre and a radius of 500 for its fence.
        db.child("campground-locations/sunny-pines").updateChildren(map("latitude", 45.1, "longitude", -79.3, "fenceRadius", 500));
        idle();

        GridMenuActivity menu = launchToMenu();
        String uid = FirebaseAuth.getInstance().getUid();
        // Before the permission is granted no fence exists, so the simulated entry reports false.
        assertFalse(GeofencingClient.simulateTransition(context, "sunny-pines", Geofence.GEOFENCE_TRANSITION_ENTER));

        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        menu.onRequestPermissionsResult(1106, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // Handling the grant also writes notificationPermissions true on the user's record.
        assertEquals(true, readValue("users/" + uid + "/notificationPermissions"));

        String currentGuest = "users/" + uid + "/campground-locations/sunny-pines/subscriptions/subscribedTopics/currentGuest";
        assertTrue(cross(Geofence.GEOFENCE_TRANSITION_ENTER));
        assertEquals(true, readValue(currentGuest));
        assertTrue(cross(Geofence.GEOFENCE_TRANSITION_EXIT));
        assertEquals(false, readValue(currentGuest));
    }
}

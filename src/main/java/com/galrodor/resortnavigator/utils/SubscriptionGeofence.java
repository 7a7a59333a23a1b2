/*
 * Adds and removes geofences around campground locations stored in Firebase, and as an
 * IntentService receives their transitions to set each subscription's currentGuest flag. Building
 * by id reads campground-locations/<id> once, sets the node key as the location's id and passes
 * the location to the overload. The overload checks fine-location permission, builds an enter/exit
 * circle at the location and registers it with a PendingIntent aimed back at this service. When
 * the add succeeds, currentGuest is written from whether the last GPS fix lies inside the radius,
 * and onHandleIntent later overwrites it on each enter or exit. Removal uses the same id as the
 * fence request id, and one PendingIntent is cached per instance and used for every fence that
 * instance adds.
 */
package com.galrodor.resortnavigator.utils;

import android.Manifest;
import android.app.Activity;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Collections;
import java.util.List;

public class SubscriptionGeofence extends IntentService {
    private static String TAG = "SubscriptionGeofence";

    /**
     * Worker thread name passed to IntentService by the no-argument constructor, which is the one
     * the system uses when it starts the service from the PendingIntent.
     */
    public static final String TRANSITION_INTENT_SERVICE = "ReceiveTransitionsIntentService";

    /**
     * Created on the first add and then reused, so every fence added through this instance reports
     * through the same PendingIntent.
     */
    private PendingIntent mGeofencePendingIntent;
    /**
     * Id of the last location built or removed on this instance; it starts empty.
     */
    private String mLocationId = "";

    public SubscriptionGeofence() {
        super(TRANSITION_INTENT_SERVICE);
    }

    public SubscriptionGeofence(String name) {
        super(name);
    }

    /**
     * Reads campground-locations/<subscriptionId> once and hands the result to the overload; if
     * the node holds no value or the read is cancelled, no geofence is removed.
     */
    public void removeSubscriptionGeofence(final String subscriptionId, final Activity context) {
        FirebaseUtils.getDatabaseRef(context)
                .child("campground-locations")
                .child(subscriptionId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        CampgroundLocation location = dataSnapshot.getValue(CampgroundLocation.class);
                        if (location != null) {
                            // The database key is the geofence request id, as in buildSubscriptionGeofence.
                            location.setID(dataSnapshot.getKey());
                            removeSubscriptionGeofence(location, context);
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {}
                });
    }

    /**
     * Removal is keyed by request id, so only this location's geofence goes and the others
     * registered through the shared PendingIntent stay.
     */
    public void removeSubscriptionGeofence(CampgroundLocation location, final Activity context) {
        mLocationId = location.getID();
        GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);
        // Listeners registered with the activity are dropped when it stops, so neither callback
        // runs after the activity is gone; both are empty either way.
        geofencingClient.removeGeofences(Collections.singletonList(location.getID()))
                .addOnSuccessListener(context, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                })
                .addOnFailureListener(context, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    }
                });
    }


    /**
     * Reads the location node once; if it holds no value or the read is cancelled, no fence is
     * added and currentGuest is not written.
     */
    public void buildSubscriptionGeofence(final String locationId, final Activity context) {
        // Stored before the async read; the success and failure callbacks report against the
        // built location's id.
        mLocationId = locationId;
        FirebaseUtils.getDatabaseRef(context)
                .child("campground-locations")
                .child(locationId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        CampgroundLocation location = dataSnapshot.getValue(CampgroundLocation.class);
                        if (location != null) {
                            location.setID(dataSnapshot.getKey());
                            buildSubscriptionGeofence(location, context);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
    }

    /**
     * Without fine location permission this returns at once, adding no fence and writing nothing;
     * the permission covers both the last-known fix and addGeofences.
     */
    public void buildSubscriptionGeofence(CampgroundLocation location, final Activity context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location userLocation = null;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Only the cached GPS fix is used, and it can be null when none is cached; in that
            // case the user counts as outside.
            userLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // Any coordinate or radius exactly 0 is treated as unset, so no fence is added and
        // currentGuest is not written.
        if (location.getLongitude() != 0 && location.getLatitude() != 0 && location.getFenceRadius() != 0) {
            GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);
            // The request id is the location id, so removal and onHandleIntent can map a fence
            // back to its location. Enter and exit are both registered, matching the two branches
            // in onHandleIntent.
            Geofence geofence = new Geofence.Builder()
                    .setRequestId(location.getID())
                    .setCircularRegion(location.getLatitude(), location.getLongitude(), location.getFenceRadius())
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build();

            // INITIAL_TRIGGER_ENTER makes the system send an enter transition if the device is
            // already inside the circle when the fence is added.
            GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                    .addGeofence(geofence)
                    .build();

            // The empty provider name does not matter here: this Location only carries the fence
            // centre for distanceTo.
            Location targetLocation = new Location("");
            targetLocation.setLatitude(location.getLatitude());
            targetLocation.setLongitude(location.getLongitude());

            // True only with a fix strictly inside the radius. With radius 100 and a fix 80 m from
            // the centre it is true; at exactly 100 m, or with no fix, it is false.
            final Boolean isInGeofence = userLocation != null && userLocation.distanceTo(targetLocation) < location.getFenceRadius();
            final String builtLocationId = location.getID();

            // Not scoped to the activity: the sign-in screen that subscribes finishes before the
            // fence is added, and currentGuest must still be written.
            geofencingClient.addGeofences(geofencingRequest, getGeofencePendingIntent(context))
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            StyleUtils.debugText("Created geofence");
                            StyleUtils.debugText("isInGeofence", isInGeofence);
                            // The id is captured at build time, so a later build or remove on
                            // this instance does not change which location is written.
                            FirebaseUtils.updateSubscription(context, builtLocationId, "currentGuest", isInGeofence);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            StyleUtils.debugText("Failed to create geofence:");
                            e.printStackTrace();
                            // If the fence could not be added, the guest is marked as not present
                            // at this location.
                            FirebaseUtils.updateSubscription(context, builtLocationId, "currentGuest", false);
                            e.printStackTrace();
                        }
                    });
        }

    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT always targets this service, so all fences share one
     * intent. It must be mutable: the system fills the transition into it.
     */
    private PendingIntent getGeofencePendingIntent(Activity activity) {
        // The cached intent is returned so later adds reuse it instead of creating another.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        Intent intent = new Intent(activity, SubscriptionGeofence.class);
        mGeofencePendingIntent = PendingIntent.getService(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return mGeofencePendingIntent;
    }

    /**
     * Runs on the service's worker thread for each transition intent the system delivers through
     * the shared PendingIntent.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // A null event or one carrying an error is ignored without logging.
        if (geofencingEvent != null && !geofencingEvent.hasError()) {
            int transitionType = geofencingEvent.getGeofenceTransition();

            if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER ||
                    transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
                // One event can name several fences; each is updated with the same transition.
                List < Geofence > triggeredGeofences = geofencingEvent.getTriggeringGeofences();

                for (int i = 0; i < triggeredGeofences.size(); i++) {
                    // The geofence request id is the campground location id
                    String locationId = triggeredGeofences.get(i).getRequestId();
                    // Enter sets currentGuest to true for that location and exit sets it to false.
                    if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER) {
                        FirebaseUtils.updateSubscription(this, locationId, "currentGuest", true);
                        Log.d(TAG, "Geofence Entered: subscribing");
                    } else {
                        FirebaseUtils.updateSubscription(this, locationId, "currentGuest", false);
                        Log.d(TAG, "Geofence Entered: unsubscribing");
                    }
                }
            } else {
                // Any other transition type only logs and leaves every subscription unchanged.
                Log.e(TAG, "ERROR");
            }
        }
    }
}

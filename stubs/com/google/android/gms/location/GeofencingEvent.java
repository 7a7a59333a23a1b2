// Stand-in for Play services' GeofencingEvent (location services need Play services on a device): reads back the
// transition and the triggering fences from the intent that the stand-in GeofencingClient's device part sent.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingEvent {
    static final String EXTRA_TRANSITION = "com.google.android.gms.location.stub.TRANSITION";
    static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.stub.REQUEST_IDS";

    private final int mTransition;
    private final List<Geofence> mTriggeringGeofences;

    private GeofencingEvent(int transition, List<Geofence> triggeringGeofences) {
        mTransition = transition;
        mTriggeringGeofences = triggeringGeofences;
    }

    /** Null when the intent carries no geofencing event. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_TRANSITION)) {
            return null;
        }
        List<Geofence> geofences = new ArrayList<>();
        ArrayList<String> requestIds = intent.getStringArrayListExtra(EXTRA_REQUEST_IDS);
        if (requestIds != null) {
            for (String requestId : requestIds) {
                // Only the request id travels with the event; the app reads nothing else from it.
                geofences.add(new Geofence(requestId, 0, 0, 0, Geofence.NEVER_EXPIRE,
                        Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT));
            }
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1), geofences);
    }

    /** The stand-in device reports no errors. */
    public boolean hasError() {
        return false;
    }

    public int getGeofenceTransition() {
        return mTransition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return mTriggeringGeofences;
    }
}

// Stand-in for Play services' GeofencingRequest (location services need Play services on a device): the fences
// that GeofencingClient.addGeofences is to add, with the initial trigger.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingRequest {
    public static final int INITIAL_TRIGGER_ENTER = 1;

    private final List<Geofence> mGeofences;
    /**
     * No getter exposes the initial trigger in this stub, unlike Play services, which reports
     * ENTER at once for fences the device is already inside.
     */
    private final int mInitialTrigger;

    private GeofencingRequest(List<Geofence> geofences, int initialTrigger) {
        mGeofences = geofences;
        mInitialTrigger = initialTrigger;
    }

    List<Geofence> getGeofences() {
        return mGeofences;
    }

    public static final class Builder {
        private final List<Geofence> mGeofences = new ArrayList<>();
        private int mInitialTrigger = INITIAL_TRIGGER_ENTER;

        public Builder setInitialTrigger(int initialTrigger) {
            mInitialTrigger = initialTrigger;
            return this;
        }

        public Builder addGeofence(Geofence geofence) {
            mGeofences.add(geofence);
            return this;
        }

        public GeofencingRequest build() {
            if (mGeofences.isEmpty()) {
                throw new IllegalArgumentException("No geofence has been added to this request.");
            }
            return new GeofencingRequest(new ArrayList<>(mGeofences), mInitialTrigger);
        }
    }
}

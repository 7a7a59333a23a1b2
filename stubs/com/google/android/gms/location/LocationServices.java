// Stand-in for Play services' LocationServices (location services need Play services on a device): hands out the
// stand-in GeofencingClient.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }
}

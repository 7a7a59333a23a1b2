// Stand-in for Google Maps' UiSettings (the Maps SDK needs Play services on a device): keeps the map's control
// switches the app sets.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mMyLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}

// Stand-in for Google Maps' OnMapReadyCallback (the Maps SDK needs Play services on a device): called by the
// stand-in SupportMapFragment once its map exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

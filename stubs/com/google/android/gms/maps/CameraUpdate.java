// Stand-in for Google Maps' CameraUpdate (the Maps SDK needs Play services on a device): where the camera is to
// go, either a point at a zoom level or a box with padding; the stand-in GoogleMap keeps the last one applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng mTarget;
    final float mZoom;
    final LatLngBounds mBounds;
    final int mPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }
}

// Stand-in for Google Maps' Marker (the Maps SDK needs Play services on a device): a marker on the stand-in
// GoogleMap, with its tag, title and position; showInfoWindow() selects it on its map.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final LatLng mPosition;
    private final String mTitle;
    private final Consumer<Marker> mOnShowInfoWindow;
    private Object mTag;

    /** Made by the stand-in GoogleMap, which passes how to show this marker's info window. */
    public Marker(MarkerOptions options, Consumer<Marker> onShowInfoWindow) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mOnShowInfoWindow = onShowInfoWindow;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void showInfoWindow() {
        mOnShowInfoWindow.accept(this);
    }
}

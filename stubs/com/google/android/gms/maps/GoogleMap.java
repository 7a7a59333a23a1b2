// Stand-in for Google Maps' GoogleMap (a renderer that needs Play services on a device): keeps the markers, the
// camera and the app's listeners, and shows the app's info windows inside the SupportMapFragment's view.
//
// No tiles are drawn and positions are not projected. What a user (or a test) can do on it:
// - Each marker is a small clickable pin view inside the fragment's view (found with activity.findViewById of the
//   fragment's id), whose content description is the marker's title; clicking the pin selects the marker, as a
//   tap on a real marker does. Marker.showInfoWindow() selects it too.
// - Selecting a marker asks the app's InfoWindowAdapter for the window (getInfoWindow, then getInfoContents if
//   that is null; with neither, a plain window with the title) and adds it to the fragment's view, replacing the
//   one shown before.
// - A click on the shown window, or on any view inside it, runs the OnInfoWindowClickListener: a real map draws the
//   window as one picture, so a tap anywhere on it (a button in it included) is a click on the window.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final int PIN_SIZE_DP = 24;

    private final FrameLayout mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraUpdate mCamera;
    private boolean mMyLocationEnabled;
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private View mInfoWindow;

    GoogleMap(FrameLayout mapView) {
        mMapView = mapView;
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::showInfoWindow);
        mMarkers.add(marker);

        Context context = mMapView.getContext();
        int size = Math.round(PIN_SIZE_DP * context.getResources().getDisplayMetrics().density);
        View pin = new View(context);
        pin.setBackgroundColor(Color.RED);
        pin.setContentDescription(marker.getTitle());
        pin.setOnClickListener(v -> marker.showInfoWindow());
        // Every pin sits in the centre whatever the marker's position, so the last one added lies
        // on top and takes the click.
        mMapView.addView(pin, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return marker;
    }

    public void clear() {
        mMarkers.clear();
        mInfoWindow = null;
        mMapView.removeAllViews();
    }

    public void moveCamera(CameraUpdate update) {
        // The update is only kept; a real map moves its view, while here no pin moves.
        mCamera = update;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    /**
     * The flag is only kept; on a device this throws SecurityException without location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    private void showInfoWindow(Marker marker) {
        // A marker that was cleared from the map has no window any more.
        if (!mMarkers.contains(marker)) {
            return;
        }
        if (mInfoWindow != null) {
            mMapView.removeView(mInfoWindow);
            mInfoWindow = null;
        }

        View window = mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null) {
            View contents = mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoContents(marker) : null;
            if (contents == null) {
                // The default window shows the title; a marker without one has no window.
                if (marker.getTitle() == null) {
                    return;
                }
                TextView title = new TextView(mMapView.getContext());
                title.setText(marker.getTitle());
                title.setTextColor(Color.BLACK);
                contents = title;
            }
            detach(contents);
            // Contents go inside the default window frame.
            FrameLayout frame = new FrameLayout(mMapView.getContext());
            frame.setBackgroundColor(Color.WHITE);
            frame.addView(contents);
            window = frame;
        }
        detach(window);

        setWindowClick(window, v -> {
            if (mOnInfoWindowClickListener != null) {
                mOnInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        mInfoWindow = window;
        mMapView.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** An adapter may hand back the same view again, still attached to the window it was shown in. */
    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static void setWindowClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setWindowClick(group.getChildAt(i), listener);
            }
        }
    }
}

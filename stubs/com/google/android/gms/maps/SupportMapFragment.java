// Stand-in for Google Maps' SupportMapFragment (a renderer that needs Play services on a device): a fragment
// whose view is a plain FrameLayout holding the stand-in GoogleMap's markers and info window; getMapAsync hands
// the map to the app's callback on the main looper once the view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();
    private GoogleMap mMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout mapView = new FrameLayout(inflater.getContext());
        mMap = new GoogleMap(mapView);
        return mapView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : mPendingCallbacks) {
            postMapReady(callback);
        }
        mPendingCallbacks.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            postMapReady(callback);
        } else {
            mPendingCallbacks.add(callback);
        }
    }

    private void postMapReady(OnMapReadyCallback callback) {
        final GoogleMap map = mMap;
        mHandler.post(() -> callback.onMapReady(map));
    }
}

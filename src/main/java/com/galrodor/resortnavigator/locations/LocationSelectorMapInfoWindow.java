/*
 * Builds the contents of a Google Maps info window for a marker tagged with a location. The window
 * shows the name, city and state, and a detail button tinted with the location's background
 * colour. Its label depends on whether the location is business-only.
 */
package com.galrodor.resortnavigator.locations;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class LocationSelectorMapInfoWindow implements GoogleMap.InfoWindowAdapter {
	private Context context;

	public LocationSelectorMapInfoWindow(Context context) {
		this.context = context;
	}

	@Override
	public View getInfoWindow(Marker marker) {
			// Returning null keeps the default window frame, so getInfoContents supplies only the
			// inner view.
			return null;
	}

	@Override
	public View getInfoContents(Marker marker) {

			View view = ((Activity) context).getLayoutInflater()
							.inflate(R.layout.infowindow_location, null);

			TextView name = view.findViewById(R.id.name);
			TextView details = view.findViewById(R.id.details);

			Button detailButton = view.findViewById(R.id.detail_button);

			CampgroundLocation jLocation = (CampgroundLocation) marker.getTag();

			// A marker without a location tag gets null back, which leaves the default contents.
			if (jLocation == null) {
					return null;
			}
			// The colour string must parse with Color.parseColor, or it throws an
			// IllegalArgumentException.
			int colorBackground = Color.parseColor(jLocation.getColorBackground());
			if (jLocation.getBusinessOnly()) {
					detailButton.setText(context.getString(R.string.park_detail));
			} else {
					detailButton.setText(context.getString(R.string.enter_park));
			}
			// The button background must be a StateListDrawable for this cast to succeed.
			StateListDrawable drawableButton = (StateListDrawable) detailButton.getBackground();
			drawableButton.setColorFilter(colorBackground, PorterDuff.Mode.SRC_ATOP);

			name.setText(jLocation.getName());
			details.setText(jLocation.getCity() + ", " + jLocation.getState());
			return view;
	}
}

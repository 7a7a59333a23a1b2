/*
 * Shows campground locations in a RecyclerView list, drawing a banner ad on top of the location
 * row at regularly spaced positions. jLocations is the list on screen, and origJLocations is a
 * copy taken at construction. filter rebuilds jLocations from that copy, and the ad lookup
 * searches the copy, so it can find locations that are filtered out. Row taps and ad taps both go
 * through openLocation, which picks the target activity and passes the location as an extra.
 * Tapping the star on an active row adds or removes the location's geofence and records the change
 * with FirebaseUtils.
 */
package com.galrodor.resortnavigator.locations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.LocationAd;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.galrodor.resortnavigator.utils.SubscriptionGeofence;
import com.facebook.drawee.view.SimpleDraweeView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class LocationSelectorAdapter extends RecyclerView.Adapter<LocationSelectorAdapter.MyHolder> {

    private static final String TAG = "LocationSelectorAdaptor";

    /**
     * The caller's own list is kept, not copied, so updateData and filter clear and refill the
     * caller's list in place.
     */
    private List<CampgroundLocation> jLocations;
    /**
     * Filled once in the constructor; updateData does not change it, so filter and getLocationByID
     * keep using the locations given at construction.
     */
    private List<CampgroundLocation> origJLocations;
    private Location mLocation;
    /**
     * Read on each bind of an active row to decide whether the star shows as a favorite.
     */
    private Set<String> mFavoriteLocations;
    private Activity mContext;
    private SharedPreferences sharedPref;

    private List<LocationAd> locationAds;
    /**
     * Computed once here, so every row in this adapter uses the same text sizes.
     */
    private Boolean extraLargeDisplay;

    // data is passed into the constructor
    LocationSelectorAdapter(Context context, List<CampgroundLocation> jLocations, Location mLocation, List<LocationAd> locationAds, Set<String> mFavoriteLocations) {
        this.mContext = (Activity) context;
        this.jLocations = jLocations;
        this.mFavoriteLocations = mFavoriteLocations;

        origJLocations = new ArrayList<>();
        origJLocations.addAll(jLocations);
        this.mLocation = mLocation;
        sharedPref = context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);

        this.locationAds = locationAds;

        extraLargeDisplay = StyleUtils.checkExtraLargeDisplay(mContext);
    }

    @Override
    public LocationSelectorAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_campground_locations, parent, false);
        LocationSelectorAdapter.MyHolder holder = new LocationSelectorAdapter.MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(LocationSelectorAdapter.MyHolder holder, final int position) {
        // Both spacing values come from string resources on each bind, so they must be plain
        // integers or Integer.parseInt throws.
        final int adsBetween = Integer.parseInt(mContext.getString(R.string.num_resorts_between_ads));
        final int adStartingPosition = Integer.parseInt(mContext.getString(R.string.ad_starting_position));
        // A row carries an ad when its position leaves the starting remainder. For example, with 5
        // between and a start of 2, rows 2, 7 and 12 get ads. A null or empty ad list shows none.
        if (locationAds != null && locationAds.size() > 0 && position % adsBetween == adStartingPosition) {
            // Integer division already truncates, so floor has no effect. Rows 2, 7 and 12 give
            // slots 0, 1 and 2, and with two ads the modulo cycles them as 0, 1, 0.
            int adSlotIndex = (int) Math.floor(position/adsBetween);
            int adPosition = adSlotIndex % locationAds.size();
            final LocationAd selectedAd = locationAds.get(adPosition);
            Uri uri = Uri.parse(selectedAd.getDrawable());
            final String adUrlString = selectedAd.getUrl();
            final String adTitle = selectedAd.getTitle();

            holder.adDrawee.setImageURI(uri);
            holder.adDrawee.setVisibility(View.VISIBLE);

            FirebaseUtils.logViewItemEvent("banner_ad", adTitle, mContext, null);

            holder.adDrawee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An "open-location" action opens the matching location. If no location has
                    // that key, the click falls through to the URL handling below.
                    if (selectedAd.getAction() != null && selectedAd.getAction().equals("open-location")) {
                        FirebaseUtils.logViewItemEvent("banner_ad_click", adTitle, mContext, null);
                        CampgroundLocation location = LocationSelectorAdapter.this.getLocationByID(selectedAd.getActionKey());
                        if (location != null) {
                            openLocation(location);
                            return;
                        }
                    }
                    if (adUrlString != null && !adUrlString.equals("")) {
                        try {
                            // Built only to check the string; a string that fails to parse is
                            // logged as an attempt instead of launching a browser intent.
                            new URL(adUrlString);
                            FirebaseUtils.logViewItemEvent("banner_ad_click", adTitle, mContext, null);
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrlString));
                            mContext.startActivity(i);
                        } catch (MalformedURLException e) {
                            FirebaseUtils.logViewItemEvent("banner_ad_attempt", adTitle, mContext, null);
                            e.printStackTrace();
                        }
                    } else {
                        FirebaseUtils.logViewItemEvent("banner_ad_attempt", adTitle, mContext, null);
                    }
                }
            });
        } else {
            // Holders are reused, so the ad must be hidden again when this row takes no ad.
            holder.adDrawee.setVisibility(View.GONE);
        }

        // brings the source data position into a readable form
        final CampgroundLocation currentItem = jLocations.get(position);

        // binds values of jLocations to where they should be displayed
        holder.titleTextView.setText(currentItem.getName());
        // The header image is loaded only when the layout shows that view.
        if (holder.headerImage.getVisibility() == View.VISIBLE) {
            ResortNavigatorUtils.setLocalOrRemoteDrawable(holder.headerImage, mContext, currentItem.getLocalDrawable(), currentItem.getDrawable(), false);
        }

        // If XLarge, adjust text size for extra room
        if (extraLargeDisplay) {
            holder.titleTextView.setTextSize(40);
            holder.locationTextView.setTextSize(26);
        }


        float distance[] = new float[3];
        Location.distanceBetween(mLocation.getLatitude(), mLocation.getLongitude(), currentItem.getLatitude(), currentItem.getLongitude(), distance);
        holder.locationTextView.setText(currentItem.getCity() + ", " + currentItem.getState());

        // Business-only locations hide the star. INVISIBLE keeps its space, so row layouts stay
        // aligned.
        if (currentItem.getBusinessOnly()) {
            holder.imageViewFavorite.setVisibility(View.INVISIBLE);
        } else {
            holder.imageViewFavorite.setVisibility(View.VISIBLE);
            holder.imageViewFavorite.setImageResource(R.drawable.ic_star_white_24dp);
            if (currentItem.getFavorite()) {
                holder.imageViewFavorite.setColorFilter(ContextCompat.getColor(mContext, R.color.app_colorAccent), PorterDuff.Mode.SRC_ATOP);
            } else {
                holder.imageViewFavorite.setColorFilter(ContextCompat.getColor(mContext, R.color.greyed_out), PorterDuff.Mode.SRC_ATOP);
            }
        }


        // Only active rows get a click handler and a working star. Inactive rows show a label and
        // have their listeners removed below.
        if (currentItem.getActive()) {
            holder.activeTextView.setText(null);
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    openLocation(currentItem);
                }
            });
            // The stored favorite IDs decide the flag on the model and override the colour chosen
            // just above.
            if (mFavoriteLocations.contains(currentItem.getID())) {
                currentItem.setFavorite(true);
                holder.imageViewFavorite.setColorFilter(ContextCompat.getColor(mContext, R.color.app_colorAccent), PorterDuff.Mode.SRC_ATOP);
            } else {
                currentItem.setFavorite(false);
                holder.imageViewFavorite.setColorFilter(ContextCompat.getColor(mContext, R.color.greyed_out), PorterDuff.Mode.SRC_ATOP);
            }
            holder.imageViewFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    SubscriptionGeofence subscriptionGeofence = new SubscriptionGeofence("GeoFence");
                    String message;
                    // The tap toggles according to the model flag. The flag is flipped last, after
                    // the geofence, preference and Firebase calls.
                    if (currentItem.getFavorite()) {
                        subscriptionGeofence.removeSubscriptionGeofence(currentItem, mContext);

                        // Removing a favorite also clears the stored current-location JSON.
                        sharedPref.edit().putString("currentLocationJson", null).apply();
                        holder.imageViewFavorite.setColorFilter(ContextCompat.getColor(mContext, R.color.greyed_out), PorterDuff.Mode.SRC_ATOP);
                        message = mContext.getString(R.string.toast_remove_favorite_resort);
                        FirebaseUtils.setCommunityFavorite(mContext, currentItem.getID(), false, currentItem);
                        currentItem.setFavorite(false);
                    } else {
                        subscriptionGeofence.buildSubscriptionGeofence(currentItem, mContext);
                        holder.imageViewFavorite.setColorFilter(ContextCompat.getColor(mContext, R.color.app_colorAccent), PorterDuff.Mode.SRC_ATOP);
                        message = mContext.getString(R.string.toast_add_favorite_resort);
                        FirebaseUtils.setCommunityFavorite(mContext, currentItem.getID(), true, currentItem);
                        currentItem.setFavorite(true);
                    }
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Inactive rows lose the click and favorite listeners set on an earlier
            // binding of this holder.
            holder.activeTextView.setText(R.string.location_inactive);
            holder.relativeLayout.setOnClickListener(null);
            holder.imageViewFavorite.setOnClickListener(null);
        }
    }

    /**
     * Searches the constructor copy, so a location filtered out of the list can still be found.
     * Returns null when no ID matches.
     */
    private CampgroundLocation getLocationByID(String ID) {
        for (CampgroundLocation location : origJLocations) {
            if (location.getID().equals(ID)) {
                return location;
            }
        }
        return null;
    }

    /**
     * Business-only locations open an activity whose class name is read from a string resource.
     * All others open GridMenuActivity. Any exception, including an unknown class name, is caught
     * and printed, and nothing is opened.
     */
    private void openLocation(CampgroundLocation location) {
        try {
            Intent locationIntent;
            if (location.getBusinessOnly() != null && location.getBusinessOnly() == true) {
                locationIntent = new Intent(mContext, Class.forName(mContext.getString(R.string.activity_business_detail)));
            } else {
                locationIntent = new Intent(mContext, GridMenuActivity.class);
            }

            // Campground parameters are loaded before the activity starts.
            FirebaseUtils.loadSelectedCampgroundParams(location, mContext);

            FirebaseUtils.logViewItemEvent("open_location", location.getID(), mContext, location.getID());

            // start the next activity
            locationIntent.putExtra("currentLocationParcel", location);
            mContext.startActivity(locationIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return jLocations.size();
    }

    /**
     * Replaces the rows and the reference position but keeps origJLocations, so a later filter
     * works on the original locations.
     */
    void updateData(List<CampgroundLocation> newList, Location currentLocation) {
        jLocations.clear();
        jLocations.addAll(newList);
        mLocation = currentLocation;
        notifyDataSetChanged();
    }

    /**
     * Only the name, city and state are lowercased, so charText must already be lowercase to
     * match. An empty query restores every location from the copy.
     */
    void filter(String charText) {
        jLocations.clear();
        if (charText.length() == 0) {
            jLocations.addAll(origJLocations);
        } else {
            for (CampgroundLocation location : origJLocations) {
                // A location is kept if any non-null field contains the query; null fields are
                // skipped.
                if (     (location.getName() != null && location.getName().toLowerCase(Locale.getDefault()).contains(charText))
                        || (location.getCity() != null && location.getCity().toLowerCase(Locale.getDefault()).contains(charText))
                        || (location.getState() != null && location.getState().toLowerCase(Locale.getDefault()).contains(charText))) {
                    jLocations.add(location);
                }
            }
        }
        notifyDataSetChanged();
    }

    // stores and recycles views as they are scrolled off screen
    public static class MyHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView distanceTextView;
        TextView locationTextView;
        TextView activeTextView;
        ImageView imageViewFavorite;
        SimpleDraweeView adDrawee;
        SimpleDraweeView headerImage;
        RelativeLayout relativeLayout;

        MyHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.list_title);
            distanceTextView = itemView.findViewById(R.id.list_distance);
            locationTextView = itemView.findViewById(R.id.list_location);
            activeTextView = itemView.findViewById(R.id.active);
            imageViewFavorite = itemView.findViewById(R.id.imageview_favorite);
            adDrawee = itemView.findViewById(R.id.ad_drawee);
            headerImage = itemView.findViewById(R.id.location_header);
            relativeLayout = itemView.findViewById(R.id.location);
        }
    }
}

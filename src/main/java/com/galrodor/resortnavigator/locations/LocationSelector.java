/*
 * Shows the campground locations a user can pick from, with a button that swaps the list for a map
 * of the same locations, and opens the one chosen. onCreate starts three Firebase reads: ads,
 * listed locations and the signed-in user's favorites. The callback of each read rebuilds the list
 * adapter, but the adapter is created only once the locations have arrived. When permission
 * allows, the device position switches sorting from alphabetical to distance and re-sorts the list
 * through fillLocations. A search box narrows the shared filteredLocations list, which is both
 * handed to the adapter and drawn as map markers.
 */
package com.galrodor.resortnavigator.locations;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.BaseActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.LocationAd;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LocationSelector extends BaseActivity implements OnMapReadyCallback{

    /**
     * Static, so it outlives this activity instance. It starts with no fix time (0), gets the
     * default coordinates in onCreate, and is replaced by a device fix in getLocation.
     */
    private static Location mLocation = new Location("");
    /**
     * Full listed-location list, sorted, and replaced on each database update. It is null until
     * the first update arrives, and updateAdapter checks for that before building an adapter.
     */
    private static List<CampgroundLocation> jLocations;
    /**
     * Subset of jLocations that matches the search text. The same instance is passed to each new
     * adapter and drawn as markers, so it is cleared and refilled rather than reassigned.
     */
    private static List<CampgroundLocation> filteredLocations = new ArrayList<>();
    /**
     * Unexpired ads in random order. It is null until the ads query returns, and is passed as is
     * to each adapter.
     */
    private static List<LocationAd> locationAds;
    private RecyclerView mRecyclerView;
    private LocationSelectorAdapter mLocationAdapter;
    /**
     * Keys of the user's favorite entries, replaced as a whole when the favorites query returns.
     */
    private static Set<String> mFavoriteLocations = new HashSet<>();
    private LocationSelector mContext;
    private GoogleMap mGoogleMap;
    /**
     * Set true only once a device fix is taken. It decides whether the map shows the my-location
     * layer and whether the camera is fitted to the markers.
     */
    private boolean usingUsersLocation = false;
    /**
     * Whether the map, rather than the list, is showing; addMarkers does nothing while it is
     * false.
     */
    private boolean mViewMap = false;
    /**
     * Holds either the configured default or "location"; only the value "location" makes
     * sortLocations order by distance.
     */
    private String mLocationSort;
    private Query mLocationsQuery;
    /**
     * Kept together with its query so onDestroy can detach this persistent database listener.
     */
    private ValueEventListener mLocationsListener;




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Reference shared by the ads and locations loaders further down.
        DatabaseReference mDatabase = FirebaseUtils.getDatabaseRef(this);

        // The default coordinates come from string resources and are written into the shared
        // Location before anything reads it. They are what the list sorts by and the map centres
        // on when no device fix is available.
        mLocation.setLatitude(Double.parseDouble(getString(R.string.campground_selector_default_lat)));
        mLocation.setLongitude(Double.parseDouble(getString(R.string.campground_selector_default_long)));
        mLocationSort = getString(R.string.location_sort);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_selector);

        mContext = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mRecyclerView = findViewById(R.id.recycler_view);
        final SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.bringToFront();

        SimpleDraweeView header = mContext.findViewById(R.id.ic_search);
        ResortNavigatorUtils.setLocalOrRemoteDrawable(header, this, "header", "header");


        // Resets the colour preferences to this app's resource colours each time the selector
        // opens, with colorIcon stored as -1.
        SharedPreferences prefs = getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("colorPrimary", getResources().getColor(R.color.app_colorPrimary));
        editor.putInt("colorBackground", getResources().getColor(R.color.app_background));
        editor.putInt("colorAccent", getResources().getColor(R.color.app_colorAccent));
        editor.putInt("colorHighlightedText", getResources().getColor(R.color.app_colorAccent));
        editor.putInt("colorIcon", -1);
        editor.apply();

        su.reloadColors(this);

        final CollapsingToolbarLayout mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);

        mCollapsingToolbarLayout.setTitleEnabled(true);
        su.setCollapsableToolbarAndBackground(mCollapsingToolbarLayout);

        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final LinearLayout searchLayout = findViewById(R.id.search_layout);

        // Each resource flag hides one section when false: display_selector_search hides the
        // collapsing toolbar and display_selector_header hides the search layout.
        if(!getResources().getBoolean(R.bool.display_selector_search)){
            mCollapsingToolbarLayout.setVisibility(View.GONE);
        }

        if(!getResources().getBoolean(R.bool.display_selector_header)){
            searchLayout.setVisibility(View.GONE);
        }

        final int height = dm.heightPixels;
        // When the name is not always displayed, the title starts as a single space and the scrims
        // are hidden. The offset listener below then shows the name only while the bar is fully
        // collapsed.
        final boolean alwaysDisplayName = Boolean.parseBoolean(getString(R.string.selector_display_name));

        mCollapsingToolbarLayout.setTitle(alwaysDisplayName ? getString(R.string.resort_name) : " ");
        if (!alwaysDisplayName) {
            findViewById(R.id.scrim_bottom).setVisibility(View.GONE);
            findViewById(R.id.scrim_top).setVisibility(View.GONE);
        }

        // Runs on every scroll step of the app bar. It resizes the map to fill the screen space
        // left below the bars and toggles the collapsed title.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {


                // verticalOffset is 0 when the bar is fully expanded and negative as it collapses,
                // so the map grows as the bar scrolls away. For example, screen 1920, search 150,
                // bar 600 and offset -400 give 1920 - 150 - 600 + 400 = 1570 px.
                int newHeight = height - searchLayout.getHeight() - appBarLayout.getHeight() - verticalOffset;
                ViewGroup.LayoutParams params = mapFrag.getView().getLayoutParams();
                params.height = newHeight;
                mapFrag.getView().setLayoutParams(params);

                if (!alwaysDisplayName) {
                    // The total scroll range is read once, on the first callback, and reused after
                    // that.
                    if (scrollRange == -1) {
                        scrollRange = appBarLayout.getTotalScrollRange();
                    }
                    // The sum is zero only at full collapse (for example, range 450 with offset
                    // -450), and the title is shown then. The title is cleared again on the first
                    // offset that follows.
                    if (scrollRange + verticalOffset == 0) {
                        mCollapsingToolbarLayout.setTitle(getString(R.string.resort_name));
                        isShow = true;
                    } else if (isShow) {
                        mCollapsingToolbarLayout.setTitle(" ");
                        isShow = false;
                    }
                }
            }
        });

        // Without fine location permission a request is made, behind a rationale snackbar when the
        // platform says one should be shown. The answer arrives in onRequestPermissionsResult,
        // which calls getLocation whatever the user chose.
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                Snackbar.make(findViewById(R.id.coordinator_layout), R.string.location_permission_rationale,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.requestPermissions(mContext,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        0);
                            }
                        })
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        0);
            }
        } else {
            getLocation();
        }

        ResortNavigatorUtils.followSplashScreenClick(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The three loads run at the same time and may finish in any order. updateAdapter waits
        // only for the location list; ads or favorites that arrive later rebuild the adapter with
        // them included.
        getLocationSelectorAds(mDatabase);
        getLocationList(mDatabase);
        getLocationFavorites();

        final ImageView viewSelector = findViewById(R.id.view_selector);

        //Hide the map fragment until the view selector is clicked.
        mapFrag.getView().setVisibility(View.GONE);

        // Toggles between list and map. getMapAsync is called again each time the map is shown,
        // and addMarkers draws at once only if the map is already ready; otherwise onMapReady
        // draws the markers.
        viewSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mViewMap = !mViewMap;

                if (mViewMap) {
                    mRecyclerView.setVisibility(View.GONE);
                    mapFrag.getView().setVisibility(View.VISIBLE);

                    mapFrag.getMapAsync(mContext);
                    viewSelector.setImageDrawable(getResources().getDrawable(R.drawable.baseline_list_white_24));
                    addMarkers();
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mapFrag.getView().setVisibility(View.GONE);
                    viewSelector.setImageDrawable(getResources().getDrawable(R.drawable.ic_map_white_36dp));
                }
            }
        });


    }

    @Override
    protected void onResume(){

        super.onResume();
        FirebaseUtils.resetSearchFilters(this);

    }

    @Override
    protected void onDestroy(){
        // Only the locations query holds a continuing listener; the ads and favorites reads are
        // single-value reads that fire once.
        if (mLocationsQuery != null && mLocationsListener != null) {
            mLocationsQuery.removeEventListener(mLocationsListener);
        }
        super.onDestroy();
    }

    @Override
    protected String getDbContext(){
        return null;
    }

    @Override
    protected String getScreenTitle(){
        return null;
    }

    @Override
    protected boolean showSearch(){
        return false;
    }

    /**
     * Called after every locations update, so these listeners are set again each time, and each
     * set call replaces the listener set before it.
     */
    private void createFilter() {

        final SearchView searchView = findViewById(R.id.search_filter);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Matching is a case-insensitive substring test on name, city or state that skips
                // null fields. For example, "lake" keeps a location named "Silver Lake" or one in
                // a city named "Lakeview". An empty query restores the full list.
                String text = searchView.getQuery().toString().toLowerCase(Locale.getDefault());

                StyleUtils.debugText("text", text);

                filteredLocations.clear();

                if (text.length() == 0) {
                    filteredLocations.addAll(jLocations);
                } else {
                    for (CampgroundLocation cl : jLocations) {
                        if ((cl.getName() != null && cl.getName().toLowerCase(Locale.getDefault()).contains(text)) || (cl.getCity() != null && cl.getCity().toLowerCase(Locale.getDefault()).contains(text)) || (cl.getState() != null && cl.getState().toLowerCase(Locale.getDefault()).contains(text))) {
                            filteredLocations.add(cl);
                        }
                    }
                }

                StyleUtils.debugText("filteredLocations.size", filteredLocations.size());

                // Notifies the current adapter, which was built with this same filteredLocations
                // list, and redraws the markers if the map is showing. An adapter exists here
                // because createFilter runs only after updateAdapter has had a non-null
                // jLocations.
                mLocationAdapter.notifyDataSetChanged();
                addMarkers();

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()

        {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // Focusing the search box collapses the app bar, and through the offset listener
                // this also enlarges the map.
                if (hasFocus) {

                    AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
                    appBarLayout.setExpanded(false);

                }

            }

        });
    }

    private void getLocationSelectorAds(DatabaseReference mDatabase){

        // keepSynced keeps a local copy of this path current, so later reads can be served from
        // it.
        mDatabase.child("location-selector-ads").keepSynced(true);

        mDatabase.child("location-selector-ads")

                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {

                        locationAds = new ArrayList<>();

                        // The current time in milliseconds, held as a double so it compares
                        // directly with the stored end date.
                        double today = System.currentTimeMillis();


                        for (DataSnapshot data : dataSnapshot.getChildren()) {

                            LocationAd locationAd = data.getValue(LocationAd.class);

                            // An ad with no end date, or an end date of 0, never expires; any
                            // other ad is kept only while its end time is later than now.
                            if (locationAd.getEndDate() == null || locationAd.getEndDate() == 0 || locationAd.getEndDate() > today) {
                                locationAds.add(locationAd);
                            }
                        }

                        if (locationAds.size() > 0) {
                            // Shuffled on each load, so the ads come in a new order each time the
                            // screen opens.
                            Collections.shuffle(locationAds);
                        }

                        // This has an effect only if the locations have already loaded; otherwise
                        // the ads are picked up when they arrive.
                        updateAdapter();
                    }

                    @Override
                    public void onCancelled (DatabaseError databaseError){

                    }
                });
    }

    private void getLocationFavorites(){

        // Without a user reference no favorites are read, and the set keeps its current contents
        // (empty on first start).
        DatabaseReference mDatabase = FirebaseUtils.getUserRef(mContext);

        if(mDatabase != null) {


            mDatabase.child("community-favorites").keepSynced(true);

            // Only children whose value is true come back, and the key of each is added to the
            // set.
            mDatabase.child("community-favorites")
                    .orderByValue()
                    .equalTo(true)

                    .addListenerForSingleValueEvent(new ValueEventListener() {

                        @Override
                        public void onDataChange(final DataSnapshot dataSnapshot) {

                            mFavoriteLocations = new HashSet<>();

                            for (DataSnapshot data : dataSnapshot.getChildren()) {

                                mFavoriteLocations.add(data.getKey());
                            }

                            //Save to Local Storage
                            SharedPreferences prefs = mContext.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
                            final SharedPreferences.Editor editor = prefs.edit();
                            editor.putStringSet("communityFavorites", mFavoriteLocations);
                            editor.apply();

                            updateAdapter();
                        }

                        @Override
                        public void onCancelled (DatabaseError databaseError){

                        }
                    });

        }
    }

    private void getLocationList(DatabaseReference mDatabase){

        mDatabase.child("campground-locations").keepSynced(true);

        // Only locations whose listed field is true are read. The listener stays attached, so
        // every change under that path runs the callback below again.
        mLocationsQuery = mDatabase.child("campground-locations")
                .orderByChild("listed")
                .equalTo(true);

        mLocationsListener = mLocationsQuery.addValueEventListener(new ValueEventListener() {

                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {

                        List<CampgroundLocation> locations = new ArrayList<>();

                        //Clear array to prevent adding the item to array each time it is updated.
                        filteredLocations.clear();


                        for (DataSnapshot data : dataSnapshot.getChildren()) {

                            CampgroundLocation cl = data.getValue(CampgroundLocation.class);
                            // The database key becomes the location's ID, which the info-window
                            // click later logs.
                            cl.setID(data.getKey());
                            locations.add(cl);
                        }

                        // Sorting uses whatever position is current at this moment, the default or
                        // a device fix. Each update also replaces any search-filtered subset with
                        // the full list.
                        jLocations = sortLocations(locations, mLocation.getLatitude(), mLocation.getLongitude());
                        filteredLocations.addAll(jLocations);
                        updateAdapter();
                        // createFilter reads jLocations, so it is called only from here, once the
                        // list exists.
                        createFilter();
                        addMarkers();
                    }

                    @Override
                    public void onCancelled (DatabaseError databaseError){

                    }
                });
    }

    /**
     * Builds a fresh adapter from the current lists each time one of the three loads completes,
     * and does nothing until jLocations is set. As a result, whenever an adapter exists,
     * jLocations is non-null for fillLocations and the search filter.
     */
    private void updateAdapter(){

        if(jLocations != null) {

            mLocationAdapter = new LocationSelectorAdapter(mContext, filteredLocations, mLocation, locationAds, mFavoriteLocations);
            mRecyclerView.setAdapter(mLocationAdapter);
        }
    }

    /**
     * Sorts the given list in place and returns it. Pinned locations come first, and the rest are
     * ordered by name or, when mLocationSort is "location", by distance from lat and lng. It also
     * sets the heading text that names the ordering in use.
     */
    private List<CampgroundLocation> sortLocations(List<CampgroundLocation> locations, final double lat, final double lng) {

        Comparator<CampgroundLocation> comparator = new Comparator<CampgroundLocation>() {
            @Override
            public int compare(CampgroundLocation c1, CampgroundLocation c2) {

                if (!c1.getPinned() && !c2.getPinned()) {
                    return c1.getName().compareTo(c2.getName());
                } else {
                    // Boolean true orders above false, so comparing c2 to c1 puts a pinned
                    // location ahead of an unpinned one. Two pinned locations compare equal and
                    // keep their incoming order, since Collections.sort is stable.
                    return c2.getPinned().compareTo(c1.getPinned());
                }
            }
        };

        TextView nearestResort = findViewById(R.id.nearest_resorts);

        if (mLocationSort.equals("location")) {

            comparator = new Comparator<CampgroundLocation>() {
                @Override
                public int compare(CampgroundLocation c1, CampgroundLocation c2) {

                    if (!c1.getPinned() && !c2.getPinned()) {
                        float[] results1 = new float[3];
                        // distanceBetween writes the distance in metres to results[0]; for
                        // example, a site 5 km away sorts before one 12 km away.
                        Location.distanceBetween(lat, lng, c1.getLatitude(), c1.getLongitude(), results1);
                        Float dist1 = results1[0];
                        float[] results2 = new float[3];
                        Location.distanceBetween(lat, lng, c2.getLatitude(), c2.getLongitude(), results2);
                        Float dist2 = results2[0];
                        return dist1.compareTo(dist2);
                    } else {
                        return c2.getPinned().compareTo(c1.getPinned());
                    }
                }
            };

            nearestResort.setText(getString(R.string.campground_selector_nearest_parks));
        }else{

            nearestResort.setText(getString(R.string.campground_selector_alpha_communities));
        }
        Collections.sort(locations, comparator);


        return locations;
    }

    /**
     * Re-sorts the full list once a device location is known and hands it, with the new location,
     * to the existing adapter. If no adapter exists yet it does nothing, and the list is sorted
     * with the new location when it arrives.
     */
    private void fillLocations() {
        if (mLocationAdapter != null) {
            mLocationAdapter.updateData(sortLocations(jLocations, mLocation.getLatitude(), mLocation.getLongitude()), mLocation);
        }
    }

    /**
     * Either fine or coarse permission is enough here. With neither, nothing happens and the
     * default coordinates stay in use.
     */
    @SuppressLint("MissingPermission")
    private void getLocation() {


        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCoarse = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED ||
                permissionCoarse == PackageManager.PERMISSION_GRANTED) {

            final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            if (locationManager != null && locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {

                // A last known network fix replaces the default location at once and switches the
                // ordering to distance.
                mLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                mLocationSort = "location";
                usingUsersLocation = true;
            }

            // using the last location if it's within the last ten minutes, otherwise requesting and updating
            if (locationManager != null && mLocation.getTime() + (1000 * 60 * 10) < Calendar.getInstance().getTimeInMillis()) {
                // Asks for updates with zero minimum time and distance. The listener removes
                // itself on its first callback, so only one fix is taken before the list is
                // re-sorted.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (location != null) {
                            mLocation = location;
                            mLocationSort = "location";
                            usingUsersLocation = true;
                        }
                        locationManager.removeUpdates(this);
                        fillLocations();
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }

                    @Override
                    public void onProviderDisabled(String s) {

                    }
                });
            } else {
                // A fix from the last ten minutes is used as it is.
                fillLocations();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // getLocation checks both permissions again itself, so the grant results are not examined
        // here.
        getLocation();
    }

    /**
     * Redraws one marker per filtered location, each tagged with its CampgroundLocation for the
     * info-window click. It does nothing unless the map is both showing and ready.
     */
    private void addMarkers() {

        if(mViewMap) {

            if (mGoogleMap != null) {

                mGoogleMap.clear();

                LatLng userLatLng = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());

                LatLngBounds.Builder builder = LatLngBounds.builder();

                // LatLngBounds.Builder.build throws when no point was included, so the camera fit
                // is tried only when there is at least one marker.
                if (filteredLocations.size() > 0) {

                    for (CampgroundLocation l : filteredLocations) {

                        LatLng latLng = new LatLng(l.getLatitude(), l.getLongitude());
                        builder.include(latLng);
                        Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(latLng).title(l.getName()));
                        marker.setTag(l);
                    }

                    if (getResources().getBoolean(R.bool.map_in_bounds)) {

                        LatLngBounds bounds = builder.build();

                        // The camera is fitted to all markers with 150 px padding, unless the
                        // user's own fix lies inside them; in that case the view set in onMapReady
                        // stays.
                        if (!bounds.contains(userLatLng) || !usingUsersLocation) {

                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 150);

                            mGoogleMap.moveCamera(cu);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map for addMarkers, then centres on the current location at zoom 6.
        // addMarkers may move the camera again to fit the markers.
        mGoogleMap = googleMap;


        //Place the camera at the users location.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), 6));

        LocationSelectorMapInfoWindow adapter = new LocationSelectorMapInfoWindow(this);
        mGoogleMap.setInfoWindowAdapter(adapter);

        addMarkers();

        // usingUsersLocation is set only inside getLocation's permission branch, so a true value
        // here also means a location permission was granted.
        if (usingUsersLocation) {

            mGoogleMap.setMyLocationEnabled(true);

            //Clicking the location button brings the location back to the users location, if know.
            UiSettings uiSettings = mGoogleMap.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(true);
        }

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                // The tag set in addMarkers gives back the location behind the marker.
                final CampgroundLocation campground = (CampgroundLocation) marker.getTag();

                FirebaseUtils.loadSelectedCampgroundParams(campground, mContext);

                Intent intent;

                // Business-only locations open the business detail screen, as their list rows do.
                // All others open the grid menu.
                if(campground.getBusinessOnly() != null && campground.getBusinessOnly()){
                    intent = new Intent().setClassName(mContext, getString(R.string.activity_business_detail));

                }else {
                    intent = new Intent(mContext, GridMenuActivity.class);
                }
                FirebaseUtils.logViewItemEvent("open_location", campground.getID(), mContext, campground.getID());

                // Both target screens receive the location under currentLocationParcel.
                intent.putExtra("currentLocationParcel", campground);
                mContext.startActivity(intent);
            }
        });
    }




}

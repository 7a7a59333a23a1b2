/*
 * Shows a three-column grid of menu items read from the Firebase node named by gridDbContext,
 * keeping only the items the user is allowed to see. onCreate resolves gridDbContext first, then
 * registers listeners: the menu node fills gridMenuItems, two topic nodes fill userGroups, and the
 * community record replaces mLocation and redraws the theme and header. Every listener callback,
 * preference change and resume ends in updateGridAdapter, which rebuilds the adapter from
 * gridMenuItems, userGroups and mLocation. onDestroy detaches all listeners, and the grid's scroll
 * position is kept in a static bundle between pause and resume.
 */
package com.galrodor.resortnavigator.menu;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.BaseActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.model.HeaderInfo;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.galrodor.resortnavigator.utils.SubscriptionGeofence;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GridMenuActivity extends BaseActivity {

    /**
     * Request code for the location permission prompt, matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 1106;
    private static final String TAG = "GridMenuActivity";

    private final String KEY_RECYCLER_STATE = "recycler_state";
    /**
     * Static, so it is shared by every instance of this activity: a new instance can restore the
     * scroll position saved by an earlier one.
     */
    private static Bundle mActivityState;

    private BaseActivity mContext;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private DatabaseReference mLocationDatabase;
    private SharedPreferences.OnSharedPreferenceChangeListener listener;
    private FirebaseAuth.AuthStateListener mAuthStateListener;
    private DatabaseReference mCommunityRef;
    private ValueEventListener mCommunityListener;
    private ValueEventListener mGridMenuListener;
    private DatabaseReference mLocalTopicsRef;
    private ValueEventListener mLocalTopicsListener;
    private DatabaseReference mSystemTopicsRef;
    private ValueEventListener mSystemTopicsListener;
    private FirebaseAuth mAuth = FirebaseAuth.getInstance();
    private Boolean mFirstRun = true;
    /**
     * Keys of message topics whose users list contains the current uid; both topic listeners add
     * to it and isAuthorized reads it.
     */
    private final Set<String> userGroups = new HashSet<>();
    /**
     * Raw items from the latest menu snapshot, null entries included; only a filtered copy reaches
     * the adapter.
     */
    private final ArrayList<GridMenuItem> gridMenuItems = new ArrayList<>();
    private SharedPreferences mSharedPref = null;

    /**
     * Default only; setGridDBContext replaces it from the intent or the stored defaultGridView.
     */
    private String gridDbContext = "main-menu";
    private boolean isSubMenu = false;

    private RecyclerView mRecyclerView;

    @Override
    protected boolean showSearch() {
        return true;
    }

    @Override
    protected String getDbContext() {
        // The main menu is reported under the selected campground location key from FirebaseUtils;
        // any other context is returned unchanged.
        if (gridDbContext.equals("main-menu"))
            return FirebaseUtils.getCampgroundLocation(this);
        else
            return gridDbContext;
    }

    @Override
    protected String getScreenTitle() {
        String title;
        if (getSupportActionBar() != null) {
            title = getSupportActionBar().getTitle().toString();
        } else {
            title = getTitle().toString();
        }
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);

        // Must be set before setGridDBContext, which reads and writes the defaultGridView entry in
        // this file.
        mSharedPref = this.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);

        // Has to run before the header setup and getGridMenuItems, since both use gridDbContext.
        setGridDBContext();
        ResortNavigatorUtils.setupActivityWithHeader(this, R.layout.content_grid, false, gridDbContext );

        mLocationDatabase = FirebaseUtils.getDatabaseLocationRef(this);
        // Keeps the location subtree cached and synced locally while the app runs.
        mLocationDatabase.keepSynced(true);

        // The rationale snackbar appears only when the permission is missing and the system says a
        // rationale should be shown; the actual request is made from its OK action.
        if (getResources().getBoolean(R.bool.request_location)) {
            // Request location permissions, if needed and show rationale if needed
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) { // If we should give explanation of requested permissions
                // Show a snackbar explaining why we must use the location service
                Snackbar.make(findViewById(R.id.coordinator_layout), R.string.fine_location_rationale, Snackbar.LENGTH_INDEFINITE).setAction(android.R.string.ok, v -> ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION)).show();
            }
        }

        FirebaseUser user = mAuth.getCurrentUser();

        // A signed-in, non-anonymous user gets the login intent started; anonymous users and no
        // user at all continue here.
        if (user != null) {
            if (!user.isAnonymous()) {
                startActivity(ResortNavigatorUtils.getLoginIntent(mContext));
            }
        }
        ResortNavigatorUtils.followSplashScreenClick(this);

        mRecyclerView = findViewById(R.id.gridview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getBaseContext(), 3));

        // Items passed in the intent are shown at once, unfiltered, and are replaced when the menu
        // listener delivers; an empty list leaves the grid without an adapter.
        if (getIntent().getExtras() != null && getIntent().hasExtra("menuItems")) {
            ArrayList<GridMenuItem> gridMenuItems = getIntent().getParcelableArrayListExtra("menuItems");
            if (!gridMenuItems.isEmpty()) {
                GridMenuAdapter adapter = new GridMenuAdapter(gridMenuItems, mLocation, mContext);
                mRecyclerView.setAdapter(adapter);
            }
        }

        // Both register Firebase listeners, and each delivery rebuilds the grid.
        getGridMenuItems();
        getUserGroups();

        listener = (sharedPreferences, key) -> {
            // Any preference change except currentLocationJson rebuilds the grid; the listener is
            // dropped in onPause and registered again in onResume.
            if (!key.equals("currentLocationJson")) updateGridAdapter();
        };
        mSharedPref.registerOnSharedPreferenceChangeListener(listener);
        // Signing in or out restarts the topic listeners so the groups follow the new uid.
        mAuthStateListener = firebaseAuth -> getUserGroups();
        mAuth.addAuthStateListener(mAuthStateListener);
        // Before the community record has loaded, the app's configured location key is used
        // instead.
        String communityKey = mLocation != null ? mLocation.getID() : getString(R.string.app_db_location);
        DatabaseReference locations = FirebaseUtils.getDatabaseRef(mContext).child("campground-locations");
        mCommunityRef = locations.child(communityKey);
        mCommunityListener = mCommunityRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The favorite flag is read before mLocation is replaced, because the snapshot
                // value does not carry it and it must be copied onto the new object. mLocation is
                // null after the record was missing, and then the flag is taken as unset.
                Boolean isFavorite = mLocation != null ? mLocation.getFavorite() : null;
                // A missing record yields null here, and then nothing else is updated.
                mLocation = dataSnapshot.getValue(CampgroundLocation.class);
                if (mLocation != null) {
                    mLocation.setFavorite(isFavorite);
                    // The snapshot key is stored as the ID; setHeader compares it with the cached
                    // header info.
                    mLocation.setID(dataSnapshot.getKey());
                    FirebaseUtils.loadSelectedCampgroundParams(mLocation, mContext);
                    // Colours are reloaded before setActivityTheme so the theme and header use the
                    // new location's palette.
                    su.reloadColors(mContext);
                    setActivityTheme();
                    updateGridAdapter();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void setActivityTheme() {
        // setHeader runs after the base theme and dereferences mLocation, so the location must
        // already be loaded.
        super.setActivityTheme();
        setHeader();
    }


    private void getGridMenuItems() {
        // The same gridDbContext path is rebuilt in onDestroy to remove this listener, so
        // gridDbContext must not change after this call.
        mGridMenuListener = mLocationDatabase.child(gridDbContext).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Each snapshot replaces the whole list in child order; null values are added here
                // and skipped in updateGridAdapter.
                gridMenuItems.clear();
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    GridMenuItem item = data.getValue(GridMenuItem.class);
                    gridMenuItems.add(item);
                }
                updateGridAdapter();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    private void getUserGroups() {
        String userID = mAuth.getUid();
        // Old listeners and groups are dropped first so a user change leaves neither stale
        // memberships nor duplicate listeners.
        removeTopicListeners();
        userGroups.clear();
        if (userID != null) {
            // Location topics and the shared system-data topics both feed the same set; neither
            // callback clears it, so groups accumulate until this method runs again.
            mLocalTopicsRef = mLocationDatabase.child("messages-config/topics");
            mLocalTopicsListener = mLocalTopicsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        // Membership means the topic's users child has a key equal to the uid.
                        if (data.child("users").hasChild(userID))
                            userGroups.add(data.getKey());
                    }
                    updateGridAdapter();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            mSystemTopicsRef = FirebaseUtils.getDatabaseLocationRefWithID(this, "system-data").child("messages-config/topics");
            mSystemTopicsListener = mSystemTopicsRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        if (data.child("users").hasChild(userID))
                            userGroups.add(data.getKey());
                    }
                    updateGridAdapter();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
        // no signed-in user, so no groups to load: update the grid immediately
        else {
            updateGridAdapter();
        }
    }

    private void removeTopicListeners() {
        if (mLocalTopicsListener != null) mLocalTopicsRef.removeEventListener(mLocalTopicsListener);
        if (mSystemTopicsListener != null) mSystemTopicsRef.removeEventListener(mSystemTopicsListener);
        // Nulled so a later call, such as the one in onDestroy, does not try to remove the same
        // listeners again.
        mLocalTopicsListener = null;
        mSystemTopicsListener = null;
    }

    @Override
    protected void onDestroy() {
        if (mAuthStateListener != null) mAuth.removeAuthStateListener(mAuthStateListener);
        removeTopicListeners();
        if (mCommunityListener != null) mCommunityRef.removeEventListener(mCommunityListener);
        if (mGridMenuListener != null) mLocationDatabase.child(gridDbContext).removeEventListener(mGridMenuListener);
        super.onDestroy();
    }

    private void updateGridAdapter() {
        // A new adapter is built on each call. Example: an item with auth ["pool-team"] that fails
        // the ResortNavigatorUtils check is still shown when userGroups contains "pool-team".
        ArrayList<GridMenuItem> updatedGridMenuItems = new ArrayList<>();
        for (GridMenuItem mi : gridMenuItems) {
            if (mi == null) continue;
            if (isAuthorized(mi.getAuth()))
                updatedGridMenuItems.add(mi);
        }
        GridMenuAdapter adapter = new GridMenuAdapter(updatedGridMenuItems, mLocation, mContext);
        mRecyclerView.setAdapter(adapter);
    }


    /**
     * Grants access if ResortNavigatorUtils accepts the list, otherwise if any entry is a topic
     * key the user belongs to.
     */
    private boolean isAuthorized(List<String> auth) {
        if (ResortNavigatorUtils.isAuthorized(auth, mContext)) {
            return true;
        } else {
            //check if user is a member of a supplied user group <auth>
            for (int i = 0; i < auth.size(); i++) {
                if (userGroups.contains(auth.get(i)))
                    return true;
            }
        }

        return false;
    }

    /**
     * An explicit gridDbContext extra wins and, for main-menu or staff-menu, becomes the stored
     * default; without it the stored default is used. Example: launching once with "staff-menu"
     * makes later plain launches open staff-menu. A gridMenuItem extra then overrides both.
     */
    private void setGridDBContext() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && getIntent().hasExtra("gridDbContext")) {
            gridDbContext = getIntent().getStringExtra("gridDbContext");
            if (gridDbContext.equals("main-menu") || gridDbContext.equals("staff-menu")) {
                SharedPreferences.Editor editor = mSharedPref.edit();
                editor.putString("defaultGridView", gridDbContext);
                editor.apply();
            }
        } else {
            gridDbContext = mSharedPref.getString("defaultGridView", gridDbContext);
        }
        if (bundle != null) {
            // A missing extra leaves the drawer enabled; sub-menus always disable it below.
            drawerMenuEnabled = bundle.getBoolean("drawerMenuEnabled", true);
            // When launching sub-menus
            if (getIntent().hasExtra("gridMenuItem")) {
                drawerMenuEnabled = false;
                GridMenuItem mi = getIntent().getExtras().getParcelable("gridMenuItem");
                gridDbContext = mi.getDbContext();
                setTitle(mi.getName());
                isSubMenu = true;
            }
        }
    }

    private void setHeader() {
        // Sub-menus keep the title taken from their item and skip the location header.
        if (!isSubMenu) {
            HeaderInfo hi = null;
            String json = mSharedPref.getString("currentLocationHeaderInfo", null);
            if (json != null) {
                Gson gson = new Gson();
                hi = gson.fromJson(json, HeaderInfo.class);
                // Cached header info is used only when it belongs to the current location key;
                // otherwise it is discarded.
                if (mLocation.getID() == null || hi == null || !mLocation.getID().equals(hi.getCommunityKey()))
                    hi = null;
            }
            if (mContext.getSupportActionBar() != null)
                mContext.getSupportActionBar().setTitle(mLocation.getName());
            if (hi != null) {
                ResortNavigatorUtils.setHeaderWithHeaderInfo(mContext, hi);
            } else if (mLocation.getLocalDrawable() != null && mContext.findViewById(R.id.header_slider).getVisibility() == View.GONE && mContext.findViewById(R.id.youtube_player).getVisibility() == View.GONE) {
                SimpleDraweeView draweeView = mContext.findViewById(R.id.ic_search);
                ResortNavigatorUtils.setLocalOrRemoteDrawable(draweeView, this, mLocation.getLocalDrawable(), mLocation.getDrawable());
            }
            // The toolbar is looked up and styled only on the first header pass.
            if (mCollapsingToolbarLayout == null) {
                mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
                su.setCollapsableToolbarAndBackground(mCollapsingToolbarLayout);
            }
        }
        // Runs for sub-menus too; the snackbar check inside excludes them.
        checkIsFavorite();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSharedPref.unregisterOnSharedPreferenceChangeListener(listener);
        // A fresh bundle on every pause overwrites the previously saved scroll state.
        mActivityState = new Bundle();
        if (mRecyclerView.getLayoutManager() != null) {
            Parcelable mRecyclerViewState = mRecyclerView.getLayoutManager().onSaveInstanceState();
            mActivityState.putParcelable(KEY_RECYCLER_STATE, mRecyclerViewState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSharedPref.registerOnSharedPreferenceChangeListener(listener);
        updateGridAdapter();
        mAuth = FirebaseAuth.getInstance();
        // mFirstRun is true only for this instance's first resume.
        ResortNavigatorUtils.displayAd(findViewById(R.id.nested_scroll_view), gridDbContext, mLocationDatabase, this, mFirstRun);
        mFirstRun = false;
        // The state may come from an earlier instance, since the bundle is static.
        if (mActivityState != null && !mActivityState.isEmpty() && mRecyclerView.getLayoutManager() != null) {
            Parcelable mRecyclerViewState = mActivityState.getParcelable(KEY_RECYCLER_STATE);
            mRecyclerView.getLayoutManager().onRestoreInstanceState(mRecyclerViewState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0) {
            DatabaseReference userRef = FirebaseUtils.getUserRef(mContext);
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant, a geofence is built for the current location and, when a user
                // reference exists, the permission is recorded as true.
                new SubscriptionGeofence("currentGuest").buildSubscriptionGeofence(mLocation.getID(), mContext);
                if (userRef != null) userRef.child("notificationPermissions").setValue(true);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Permission not granted and never will be since user has denied and selected "Never ask again"
                Toast.makeText(mContext, getString(R.string.fine_location_denied, getString(R.string.app_name)), Toast.LENGTH_LONG).show();
                if (userRef != null) userRef.child("notificationPermissions").setValue(false);
            }

        }
    }

    private void checkIsFavorite() {
        StyleUtils.debugText( "mLocation.getFavorite()", mLocation.getFavorite());
        // The campground_selector_enable string resource is parsed as a boolean, so any value
        // other than "true" (case-insensitive) disables the prompt.
        if (!mLocation.getFavorite() && Boolean.parseBoolean(getString(R.string.campground_selector_enable)))
            displayFavoriteSnackbar();
    }

    private void displayFavoriteSnackbar() {
        if (getResources().getBoolean(R.bool.allow_location_favorite) && !isSubMenu) {
            SharedPreferences sharedPref = mContext.getSharedPreferences(
                    "resort_navigator", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            if (!mLocation.getFavorite()) {
                // The snackbar stays for 10000 ms.
                Snackbar.make(findViewById(R.id.coordinator_layout), R.string.location_favorite, 10000)
                        .setActionTextColor(su.getColorAccent())
                        .setAction(R.string.add_favorite, v -> {
                            // Only signed-in users can add a favourite; the flag is stored
                            // remotely and locally before the campground parameters are reloaded.
                            if (mAuth.getCurrentUser() != null) {
                                FirebaseUtils.setCommunityFavorite(mContext, mLocation.getID(), true, mLocation);
                                mLocation.setFavorite(true);
                                FirebaseUtils.loadSelectedCampgroundParams(mLocation, mContext);
                            }
                        }).show();
            }
        }
    }
}

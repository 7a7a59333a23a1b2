/*
 * Wraps a subclass's layout in a drawer layout with a side navigation drawer, and works out the
 * current resort location that fills the drawer's header and items. setContentView inflates the
 * shared shell, puts the screen layout inside it, then sets up the toolbar, toggle and location.
 * The location comes from an intent parcel, else from JSON cached in shared preferences, else from
 * a one-time database read when the selector is disabled. setActivityTheme rebuilds the header and
 * footer from that location. Each resume, setupDrawer rebuilds the item map and rebuilds it again
 * as asynchronous order and private-section reads arrive.
 */
package com.galrodor.resortnavigator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.SocialMedia;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses must call setContentView(int), because onResume uses drawerList and drawerLayout,
 * which only onCreateDrawer assigns.
 */
public abstract class BaseActivity extends BaseAppCompatActivity {
    private final static String TAG = "BaseActivity";

    protected DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Static, so every instance shares it; each onCreateDrawer replaces it with a StyleUtils bound
     * to the newest activity.
     */
    protected static StyleUtils su;
    private SharedPreferences sharedPref;

    protected boolean drawerMenuEnabled = true;
    protected CampgroundLocation mLocation;
    /**
     * Insertion order is display order: favorite and agenda items, then staff, guest and section
     * items, then orders, then notification and login items. Each key names the action. Each value
     * holds a "title" and, when getMap got a non-null id, a "communityId".
     */
    private Map<String, Map<String, String>> mItems = new LinkedHashMap<>();
    /**
     * The list the adapter reads. setupDrawer replaces it with a new list, and callbacks compare
     * identity against it to spot results that belong to an older setupDrawer call.
     */
    private List<Map.Entry<String, Map<String, String>>> mEntryItems = null;
    /**
     * Set only by the orders read, and kept across resumes until the next read answers.
     */
    private boolean mHasOrders = false;
    /**
     * Kept across resumes, so getAllDrawerItems can rebuild section items without a new read.
     */
    private DataSnapshot mPrivateSectionsSnapshot = null;
    /**
     * Held so the next setActivityTheme call can remove the previous header and footer before
     * adding new ones.
     */
    View mHeader;
    View mFooter;

    /**
     * Runs from setContentView after the shell is installed, so the toolbar, drawer and list views
     * can be found.
     */
    private void onCreateDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        su = new StyleUtils(this);
        setSupportActionBar(toolbar);

        // get the screens title
        String title = getString(R.string.app_name);
        if (getIntent().getExtras() != null && getIntent().hasExtra("menuName")) {
            title = getIntent().getStringExtra("menuName");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(title);
        }

        // The drawer stays on unless a subclass has already cleared the flag, or unless the class
        // name ends in GridMenuActivity while enable_grid_menu is false. For example,
        // GridMenuActivity with enable_grid_menu false gets no drawer.
        if (drawerMenuEnabled && !(getLocalClassName().trim().endsWith("GridMenuActivity") && !getResources().getBoolean(R.bool.enable_grid_menu)))
            drawerMenuEnabled = true;
        else
            drawerMenuEnabled = false;

        if (drawerMenuEnabled) {
            // create sidebar drawer toggle button
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0) {
            };
            // The toggle exists only when the drawer is enabled, so every later use of
            // drawerToggle checks drawerMenuEnabled first.
            drawerLayout.addDrawerListener(drawerToggle);

            if (toolbar != null) {
                // Posted so that it runs after the current startup pass, including onPostCreate's
                // syncState, which leaves this drawable as the navigation icon.
                toolbar.post(() -> toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.outline_menu_white_shadow_24, null)));
            }
        }

        drawerList = findViewById(R.id.left_drawer);

        sharedPref = getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        DatabaseReference appDatabase = FirebaseUtils.getDatabaseRef(this);
        String tempLocationJson = sharedPref.getString("currentLocationJson", null);
        String APP_DB_LOCATION = getString(R.string.app_db_location);

        // get the selected resorts data if it's passed as an intent parcelable
        if (getIntent().getExtras() != null && getIntent().hasExtra("currentLocationParcel")) {
            mLocation = getIntent().getParcelableExtra("currentLocationParcel");
            Set<String> communityFavorites = sharedPref.getStringSet("communityFavorites", new HashSet<>());
            mLocation.setFavorite(communityFavorites.contains(mLocation.getID()));
            editor.putString("currentLocationJson", new Gson().toJson(mLocation));
            editor.putStringSet("communityFavorites", communityFavorites);
            editor.putString("currentLocationID", mLocation.getID());
            editor.apply();
            Log.d(TAG, "Getting Location From Parcel: " + mLocation.getID());
            // Must follow the assignment above, because setActivityTheme reads mLocation without a
            // null check.
            setActivityTheme();
        }
        // Get the last loaded resort, from a JSON string
        else if (tempLocationJson != null && !tempLocationJson.equals("")) {
            mLocation = new Gson().fromJson(tempLocationJson, CampgroundLocation.class);
            Log.d(TAG, "Getting Location From Temp: " + mLocation.getID());
            setActivityTheme();
        }
        // If no resort data, query the db
        else if (!Boolean.parseBoolean(getString(R.string.campground_selector_enable)) && !APP_DB_LOCATION.equals("")) {
            Log.d(TAG, "Getting Location From Config: " + APP_DB_LOCATION);
            // The answer arrives after onCreate, so the first onResume can run with mLocation
            // still null; the header is built when the data lands. The editor is captured from the
            // enclosing method.
            appDatabase.child("campground-locations").child(APP_DB_LOCATION).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // getValue gives null when the node is missing, and then nothing is stored or
                    // themed.
                    mLocation = dataSnapshot.getValue(CampgroundLocation.class);
                    if (mLocation != null) {
                        setActivityTheme();
                        mLocation.setFavorite(true); // Set it as a favorite
                        editor.putString("currentLocationJson", new Gson().toJson(mLocation));
                        editor.putString("currentLocationID", mLocation.getID());
                        editor.apply();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Requires a non-null mLocation and an assigned drawerList. It can be called again, since it
     * first removes the header and footer it added last time.
     */
    protected void setActivityTheme() {
        FirebaseUtils.updateLocationRef(this);
        // create sidebar drawer header
        drawerList.removeHeaderView(mHeader); // In case we need to remove it on an activity
        mHeader = getLayoutInflater().inflate(R.layout.drawer_list_header, null);
        mHeader.findViewById(R.id.drawer_background_header).setBackgroundColor(su.getColorBackground());

        TextView headerResortName = mHeader.findViewById(R.id.header_resort_name);
        headerResortName.setText(mLocation.getName());

        // The address is put together from its non-empty parts. For example, address A, city C,
        // state S, zip Z gives "A\nC, S Z". With an empty state it gives "A\nC Z", because the
        // comma after the city is only added when a state follows.
        if (mLocation.getDisplayAddress()) {
            String address = TextUtils.isEmpty(mLocation.getAddress()) ? "" : mLocation.getAddress() + "\n";
            address += TextUtils.isEmpty(mLocation.getCity()) ? "" : mLocation.getCity() + (TextUtils.isEmpty(mLocation.getState()) ? "" : ", ");
            address += TextUtils.isEmpty(mLocation.getState()) ? "" : mLocation.getState();
            address += TextUtils.isEmpty(mLocation.getZip()) ? "" : " " + mLocation.getZip();
            TextView headerAddress = mHeader.findViewById(R.id.header_address);
            headerAddress.setText(address);

            TextView headerPhone = mHeader.findViewById(R.id.header_phone);
            if (!TextUtils.isEmpty(mLocation.getPhone())) {
                SpannableString spannableString = new SpannableString(mLocation.getPhone());
                // Underlines the whole number, with flags 0, so it looks tappable.
                spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);

                headerPhone.setText(spannableString);
                headerPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads mLocation at click time, so the tel: URI uses whatever location is
                        // current then.
                        String uri = "tel:" + mLocation.getPhone();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    }
                });
            } else {
                headerPhone.setVisibility(View.GONE);
            }
        } else {
            mHeader.findViewById(R.id.address_layout).setVisibility(View.GONE);
        }

        LinearLayout socialMediaBar = mHeader.findViewById(R.id.social_media_bar);
        if (mLocation.getSocialMedia() != null && mLocation.getSocialMedia().size() > 0) {
            for (SocialMedia socialMedia : mLocation.getSocialMedia()) {
                // Add the icon
                SimpleDraweeView icon = new SimpleDraweeView(this);
                int height = (int) getResources().getDimension(R.dimen.social_media_size);
                // Width 0 with weight 1.0 splits the bar evenly among the icons, and the 1.0
                // aspect ratio below keeps each icon square at the dimen height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, height, 1.0f);
                icon.setLayoutParams(layoutParams);
                icon.setAspectRatio(1.0f);

                icon.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                if (socialMedia != null) {
                    // A remote drawable URI wins. Otherwise a bundled resource is looked up by
                    // name; site "Site" becomes ic_site_shadow_24, and getIdentifier returns 0
                    // when no such drawable exists.
                    if (socialMedia.getDrawable() != null && !socialMedia.getDrawable().equals(""))
                        icon.setImageURI(Uri.parse(socialMedia.getDrawable()));
                    else
                        icon.setActualImageResource(getResources().getIdentifier("ic_" + socialMedia.getSite().toLowerCase() + "_shadow_24", "drawable", getPackageName()));
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(socialMedia.getUrl()));
                            startActivity(launch);
                        }
                    });
                }
                socialMediaBar.addView(icon);
            }
        } else {
            // The bar is hidden when the list is null or empty.
            socialMediaBar.setVisibility(View.GONE);
        }
        // Passing false makes the header non-selectable, so it never counts as a drawer item.
        drawerList.addHeaderView(mHeader, null, false);

        // create sidebar drawer footer
        drawerList.removeFooterView(mFooter); // In case there is one already present
        mFooter = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.drawer_list_footer, null, false);
        drawerList.addFooterView(mFooter);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so each return to the screen shows current login, favorite
        // and order state.
        setupDrawer();
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Falls back to the superclass when the drawer is disabled, because drawerToggle is null
        // then.
        if (drawerMenuEnabled) {
            if (drawerToggle.onOptionsItemSelected(item))
                return true;
            else
                return super.onOptionsItemSelected(item);
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (drawerMenuEnabled) {
            // Brings the toggle indicator in line with the drawer's restored open or closed state.
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (drawerMenuEnabled) {
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The activity_base layout must have a DrawerLayout as its root and a content_frame
        // container, and the screen's own layout is inflated into that container.
        DrawerLayout fullView = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        FrameLayout activityContainer = fullView.findViewById(R.id.content_frame);
        getLayoutInflater().inflate(layoutResID, activityContainer, true);

        super.setContentView(fullView);

        // Must come after super.setContentView, because it looks up views inside the shell.
        onCreateDrawer();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. drawerLayout is set even when the drawer menu is
        // disabled.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private Boolean checkSectionActive(DataSnapshot dataSnapshot) {
        // True only when an "active" child exists and holds true; the value is cast directly to
        // Boolean.
        return dataSnapshot.hasChild("active") && (Boolean) dataSnapshot.child("active").getValue();
    }

    private Boolean checkSectionUser(DataSnapshot dataSnapshot, String uid) {
        // Reads users/<uid>/active inside the section. For example, uid u1 checks users/u1/active.
        String child = "users/" + uid;
        return dataSnapshot.hasChild(child) && dataSnapshot.child(child).hasChild("active") && (Boolean) dataSnapshot.child(child).child("active").getValue();
    }

    /**
     * Leaves out "communityId" when id is null, so the map holds only a title.
     */
    private Map<String, String> getMap(String title, String id) {
        Map<String, String> item = new HashMap<>();
        item.put("title", title);
        if (id != null)
            item.put("communityId", id);
        return item;
    }

    /**
     * The favorite toggle and "find another resort" appear only when the selector and favorites
     * are both enabled, and not on the location selector screen. That screen is recognized by
     * comparing the full class name with a string resource. This branch reads mLocation.getID(),
     * so it needs a location.
     */
    private Map<String, Map<String, String>> getFirstItems() {
        Map<String, Map<String, String>> firstItems = new LinkedHashMap<>();
        if (getString(R.string.campground_selector_enable).equals("true") && getResources().getBoolean(R.bool.allow_location_favorite)) {
            // Don't display if on this activity
            if (!getClass().getName().equals(getString(R.string.activity_location_selector))) {
                Set<String> favorites = sharedPref.getStringSet("communityFavorites", new HashSet<>());
                // A null set is treated as if the location were already a favorite, so "remove" is
                // offered.
                if (favorites == null || favorites.contains(mLocation.getID())) {
                    firstItems.put("remove_from_favorites", getMap(getString(R.string.remove_from_favorites), null));
                } else {
                    firstItems.put("add_to_favorites", getMap(getString(R.string.add_to_favorites), null));
                }
                String changeCommunity = getString(R.string.drawer_item_find_another_resort);
                firstItems.put("change_community", getMap(changeCommunity, null));
            }
        }
        if (!getClass().getName().equals(getString(R.string.activity_location_selector))) {
            if (getResources().getBoolean(R.bool.enable_my_agenda)) {
                firstItems.put("myAgenda", getMap(getString(R.string.my_agenda), null));
            }
        }
        return firstItems;
    }

    /**
     * On the selector screen with the selector enabled, it adds notifications and system
     * notification settings; other screens get in-app notification settings. Anonymous users count
     * as signed out and are offered login.
     */
    private Map<String, Map<String, String>> getLastItems(FirebaseUser fUser) {
        Map<String, Map<String, String>> lastItems = new LinkedHashMap<>();

        if (Boolean.parseBoolean(getString(R.string.campground_selector_enable)) && getClass().getName().equals(getString(R.string.activity_location_selector)))
            lastItems.put("notifications", getMap(getString(R.string.drawer_item_notifications), null));
        if (getClass().getName().equals(getString(R.string.activity_location_selector)))
            lastItems.put("notifications_system_settings", getMap(getString(R.string.drawer_item_notification_settings), null));
        else
            lastItems.put("notifications_settings", getMap(getString(R.string.drawer_item_notification_settings), null));
        if (fUser == null || fUser.isAnonymous()) {
            lastItems.put("login", getMap(getString(R.string.drawer_item_login), null));
        } else {
            lastItems.put("logout", getMap(getString(R.string.drawer_item_logout), null));
        }
        return lastItems;
    }

    private void setupDrawer() {
        final FirebaseUser fUser = FirebaseAuth.getInstance().getCurrentUser();

        //Setup the drawer items
        mEntryItems = new ArrayList<>(mItems.entrySet());
        final DrawerAdapter mAdapter = new DrawerAdapter(this, R.layout.drawer_list_item, mEntryItems);
        // Captured so a callback from an older call returns early once a later setupDrawer has
        // replaced mEntryItems.
        final List<Map.Entry<String, Map<String, String>>> entryItems = mEntryItems;

        // Get the customer orders
        if (fUser != null && mLocation != null && mLocation.getID() != null) {
            FirebaseUtils.getUserRef(this)
                    .child("campground-locations")
                    .child(mLocation.getID())
                    .child("orders")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot orders) {
                            if (entryItems != mEntryItems)
                                return;
                            mHasOrders = orders.hasChildren();
                            getAllDrawerItems(fUser, mAdapter);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
        }

        // Only non-anonymous users read the private sections, limited to those with
        // hasCommunitySection equal to true. Only this path stores mPrivateSectionsSnapshot, so
        // fUser is non-null whenever getAllDrawerItems uses it.
        if (fUser != null && !fUser.isAnonymous()) {
            FirebaseUtils.getDatabaseRef(this)
                    .child("private-sections")
                    .orderByChild("hasCommunitySection").equalTo(true)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (entryItems != mEntryItems)
                                return;
                            mPrivateSectionsSnapshot = dataSnapshot;
                            getAllDrawerItems(fUser, mAdapter); // Update once the data is loaded
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // On failure the drawer keeps its current items.
                            System.out.println("ERROR: " + databaseError.getMessage());
                        }
                    });
        } else {
            // The list is built at once, without staff, section or order items, and filled into
            // the same list the adapter holds.
            mItems.clear();
            mItems.putAll(getFirstItems());
            mItems.putAll(getLastItems(fUser));
            mEntryItems.clear();
            mEntryItems.addAll(mItems.entrySet());
        }

        drawerList.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // A tap only shows a toast; the adapter item at that position is cast to String.
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // display toast
                String selectedFromList = (String) drawerList.getAdapter().getItem(position);
                Toast.makeText(getBaseContext(), selectedFromList, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the shared list in the same order as mItems and notifies the adapter. The adapter
     * keeps its list reference, so the list is refilled in place instead of being replaced.
     */
    private void getAllDrawerItems(FirebaseUser fUser, DrawerAdapter mAdapter) {
        Boolean authorized = ResortNavigatorUtils.isAuthorized(Arrays.asList(StringConstants.USER_AUTHORIZATION_ITEMS), this);
        mItems.clear();
        mItems.putAll(getFirstItems());

        if (mLocation != null) {
            // Each step picks one case. If the user is authorized and defaultGridView is the
            // default "main-menu", staff_view is added, suffixed " (name)" when the location is
            // not the configured one. Otherwise, on the configured location, guest_view is added
            // with no id. Otherwise, when the selector is enabled, guest_view carries the location
            // id.
            if (authorized && sharedPref.getString("defaultGridView", "main-menu").equals("main-menu")) {
                String staffView = getString(R.string.drawer_item_staff_view);
                if (!mLocation.getID().equals(getString(R.string.app_db_location)))
                    staffView += " (" + mLocation.getName() + ")";
                mItems.put("staff_view", getMap(staffView, null));
            } else if (authorized && mLocation.getID().equals(getString(R.string.app_db_location))) {
                mItems.put("guest_view", getMap(getString(R.string.drawer_item_main_menu), null));
            } else if (authorized && Boolean.parseBoolean(getString(R.string.campground_selector_enable))) {
                mItems.put("guest_view", getMap(getString(R.string.drawer_item_main_menu), mLocation.getID()));
            }
        }

        if (mPrivateSectionsSnapshot != null && mPrivateSectionsSnapshot.hasChildren()) {
            boolean showMainMenu = false;
            // Sections are keyed by snapshot key, so a repeated key overwrites the earlier entry.
            // An active section with an active user is skipped only when it belongs to the current
            // location and the view is not staff-menu.
            for (final DataSnapshot snapshot : mPrivateSectionsSnapshot.getChildren()) {
                String id = (String) snapshot.child("communityId").getValue();
                if (checkSectionActive(snapshot) && checkSectionUser(snapshot, fUser.getUid())) {
                    if (mLocation == null || !mLocation.getID().equals(id) || sharedPref.getString("defaultGridView", "main-menu").equals("staff-menu"))
                        mItems.put(snapshot.getKey(), getMap((String) snapshot.child("title").getValue(), id));
                }
                // Set for any section whose communityId matches the current location, whatever its
                // active flags are.
                if (mLocation != null && mLocation.getID().equals(id)) {
                    showMainMenu = true;
                }
            }
            // Only without the selector; the entry points to the configured location id.
            if (showMainMenu && !Boolean.parseBoolean(getString(R.string.campground_selector_enable))) {
                mItems.put("main_menu", getMap(getString(R.string.drawer_item_main_menu), getString(R.string.app_db_location)));
            }
        }
        if (mHasOrders)
            mItems.put("orders", getMap(getString(R.string.orders), null));

        mItems.putAll(getLastItems(fUser));
        // Refilled in place, because the adapter holds this exact list.
        mEntryItems.clear();
        mEntryItems.addAll(mItems.entrySet());
        mAdapter.notifyDataSetChanged();
    }
}

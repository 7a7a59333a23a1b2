/*
 * Shows a two-page, swipeable list of events read from the Firebase location database, one page
 * per event context such as "events-resort" or "events-local". Pages, filters and user data share
 * static state: the current page id in tab, the filter in fi, the known locations, and per-context
 * favorite and RSVP maps that each PlaceholderFragment fills from its own listeners before it
 * builds an EventAdapter. Swiping or a FilterDialog result resets or replaces fi and calls
 * updateAdapter on the visible fragment, which rebuilds that page's adapter from a new query. A
 * single config read decides whether the add-event button is wired up and when it shows.
 */
package com.galrodor.resortnavigator.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrodor.resortnavigator.BaseAppCompatActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.Event;
import com.galrodor.resortnavigator.model.Location;
import com.galrodor.resortnavigator.model.Tab;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EventsActivity extends BaseAppCompatActivity implements FilterDialog.OnCompleteListener {
    private final static String TAG = EventsActivity.class.getSimpleName();

    /**
     * Root reference for the current location, set in onCreate; the fragments' asyncsCompleted and
     * updateAdapter build their event queries under it, so they rely on onCreate having run first.
     */
    private static DatabaseReference mLocationDatabase;
    /**
     * Filter in effect for the visible page; replaced with an empty FilterItems on each page
     * change and by onComplete when the dialog reports a choice.
     */
    private static FilterItems fi = new FilterItems();
    /**
     * Holds the id of the page being shown (its tab id from the intent, else "resort" or
     * "local"); updateAdapter and setAdapter pick a recycler view by it.
     */
    private static String tab = "resort";
    /**
     * Locations with a non-empty title, keyed by their database key; filled by each fragment's
     * one-time locations read and handed to every EventAdapter.
     */
    private static final Map<String, Location> inCampgroundLocations = new HashMap<>();
    /**
     * Favorite event keys per event context (for example "events-resort"), rewritten whenever a
     * fragment's favorites listener fires.
     */
    private static final Map<String, Set<String>> userFavorites = new HashMap<>();
    /**
     * Attending flag per RSVP key, grouped by event context; rewritten whenever a fragment's RSVP
     * listener fires.
     */
    private static final Map<String, Map<String, Boolean>> userRSVPs = new HashMap<>();
    /**
     * Passed to every EventAdapter built here as its member-events flag.
     */
    private final static Boolean allowMemberEvents = false;
    /**
     * Tab descriptions from the intent or saved state; entries 0 and 1 give the id and title of
     * the first and second page.
     */
    private ArrayList<Tab> tabs = new ArrayList<>();

    /**
     * Read from config/events; they decide whether the add button shows on the first or second
     * page and are forwarded to the new-event form.
     */
    private Boolean userCreatedEventTab1 = false;
    private Boolean userCreatedEventTab2 = false;


    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    @Override
    protected String getScreenTitle() {
        // Relies on the action bar existing and having a title, which is set from the menuName
        // extra when present.
        return getSupportActionBar().getTitle().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StyleUtils su = ResortNavigatorUtils.setupActivityWithHeader(this, 0, true, "events");
        // On recreation tabs come from the saved bundle while the static tab keeps its current
        // value.
        if (savedInstanceState != null) {
            tabs = savedInstanceState.getParcelableArrayList("itemDetailParcelable");
        } else {
            // A new screen opens on its first page, whatever page an earlier one was left on.
            tab = "resort";
        }
        if (getIntent().getExtras() != null) {
            if (getSupportActionBar() != null && getIntent().hasExtra("menuName")) {
                getSupportActionBar().setTitle(getIntent().getExtras().getString("menuName"));
            }
            // Tabs from the intent replace any restored ones, and the first tab's id becomes the
            // current page id when it is set.
            if (getIntent().hasExtra("itemTabs")) {
                ArrayList<Tab> itemTabs = getIntent().getParcelableArrayListExtra("itemTabs");
                if (itemTabs != null) {
                    tabs = itemTabs;
                    tab = tabs.get(0) != null && tabs.get(0).getId() != null ? tabs.get(0).getId() : tab;
                }
            }
        }

        // Stored statically so the fragments can query events under this location.
        mLocationDatabase = FirebaseUtils.getDatabaseLocationRef(this);

        final FloatingActionButton fab = findViewById(R.id.fab);
        final Activity context = this;
        // Read once; the button is styled and wired only when at least one flag comes back true,
        // and its visibility then follows the first-page flag.
        FirebaseUtils.getDatabaseLocationRef(this).child("config").child("events").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.hasChild("userCreatedEventTab1")) {
                    userCreatedEventTab1 = snapshot.child("userCreatedEventTab1").getValue(Boolean.class);
                }
                if (snapshot.hasChild("userCreatedEventTab2")) {
                    userCreatedEventTab2 = snapshot.child("userCreatedEventTab2").getValue(Boolean.class);
                }
                if (userCreatedEventTab1 || userCreatedEventTab2) {
                    fab.setBackgroundTintList(ColorStateList.valueOf(su.getColorPrimary()));
                    Drawable icon = fab.getDrawable();
                    // mutate keeps the white filter from affecting other users of the same
                    // drawable.
                    icon.mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    fab.setImageDrawable(icon);
                    fab.setOnClickListener(view -> {
                        Intent intent = null;
                        String activityName = context.getString(R.string.activity_new_event_form);
                        try {
                            // The form activity class comes from a string resource; if it cannot
                            // be loaded, nothing is opened.
                            intent = new Intent(EventsActivity.this.getBaseContext(), Class.forName(activityName));
                            intent.putExtra("userCreatedEventTab1", userCreatedEventTab1);
                            intent.putExtra("userCreatedEventTab2", userCreatedEventTab2);
                            intent.putParcelableArrayListExtra("itemTabs", tabs);
                            EventsActivity.this.startActivity(intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    });
                    if (userCreatedEventTab1) {
                        fab.show();
                    } else {
                        fab.hide();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });



        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each page change drops the current filter, so a newly shown page starts
                // unfiltered.
                fi = new FilterItems();
                if ((position == 0)) {
                    // Page 0 id: the first tab's id, or "resort" when there is no usable first
                    // tab.
                    tab = tabs.size() > 0 && tabs.get(0) != null && tabs.get(0).getId() != null ? tabs.get(0).getId() : "resort";
                    if (userCreatedEventTab1) {
                        fab.show();
                    } else {
                        fab.hide();
                    }
                } else {
                    // Page 1 id: the second tab's id, "resort" if that tab has no id, or "local"
                    // when there is no second tab. Example: a list holding only one tab gives
                    // "local"; a second tab with id "pool" gives "pool".
                    tab = tabs.size() > 1 && tabs.get(1) != null ? (tabs.get(1).getId() != null ? tabs.get(1).getId() : "resort") : "local";
                    if (userCreatedEventTab2) {
                        fab.show();
                    } else {
                        fab.hide();
                    }
                }

                // FragmentPagerAdapter tags its fragments "android:switcher:<container
                // id>:<position>", so this finds the fragment of the newly current item.
                PlaceholderFragment detailFragment = (PlaceholderFragment) getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.container + ":" + mViewPager.getCurrentItem());
                // The fragment may not have built its view yet; updateAdapter needs the recycler
                // for the current tab, so the rebuild is skipped until it exists.
                if (detailFragment != null && detailFragment.isRecyclerCreated()) {
                    detailFragment.updateAdapter();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        su.setTabLayout(tabLayout);
        tabLayout.setupWithViewPager(mViewPager);
        ResortNavigatorUtils.displayAd(mViewPager, "events", mLocationDatabase, this);
    }

    @Override
    public void onComplete(FilterItems fi) {
        // Keeps the dialog's choices, then rebuilds the visible page's adapter with them; this
        // expects the current fragment to exist with its view created.
        EventsActivity.fi = fi;
        PlaceholderFragment detailFragment = (PlaceholderFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + mViewPager.getCurrentItem());
        detailFragment.updateAdapter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only tabs is saved; the filter and page id live in static fields.
        outState.putParcelableArrayList("itemDetailParcelable", tabs);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getDbContext() {
        // Names both event nodes this screen reads from.
        return "events-local/events-resort";
    }

    @Override
    protected boolean showSearch() {
        return true;
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section context for a fragment.
         */
        private static final String ARG_SECTION_CONTEXT = "section_context";
        /**
         * Current location parsed from the currentLocationJson preference; stays null when that
         * preference is missing.
         */
        private CampgroundLocation cLocation;
        private Activity mActivity;
        /**
         * Counts the three startup reads (locations, favorites, RSVPs); the list is first built
         * when it reaches zero. The two persistent listeners keep decrementing it on later
         * updates, so their checks use <= 0.
         */
        private int totalAsyncs = 3;
        /**
         * Only the field matching this fragment's context is set; the other stays null.
         */
        private RecyclerView mResortRecyclerView;
        private RecyclerView mLocalRecyclerView;
        /**
         * Query and listener pairs are kept so onDestroyView can remove the listeners.
         */
        private Query mFavoritesQuery;
        private ValueEventListener mFavoritesListener;
        private Query mRsvpQuery;
        private ValueEventListener mRsvpListener;

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber, ArrayList<Tab> itemTabs) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            // sectionNumber is the page position plus one, so the offset is the page index.
            // Example: page 1 gives section 2, offset 1 and the second tab's id; with no such tab
            // the fallback for section 2 is "local". Section 0 also maps to offset 0.
            int tabOffset = 0;
            if (sectionNumber > 0) {
                tabOffset = sectionNumber - 1;
            }
            // Uses the tab data only when the list holds an entry at the offset.
            if (itemTabs != null && itemTabs.size() > tabOffset && itemTabs.get(tabOffset) != null) {
                args.putString(ARG_SECTION_CONTEXT, itemTabs.get(tabOffset).getId());
            } else {
                args.putString(ARG_SECTION_CONTEXT, sectionNumber == 2 ? "local" : "resort");
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Kept to pass to each EventAdapter built by this fragment.
            mActivity = this.getActivity();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View rootView = inflater.inflate(R.layout.fragment_events, container, false);
            String cLocationJson = rootView.getContext().getSharedPreferences("resort_navigator", Context.MODE_PRIVATE).getString("currentLocationJson", null);
            String locationId = "";

            // The time-zone disclaimer is filled only when a location is stored, and hidden when
            // its formatted text is empty.
            if (cLocationJson != null) {
                Gson gson = new Gson();
                cLocation = gson.fromJson(cLocationJson, CampgroundLocation.class);
                locationId = cLocation.getID();
                String timeZoneDisclaimer = getString(R.string.snackbar_time_zone, cLocation.getName());
                if (android.text.TextUtils.isEmpty(timeZoneDisclaimer)) {
                    ((TextView) rootView.findViewById(R.id.timezone_disclaimer)).setVisibility(View.GONE);
                } else {
                    ((TextView) rootView.findViewById(R.id.timezone_disclaimer)).setText(timeZoneDisclaimer);
                }
            }
            final RecyclerView mRecyclerView = rootView.findViewById(R.id.recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

            // Context defaults to "resort" without arguments; the node read is "events-" plus this
            // id.
            String context = "resort";
            if (getArguments() != null && getArguments().getString(ARG_SECTION_CONTEXT) != null) {
                context = getArguments().getString(ARG_SECTION_CONTEXT);
            }
            final String finalEventContext = "events-" + context;
            if (context.equals("local")) {
                mLocalRecyclerView = mRecyclerView;
            } else {
                mResortRecyclerView = mRecyclerView;
            }
            // totalAsyncs will be used so we know when the asyncs are completed
            //      and the RecyclerView is ready to be populated
            FirebaseUtils.getDatabaseLocationRef(rootView.getContext()).child("locations/").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    DataSnapshot locationInfo;
                    Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();
                    String locationID = "";
                    while (iterator.hasNext()) {
                        locationInfo = iterator.next();
                        if ((locationInfo != null) && (locationInfo.getValue() != null)) {
                            Location location = locationInfo.getValue(Location.class);
                            if ((location != null) && (location.getTitle() != null) && (!location.getTitle().equals(""))) {
                                locationID = locationInfo.getKey();
                                inCampgroundLocations.put(locationID, location);
                            }
                        }

                    }
                    // This read fires once, so it builds the list only when it is the last of the
                    // three to arrive, bringing the count to exactly zero.
                    totalAsyncs--;
                    if (totalAsyncs == 0) asyncsCompleted(mRecyclerView, finalEventContext);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
            // totalAsyncs will be used so we know when the asyncs are completed
            //      and the RecyclerView is ready to be populated
            DatabaseReference userDatabase = FirebaseUtils.getUserRef(rootView.getContext());
            // With no user reference, favorites and RSVPs are not read.
            if (userDatabase != null) {
                // Favorites are ordered by startDate from the current time in milliseconds, so
                // only entries starting now or later come back.
                mFavoritesQuery = userDatabase.child("campground-locations").child(locationId).child("favorites").child(finalEventContext).orderByChild("startDate")
                        .startAt(Calendar.getInstance().getTimeInMillis());
                mFavoritesListener = mFavoritesQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        Set<String> eventIDs = new HashSet<>();
                        // A favorite counts only when its favorite child is true; a missing value
                        // is read as false.
                        for (DataSnapshot favoriteSnapshot : snapshot.getChildren()) {
                            Boolean favorite = favoriteSnapshot.child("favorite").getValue(Boolean.class);
                            if (favorite == null) {
                                favorite = false;
                            }
                            if (favorite) {
                                eventIDs.add(favoriteSnapshot.getKey());
                            }
                        }
                        userFavorites.put(finalEventContext, eventIDs);
                        // Later updates still rewrite the shared set, but an adapter already set
                        // on a list that is showing is kept.
                        totalAsyncs -= 1;
                        // Only set the adapter if it has not been set yet or the list is not yet being displayed,
                        //      so an adapter already in place is not reset.
                        if (totalAsyncs <= 0 && ((mRecyclerView.getAdapter() == null) || (!mRecyclerView.isShown())))
                            asyncsCompleted(mRecyclerView, finalEventContext);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // RSVP keys are compared against the current time in milliseconds written as a
                // string.
                String minTimeStamp = Long.toString(Calendar.getInstance().getTimeInMillis());
                mRsvpQuery = userDatabase.child("campground-locations").child(locationId).child("user-rsvp").child(finalEventContext).orderByKey().startAt(minTimeStamp);
                mRsvpListener = mRsvpQuery.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        DataSnapshot rsvpSnapshot;
                        Map <String, Boolean> eventRsvps = new HashMap<String, Boolean>();
                        Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();
                        while(iterator.hasNext()) {
                            rsvpSnapshot = iterator.next();
                            // Stores the attending value as a Boolean; entries without that child
                            // are left out.
                            if (rsvpSnapshot.hasChild("attending")) {
                                eventRsvps.put(rsvpSnapshot.getKey(), (Boolean)rsvpSnapshot.child("attending").getValue());
                            }
                        }
                        userRSVPs.put(finalEventContext, eventRsvps);
                        totalAsyncs -= 1;
                        if (totalAsyncs <= 0) {
                            // Once counted down, an existing adapter on the page matching the
                            // current tab is rebuilt with updateAdapter so the current filter is
                            // kept; otherwise a fresh unfiltered adapter is built.
                            if (mRecyclerView.getAdapter() != null && finalEventContext.equals("events-" + EventsActivity.tab)) {
                                updateAdapter();
                            } else {
                                asyncsCompleted(mRecyclerView, finalEventContext);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
            return rootView;
        }

        @Override
        public void onDestroyView() {
            // Removes the persistent listeners so they stop rewriting the shared maps and the
            // counter after the view is gone, then stops the adapters' Firebase listening.
            if (mFavoritesQuery != null && mFavoritesListener != null) {
                mFavoritesQuery.removeEventListener(mFavoritesListener);
            }
            if (mRsvpQuery != null && mRsvpListener != null) {
                mRsvpQuery.removeEventListener(mRsvpListener);
            }
            stopAdapter(mLocalRecyclerView);
            stopAdapter(mResortRecyclerView);
            super.onDestroyView();
        }

        private static void stopAdapter(RecyclerView recyclerView) {
            // A null adapter, or one of another type, is left untouched.
            if (recyclerView != null && recyclerView.getAdapter() instanceof EventAdapter) {
                ((EventAdapter) recyclerView.getAdapter()).stopListening();
            }
        }

        /**
         * Builds an unfiltered adapter over the whole context node, passing this context's
         * favorites and RSVPs from the shared maps (null when that listener has not written one
         * yet). The new adapter starts listening before the old one on the same recycler is
         * stopped and replaced.
         */
        public void asyncsCompleted(RecyclerView mRecyclerView, String finalEventContext) {
            DatabaseReference mDatabase = mLocationDatabase.child(finalEventContext);
            FirebaseRecyclerOptions<Event> options = new FirebaseRecyclerOptions.Builder<Event>().setQuery(mDatabase, Event.class).build();
            EventAdapter eventAdapter = new EventAdapter(options, mActivity, allowMemberEvents, EventsActivity.inCampgroundLocations, EventsActivity.userFavorites.get(finalEventContext), EventsActivity.userRSVPs.get(finalEventContext), cLocation);
            eventAdapter.startListening();
            stopAdapter(mRecyclerView);
            mRecyclerView.setAdapter(eventAdapter);
        }

        /**
         * Picks the recycler by the static tab, not by this fragment's own context.
         */
        public void setAdapter(EventAdapter eventAdapter) {
            if (EventsActivity.tab.equals("local")) {
                mLocalRecyclerView.setAdapter(eventAdapter);
            } else {
                mResortRecyclerView.setAdapter(eventAdapter);
            }
        }

        /**
         * True when this fragment holds the recycler for the current static tab; local pages set
         * only mLocalRecyclerView and all others only mResortRecyclerView.
         */
        public Boolean isRecyclerCreated() {
            return ((tab.equals("local") && mLocalRecyclerView != null) || (!tab.equals("local") && mResortRecyclerView != null));
        }

        /**
         * Only the audience and type entries of fi are read, so other keys such as hidden have no
         * effect here.
         */
        public void updateAdapter() {
            String audienceString = fi.filterMap.get("audience");
            String typeString = fi.filterMap.get("type");
            String filterAttribute = null;
            String filterValue = null;
            // Both set: matches the combined audience_type attribute, lowercased with type first.
            // Example: type "member" and audience "Adults" give "member_adults".
            if (audienceString != null && typeString != null) {
                filterAttribute = "audience_type";
                filterValue = typeString.toLowerCase() + "_" + audienceString.toLowerCase();
            } else if (audienceString != null) {
                filterAttribute = "audience";
                filterValue = audienceString;
            } else if (typeString != null) {
                filterAttribute = "type";
                filterValue = typeString;
            }

            DatabaseReference mDatabase;
            FirebaseRecyclerOptions<Event> options;
            String finalEventContext = "events-" + tab;
            EventAdapter eventAdapter;
            // A filtered query has no time limit.
            if (filterAttribute != null) {
                Query eventQuery = mLocationDatabase.child(finalEventContext).orderByChild(filterAttribute).equalTo(filterValue);
                options = new FirebaseRecyclerOptions.Builder<Event>().setQuery(eventQuery, Event.class).build();
                eventAdapter = (new EventAdapter(options, mActivity, allowMemberEvents, EventsActivity.inCampgroundLocations, EventsActivity.userFavorites.get(finalEventContext), EventsActivity.userRSVPs.get(finalEventContext), cLocation));
            } else {
                // 604800000 ms is seven days; two weeks are subtracted twice, so keys are read
                // from four weeks before now. Example: now at 5,000,000,000,000 gives the start
                // key "4997580800000". The product 1,209,600,000 is computed in int and fits.
                Long longPastTimestamps = System.currentTimeMillis() - 604800000 * 2;
                String minTimeStamp = String.valueOf(longPastTimestamps - 604800000 * 2);
                mDatabase = mLocationDatabase.child(finalEventContext);
                // Keys are compared as strings against that timestamp.
                Query eventQuery = mDatabase.orderByKey().startAt(minTimeStamp);
                options = new FirebaseRecyclerOptions.Builder<Event>().setQuery(eventQuery, Event.class).build();
                eventAdapter = (new EventAdapter(options, mActivity, allowMemberEvents, EventsActivity.inCampgroundLocations, EventsActivity.userFavorites.get(finalEventContext), EventsActivity.userRSVPs.get(finalEventContext), cLocation));

            }
            // Started before the old adapter on the same recycler is stopped.
            eventAdapter.startListening();
            // Uses the recycler for the static tab, which must be non-null in this fragment.
            if (EventsActivity.tab.equals("local")) {
                stopAdapter(mLocalRecyclerView);
                mLocalRecyclerView.setAdapter(eventAdapter);
            } else {
                stopAdapter(mResortRecyclerView);
                mResortRecyclerView.setAdapter(eventAdapter);
            }
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class).
            return PlaceholderFragment.newInstance(position + 1, tabs);
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles default to the string resources and are replaced by tab titles when present;
            // an empty second title hides the whole tab strip, leaving just the pager. Positions
            // other than 0 and 1 get null.
            String titleContext1 = getString(R.string.title_section_events_tab1);
            String titleContext2 = getString(R.string.title_section_events_tab2);
            if (tabs.size() > 0) {
                titleContext1 = tabs.get(0).getTitle();
            }
            if (tabs.size() > 1) {
                titleContext2 = tabs.get(1).getTitle();
            }

            if (titleContext2.isEmpty()) {
                findViewById(R.id.tabs).setVisibility(View.GONE);
            }
            switch (position) {
                case 0:
                    return titleContext1;
                case 1:
                    return titleContext2;
            }
            return null;
        }
    }
}

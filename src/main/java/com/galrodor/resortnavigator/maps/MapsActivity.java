/*
 * Shows a two-page map viewer in which each page reads a list of map entries once from the
 * location's database, under a resort path or a local path, and loads a bundled or remote image
 * into a zoomable view. When the image name starts with the overlay prefix and the overlay flag
 * resource is on, the page builds a term-to-ID index from a string array. It then draws matching
 * overlay drawables over a scrim, either for a name passed in the intent or live as the user
 * types. The activity keeps the database reference and the intent's search name in static fields
 * that the static fragment reads, so onCreate must set them before the pager creates fragments.
 * Tab labels come from parcelled tabs when present, otherwise from string resources.
 */
package com.galrodor.resortnavigator.maps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.helpers.LockableViewPager;
import com.galrodor.resortnavigator.model.Tab;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.facebook.drawee.drawable.ScaleTypeDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.samples.zoomable.ZoomableDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the map images and displays them full screen with a 2 dimensional pan and zoom.
 */
public class MapsActivity extends AppCompatActivity {

    /**
     * Tabs parcelled in the intent; the adapter uses only the first two titles, by position, and
     * keeps the default titles when fewer are passed.
     */
    private ArrayList<Tab> tabs = new ArrayList<>();
    /**
     * Static so the static fragment can query it; it is assigned in onCreate before the pager gets
     * its adapter, which is what lets fragments be created and read it.
     */
    private static DatabaseReference mLocationDatabase;
    /**
     * Static so fragments can read it; it is rewritten only when the intent carries extras, so
     * without extras the value from an earlier launch in the same process stays in place.
     */
    private static String searchableName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (null != getIntent().getExtras()) {
            if (getIntent().hasExtra("menuName")) {
                getSupportActionBar().setTitle(getIntent().getExtras().getString("menuName"));
            }

            if (getIntent().hasExtra("itemTabs")) {
                ArrayList<Tab> argTabs = getIntent().getParcelableArrayListExtra("itemTabs");
                if (null != argTabs) {
                    tabs = argTabs;
                }
            }

            // getString yields null when the key is absent; the later checks treat null like an
            // empty name.
            searchableName = getIntent().getExtras().getString("searchableName");
        }

        // Style the toolbar
        StyleUtils style = new StyleUtils(this);
        style.setToolbarAndBackground(toolbar);

        // Must be set before setAdapter below, because fragment views query this reference as soon
        // as the pager builds them.
        mLocationDatabase = FirebaseUtils.getDatabaseLocationRef(this);

        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        LockableViewPager mViewPager = findViewById(R.id.container);
        // Disable swipe to switch tabs
        mViewPager.setSwipeable(false);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        if (!TextUtils.isEmpty(searchableName)) {
            // A passed search name hides the tab strip, and with swiping turned off only the first
            // page can then be reached.
            tabLayout.setVisibility(View.GONE);
        }
        style.setTabLayout(tabLayout);
        // The tab labels are pulled from the adapter's getPageTitle here.
        tabLayout.setupWithViewPager(mViewPager);

        ResortNavigatorUtils.displayAd(mViewPager, "maps", FirebaseUtils.getDatabaseLocationRef(this), MapsActivity.this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int iItemId = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (iItemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * Parallel lists: the term at index i belongs to the ID at index i. They are filled in
         * onDataChange and walked by getFilteredId.
         */
        private List<String> searchTerms = new ArrayList<>();
        private List<String> searchIDs = new ArrayList<>();
        /**
         * Kept so findOverlay can set the image again after it replaces the view's hierarchy.
         */
        private Uri imageUri;

        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number goes into the arguments so it survives fragment re-creation; the
            // adapter passes 1 for the resort page and 2 for the local page.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @SuppressWarnings({"unchecked", "ConstantConditions"})
        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState) {
            final View rootView = inflater.inflate(R.layout.fragment_maps, container,
                    false);

            // Section 1, or missing arguments, reads maps-resort; only section 2 reads maps-local.
            String childPath = "maps-resort";
            if (getArguments() != null) {
                if (getArguments().getInt(ARG_SECTION_NUMBER) == 2) {
                    childPath = "maps-local";
                }
            }

            // Fires once with the whole snapshot; onCancelled is empty, so a failed read leaves
            // the page with no image.
            ValueEventListener dataValueEventListener = new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    final Context context = rootView.getContext();

                    // loop through the items in the module
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        // Children without a drawable are skipped, and every child that has one
                        // loads into the same view, so the image shown is the last such child's.
                        String drawable;
                        if (ds.child("drawable").exists() && ds.child("drawable").getValue() != null) {
                            drawable = ds.child("drawable").getValue(String.class);
                            String localDrawable = "";

                            // Prefer a bundled drawable when one matches the local name
                            if (ds.child("localDrawable").exists() && ds.child("localDrawable").getValue() != null) {
                                localDrawable = ds.child("localDrawable").getValue(String.class);
                                // getIdentifier returns 0 when no drawable of that name is
                                // bundled, and then the remote value is kept; localDrawable keeps
                                // the name either way and is read again in the overlay block.
                                int resId = context.getResources().getIdentifier(localDrawable, "drawable", context.getPackageName());
                                if (resId != 0) {
                                    drawable = localDrawable;
                                }
                            }

                            try {
                                URL url = new URL(drawable);
                                imageUri = Uri.parse(drawable);
                            } catch (MalformedURLException e) {
                                imageUri = Uri
                                                .parse("android.resource://" + context
                                                        .getPackageName() + "/" + context
                                                        .getResources()
                                                        .getIdentifier(drawable, "drawable", context
                                                                .getPackageName()));
                            }

                            final ZoomableDraweeView photoDraweeView = rootView.findViewById(R.id.photoDraweeView);
                            photoDraweeView.setImageURI(imageUri);

                            String prefix = context.getString(R.string.resort_map_overlay_prefix);
                            // Overlays apply only to map names that start with the configured
                            // prefix, and only when the overlay flag string parses as "true". Any
                            // other text, including an empty string, parses as false.
                            // The read may land after the fragment has left its screen, so
                            // resources come from the view's context and not the fragment.
                            if (drawable != null && drawable.startsWith(prefix) && Boolean.parseBoolean(context.getString(R.string.resort_map_overlay))) {

                                float aspectRatio = 1.0f;
                                // The aspect ratio is measured from the bundled image, even when
                                // the remote drawable was kept. Without a bundled image of the
                                // local name it stays 1.0, which selects FIT_START.
                                int resId = context.getResources().getIdentifier(localDrawable, "drawable", context.getPackageName());
                                if (localDrawable != null && !localDrawable.equals("") && resId != 0) {
                                    Drawable overlayImage = context.getResources().getDrawable(resId);
                                    // Width over height of the bundled image, for example 1000 by
                                    // 2000 pixels gives 0.5.
                                    aspectRatio = ((float) overlayImage.getIntrinsicWidth() / ((float) overlayImage.getIntrinsicHeight()));
                                }

                                // Each array entry is split on the pipe; the first field is the ID
                                // and every field, the first included, is added as a term, so an
                                // entry of three fields adds three terms that all map to that
                                // first field.
                                String[] searchoverlays = context.getResources().getStringArray(R.array.map_overlays);
                                for (String searchoverlay : searchoverlays) {
                                    String[] searchOverlayArray = searchoverlay.split("\\|");

                                    String searchId = searchOverlayArray[0];
                                    for (String searchTerm : searchOverlayArray) {
                                        searchIDs.add(searchId);
                                        searchTerms.add(searchTerm);
                                    }
                                }
                                // Ratios below 0.667, images taller than about 2:3 such as 0.5,
                                // are centred; 1.0 or wider are fitted to the start edge.
                                final ScalingUtils.ScaleType scaleType = (aspectRatio < 0.667) ? ScalingUtils.ScaleType.FIT_CENTER : ScalingUtils.ScaleType.FIT_START;
                                photoDraweeView.getHierarchy().setActualImageScaleType(scaleType);

                                // Search for the name passed in the intent
                                if (null != searchableName && !searchableName.equals("")) {
                                    // Runs one search for the intent's name and leaves the search
                                    // box hidden.
                                    findOverlay(searchableName, context, photoDraweeView, scaleType, prefix);
                                } else {
                                    TextInputEditText textInput = rootView.findViewById(R.id.search_map);
                                    textInput.setVisibility(View.VISIBLE);
                                    textInput.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                        }

                                        @Override
                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            // Runs on every change with the whole current text,
                                            // and each run rebuilds the overlays from nothing, so
                                            // earlier highlights vanish.
                                            findOverlay(s, context, photoDraweeView, scaleType, prefix);
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s) {
                                        }
                                    });
                                }

                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };

            // One read per view creation; the listener captures rootView so results land in this
            // page's views.
            mLocationDatabase.child(childPath).addListenerForSingleValueEvent(dataValueEventListener);

            return rootView;
        }

        /**
         * Collects an exact-name overlay, prefix_text, plus, for text longer than two characters,
         * the overlay of every ID whose term contains the text. A scrim goes under them when any
         * were found, and everything is installed on a fresh hierarchy. For example, three typed
         * letters matching two terms of one entry add that entry's overlay twice, once per term.
         */
        private void findOverlay(CharSequence s, Context context, ZoomableDraweeView photoDraweeView, ScalingUtils.ScaleType scaleType, String prefix) {
            List<Drawable> overlays = new ArrayList<>();
            Drawable overlay = displayOverlay(s, context, photoDraweeView, prefix);
            if (overlay != null) {
                overlays.add(overlay);
            }

            // One or two characters try only the exact-name overlay; substring matching starts at
            // three characters.
            if (s.length() > 2) {
                List<String> filteredIds = getFilteredId(s);
                if (filteredIds.size() > 0) {
                    for (String filteredId : filteredIds) {
                        // IDs with no bundled drawable of this name are skipped because
                        // getIdentifier returns 0.
                        String overlayName = prefix + "_" + filteredId;
                        int resId = context.getResources().getIdentifier(overlayName, "drawable", context.getPackageName());
                        if (resId > 0) {
                            Drawable overlayDrawable = ContextCompat.getDrawable(context, resId);
                            if (overlayDrawable != null) {
                                // Wrapped with the view's current scale type so the overlay scales
                                // and aligns like the map beneath it.
                                overlays.add(new ScaleTypeDrawable(overlayDrawable, photoDraweeView.getHierarchy().getActualImageScaleType()));
                            }
                        }
                    }
                }
            }

            // Only add the scrim if there is an overlay in place
            if (!overlays.isEmpty()) {
                Drawable overlayScrim = displayOverlay("scrim", context, photoDraweeView, prefix);
                if (overlayScrim != null) {
                    // Index 0 puts the scrim first in the overlay list, so it is drawn beneath the
                    // highlights and dims the map but not them.
                    overlays.add(0, overlayScrim);
                }
            }

            // The new hierarchy drops the previous overlays, and it starts without an image, which
            // is why the URI is set again right after.
            photoDraweeView.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(context.getResources())
         		    .setOverlays(overlays)
         		    .setActualImageScaleType(scaleType)
         			.build());
            photoDraweeView.setImageURI(imageUri);
        }

        /**
         * Walks the terms in order with i as the shared index into searchIDs; matching is a
         * case-insensitive substring test, and an ID appears once for each of its terms that
         * matches.
         */
        private List<String> getFilteredId(CharSequence s) {
            List<String> filteredIds = new ArrayList<>();

            int i = 0;
            for (String searchTerm : searchTerms) {
                if (searchTerm.toLowerCase().contains(s.toString().toLowerCase())) {
                    filteredIds.add(searchIDs.get(i));
                }
                i++;
            }
            return filteredIds;
        }

        private ScaleTypeDrawable displayOverlay(CharSequence s, Context context, ZoomableDraweeView photoDraweeView, String prefix) {
            // Resolves the bundled drawable named prefix_s and wraps it in the view's scale type;
            // returns null when no such resource exists or it cannot be loaded.
            String overlayName = prefix + "_" + s;
            int resId = context.getResources().getIdentifier(overlayName, "drawable", context.getPackageName());
            if (resId > 0) {
                Drawable overlayDrawable = ContextCompat.getDrawable(context, resId);
                if (overlayDrawable != null) {
                    return new ScaleTypeDrawable(overlayDrawable, photoDraweeView.getHierarchy().getActualImageScaleType());
                }
            }
            return null;
        }
    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static nested class).
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String resortTitle = getString(R.string.title_section_maps_resort);
            String localTitle = getString(R.string.title_section_maps_local);

            // Parcelled tab titles replace the defaults by position.
            if (tabs.size() > 0) {
                resortTitle = tabs.get(0).getTitle();
            }

            if (tabs.size() > 1) {
                localTitle = tabs.get(1).getTitle();
            }

            if (localTitle.isEmpty()) {
                // An empty second title hides the whole tab strip, and because swiping is off the
                // local page is then unreachable.
                findViewById(R.id.tabs).setVisibility(View.GONE);
            }

            switch (position) {
                case 0:
                    return resortTitle;
                case 1:
                    return localTitle;
            }
            // Positions other than 0 and 1 get no title.
            return null;
        }
    }
}

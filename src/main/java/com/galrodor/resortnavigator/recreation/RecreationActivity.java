/*
 * Shows a two-page tabbed screen of recreation content read from the current location's Firebase
 * database. onCreate reads optional intent extras (title, tab titles, switchTabs), stores the
 * location reference in a static field that the page fragments read, and then attaches a two-page
 * adapter to the ViewPager and TabLayout. One page shows a three-column category grid backed by
 * CategoryAdapter, and the other shows a plain list of "recreation-resort" entries. switchTabs
 * swaps which position holds each page and each title. Back press either returns the category page
 * from its item list to the grid or leaves the screen.
 */
package com.galrodor.resortnavigator.recreation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.model.Simple;
import com.galrodor.resortnavigator.model.Tab;
import com.galrodor.resortnavigator.services.CategoryAdapter;
import com.galrodor.resortnavigator.simple.SimpleAdapter;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;

public class RecreationActivity extends AppCompatActivity {

    /**
     * Static so the static nested PlaceholderFragment can read it in onCreateView; it is assigned
     * in onCreate before the pager adapter is set.
     */
    private static DatabaseReference mLocationDatabase;

    private ViewPager mViewPager;
    /**
     * Empty by default, so getPageTitle falls back to string resources unless the intent supplies
     * "itemTabs".
     */
    private ArrayList<Tab> tabs = new ArrayList<>();
    /**
     * When false, position 1 (section 2) holds the category grid and position 0 the resort list;
     * when true, the two swap.
     */
    protected boolean switchTabs = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StyleUtils su = ResortNavigatorUtils.setupActivityWithHeader(this, 0, true, "recreation");

        if (getIntent().getExtras() != null) {
            if (getSupportActionBar() != null && getIntent().hasExtra("menuName")) {
                getSupportActionBar().setTitle(getIntent().getExtras().getString("menuName"));
            }

            if (getIntent().hasExtra("itemTabs")) {
                // This local shadows the field, which is replaced only when the extra actually
                // parses to a non-null list.
                ArrayList<Tab> tabs = getIntent().getParcelableArrayListExtra("itemTabs");
                if (tabs != null) {
                    this.tabs = tabs;
                }
            }

            if (getIntent().hasExtra("switchTabs")) {
                switchTabs = getIntent().getBooleanExtra("switchTabs", false);
            }
        }

        // This must be assigned before setAdapter below, because the fragments the adapter creates
        // read it while building their views.
        mLocationDatabase = FirebaseUtils.getDatabaseLocationRef(this);

        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        su.setTabLayout(tabLayout);
        // setupWithViewPager takes the tab labels from SectionsPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        ResortNavigatorUtils.displayAd(mViewPager, "recreation", mLocationDatabase, this);
    }

    @Override
    public void onBackPressed() {
        // FragmentPagerAdapter tags each fragment "android:switcher:<container id>:<position>", so
        // rebuilding the tag finds the fragment of the visible page.
        String fragmentTag = "android:switcher:" + R.id.container + ":" + mViewPager.getCurrentItem();
        FragmentManager fragmentManager = getSupportFragmentManager();
        PlaceholderFragment fragment = (PlaceholderFragment) fragmentManager.findFragmentByTag(fragmentTag);
        // On the grid, or on the list page where no CategoryAdapter exists, back leaves the
        // activity; otherwise it only returns to the grid.
        if (fragment.isCategoryView()) {
            super.onBackPressed();
        } else {
            fragment.updateAdapter();
        }
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position + 1, switchTabs);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The names local and resort follow positions 0 and 1, so the fallback resource titles
            // swap when switchTabs is set.
            String local = switchTabs ? getString(R.string.title_section_recreation_local) : getString(R.string.title_section_recreation_resort);
            String resort = switchTabs ? getString(R.string.title_section_recreation_resort) : getString(R.string.title_section_recreation_local);
            // Tab titles from the intent override the fallbacks; tabs.get(1) is read here only
            // when the list holds at least two tabs.
            if (tabs.size() > (switchTabs ? 1 : 0)) local = switchTabs ? tabs.get(1).getTitle() : tabs.get(0).getTitle();
            // Example with tabs titled [A, B]: without switchTabs the order is A, B; with
            // switchTabs local becomes B and resort becomes A, so the order is B, A.
            if (tabs.size() > 1) resort = switchTabs ? tabs.get(0).getTitle() : tabs.get(1).getTitle();
            // An empty title for position 1 hides the whole tab strip; this check runs on every
            // title request.
            if (resort.isEmpty()) findViewById(R.id.tabs).setVisibility(View.GONE);
            switch (position) {
                case 0:
                    return local;
                case 1:
                    return resort;
            }
            // Only positions outside 0 and 1 reach here, and getCount never yields them.
            return null;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }
    }

    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static final String ARG_SWITCH_TABS = "switch_tabs";

        /**
         * Set only on the category page; it stays null on the list page, which makes
         * isCategoryView return true there.
         */
        private CategoryAdapter cAdapter;
        private SimpleAdapter mAdapter;
        private RecyclerView mRecyclerView;

        private RecyclerView categoryRecyclerView;

        public static PlaceholderFragment newInstance(int sectionNumber, boolean switchTabs) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putBoolean(ARG_SWITCH_TABS, switchTabs);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_recreation, container, false);

            mRecyclerView = rootView.findViewById(R.id.recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

            int fragmentIndex = 0;
            if (getArguments() != null) {
                fragmentIndex = getArguments().getInt(ARG_SECTION_NUMBER);
            }
            // fragmentIndex stays 0 when no arguments exist, which matches neither case below, so
            // the list branch runs.
            boolean switchTabs = getArguments().getBoolean(ARG_SWITCH_TABS);

            // This chooses the category grid for section 1 with switchTabs, or for section 2
            // without it, matching the titles from getPageTitle.
            if (getArguments() != null &&
                    ((switchTabs && fragmentIndex == 1) ||
                            (!switchTabs && fragmentIndex == 2))) {
                DatabaseReference categories = mLocationDatabase.child("recreation-local-categories/recreation-categories");
                categoryRecyclerView = rootView.findViewById(R.id.category_grid_view);
                categoryRecyclerView.setLayoutManager(new GridLayoutManager(categoryRecyclerView.getContext(), 3));

                FirebaseRecyclerOptions<GridMenuItem> options = new FirebaseRecyclerOptions.Builder<GridMenuItem>()
                        .setQuery(categories, GridMenuItem.class)
                        .build();

                // The adapter also receives mRecyclerView, the list view that updateAdapter hides
                // when it returns to the grid.
                cAdapter = new CategoryAdapter(options, mRecyclerView, categoryRecyclerView, "recreation-local");
                // Listening starts each time the view is created and is stopped in onDestroyView,
                // so the calls stay paired across view re-creation by the pager.
                cAdapter.startListening();
                categoryRecyclerView.setAdapter(cAdapter);
                categoryRecyclerView.setVisibility(View.VISIBLE);
            } else {
                DatabaseReference campgrounds = mLocationDatabase.child("recreation-resort");
                FirebaseRecyclerOptions<Simple> options = new FirebaseRecyclerOptions.Builder<Simple>()
                        .setQuery(campgrounds, Simple.class)
                        .build();
                mAdapter = new SimpleAdapter(options);
                mAdapter.startListening();
                mRecyclerView.setAdapter(mAdapter);
            }

            return rootView;
        }

        @Override
        public void onDestroyView() {
            // Both are checked because each fragment creates only one of the two adapters.
            if (cAdapter != null) cAdapter.stopListening();
            if (mAdapter != null) mAdapter.stopListening();
            super.onDestroyView();
        }

        public void updateAdapter() {
            // This acts only when the category adapter reports it is not in category view: it
            // re-attaches the grid, shows it, hides the list and sets the flag, so the next back
            // press leaves.
            if (cAdapter != null && !cAdapter.getCategoryView()) {
                categoryRecyclerView.setAdapter(cAdapter);
                categoryRecyclerView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                cAdapter.setCategoryView(true);
            }
        }

        public Boolean isCategoryView() {
            // A null adapter counts as category view, so on the list page back always leaves.
            return cAdapter == null || cAdapter.getCategoryView();
        }
    }
}

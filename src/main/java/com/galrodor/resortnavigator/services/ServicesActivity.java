/*
 * Shows resort services and local services as two swipeable tabs, each page a fragment that reads
 * from the location's Firebase database. onCreate reads the title, optional tab titles and the
 * switchTabs flag from the intent. It stores the location reference in a static field that the
 * fragments read in onCreateView, then wires a two-page ViewPager to a TabLayout. The local page
 * starts as a category grid driven by CategoryAdapter, and the resort page is a flat list driven
 * by SimpleAdapter. Selecting the second page or pressing back returns a local page to its
 * category grid before the activity itself is allowed to close.
 */
package com.galrodor.resortnavigator.services;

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
import com.galrodor.resortnavigator.simple.SimpleAdapter;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;

public class ServicesActivity extends AppCompatActivity {

    /**
     * Kept as a field so the page listener and onBackPressed can read the current item when they
     * build the fragment tag.
     */
    private ViewPager mViewPager;
    /**
     * Tab titles from the intent, empty by default so getPageTitle keeps its string resources.
     * Index 0 always names the resort page and index 1 the local page, whatever switchTabs is.
     */
    private ArrayList<Tab> tabs =  new ArrayList<>();
    /**
     * Static so the static PlaceholderFragment can read it. It must be assigned in onCreate before
     * the pager creates its fragments, and each new instance of this activity overwrites it.
     */
    private static DatabaseReference mLocationDatabase;
    /**
     * When true the local page comes first and the resort page second; false puts resort first. It
     * is passed to each fragment and read by getPageTitle.
     */
    protected boolean switchTabs = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned StyleUtils is kept to style the TabLayout further down.
        StyleUtils su = ResortNavigatorUtils.setupActivityWithHeader(this, 0,true, "services");
        if(getIntent().getExtras()!=null) {
            if (getSupportActionBar() != null && getIntent().hasExtra("menuName")) {
                getSupportActionBar().setTitle(getIntent().getExtras().getString("menuName"));
            }
            if(getIntent().hasExtra("itemTabs")){
                ArrayList<Tab> itemTabs = getIntent().getParcelableArrayListExtra("itemTabs");
                // If the extra is present but yields null, the empty default list stays in place.
                if(itemTabs != null){
                    tabs = itemTabs;
                }
            }
            if(getIntent().hasExtra("switchTabs")){
                switchTabs = getIntent().getBooleanExtra("switchTabs", false);
            }
        }
        mLocationDatabase = FirebaseUtils.getDatabaseLocationRef(this);
        // Create the adapter that will return a fragment for each of the two
        // sections of the activity.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the second page is reset. The tag is the one FragmentPagerAdapter gives its
                // fragments: "android:switcher:" plus the container id and the position. When
                // switchTabs is true the second page is the resort list, and its updateAdapter
                // does nothing because it has no category adapter.
                if(position == 1) {
                    ((ServicesActivity.PlaceholderFragment) getSupportFragmentManager()
                            .findFragmentByTag("android:switcher:" + R.id.container + ":" + mViewPager.getCurrentItem())).updateAdapter();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        TabLayout tabLayout = findViewById(R.id.tabs);
        su.setTabLayout(tabLayout);
        // setupWithViewPager takes the tab labels from SectionsPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        ResortNavigatorUtils.displayAd(mViewPager, "services", mLocationDatabase, this);
    }

    @Override
    public void onBackPressed() {
        // Finds the visible page's fragment by the same FragmentPagerAdapter tag that the page
        // listener uses.
        ServicesActivity.PlaceholderFragment fragment = (ServicesActivity.PlaceholderFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + mViewPager.getCurrentItem());
        // A category grid or the resort list lets the activity close. A local page showing one
        // category's services is instead returned to its grid, which uses up the back press.
        if (fragment.isCategoryView()) {
            super.onBackPressed();
        } else {
            fragment.updateAdapter();
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Argument key carrying the activity's switchTabs flag, so the fragment picks its content
         * from its own arguments.
         */
        private static final String ARG_SWITCH_TABS = "switch_tabs";

        /**
         * Set only on the local-services page. Whether it is null is how updateAdapter and
         * isCategoryView tell the two pages apart.
         */
        private CategoryAdapter cAdapter;
        /**
         * Set only on the resort page.
         */
        private SimpleAdapter sAdapter;
        private RecyclerView categoryRecyclerView;
        /**
         * On the local page this list is handed to CategoryAdapter together with the grid, and
         * updateAdapter hides it again when returning to the grid.
         */
        private RecyclerView servicesRecyclerView;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static ServicesActivity.PlaceholderFragment newInstance(int sectionNumber, boolean switchTabs) {
            // The values go into the arguments Bundle so they are still there when the framework
            // recreates the fragment.
            ServicesActivity.PlaceholderFragment fragment = new ServicesActivity.PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putBoolean(ARG_SWITCH_TABS, switchTabs);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView;

            //Local services show a category grid, resort services a simple list.
            //The switch flag decides which section holds the local services.
            rootView = inflater.inflate(R.layout.fragment_services, container, false);
            int sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);
            boolean switchTabs = getArguments().getBoolean(ARG_SWITCH_TABS);
            // Section numbers are 1-based because getItem adds one to the position. Example: with
            // switchTabs false the local grid is section 2, the second tab; with switchTabs true
            // it is section 1.
            if (getArguments() != null && ((switchTabs && sectionNumber == 1) || (!switchTabs && sectionNumber == 2))) {
                // Grid of local categories, with each child read as a GridMenuItem.
                DatabaseReference servicesLocalRef = mLocationDatabase.child("services-local-categories/services-categories");

                categoryRecyclerView = rootView.findViewById(R.id.category_grid_view);
                servicesRecyclerView = rootView.findViewById(R.id.services_recycler_view);
                // Three columns per row.
                categoryRecyclerView.setLayoutManager(new GridLayoutManager(categoryRecyclerView.getContext(), 3));

                FirebaseRecyclerOptions<GridMenuItem> options =
                        new FirebaseRecyclerOptions.Builder<GridMenuItem>()
                                .setQuery(servicesLocalRef, GridMenuItem.class)
                                .build();
                // configure the adapter
                cAdapter = new CategoryAdapter(options, servicesRecyclerView, categoryRecyclerView, "services-local");
                // Listening starts here and stops in onDestroyView.
                cAdapter.startListening();
                categoryRecyclerView.setAdapter(cAdapter);
                categoryRecyclerView.setVisibility(View.VISIBLE);
            } else {
                // Resort page: each child of services-resort is read as a Simple item and shown in
                // a one-column list.
                DatabaseReference servicesRef = mLocationDatabase.child("services-resort");

                servicesRecyclerView = rootView.findViewById(R.id.services_recycler_view);
                servicesRecyclerView.setLayoutManager(new LinearLayoutManager(servicesRecyclerView.getContext()));

                FirebaseRecyclerOptions<Simple> options =
                        new FirebaseRecyclerOptions.Builder<Simple>()
                                .setQuery(servicesRef, Simple.class)
                                .build();
                // configure the adapter
                sAdapter = new SimpleAdapter(options);
                sAdapter.startListening();
                servicesRecyclerView.setVisibility(View.VISIBLE);
                servicesRecyclerView.setAdapter(sAdapter);
            }
            return rootView;
        }

        @Override
        public void onDestroyView() {
            // Stops the Firebase listeners begun in onCreateView. Only the adapter for this page's
            // kind is non-null.
            if (cAdapter != null) cAdapter.stopListening();
            if (sAdapter != null) sAdapter.stopListening();
            super.onDestroyView();
        }

        /**
         * Returns a local page to its category grid by reattaching cAdapter to the grid, showing
         * the grid, hiding the services list and setting the adapter's flag. It does nothing on
         * the resort page or when the grid is already showing, so callers can invoke it on any
         * page change.
         */
        public void updateAdapter() {
            if (cAdapter != null && !cAdapter.getCategoryView()) {
                categoryRecyclerView.setAdapter(cAdapter);
                categoryRecyclerView.setVisibility(View.VISIBLE);
                servicesRecyclerView.setVisibility(View.GONE);
                cAdapter.setCategoryView(true);
            }
        }

        /**
         * True for the resort page, which has no category adapter, and for a local page showing
         * its grid. onBackPressed closes the activity only in that case.
         */
        public Boolean isCategoryView() {
            return cAdapter == null || cAdapter.getCategoryView();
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

        /**
         * Position 0 becomes section 1 and position 1 becomes section 2.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class).
            return ServicesActivity.PlaceholderFragment.newInstance(position + 1, switchTabs);
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Default titles follow the page order: with switchTabs the local title comes first,
            // otherwise the resort title does.
            String title1 = switchTabs ? getString(R.string.title_section_services_local) : getString(R.string.title_section_services_resort);
            String title2 = switchTabs ? getString(R.string.title_section_services_resort) : getString(R.string.title_section_services_local);

            if(tabs.size() > (switchTabs ? 1 : 0)){
                // Tab titles from the intent replace the defaults. The index is swapped when
                // switched. With one tab and switchTabs=true, the default first title is kept.
                title1 = switchTabs ? tabs.get(1).getTitle() : tabs.get(0).getTitle();
            }
            // With two or more tabs the second title is also replaced, again choosing index 0 or 1
            // by switchTabs. Example: tabs [A, B] with switchTabs true gives the titles B then A.
            if(tabs.size() > 1){
                title2 = switchTabs ? tabs.get(0).getTitle() : tabs.get(1).getTitle();
            }

            // An empty second title hides the whole TabLayout, while the pager itself is left
            // unchanged. This check runs on every getPageTitle call.
            if(title2.isEmpty()){
                findViewById(R.id.tabs).setVisibility(View.GONE);
            }
            switch (position) {
                case 0:
                    return title1;
                case 1:
                    return title2;
            }
            // Only positions 0 and 1 exist, matching getCount.
            return null;
        }
    }
}

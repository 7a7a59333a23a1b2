/*
 * Shows resort contacts in two swipeable tabs, one for office contacts and one for emergency
 * contacts, each a list fed from its own Firebase node. onCreate reads the title and optional tab
 * titles from the intent, stores the location reference in a static field and then wires a
 * ViewPager to a TabLayout. Each page's fragment reads that static reference when its view is
 * created, so it must be set before the pager builds pages. Page titles default to string
 * resources and are replaced by the titles of the first two passed tabs.
 */
package com.galrodor.resortnavigator.contactinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrodor.resortnavigator.BaseAppCompatActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.ContactInfo;
import com.galrodor.resortnavigator.model.Tab;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;

/*
  Contact Information activity displays contact listings for different resort offices
 */

public class ContactInfoActivity extends BaseAppCompatActivity {

    /**
     * Static so the static nested fragment can reach it; it is set in onCreate and read in each
     * fragment's onCreateView.
     */
    private static DatabaseReference mLocationDatabase;
    /**
     * Page titles; it starts empty so getPageTitle falls back to string resources.
     */
    private ArrayList<Tab> tabs = new ArrayList<>(); // tab names

    @Override
    protected String getScreenTitle() {
        // Returns whatever title the action bar holds, set from the menuName extra when present;
        // it assumes an action bar and a title both exist.
        return getSupportActionBar().getTitle().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The returned StyleUtils is used below to style the tab bar.
        StyleUtils styleUtils = ResortNavigatorUtils.setupActivityWithHeader(this, 0, true, "contactinfo");

        if(getIntent().getExtras() != null)
        {
            if(getIntent().hasExtra("menuName"))
            {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(getIntent().getExtras().getString("menuName"));
                }
            }
            //get item tabs; tab names and uniqueIds
            if(getIntent().hasExtra("itemTabs"))
            {
                ArrayList<Tab> passedTabs = getIntent().getParcelableArrayListExtra("itemTabs");
                // A null list from the extra is ignored, keeping the empty default.
                if(passedTabs != null) {
                    this.tabs = passedTabs;
                }
            }
        }

        // Must be set before the pager is attached, since the fragments read it in onCreateView.
        mLocationDatabase = FirebaseUtils.getDatabaseLocationRef(this);

        // Create the adapter that will return a fragment for each of the sections of the activity.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        styleUtils.setTabLayout(tabLayout);
        // Binding the tabs to the pager makes their labels come from getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        // display ad if necessary
        ResortNavigatorUtils.displayAd(mViewPager, "contactinfo", mLocationDatabase, this);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow in the action bar behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getDbContext() {
        // A fixed path naming both contact nodes joined by a slash, not the node of a single tab.
        return "contactinfo-emergency/contactinfo-offices";
    }

    @Override
    protected boolean showSearch(){
        return true;
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        private ContactInfoAdapter mAdapter;

        /*
         * Returns a new instance of this fragment for the given section number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The 1-based section number is kept in arguments so it survives the system recreating
            // the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);

            DatabaseReference itemsReference;
            // Section 2 loads emergency contacts; section 1, or missing arguments, loads office
            // contacts.
            if(getArguments() != null && getArguments().getInt(ARG_SECTION_NUMBER)==2)
            {
                // emergency contacts fragment
                itemsReference = mLocationDatabase.child("contactinfo-emergency");
            } else {
                // resort contacts fragment
                itemsReference = mLocationDatabase.child("contactinfo-offices");
            }

            RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
            // Configure the RecyclerView
            FirebaseRecyclerOptions options =
                    new FirebaseRecyclerOptions.Builder<ContactInfo>()
                            .setQuery(itemsReference, ContactInfo.class)
                            .build();

            // The adapter is stopped in onDestroyView, so it does not outlive the view.
            ContactInfoAdapter adapter = new ContactInfoAdapter(options);
            adapter.startListening();
            recyclerView.setAdapter(adapter);
            mAdapter = adapter;

            return rootView;
        }

        @Override
        public void onDestroyView() {
            // Clearing the field makes a repeated call harmless and drops the adapter along with
            // the view.
            if (mAdapter != null) {
                mAdapter.stopListening();
                mAdapter = null;
            }
            super.onDestroyView();
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Pages are created on demand by getItem and kept by the fragment manager.
         */
        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Converts the 0-based page position into the 1-based section number the fragment expects,
         * so position 1 becomes section 2, the emergency list.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {

            // Always two pages, whatever the size of the tabs list.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String contactsTitle = getString(R.string.title_section_contactinfo_offices);
            String emergencyTitle = getString(R.string.title_section_contactinfo_emergency);
            // Passed tabs override the default titles in order; with one tab its title names the
            // first page while the second keeps the emergency string, and tabs past the second are
            // ignored.
            if(tabs.size() > 0)
            {
                contactsTitle = tabs.get(0).getTitle();
            }
            if(tabs.size() > 1)
            {
                emergencyTitle = tabs.get(1).getTitle();
            }
            switch (position) {
                case 0:
                    return contactsTitle;
                case 1:
                    return emergencyTitle;
            }
            // Positions other than 0 and 1 have no title.
            return null;
        }
    }
}

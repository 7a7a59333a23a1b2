package com.galrodor.resortnavigator.reservations;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.galrodor.resortnavigator.model.Reservation;
import com.galrodor.resortnavigator.model.Tab;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;

/**
 * Screen whose two swipeable tabs list lodging and miscellaneous reservations; tab titles and the
 * action bar title can come from the launching intent.
 */
public class ReservationsActivity extends BaseAppCompatActivity {
	@Override
	protected String getScreenTitle() {
		// Reads the action bar title set in onCreate, so it depends on that title having been set
		// there or by the theme.
		return getSupportActionBar().getTitle().toString();
	}

	/**
	 * SectionsPagerAdapter extends {@link FragmentPagerAdapter} to display the
	 * correct {@link Fragment} based on which tab is selected.
	 */
	private class SectionsPagerAdapter extends FragmentPagerAdapter {

		SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// Return the correct Fragment based on the selected tab position
		@Override
		public Fragment getItem(int position) {
			// Positions are zero-based but section numbers start at 1, so position 1 becomes
			// section 2, which the fragment maps to the "misc" list.
			return PlaceholderFragment.newInstance(position + 1);
		}

		// Determine how many tabs to display
		@Override
		public int getCount() {
			// Fixed at two because getPageTitle and the fragment only know about lodging and misc.
			return 2;
		}

		// The default tab labels come from string resources.
		//
		// getCount() above must return a value >= to how many case labels
		// are defined
		//
		// If a position request is sent that does not have a case label defined,
		// a null title is returned for that position.
		//
		// NOTE: Database tab labels will override these settings
		@Override
		public CharSequence getPageTitle(int position) {
			String tab0 = getString(R.string.title_section_reservations_lodging);
			String tab1 = getString(R.string.title_section_reservations_misc);

			// Tab titles passed in the intent replace the string-resource defaults, one by one, so
			// a single entry only renames the first tab.
			if (tabs.size() > 0) {
				tab0 = tabs.get(0).getTitle();
			}

			if (tabs.size() > 1) {
				tab1 = tabs.get(1).getTitle();
			}

			// An empty second title hides the whole tab strip, leaving only the first section
			// reachable by tab; the pager itself still has two pages.
			if (tab1.isEmpty()) {
				findViewById(R.id.tabs).setVisibility(View.GONE);
			}

			switch (position) {
			case 0:
				return tab0;
			case 1:
				return tab1;
			}
			return null;
		}
	}

	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		private ReservationsAdapter adapter;

		// Returns a new instance of this fragment for the given section number.
		public static PlaceholderFragment newInstance(int sectionNumber) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_reservations,
					container, false);

			// Used to display a disclaimer that rates vary
			// Get the disclaimer from strings.xml
			String rateDisclaimer = getString(R.string.rates_vary);

			/*
			 * Find the view in fragment_reservations.xml to display the
			 * disclaimer
			 */
			TextView rateDisclaimerTextView = (TextView) rootView
					.findViewById(R.id.rate_disclaimer);

			/*
			 * Set the disclaimer message to the view which will display it
			 */
			rateDisclaimerTextView.setText(rateDisclaimer);

			// Defaults to "lodging" when there are no arguments or the section is anything other
			// than 2.
			String key = "lodging";

			if (getArguments() != null) {
				int sectionNumber = getArguments().getInt(ARG_SECTION_NUMBER);

				if (sectionNumber == 2) {
					key = "misc";
				}
			}
			// Builds the child name "reservations-lodging" or "reservations-misc" under the
			// location root, matching the paths named in getDbContext.
			DatabaseReference mDatabase = mLocationDatabase.child("reservations-"
					+ key);
			RecyclerView recyclerView = (RecyclerView) rootView
					.findViewById(R.id.recycler_view);

			recyclerView.setLayoutManager(new LinearLayoutManager(rootView
					.getContext()));

			// Build the firebase object array to populate the view
			FirebaseRecyclerOptions firebaseRecyclerOptions = new FirebaseRecyclerOptions.Builder()
					.setQuery(mDatabase, Reservation.class).build();

			// Start the firebase adapter
			adapter = new ReservationsAdapter(
					firebaseRecyclerOptions, key);
			// Listening starts as soon as the view is created and stops when the view is
			// destroyed.
			adapter.startListening();

			// Populate the recycler view with data from Firebase
			recyclerView.setAdapter(adapter);
			return rootView;
		}

		@Override
		public void onDestroyView() {
			if (adapter != null) {
				adapter.stopListening();
				adapter = null;
			}
			super.onDestroyView();
		}
	}

	/**
	 * Static so the static nested fragment can reach it; it is set in onCreate before the pager
	 * creates any fragment.
	 */
	private static DatabaseReference mLocationDatabase;

	/**
	 * Starts empty so getPageTitle falls back to the string resources when the intent carries no
	 * tabs.
	 */
	private ArrayList<Tab> tabs = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StyleUtils styleUtils = ResortNavigatorUtils.setupActivityWithHeader(
				this, 0, true, "reservations");

		// Extract the title and tabs from the intent
		if (getIntent().getExtras() != null) {
			if (getSupportActionBar() != null && getIntent().hasExtra("menuName")) {
				getSupportActionBar().setTitle(getIntent().getExtras().getString("menuName"));
			}

			if (getIntent().hasExtra("itemTabs")) {
				ArrayList<Tab> intentTabs = getIntent().getParcelableArrayListExtra(
						"itemTabs");

				if (intentTabs != null)
					tabs = intentTabs;
			}
		}

		// Must run before the pager adapter is attached, because the fragments read this reference
		// as soon as they are created.
		mLocationDatabase = FirebaseUtils.getDatabaseLocationRef(this);

		// Gets the ViewPager for swiping the sections
		ViewPager mViewPager = findViewById(R.id.container);

		// Create an instance of SectionsPagerAdapter
		ReservationsActivity.SectionsPagerAdapter mSectionsPagerAdapter =
				new ReservationsActivity.SectionsPagerAdapter(
						getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter
		mViewPager.setAdapter(mSectionsPagerAdapter);

		// Tab strip for the sections
		TabLayout tabLayout = findViewById(R.id.tabs);

		// Set the tab layout for titles
		styleUtils.setTabLayout(tabLayout);

		// Called after the pager has its adapter so the tab labels are taken from getPageTitle.
		tabLayout.setupWithViewPager(mViewPager);

		ResortNavigatorUtils.displayAd(mViewPager, "reservations", mLocationDatabase, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected String getDbContext() {
		return "reservations-lodging/reservations-misc";
	}

	@Override
	protected boolean showSearch() {
		return true;
	}
}

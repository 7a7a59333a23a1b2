/*
 * Shows a location's dining choices in up to three swipeable tabs: resort restaurants, delivery
 * and local dining, each backed by a Firebase restaurants node. onCreate reads at most two resort
 * entries once, and stores the resulting count in static fields. That count decides whether the
 * pager has three or two pages and how each page's section number maps to a query. It also decides
 * whether a lone resort restaurant is shown as a detail page instead of a list. The pager adapter
 * is attached only inside that read's callback, so every fragment sees the count already set.
 */
package com.galrodor.resortnavigator.dining;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.business.BusinessAdapter;
import com.galrodor.resortnavigator.business.SpecialDialog;
import com.galrodor.resortnavigator.model.Business;
import com.galrodor.resortnavigator.model.Tab;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class DiningActivity extends AppCompatActivity {

    /**
     * Static so the static PlaceholderFragment can read them without an activity reference; each
     * onCreate overwrites the queries, and the read callback overwrites the count.
     */
    private static Query queryResort;
    private static Query queryDelivery;
    private static Query queryDining;
    /**
     * Never exceeds 2 because of limitToFirst(2), so 2 means "more than one", not the real number
     * of resort restaurants.
     */
    private static int queryResortSize;
    /**
     * Title of the first tab when resort entries exist; getPageTitle returns it for position 0.
     */
    private static String resortTabName;
    /**
     * Assigned only when exactly one resort entry exists; the detail page in PlaceholderFragment
     * reads it.
     */
    private static Business business;
    /**
     * Styling helper from the header setup, shared with the fragments for tabs, buttons, hours and
     * address.
     */
    private static StyleUtils su;
    /**
     * Titles by index: 0 resort, 1 delivery, 2 local; replaced by the "itemTabs" extra when that
     * list is non-null.
     */
    private ArrayList<Tab> tabs = new ArrayList<>();

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        su = ResortNavigatorUtils.setupActivityWithHeader(this, 0, true, "dining");

        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("menuName")) {
                // The optional "menuName" extra replaces the action bar title set up by the header
                // helper.
                getSupportActionBar().setTitle(getIntent().getExtras().getString("menuName"));
            }
            if (getIntent().hasExtra("itemTabs")) {
                ArrayList<Tab> extras = getIntent().getParcelableArrayListExtra("itemTabs");
                if (extras != null) {
                    tabs = extras;
                }
            }
        }

        // Root for the current location; all three restaurant nodes and the list icon config hang
        // off it.
        DatabaseReference diningRef = FirebaseUtils.getDatabaseLocationRef(this);

        // Plain references with no ordering or limit; fragments hand them to
        // FirebaseRecyclerOptions as list sources.
        queryResort = diningRef.child("dining-resort/restaurants");
        queryDelivery = diningRef.child("dining-delivery/restaurants");
        queryDining = diningRef.child("dining-local/restaurants");

        // Only zero, one or more than one matters, so two children are enough. The single-value
        // listener fires once, and the pager has no adapter until it does.
        diningRef.child("dining-resort/restaurants")
                .orderByKey().limitToFirst(2)
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Create the adapter that will return a fragment for each of the
                // primary sections of the activity.
                SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

                // Set up the ViewPager with the sections adapter.
                mViewPager = findViewById(R.id.container);

                TabLayout tabLayout = findViewById(R.id.tabs);
                su.setTabLayout(tabLayout);
                // Example: two children give 2, so getCount returns 3, and the first tab is titled
                // from tabs[0] if supplied, else from the string resource.
                queryResortSize = (int) dataSnapshot.getChildrenCount();
                if ( queryResortSize > 1) {
                    resortTabName = getString(R.string.title_section_dining_resort);
                    if (tabs.size() > 0) {
                        resortTabName = tabs.get(0).getTitle();
                    }
                } else if (queryResortSize == 1) {
                    // Runs for the single child: that restaurant is kept in business and its title
                    // names the resort tab.
                    for (DataSnapshot currBusiness : dataSnapshot.getChildren()) {
                        business = currBusiness.getValue(Business.class);
                        if (business != null) {
                            resortTabName = business.getTitle();
                        }
                    }
                }
                // Set after queryResortSize so getCount, getPageTitle and the fragments' section
                // mapping all see the fresh count.
                mViewPager.setAdapter(sectionsPagerAdapter);
                tabLayout.setupWithViewPager(mViewPager);
            }

            @Override
            public void onCancelled(@NonNull final DatabaseError databaseError) {}
        });

        // Runs right after the listener is registered, without waiting for the resort read.
        ResortNavigatorUtils.displayAd(mViewPager, "dining", diningRef, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like the back button.
        if (id == android.R.id.home) {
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
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Kept so onDestroyView can detach the list icon listener and stop the current list
         * adapter.
         */
        private DatabaseReference iconsRef;
        private ValueEventListener iconsListener;
        private BusinessAdapter listAdapter;

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // Section numbers are 1-based, since getItem passes position + 1.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // Stays 0 when there are no arguments, which falls through to the resort branch.
            int sectionIdentifier = 0;
            final Query currQuery;
            final View rootView;
            final String dbContext;

            if (getArguments() != null) {
                sectionIdentifier = getArguments().getInt(ARG_SECTION_NUMBER);
            }
            // Example: with resort entries, 1 is resort, 2 is delivery and 3 is local; with none,
            // 1 is delivery and 2 is local, matching getCount and the titles.
            if ((sectionIdentifier == 2 && queryResortSize > 0) ||
                    (sectionIdentifier == 1 && queryResortSize == 0)) {
                dbContext = "dining-delivery";
                currQuery = queryDelivery;
            } else if (sectionIdentifier == 3 || (sectionIdentifier == 2 && queryResortSize == 0)) {
                dbContext = "dining-local";
                currQuery = queryDining;
            } else {
                dbContext = "dining-resort";
                currQuery = queryResort;
            }

            // A single resort restaurant is shown as a detail page instead of a list.
            if (!dbContext.equals("dining-resort") || queryResortSize != 1) {
                // List layout for delivery, local dining, or a resort tab holding zero or more
                // than one restaurant.
                rootView = inflater.inflate(R.layout.fragment_dining, container, false);

                final Context context = rootView.getContext();

                // addValueEventListener stays registered while the view exists, so each change to
                // listIcons rebuilds the layout manager and creates a new, started adapter for the
                // recycler view.
                iconsRef = FirebaseUtils.getDatabaseLocationRef(context)
                        .child("config/business/listIcons");
                iconsListener = iconsRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Looked up on every icon change, since the listener can fire again while
                        // the view exists.
                        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        FirebaseRecyclerOptions<Business> options =
                                new FirebaseRecyclerOptions.Builder<Business>()
                                        .setQuery(currQuery, Business.class).build();

                        // The old adapter is stopped before it is replaced so its query listener
                        // does not keep running next to the new one.
                        if (listAdapter != null) {
                            listAdapter.stopListening();
                        }
                        // The adapter gets the query, the database path of the chosen node, and
                        // the latest listIcons snapshot.
                        BusinessAdapter mAdapter = new BusinessAdapter(options,
                                dbContext + "/restaurants", dataSnapshot);
                        mAdapter.startListening();
                        listAdapter = mAdapter;
                        recyclerView.setAdapter(mAdapter);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        /* no-op */
                    }
                });
            } else {
                // Reuses the business detail layout for the single resort restaurant; its own
                // toolbar is hidden because the activity already has one.
                rootView = inflater.inflate(R.layout.activity_business_detail, container, false);

                Toolbar toolbar = rootView.findViewById(R.id.toolbar);
                toolbar.setVisibility(View.GONE);

                // If the business failed to deserialize, the detail layout is returned with none
                // of its fields filled.
                if (business != null) {
                    LinearLayout buttonBar = rootView.findViewById(R.id.button_bar);
                    // All four buttons are created first; the code below makes map, website and
                    // menu visible only when the business has the data for them.
                    final TextView call = su.createButton(getString(R.string.call), getString(
                            R.string.call_svg), buttonBar, rootView.getContext());
                    final TextView mapButton = su.createButton(getString(R.string.map), getString(
                            R.string.map_svg), buttonBar, rootView.getContext());
                    final TextView menu = su.createButton(getString(R.string.menu), getString(
                            R.string.restaurant_menu_svg), buttonBar, rootView.getContext());
                    final TextView website = su.createButton(getString(R.string.website), getString(
                            R.string.link_svg), buttonBar, rootView.getContext());
                    rootView.findViewById(R.id.scrim_bottom).setVisibility(View.GONE);
                    rootView.findViewById(R.id.scrim_top).setVisibility(View.GONE);

                    SimpleDraweeView photo = rootView.findViewById(R.id.ic_search);
                    ResortNavigatorUtils.setLocalOrRemoteDrawable(photo, getActivity(),
                            business.getLocalDrawable(), business.getDrawable());

                    // Map needs an address or city, or both coordinates non-empty.
                    if (business.getAddress() != null || business.getCity() != null ||
                            (!TextUtils.isEmpty(business.getLatitude()) && !TextUtils.isEmpty(business.getLongitude()))) {
                        mapButton.setVisibility(View.VISIBLE);
                        mapButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FirebaseUtils.logViewItemEvent("map_click", business.getTitle(),
                                        rootView.getContext());
                                String locationUrl = null;
                                try {
                                    StringBuilder builder = new StringBuilder();
                                    // Coordinates win over the address. Example: latitude "1.5"
                                    // and longitude "2.5" give "1.5, 2.5", which URLEncoder turns
                                    // into "1.5%2C+2.5".
                                    if (!TextUtils.isEmpty(business.getLatitude()) &&
                                            !TextUtils.isEmpty(business.getLongitude())) {
                                        builder.append(business.getLatitude());
                                        builder.append(", ");
                                        builder.append(business.getLongitude());
                                    } else {
                                        // Parts are joined as address, space, city, comma-space,
                                        // state, space, zip, and missing parts are skipped along
                                        // with their separators.
                                        if (business.getAddress() != null) {
                                            builder.append(business.getAddress());
                                            builder.append(" ");
                                        }
                                        if (business.getCity() != null) {
                                            builder.append(business.getCity());
                                            builder.append(", ");
                                        }
                                        if (business.getState() != null) {
                                            builder.append(business.getState());
                                            builder.append(" ");
                                        }
                                        if (business.getZip() != null) {
                                            builder.append(business.getZip());
                                        }
                                    }

                                    locationUrl = String.format(Locale.ENGLISH, "https" +
                                                    "://www.google.com/maps/search/?api=1&query=%s",
                                            URLEncoder.encode(builder.toString(), "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                Intent mapIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(locationUrl));
                                rootView.getContext().startActivity(mapIntent);
                            }
                        });
                    }

                    // The helper receives the phone number, and the call button is then made
                    // visible whether or not a number exists.
                    ResortNavigatorUtils.manageCallButton(business.getPhone(), rootView.getContext(),
                            call, business.getTitle());
                    call.setVisibility(View.VISIBLE);

                    // Blank or whitespace-only website values leave the button hidden.
                    if (business.getWebsite() != null &&
                            !business.getWebsite().trim().equals("")) {
                        website.setVisibility(View.VISIBLE);
                        website.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FirebaseUtils.logViewItemEvent("website_click", business.getTitle(),
                                        rootView.getContext());
                                String website = business.getWebsite();
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(website));
                                rootView.getContext().startActivity(i);
                            }
                        });
                    }
                    if (business.getMenu() != null && !business.getMenu().trim().equals("")) {
                        menu.setVisibility(View.VISIBLE);
                        menu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FirebaseUtils.logViewItemEvent("menu_click", business.getTitle(),
                                        rootView.getContext());
                                // The menu link is passed through the document viewer helper
                                // before it is opened.
                                String menu = ResortNavigatorUtils.getChromeDocumentViewer(
                                        business.getMenu());
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(menu));
                                rootView.getContext().startActivity(i);
                            }
                        });
                        // When a menu exists the website button is hidden, so at most one of the
                        // two shows.
                        website.setVisibility(View.GONE);
                    }
                    // The special button is created only when the business flags a special, and it
                    // is always visible once created.
                    if (business.getHasSpecial()) {
                        final TextView special = su.createButton(getString(R.string.special),
                                R.drawable.ic_new_releases_white_36dp, buttonBar,
                                rootView.getContext());
                        special.setVisibility(View.VISIBLE);
                        // Behavior 0 never pops up on its own. Behavior 2 pops up each time this
                        // view is built. Behavior 1 pops up once per id. Any other nonzero value
                        // pops up when the key is absent, and since only behavior 1 writes the
                        // key, that is every time.
                        if (business.getSpecialPopupBehavior() != 0) {
                            SharedPreferences prefs = rootView.getContext().getSharedPreferences(
                                    "resort_navigator", Context.MODE_PRIVATE);
                            // The key includes the description's hash, so a changed special text
                            // counts as new and pops up again under behavior 1. A missing
                            // description hashes to 0.
                            String id = business.getId() + "_" + Objects.hashCode(business.getSpecialDescription());
                            // Example under behavior 1: on first view the key is absent, so the
                            // dialog shows and the key is saved; on the next view the key exists
                            // and behavior is not 2, so nothing pops up.
                            if (!prefs.contains(id) || business.getSpecialPopupBehavior() == 2) {
                                FirebaseUtils.logViewItemEvent("special_display", business.getTitle(),
                                        rootView.getContext());
                                openSpecialAlert(business);
                                if (business.getSpecialPopupBehavior() == 1) {
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean(id, true);
                                    editor.apply();
                                }
                            }
                        }
                        special.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap logs one event bundle carrying both the click and the
                                // display key, then opens the same dialog as the automatic popup.
                                Bundle bundle = new Bundle();
                                bundle.putString("special_click", business.getTitle());
                                bundle.putString("special_display", business.getTitle());
                                FirebaseUtils.logViewItemEvent(bundle, rootView.getContext());
                                openSpecialAlert(business);
                            }
                        });
                    }

                    TextView hours = rootView.findViewById(R.id.hours);
                    TextView describeHours = rootView.findViewById(R.id.days);
                    // Both hours views start hidden; buildHoursText gets them along with the hours
                    // data.
                    hours.setVisibility(View.GONE);
                    describeHours.setVisibility(View.GONE);
                    su.buildHoursText(business.getHours(), hours, describeHours, false);

                    View addressContainer = rootView.findViewById(
                            R.id.address_container);
                    // Address rendering is delegated to the style helper with the whole business
                    // object.
                    su.buildAddress(business, addressContainer);

                    TextView description = rootView.findViewById(R.id.description);
                    // The description is treated as HTML and rendered into the text view.
                    su.htmlToTextView(description, business.getDescription());
                }
            }

            // Either the list layout or the detail layout, chosen above from the section and the
            // resort count.
            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (iconsRef != null && iconsListener != null) {
                iconsRef.removeEventListener(iconsListener);
                iconsListener = null;
            }
            if (listAdapter != null) {
                listAdapter.stopListening();
                listAdapter = null;
            }
        }

        /**
         * Does nothing when the fragment is detached. Otherwise it passes the business to
         * SpecialDialog as a parcelable under "business-type".
         */
        private void openSpecialAlert(Business business) {
            if (getActivity() != null) {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putParcelable("business-type", business);
                SpecialDialog dialogFragment = new SpecialDialog();
                dialogFragment.setArguments(bundle);
                dialogFragment.show(fm, "Special Dialog");
            }
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            // Only the visible page is resumed; the other pages' fragments are held at STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class).
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Show 3 pages when there is a resort tab, otherwise 2.
            return queryResortSize > 0 ? 3 : 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Defaults come from resources and are replaced by tabs[1] and tabs[2] when the extra
            // supplied them; tabs[0] is used only in onCreate for the resort tab.
            String deliveryTabName = getString(R.string.title_section_dining_delivery);
            String diningTabName = getString(R.string.title_section_dining_local);

            if (tabs.size() > 1) {
                deliveryTabName = tabs.get(1).getTitle();
            }
            if (tabs.size() > 2) {
                diningTabName = tabs.get(2).getTitle();
            }

            // Example: with no resort entries, position 0 is delivery and position 1 is local, the
            // same order the fragments map sections 1 and 2 to.
            if (queryResortSize > 0) {
                if (position == 0) {
                    return resortTabName;
                }
                if (position == 1) {
                    return deliveryTabName;
                }
                if (position == 2) {
                    return diningTabName;
                }
            } else {
                if (position == 0) {
                    return deliveryTabName;
                }
                if (position == 1) {
                    return diningTabName;
                }
            }

            // Reached only for a position outside the page count.
            return null;
        }
    }
}

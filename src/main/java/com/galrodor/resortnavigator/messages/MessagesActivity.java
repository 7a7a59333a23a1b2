/*
 * Shows a two-page messages screen, a public message list and the signed-in user's private
 * threads, backed by live Firebase Realtime Database listeners and chosen by the launching intent.
 * onCreate copies the intent extras into the activity's fields, then wires a non-swipeable pager
 * whose fragments read those fields back through getActivity(). The public page reads the topic
 * config once, then keeps a listener on the messages query; the private page listens on the user's
 * thread node. Each page fills a map and key list shared with its MessagesAdapter and calls
 * notifyDataSetChanged after each rebuild, and detaches its listener when its view is destroyed.
 * The home button picks the next screen depending on how this one was opened.
 */
package com.galrodor.resortnavigator.messages;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.BaseAppCompatActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.helpers.LockableViewPager;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.model.Message;
import com.galrodor.resortnavigator.model.Tab;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessagesActivity extends BaseAppCompatActivity {

    /**
     * Id of the message to highlight on the public page; set to an empty string when the intent
     * lacks the messageId extra.
     */
    protected String mMessageId;
    /**
     * Thread to highlight on the private page; a non-empty value also opens the pager on that page
     * instead of the public one.
     */
    protected String mThreadId;
    /**
     * Detail page id; when set, messages come from that page's node under
     * remote-management/detail-pages and the private page hides the tab bar.
     */
    protected String mDetailId;
    /**
     * Context key returned to the base class and used to request an ad; taken from the grid menu
     * item (its id when it has no own context) or from the menuId extra, otherwise left null.
     */
    protected String dbContext;
    protected GridMenuItem mGridMenuItem;
    private ArrayList<Tab> tabs = new ArrayList<>();
    /**
     * Boxed flag read by both fragments; true points them at the system-data location instead of
     * the current campground.
     */
    protected Boolean isRootMessage = false;
    /**
     * Kept as a field so the private page can hide the tab bar when the user has no threads.
     */
    private TabLayout tabLayout;

    @Override
    protected String getDbContext() {
        return dbContext;
    }

    @Override
    protected String getScreenTitle() {
        // Returns whatever title onCreate set on the action bar: the menu item name, the menuName
        // extra or, applied last, detailTitle.
        return getSupportActionBar().getTitle().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StyleUtils style = ResortNavigatorUtils.setupActivityWithHeaderLockable(this);

        // Extras are read in a fixed order, and detailTitle is applied after the menu title, so it
        // wins when both are present.
        if (getIntent().getExtras() != null) {
            if (getIntent().hasExtra("gridMenuItem")) {
                mGridMenuItem = getIntent().getExtras().getParcelable("gridMenuItem");
                getSupportActionBar().setTitle(mGridMenuItem.getName());
                dbContext = mGridMenuItem.getDbContext() == null ? mGridMenuItem.getId() : mGridMenuItem.getDbContext();
            } else if (getIntent().hasExtra("menuId")) {
                dbContext = getIntent().getExtras().getString("menuId");
                getSupportActionBar().setTitle(getIntent().getExtras().getString("menuName"));
            }

            // Custom tab titles replace the empty default list; getPageTitle falls back to string
            // resources for any index not supplied.
            if (getIntent().hasExtra("itemTabs")) {
                ArrayList<Tab> itemTabs = getIntent().getParcelableArrayListExtra("itemTabs");
                if (itemTabs != null) {
                    tabs = itemTabs;
                }
            }

            mMessageId = getIntent().hasExtra("messageId") ? getIntent().getExtras().getString("messageId") : "";
            mThreadId = getIntent().hasExtra("threadId") ? getIntent().getExtras().getString("threadId") : "";
            if (!TextUtils.isEmpty(mMessageId)) {
                // A non-empty messageId marks a launch from a notification, so the open is logged
                // as an analytics event.
                FirebaseUtils.logViewItemEvent("notification_open", mMessageId, this);
            }
            isRootMessage = getIntent().getExtras().getBoolean("messageRoot", false);
            mDetailId = getIntent().hasExtra("detailId") ? getIntent().getStringExtra("detailId") : "";
            if (getIntent().hasExtra("detailTitle")) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("detailTitle"));
            }

            // A message with a link also opens it in whichever app handles the URI, while this
            // activity still finishes its own setup behind it.
            if (getIntent().hasExtra("messageURL")) {
                String messageURL = getIntent().getExtras().getString("messageURL");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(messageURL));
                startActivity(intent);
            }
        }

        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        LockableViewPager mViewPager = findViewById(R.id.container);
        tabLayout = findViewById(R.id.tabs);
        mViewPager.setSwipeable(false);//Lock viewpage swipe gesture i.e disable
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Page 0 holds public messages and page 1 private threads; a thread id from the intent
        // opens page 1 directly.
        mViewPager.setCurrentItem(TextUtils.isEmpty(mThreadId) ? 0 : 1);

        style.setTabLayout(tabLayout);
        // Tab titles come from SectionsPagerAdapter.getPageTitle once the pager is attached.
        tabLayout.setupWithViewPager(mViewPager);

        // No ad is requested when neither a menu item nor a menuId supplied a context.
        if (!TextUtils.isEmpty(dbContext)) {
            ResortNavigatorUtils.displayAd(null, dbContext, FirebaseUtils.getDatabaseLocationRef(this), this);
        }
    }

    @Override
    protected boolean showSearch() {
        return false;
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
         * Query and listener attached in onCreateView, kept together so onDestroyView can detach
         * the same pair.
         */
        private Query mListenerQuery;
        private ValueEventListener mListener;

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        private RecyclerView setupMessagesRecyclerView(View rootView, Context context) {
            RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

            // Set the layout manager
            LinearLayoutManager manager = new LinearLayoutManager(context);
            // Reverse layout with stack-from-end puts adapter position 0 at the bottom and anchors
            // the list there, chat style.
            manager.setReverseLayout(true);
            manager.setStackFromEnd(true);
            recyclerView.setLayoutManager(manager);

            return recyclerView;
        }

        /**
         * Picks the messages root by precedence: a detail id wins over the root flag, and only
         * with neither is the current location node used. For example, a root message opened with
         * detailId "x" still reads detail-pages/x.
         */
        private DatabaseReference getMessageRef(Boolean isRootMessage, String detailId, Context context) {
            DatabaseReference ref;
            if (!TextUtils.isEmpty(detailId)) {
                ref = FirebaseUtils.getDatabaseRef(context).child("remote-management").child("detail-pages").child(detailId);
            } else if (isRootMessage) {
                ref = FirebaseUtils.getDatabaseLocationRefWithID(context, "system-data");
            } else {
                ref = FirebaseUtils.getDatabaseLocationRef(context);
            }
            return ref;
        }

        /**
         * The "giveaways" node shows only giveaway messages (Message maps the flag as "giveaway").
         * Every other node gets all messages ordered by deliveryTime.
         */
        public static Query getMessageQuery(String nodeId, DatabaseReference messageRef) {
            Query query;
            if ("giveaways".equals(nodeId)) {
                query = messageRef.child("messages").orderByChild("giveaway").equalTo(true);
            } else {
                query = messageRef.child("messages").orderByChild("deliveryTime");
            }
            return query;
        }

        /**
         * Section 1 builds the public message list and section 2 the user's private threads; each
         * leaves its live listener in mListenerQuery and mListener.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.content_simple_item, container, false);
            final MessagesActivity activity = (MessagesActivity) getActivity();
            // Without a host activity there is no launch state to read, so the empty layout is
            // returned.
            if (activity == null) {
                return rootView;
            }

            final Context context = rootView.getContext();
            final String messageId = activity.mMessageId;

            // The node id selects the query in getMessageQuery and is passed to the adapter;
            // screens opened without a grid menu item use "messages".
            final String nodeId = activity.mGridMenuItem != null ? activity.mGridMenuItem.getId() : "messages";

            final RecyclerView mRecyclerView = setupMessagesRecyclerView(rootView, context);
            final String userId = FirebaseAuth.getInstance().getUid();
            String currentLocationJson = context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE).getString("currentLocationJson", null);

            // Defaults to the public page when no arguments were set.
            int section = 1;
            if (getArguments() != null) {
                section = getArguments().getInt(ARG_SECTION_NUMBER);
            }

            Gson gson = new Gson();
            // With no saved location the JSON is null and Gson returns null for it, so cLocation
            // may be null when handed to the adapter.
            final CampgroundLocation cLocation = gson.fromJson(currentLocationJson, CampgroundLocation.class);
            // The map and key list are handed to the adapter once and later mutated in place by
            // the listeners, so they must not be swapped for new instances.
            final LinkedHashMap<String, Message> messageMap = new LinkedHashMap<>();
            final List<String> messageKeys = new ArrayList<>();

            // Nothing is loaded, leaving an empty list, unless there is a saved location, the root
            // flag or a detail id to read from.
            if (currentLocationJson != null || activity.isRootMessage || !TextUtils.isEmpty(activity.mDetailId)) {
                if (section == 1) {
                    final DatabaseReference messageRef = getMessageRef(activity.isRootMessage, activity.mDetailId, context);
                    final Query query = getMessageQuery(nodeId, messageRef);
                    // Topics are read once before the live listener is attached, because the
                    // adapter needs the user's topic set when it is built.
                    messageRef.child("messages-config").child("topics").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Set<String> userTopics = new HashSet<>();
                            // Every user gets the all and currentGuest topics; others are added
                            // from the config below.
                            userTopics.add("all");
                            userTopics.add("currentGuest");

                            for (DataSnapshot topicSnapshot : dataSnapshot.getChildren()) {
                                Boolean userSelectable = topicSnapshot.child("userSelectable").getValue(Boolean.class);
                                if (userSelectable == null) {
                                    userSelectable = false;
                                }
                                Boolean userAssigned = false;
                                // A signed-out user (null uid) only gets topics marked
                                // userSelectable.
                                if (userId != null) {
                                    userAssigned = topicSnapshot.child("users").child(userId).getValue(Boolean.class);
                                    if (userAssigned == null) {
                                        userAssigned = false;
                                    }
                                }
                                // Missing flags count as false, so a topic is added only when one
                                // is stored as true. Example: userSelectable absent and
                                // users/<uid> true adds the topic.
                                if (userSelectable || userAssigned) {
                                    userTopics.add(topicSnapshot.getKey());
                                }
                            }

                            // The adapter is set before the listener is attached so the first
                            // snapshot has an adapter to notify.
                            final MessagesAdapter adapter = new MessagesAdapter(activity, messageMap, nodeId, messageId, cLocation, userTopics, mRecyclerView, messageKeys, activity.isRootMessage, activity.mDetailId);
                            mRecyclerView.setAdapter(adapter);
                            // This listener stays attached until the view is destroyed. Each change
                            // in the database rebuilds the whole map.
                            mListenerQuery = query;
                            mListener = query.addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    messageMap.clear();
                                    // Messages are kept when endTime is absent, zero or later than
                                    // now; with now at 2000 ms, endTime 1500 is dropped and 2500
                                    // kept.
                                    long time = Calendar.getInstance().getTimeInMillis();

                                    for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                                        String key = messageSnapshot.getKey();
                                        Message message = messageSnapshot.getValue(Message.class);
                                        if (key != null && message != null && (message.getEndTime() == null || message.getEndTime() > time || message.getEndTime() == 0)) {
                                            messageMap.put(key, message);
                                        }
                                    }

                                    // When the notification's message is not in the snapshot, one
                                    // built from the messageTitle and messageDescription extras is
                                    // added with endTime 0 so it still shows. The check looks at
                                    // the raw snapshot, so a message that is present but expired
                                    // gets none.
                                    if (!TextUtils.isEmpty(messageId) && !dataSnapshot.hasChild(messageId)) {
                                        if (activity.getIntent().getExtras() != null) {
                                            Message message = new Message();
                                            message.setTitle(activity.getIntent().getExtras().getString("messageTitle"));
                                            message.setDescription(activity.getIntent().getExtras().getString("messageDescription"));
                                            message.setEndTime(0L);
                                            messageMap.put(messageId, message);
                                        }
                                    }

                                    // Keys are rebuilt from the LinkedHashMap, so their order
                                    // follows the query's snapshot order, with any message built
                                    // from the extras last.
                                    messageKeys.clear();
                                    for (Map.Entry<String, Message> entry : messageMap.entrySet()) {
                                        messageKeys.add(entry.getKey());
                                    }
                                    adapter.notifyDataSetChanged();
                                    mRecyclerView.scrollToPosition(messageKeys.size());
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }
                            });
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                } else {
                    DatabaseReference userWrittenReference;
                    // Root messages read threads from the system-data location instead of the
                    // current one.
                    if (!activity.isRootMessage) {
                        userWrittenReference = FirebaseUtils.getUserWrittenRef(context);
                    } else {
                        userWrittenReference = FirebaseUtils.getUserWrittenRef(context, "system-data");
                    }

                    // Private threads need a signed-in user; without one the page stays empty and
                    // no listener is kept.
                    if (!TextUtils.isEmpty(userId) && userWrittenReference != null) {
                        final String threadId = activity.mThreadId;
                        // The thread id takes the highlighted-id slot, and no topic set is passed
                        // since threads are not filtered by topic.
                        final MessagesAdapter mAdapter = new MessagesAdapter(activity, messageMap, nodeId, threadId, cLocation, null, mRecyclerView, messageKeys, activity.isRootMessage, activity.mDetailId);
                        mRecyclerView.setAdapter(mAdapter);

                        mListenerQuery = userWrittenReference.child("message-threads").child(userId);
                        mListener = mListenerQuery.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The tab bar is hidden while the user has no threads or when a
                                // detail page is shown, leaving the public page alone on screen.
                                activity.tabLayout.setVisibility(dataSnapshot.getChildrenCount() == 0 || !TextUtils.isEmpty(activity.mDetailId) ? View.GONE : View.VISIBLE);

                                // Unlike the public page, threads are not filtered by endTime.
                                messageMap.clear();
                                for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                                    String key = messageSnapshot.getKey();
                                    Message message = messageSnapshot.getValue(Message.class);
                                    if (key != null && message != null) {
                                        messageMap.put(key, message);
                                    }
                                }

                                // Same fallback as on the public page: a thread named in the
                                // intent but missing from the snapshot is built from the message
                                // extras.
                                if (!TextUtils.isEmpty(threadId) && !dataSnapshot.hasChild(threadId)) {
                                    if (activity.getIntent().getExtras() != null) {
                                        Message message = new Message();
                                        message.setTitle(activity.getIntent().getExtras().getString("messageTitle"));
                                        message.setDescription(activity.getIntent().getExtras().getString("messageDescription"));
                                        message.setEndTime(0L);
                                        messageMap.put(threadId, message);
                                    }
                                }

                                messageKeys.clear();
                                for (Map.Entry<String, Message> entry : messageMap.entrySet()) {
                                    messageKeys.add(entry.getKey());
                                }
                                mAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                    }
                }
            }

            return rootView;
        }

        @Override
        public void onDestroyView() {
            // Recycles the rows, so their listeners are removed too.
            ((RecyclerView) getView().findViewById(R.id.recycler_view)).setAdapter(null);
            // Detaching here stops database callbacks for this view; the fields are cleared so a
            // recreated view starts with none recorded.
            if (mListenerQuery != null && mListener != null) {
                mListenerQuery.removeEventListener(mListener);
            }
            mListenerQuery = null;
            mListener = null;
            super.onDestroyView();
        }
    }

    /**
     * Inner rather than static because page titles read the activity's tabs list.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            // Only the visible page's fragment is moved to RESUMED; the other page stays at
            // STARTED.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 map to the section numbers 1 and 2 read in onCreateView.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String publicTitle = getString(R.string.title_section_messages_messages);
            String privateTitle = getString(R.string.title_section_messages_private);

            // Tabs from the intent override the defaults by index; with a single tab only the
            // public title changes.
            if (tabs.size() > 0) {
                publicTitle = tabs.get(0).getTitle();
            }
            if (tabs.size() > 1) {
                privateTitle = tabs.get(1).getTitle();
            }

            switch (position) {
                case 0:
                    return publicTitle;
                case 1:
                    return privateTitle;
            }
            // Not reached for the two positions getCount reports.
            return null;
        }

        @Override
        public int getCount() {
            // Fixed at two pages, public and private, whatever the tabs list holds.
            return 2;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The user launched this message from an outside app.
            if (isTaskRoot() || getIntent().hasExtra("messageId")) {
                // Opened as the task root or from a notification, the screen may have nothing
                // behind it, so it starts a screen to return to and then finishes.
                if (!getIntent().hasExtra("detailId") && !isRootMessage) {
                    startActivity(new Intent(this, GridMenuActivity.class));
                } else {
                    SharedPreferences preferences = getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
                    String currentLocationJson = preferences.getString("currentLocationJson", null);

                    // && binds tighter than ||, so this reads: a root message, or no saved
                    // location while the campground selector is enabled.
                    if (isRootMessage || TextUtils.isEmpty(currentLocationJson) && Boolean.parseBoolean(getString(R.string.campground_selector_enable))) {
                        SharedPreferences.Editor editor = preferences.edit();
                        // Both saved location keys are cleared before the selector opens.
                        editor.putString("currentLocationJson", null);
                        editor.putString("currentLocationID", null);
                        editor.apply();

                        // The selector activity is named by a string resource and loaded by
                        // reflection; if the class is absent the exception is printed and nothing
                        // starts, yet finish still runs.
                        String customLocationSelectClass = getString(R.string.activity_location_selector);
                        try {
                            Class customClass = Class.forName(customLocationSelectClass);
                            startActivity(new Intent(this, customClass));
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        startActivity(new Intent(this, GridMenuActivity.class));
                    }
                }

                finish();
                return true;
            }
            // When opened from within the app, home behaves like back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

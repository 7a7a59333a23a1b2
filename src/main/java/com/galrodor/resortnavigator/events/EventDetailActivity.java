/*
 * Shows one event's detail page. The event may arrive as a parcel from a list, with or without its
 * resort location. It may arrive as a database path from an alarm notification. It may also be
 * restored from saved state. getModel gathers whatever is missing, by single Firebase reads where
 * needed, and then calls buildEventScreen. That method fills the header, the buttons, the
 * description and the date column in a set order. Later reads, such as the header location lookup,
 * favorite state and scan config, change views after the page is shown. The selected campground in
 * mLocation supplies the time zone, the location ID and the member-hosted setting that the page
 * depends on.
 */
package com.galrodor.resortnavigator.events;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.detail.BaseDetailActivity;
import com.galrodor.resortnavigator.hunts.HuntDetailActivity;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.Event;
import com.galrodor.resortnavigator.model.Hunt;
import com.galrodor.resortnavigator.model.Location;
import com.galrodor.resortnavigator.rewards.EventScanActivity;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import static com.galrodor.resortnavigator.StringConstants.RC_RETURN_FROM_EMBED;

public class EventDetailActivity extends BaseDetailActivity {

    /**
     * The event on show. It is set before buildEventScreen runs, and every section reads from it.
     */
    private Event event;
    /**
     * The event's resort location, as a Location. It can stay null, and the header then falls back
     * to a lookup or to the event's own location text.
     */
    private Location inCampgroundLocation;
    private DatabaseReference mLocationDatabase;
    /**
     * The selected campground. setRightColumn and createFavoriteButton dereference it without a
     * null check.
     */
    private CampgroundLocation mLocation;
    /**
     * Set by setHeader. The favorite click handler later sends it, prefixed with "@", to
     * updateFavorites.
     */
    private String locationName;
    /**
     * True when the stored "canScan" or "isAdmin" flag is set. It decides whether the scan button
     * is made at all.
     */
    private Boolean userCanScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts the event and location back after a configuration change. getModel falls back to
        // this event only when the intent carries neither "event" nor "EVENT_URL".
        if (savedInstanceState != null) {
            event = savedInstanceState.getParcelable("event");
            inCampgroundLocation = savedInstanceState.getParcelable("campgroundLocation");
        }
    }

    @Override
    protected void buildContent() {
        // The whole page comes from getModel, which may finish later inside a Firebase callback.
        getModel();
    }

    @Override
    protected Boolean getModel() {
        mLocation = getCampgroundLocation();
        mLocationDatabase = FirebaseUtils.getDatabaseLocationRef(this);

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("resort_navigator", MODE_PRIVATE);
        // Admins count as scanners even when "canScan" is false.
        userCanScan = sharedPreferences.getBoolean("canScan", false) ||
                sharedPreferences.getBoolean("isAdmin", false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && getIntent().hasExtra("event")) {
            event = bundle.getParcelable("event");
            if (getIntent().hasExtra("campgroundLocation")) {
                inCampgroundLocation = bundle.getParcelable("campgroundLocation");
                buildEventScreen();
            } else {
                // Without a campgroundLocation the event's resort location is looked up first;
                // an event with only its own location text is shown at once.
                if (event.getResortLocationId() != null && !event.getResortLocationId().equals("")) {
                    // If the location read finds nothing, the screen is still built, and setHeader
                    // then tries its own lookup. If the read is cancelled, nothing is built.
                    mLocationDatabase.child("locations").child(event.getResortLocationId()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.getValue() != null) {
                                inCampgroundLocation = dataSnapshot.getValue(Location.class);
                            }
                            buildEventScreen();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                } else {
                    buildEventScreen();
                }
            }
        } else if (bundle != null && getIntent().hasExtra("EVENT_URL")) {
            String childUrl = bundle.getString("EVENT_URL");
            if (childUrl != null) {
                // The path, for example "events-resort/" followed by a start date, is read under
                // the location's database reference. The last path segment is the start date in
                // milliseconds.
                mLocationDatabase.child(childUrl).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getKey() != null && dataSnapshot.getValue() != null) {
                            event = dataSnapshot.getValue(Event.class);
                            // getValue returns null for a path with no data, so such a path is
                            // skipped above.
                            event.setStartDate(Long.parseLong(dataSnapshot.getKey()));
                            // A missing node, or a cancelled read, leaves the page unbuilt.
                            buildEventScreen();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        } else if (event != null) {
            buildEventScreen();
        }
        // The page is built by the code above, at once or when the data arrives.
        return false;
    }
    @Override
    protected void setHeader() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(event.getTitle());
        }

        final TextView fragmentLocationName = findViewById(R.id.event_location);
        // Set when the event has no drawable of its own, so the header image may come from the
        // location, or the app bar is collapsed.
        boolean remove = false;
        // true when the location name is known now rather than after a lookup
        boolean locationSet = false;

        if (!TextUtils.isEmpty(event.getDrawable())) {
            SimpleDraweeView searchIconView = findViewById(R.id.ic_search);
            ResortNavigatorUtils.setLocalOrRemoteDrawable(searchIconView, mContext, event.getLocalDrawable(), event.getDrawable());
        } else {
            remove = true;
        }

        if (inCampgroundLocation != null) {
            locationName = inCampgroundLocation.getTitle();
            if (remove) {
                SimpleDraweeView searchIconView = findViewById(R.id.ic_search);
                ResortNavigatorUtils.setLocalOrRemoteDrawable(searchIconView, mContext, inCampgroundLocation.getLocalDrawable(), inCampgroundLocation.getDrawable());
            }
            locationSet = true;
        } else if (event.getResortLocationId() != null && !event.getResortLocationId().equals("")) {
            // Slashes in the id are turned into underscores to form the key for the "locations/"
            // lookup. Until that read returns, locationName holds this key.
            locationName = event.getResortLocationId().replaceAll("/", "_");

            final boolean removeFinal = remove;
            // The callback sets the location text itself once the read returns. A cancelled read
            // leaves the text as the layout had it.
            mLocationDatabase.child("locations/" + locationName).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        Location location = dataSnapshot.getValue(Location.class);
                        if (removeFinal && location != null && location.getDrawable() != null && !location.getDrawable().equals("")) {
                            SimpleDraweeView searchIconView = findViewById(R.id.ic_search);
                            ResortNavigatorUtils.setLocalOrRemoteDrawable(searchIconView, mContext, location.getLocalDrawable(), location.getDrawable());
                        } else if (removeFinal) {
                            // no header image: keep the app bar collapsed
                            AppBarLayout mAppBarLayout = findViewById(R.id.app_bar_layout);
                            mAppBarLayout.setExpanded(false);

                            NestedScrollView mNestedScroll = findViewById(R.id.nested_scroll_view);
                            mNestedScroll.setNestedScrollingEnabled(false);
                        }

                        // A location with no title falls back to the event's free-text location.
                        if (location!= null && location.getTitle() != null && !location.getTitle().equals("")) {
                            locationName = location.getTitle();
                        } else {
                            locationName = event.getLocation();
                        }
                    } else {
                        if (removeFinal) {
                            // no header image: keep the app bar collapsed
                            AppBarLayout mAppBarLayout = findViewById(R.id.app_bar_layout);
                            mAppBarLayout.setExpanded(false);

                            NestedScrollView mNestedScroll = findViewById(R.id.nested_scroll_view);
                            mNestedScroll.setNestedScrollingEnabled(false);
                        }
                        locationName = event.getLocation();
                    }

                    fragmentLocationName.setText(locationName);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } else {
            if (remove) {
                // no header image: keep the app bar collapsed
                AppBarLayout mAppBarLayout = findViewById(R.id.app_bar_layout);
                mAppBarLayout.setExpanded(false);

                NestedScrollView mNestedScroll = findViewById(R.id.nested_scroll_view);
                mNestedScroll.setNestedScrollingEnabled(false);
            }

            // With neither a location object nor a location id, only the event's own text is
            // shown, and null becomes an empty string.
            locationName = event.getLocation() != null ? event.getLocation() : "";
            locationSet = true;
        }

        // A non-empty name from the lookup branch has locationSet false and matches neither case,
        // so the callback above fills it in. An empty name hides both the value and its label.
        if (locationSet && (locationName != null && !locationName.equals(""))) {
            fragmentLocationName.setText(locationName);
        } else if (locationName == null || locationName.equals("")) {
            fragmentLocationName.setVisibility(View.GONE);
            findViewById(R.id.event_location_label).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setDescriptionColumn() {
        // The description is treated as HTML and rendered into the TextView.
        su.htmlToTextView((TextView)findViewById(R.id.description),event.getDescription());
    }

    @Override
    protected void createButtons() {
        // The buttons are added to the bar in call order. The favorite button must exist before
        // createRSVPButton, which hides it by id.
        LinearLayout infoButtonGroup = findViewById(R.id.button_bar);

        createScanButton(infoButtonGroup);

        createFavoriteButton(infoButtonGroup);

        createRSVPButton(infoButtonGroup);

        createCallButton(event.getPhone(), event.getTitle(), infoButtonGroup);

        createMapButton(event, inCampgroundLocation, infoButtonGroup);

        createWebsiteButton(event.getWebsite(), event.getTitle(), infoButtonGroup);

        createTicketingButton(event.getTicketing(), event.getTitle(), infoButtonGroup);

        createHuntButton(event.getHuntKey(), infoButtonGroup);

        // The start date goes with the extra detail buttons, as the event's key.
        addDetailButtons(event.getDetailButtons(), infoButtonGroup, event.getStartDate());
    }

    @Override
    protected void setRightColumn() {
        // setup the date / time formatters according to the locations timezone
        DateTimeFormatter fmtTime = DateTimeFormat.forPattern(getString(R.string.default_time_format));
        // The "E M/d" pattern gives a short weekday and then month/day, with no year.
        DateTimeFormatter fmtDate = DateTimeFormat.forPattern("E M/d");
        DateTimeZone zone = DateTimeZone.forID(mLocation.getTimeZone());
        fmtTime = fmtTime.withZone(zone);
        fmtDate = fmtDate.withZone(zone);

        findViewById(R.id.event_details).setVisibility(View.VISIBLE);
        findViewById(R.id.right_details).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.event_audience)).setText(ResortNavigatorUtils.upperFirstLetter(event.getAudience()));

        if (mLocation.getAllowMemberHosted()) {
            StyleUtils.debugText("mLocation.getAllowMemberHosted()", mLocation.getAllowMemberHosted());
            TextView tv = findViewById(R.id.event_hosted_by);
            tv.setText(ResortNavigatorUtils.upperFirstLetter(event.getType()));
            tv.setVisibility(View.VISIBLE);
            findViewById(R.id.event_hosted_by_label).setVisibility(View.VISIBLE);
        }

        TextView timeDate = findViewById(R.id.event_time_date);
        String date = fmtDate.print(event.getStartDate());
        long endDate = (event.getStartDate() + event.getEndDateDuration());
        // When start and end fall on the same day in that zone, only one date is shown. An event
        // that runs past midnight shows a range of two dates.
        if (date.equals(fmtDate.print(endDate))) {
            timeDate.setText(date);
        } else {
            timeDate.setText(date + " - " + fmtDate.print(endDate));
        }
        ((TextView) findViewById(R.id.event_time_time)).setText(fmtTime.print(event.getStartDate()) + " - " + fmtTime.print(endDate));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves what onCreate reads back. The location may be null.
        outState.putParcelable("event", event);
        outState.putParcelable("campgroundLocation", inCampgroundLocation);
        super.onSaveInstanceState(outState);
    }

    private void buildEventScreen() {
        // Any caller that started this page for a result gets RESULT_OK once content is built,
        // whichever data path it took.
        setResult(RESULT_OK, new Intent());

        // setHeader runs first because it sets locationName, which the favorite button's click
        // handler uses.
        setHeader();
        createButtons();
        setDescriptionColumn();
        // setRightColumn reads mLocation's time zone, so it needs a selected campground.
        setRightColumn();
    }

    private void createRSVPButton(LinearLayout infoButtonGroup) {
        // An event that takes RSVPs trades the favorite button for an RSVP button. The RSVP page
        // gets the event and its location.
        if (event.getRsvpRequest()) {
            TextView rsvp = su.createButton(getString(R.string.rsvp), R.drawable.ic_person_add_white_36dp, infoButtonGroup, this);
            findViewById(R.id.favorite_button).setVisibility(View.GONE);
            rsvp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, EventRSVPActivity.class);
                    intent.putExtra("event", event);
                    intent.putExtra("campgroundLocation", inCampgroundLocation);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    private void createHuntButton(String huntKey, LinearLayout infoButtonGroup) {
        Long currentDate = Calendar.getInstance().getTimeInMillis();
        // Shown only when a hunt key is set and the event has already started, by device time.
        if (huntKey != null && !huntKey.equals("") && currentDate > event.getStartDate()) {
            TextView hunt = su.createButton(getString(R.string.start_hunt), getString(R.string.search_svg), infoButtonGroup, this);

            hunt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // go get the hunt
                    DatabaseReference mLocationDatabase = FirebaseUtils.getDatabaseLocationRef(mContext);
                    // The hunt is found by its "key" child among all hunts under the location, not
                    // by node id.
                    Query query = mLocationDatabase.child("hunts").orderByChild("key").equalTo(event.getHuntKey());
                    StyleUtils.debugText("query", query.getRef().toString());
                    query.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            StyleUtils.debugText("dataSnapshot", String.valueOf(dataSnapshot.getChildrenCount()));
                            // only the first match is opened
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                Hunt hunt = ds.getValue(Hunt.class);

                                Intent intent = new Intent(mContext, HuntDetailActivity.class);
                                intent.putExtra("itemDetailParcelable", hunt);
                                intent.putExtra("itemType", "hunt");
                                // RC_RETURN_FROM_EMBED is the request code HuntDetailActivity results come back
                                // with.
                                mContext.startActivityForResult(intent, RC_RETURN_FROM_EMBED);
                                break;
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
            });
        }
    }

    private void createFavoriteButton (LinearLayout infoButtonGroup) {
        // The id lets createRSVPButton find and hide this button later. The label starts as "add"
        // and is corrected once the stored state arrives.
        final TextView favoriteButton = su.createButton(getString(R.string.add_favorite), R.drawable.baseline_star_white_36, infoButtonGroup, this);
        favoriteButton.setId(R.id.favorite_button);

        final String userId;
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // When no user is signed in, the button stays, but it has no click handler and no stored
        // state.
        if (currentUser != null) {
            userId = currentUser.getUid();

            // The "events-local" and "events-resort" branches follow the same local/resort split
            // used in notification paths.
            final String eventType = event.getType() != null && event.getType().equals("local") ? "events-local" : "events-resort";

            DatabaseReference mUserReference = FirebaseUtils.getUserRef(mContext);
            if (mUserReference != null) {
                // Favorite state is read once from the user's own tree, at
                // campground-locations/ID/favorites/type/startDate/favorite. A missing value or
                // false reads as not a favorite.
                mUserReference.child("campground-locations").child(mLocation.getID()).child("favorites").child(eventType).child(event.getStartDate().toString()).child("favorite").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.getValue() != null && (Boolean) dataSnapshot.getValue()) {
                            event.setFavorite(true);
                            favoriteButton.setText(getString(R.string.remove_favorite));
                        } else {
                            event.setFavorite(false);
                            favoriteButton.setText(getString(R.string.add_favorite));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("EventDetailActivity", databaseError.toString());
                    }
                });

                favoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Writes go under "user-written", keyed by location, type, start date and
                        // user id. This is a different tree from the one the state was read from.
                        final DatabaseReference mFavoritesDatabase = FirebaseUtils.getDatabaseRef(mContext).child("user-written").child(mLocation.getID()).child("favorites").child(eventType).child(event.getStartDate().toString()).child(userId);
                        // The flag is flipped before updateFavorites, so that call receives the
                        // new state, and the label follows it at once, without waiting for the
                        // write.
                        event.setFavorite(!event.getFavorite());
                        FirebaseUtils.updateFavorites(mFavoritesDatabase, event, mContext, "@" + locationName, String.valueOf(event.getStartDate()));
                        favoriteButton.setText(event.getFavorite() ? getString(R.string.remove_favorite) : getString(R.string.add_favorite));
                    }
                });
            }
        }
    }

    private void createTicketingButton(String ticketing, String title, LinearLayout infoButtonGroup) {
        // The button is always created and handed to createLinkButton, together with the ticketing
        // link and an analytics tag.
        createLinkButton(ticketing, title, "ticketing_click", su.createButton(getString(R.string.ticketing), getString(R.string.ticket_alt_svg), infoButtonGroup, this));
    }

    private void createScanButton(LinearLayout infoButtonGroup) {
        if (userCanScan) {
            final TextView scanButton = su.createButton(getString(R.string.scan_event), getString(R.string.barcode_read_svg), infoButtonGroup, this);
            // This listener stays attached, so each change to "eventMinutesBefore" re-decides
            // whether the button shows.
            FirebaseUtils.getRewardsDBRef(this).child("rewards").child("config").child("eventMinutesBefore").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Firebase returns whole numbers as Long. A missing value becomes -1, which
                    // hides the button.
                    long timeBefore = dataSnapshot.getValue() != null ? (Long) dataSnapshot.getValue() : -1L;
                    // convert to milliseconds
                    timeBefore*=60000L;

                    Long currentDate = Calendar.getInstance().getTimeInMillis();
                    // Adding the lead time to now moves the start threshold earlier. For example,
                    // 30 minutes is 1,800,000 ms, so scanning opens from 30 minutes before the
                    // start onward.
                    currentDate+=timeBefore;

                    // A lead time of zero shows the button at any time, even after the event. Any
                    // negative value hides it.
                    if (timeBefore >= 0L && ((currentDate > event.getStartDate())||(timeBefore == 0))) {
                        scanButton.setText(R.string.scan_event);
                        scanButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent theIntent = new Intent(view.getContext(), EventScanActivity.class);
                                theIntent.putExtra("event", event);
                                // The scan page is started with request code 1 and gets the event
                                // parcel.
                                mContext.startActivityForResult(theIntent, 1);
                            }
                        });
                    } else {
                        scanButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }
}

/*
 * Binds database event records to the rows of an event list. It collapses rows whose end time has
 * passed and puts a date header only on the first row bound for each day. Each row's database key
 * is its start time in milliseconds, and binding derives the header, location text, host icon,
 * favourite or RSVP state and scan icon from it. Favourite state comes first from the maps passed
 * in; past events fall back to one-off reads under the user's node, and those callbacks check the
 * favourite icon's tag so a recycled row is left alone. A rewards config read in the constructor
 * can later widen the scan window and redraw every row.
 */
package com.galrodor.resortnavigator.events;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.Event;
import com.galrodor.resortnavigator.model.Location;
import com.galrodor.resortnavigator.rewards.EventScanActivity;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Header state in firstEvents and firstEventsFound lives on the adapter, not on a row, so it
 * carries across every bind for the adapter's lifetime.
 */
class EventAdapter extends FirebaseRecyclerAdapter<Event, EventAdapter.MyHolder> {

    /**
     * Set during binding of resort- or member-hosted rows and read only when a hosted icon is
     * tapped.
     */
    private CharSequence toastText = "";
    private Activity mContext;
    private int mColorAccent;
    private int duration = Toast.LENGTH_LONG;
    /**
     * Captured once at construction; rows starting before it get their past favourite or RSVP
     * state fetched from the database.
     */
    private Long currentTimeInMillis;
    /**
     * Midnight today in the campground's zone; rows starting earlier get the "Ongoing Event"
     * header instead of a date.
     */
    private Long startOfDay;
    private String mLocationID;
    private String mUserId;
    private DatabaseReference dbUserRef;
    private DateTimeFormatter dfEventStateTime;
    private DateTimeFormatter dfDateHeader;
    private Map<String, Location> inCampgroundLocations;
    private Set<String> userFavorites;
    private Map<String, Boolean> userRSVPS;
    /**
     * Start times (row keys) of the rows chosen to carry a date header.
     */
    private Set<Long> firstEvents = new HashSet<>();
    /**
     * Header strings already claimed by some row, so later rows of the same day show no header.
     */
    private Set<String> firstEventsFound = new HashSet<>();
    /**
     * True until the first non-expired row is bound, which then always claims a header.
     */
    private Boolean setFirstEvent = true;
    private Boolean sentOldEventCall = false;
    private Boolean allowMemberEvents;
    private Boolean displayMemberHostedIcon;
    private Boolean hasSpecialEventIcon = false;

    //Rewards
    private Long currentTimePlusMinutes;
    //initialize to disabled (-1). If the user can scan, it
    //will be set to the configured value via listener.
    private Long scanMsBefore = (long) -1;
    /**
     * Enabled by either the canScan or the isAdmin preference flag; it is fixed for the adapter's
     * lifetime.
     */
    private Boolean userCanScan;


    /**
     * Needs a non-null campground location whose time zone id Joda recognises. The formatters are
     * bound to that zone, so printed times are campground-local whatever the device zone.
     */
    EventAdapter(FirebaseRecyclerOptions<Event> options, Activity context,
                 Boolean allowMemberEvents, Map<String, Location> inCampgroundLocations,
                 Set<String> userFavorites, Map<String, Boolean> userRSVPS, CampgroundLocation campgroundLocation) {
        super(options);

        mContext = context;
        mLocationID = campgroundLocation.getID();

        DateTimeZone campgroundDateTimeZone = DateTimeZone.forID(campgroundLocation.getTimeZone());

        dfEventStateTime = DateTimeFormat.forPattern(mContext.getString(R.string.default_time_format));
        dfDateHeader = DateTimeFormat.forPattern(mContext.getString(R.string.written_date_format));
        // Joda formatters are immutable; withZone returns a new one, so the result must be
        // reassigned.
        dfEventStateTime = dfEventStateTime.withZone(campgroundDateTimeZone);
        dfDateHeader = dfDateHeader.withZone(campgroundDateTimeZone);

        startOfDay = new DateTime()
                .withZone(campgroundDateTimeZone)
                .withTimeAtStartOfDay()
                .getMillis();

        // With no signed-in user, mUserId stays null.
        FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
        if (mUser != null) {
            mUserId = mUser.getUid();
        }

        this.inCampgroundLocations = inCampgroundLocations;
        this.allowMemberEvents = allowMemberEvents;
        this.displayMemberHostedIcon = mContext.getResources().getBoolean(R.bool.display_member_hosted_icon);
        this.userFavorites = userFavorites;
        this.userRSVPS = userRSVPS;

        StyleUtils styleUtils = new StyleUtils(context);
        mColorAccent = styleUtils.getColorAccent();

        currentTimeInMillis = Calendar.getInstance().getTimeInMillis();

        //check if user can scan events
        SharedPreferences sharedPreferences = this.mContext.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        // Either flag is enough to enable scanning.
        userCanScan = sharedPreferences.getBoolean("canScan", false) || sharedPreferences.getBoolean("isAdmin", false);

        if (userCanScan) {
            //get min before event that users are allowed to scan
            FirebaseUtils.getRewardsDBRef(mContext)
                    .child("rewards")
                    .child("config")
                    .child("eventMinutesBefore")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A missing config node yields -1, which stays negative after scaling
                            // and so keeps the scan icon hidden.
                            long localScanMsBefore = dataSnapshot.getValue() != null ? (long) dataSnapshot.getValue() : -1;

                            // Converts minutes to milliseconds; for example 15 becomes 900000, 0
                            // stays 0, and -1 becomes -60000.
                            scanMsBefore = localScanMsBefore * 60000;

                            // A row whose start is before this instant is inside the scan window.
                            currentTimePlusMinutes = Calendar.getInstance().getTimeInMillis() + scanMsBefore;

                            // Rows bound before this reply saw scanMsBefore at -1 and hid their
                            // scan icon, so every row is rebound.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        }

        // Base reference for the past-event favourite and RSVP lookups during binding.
        dbUserRef = FirebaseUtils.getUserRef(mContext);
    }

    @Override
    protected void onBindViewHolder(final MyHolder holder, int position, final Event model) {

        //get the start date
        Long menuItemStartTimeInMillis = Long.parseLong(getRef(position).getKey());

        // For example, key 1700000000000 with duration 3600000 gives end 1700003600000; once the
        // clock passes that, the row is collapsed.
        Long eventRealEndDate = menuItemStartTimeInMillis + model.getEndDateDuration();

        //current time is after duration, hide this view
        if (eventRealEndDate < Calendar.getInstance().getTimeInMillis()) {
            // A zero height makes an expired event take no space while the adapter still holds its
            // record.
            holder.view.setLayoutParams(new ViewGroup.LayoutParams(android.R.attr.width, 0));

            if (!sentOldEventCall) {
                sentOldEventCall = true;
            }

        } else {

            // hasSpecialEventIcon is set in onCreateViewHolder, which runs before any bind of the
            // holder it creates.
            if (hasSpecialEventIcon && model.getCharacter()) {
                // Resolves the drawable by the name held in a string resource at runtime.
                holder.imageViewCharacter.setImageResource(mContext.getResources().getIdentifier(
                        mContext.getString(R.string.character_drawable),
                        "drawable", mContext.getPackageName()));
                holder.imageViewCharacter.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewCharacter.setVisibility(View.GONE);
            }

            if (model.getCost()) {
                holder.imageViewCost.setVisibility(View.VISIBLE);
            } else {
                holder.imageViewCost.setVisibility(View.GONE);
            }

            // Stores the key's start time in the model so the id, header lookup and the intents
            // below all carry it.
            model.setStartDate(menuItemStartTimeInMillis);

            //dateHeader for the list item
            //used to determine which list item gets a header (omits from display if not valid)
            String dateHeader = getDateHeader(menuItemStartTimeInMillis);

            // The first bind always claims a header; after that, a row claims one only if its
            // header text is not yet taken. For example, rows at 09:00 and 14:00 on the same day:
            // the first adds its key and header, the second finds the header taken. Every row
            // before startOfDay shares "Ongoing Event".
            if (setFirstEvent || !firstEventsFound.contains(dateHeader)) {
                firstEvents.add(model.getStartDate());
                firstEventsFound.add(dateHeader);
            }

            setFirstEvent = false;

            // Restores full size, because a recycled holder may have been collapsed while showing
            // an expired row.
            holder.view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Membership is by start time, so the header stays on the same row when it is rebound
            // after scrolling.
            if (firstEvents.contains(model.getStartDate())) {
                holder.startDateTextView.setText(dateHeader);
                holder.startDateTextView.setVisibility(View.VISIBLE);
            } else {
                holder.startDateTextView.setVisibility(View.GONE);
            }

            holder.titleTextView.setText(model.getTitle());

            //if there's a resort location ID, set the location from the inCamgroundLocations map ("@" + resort location)
            //else if the event location is not empty, use the event location ("@" + event location)
            //else get the database item for the General Location and set "" as the location for the save button
            //else set the location as blank
            final String[] locationName = new String[1];
            // containsKey guarantees an entry exists before get is used for its title.
            if (model.getResortLocationId() != null && !model.getResortLocationId().equals("")
                    && inCampgroundLocations.containsKey(model.getResortLocationId())) {
                locationName[0] = "@" + inCampgroundLocations.get(model.getResortLocationId()).getTitle();
                holder.locationTextView.setText(locationName[0]);
            } else if (model.getLocation() != null && !model.getLocation().equals("")) {
                locationName[0] = "@" + model.getLocation();
                holder.locationTextView.setText(locationName[0]);
            } else if (model.getLocation() == null) {
                // Starts blank. The read below may replace it with a title, and the favourite
                // click listener reads this same element at tap time, so a late title is still
                // used when saving.
                locationName[0] = "";

                FirebaseUtils.getDatabaseLocationRef(mContext)
                        .child("locations/" + locationName[0])
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The favourite icon carries the bound event's id (set below), so a
                                // holder rebound meanwhile to another event is left alone.
                                if (!model.getStartDate().toString().equals(holder.imageViewFavorite.getTag())) return;
                                //if the General Location event item has no valid title
                                //keep a blank location instead
                                if (dataSnapshot.getValue() != null) {
                                    Location locationObject = dataSnapshot.getValue(Location.class);

                                    // Only a non-null, non-empty title replaces the blank name.
                                    if (locationObject != null && locationObject.getTitle() != null && !locationObject.getTitle().equals("")) {
                                        locationName[0] = "@" + locationObject.getTitle();
                                    }
                                }

                                // Runs even when no title was found, which clears text left over
                                // from the holder's previous event.
                                holder.locationTextView.setText(locationName[0]);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                //not being handled
                            }
                        });
            } else {
                // Reached when the event's location is the empty string.
                holder.locationTextView.setText("");
            }

            // Printed in the campground's zone through the zoned formatter.
            holder.startTimeTextView.setText(dfEventStateTime.print(menuItemStartTimeInMillis));

            //display hosted icon if enabled in resources
            if (allowMemberEvents &&
                    model.getType() != null &&
                    model.getType().equals("resort") &&
                    displayMemberHostedIcon) {
                holder.imageViewHosted.setImageResource(R.drawable.ic_store_white_24dp);
                holder.imageViewHosted.setVisibility(View.VISIBLE);
                toastText = mContext.getString(R.string.toast_events_resort_hosted);
            } else if (allowMemberEvents &&
                    model.getType() != null &&
                    model.getType().equals("member") &&
                    displayMemberHostedIcon) {
                holder.imageViewHosted.setImageResource(R.drawable.ic_person_white_24dp);
                holder.imageViewHosted.setVisibility(View.VISIBLE);
                toastText = mContext.getString(R.string.toast_events_member_hosted);
            } else {
                // Also hidden when member events are disallowed, the resource flag is off, or the
                // type is neither value.
                holder.imageViewHosted.setVisibility(View.GONE);
            }

            // Attached whether or not the icon is visible; it shows whatever toastText holds when
            // tapped.
            holder.imageViewHosted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast toast = Toast.makeText(mContext, toastText, duration);
                    toast.show();
                }
            });

            //determine correct data structure to write to
            String eventType = model.getType() != null && model.getType().equals("local") ? "events-local" : "events-resort";

            // The row key as text serves as the favourite and RSVP key and as the tag that async
            // callbacks compare against.
            final String eventId = model.getStartDate().toString();
            // Callbacks registered during this bind check this tag and return early once the
            // holder has been rebound to another event.
            holder.imageViewFavorite.setTag(eventId);

            // RSVP events use the person icon, and their state comes from userRSVPS, not from
            // userFavorites.
            if (model.getRsvpRequest()) {
                holder.imageViewFavorite.setImageResource(R.drawable.ic_person_add_white_36dp);

                if (userRSVPS != null && userRSVPS.containsKey(eventId)) {
                    // Accent means attending, grey means an explicit no, and white (below) means
                    // no answer.
                    if (userRSVPS.get(eventId)) {
                        model.setFavorite(true);
                        holder.imageViewFavorite.setColorFilter(mColorAccent, PorterDuff.Mode.SRC_ATOP);
                    } else {
                        model.setFavorite(false);
                        holder.imageViewFavorite.setColorFilter(ContextCompat.getColor(mContext, R.color.greyed_out), PorterDuff.Mode.SRC_ATOP);
                    }
                } else {
                    //if the current day is after the event, check the campground-locations node to determine if user attended
                    if (menuItemStartTimeInMillis < currentTimeInMillis) {
                        // Only events already started are looked up; a future event with no map
                        // entry is shown as unanswered.
                        dbUserRef.child("campground-locations")
                                .child(mLocationID)
                                .child("user-rsvp")
                                .child(eventType)
                                .child(eventId)
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // Drops the result if the holder now shows a different
                                        // event.
                                        if (!eventId.equals(holder.imageViewFavorite.getTag())) return;
                                        // A missing attending child gives white; a present but
                                        // unreadable value is treated as false and gives grey.
                                        if (dataSnapshot.hasChild("attending")) {
                                            Boolean isFavorite = dataSnapshot.child("attending").getValue(Boolean.class);
                                            if (isFavorite == null ) isFavorite = false;
                                            if (isFavorite) {
                                                model.setFavorite(true);
                                                holder.imageViewFavorite.setColorFilter(mColorAccent, PorterDuff.Mode.SRC_ATOP);
                                            } else {
                                                model.setFavorite(false);
                                                holder.imageViewFavorite.setColorFilter(ContextCompat.getColor(mContext, R.color.greyed_out), PorterDuff.Mode.SRC_ATOP);
                                            }
                                        } else {
                                            model.setFavorite(false);
                                            holder.imageViewFavorite.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        //not being handled
                                    }
                                });
                    } else {
                        // A future event with no map entry is shown as unanswered.
                        model.setFavorite(false);
                        holder.imageViewFavorite.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }
                }

                holder.imageViewFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 2 identifies RSVP results to the hosting activity.
                        Intent eventRSVPActivityIntent = new Intent(v.getContext(), EventRSVPActivity.class);
                        eventRSVPActivityIntent.putExtra("event", model);
                        // get returns null when the event has no matching resort location; the
                        // cast picks the Parcelable putExtra overload.
                        eventRSVPActivityIntent.putExtra("campgroundLocation", (Parcelable) inCampgroundLocations.get(model.getResortLocationId()));
                        mContext.startActivityForResult(eventRSVPActivityIntent, 2);
                    }
                });
            } else {

                // Ordinary events use the star icon, with only two states, accent or white.
                holder.imageViewFavorite.setImageResource(R.drawable.ic_star_white_24dp);

                // Membership in the favourites set is enough; no database read is needed.
                if (userFavorites != null && userFavorites.contains(eventId)) {
                    model.setFavorite(true);
                    holder.imageViewFavorite.setColorFilter(mColorAccent, PorterDuff.Mode.SRC_ATOP);
                } else {
                    //if the current day is after the event, check the campground-locations node to determine if user attended
                    if (menuItemStartTimeInMillis < currentTimeInMillis) {
                        dbUserRef.child("campground-locations")
                                .child(mLocationID)
                                .child("favorites")
                                .child(eventType)
                                .child(eventId)
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // Drops the result if the holder now shows a different
                                        // event.
                                        if (!eventId.equals(holder.imageViewFavorite.getTag())) return;
                                        Boolean isFavorite = dataSnapshot.child("favorite").getValue(Boolean.class);
                                        if (isFavorite == null ) isFavorite = false;
                                        // The child must both exist and hold true; any other case
                                        // shows white.
                                        if (dataSnapshot.hasChild("favorite") && isFavorite) {
                                            model.setFavorite(true);
                                            holder.imageViewFavorite.setColorFilter(mColorAccent, PorterDuff.Mode.SRC_ATOP);
                                        } else {
                                            model.setFavorite(false);
                                            holder.imageViewFavorite.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        //not being handled
                                    }
                                });
                    } else {
                        model.setFavorite(false);
                        holder.imageViewFavorite.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                    }
                }

                // The path ends with the current user's id and is built per bind, so a tap writes
                // under this row's event.
                final DatabaseReference eventFavoritesRef = FirebaseUtils.getDatabaseRef(mContext).child("user-written").child(mLocationID).child("favorites").child(eventType).child(eventId).child(mUserId);

                holder.imageViewFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The model is toggled first, so updateFavorites receives the new state.
                        // The icon colour follows that state at once, without waiting for the
                        // write.
                        model.setFavorite(!model.getFavorite());
                        // locationName[0] is read at tap time, so a title fetched after binding is
                        // included.
                        FirebaseUtils.updateFavorites(eventFavoritesRef, model, mContext, locationName[0], eventId);
                        if (model.getFavorite()) {
                            holder.imageViewFavorite.setColorFilter(mColorAccent, PorterDuff.Mode.SRC_ATOP);
                        } else {
                            holder.imageViewFavorite.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                        }
                    }
                });
            }

            //REWARDS EVENT SCANS
            //determine if scan icon should be displayed
            if (userCanScan &&
                    scanMsBefore >= 0 &&
                    (currentTimePlusMinutes > model.getStartDate() || scanMsBefore == 0)) {
                // The scanMsBefore >= 0 test runs first, so currentTimePlusMinutes is never read
                // while still null. Zero means no time limit. For example, with a 900000 window at
                // 10:00 the limit is 10:15: a 10:10 event shows the icon and a 10:30 one does not.
                holder.imageViewScan.setVisibility(View.VISIBLE);

                holder.imageViewScan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //only reachable if user can scan (determined in the constructor)
                        Intent eventScanActivityIntent = new Intent(v.getContext(), EventScanActivity.class);
                        eventScanActivityIntent.putExtra("event", model);
                        // Request code 1 is shared with the detail screen.
                        mContext.startActivityForResult(eventScanActivityIntent, 1);
                    }
                });
            } else {
                holder.imageViewScan.setVisibility(View.GONE);
            }

            // Tapping anywhere on the row's layout opens the details.
            holder.eventRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent eventDetailsIntent = new Intent(v.getContext(), EventDetailActivity.class);
                    eventDetailsIntent.putExtra("event", model);
                    eventDetailsIntent.putExtra("campgroundLocation", (Parcelable) inCampgroundLocations.get(model.getResortLocationId()));
                    // For example "events-resort/1700000000000"; the position comes from this
                    // bind.
                    eventDetailsIntent.putExtra("itemDetailPath", eventType + "/" + getRef(position).getKey());
                    eventDetailsIntent.putExtra("itemType", "event");
                    mContext.startActivityForResult(eventDetailsIntent, 1);
                }
            });
        }
    }

    /**
     * Rows before today's campground midnight share one header, so all ongoing events group under
     * it.
     */
    public String getDateHeader(long menuItemStartTimeInMillis) {
        if (menuItemStartTimeInMillis < startOfDay) {
            return "Ongoing Event";
        }
        return dfDateHeader.print(menuItemStartTimeInMillis);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Evaluated each time a holder is created; an empty resource name turns the character icon
        // off for later binds.
        hasSpecialEventIcon = !mContext.getString(R.string.character_drawable).equals("");

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_event, parent, false);
        return new MyHolder(view);
    }

    /**
     * Looks up each child view once per inflated row, so binds only set values on cached
     * references.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        public View view;
        RelativeLayout eventRelativeLayout;
        TextView startDateTextView;
        TextView titleTextView;
        TextView locationTextView;
        TextView startTimeTextView;
        ImageView imageViewFavorite;
        ImageView imageViewScan;
        ImageView imageViewCost;
        ImageView imageViewCharacter;
        ImageView imageViewHosted;

        public MyHolder(View itemView) {
            super(itemView);
            // Kept so binding can resize the whole row, collapsing or restoring it.
            view = itemView;
            eventRelativeLayout = itemView.findViewById(R.id.event);
            startDateTextView = itemView.findViewById(R.id.list_start_date);
            titleTextView = itemView.findViewById(R.id.list_title);
            locationTextView = itemView.findViewById(R.id.list_location);
            startTimeTextView = itemView.findViewById(R.id.list_start_time);
            imageViewFavorite = itemView.findViewById(R.id.imageview_favorite);
            imageViewScan = itemView.findViewById(R.id.imageview_scan);
            imageViewCost = itemView.findViewById(R.id.imageview_cost);
            imageViewCharacter = itemView.findViewById(R.id.imageview_character);
            imageViewHosted = itemView.findViewById(R.id.imageview_hosted);
        }
    }
}

/*
 * Lets a logged-in user record whether they will attend an event passed in the launching intent,
 * and how many people will come. onCreate reads the current user id, the saved campground location
 * from shared preferences and the event. It wires the radio buttons and the 1 to 10 spinner to one
 * shared UserRSVP object, then reads any saved RSVP once from the Firebase database to prefill the
 * form. submitRSVP takes the clicked View, copies the typed comments into that object, passes the
 * event to FirebaseUtils.updateFavorites, and writes the RSVP to two database paths before
 * closing. The eventType and eventId fields must be set in onCreate before submitRSVP builds its
 * paths from them.
 */
package com.galrodor.resortnavigator.events;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.Event;
import com.galrodor.resortnavigator.model.Location;
import com.galrodor.resortnavigator.model.UserRSVP;
import com.galrodor.resortnavigator.user.LoginRequiredActivity;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

public class EventRSVPActivity extends LoginRequiredActivity {

    private String uid;
    private Event event;
    private String eventId;
    private DatabaseReference dbRef;
    /**
     * Starts with attending unset until a radio button is clicked or a saved RSVP loads;
     * submitRSVP treats an unset attending as no choice made.
     */
    private UserRSVP userRSVP = new UserRSVP();
    /**
     * Position pos maps to items[pos], so position 0 means one person and a saved count of n sits
     * at position n - 1.
     */
    private Integer[] items = new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    private CampgroundLocation cLocation = null;
    private Location inCampgroundLocation;
    /**
     * Used as a path segment both when reading and when writing the RSVP, so it must be settled
     * before either happens.
     */
    private String eventType = "/events-resort/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it already holds true while the base class's onCreate
        // runs.
        requiresLogin = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_rsvp);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        new StyleUtils(this).setToolbarAndBackground(myToolbar);

        if (getIntent().hasExtra("event")) {
            FirebaseUser fUser = FirebaseAuth.getInstance().getCurrentUser();
            if (fUser != null) {
                uid = fUser.getUid();
            }

            // When the "currentLocationJson" key is absent, cLocation stays null and the screen
            // closes further down.
            SharedPreferences settings = this.getSharedPreferences("resort_navigator", MODE_PRIVATE);
            String currentLocationJson = settings.getString("currentLocationJson", null);
            if (currentLocationJson != null) {
                cLocation = new Gson().fromJson(currentLocationJson, CampgroundLocation.class);
            }

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                event = extras.getParcelable("event");
                if (getIntent().hasExtra("campgroundLocation")) {
                    inCampgroundLocation = (Location) extras.getParcelable("campgroundLocation");
                }
            }

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(event.getTitle());
            }
            // The comments row is shown only when the event has non-empty RSVP comment text; a
            // null or empty text hides it.
            if ((event.getRsvpComments() != null) && (!event.getRsvpComments().equals(""))) {
                ((TextView) findViewById(R.id.rsvp_comments)).setText(event.getRsvpComments());
            } else {
                findViewById(R.id.comments_row).setVisibility(View.GONE);
            }

            final LinearLayout spinnerRow = findViewById(R.id.spinner_row);
            final LinearLayout commentsRow = findViewById(R.id.comments_row);

            final Spinner mspin = findViewById(R.id.spinner);
            mspin.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items));
            mspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Each selection overwrites the count; picking the third entry, at position 2,
                    // stores 3.
                    userRSVP.setNumberAttending(items[pos]);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                    // Do nothing.
                }
            });

            final RadioButton attendingButton = findViewById(R.id.radio_attending);
            attendingButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    commentsRow.setVisibility(View.VISIBLE);
                    spinnerRow.setVisibility(View.VISIBLE);
                    // Choosing attending takes the count from the spinner, so the two stay in step;
                    // after a loaded decline the spinner is at -1 and shows its first item.
                    userRSVP.setNumberAttending(items[Math.max(mspin.getSelectedItemPosition(), 0)]);
                    userRSVP.setAttending(true);

                }
            });

            final RadioButton notAttendingButton = findViewById(R.id.radio_not_attending);
            notAttendingButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    commentsRow.setVisibility(View.GONE);
                    spinnerRow.setVisibility(View.GONE);
                    userRSVP.setAttending(false);
                    // A decline is stored with a count of zero.
                    userRSVP.setNumberAttending(0);
                }
            });

            // Only the type "local" switches the path; any other type keeps the resort path.
            if (event.getType().equals("local")) {
                eventType = "/events-local/";
            }

            // The event's start date doubles as its id
            eventId = event.getStartDate().toString();
            dbRef = FirebaseUtils.getDatabaseRef(this);
            // Without a saved campground location there is nowhere to keep the RSVP, so the
            // screen closes at once.
            if (cLocation == null) {
                onBackPressed();
                return;
            }
            // The saved RSVP is read once, keyed by campground location, event type and event id;
            // uid is used without a null check, so a missing user fails here.
            dbRef.child("users").child(uid).child("campground-locations").child(cLocation.getID()).child("user-rsvp").child(eventType).child(eventId).addListenerForSingleValueEvent(new ValueEventListener() {
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.hasChildren()) {
                        // The loaded RSVP replaces the form's object, so later radio clicks and
                        // submitRSVP act on it.
                        userRSVP = dataSnapshot.getValue(UserRSVP.class);
                        if ((userRSVP != null) && (userRSVP.getAttending())) {
                            attendingButton.setChecked(true);
                            commentsRow.setVisibility(View.VISIBLE);
                            spinnerRow.setVisibility(View.VISIBLE);
                        } else {
                            notAttendingButton.setChecked(true);
                            commentsRow.setVisibility(View.GONE);
                            spinnerRow.setVisibility(View.GONE);
                        }
                        // Restores the count; a saved 4 selects position 3, which shows 4.
                        mspin.setSelection(userRSVP.getNumberAttending() - 1);
                        ((TextView) findViewById(R.id.rsvp_comments_value)).setText(userRSVP.getRsvpComments());
                    }
                }

                public void onCancelled(DatabaseError databaseError) {
                    // Do nothing...
                }
            });

        } else {
            onBackPressed();
        }
    }

    public void submitRSVP(View v) {
        // Nothing is saved until attending has been set, either by a click or by a loaded RSVP.
        if ((userRSVP == null) || (userRSVP.getAttending() == null)) {
            Toast.makeText(v.getContext(), getString(R.string.select_attendence), Toast.LENGTH_SHORT).show();
        } else {
            userRSVP.setRsvpComments(((TextView) findViewById(R.id.rsvp_comments_value)).getText().toString());
            // The favorites entry is keyed by campground id, event type, event id and then the
            // user's uid.
            DatabaseReference favoritesRef = FirebaseUtils.getDatabaseRef(this).child("user-written").child(cLocation.getID()).child("favorites").child(eventType).child(eventId).child(uid);
            String locationTitle = "";
            // The title comes from the Location passed in the intent when the event has a resort
            // location id. Otherwise it is the event's own location text, and it stays empty when
            // neither is set.
            if ((event.getResortLocationId()!= null) && (!event.getResortLocationId().equals(""))) {
                locationTitle = inCampgroundLocation.getTitle();
            } else if (event.getLocation() != null) {
                locationTitle = event.getLocation();
            }
            // The favorite flag mirrors the attending choice, so accepting marks the event and
            // declining clears it before updateFavorites receives it.
            event.setFavorite(userRSVP.getAttending());
            FirebaseUtils.updateFavorites(favoritesRef, event, this, locationTitle, eventId);
            // This runs after the comments were copied in, so a decline is stored with a count of
            // 0 and empty comments, whatever was typed.
            if (!userRSVP.getAttending()) {
                userRSVP.setNumberAttending(0);
                userRSVP.setRsvpComments("");
            }
            // The same RSVP goes to two places: the user's own campground-location record, which
            // onCreate reads back, and the campground's shared user-written record keyed by uid.
            dbRef.child("users").child(uid).child("campground-locations")
                    .child(cLocation.getID()).child("user-rsvp").child(eventType).child(eventId).setValue(userRSVP);
            dbRef.child("user-written").child(cLocation.getID()).child("user-rsvp").child(eventType).child(eventId).child(uid).setValue(userRSVP);
            // The activity closes right after the writes are issued, without waiting for them to
            // complete.
            finish();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}

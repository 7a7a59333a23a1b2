/*
 * Shows the user's agenda for their current campground location by filling in the SimpleActivity
 * hooks. These hooks supply a title, a db context name, the agenda node under the user's
 * campground location, a query for items ordered by start date from eight days ago onward, and an
 * AgendaAdapter bound to that query.
 */
package com.galrodor.resortnavigator.events;

import android.os.Bundle;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.AgendaItem;
import com.galrodor.resortnavigator.simple.SimpleActivity;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

public class AgendaActivity extends SimpleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.my_agenda);
        }
    }

    @Override
    protected void setDbContext() {
        dbContext = "my-agenda";
    }

    @Override
    protected DatabaseReference getDBRef() {
        // The path needs both the stored campground location and the user reference; if either is
        // missing, the screen is closed and null is returned to the caller.
        String userLocationId = FirebaseUtils.getCampgroundLocation(this);
        DatabaseReference userRef = FirebaseUtils.getUserRef(this);
        if ((userLocationId != null) && (userRef != null)) {
            return userRef.child("campground-locations").child(userLocationId).child("agenda");
        } else {
            finish();
            return null;
        }
    }

    @Override
    protected Query getQuery(DatabaseReference dbRef) {
        // 1000*60*60*24*8 is 691,200,000 ms, which fits in int arithmetic, so the window starts
        // exactly eight days before now rather than at a day boundary.
        long startOfDay = System.currentTimeMillis()-(((1000*60)*60)*24*8); //grab 8 days ago
        return dbRef.orderByChild("startDate").startAt(startOfDay);
    }

    @Override
    protected FirebaseRecyclerAdapter createAdapter(Query ref) {
        FirebaseRecyclerOptions<AgendaItem> options =
                new FirebaseRecyclerOptions.Builder<AgendaItem>()
                        .setQuery(ref, AgendaItem.class)
                        .build();
        return new AgendaAdapter(options, this);
    }
}

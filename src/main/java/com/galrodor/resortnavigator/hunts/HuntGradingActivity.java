/*
 * Shows one hunt's submissions for grading, one row per child key under the hunt's user-written
 * node. The hunt comes from the launching intent or saved state. A listener on that node fills
 * userSubmissionMap with one sorted map of submissions per child key. After each load or change it
 * sets a fresh HuntGradingAdapter on the RecyclerView. The listener is detached in onDestroy.
 */
package com.galrodor.resortnavigator.hunts;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Hunt;
import com.galrodor.resortnavigator.model.HuntSubmission;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.TreeMap;

public class HuntGradingActivity extends AppCompatActivity {

    StyleUtils su;
    Hunt hunt;
    /**
     * Outer keys are the child keys of the hunt node, which the adapter uses as user ids. Inner
     * maps hold submission key to HuntSubmission. TreeMap keeps both levels in sorted key order,
     * and that order becomes the row order and the step order passed on to StepList.
     */
    TreeMap<String, TreeMap<String, HuntSubmission>> userSubmissionMap = new TreeMap<>();
    DatabaseReference huntRef;
    ValueEventListener huntListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_item);

        // Set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        su = new StyleUtils(this);
        // Sets the background colors and text colors based on user choices
        su.setToolbarAndBackground(toolbar);

        //Get the item detail data
        if (getIntent().getExtras() != null && getIntent().hasExtra("itemDetailParcelable")) {
            // The intent extra wins over saved state. Saved state is read only when the intent
            // lacks "itemDetailParcelable".
            hunt = getIntent().getExtras().getParcelable("itemDetailParcelable");
        } else if (savedInstanceState != null) {
            hunt = savedInstanceState.getParcelable("itemDetailParcelable");
        }
        getSupportActionBar().setTitle(hunt.getTitle());

        // Finally, query the database for the selected item
        String locationId = ResortNavigatorUtils.getLocationID(this);
        // The path is user-written/<locationId>/hunts/<huntKey>, so a submission list exists per
        // resort location and per hunt.
        huntRef = FirebaseUtils.getDatabaseRef(this).child("user-written")
                .child(locationId).child("hunts").child(hunt.getKey());
        // addValueEventListener fires once with the current data and again on every change under
        // the node. The returned listener is kept so onDestroy can remove it.
        huntListener = huntRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    TreeMap<String, HuntSubmission> huntSubmissions = new TreeMap<>();
                    for (DataSnapshot submissionSnapshot : snapshot.getChildren()) {
                        // Only include the submissions (keys starting with "-")
                        String key = submissionSnapshot.getKey();
                        StyleUtils.debugText("key", key);
                        // Only child keys beginning with "-" count as submissions; any other key
                        // under a user's node is skipped.
                        if (key.startsWith("-")) {
                            HuntSubmission huntSubmission = submissionSnapshot.getValue(HuntSubmission.class);
                            if (key != null && huntSubmission != null)
                                huntSubmissions.put(key, huntSubmission);
                        }
                    }
                    // A user whose node has no "-" keys still gets an empty map, so that user
                    // appears in the list with a "0/0 scored" row.
                    userSubmissionMap.put(snapshot.getKey(), huntSubmissions);
                }

                //Populate the RecyclerView with the query results
                RecyclerView recyclerView = findViewById(R.id.recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(HuntGradingActivity.this));
                // The adapter copies the map's keys and values into lists when it is built.
                // Creating a new adapter on each change is what makes the rows show updated data.
                recyclerView.setAdapter(new HuntGradingAdapter(HuntGradingActivity.this, hunt, userSubmissionMap));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        if (huntRef != null && huntListener != null)
            huntRef.removeEventListener(huntListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled only when a parent activity is declared. FLAG_ACTIVITY_CLEAR_TOP removes
        // the activities above the parent instead of stacking a new copy; with no parent, the
        // default handling runs.
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent != null) {
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, upIntent);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Lists the steps of one hunt next to the submissions already made for them, and opens
 * StepDetailActivity for a step. When a step is completed it moves on to the next one. Submissions
 * first arrive from the intent as parallel key and value lists. After the first completed step
 * they are kept up to date by a Firebase value listener on the user's hunt node. Both sources fill
 * the same map, keyed by step key, that the adapter displays. In an admin context, users with
 * scoring rights can also grade steps by swiping rows, through a SwipeController bound to the same
 * database node.
 */
package com.galrodor.resortnavigator.hunts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.controller.SwipeController;
import com.galrodor.resortnavigator.model.Hunt;
import com.galrodor.resortnavigator.model.HuntSubmission;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.TreeMap;

import static com.galrodor.resortnavigator.StringConstants.RC_STEP_COMPLETED;

public class StepList extends AppCompatActivity {

    RecyclerView mRecyclerView;
    StepAdapter mAdapter;
    DatabaseReference huntSubmissionDBRef;
    ValueEventListener submissionListener;
    /**
     * Keyed by step key. It is passed to the adapter and changed in place, then the adapter is
     * notified, so updates show in the list.
     */
    TreeMap<String, HuntSubmission> submissionMap = new TreeMap<>();
    Hunt hunt;
    Activity mContext;
    String locationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_item);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mContext = this;
        // The hunt comes from the intent first. After recreation without that extra, it falls back
        // to the copy saved in onSaveInstanceState.
        if (getIntent().getExtras() != null && getIntent().hasExtra("itemDetailParcelable"))
            hunt = getIntent().getExtras().getParcelable("itemDetailParcelable");
        else if (savedInstanceState != null)
            hunt = savedInstanceState.getParcelable("itemDetailParcelable");


        // The two lists are paired by index, so key i maps to value i.
        if (getIntent().getExtras() != null && getIntent().hasExtra("submissionKeys") && getIntent().hasExtra("submissionValues")) {
            ArrayList<String> submissionKeys = getIntent().getExtras().getStringArrayList("submissionKeys");
            ArrayList<HuntSubmission> submissionValues = getIntent().getExtras().getParcelableArrayList("submissionValues");
            if (submissionKeys != null && submissionValues != null) {
                for (int i = 0; i < submissionKeys.size(); i++)
                    submissionMap.put(submissionKeys.get(i), submissionValues.get(i));
            }
        }
        // The caller can name whose submissions to show; otherwise the signed-in user's uid is
        // used.
        String id = getIntent().getExtras().getString("currentUserId", FirebaseAuth.getInstance().getUid());
        // Without a signed-in user there is nobody to record the steps for.
        if (id == null) {
            finish();
            return;
        }

        // Ordered hunts with no submissions yet start straight at the first step
        if (hunt.getOrdered() && submissionMap.isEmpty())
            openActivity(0, hunt, this, null);


        // Reached only after the early finish() for a missing user, so everything below has an id.
        getSupportActionBar().setTitle(hunt.getTitle());
        StyleUtils su = new StyleUtils(this);
        su.setToolbarAndBackground(toolbar);

        locationId = ResortNavigatorUtils.getLocationID(mContext);

        // This is the same node StepDetailActivity writes to. Its children are step keys, each
        // holding that step's submission.
        huntSubmissionDBRef = FirebaseUtils.getDatabaseRef(this).child("user-written").child(locationId).child("hunts").child(hunt.getKey()).child(id);

        boolean userCanScore = false;
        SharedPreferences prefs = mContext.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        userCanScore = prefs.getBoolean("canScan", false) || prefs.getBoolean("isAdmin", false);

        TextView disclaimer = findViewById(R.id.disclaimer);
        boolean enableSwipe = false;
        // Swipe grading needs both a scoring preference and an adminContext extra; without both
        // the list is read-only and the disclaimer stays hidden.
        if (userCanScore
                && getIntent().getExtras() != null
                && getIntent().getBooleanExtra("adminContext", false)) {
            enableSwipe = true;
            disclaimer.setVisibility(View.VISIBLE);
            disclaimer.setText(getString(R.string.step_grading_disclaimer));
        }

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new StepAdapter(mContext, hunt, submissionMap, su.getColorBackground(), enableSwipe);
        mRecyclerView.setAdapter(mAdapter);

        if (enableSwipe) {
            // The controller gets the same database node and step list, so a swipe can be matched
            // to a step key.
            SwipeController swipeController = new SwipeController(mContext, huntSubmissionDBRef, hunt.getSteps());
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeController);
            itemTouchHelper.attachToRecyclerView(mRecyclerView);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the hunt is saved. Submissions are rebuilt from the intent extras or the database
        // listener.
        outState.putParcelable("itemDetailParcelable", hunt);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_STEP_COMPLETED) {
            if (resultCode == Activity.RESULT_OK && data.getBooleanExtra("completed", false)) {
                // One live listener at a time, removed in onDestroy, so a photo that finishes
                // uploading later still shows.
                if (submissionListener != null)
                    huntSubmissionDBRef.removeEventListener(submissionListener);
                // On each change, every child snapshot that parses into a submission replaces the
                // map entry for its step key, and then the list is refreshed. Entries already in
                // the map are not removed by this loop.
                submissionListener = huntSubmissionDBRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot submission : dataSnapshot.getChildren()) {
                            String submissionKey = submission.getKey();
                            HuntSubmission huntSubmission = submission.getValue(HuntSubmission.class);
                            if (submissionKey != null && huntSubmission != null)
                                submissionMap.put(submissionKey, huntSubmission);
                        }
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.setAdapter(mAdapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                // Move on to the next step, or close once every step has a submission
                int stepIndex = data.getIntExtra("stepIndex", -1);
                // With 3 steps, index 0 opens step 1 with its stored submission, or null if there
                // is none. Index 2 finishes only once the map holds 3 entries. A missing index
                // reads as -1 and opens step 0.
                if (stepIndex < hunt.getSteps().size() - 1)
                    openActivity(stepIndex + 1, hunt, mContext, submissionMap.get(hunt.getSteps().get(stepIndex + 1).getKey()));
                else if (stepIndex == hunt.getSteps().size() - 1 && submissionMap.size() == hunt.getSteps().size())
                    finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener here stops database callbacks from reaching a destroyed activity.
        if (submissionListener != null)
            huntSubmissionDBRef.removeEventListener(submissionListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (upIntent != null) {
                // FLAG_ACTIVITY_CLEAR_TOP returns to an existing parent instance instead of
                // stacking a new one. Without a declared parent, the default handling below is
                // used.
                upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, upIntent);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static so any activity can open a step. The result goes back to that activity's
     * onActivityResult under RC_STEP_COMPLETED. The submission may be null when the step has not
     * been attempted.
     */
    public static void openActivity(int stepIndex, Hunt hunt, Activity activity, HuntSubmission huntSubmission) {
        Intent mIntent = new Intent(activity, StepDetailActivity.class);
        mIntent.putExtra("itemDetailParcelable", hunt);
        mIntent.putExtra("stepIndex", stepIndex);
        mIntent.putExtra("huntSubmission", huntSubmission);
        activity.startActivityForResult(mIntent, RC_STEP_COMPLETED);
    }

}

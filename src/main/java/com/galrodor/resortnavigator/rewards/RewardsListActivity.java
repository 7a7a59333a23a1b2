/*
 * Lists rewards entries for the path held in dbContext. "rewards/earn" and "rewards/redeem" read
 * RewardItem rows from the rewards database with RewardConfigAdapter. "rewards/history" reads the
 * current user's RewardHistoryItem rows under the scanned-location database with
 * RewardHistoryAdapter, and puts the points total passed by the caller in the title. Any other
 * path, or history without a location reference or user, yields a null adapter.
 */
package com.galrodor.resortnavigator.rewards;

import android.os.Bundle;

import com.galrodor.resortnavigator.model.RewardHistoryItem;
import com.galrodor.resortnavigator.model.RewardItem;
import com.galrodor.resortnavigator.simple.SimpleActivity;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import java.text.NumberFormat;
import java.util.Locale;

public class RewardsListActivity extends SimpleActivity {

    private SimpleActivity mContext;
    /**
     * Boxed total from the "totalPoints" extra; it stays null when the extra is absent.
     */
    private Long totalPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra and mContext are set before super.onCreate runs.
        if (getIntent().getExtras() != null && getIntent().hasExtra("totalPoints")) {
            totalPoints=getIntent().getExtras().getLong("totalPoints");
        }
        mContext= this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected FirebaseRecyclerAdapter createAdapter(Query query) {
        // query
        DatabaseReference rewardsRef = FirebaseUtils.getRewardsDBRef(RewardsListActivity.this).child(dbContext);

        FirebaseRecyclerOptions options;

        // Earn and redeem use the same item type and adapter and differ only in the database path.
        switch (dbContext) {
            case "rewards/earn":
                options = new FirebaseRecyclerOptions.Builder<RewardItem>()
                        .setQuery(rewardsRef, RewardItem.class).build();
                return new RewardConfigAdapter(options);

            case "rewards/redeem":
                options = new FirebaseRecyclerOptions.Builder<RewardItem>()
                        .setQuery(rewardsRef, RewardItem.class).build();
                return new RewardConfigAdapter(options);

            case "rewards/history":
                if (getSupportActionBar()!=null) {
                    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
                    String points;
                    // The total is formatted as an int, so values outside the int range are capped
                    // in text. For example, 3000000000 shows as "2147483647+".
                    if (totalPoints >= Integer.MIN_VALUE && totalPoints <= Integer.MAX_VALUE) {
                        points = numberFormat.format(totalPoints.intValue());
                    } else {
                        points = totalPoints > Integer.MAX_VALUE ? "2147483647+" : "<-2147483648";
                    }
                    getSupportActionBar().setTitle("Current Points: "+points);
                }

                // History is read under the scanned location for the current user, not from the
                // rewards config path in rewardsRef.
                DatabaseReference ref = FirebaseUtils.getDatabaseScannedLocationRef(RewardsListActivity.this);
                if (ref != null) {
                    String userId = FirebaseAuth.getInstance().getUid();
                    if (userId != null) {
                        DatabaseReference historyRef = ref.child("rewards").child(userId).child("history");
                        options = new FirebaseRecyclerOptions.Builder<RewardHistoryItem>()
                                .setQuery(historyRef, RewardHistoryItem.class).build();
                        return new RewardHistoryAdapter(options, mContext);
                    }
                }
                // Falls through to return null when there is no location reference or signed-in
                // user.
                break;
        }
        return null;
    }
}

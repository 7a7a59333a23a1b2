/*
 * Binds one row per user of a hunt's submission map. Each row shows the user's name, their
 * graded-success count and a done-all mark, and a tap opens that user's submissions in StepList
 * for grading. A bind starts a one-time name lookup and tags the title view so a late reply for a
 * rebound holder is ignored. It then counts the user's submissions and sets the row's visible
 * parts explicitly, since holders are reused. The click listener packs the submissions as two
 * parallel lists, plus the hunt, an admin flag and the user id.
 */
package com.galrodor.resortnavigator.hunts;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Hunt;
import com.galrodor.resortnavigator.model.HuntSubmission;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class HuntGradingAdapter extends RecyclerView.Adapter<HuntGradingAdapter.MyHolder> {

    private Context mContext;
    private Hunt hunt;
    private TreeMap<String, TreeMap<String, HuntSubmission>> userSubmissionMap;
    /**
     * Holds the map's keys at construction, in sorted order; index i here pairs with index i of
     * userSubmissionHuntMap.
     */
    private ArrayList<String> userSubmissionString;
    /**
     * Holds the inner submission maps in the same order as userSubmissionString, so one position
     * reads one user's id and submissions.
     */
    private ArrayList<TreeMap<String, HuntSubmission>> userSubmissionHuntMap;


    HuntGradingAdapter(Context context, Hunt hunt, TreeMap<String, TreeMap<String, HuntSubmission>> userSubmissionMap) {
        this.hunt = hunt;
        this.mContext = context;
        this.userSubmissionMap = userSubmissionMap;
        userSubmissionString = new ArrayList<>(userSubmissionMap.keySet());
        userSubmissionHuntMap = new ArrayList<>(userSubmissionMap.values());
    }


    @Override
    public MyHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_item_business, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        final String currentUserId = userSubmissionString.get(position);
        // The tag marks which user this holder currently shows; the name callback below compares
        // against it.
        holder.titleTextView.setTag(currentUserId);
        FirebaseUtils.getDatabase()
                .getReference(mContext.getString(R.string.app_db))
                .child("users")
                .child(currentUserId)
                .child("name")
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String nameString;
                // If the user has no stored name, the row falls back to showing the raw user id.
                if (dataSnapshot.getValue() != null)
                    nameString = dataSnapshot.getValue(String.class);
                else
                    nameString = currentUserId;
                // A single-value lookup may finish after this holder was rebound to another user,
                // and then its name is dropped.
                if (currentUserId.equals(holder.titleTextView.getTag()))
                    holder.titleTextView.setText(nameString);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        final TreeMap<String, HuntSubmission> huntSubmissions = userSubmissionHuntMap.get(position);
        // scoredTotal counts submissions with score >= 0 and scoredSuccess those with score > 0;
        // negative scores are left out of both. successTotal counts completed ones. Example:
        // scores 1, 0 and -1 with completed flags true, true, false give the label "1/2" and
        // successTotal 2.
        int scoredSuccess = 0, scoredTotal = 0, successTotal = 0;
        for (Map.Entry<String, HuntSubmission> huntSubmissionEntry: huntSubmissions.entrySet()) {
            HuntSubmission huntSubmission = huntSubmissionEntry.getValue();
            if (huntSubmission.getCompleted())
                successTotal++;
            if (huntSubmission.getScored() >= 0) {
                scoredTotal++;
                if (huntSubmission.getScored() > 0)
                    scoredSuccess++;
            }
        }

        // Every visibility is set on each bind because a recycled holder keeps what the previous
        // row set.
        holder.categoryTimeTextView.setVisibility(View.GONE);
        holder.distanceTextView.setVisibility(View.VISIBLE);
        holder.distanceTextView.setText(scoredSuccess+"/"+scoredTotal);
        holder.distanceUnitTextView.setVisibility(View.VISIBLE);
        holder.distanceUnitTextView.setText("scored");
        // The done-all mark appears only when completed submissions equal the hunt's step count.
        // For example, 3 completed out of 3 steps shows it, and 2 of 3 hides it.
        if (successTotal == hunt.getSteps().size()) {
            holder.specialImageView.setImageResource(R.drawable.baseline_done_all_white_36);
            holder.specialImageView.setVisibility(View.VISIBLE);
        } else {
            holder.specialImageView.setVisibility(View.GONE);
        }


        holder.recreationRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // StepList gets keys and values as separate lists. Both come from the same
                // TreeMap, so entry i of one matches entry i of the other. "adminContext" true
                // puts StepList into grading mode.
                Intent intent = new Intent(mContext, StepList.class);
                ArrayList<String> keys = new ArrayList<>(huntSubmissions.keySet());
                intent.putStringArrayListExtra("submissionKeys", keys);
                intent.putParcelableArrayListExtra("submissionValues", new ArrayList<>(huntSubmissions.values()));
                intent.putExtra("itemDetailParcelable", hunt);
                intent.putExtra("adminContext", true);
                intent.putExtra("currentUserId", currentUserId);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from the map, which matches the two lists built from it in the
        // constructor.
        return userSubmissionMap.size();
    }

    // ViewHolder
    public static class MyHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView titleTextView;
        TextView distanceTextView;
        TextView distanceUnitTextView;
        TextView categoryTimeTextView;
        RelativeLayout recreationRelativeLayout;
        ImageView specialImageView;

        public MyHolder(View view) {
            super(view);
            this.view = view;
            titleTextView = view.findViewById(R.id.list_title);
            distanceTextView = view.findViewById(R.id.list_distance);
            distanceUnitTextView = view.findViewById(R.id.list_distance_unit);
            categoryTimeTextView = view.findViewById(R.id.list_category);
            recreationRelativeLayout = view.findViewById(R.id.recreation);
            specialImageView = view.findViewById(R.id.special_image_view);
        }
    }


}

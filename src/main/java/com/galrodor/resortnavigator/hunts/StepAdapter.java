/*
 * Builds the rows of a hunt's step list and pairs each Step with its submission by step key. For a
 * player in an ordered hunt, completed steps and the first uncompleted step are shown, and later
 * steps collapse to zero height. Each bind reads and updates the nextStep flag to track this, so a
 * row's state depends on the rows bound just before it. Grading mode shows every step and adds the
 * correct answer beside a given one, but rows are not clickable. Completed rows show the submitted
 * photo, a score icon and the answer.
 */
package com.galrodor.resortnavigator.hunts;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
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
import com.galrodor.resortnavigator.model.Step;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;
import java.util.TreeMap;

// The StepAdapter class creates the hunt step list on the hunt detail page
public class StepAdapter extends RecyclerView.Adapter<StepAdapter.MyHolder> {

    private List<Step> steps;
    private Hunt hunt;
    private Activity mContext;
    private TreeMap<String, HuntSubmission> submissionMap;
    /**
     * True while the next uncompleted step may still be shown. It starts true for a player and
     * false when grading, since grading shows all rows through isGrading.
     */
    private Boolean nextStep;
    private int backgroundColor;
    private Boolean isGrading;

    StepAdapter(Activity context, Hunt hunt, TreeMap<String, HuntSubmission> huntSubmissions, int themeColor, boolean adminContext) {
        steps = hunt.getSteps();
        this.hunt = hunt;
        mContext = context;
        submissionMap = huntSubmissions;
        nextStep = !adminContext;
        backgroundColor = themeColor;
        isGrading = adminContext;
    }

    @Override
    public MyHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.list_item_hunt, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {

        final Step currentStep = steps.get(position);
        HuntSubmission currentSubmission = null;
        // With a null map, no step has a submission, so in an ordered hunt only the first step is
        // shown to a player.
        if (submissionMap != null)
            currentSubmission = submissionMap.get(currentStep.getKey());

        // Set background color
        holder.huntItemRelativeLayout.setBackgroundColor(backgroundColor);

        //Only the next step in a linear hunt or any step in a non-linear hunt is clickable
        boolean currentStepClickable;
        // Example, ordered hunt with steps A (completed), B and C, nextStep true: A is clickable
        // and shown. B is not clickable but nextStep lets it show and then sets nextStep false. C
        // is not clickable and is collapsed. Binding the last position then resets nextStep to
        // true.
        if (!hunt.getOrdered() || (currentSubmission != null && currentSubmission.getCompleted())) {
            currentStepClickable = true;
        } else {
            currentStepClickable = false;
        }

        if (currentStepClickable || nextStep || isGrading) {
            // If the next step is clickable, all subsequent steps are not
            if (!currentStepClickable)
                nextStep = false;
            // A row recycled from a hidden step gets its normal size back.
            holder.view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            holder.titleTextView.setText(currentStep.getTitle());
            holder.categoryTimeTextView.setVisibility(View.GONE);
            holder.photoDraweeView.setVisibility(View.GONE);
            holder.loaderLayout.setVisibility(View.GONE);
            holder.listingRightTextView.setVisibility(View.GONE);

            // Display the icon for the step type
            switch (currentStep.getType()) {
                case "qrscan":
                    holder.leftImageView.setImageResource(R.drawable.ic_qrcode_scan_white_36dp);
                    break;
                case "photo":
                    holder.leftImageView.setImageResource(R.drawable.baseline_photo_camera_white_36);
                    break;
                case "answer":
                    holder.leftImageView.setImageResource(R.drawable.baseline_question_answer_white_36);
                    break;
            }
            // The white tint is reset on every bind; the score branch below replaces it with green
            // or red.
            holder.leftImageView.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

            // Show the submission if this step is completed
            if (currentSubmission != null && currentSubmission.getCompleted()) {
                if (currentSubmission.getDrawable() != null) {
                    holder.loaderLayout.setVisibility(View.VISIBLE);
                    holder.photoDraweeView.setVisibility(View.VISIBLE);
                    ResortNavigatorUtils.insertDrawable(currentSubmission.getDrawable(), holder.photoDraweeView);
                }
                // A score of exactly 1 shows a green check, and any other non-negative score shows
                // a red cross. A negative score keeps the step-type icon.
                if (currentSubmission.getScored() >= 0) {
                    holder.leftImageView.setVisibility(View.VISIBLE);
                    if (currentSubmission.getScored() == 1) {
                        holder.leftImageView.setImageResource(R.drawable.baseline_check_white_36);
                        holder.leftImageView.setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
                    } else {
                        holder.leftImageView.setImageResource(R.drawable.baseline_close_white_36);
                        holder.leftImageView.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                    }
                }
                if (currentSubmission.getAnswer() != null && !currentSubmission.getAnswer().equals("")) {
                    holder.listingRightTextView.setText("Answer:\n" + currentSubmission.getAnswer());
                    holder.listingRightTextView.setVisibility(View.VISIBLE);
                    if (isGrading) {
                        holder.categoryTimeTextView.setText("Correct Answer: " + currentStep.getAnswer());
                        holder.categoryTimeTextView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.titleTextView.getLayoutParams();
                        // RelativeLayout.LayoutParams.removeRule exists only from API 17, so on
                        // older devices the title stays vertically centered.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            params.removeRule(RelativeLayout.CENTER_VERTICAL);
                        }
                    }
                }
            }
            // Only players get a click handler. It looks up the submission at click time and
            // passes the holder's current adapter position.
            if (!isGrading) {
                holder.huntBackgroundRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StepList.openActivity(holder.getAdapterPosition(), hunt, mContext, submissionMap.get(currentStep.getKey()));
                    }
                });
            }
        } else {
            // Collapses hidden rows to zero height; a shown step sets its row's size again.
            holder.view.setLayoutParams(new ViewGroup.LayoutParams(android.R.attr.width, 0));
        }

        // If the current step is the last step, set flag to true so next one will still display clickable
        if (steps.size() - 1 == position)
            nextStep = true;
    }

    @Override
    public int getItemCount() {
        // Collapsed steps still count as items; they are only drawn at zero height.
        return steps.size();
    }

    // ViewHolder defines the ui elements that display each individual item in the step list on the hunt detail page
    public static class MyHolder extends RecyclerView.ViewHolder {
        /**
         * Caches the row's views once per holder so binds do not repeat findViewById.
         */
        public View view;
        public TextView titleTextView;
        TextView categoryTimeTextView;
        RelativeLayout huntItemRelativeLayout;
        RelativeLayout huntBackgroundRelativeLayout;
        ImageView leftImageView;
        TextView listingRightTextView;
        SimpleDraweeView photoDraweeView;
        RelativeLayout loaderLayout;

        public MyHolder(View view) {
            super(view);
            this.view = view;
            titleTextView = view.findViewById(R.id.list_title);
            categoryTimeTextView = view.findViewById(R.id.list_category);
            huntBackgroundRelativeLayout = view.findViewById(R.id.hunt_background);
            huntItemRelativeLayout = view.findViewById(R.id.hunt_item);
            leftImageView = view.findViewById(R.id.left_image);
            listingRightTextView = view.findViewById(R.id.listing_right_text);
            photoDraweeView = view.findViewById(R.id.photo);
            loaderLayout = view.findViewById(R.id.loadingPanel);
        }
    }
}

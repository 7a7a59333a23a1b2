/*
 * An ItemTouchHelper callback for a list whose rows line up with steps by position. Each swipe
 * writes a score to submissionsRef/<step key>/scored, toasts the result and rebinds the row, so it
 * comes back instead of being removed.
 */
package com.galrodor.resortnavigator.controller;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.model.Step;
import com.google.firebase.database.DatabaseReference;

import java.util.List;

/**
 * Grading by swipe on a user's step list: right passes the step (scored 1), left fails it
 * (scored 0). The score goes to that step's submission; the row then springs back.
 */
public class SwipeController extends ItemTouchHelper.Callback {

    private final Activity mContext;
    private final DatabaseReference submissionsRef;
    private final List<Step> steps;

    public SwipeController(Activity context, DatabaseReference submissionsRef, List<Step> steps) {
        this.mContext = context;
        this.submissionsRef = submissionsRef;
        this.steps = steps;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // No drag directions, and swipes allowed both ways horizontally.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false refuses any reordering.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        Step step = steps.get(position);
        // Only RIGHT scores 1; LEFT, the only other enabled direction, scores 0.
        int score = direction == ItemTouchHelper.RIGHT ? 1 : 0;
        submissionsRef.child(step.getKey()).child("scored").setValue(score);
        Toast.makeText(mContext, step.getTitle() + (score == 1 ? ": passed" : ": failed"), Toast.LENGTH_SHORT).show();
        if (viewHolder.getBindingAdapter() != null) {
            // Rebinding the unchanged row at that position brings the swiped-away view back into
            // place.
            viewHolder.getBindingAdapter().notifyItemChanged(position);
        }
    }
}

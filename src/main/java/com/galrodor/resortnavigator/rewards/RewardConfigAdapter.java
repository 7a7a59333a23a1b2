/*
 * Binds Firebase-backed reward items into expandable list rows: each header shows the points,
 * formatted for the default locale, and the title, and a click on the header shows or hides the
 * description panel. onCreateViewHolder builds the StyleUtils that onBindViewHolder uses for the
 * description and icon colour. onAttachedToRecyclerView stores the RecyclerView, whose context
 * supplies the strings and which is scrolled when a row expands. Binding relies on both of those
 * calls having run first.
 */
package com.galrodor.resortnavigator.rewards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.RewardItem;
import com.galrodor.resortnavigator.simple.SimpleAdapter;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

import java.text.NumberFormat;
import java.util.Locale;

public class RewardConfigAdapter extends FirebaseRecyclerAdapter<RewardItem, SimpleAdapter.MyHolder> {

    /**
     * Null until onAttachedToRecyclerView runs.
     */
    private RecyclerView mRecyclerView;
    /**
     * Replaced on every onCreateViewHolder call, so all rows use the most recently built instance.
     */
    private StyleUtils su;
    private NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());

    RewardConfigAdapter(FirebaseRecyclerOptions<RewardItem> options) {
        super(options);

    }

    @Override
    protected void onBindViewHolder(final SimpleAdapter.MyHolder holder, int position, RewardItem model) {

        // With an English default locale, 1500 points becomes "1,500"; other locales use their own
        // grouping separator.
        String number = numberFormat.format(model.getPoints());
        // The header text is the number_points resource filled with the formatted number, then " -
        // " and the item's title.
        String formattedTitle = mRecyclerView.getContext().getString(R.string.number_points, number) + " - " + model.getTitle();
        holder.titleTextView.setText(formattedTitle);
        su.setDescriptionFromModel(holder.descriptionTextView, model);
        holder.expandImageView.setColorFilter(su.getColorHighlightedText());
        // A recycled holder starts collapsed, whatever state its last row left it in.
        holder.contentWrapperRelativeLayout.setVisibility(View.GONE);
        holder.expandImageView.setImageResource(R.drawable.ic_expand_more_white_24dp);

        // Each bind sets a new listener in place of the old one, so the click acts only on the row
        // now shown in this holder.
        holder.headerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click toggles on the current visibility.
                if (holder.contentWrapperRelativeLayout.getVisibility() == View.GONE) {
                    holder.contentWrapperRelativeLayout.setVisibility(View.VISIBLE);
                    holder.expandImageView.setImageResource(R.drawable.ic_expand_less_white_24dp);
                    // Uses the holder's current adapter position rather than the bind-time
                    // position, which can be out of date after the list changes.
                    ResortNavigatorUtils.scrollToItem(holder.descriptionTextView, mRecyclerView, holder.getAdapterPosition());
                } else {
                    holder.contentWrapperRelativeLayout.setVisibility(View.GONE);
                    holder.expandImageView.setImageResource(R.drawable.ic_expand_more_white_24dp);
                }
            }
        });

    }

    @Override
    public SimpleAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        su = new StyleUtils(parent.getContext());

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_simple, parent, false);

        return new SimpleAdapter.MyHolder(view);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        mRecyclerView = recyclerView;
    }

}

/*
 * Shows reward history entries from Firebase as expandable rows, each header showing the formatted
 * points and the title. The hidden body is HTML built from the registration date, printed in a
 * time zone read from shared preferences, followed by the optional description and campground
 * name. The constructor fixes the date formatter, onCreateViewHolder creates the StyleUtils used
 * when binding, and onAttachedToRecyclerView keeps the RecyclerView and gives it a reversed
 * LinearLayoutManager. A header click shows or hides the body and scrolls to it when opened.
 */
package com.galrodor.resortnavigator.rewards;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.RewardHistoryItem;
import com.galrodor.resortnavigator.simple.SimpleAdapter;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RewardHistoryAdapter extends FirebaseRecyclerAdapter<RewardHistoryItem, SimpleAdapter.MyHolder> {

    private RecyclerView mRecyclerView;
    /**
     * Used only to build the layout manager when the adapter is attached.
     */
    private Activity mContext;
    private StyleUtils su;
    private NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
    /**
     * Built once in the constructor, so a later change to the time zone preference needs a new
     * adapter.
     */
    private DateTimeFormatter dfRow;

    RewardHistoryAdapter(FirebaseRecyclerOptions<RewardHistoryItem> options, Activity context) {
        super(options);
        this.mContext = context;

        SharedPreferences prefs = context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        // A missing time zone preference yields null, which forID maps to the default zone, so
        // rows then format in the default zone.
        DateTimeZone dateTimeZone = DateTimeZone.forID(prefs.getString("campgroundTimeZone", null));
        // Month and day are printed without leading zeros, so the fifth of March starts "3/5/".
        dfRow = DateTimeFormat.forPattern("M/d/YYYY").withZone(dateTimeZone);
    }

    @Override
    protected void onBindViewHolder(final SimpleAdapter.MyHolder holder, int position, final RewardHistoryItem model) {

        Context context = mRecyclerView.getContext();

        String number = numberFormat.format(model.getPoints());
        String formattedTitle = context.getString(R.string.number_points, number) + " - " + model.getTitle();
        holder.titleTextView.setText(formattedTitle);

        // The date always starts the body; each later part is appended after two HTML line breaks.
        String description = dfRow.print(model.getRegisteredTime());

        if (model.getDescription() != null) {
            // HTML breaks are used because the text is rendered as HTML, where plain newlines
            // would collapse.
            description += "<br/><br/>" + model.getDescription();
        }
        // The campground name is shown only when the campground_selector_enable resource parses as
        // "true", ignoring case; any other value hides it.
        if (model.getCampgroundName() != null
                && Boolean.parseBoolean(context.getString(R.string.campground_selector_enable))) {
            description += "<br/><br/>" + model.getCampgroundName();
        }

        su.htmlToTextView(holder.descriptionTextView, description);

        // Uses the accent colour, unlike the highlighted-text colour used for reward config rows.
        holder.expandImageView.setColorFilter(su.getColorAccent());
        // A recycled holder starts collapsed, whatever state its last row left it in.
        holder.contentWrapperRelativeLayout.setVisibility(View.GONE);
        holder.expandImageView.setImageResource(R.drawable.ic_expand_more_white_24dp);

        holder.headerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.contentWrapperRelativeLayout.getVisibility() == View.GONE) {
                    holder.contentWrapperRelativeLayout.setVisibility(View.VISIBLE);
                    holder.expandImageView.setImageResource(R.drawable.ic_expand_less_white_24dp);
                    // Scrolls with the current adapter position, which stays correct after inserts
                    // above this row.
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

        // Replaced on each holder creation; all rows share the latest instance.
        su = new StyleUtils(parent.getContext());

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_simple, parent, false);

        return new SimpleAdapter.MyHolder(view);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        mRecyclerView = recyclerView;

        //reverse the layout so the last items are displayed first
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        // Replaces any layout manager set on the RecyclerView before this adapter was attached.
        mRecyclerView.setLayoutManager(layoutManager);

    }

}

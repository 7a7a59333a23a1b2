package com.galrodor.resortnavigator.store;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Rate;
import com.galrodor.resortnavigator.model.StoreItemSelection;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying selections for a store item in a list.
 * @see SelectionList used to create the list items.
 */
class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.MyHolder> {
    /**
     * Flattened list holding one title entry per selection, each followed by that selection's
     * rates.
     */
    private ArrayList<SelectionList> mSelectionList = new ArrayList<>();
    private DecimalFormat decFormatter = new DecimalFormat("$#,###,###,##0.00");

    /**
     * This always equals mSelectionList.size(), because every add is paired with an increment.
     */
    private int totalCount = 0;

    /**
     * Class holding items that are either the title of the group of selections or
     * an individual selection rate.
     */
    private static class SelectionList {
        String title;
        Rate rate;

        /**
         * Constructor to create an item for the adapter. Only one of the parameters
         * is set; the other is null.
         * @param title selection group title or null.
         * @param rate the selection rate or null.
         */
        SelectionList(String title, Rate rate) {
            this.title = title;
            this.rate = rate;
        }

        public String getTitle() {
            return title;
        }

        Rate getRate() {
            return rate;
        }
    }

    /**
     * Constructor.
     * @param selections list of {@link StoreItemSelection} for creating the adapter. May not be null.
     */
    SelectionAdapter(List<StoreItemSelection> selections) {
        for (StoreItemSelection s : selections) {
            mSelectionList.add(new SelectionList(s.getTitle(), null));
            totalCount++;
            // A selection with no rates still adds its title row; getRates() must not be null or
            // the loop throws.
            for (Rate r : s.getRates()) {
                mSelectionList.add(new SelectionList(null, r));
                totalCount++;
            }
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_delivery_selection, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        SelectionList list = mSelectionList.get(position);
        // Title rows hide the rate views, so a recycled holder shows no text from an earlier
        // rate row.
        if (list.getTitle() != null) {
            holder.titleTextView.setText(list.getTitle());
            holder.titleTextView.setVisibility(View.VISIBLE);
            holder.rateTitleTextView.setVisibility(View.GONE);
            holder.rateDescriptionTextView.setVisibility(View.GONE);
            holder.rateTextView.setVisibility(View.GONE);
        } else if (list.getRate() != null) {
            // When a rate row binds, the title is hidden and the rate title shown; the other rate
            // views are made visible again only when they have text.
            holder.titleTextView.setVisibility(View.GONE);
            holder.rateTitleTextView.setText(list.getRate().getTitle());
            holder.rateTitleTextView.setVisibility(View.VISIBLE);
            if (list.getRate().getDescription() != null && !list.getRate().getDescription().equals("")) {
                holder.rateDescriptionTextView.setText(list.getRate().getDescription());
                holder.rateDescriptionTextView.setVisibility(View.VISIBLE);
            } else {
                holder.rateDescriptionTextView.setVisibility(View.GONE);
            }
            // The charge is hidden first, so a rate that is null, zero or negative shows no
            // charge, even in a recycled view.
            holder.rateTextView.setVisibility(View.GONE);
            if (list.getRate().getRate() != null) {
                double rate = list.getRate().getRate();
                // A charge shows only when positive, e.g. 2.5 with unit "night" gives
                // "(+$2.50/night)".
                if (rate > 0) {
                    String text = "(+" + decFormatter.format(rate);
                    if (list.getRate().getUnit() != null && !list.getRate().getUnit().equals("")) {
                        text += "/" + list.getRate().getUnit();
                    }
                    text += ")";
                    holder.rateTextView.setText(text);
                    holder.rateTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return totalCount;
    }

    /**
     * Class for holding elements that display the selections for a {@link StoreItem}.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView rateTitleTextView;
        TextView rateTextView;
        TextView rateDescriptionTextView;

        /**
         * Constructor.
         * @param view the View for displaying the items.
         */
        public MyHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.list_title);
            rateTitleTextView = view.findViewById(R.id.list_rate_title);
            rateTextView = view.findViewById(R.id.list_rate);
            rateDescriptionTextView = view.findViewById(R.id.list_rate_description);
        }
    }
}

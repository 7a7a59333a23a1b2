/*
 * Flattens a map of selection groups into one RecyclerView list, where each group's key becomes a
 * header row followed by one row per Rate, and all rows share one item layout. The constructor
 * builds the flat list and its count once. Binding then tells header rows from rate rows by which
 * field of the row entry is set.
 */
package com.galrodor.resortnavigator.delivery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Rate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.MyHolder> {

    /**
     * Flat rows in map iteration order; a header entry holds only a title, a rate entry only a
     * Rate.
     */
    private ArrayList<SelectionList> mSelectionList = new ArrayList<>();
    /**
     * Formats prices with a dollar sign, digit grouping and two decimals, for example 1234.5 as
     * $1,234.50.
     */
    private DecimalFormat decFormatter = new DecimalFormat("$#,###,###,##0.00");
    /**
     * Always equals mSelectionList's size, since both grow together in the constructor.
     */
    private int totalCount = 0;

    /**
     * For example, {Size: [Small, Large]} yields the rows Size, Small, Large and a count of 3.
     */
    SelectionAdapter(Map<String, List<Rate>> selections){

        for(Map.Entry<String, List<Rate>> entry : selections.entrySet()){
            mSelectionList.add(new SelectionList(entry.getKey(), null));
            totalCount++;
            for(Rate rate : entry.getValue()){
                mSelectionList.add(new SelectionList(null, rate));
                totalCount++;
            }
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_delivery_selection, parent, false);
        return new MyHolder(view);
    }


    /**
     * One flat row; the constructor passes either a title or a rate, with the other null.
     */
    private static class SelectionList{

        String title;
        Rate rate;

        SelectionList(String inTitle, Rate inRate){
            title = inTitle;
            rate = inRate;
        }

        public String getTitle() {
            return title;
        }

        Rate getRate() {
            return rate;
        }
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {

        SelectionList selectionObject = mSelectionList.get(position);

        // Header rows set the title view and clear the rate views; rate rows clear the title view,
        // so recycled holders show no text from their previous row.
        if(selectionObject.getTitle() != null){
            //Display the label title.
            holder.titleTextView.setText(selectionObject.getTitle());
            holder.rateTitleTextView.setText("");
            holder.rateTextView.setVisibility(View.GONE);
            holder.rateDescriptionTextView.setVisibility(View.GONE);

        }else if(selectionObject.getRate() != null) {
            //Display the selection title and rate
            holder.titleTextView.setText("");
            holder.rateTitleTextView.setText(selectionObject.getRate().getTitle());
            if(selectionObject.getRate().getDescription() != null && !selectionObject.getRate().getDescription().equals("")){
                holder.rateDescriptionTextView.setText(selectionObject.getRate().getDescription());
                holder.rateDescriptionTextView.setVisibility(View.VISIBLE);
            } else {
                holder.rateDescriptionTextView.setVisibility(View.GONE);
            }

            // The price view is hidden first and shown again only for a non-null, non-zero price.
            // For example, 2.5 with unit day shows (+$2.50/day), while a zero price adds nothing.
            holder.rateTextView.setVisibility(View.GONE);
            if (selectionObject.getRate().getRate() != null) {
                double rate = selectionObject.getRate().getRate();
                if (rate != 0) {
                    String additionalRateString = "(+" + decFormatter.format(rate);
                    if (selectionObject.getRate().getUnit() != null && !selectionObject.getRate().getUnit().equals("")) {
                        additionalRateString += "/" + selectionObject.getRate().getUnit();
                    }
                    additionalRateString += ")";
                    holder.rateTextView.setText(additionalRateString);
                    holder.rateTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return totalCount;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;
        TextView rateTitleTextView;
        TextView rateTextView;
        TextView rateDescriptionTextView;

        /**
         * Looks up the four text views once per inflated row so binding can reuse them.
         */
        public MyHolder(View v){
            super(v);
            titleTextView = v.findViewById(R.id.list_title);
            rateTitleTextView = v.findViewById(R.id.list_rate_title);
            rateTextView = v.findViewById(R.id.list_rate);
            rateDescriptionTextView = v.findViewById(R.id.list_rate_description);
        }

    }

}

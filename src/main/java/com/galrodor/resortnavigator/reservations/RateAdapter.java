/*
 * Binds a list of Rate objects to rows that each show a title, a price and a pet-fee line. Prices
 * follow fixed rules: null or -1 shows "not available", a positive value shows formatted currency
 * followed by its unit, and any other value shows "no charge". Pet fees use a similar scheme, with
 * the pet line hidden when no rule applies.
 */
package com.galrodor.resortnavigator.reservations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Rate;

import java.text.DecimalFormat;
import java.util.List;

public class RateAdapter extends RecyclerView.Adapter<RateAdapter.MyHolder> {

    private Context mContext;
    private List<Rate> rates;
    /**
     * Example: 1234.5 formats as "$1,234.50" and 0.5 as "$0.50", with always two decimals.
     */
    private DecimalFormat decFormatter = new DecimalFormat("$#,###,###,##0.00");

    public static class MyHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView petsLabelTextView;
        TextView petsTextView;
        TextView petsDescriptionTextView;
        TextView rateTextView;
        TextView rateDescriptionTextView;

        public MyHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.list_title);
            petsLabelTextView = itemView.findViewById(R.id.list_pets);
            petsTextView = itemView.findViewById(R.id.list_pets_value);
            petsDescriptionTextView = itemView.findViewById(R.id.list_pets_description);
            rateTextView = itemView.findViewById(R.id.list_rate);
            rateDescriptionTextView = itemView.findViewById(R.id.list_rate_description);
        }
    }

    public RateAdapter(Context mContext, List<Rate> rateList) {
        this.mContext = mContext;
        this.rates = rateList;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_rates, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        Rate currentItem = rates.get(i);

        myHolder.titleTextView.setText(currentItem.getTitle());

        // Both description views are hidden on every bind, so they never show in this adapter.
        myHolder.rateDescriptionTextView.setVisibility(View.GONE);
        myHolder.petsDescriptionTextView.setVisibility(View.GONE);

        // The null check comes first so the comparison with -1 never unboxes a null rate.
        if (currentItem.getRate() == null || currentItem.getRate() == -1.00) {
            myHolder.rateTextView.setText(mContext.getString(R.string.not_available));
        } else if (currentItem.getRate() > 0) {
            // The unit text is appended directly after the amount, with no separator added.
            String rateText = decFormatter.format(currentItem.getRate()) + currentItem.getUnit();
            myHolder.rateTextView.setText(rateText);
        } else {
            myHolder.rateTextView.setText(mContext.getString(R.string.no_charge));
        }

        myHolder.petsTextView.setVisibility(View.VISIBLE);
        myHolder.petsLabelTextView.setVisibility(View.VISIBLE);
        // A positive fee shows the amount plus its description, -1 shows "no pets", and zero or
        // any other negative value hides the whole pet line.
        if (currentItem.getPetFee() > 0) {
            String rateText = decFormatter.format(currentItem.getPetFee()) + currentItem.getPetFeeDescription();
            myHolder.petsTextView.setText(rateText);
        } else if (currentItem.getPetFee() == -1.00) {
            myHolder.petsTextView.setText(mContext.getString(R.string.no_pets));
        } else {
            // These views are hidden here and set back to visible at the start of each bind.
            myHolder.petsTextView.setVisibility(View.GONE);
            myHolder.petsLabelTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return rates.size();
    }

}

/*
 * Spinner adapter over a list of Rate objects that builds the same row for the closed spinner and
 * its dropdown. Each row shows the rate's title and, for a non-zero price, the price and an
 * optional unit in parentheses.
 */
package com.galrodor.resortnavigator.delivery;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Rate;

import java.text.DecimalFormat;
import java.util.List;

class SelectionSpinnerAdapter extends ArrayAdapter<Rate> {

    private Activity mContext;
    private DecimalFormat decFormatter = new DecimalFormat("$#,###,###,##0.00");

    private List<Rate> rates;

    SelectionSpinnerAdapter(Context context, int textViewResourceId, List<Rate> inRates) {
        super(context, textViewResourceId, inRates);
        // The context is cast to Activity to reach its layout inflater, so callers must pass an
        // Activity.
        mContext = (Activity)context;
        rates = inRates;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }

    /**
     * convertView is not reused; each call inflates a new row. For example, a rate of 5 with unit
     * hr shows (+$5.00/hr), while a null or zero rate leaves the price view as inflated.
     */
    private View getCustomView(int position, ViewGroup parent) {
        Rate rate = rates.get(position);
        LayoutInflater inflater = mContext.getLayoutInflater();
        View row = inflater.inflate(R.layout.spinner_selection_item, parent, false);

        TextView titleTextView = row.findViewById(R.id.list_rate_title);
        TextView rateTextView = row.findViewById(R.id.list_rate);

        titleTextView.setText(rate.getTitle());

        if (rate.getRate() != null) {
            double rateValue = rate.getRate();
            if (rateValue != 0.0) {
                String rateString = "(+" + decFormatter.format(rateValue);
                if (rate.getUnit() != null && !rate.getUnit().equals("")) {
                    rateString += "/" + rate.getUnit();
                }
                rateString += ")";
                rateTextView.setText(rateString);
            }
        }

        return row;
    }

}

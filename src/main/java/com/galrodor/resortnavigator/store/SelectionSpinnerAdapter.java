/*
 * Shows each selection rate in a spinner as its title plus an optional extra charge, using the
 * same custom row for the closed spinner and its drop-down list.
 */
package com.galrodor.resortnavigator.store;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Rate;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Adapter populating a Spinner with selection rates.
 */
class SelectionSpinnerAdapter extends ArrayAdapter<Rate> {
    /**
     * The list that rows are read from by position; the same list is also passed to the
     * ArrayAdapter.
     */
    private List<Rate> rates;
    private Activity mContext;
    private DecimalFormat decFormatter = new DecimalFormat("$#,###,###,##0.00");

    /**
     * Constructor.
     * @param context current context.
     * @param textViewResourceId resource id passed on to the ArrayAdapter.
     * @param rates list of rates for the selection.
     */
    SelectionSpinnerAdapter(@NonNull Context context, int textViewResourceId,
                               @NonNull List<Rate> rates) {
        super(context, textViewResourceId, rates);
        // The cast requires the context to be an Activity, whose layout inflater builds each row.
        this.mContext = (Activity)context;
        this.rates = rates;
    }

    /**
     * Inflates a new row on every call. A null or zero rate leaves the charge view as the layout
     * defines it. Otherwise the charge reads "(+$5.00/night)" for rate 5 with unit "night", or
     * "(+$5.00)" with no unit.
     */
    private View getCustomView(int position, ViewGroup parent) {
        Rate rate = rates.get(position);
        LayoutInflater inflater = mContext.getLayoutInflater();
        View layout = inflater.inflate(R.layout.spinner_selection_item, parent, false);
        TextView rateTextView = layout.findViewById(R.id.list_rate_title);
        TextView chargeTextView = layout.findViewById(R.id.list_rate);
        rateTextView.setText(rate.getTitle());
        if (rate.getRate() != null) {
            double temp = rate.getRate();
            if (temp != 0) {
                String text = "(+" + decFormatter.format(temp);
                if (rate.getUnit() != null && !rate.getUnit().equals("")) {
                    text += "/" + rate.getUnit();
                }
                text += ")";
                chargeTextView.setText(text);
            }
        }

        return layout;
    }

    /**
     * The drop-down rows and the selected view both come from getCustomView, so they look the
     * same.
     */
    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, parent);
    }
}

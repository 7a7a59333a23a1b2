package com.galrodor.resortnavigator.reservations;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Rate;
import com.galrodor.resortnavigator.model.Reservation;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

import java.text.DecimalFormat;

/**
 * Lists reservations from a Firebase query; each row shows title, sleeps and the lowest rate, and
 * opens a detail screen when tapped.
 */
class ReservationsAdapter extends
		FirebaseRecyclerAdapter<Reservation, ReservationsAdapter.MyHolder> {
	/*
	 * for formatting rates
	 */
	private DecimalFormat decFormatter = new DecimalFormat("$#,###,###,##0.00");

	/**
	 * Which list the rows came from, "lodging" or "misc", passed on to the detail screen.
	 */
	private String tab;

	/**
	 * Only set in onCreateViewHolder, which the RecyclerView always calls before binding, so
	 * onBindViewHolder can use it.
	 */
	private Context mContext;

	ReservationsAdapter(FirebaseRecyclerOptions<Reservation> options, String tab) {
		super(options);
        this.tab = tab;
	}

	@Override
	protected void onBindViewHolder(MyHolder h, int position,
                                    final Reservation model) {
		// Joins type and title as "Type - Title" only when both are non-empty; otherwise they are
		// run together, and a null part becomes the text "null".
		String title = model.getType();
		if (model.getTitle() != null && !model.getTitle().equals("")
				&& model.getType() != null && !model.getType().equals("")) {
			title += " - ";
		}
		title += model.getTitle();

		// Sets the title from the reservation to the
		// TextView list_title
		// in RecyclerView held in the ViewHolder
			h.titleTextView.setText(title);

		// A value of zero or less hides the sleeps field and its label and centers the title
		// instead.
		if(model.getSleeps() > 0){
			// Set the sleeps from the reservation to the
			// TextView list_sleeps_value in RecyclerView held in
			// the ViewHolder
				h.sleepsTextView.setText(String.valueOf(model.getSleeps()));
			h.sleepsTextView.setVisibility(View.VISIBLE);
			h.sleepsLabelTextView.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) h.titleTextView.getLayoutParams();
			p.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			h.titleTextView.setLayoutParams(p);
		} else {
			// These views are recycled, so they are made visible again above when the row is
			// reused for a reservation that has a sleeps value.
			h.sleepsTextView.setVisibility(View.GONE);
			h.sleepsLabelTextView.setVisibility(View.GONE);
			// Center the title vertically
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) h.titleTextView.getLayoutParams();
			p.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			h.titleTextView.setLayoutParams(p);
		}

        if(model.getRates() != null && mContext.getResources().getBoolean(R.bool.display_reservation_rates)) {
            h.rateTextView.setVisibility(View.VISIBLE);
            h.startingTextView.setVisibility(View.VISIBLE);
            // Get the lowest rate from the reservation
            double rate = -1;
            for (int i = 0; i < model.getRates().size(); i++) {
                Rate currentRate = model.getRates().get(i);
                if (currentRate.getRate() != null && (currentRate.getRate() < rate || rate == -1)) {
                    rate = currentRate.getRate();
                }
            }

            // Set the rate from the reservation to the
            // TextView list_rate in RecyclerView held in
            // the ViewHolder
            if (rate < .01) {
                h.rateTextView.setText(mContext.getString(R.string.no_charge));
            } else {
                // For example, 1234.5 is shown as "$1,234.50".
                h.rateTextView.setText(decFormatter.format(rate));
            }
        } else {
            h.rateTextView.setVisibility(View.GONE);
            h.startingTextView.setVisibility(View.GONE);
        }

		// Clicking the row moves the user to the
		// reservation detail page
		h.relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Sets the reservation detail page
					Intent i = new Intent(
							mContext,
							Class.forName(mContext
                                    .getString(R.string.activity_reservation_detail)));

					// Send the reservation data
					i.putExtra("itemDetailParcelable", model);

					// Send the item type as
					// a string so the final
					// display knows how to
					// format data
					i.putExtra("itemType", "reservation");

					// Tells the detail screen which list the reservation came from.
					i.putExtra("ReservationTab", tab);

					// Open up the detail view
					mContext.startActivity(i);
				} catch (ClassNotFoundException e) {
					// If the class named in the string resource does not exist, the tap does
					// nothing apart from this stack trace.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public MyHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
		mContext = viewGroup.getContext();
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.list_item_lodging, viewGroup, false);
		return new MyHolder(view);
	}

	public static class MyHolder extends RecyclerView.ViewHolder {
		TextView titleTextView;
		TextView sleepsTextView;
		TextView sleepsLabelTextView;
		TextView rateTextView;
		TextView startingTextView;
		RelativeLayout relativeLayout;

		public MyHolder(View itemView) {
			super(itemView);
			titleTextView = itemView.findViewById(R.id.list_title);
			sleepsTextView = itemView.findViewById(R.id.list_sleeps_value);
			sleepsLabelTextView = itemView.findViewById(R.id.list_sleeps);
			rateTextView = itemView.findViewById(R.id.list_rate);
			startingTextView = itemView.findViewById(R.id.starting);
			relativeLayout = itemView.findViewById(R.id.item_lodging);
		}
	}

}

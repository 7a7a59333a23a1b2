/*
 * Fills list rows from a FirebaseUI query whose entries supply only ids; each id is looked up in a
 * snapshot of all store items passed in at construction. A row whose id has no store item is
 * hidden by shrinking it to zero size. A visible row shows the item's title and its lowest rate,
 * either as dollars or as a no-charge string, and a tap opens StoreDetailActivity. It reuses the
 * list_item_lodging layout and hides that layout's sleeps fields.
 */
package com.galrodor.resortnavigator.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Base;
import com.galrodor.resortnavigator.model.StoreItem;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;

import java.text.DecimalFormat;

class StoreListingAdapter extends FirebaseRecyclerAdapter<Base, StoreListingAdapter.MyHolder> {

	/**
	 * Set in onCreateViewHolder, which runs before any bind, and used to read the no-charge
	 * string.
	 */
	private Context mContext;
	/**
	 * Fixed for this adapter's life; the activity builds a new adapter when store data changes.
	 */
	private DataSnapshot mAllStoreItems;
	/**
	 * For example, 1234.5 formats as "$1,234.50" and 0.5 as "$0.50".
	 */
	private DecimalFormat decFormatter = new DecimalFormat("$#,###,###,##0.00");

	StoreListingAdapter(@NonNull FirebaseRecyclerOptions<Base> options, DataSnapshot allStoreItems) {
		
		super(options);
		mAllStoreItems = allStoreItems;
		
	}

	@Override
	protected void onBindViewHolder(@NonNull MyHolder holder, int position, @NonNull final Base model) {

		final StoreItem storeItem = mAllStoreItems.child(model.getId()).getValue(StoreItem.class);

		if (storeItem != null) {
			// The key is copied from the query entry's id so the detail screen receives it.
			storeItem.setKey(model.getId());
			holder.titleTextView.setText(storeItem.getTitle());
			holder.sleepsTextView.setVisibility(View.GONE);
			holder.sleepsLabelTextView.setVisibility(View.GONE);
			// The cast requires the title's parent to be a RelativeLayout; with the sleeps views
			// gone, the title is centred vertically.
			RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) holder.titleTextView.getLayoutParams();
			relativeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			holder.titleTextView.setLayoutParams(relativeParams);

			// -1 means no rate seen yet. For rates 25, 10 and 40, the loop takes 25 from the
			// sentinel, then 10, and keeps 10 because 40 is higher.
			double lowestRate = -1;

			for (int ctr = 0; ctr < storeItem.getRates().size(); ctr++) {
				if (storeItem.getRates().get(ctr).getRate() < lowestRate || lowestRate == -1)
					lowestRate = storeItem.getRates().get(ctr).getRate();
			}

			// Covers a zero rate and the -1 left when the item has no rates.
			if (lowestRate < .01)
				holder.rateTextView.setText(mContext.getString(R.string.no_charge));
			else
				holder.rateTextView.setText(decFormatter.format(lowestRate));

			holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(v.getContext(), StoreDetailActivity.class);
					intent.putExtra("itemDetailParcelable", storeItem);
					((Activity) v.getContext()).startActivityForResult(intent, 1);
				}
			});

			// Holders are recycled, so a holder that was shrunk to 0x0 for a missing item must get
			// its size and visibility back.
			holder.itemView.setVisibility(View.VISIBLE);
			holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.MATCH_PARENT,
					RecyclerView.LayoutParams.WRAP_CONTENT
			));
		} else {
			holder.itemView.setVisibility(View.GONE);
			// Zero-size params remove the hidden row's space from the list.
			holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
		}

	}


	@NonNull
	public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		mContext = viewGroup.getContext();
		final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_lodging, viewGroup, false);

		return new MyHolder(view);

	}

	/**
	 * Caches the row's views once so binding doesn't search for them again.
	 */
	public static class MyHolder extends RecyclerView.ViewHolder {

		public TextView titleTextView, rateTextView, sleepsTextView, sleepsLabelTextView;
		RelativeLayout relativeLayout;

		public MyHolder(View v) {

			super(v);
			titleTextView = v.findViewById(R.id.list_title);
			sleepsTextView = v.findViewById(R.id.list_sleeps_value);
			sleepsLabelTextView = v.findViewById(R.id.list_sleeps);
			rateTextView = v.findViewById(R.id.list_rate);
			relativeLayout = v.findViewById(R.id.item_lodging);

		}

	}

}

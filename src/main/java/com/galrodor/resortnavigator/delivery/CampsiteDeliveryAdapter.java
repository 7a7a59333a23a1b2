/*
 * Turns each CampsiteDelivery from the Firebase query into a row of the lodging list layout. The
 * title is centred vertically because the sleeps fields are hidden. The rate column shows the
 * delivery's lowest rate, or a no-charge string when that rate is under one cent. Tapping a row
 * opens CampsiteDeliveryDetailActivity with the model as a parcelable extra. mContext is captured
 * in onCreateViewHolder, which runs before any bind of the holder it creates, and is then used for
 * strings and for starting activities.
 */
package com.galrodor.resortnavigator.delivery;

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
import com.galrodor.resortnavigator.model.CampsiteDelivery;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

import java.text.DecimalFormat;

class CampsiteDeliveryAdapter extends FirebaseRecyclerAdapter<CampsiteDelivery, CampsiteDeliveryAdapter.MyHolder> {
    private Context mContext;
    /**
     * Formats with a dollar sign, comma grouping and two decimals, so 1234.5 shows as "$1,234.50".
     */
    private DecimalFormat decFormatter = new DecimalFormat("$#,###,###,##0.00");

    CampsiteDeliveryAdapter(FirebaseRecyclerOptions<CampsiteDelivery> options) {
        super(options);
    }

    @Override
    protected void onBindViewHolder(@NonNull MyHolder holder, int position, @NonNull CampsiteDelivery model) {
        // Copies the database key onto the model, so the object handed to the detail screen
        // carries its key.
        model.setKey(getRef(position).getKey());

        holder.titleTextView.setText(model.getTitle());
        holder.sleepsTextView.setVisibility(View.GONE);
        holder.sleepsLabelTextView.setVisibility(View.GONE);

        // The layout params are edited in place and set back, adding vertical centring to the
        // title within its RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.titleTextView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        holder.titleTextView.setLayoutParams(params);

        // -1 marks "no rate seen yet", and the loop keeps the minimum. For rates 12.5, 0 and 8,
        // lowRate goes -1 → 12.5 → 0 and stays 0. Empty rates leave it at -1.
        double lowRate = -1D;
        for (int i = 0; i < model.getRates().size(); i++) {
            if (model.getRates().get(i).getRate() < lowRate || lowRate == -1) {
                lowRate = model.getRates().get(i).getRate();
            }
        }

        // Both a zero rate and the -1 left by an empty rate list fall below one cent and show the
        // no-charge text.
        if (lowRate < .01) {
            holder.rateTextView.setText(mContext.getString(R.string.no_charge));
        } else {
            holder.rateTextView.setText(decFormatter.format(lowRate));
        }
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CampsiteDeliveryDetailActivity.class);
                // This extra key must match the one CampsiteDeliveryDetailActivity.getModel reads
                // back with getParcelable.
                intent.putExtra("com.galrodor.resortnavigator.model.CampsiteDelivery", model);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.mContext = parent.getContext();

        // Inflated without attaching, because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lodging, parent, false);
        return new MyHolder(view);
    }

    /**
     * Holds the view lookups for one row, so binding doesn't search the layout again.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {

        public TextView titleTextView;
        TextView sleepsTextView;
        TextView sleepsLabelTextView;
        TextView rateTextView;
        RelativeLayout relativeLayout;

        public MyHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.list_title);
            sleepsTextView = view.findViewById(R.id.list_sleeps_value);
            sleepsLabelTextView = view.findViewById(R.id.list_sleeps);
            rateTextView = view.findViewById(R.id.list_rate);
            relativeLayout = view.findViewById(R.id.item_lodging);
        }
    }
}

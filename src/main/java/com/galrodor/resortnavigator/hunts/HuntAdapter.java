/*
 * Binds Hunt records from a Firebase query into rows that reuse the business list-item layout.
 * Each row shows only the title; the distance and special-image views are hidden. A permission
 * check decides where a tap goes. It combines a flag passed in for admin screens with
 * "canScan"/"isAdmin" preferences, which are read once in the constructor. Scorers in an admin
 * context open HuntGradingActivity; everyone else opens HuntDetailActivity. Both receive the hunt
 * as a parcelable.
 */
package com.galrodor.resortnavigator.hunts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Hunt;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

public class HuntAdapter extends FirebaseRecyclerAdapter<Hunt, HuntAdapter.MyHolder> {
    private Context mContext;
    /**
     * userCanScore is fixed when the adapter is created. A preference change takes effect only
     * with a new adapter.
     */
    private boolean adminContext, userCanScore;

    HuntAdapter(FirebaseRecyclerOptions<Hunt> options, Context context, boolean adminContext) {
        super(options);
        mContext = context;
        this.adminContext = adminContext;
        SharedPreferences sharedPreferences = context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        // Either preference flag is enough to grant scoring; both default to false when absent.
        userCanScore = sharedPreferences.getBoolean("canScan", false) || sharedPreferences.getBoolean("isAdmin", false);
    }

    @Override
    protected void onBindViewHolder(@NonNull MyHolder holder, int position, @NonNull final Hunt model) {
        holder.titleTextView.setText(model.getTitle());
        // These views belong to the shared business layout and have no hunt data, so every bind
        // hides them.
        holder.distanceTextView.setVisibility(View.GONE);
        holder.distanceUnitTextView.setVisibility(View.GONE);
        holder.specialImageView.setVisibility(View.GONE);

        holder.recreationRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both conditions must hold. An admin viewing the ordinary list still gets the
                // detail screen, and a scorer outside the admin context does too.
                if (userCanScore && adminContext) {
                    Intent intent = new Intent(view.getContext(), HuntGradingActivity.class);
                    intent.putExtra("itemDetailParcelable", model);
                    intent.putExtra("itemType", "hunt");
                    ((Activity) (mContext)).startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent(view.getContext(), HuntDetailActivity.class);
                    intent.putExtra("itemDetailParcelable", model);
                    intent.putExtra("itemType", "hunt");
                    ((Activity) (mContext)).startActivityForResult(intent, 1);
                }
            }
        });
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The business list-item layout is reused; MyHolder expects its view ids.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_business, viewGroup, false);
        return new MyHolder(view);
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        TextView distanceTextView, distanceUnitTextView, categoryTimeTextView;

        RelativeLayout recreationRelativeLayout;

        ImageView specialImageView;

        public MyHolder(View itemView) {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.list_title);
            distanceTextView = itemView.findViewById(R.id.list_distance);
            distanceUnitTextView = itemView.findViewById(R.id.list_distance_unit);

            categoryTimeTextView = itemView.findViewById(R.id.list_category);

            recreationRelativeLayout = itemView.findViewById(R.id.recreation);

            specialImageView = itemView.findViewById(R.id.special_image_view);
        }
    }
}

/*
 * Lists searchable maps read live from a Firebase database node and opens a map screen when a row
 * is tapped. onCreate recovers the GridMenuItem from the launching intent or, failing that, from
 * saved state, and finishes at once if neither has one. The item's dbContext, or its id when
 * dbContext is null, is passed to the header setup and also names the child node the list is
 * queried from. The nested FirebaseRecyclerAdapter binds each SearchableMapList to a MyHolder row.
 * onDestroy stops the adapter's listening, and onSaveInstanceState stores the item so a recreated
 * activity can restore it.
 */
package com.galrodor.resortnavigator.maps;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.model.SearchableMapList;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseReference;

public class SearchableMapListingActivity extends AppCompatActivity {
    GridMenuItem gridMenuItem;
    SearchableMapListingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent extra is checked first, so saved state is only used when the launching intent
        // carries no "gridMenuItem".
        if (getIntent().getExtras() != null && getIntent().hasExtra("gridMenuItem")) {
            gridMenuItem = (GridMenuItem) getIntent().getExtras().getParcelable("gridMenuItem");
        } else if (savedInstanceState != null) {
            gridMenuItem = savedInstanceState.getParcelable("gridMenuItem");
        }
        // With no menu item there is no node to query, so the activity returns before building any
        // views; the adapter stays null, which onDestroy relies on.
        if (gridMenuItem == null) { // we have a problem and cannot display the list
            finish();
            return;
        }

        String dbContext = gridMenuItem.getDbContext();
        // An item with no dbContext queries the child named by its own id, and the header setup
        // gets that id too.
        if (dbContext == null) {
            dbContext = gridMenuItem.getId();
        }

        ResortNavigatorUtils.setupActivityWithHeader(this, R.layout.content_simple_item, false, dbContext);
        // Set once the header setup has installed the toolbar as the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(gridMenuItem.getName());
        }

        // get menu table reference so we can find the correct grid data
        DatabaseReference databaseRef = FirebaseUtils.getDatabaseLocationRef(this);
        DatabaseReference menuRef = databaseRef.child(dbContext);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        FirebaseRecyclerOptions<SearchableMapList> options = new FirebaseRecyclerOptions.Builder<SearchableMapList>()
                .setQuery(menuRef, SearchableMapList.class)
                .build();

        adapter = new SearchableMapListingAdapter(options);
        // Listening starts here and is stopped in onDestroy, so the adapter stays
        // subscribed to menuRef for this activity's lifetime.
        adapter.startListening();

        recyclerView.setAdapter(adapter);
        ResortNavigatorUtils.displayAd(null, gridMenuItem.getUniqueId(), databaseRef, this);
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early, so stopListening is only called on an adapter that
        // was created and started.
        if (adapter != null) {
            adapter.stopListening();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored under the same key that onCreate reads back from savedInstanceState.
        outState.putParcelable("gridMenuItem", gridMenuItem);
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds the views of the shared list_item_business row; this screen only fills the title and
     * uses the recreation layout as the tap target.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        TextView distanceTextView;
        TextView distanceUnitTextView;
        TextView categoryTimeTextView;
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

    class SearchableMapListingAdapter extends FirebaseRecyclerAdapter<SearchableMapList, MyHolder> {

        public SearchableMapListingAdapter(FirebaseRecyclerOptions<SearchableMapList> options) {
            super(options);
        }

        @Override
        protected void onBindViewHolder(MyHolder holder, final int position, SearchableMapList model) {
            final SearchableMapList mapList = model;
            holder.titleTextView.setText(mapList.getTitle());
            // The shared row has distance, category and image views that this list never fills, so
            // they are hidden on every bind, including for recycled rows.
            holder.distanceTextView.setVisibility(View.GONE);
            holder.distanceUnitTextView.setVisibility(View.GONE);
            holder.categoryTimeTextView.setVisibility(View.GONE);
            holder.specialImageView.setVisibility(View.GONE);

            // The bound model is captured, so a tap opens SearchableMapActivity for this row's
            // key, passed as "itemDetailPath" with request code 1.
            holder.recreationRelativeLayout.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), SearchableMapActivity.class);
                intent.putExtra("itemDetailPath", mapList.getKey());
                startActivityForResult(intent, 1);
            });
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with parent and attachToRoot false, so the row gets the RecyclerView's
            // layout params without being added twice.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_business, parent, false);
            return new MyHolder(view);
        }

    }
}

/*
 * Shows a live, scrolling list of campsite deliveries read from the "campsite-deliveries" child of
 * the location's database root. onCreate sets up the toolbar, replaces its title with the
 * "menuName" extra when one is passed, and styles it. It then builds Firebase recycler options for
 * that child, hands them to a CampsiteDeliveryAdapter and starts the adapter listening before
 * attaching it. onDestroy ends that listening, so the adapter is kept in a field between the two
 * calls.
 */
package com.galrodor.resortnavigator.delivery;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampsiteDelivery;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseReference;

/**
 * An activity representing a list of Campsite Deliveries.
 */
public class CampsiteDeliveryActivity extends AppCompatActivity {

    private CampsiteDeliveryAdapter cAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // One root reference serves both the delivery query and the ad lookup at the end of
        // onCreate.
        DatabaseReference rootRef = FirebaseUtils.getDatabaseLocationRef(this);


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_item);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getIntent().getExtras() != null && getIntent().hasExtra("menuName")) {
            getSupportActionBar().setTitle(getIntent().getExtras().getString("menuName"));
        }

        StyleUtils su = new StyleUtils(this);
        su.setToolbarAndBackground(toolbar);

        // Every child under this node is parsed into a CampsiteDelivery and becomes one row, in
        // the query's order.
        DatabaseReference cReference = rootRef.child("campsite-deliveries");

        RecyclerView rView = findViewById(R.id.recycler_view);
        rView.setLayoutManager(new LinearLayoutManager(this));

        FirebaseRecyclerOptions<CampsiteDelivery> recyclerOptions = new FirebaseRecyclerOptions.Builder<CampsiteDelivery>()
                .setQuery(cReference, CampsiteDelivery.class)
                .build();
        cAdapter = new CampsiteDeliveryAdapter(recyclerOptions);

        // The adapter must be listening before it can receive rows; it is stopped when the
        // activity is destroyed.
        cAdapter.startListening();

        rView.setAdapter(cAdapter);

        // The same location root is handed to the ad helper with the "deliveries" key, and no
        // first argument.
        ResortNavigatorUtils.displayAd(null, "deliveries", rootRef, this);
    }

    @Override
    protected void onDestroy() {
        cAdapter.stopListening();
        super.onDestroy();
    }
}

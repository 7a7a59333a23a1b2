/*
 * Lists store orders in one of two modes. A gridMenuItem extra, or one in saved state, turns on a
 * staff mode. In that mode it reads every order at the location whose completed value sorts at or
 * below zero. It flattens them into header and item rows, shares these with the swipe controller,
 * and rebuilds a completion adapter on every change. Without gridMenuItem it shows the user's own
 * orders through a FirebaseUI adapter. onDestroy detaches whichever listener the chosen mode set
 * up.
 */
package com.galrodor.resortnavigator.store;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.model.StoreOrder;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderHistoryActivity extends AppCompatActivity implements SwipeOrderHistoryController.SwipeOrderHistoryControllerListener {

    OrderHistoryCompletionAdapter mAdapter;
    StyleUtils su;
    /**
     * Row keys: "key|count" for an order header, then "key|index|count" for each cart item. An
     * order A with 2 items gives "A|2", "A|0|2", "A|1|2".
     */
    List<String> mOrderCartArray;
    /**
     * True only when a gridMenuItem was found.
     */
    private boolean isAdmin = false;
    private GridMenuItem gridMenuItem;
    private Query mAdminQuery;
    private ValueEventListener mAdminListener;
    private OrderHistoryAdapter mHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        final DatabaseReference dbRef = FirebaseUtils.getDatabaseLocationRef(this);
        super.onCreate(savedInstanceState);
        String locationId = FirebaseUtils.getCampgroundLocation(this);
        // Default query: the user's own orders for this location. Staff mode replaces it.
        Query query = FirebaseUtils.getUserRef(this).child("campground-locations").child(locationId).child("orders");

        // The intent extra takes precedence over saved state.
        if (getIntent().getExtras() != null && getIntent().hasExtra("gridMenuItem")) {
            gridMenuItem = getIntent().getExtras().getParcelable("gridMenuItem");
        } else if (savedInstanceState != null) {
            gridMenuItem = savedInstanceState.getParcelable("gridMenuItem");
        }

        if (gridMenuItem != null) {
            isAdmin = true;
            // In Firebase ordering, endAt(0) keeps children whose completed value sorts at or
            // before 0, which includes orders with no completed value at all.
            query = FirebaseUtils.getDatabaseRef(this).child("user-written").child(locationId).child("orders").orderByChild("completed").endAt(0d);
        }

        setContentView(R.layout.activity_simple_item);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.orders);
        }

        su = new StyleUtils(this);
        su.setToolbarAndBackground(toolbar);

        final RecyclerView mRecyclerView = findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        //Setup Swipe Functionality
        final DatabaseReference dbRef2 = FirebaseUtils.getDatabaseRef(this).child("user-written").child(locationId).child("orders");
        // Built in both modes, but it gets order data only through updateCartData in the staff
        // listener.
        final SwipeOrderHistoryController mSwipeController = new SwipeOrderHistoryController(this, dbRef2, this, su);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mSwipeController);
        // Only staff rows can be swiped: the controller gets its rows in admin mode alone
        if (isAdmin)
            mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        if (isAdmin) {
            final OrderHistoryActivity mContext = this;
            mAdminQuery = query;
            // Continuous listener: every change rebuilds the map, the row list and a new adapter.
            mAdminListener = query.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Map<String, StoreOrder> mOrders = new HashMap<>();
                    mOrderCartArray = new ArrayList<>();

                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        String key = ds.getKey();
                        StoreOrder order = ds.getValue(StoreOrder.class);
                        // Children with a null key or one that does not map to StoreOrder are
                        // skipped and get no rows.
                        if (key != null && order != null) {
                            mOrders.put(key, order);

                            //Build order array, used for swipe to complete
                            mOrderCartArray.add(key + "|" + order.getCartItems().size());

                            for (int i=0; i<order.getCartItems().size(); i++) {
                                mOrderCartArray.add(key + "|" + i + "|" + order.getCartItems().size());
                            }
                        }
                    }

                    StyleUtils.debugText("orderCartArray", String.valueOf(mOrderCartArray.size()));

                    // The controller and the new adapter are given the same list and map.
                    mSwipeController.updateCartData(mOrderCartArray, mOrders);

                    // A new adapter replaces the old one on each change. onSwiped relies on
                    // mAdapter, which is set only after the first staff snapshot arrives.
                    mAdapter = new OrderHistoryCompletionAdapter(mContext, mOrders, mOrderCartArray, su, dbRef2);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.setAdapter(mAdapter);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        } else {

            FirebaseRecyclerOptions<StoreOrder> options =
                    new FirebaseRecyclerOptions.Builder<StoreOrder>()
                            .setQuery(query, StoreOrder.class)
                            .build();

            OrderHistoryAdapter adapter = new OrderHistoryAdapter(options, su, this);
            // Started here and stopped in onDestroy through mHistoryAdapter.
            adapter.startListening();
            mHistoryAdapter = adapter;
            mRecyclerView.setAdapter(adapter);

        }

        //Ad Code
        ResortNavigatorUtils.displayAd(null, "orders", dbRef, this);

    }

    @Override
    protected void onDestroy() {
        // Both fields are set only in staff mode.
        if (mAdminQuery != null && mAdminListener != null) {
            mAdminQuery.removeEventListener(mAdminListener);
        }
        if (mHistoryAdapter != null) {
            mHistoryAdapter.stopListening();
        }
        super.onDestroy();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir, int position) {
        mAdapter.notifyDataSetChanged();
    }

}

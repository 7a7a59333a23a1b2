/*
 * Shows the businesses for one menu entry, which comes from the intent or from saved state; the
 * screen closes at once if neither supplies it. It watches the shared icon config, and on every
 * change to it builds a fresh BusinessAdapter over the entry's database node with that snapshot,
 * stopping the previous adapter first. onDestroy removes the config listener and stops the current
 * adapter.
 */
package com.galrodor.resortnavigator.business;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.BaseAppCompatActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Business;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public class BusinessListingActivity extends BaseAppCompatActivity{

    /**
     * Menu entry this screen lists; null only until onCreate reads it.
     */
    GridMenuItem gridMenuItem;

    private DatabaseReference mListIconsRef;
    private ValueEventListener mListIconsListener;
    private BusinessAdapter mAdapter;

    @Override
    protected String getDbContext() {
        // Returns the entry's own db context, which may be null; the fallback to the id that
        // onCreate uses is not applied here.
        return gridMenuItem.getDbContext();
    }

    @Override
    protected String getScreenTitle() {
        return gridMenuItem.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extra wins; saved state is read only when the intent lacks the entry.
        if(getIntent().getExtras() != null && getIntent().hasExtra("gridMenuItem")) {
            gridMenuItem = getIntent().getExtras().getParcelable("gridMenuItem");
        } else if (savedInstanceState != null) {
            gridMenuItem = savedInstanceState.getParcelable("gridMenuItem");
        }
        if(gridMenuItem == null)
        {
            finish();
            return;
        }

        String dbContext;
        // An entry without a db context uses its id as the node name under the location reference.
        if(gridMenuItem.getDbContext() != null) { //use the db context of the menu item if it has one
            dbContext = gridMenuItem.getDbContext();
        } else { //otherwise use menu item id to define db context
            dbContext = gridMenuItem.getId();
        }
        //set up Nav bar
        ResortNavigatorUtils.setupActivityWithHeader(this, R.layout.content_simple_item, false, dbContext);

        //set up action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(gridMenuItem.getName());
        }

        final DatabaseReference mLocationDatabase = FirebaseUtils.getDatabaseLocationRef(this);

        final String finalDbContext = dbContext;
        final Activity activity = this;
        // get list icons reference
        mListIconsRef = mLocationDatabase.child("config/business/listIcons");
        // Adapters are built inside this listener because each one needs the icon snapshot; the
        // first callback fills the list and each later config change rebuilds it.
        mListIconsListener = mListIconsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot listIconsSnap) {
                DatabaseReference itemsReference = mLocationDatabase.child(finalDbContext);

                RecyclerView recyclerView = findViewById(R.id.recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                FirebaseRecyclerOptions options =
                        new FirebaseRecyclerOptions.Builder<Business>()
                                .setQuery(itemsReference, Business.class)
                                .build();

                // Stopping the old adapter before replacing it keeps only one adapter listening to
                // the items node.
                if (mAdapter != null) {
                    mAdapter.stopListening();
                }
                mAdapter = new BusinessAdapter(options, finalDbContext, listIconsSnap);
                mAdapter.startListening();
                recyclerView.setAdapter(mAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        // display ad if necessary
        ResortNavigatorUtils.displayAd(null, gridMenuItem.getUniqueId(), mLocationDatabase, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored so the screen can be rebuilt when the intent does not carry the entry.
        outState.putParcelable("gridMenuItem", gridMenuItem);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks are needed because onCreate may finish before the listener is registered.
        if (mListIconsRef != null && mListIconsListener != null) {
            mListIconsRef.removeEventListener(mListIconsListener);
        }
        if (mAdapter != null) {
            mAdapter.stopListening();
        }
    }

    @Override
    protected boolean showSearch() {
        return true;
    }
}

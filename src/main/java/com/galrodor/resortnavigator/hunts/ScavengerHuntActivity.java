/*
 * Shows a resort location's hunts as a list, or opens one hunt directly. itemKey comes from a grid
 * menu item, an "itemKey" extra or saved state, and picks the mode. "hunts" lists only hunts with
 * listed == true. "hunts-admin" lists every hunt with the adapter in admin mode. Any other value
 * is a hunt key: a one-time query opens the matching hunt's detail page for result, and the list
 * is still built. When that detail page returns, the activity backs out.
 */
package com.galrodor.resortnavigator.hunts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.model.Hunt;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import static com.galrodor.resortnavigator.StringConstants.RC_RETURN_FROM_EMBED;

public class ScavengerHuntActivity extends AppCompatActivity {

    StyleUtils su;
    String itemKey;
    /**
     * Starts as "" so the toolbar has a title even when only the "itemKey" extra was given.
     */
    String title = "";
    HuntAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_simple_item);
        super.onCreate(savedInstanceState);

        //  set up the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        su = new StyleUtils(this);
        su.setToolbarAndBackground(toolbar);

        //  get the item category from the previous activity

        if (getIntent().getExtras() != null) {
            // A grid menu item supplies both key and title. The plain "itemKey" extra supplies
            // only the key, leaving the title empty.
            if (getIntent().hasExtra("gridMenuItem")) {
                GridMenuItem gridMenuItem = getIntent().getExtras().getParcelable("gridMenuItem");
                itemKey = gridMenuItem.getUniqueId();
                title = gridMenuItem.getName();
            } else if (getIntent().hasExtra("itemKey")) {
                itemKey = getIntent().getStringExtra("itemKey");
            }
        } else if (savedInstanceState != null) {
            itemKey = savedInstanceState.getString("itemKey");
            title = savedInstanceState.getString("title");
        }
        getSupportActionBar().setTitle(title);

        //  get the location database reference
        DatabaseReference mDatabaseLocationRef = FirebaseUtils.getDatabaseLocationRef(this);

        // If the hunt key matches, open the details page
        if (!itemKey.equals("hunts") && !itemKey.equals("hunts-admin")) {
            final Activity context = this;
            FirebaseUtils.getDatabaseLocationRef(this).child("hunts").orderByChild("key").equalTo(itemKey).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Only the first hunt whose key matches is opened; with no match nothing opens
                    // and the list stays.
                    for (DataSnapshot huntSnapshot : dataSnapshot.getChildren()) {
                        Hunt hunt = huntSnapshot.getValue(Hunt.class);
                        Intent intent = new Intent(context, HuntDetailActivity.class);
                        intent.putExtra("itemDetailParcelable", hunt);
                        intent.putExtra("itemType", "hunt");
                        // Request code RC_RETURN_FROM_EMBED makes this activity close itself when the detail page
                        // returns, so Back skips the list.
                        startActivityForResult(intent, RC_RETURN_FROM_EMBED);
                        break;
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        // Without the "hunts" filter, the query covers every child of the location's hunts node.
        // That includes admin mode and the direct-key case.
        Query hunts = mDatabaseLocationRef.child("hunts");
        //  query the database
        if (itemKey.equals("hunts")) {  //  hunts from location database
            hunts = hunts.orderByChild("listed").equalTo(true);
        }

        //  populate the RecyclerView with the query results
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        FirebaseRecyclerOptions<Hunt> options;
        options = new FirebaseRecyclerOptions.Builder<Hunt>().setQuery(hunts, Hunt.class).build();
        // Admin mode is passed to the adapter only for "hunts-admin".
        adapter = new HuntAdapter(options, this, itemKey.equals("hunts-admin"));
        // Listening starts here and stops in onDestroy, so the adapter follows the query until then.
        adapter.startListening();
        recyclerView.setAdapter(adapter);

        //  display an ad if set
        ResortNavigatorUtils.displayAd(null, itemKey, mDatabaseLocationRef, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the key and title so a recreated activity without intent extras can rebuild the
        // same list.
        outState.putString("itemKey", itemKey);
        outState.putString("title", title);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.stopListening();
        }
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the detail page with this request code closes this activity, whatever
        // the result code.
        if (requestCode == RC_RETURN_FROM_EMBED) {
            this.onBackPressed();
        }
    }
}

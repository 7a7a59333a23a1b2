/*
 * Picks a store item key from the launching intent or from saved state, then takes one of two
 * paths. If a key is found, it queries the "store" node for the entry whose "key" child matches,
 * opens StoreDetailActivity with the first match, and closes itself when that screen returns.
 * Otherwise it shows a header layout with a list: a persistent listener on "store" builds a new
 * StoreListingAdapter on every change, pairing the menu item's node with the latest store
 * snapshot. onDestroy detaches that listener and stops the current adapter.
 */
package com.galrodor.resortnavigator.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Base;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.model.StoreItem;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import static com.galrodor.resortnavigator.StringConstants.RC_RETURN_FROM_EMBED;

public class StoreListingActivity extends AppCompatActivity {

	/**
	 * Key of one store item to open directly; filled from the intent extra or from saved state.
	 */
	String storeItemKey;
	GridMenuItem gridMenuItem;
	/**
	 * Kept with storeListener so onDestroy can detach the persistent listener from the same
	 * reference.
	 */
	private DatabaseReference storeRef;
	private ValueEventListener storeListener;
	/**
	 * Current list adapter, stopped before it is replaced and again in onDestroy.
	 */
	private StoreListingAdapter storeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Used only by the list branch, to show the ad.
		final DatabaseReference adsDb = FirebaseUtils.getDatabaseLocationRef(StoreListingActivity.this);

		super.onCreate(savedInstanceState);

		// The gridMenuItem extra wins over storeItemKey, and saved state is read only when the
		// intent carries neither extra.
		if (getIntent().getExtras() != null && getIntent().hasExtra("gridMenuItem"))
			gridMenuItem = getIntent().getExtras().getParcelable("gridMenuItem");
		else if (getIntent().getExtras() != null && getIntent().hasExtra("storeItemKey"))
			storeItemKey = getIntent().getExtras().getString("storeItemKey");
		else if (savedInstanceState != null) {
			storeItemKey = savedInstanceState.getString("storeItemKey");
			gridMenuItem = savedInstanceState.getParcelable("gridMenuItem");
		}

		// Examples: storeItemKey "abc" gives "abc"; a null key with a menu item of type
		// "store-detail" gives that item's unique id; any other type gives null and selects the
		// list branch.
		String lookupKey = storeItemKey == null
				? gridMenuItem.getType().equals("store-detail")
				? gridMenuItem.getUniqueId() : null
				: storeItemKey;
		DatabaseReference mDatabaseRef = FirebaseUtils.getDatabaseLocationRef(this);
		final DatabaseReference mDbRef = mDatabaseRef.child("store");

		// TextUtils.isEmpty treats null and "" alike, so both lead to the list branch.
		if (!TextUtils.isEmpty(lookupKey)) {

			// One-shot query; this branch sets no layout, because the screen only forwards to the
			// detail view.
			mDbRef.orderByChild("key").equalTo(lookupKey).addListenerForSingleValueEvent(new ValueEventListener() {
				@Override
				public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

					// Only the first matching child is used, since the return ends the loop after
					// starting the detail; with no match nothing is started.
					for (DataSnapshot child : dataSnapshot.getChildren()) {

						StoreItem storeItem = child.getValue(StoreItem.class);
						Intent storeDetailIntent = new Intent(StoreListingActivity.this, StoreDetailActivity.class);
						storeDetailIntent.putExtra("itemDetailParcelable", storeItem);
						storeDetailIntent.putExtra("itemType", "store_detail");
						// The optional quantity is passed on as a string.
						if (getIntent().hasExtra("quantity"))
							storeDetailIntent.putExtra("quantity", getIntent().getStringExtra("quantity"));
						// Request code RC_RETURN_FROM_EMBED is checked in onActivityResult so this screen closes
						// when the detail returns.
						StoreListingActivity.this.startActivityForResult(storeDetailIntent, RC_RETURN_FROM_EMBED);
						return;


					}

				}

				@Override
				public void onCancelled(@NonNull DatabaseError ignored) {
				}
			});

		} else {

			ResortNavigatorUtils.setupActivityWithHeader(StoreListingActivity.this,
					R.layout.content_simple_item,
					false,
					gridMenuItem.getUniqueId());

			final RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
			mRecyclerView.setLayoutManager(new LinearLayoutManager(StoreListingActivity.this));

			storeRef = mDbRef;
			// addValueEventListener returns the listener, and storing it lets onDestroy remove it.
			storeListener = mDbRef.addValueEventListener(new ValueEventListener() {
				@Override
				public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

					// The adapter's query reads the child named by the menu item's unique id at
					// the database location root, not under "store"; each row's id is then
					// resolved against the whole store snapshot.
					DatabaseReference mQueryRef = FirebaseUtils.getDatabaseLocationRef(StoreListingActivity.this).child(gridMenuItem.getUniqueId());
					FirebaseRecyclerOptions<Base> options = new FirebaseRecyclerOptions.Builder<Base>().setQuery(mQueryRef, Base.class).build();
					// Stopping the old adapter first keeps only one FirebaseUI query listening.
					if (storeAdapter != null)
						storeAdapter.stopListening();
					StoreListingAdapter mAdapter = new StoreListingAdapter(options, dataSnapshot);
					storeAdapter = mAdapter;
					mAdapter.startListening();
					mRecyclerView.setAdapter(mAdapter);

				}

				@Override
				public void onCancelled(@NonNull DatabaseError ignored) {
				}
			});

			ResortNavigatorUtils.displayAd(null, "store", adsDb, StoreListingActivity.this);

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Both fields are saved, but onCreate reads them back only when the intent lacks both
		// extras.
		outState.putParcelable("gridMenuItem", gridMenuItem);
		outState.putString("storeItemKey", storeItemKey);
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// resultCode and data are ignored; any result with this request code closes the screen.
		if (requestCode == RC_RETURN_FROM_EMBED)
			onBackPressed();

	}

	@Override
	protected void onDestroy() {

		// Without this the listener would keep rebuilding adapters for a destroyed activity.
		if (storeRef != null && storeListener != null)
			storeRef.removeEventListener(storeListener);
		if (storeAdapter != null)
			storeAdapter.stopListening();
		super.onDestroy();

	}

}

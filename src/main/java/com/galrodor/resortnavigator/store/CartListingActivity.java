/*
 * Shows the signed-in user's cart for the current location and works out its total, delivery fee
 * and checkout readiness from live data. onCreate first reads the location's store once into a map
 * from store item key to StoreItem. Only then does it build a FirebaseUI adapter over the user's
 * cart node. A change listener on that adapter's snapshots then recomputes the total, the fee and
 * three flags after each batch of changes. The checkout button reads those flags. onActivityResult
 * writes a returned form entry key onto its cart item, which reaches the listener as a fresh
 * change. onDestroy removes the listener and stops the adapter.
 */
package com.galrodor.resortnavigator.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.BaseAppCompatActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CartItem;
import com.galrodor.resortnavigator.model.Rate;
import com.galrodor.resortnavigator.model.StoreItem;
import com.galrodor.resortnavigator.model.StoreItemSelection;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.common.ChangeEventType;
import com.firebase.ui.database.ChangeEventListener;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import static com.galrodor.resortnavigator.StringConstants.RC_RETURN_FROM_EMBED;
import static com.galrodor.resortnavigator.StringConstants.RC_RETURN_FROM_FORM;

public class CartListingActivity extends BaseAppCompatActivity  {

    private Button mCheckoutButton;
    Activity mContext;
    /**
     * Sum of quantity × rate over cart items whose store item still exists, without the delivery
     * fee. It is reset and rebuilt in onDataChanged and also grows in totalObserver.
     */
    private double mCartTotal = 0.00;
    /**
     * Largest delivery fee of any cart item, not a sum, and kept apart from mCartTotal when passed
     * to checkout.
     */
    private double mDeliveryFee = 0.00;
    /**
     * For example 1234.5 formats as $1,234.50.
     */
    private DecimalFormat decFormatter = new DecimalFormat("$#,###,###,##0.00");
    /**
     * The three flags are recomputed in every onDataChanged pass and checked by the checkout
     * button.
     */
    private boolean mMissingForm = false;
    private boolean mPastDeliveryBuffer = false;
    /**
     * Starts true, so checkout is refused until a data pass finds at least one item still in the
     * store.
     */
    private boolean mCartEmpty = true;
    private CartAdapter mAdapter;
    private ChangeEventListener mCartChangeListener;

    @Override
    protected String getScreenTitle() {
        return getSupportActionBar().getTitle().toString();
    }

    @Override
    protected String getDbContext() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Kept for the ad call at the end of onCreate.
        final DatabaseReference dbRef = FirebaseUtils.getDatabaseLocationRef(this);
        setContentView(R.layout.activity_cart_listing);
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.shopping_cart));
        }

        mContext = this;

        final StyleUtils su = new StyleUtils(this);
        su.setToolbarAndBackground(toolbar);

        mCheckoutButton = findViewById(R.id.checkout_button);
        mCheckoutButton.setBackgroundColor(su.getColorAccent());
        mCheckoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order of checks decides which message wins; a cart that is both empty and
                // missing a form shows only the empty-cart message.
                if (mCartEmpty) {
                    Toast.makeText(mContext, "Please add items to your cart before you checkout", Toast.LENGTH_LONG).show();
                } else if (mMissingForm) {
                    Toast.makeText(mContext, "Please complete all forms prior to checking out", Toast.LENGTH_LONG).show();
                } else if (mPastDeliveryBuffer) {
                    Toast.makeText(mContext, "You have passed the delivery buffer for an item, please update", Toast.LENGTH_LONG).show();
                } else {
                    // The total and the fee go as separate extras, because mCartTotal does not
                    // include the fee.
                    Intent i = new Intent(mContext, CheckoutActivity.class);
                    i.putExtra("cartTotal", mCartTotal);
                    i.putExtra("cartDeliveryFee", mDeliveryFee);
                    mContext.startActivity(i);
                }
            }
        });

        Button continueShoppingButton = findViewById(R.id.continue_button);
        continueShoppingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        continueShoppingButton.setBackgroundColor(su.getColorAccent());

        final RelativeLayout deliveryFeeLayout = findViewById(R.id.delivery_fee_layout);
        final TextView deliveryFeeTextView = findViewById(R.id.delivery_fee);

        // Single read of the store, so the map reflects the store at the time the screen opened.
        // The cart adapter is built only inside this callback, so every later price lookup has the
        // map.
        FirebaseUtils.getDatabaseLocationRef(this).child("store").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // With no signed-in user nothing below runs: the list stays empty and mCartEmpty
                // stays true.
                if (FirebaseAuth.getInstance().getUid() != null) {
                    // Build action reference
                    DatabaseReference actionRef = FirebaseUtils.getDatabaseRef(mContext).child("user-written").child(FirebaseUtils.getCampgroundLocation(mContext)).child("cart").child(FirebaseAuth.getInstance().getUid());

                    // Setup RecyclerView
                    RecyclerView mCartList = mContext.findViewById(R.id.recycler_view);
                    final LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
                    mCartList.setLayoutManager(mLinearLayoutManager);
                    final TextView total = findViewById(R.id.cart_total);

                    //Setup initial cart price
                    CartAdapter.TotalObserver totalObserver = new CartAdapter.TotalObserver() {
                        @Override
                        public void onTotalUpdate(double price) {
                            // Adds the reported price to the running total rather than replacing
                            // it, and shows that total without the fee. onDataChanged also resets
                            // mCartTotal and rewrites this same text view with the fee included.
                            mCartTotal += price;
                            total.setText(decFormatter.format(mCartTotal));
                        }
                    };

                    //Setup cart adapter
                    FirebaseRecyclerOptions<CartItem> options =
                            new FirebaseRecyclerOptions.Builder<CartItem>()
                                    .setQuery(actionRef, CartItem.class)
                                    .build();

                    // Keyed by the store child key, which cart items refer to through
                    // getStoreItemKey.
                    final Map<String, StoreItem> mapStoreItems = new HashMap<>();
                    for(DataSnapshot ds : dataSnapshot.getChildren()) {
                        String key = ds.getKey();
                        StoreItem i = ds.getValue(StoreItem.class);
                        mapStoreItems.put(key, i);
                    }

                    mAdapter = new CartAdapter(options, mapStoreItems, su.getColorAccent(), mContext, totalObserver);

                    // Per-child events are ignored; all work is done in onDataChanged, which
                    // FirebaseUI calls once a batch of child changes has been applied.
                    mCartChangeListener = new ChangeEventListener() {
                        @Override
                        public void onChildChanged(@NonNull ChangeEventType type, @NonNull DataSnapshot snapshot, int newIndex, int oldIndex) {

                        }

                        @Override
                        public void onDataChanged() {

                            //Setup cart pricing
                            mCartTotal = 0.00;
                            mDeliveryFee = 0.00;
                            mCartEmpty = true;
                            mMissingForm = false;
                            mPastDeliveryBuffer = false;
                            // The stored count includes cart entries whose store item no longer
                            // exists.
                            mContext.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE).edit()
                                    .putInt("numberCartItems", options.getSnapshots().size()).apply();

                            int missingItems = 0;
                            String missingItemTitle = null;
                            for(CartItem item : options.getSnapshots()) {
                                StoreItem storeItem = mapStoreItems.get(item.getStoreItemKey());
                                // A cart item whose store item is gone adds nothing to the total
                                // or the flags; only the count and the last such title are kept
                                // for the message below.
                                if (storeItem == null) {
                                    missingItems++;
                                    missingItemTitle = item.getStoreItemTitle();
                                } else {
                                    // A form is required when the store item has a form key and
                                    // the cart item has no form entry key yet.
                                    if (storeItem.getFormKey() != null && item.getFormEntryKey() == null){
                                        mMissingForm = true;
                                    }
                                    if (CartAdapter.getPastDeliveryBuffer(storeItem, item.getDeliveryTime()))
                                        mPastDeliveryBuffer = true;

                                    // The cart counts as non-empty only when at least one item
                                    // still exists in the store.
                                    mCartEmpty = false;

                                    //get base options
                                    double rate = 0.00;
                                    // If several rates match the primary option, the last one
                                    // wins; if none match, the rate stays 0.
                                    for(Rate r : storeItem.getRates()) {
                                        if (r.getRateKey().equals(item.getPrimaryOption()))
                                            rate = r.getRate();
                                    }

                                    //get any selections
                                    if (storeItem.getSelections() != null) {
                                        // Every matching rate across all selections is added. For
                                        // example, primary 10.00 plus secondary 2.50 at quantity 3
                                        // adds 3 × 12.50 = 37.50.
                                        for(StoreItemSelection sis : storeItem.getSelections()) {
                                            for(Rate r : sis.getRates()) {
                                                if (r.getRateKey().equals(item.getSecondaryOption())) {
                                                    StyleUtils.debugText("rate.getRateKey()", r.getRateKey());
                                                    StyleUtils.debugText("rate.getRate()", String.valueOf(r.getRate()));
                                                    rate += r.getRate();
                                                }
                                            }
                                        }
                                    }

                                    //add rate into cart total
                                    mCartTotal += (item.getQuantity() * rate);
                                    // Keeps the maximum. Fees of 5.00 and 8.00 give 8.00, not
                                    // 13.00.
                                    mDeliveryFee = ((storeItem.getDeliveryFee() > mDeliveryFee) ? storeItem.getDeliveryFee() : mDeliveryFee);
                                }
                            }

                            // The fee row is shown only for a positive fee.
                            if (mDeliveryFee > 0.00) {
                                deliveryFeeLayout.setVisibility(View.VISIBLE);
                                deliveryFeeTextView.setText(decFormatter.format(mDeliveryFee));
                            } else {
                                deliveryFeeLayout.setVisibility(View.GONE);
                            }

                            // This branch only hides the checkout button and the total row.
                            if (mCartEmpty) {
                                mCheckoutButton.setVisibility(View.GONE);
                                findViewById(R.id.cart_total_layout).setVisibility(View.GONE);
                            }

                            // The singular wording is used only for exactly one missing item that
                            // has a title; otherwise the generic wording is used.
                            if (missingItems > 0) {
                                String message = "Multiple cart items no longer exist in the store and has been removed from your cart";
                                if (missingItems == 1 && missingItemTitle != null) {
                                    message = missingItemTitle + " no longer exist in the store and has been removed from your cart";
                                }
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }

                            // The shown total includes the fee, while mCartTotal does not. For
                            // example 37.50 + 8.00 shows $45.50.
                            total.setText(decFormatter.format(mCartTotal + mDeliveryFee));

                        }

                        @Override
                        public void onError(@NonNull DatabaseError error) {

                        }
                    };
                    // Registered before startListening, so the first load also runs onDataChanged.
                    options.getSnapshots().addChangeEventListener(mCartChangeListener);

                    mAdapter.startListening();
                    mCartList.setAdapter(mAdapter);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        ResortNavigatorUtils.displayAd(null, "store", dbRef, this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // mAdapter stays null when there was no signed-in user or the store read never completed.
        // The listener is removed before the adapter stops listening.
        if (mAdapter != null) {
            if (mCartChangeListener != null) {
                mAdapter.getSnapshots().removeChangeEventListener(mCartChangeListener);
            }
            mAdapter.stopListening();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Code RC_RETURN_FROM_EMBED is the result from the checkout flow, and this screen closes after it.
        if (requestCode == RC_RETURN_FROM_EMBED) {
            this.onBackPressed();
        } else if (requestCode == RC_RETURN_FROM_FORM) {

            // Both keys are read only if they were returned as extras; otherwise they stay null.
            String formEntryKey = null;
            if (data != null && data.hasExtra("formEntryKey")) {
                formEntryKey = data.getStringExtra("formEntryKey");
            }

            String cartItemKey = null;
            if (data != null && data.hasExtra("cartItemKey")) {
                cartItemKey = data.getStringExtra("cartItemKey");
            }

            if (resultCode == Activity.RESULT_OK) {
                // The cart is written only when the form returned RESULT_OK and both keys are
                // non-empty. The write reaches the cart listener, whose next pass clears
                // mMissingForm once every item that needs a form has an entry key.
                if (formEntryKey != null && !formEntryKey.equals("") && cartItemKey != null && !cartItemKey.equals("")) {
                    FirebaseUtils.getDatabaseRef(this)
                            .child("user-written")
                            .child(FirebaseUtils.getCampgroundLocation(this))
                            .child("cart")
                            .child(FirebaseAuth.getInstance().getUid())
                            .child(cartItemKey).child("formEntryKey").setValue(formEntryKey);
                }
            }
        }

    }

}

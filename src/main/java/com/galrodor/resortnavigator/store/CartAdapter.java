/*
 * Binds the user's cart entries, kept live from a Firebase query, to rows that show each store
 * item's title and price and let the user change the quantity, delete an entry, fill in a required
 * form or redo an expired delivery. Each cart entry is matched to its StoreItem through the map
 * passed in, and its price comes from the item's rates keyed by the entry's options. Quantity
 * changes and deletes write to or remove the entry's database node and report the price difference
 * to the TotalObserver. Removals also lower the cart count kept in shared preferences and the
 * badge on the host, which must be a CartListingActivity.
 */
package com.galrodor.resortnavigator.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.forms.CustomFormActivity;
import com.galrodor.resortnavigator.model.CartItem;
import com.galrodor.resortnavigator.model.Rate;
import com.galrodor.resortnavigator.model.StoreItem;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

import java.text.DecimalFormat;
import java.util.Map;

import static com.galrodor.resortnavigator.StringConstants.RC_RETURN_FROM_EMBED;
import static com.galrodor.resortnavigator.StringConstants.RC_RETURN_FROM_FORM;

class CartAdapter extends FirebaseRecyclerAdapter<CartItem, CartAdapter.MyHolder> {

    /**
     * Receives each change to the cart total after quantity and delete taps.
     */
    private TotalObserver totalObserver;
    /**
     * Store items keyed by the key each cart entry stores; an entry whose item is missing is
     * removed when it binds.
     */
    private Map<String, StoreItem> mapStoreItems;
    /**
     * Formats amounts as dollars with two decimals and thousands separators, so 1234.5 prints as
     * $1,234.50.
     */
    private DecimalFormat decFormatter = new DecimalFormat("$#,###,###,##0.00");
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    /**
     * Replaced by the parent's context in onCreateViewHolder; removeItem casts it to
     * CartListingActivity.
     */
    private Activity mContext;
    private int colorAccent;

    CartAdapter(FirebaseRecyclerOptions<CartItem> options, Map<String, StoreItem> mapItems, int colorAccent, Activity context, TotalObserver observer) {
        super(options);
        mContext = context;
        mSharedPreferences = context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mapStoreItems = mapItems;
        this.colorAccent = colorAccent;
        totalObserver = observer;
    }

    /**
     * Unit price: the rate whose key matches the primary option, plus the matching rate from the
     * first selection group when a secondary option is set and the item allows one. If several
     * primary rates match, the last one wins, while secondary matches all add up. A primary rate
     * of 5.00 and a secondary of 1.50 give 6.50, and no match gives 0.
     */
    private double getCartItemPrice(StoreItem item, CartItem cartItem) {
        double finalRate = 0;
        for (Rate rate : item.getRates()) {
            if (rate.getRateKey().equals(cartItem.getPrimaryOption())) {
                finalRate = rate.getRate();
            }
        }

        if (cartItem.getSecondaryOption() != null && !cartItem.getSecondaryOption().equals("") && item.getSecondaryOptionEnabled()) {
            for (Rate rate : item.getSelections().get(0).getRates()) {
                if (rate.getRateKey().equals(cartItem.getSecondaryOption())) {
                    finalRate = finalRate + rate.getRate();
                }
            }
        }

        return finalRate;
    }

    /**
     * True when the item asks for a delivery date, and either asks for a time or the delivery is
     * at least 24 hours away, and now plus the item's buffer minutes is more than 5 minutes past
     * the delivery time. For example, with a 60-minute buffer, a delivery at 12:00 is past from
     * 10:55 on. A missing requestedInfo or key counts as not asked for.
     */
    static boolean getPastDeliveryBuffer(StoreItem storeItem, long deliveryTime) {
        long totalBufferTime = 0;
        long now = System.currentTimeMillis();
        if (storeItem.getBufferTime() > 0) {
            totalBufferTime = totalBufferTime + (storeItem.getBufferTime() * 60 * 1000);
        }

        boolean pastDeliveryBuffer = false;
        // For a date-only item the delivery must be at least a day away, so it counts as past only
        // when the buffer beats that gap by more than 5 minutes. For example, a 1,500-minute
        // buffer against a delivery 24 hours out counts as past.
        if (storeItem.getRequestedInfo() != null && Boolean.TRUE.equals(storeItem.getRequestedInfo().get(CartItem.Tags.DELIVERY_DATE.getDbField()))
                && (Boolean.TRUE.equals(storeItem.getRequestedInfo().get(CartItem.Tags.DELIVERY_TIME.getDbField())) || (deliveryTime - (1000 * 60 * 60 * 24)) >= now)
                && (now + totalBufferTime) > (deliveryTime + (1000 * 60 * 5)))
            pastDeliveryBuffer = true;
        return pastDeliveryBuffer;
    }

    @Override
    protected void onBindViewHolder(final MyHolder holder, final int position, final CartItem cartItem) {
        final StoreItem storeItem = mapStoreItems.get(cartItem.getStoreItemKey());
        // A cart entry whose store item is no longer in the map is deleted from the database and
        // from the badge count instead of being shown.
        if (storeItem == null) {
            removeItem(holder);
        } else {
            holder.titleTextView.setText(storeItem.getTitle());

            final double price = getCartItemPrice(storeItem, cartItem);

            boolean pastDeliveryBuffer = getPastDeliveryBuffer(storeItem, cartItem.getDeliveryTime());
            // The row shows a single button in place of quantity and price when the item needs a
            // form that is not yet filled or its delivery is past the buffer. When both apply, the
            // delivery button wins.
            if ((storeItem.getFormKey() != null && cartItem.getFormEntryKey() == null) || pastDeliveryBuffer) {
                if (pastDeliveryBuffer) {
                    setupDeliveryButton(holder, storeItem);
                } else {
                    setupFormButton(holder, position, storeItem.getFormKey());
                }
                holder.quantityLayout.setVisibility(View.GONE);
                holder.cartFormButton.setVisibility(View.VISIBLE);
                holder.rateTextView.setVisibility(View.GONE);
            } else {
                holder.quantityLayout.setVisibility(View.VISIBLE);
                holder.cartFormButton.setVisibility(View.GONE);
                holder.rateTextView.setVisibility(View.VISIBLE);

                // The line total is quantity times unit price, so 3 at 6.50 shows $19.50.
                double rate = cartItem.getQuantity() * price;
                holder.rateTextView.setText(decFormatter.format(rate));
                setupQuantityButtons(holder, price, cartItem);
            }
            // Delete subtracts the line total as captured at bind time.
            setupDeleteButton(holder, price * cartItem.getQuantity());
            holder.deleteButton.setVisibility(View.VISIBLE);
        }
    }

    private void setupFormButton(@NonNull final MyHolder holder, final int position, @Nullable final String formKey) {
        holder.cartFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row being removed or not yet laid out has no adapter position, so there is no
                // snapshot to look up.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent(mContext, CustomFormActivity.class);
                intent.putExtra("formId", formKey);
                intent.putExtra("cartItemKey", getRef(holder.getAdapterPosition()).getKey());
                // Request code RC_RETURN_FROM_FORM lets the hosting activity recognise this form result.
                mContext.startActivityForResult(intent, RC_RETURN_FROM_FORM);
            }
        });
    }

    /**
     * Removes the expired entry from the cart, then opens the item's detail screen with request
     * code RC_RETURN_FROM_EMBED.
     */
    private void setupDeliveryButton(@NonNull final MyHolder holder, final StoreItem storeItem) {
        holder.cartFormButton.setText("Update Delivery Time");
        holder.cartFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                removeItem(holder);
                Intent intent = new Intent(mContext, StoreDetailActivity.class);
                intent.putExtra("itemDetailParcelable", storeItem);
                intent.putExtra("itemType", "store_detail");
                mContext.startActivityForResult(intent, RC_RETURN_FROM_EMBED);
            }
        });
    }

    /**
     * Each tap reports the total change before the database write. Lowering from 1 removes the
     * entry instead of writing 0. Both buttons change the bound CartItem and write it back, and
     * the Firebase-backed adapter then rebinds the row from the new data.
     */
    private void setupQuantityButtons(@NonNull final MyHolder holder, final double price, @NonNull final CartItem cartItem) {
        holder.quantityTextView.setText(String.valueOf(cartItem.getQuantity()));

        holder.lowerQuantityButton.setBackgroundColor(colorAccent);
        holder.lowerQuantityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                totalObserver.onTotalUpdate(price * -1);
                if (cartItem.getQuantity() == 1) {
                    removeItem(holder);
                } else {
                    cartItem.setQuantity(cartItem.getQuantity() - 1);
                    getRef(holder.getAdapterPosition()).setValue(cartItem);
                }
            }
        });

        holder.addQuantityButton.setBackgroundColor(colorAccent);
        holder.addQuantityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                totalObserver.onTotalUpdate(price);
                cartItem.setQuantity(cartItem.getQuantity() + 1);
                getRef(holder.getAdapterPosition()).setValue(cartItem);
            }
        });
    }

    private void setupDeleteButton(@NonNull final MyHolder holder, final double price) {
        holder.deleteButton.setBackgroundColor(colorAccent);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                totalObserver.onTotalUpdate(price * -1);
                removeItem(holder);
            }
        });
    }

    /**
     * Deletes the entry's node and lowers the stored cart count by one, never below zero, then
     * updates the host's badge. When the count is already 0, only the delete happens.
     */
    private void removeItem(MyHolder holder) {
        getRef(holder.getAdapterPosition()).removeValue();
        int previousBadge = mSharedPreferences.getInt("numberCartItems", 0);
        if (previousBadge > 0) {
            previousBadge = previousBadge - 1;
            mEditor.putInt("numberCartItems", previousBadge).apply();
            CartListingActivity cartListingActivity = (CartListingActivity) mContext;
            cartListingActivity.updateCartBadge(previousBadge);
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent so that launches and the badge cast use the hosting activity.
        mContext = (Activity) parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cart, parent, false);
        return new MyHolder(view);
    }

    /**
     * Receives signed changes to the cart total: positive when a quantity rises, negative on
     * lowering or deleting.
     */
    public interface TotalObserver {
        void onTotalUpdate(double updateTotal);
    }

    /**
     * Holds one row's views, looked up once for each inflated row.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {

        public TextView titleTextView;
        TextView quantityTextView;
        LinearLayout quantityLayout;
        TextView rateTextView;
        Button cartFormButton;
        Button lowerQuantityButton;
        Button addQuantityButton;
        Button deleteButton;

        MyHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.list_title);
            quantityTextView = itemView.findViewById(R.id.list_quantity_value);
            quantityLayout = itemView.findViewById(R.id.cart_quantity);
            rateTextView = itemView.findViewById(R.id.list_rate);
            cartFormButton = itemView.findViewById(R.id.cart_form_button);
            lowerQuantityButton = itemView.findViewById(R.id.lower_quantity);
            addQuantityButton = itemView.findViewById(R.id.add_quantity);
            deleteButton = itemView.findViewById(R.id.delete);
        }
    }
}

/*
 * Binds a flat list of order rows and cart-item rows into one reusable row layout, showing either
 * an order summary or a single cart item from that order. Each list entry is a "|"-separated
 * string. Its first part is the order number, used as the key into the order map, and its number
 * of parts decides which half of the layout is visible. Order rows fill in the orderer's name
 * later from a one-time database read. Unconfirmed cart items with a future delivery get a button
 * that writes their confirmation under the database reference passed in.
 */
package com.galrodor.resortnavigator.store;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CartItem;
import com.galrodor.resortnavigator.model.StoreOrder;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Adapter for displaying orders and their cart items in the order history.
 */
class OrderHistoryCompletionAdapter extends RecyclerView.Adapter<OrderHistoryCompletionAdapter.MyHolder> {
    /**
     * Orders keyed by order number; the first part of every list entry is looked up here.
     */
    private Map<String, StoreOrder> storeOrderMap;
    /**
     * One entry per row, in display order; both the row count and the row contents come from this
     * list.
     */
    private List<String> orderCartArray;
    private DateTimeFormatter dfItem;
    private DateTimeFormatter dfFormat;
    private StyleUtils su;
    /**
     * Formats prices as dollars with grouping and two decimals, e.g. 1234.5 becomes "$1,234.50".
     */
    private DecimalFormat decFormatter = new DecimalFormat("$#,###,###,##0.00");
    private DatabaseReference dbRef;
    /**
     * Taken once at construction, so the future-delivery test for the confirm button compares
     * against the time the adapter was built, not the time a row is bound.
     */
    private long currentMillis;
    Context mContext;

    /**
     * Constructor.
     *
     * @param mContext current activity.
     * @param storeOrderMap map of orders the user placed identified by order number.
     * @param orderCartArray list of "|"-separated entries beginning with the order number.
     *                       Entries for cart items carry the cart item index second.
     * @param su style utilities for the app.
     * @param dbRef database location for confirming cart items.
     */
    OrderHistoryCompletionAdapter(Activity mContext, Map<String, StoreOrder> storeOrderMap,
                                         List<String> orderCartArray, StyleUtils su,
                                         DatabaseReference dbRef) {
        super();
        this.storeOrderMap = storeOrderMap;
        this.orderCartArray = orderCartArray;
        this.su = su;
        // The time-only and date-only patterns come from string resources; the cart branch joins
        // them into one delivery label.
        dfItem = DateTimeFormat.forPattern(mContext.getString(R.string.default_time_format_short));
        dfFormat = DateTimeFormat.forPattern(mContext.getString(R.string.form_date_format_short));
        currentMillis = System.currentTimeMillis();
        this.dbRef = dbRef;
        this.mContext = mContext;
    }

    @Override
    public OrderHistoryCompletionAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both row kinds share one inflated layout; binding switches visibility between its order
        // container and its cart-item container, so every bind sets both.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order, parent, false);
        return new OrderHistoryCompletionAdapter.MyHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderHistoryCompletionAdapter.MyHolder holder, int position) {
        // split takes a regex, so the pipe is escaped. Example: "A7|x" has two parts and binds the
        // header of order A7, while "A7|2|x" has three parts and binds cart item 2 of order A7.
        String[] orderCartItem = orderCartArray.get(position).split("\\|");
        final String orderNumber = orderCartItem[0];
        StoreOrder model = storeOrderMap.get(orderNumber);
        // An order number with no entry in the map leaves the holder's views as they were.
        if (model != null) {
            // Exactly two parts marks the order header. Any other count is a cart-item row, which
            // reads its index from the second part and so needs at least two parts.
            if (orderCartItem.length == 2) {
                holder.orderNumberView.setText("Order: #" + orderNumber);
                holder.orderDateView.setText(dfFormat.print(model.getOrderTime()));
                holder.orderPriceView.setText(decFormatter.format(model.getPrice()));
                // The name is read once per bind, and a result that arrives after the holder has
                // been bound to another order is ignored.
                holder.orderUserNameView.setTag(orderNumber);
                // Reads users/<createdBy>/name once; the callback runs after this method has
                // returned.
                FirebaseUtils.getDatabaseRef(mContext).child("users")
                        .child(model.getCreatedBy()).child("name").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (!orderNumber.equals(holder.orderUserNameView.getTag())) return;
                        String name = snapshot.getValue(String.class);
                        StyleUtils.debugText("name", name);
                        // With no stored name, the code falls back to the cart items' names. The
                        // loop does not stop early, so the last non-empty name wins: items named
                        // "Ann", "" and "Bo" yield "Bo".
                        if (TextUtils.isEmpty(name)) {
                            for (CartItem ci : model.getCartItems()) {
                                if (!TextUtils.isEmpty(ci.getName())) {
                                    name = ci.getName();
                                }
                            }
                        }
                        holder.orderUserNameView.setText(name);
                    }

                    // A cancelled read leaves the name view with whatever text it already had.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {}
                });
                // Header rows use the background color and cart rows the primary color, so the two
                // kinds stand apart in the list.
                holder.storeOrderRelativeLayout.setBackgroundColor(su.getColorBackground());
                holder.storeOrderRelativeLayout.setVisibility(View.VISIBLE);
                holder.cartItemRelativeLayout.setVisibility(View.GONE);
            } else {
                // The index part must be numeric and within the order's cart item list.
                int currentOrderCartItem = Integer.valueOf(orderCartItem[1]);
                holder.cartItemRelativeLayout.setBackgroundColor(su.getColorPrimary());
                holder.storeOrderRelativeLayout.setVisibility(View.GONE);
                holder.cartItemRelativeLayout.setVisibility(View.VISIBLE);
                CartItem ci = model.getCartItems().get(currentOrderCartItem);
                holder.cartTitleTextView.setText(ci.getStoreItemTitle());
                holder.cartQuantityTextView.setText("Quantity: " + ci.getQuantity());
                holder.primaryOptionTextView.setText(ci.getPrimaryOptionTitle());
                // Whether the line shows depends on the secondary option value, but the text shown
                // is that option's title.
                if (!TextUtils.isEmpty(ci.getSecondaryOption())) {
                    holder.secondaryOptionTextView.setVisibility(View.VISIBLE);
                    holder.secondaryOptionTextView.setText(ci.getSecondaryOptionTitle());
                } else {
                    holder.secondaryOptionTextView.setVisibility(View.GONE);
                }
                // A delivery time of zero or less means no delivery was set, so both the date and
                // the confirm button are hidden.
                if (ci.getDeliveryTime() > 0) {
                    String dateString = dfFormat.print(ci.getDeliveryTime());
                    String str = dfItem.print(ci.getDeliveryTime());
                    // A time that prints as "12:00 am" is treated as date-only. Any other time is
                    // appended after a space, giving the date followed by the time.
                    if (!str.equals("12:00 am")) dateString += " " + str;
                    holder.deliveryDateTextView.setText(dateString);
                    // An unconfirmed item whose delivery is still after currentMillis shows the
                    // confirm button in place of the date. A confirmed item, or one whose time has
                    // passed, shows the date.
                    if (!ci.isConfirmed() && ci.getDeliveryTime() > currentMillis) {
                        holder.deliveryDateTextView.setVisibility(View.GONE);
                        holder.confirmButton.setVisibility(View.VISIBLE);
                        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Writes true to <orderNumber>/cartItems/<index>/confirmed under
                                // dbRef, using the unparsed index string. This listener does not
                                // change the row itself and does not observe the write's result.
                                dbRef.child(orderNumber).child("cartItems")
                                        .child(orderCartItem[1]).child("confirmed").setValue(true);
                            }
                        });
                    } else {
                        holder.deliveryDateTextView.setVisibility(View.VISIBLE);
                        holder.confirmButton.setVisibility(View.GONE);
                    }
                } else {
                    holder.deliveryDateTextView.setVisibility(View.GONE);
                    holder.confirmButton.setVisibility(View.GONE);
                }
                // The additional-info and site lines show only when non-empty. Otherwise they are
                // hidden, so a recycled holder keeps no text from another item.
                if (!TextUtils.isEmpty(ci.getAdditionalInfo())) {
                    holder.additionalInfoTextView.setVisibility(View.VISIBLE);
                    holder.additionalInfoTextView.setText(ci.getAdditionalInfo());
                } else {
                    holder.additionalInfoTextView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(ci.getSite())) {
                    holder.siteNumberTextView.setVisibility(View.VISIBLE);
                    holder.siteNumberTextView.setText(ci.getSite());
                } else {
                    holder.siteNumberTextView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per entry, headers and cart items alike.
        return orderCartArray.size();
    }

    /**
     * Class for holding elements that display the order history.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        TextView orderNumberView;
        TextView orderDateView;
        TextView orderPriceView;
        TextView orderUserNameView;
        RelativeLayout storeOrderRelativeLayout;
        RelativeLayout cartItemRelativeLayout;
        TextView cartQuantityTextView;
        TextView cartTitleTextView;
        TextView primaryOptionTextView;
        TextView secondaryOptionTextView;
        TextView deliveryDateTextView;
        TextView siteNumberTextView;
        TextView additionalInfoTextView;
        Button confirmButton;
        public TextView titleTextView;
        TextView descriptionTextView;
        LinearLayout contentLinearLayout;

        /**
         * Constructor.
         *
         * @param view the View for displaying the items.
         */
        MyHolder(View view) {
            // Every view is looked up once per holder; the order views and the cart views both
            // come from the same layout.
            super(view);

            orderNumberView = view.findViewById(R.id.order_number);
            orderDateView = view.findViewById(R.id.order_date);
            orderPriceView = view.findViewById(R.id.order_price);
            orderUserNameView = view.findViewById(R.id.order_user_name);
            // These are the top-level containers for the order summary and the cart item; binding
            // shows exactly one of them.
            storeOrderRelativeLayout = view.findViewById(R.id.store_item);
            cartItemRelativeLayout = view.findViewById(R.id.cart_item);
            cartQuantityTextView = view.findViewById(R.id.cart_quantity);
            cartTitleTextView = view.findViewById(R.id.cart_title);
            primaryOptionTextView = view.findViewById(R.id.cart_primary_option);
            secondaryOptionTextView = view.findViewById(R.id.cart_secondary_option);
            deliveryDateTextView = view.findViewById(R.id.delivery_date);
            siteNumberTextView = view.findViewById(R.id.site_number);
            additionalInfoTextView = view.findViewById(R.id.additional_comments);
            confirmButton = view.findViewById(R.id.confirm_button);
            descriptionTextView = view.findViewById(R.id.description);
            contentLinearLayout = view.findViewById(R.id.content);
        }
    }
}

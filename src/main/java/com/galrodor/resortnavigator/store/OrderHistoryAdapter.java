/*
 * Binds a user's orders from a FirebaseUI query into collapsible rows shown newest first. The
 * constructor reads optional intent extras naming an order number, a cart item index and a
 * confirmation phone. The named order opens already expanded. If its chosen cart item has a
 * delivery time and is still unconfirmed, it gets a highlighted reminder whose phone numbers
 * become tappable links. onBindViewHolder and getItem both reverse positions, so the ref key and
 * the model refer to the same order.
 */
package com.galrodor.resortnavigator.store;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CartItem;
import com.galrodor.resortnavigator.model.StoreOrder;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;

import java.text.DecimalFormat;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

class OrderHistoryAdapter extends FirebaseRecyclerAdapter<StoreOrder, OrderHistoryAdapter.MyHolder> {

    /**
     * For example 12 formats as $12.00.
     */
    private DecimalFormat decFormatter = new DecimalFormat("$#,###,###,##0.00");
    private StyleUtils su;
    /**
     * dfItem formats delivery times in the reminder. dfFormat formats the order time in the title.
     * Both patterns come from string resources.
     */
    private DateTimeFormatter dfItem;
    private DateTimeFormatter dfFormat;
    /**
     * Null unless ORDER_NUMBER was passed; in that case no row matches, so every row starts
     * collapsed and has no reminder.
     */
    private String mOrderNumber;
    private String mStoreItemTitle;
    private int mCartItemIndex;
    private String mStoreItemConfirmationPhone;

    OrderHistoryAdapter(@NonNull FirebaseRecyclerOptions<StoreOrder> options, StyleUtils su, Activity activity) {
        super(options);
        this.su = su;
        dfItem = DateTimeFormat.forPattern(activity.getString(R.string.default_time_format));
        dfFormat = DateTimeFormat.forPattern(activity.getString(R.string.form_date_format));
        if (activity.getIntent().getExtras() != null && activity.getIntent().hasExtra("ORDER_NUMBER")) {
            mOrderNumber = activity.getIntent().getStringExtra("ORDER_NUMBER");
            mStoreItemTitle = activity.getIntent().getStringExtra("STORE_ITEM_TITLE");
            // -1 when the extra is absent. The index picks the cart item that the reminder is about.
            mCartItemIndex = activity.getIntent().getIntExtra("CART_ITEM_INDEX", -1);
            mStoreItemConfirmationPhone = activity.getIntent().getStringExtra("STORE_ITEM_CONFIRMATION_PHONE");
        }
    }

    @Override
    protected void onBindViewHolder(@NonNull MyHolder holder, int position, StoreOrder model) {
        final MyHolder h = holder;

        //Display orders newest to oldest instead of oldest to newest
        position = getItemCount() - 1 - position;

        final String key = getRef(position).getKey();

        // Throws if the snapshot key is null. A matching order opens already expanded, any other
        // collapsed.
        if (key.equals(mOrderNumber)) {
            h.contentWrapperRelativeLayout.setVisibility(View.VISIBLE);
            h.expandImageView.setImageResource(R.drawable.ic_expand_less_white_24dp);
        } else {
            h.contentWrapperRelativeLayout.setVisibility(View.GONE);
            h.expandImageView.setImageResource(R.drawable.ic_expand_more_white_24dp);
        }

        // For example "Order #K - $12.00 - " followed by the order date.
        String filter = "Order #" + key + " - " + decFormatter.format(model.getPrice()) + " - " + dfFormat.print(model.getOrderTime());
        h.titleTextView.setText(filter);

        h.expandImageView.setColorFilter(su.getColorHighlightedText());

        StringBuilder storeText = new StringBuilder();
        // -1 means no reminder; otherwise it is the offset where the highlighted text begins.
        int spannableStart = -1;
        for(CartItem item : model.getCartItems()){
            storeText.append("Qty. ").append(item.getQuantity()).append(" - ").append(item.getStoreItemTitle()).append("\n");
            // Only items with a delivery time show a confirmation status.
            if (item.getDeliveryTime() != 0) {
                String confirmationText = item.isConfirmed() ? "Item Order Confirmed" : "*Item Order Not Confirmed";
                storeText.append("   " + confirmationText).append("\n");

                // The reminder is added to the passed cart item of the order passed as
                // ORDER_NUMBER while it is unconfirmed.
                if (key.equals(mOrderNumber) && model.getCartItems().indexOf(item) == mCartItemIndex && !item.isConfirmed()) {
                    // The span runs from this offset to the end of the whole text, so lines for
                    // any later cart items are highlighted too.
                    spannableStart = storeText.length();
                    storeText.append(item.getStoreItemTitle()).append(" delivery scheduled for ").append(dfItem.print(item.getDeliveryTime())).append(" has not been confirmed.").append("\n");
                    storeText.append("Please call ");
                    // Without the phone extra, the text reads "Please call to confirm…".
                    if (mStoreItemConfirmationPhone != null) {
                        storeText.append(mStoreItemConfirmationPhone).append(" ");
                    }
                    storeText.append("to confirm your order has been picked up").append("\n");
                }
            }
        }
        Spannable wordToSpan = new SpannableString(storeText);
        final int colorHighlight = su.getColorHighlightedText();
        if (spannableStart > -1) {
            wordToSpan.setSpan(new ForegroundColorSpan(colorHighlight), spannableStart, storeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        h.descriptionTextView.setText(wordToSpan, TextView.BufferType.SPANNABLE);
        // Phone numbers anywhere in the description become tappable, and the link color matches
        // the highlight.
        Linkify.addLinks(h.descriptionTextView, Linkify.PHONE_NUMBERS);
        h.descriptionTextView.setLinkTextColor(colorHighlight);

        // The expanded state lives only in the view, so a rebind resets it to the ORDER_NUMBER
        // rule above.
        h.headerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (h.contentWrapperRelativeLayout.getVisibility() == View.GONE) {
                    h.contentWrapperRelativeLayout.setVisibility(View.VISIBLE);
                    h.expandImageView.setImageResource(R.drawable.ic_expand_less_white_24dp);
                } else {
                    h.contentWrapperRelativeLayout.setVisibility(View.GONE);
                    h.expandImageView.setImageResource(R.drawable.ic_expand_more_white_24dp);
                }
            }
        });

    }

    @NonNull
    @Override
    public StoreOrder getItem(int position) {
        //Display orders newest to oldest instead of oldest to newest
        return super.getItem(getItemCount() - 1 - position);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Create a new instance of the ViewHolder, using the custom
        // layout R.layout.list_item_simple for each item
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_simple, parent, false);

        return new MyHolder(view);
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        TextView descriptionTextView;
        ImageView expandImageView;
        RelativeLayout contentWrapperRelativeLayout;
        RelativeLayout headerRelativeLayout;

        MyHolder(View v) {

            super(v);
            titleTextView = v.findViewById(R.id.list_title);
            descriptionTextView = v.findViewById(R.id.description);
            expandImageView = v.findViewById(R.id.list_expand_image);
            headerRelativeLayout = v.findViewById(R.id.list_header);
            contentWrapperRelativeLayout = v.findViewById(R.id.content);
        }
    }

}

/*
 * Swipe handler for an order-history list whose rows are identified by tag strings in
 * orderCartArray, with order data in storeOrderMap; the host supplies both through updateCartData.
 * A right swipe writes completed=2 and a left swipe writes 1 on the cart item under dbRef, sets
 * confirmed, and also marks the order when every item is done; a snackbar then offers undo.
 * Swiping a row for an order with several items opens a dialog to mark all of them, and dismissing
 * or cancelling it hands the swipe back to the listener. onChildDraw paints a green check or a red
 * cancel mark behind the moving row.
 */
package com.galrodor.resortnavigator.store;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.StoreOrder;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwipeOrderHistoryController extends ItemTouchHelper.Callback {

    /**
     * When true, the next convertToAbsoluteDirection call returns 0 and clears the flag.
     */
    private boolean swipeBack;

    /**
     * Called when the bulk dialog is dismissed or cancelled, with the holder's current adapter
     * position.
     */
    public interface SwipeOrderHistoryControllerListener {

        void onSwiped(RecyclerView.ViewHolder holder, int direction, int position);

    }

    private SwipeOrderHistoryControllerListener listener;

    private Drawable icon;
    private ColorDrawable background ;
    private Activity mContext;
    private DatabaseReference dbRef;
    /**
     * One tag per row, read by adapter position in onSwiped, so it must stay in the same order as
     * the adapter's rows.
     */
    private List<String> orderCartArray = new ArrayList<>();
    /**
     * Keyed by order key, which is the first part of a row tag.
     */
    private Map<String, StoreOrder> storeOrderMap = new HashMap<String, StoreOrder>();
    private StyleUtils su;

    SwipeOrderHistoryController(final Activity context, final DatabaseReference db, SwipeOrderHistoryControllerListener myListener, StyleUtils styleUtils) {

        // Only a starting value; onChildDraw sets a new colour on every swipe frame.
        background = new ColorDrawable(Color.RED);

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        StyleUtils.debugText("Cont orderCartArray", String.valueOf(orderCartArray.size()));

        listener = myListener;
        dbRef = db;
        mContext = context;
        su = styleUtils;

        // Set here so onChildDraw can measure the icon before the first swipe direction is known.
        icon = ContextCompat.getDrawable(context, R.drawable.baseline_check_white_36);

    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // No drag flags; rows can be swiped left or right.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        // Returning 0 gives the helper no direction for this gesture, so the swipe does not take
        // effect.
        if (swipeBack) {
            swipeBack = false;
            return 0;
        }
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        int backgroundCornerOffset = 20; //so background is behind the rounded corners of itemView

        // The icon is centred vertically, and the same gap is used as its horizontal inset. For a
        // 100 px row and a 36 px icon, the margin is 32 and iconTop is the row top plus 32.
        int iconMargin = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
        int iconTop = itemView.getTop() + (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
        int iconBottom = iconTop + icon.getIntrinsicHeight();

        if (dX > 0) { // Swiping to the right

            icon = ContextCompat.getDrawable(mContext, R.drawable.baseline_check_white_36);
            background = new ColorDrawable(Color.GREEN);

            int iconLeft = itemView.getLeft() + iconMargin;
            int iconRight = itemView.getLeft() + iconMargin + icon.getIntrinsicWidth();
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // The background grows from the left edge with the finger: left 0 and dX 150 give a
            // right edge of 170.
            background.setBounds(itemView.getLeft(), itemView.getTop(),
                    itemView.getLeft() + ((int) dX) + backgroundCornerOffset, itemView.getBottom());

        }
        else if (dX < 0) { // Swiping to the left

            icon = ContextCompat.getDrawable(mContext, R.drawable.baseline_cancel_white_36);
            background = new ColorDrawable(Color.RED);

            int iconLeft = itemView.getRight() - iconMargin - icon.getIntrinsicWidth();
            int iconRight = itemView.getRight() - iconMargin;
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

            // Mirrors the right swipe: right 1080 and dX -150 give a left edge of 910.
            background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset,
                    itemView.getTop(), itemView.getRight(), itemView.getBottom());

        } else { // view is unSwiped
            // Empty bounds so no colour is painted while the row is at rest.
            background.setBounds(0, 0, 0, 0);
        }

        background.draw(c);
        icon.draw(c);

    }

    /**
     * Stores the caller's list and map themselves, with no copy; they must be current before any
     * swipe.
     */
    void updateCartData(List<String> theData, Map<String, StoreOrder> theMap) {

        orderCartArray = theData;
        storeOrderMap = theMap;

    }

    /**
     * A negative cartItemIndex means the whole order: the message uses the title "Order" and undo
     * clears every item.
     */
    private void createSnackbar(final DatabaseReference db, final StoreOrder storeOrder, final String orderKey, final int cartItemIndex) {

        String title;
        if (cartItemIndex >= 0)
            title = storeOrder.getCartItems().get(cartItemIndex).getStoreItemTitle();
        else
            title = "Order";

        final Snackbar snack = Snackbar.make(mContext.findViewById(R.id.coordinator_layout), title+" removed from cart!", Snackbar.LENGTH_LONG);

        snack.setAction("UNDO", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Undo removes the completed values written by the swipe, then the order-level
                // value; the confirmed flags stay set.
                if (cartItemIndex >= 0)
                    db.child(orderKey).child("cartItems").child(String.valueOf(cartItemIndex)).child("completed").removeValue();
                else {
                    for (int ctr = 0; ctr < storeOrder.getCartItems().size(); ctr++)
                        db.child(orderKey).child("cartItems").child(String.valueOf(ctr)).child("completed").removeValue();
                }
                db.child(orderKey).child("completed").removeValue();

            }
        });

        snack.setActionTextColor(su.getColorHighlightedText());
        snack.show();

    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {

        int position = viewHolder.getAdapterPosition();
        // A right swipe maps to 2 (completed); any other direction maps to 1 (cancelled), which
        // also sets the dialog's button labels.
        final int completed = direction == ItemTouchHelper.RIGHT ? 2 : 1;
        // Tag example: "abc|3|x" gives order key "abc" and cart index 3, while "abc" alone is an
        // order row and keeps index 0.
        String[] itemTag = orderCartArray.get(position).split("\\|");
        int tempCartItemIndex = 0;
        if (itemTag.length > 2)
            tempCartItemIndex = Integer.parseInt(itemTag[1]);

        // If the key is not in the map, nothing is written and no dialog is shown.
        final StoreOrder storeOrder = storeOrderMap.get(itemTag[0]);
        final String storeOrderKey = itemTag[0];
        final int cartItemIndex = tempCartItemIndex;

        if (storeOrder != null) {

            // Item rows and single-item orders are written at once; order rows with several items
            // go to the confirmation dialog.
            if (itemTag.length > 2 || storeOrder.getCartItems().size() <= 1) {

                // The count runs before the new write lands, so the swiped index is counted
                // explicitly. With 3 items, two already completed and index 2 swiped, the count
                // reaches 3, equal to the size, and the order is marked too.
                int cartItemsCancelledOrCompleted = 0;

                for (int ctr = 0; ctr < storeOrder.getCartItems().size(); ctr++) {

                    if (storeOrder.getCartItems().get(ctr).getCompleted() > 0 || cartItemIndex == ctr)
                        cartItemsCancelledOrCompleted++;

                }

                // Store the swipe result (completed or cancelled) on the cart item
                dbRef.child(storeOrderKey).child("cartItems").child(String.valueOf(cartItemIndex)).child("completed").setValue(completed);
                dbRef.child(storeOrderKey).child("cartItems").child(String.valueOf(cartItemIndex)).child("confirmed").setValue(true);

                // Mark the order as completed if all of the cart items have a completed value
                if (cartItemsCancelledOrCompleted == storeOrder.getCartItems().size())
                    dbRef.child(storeOrderKey).child("completed").setValue(completed);

                // The undo covers only this cart item.
                createSnackbar(dbRef, storeOrder, storeOrderKey, cartItemIndex);

            } else {

				String buttonTitle = completed == 2 ? "Complete" : "Cancel";
				String buttonTitleSwipe = completed == 2 ? "completed" : "cancelled";

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext).
						setTitle(storeOrderKey).
						setMessage("Do you want to mark all " + storeOrder.getCartItems().size()+" items as " + buttonTitleSwipe + "?");
                // Writes the same value and confirmed=true to every item, then to the order
                // itself.
                builder.setPositiveButton(buttonTitle+" All", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        for (int ctr = 0; ctr < storeOrder.getCartItems().size(); ctr++) {

                            dbRef.child(storeOrderKey).child("cartItems").child(String.valueOf(ctr)).child("completed").setValue(completed);
                            dbRef.child(storeOrderKey).child("cartItems").child(String.valueOf(ctr)).child("confirmed").setValue(true);

                        }

                        // Mark the order as completed
                        dbRef.child(storeOrderKey).child("completed").setValue(completed);

                        // A negative index makes the undo cover the whole order
                        createSnackbar(dbRef, storeOrder, storeOrderKey, -1);

                        dialog.dismiss();

                    }
                }).setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Nothing was written, so the swipe goes back to the listener with the
                        // holder's current position.
                        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());

                        dialog.dismiss();
                    }
                });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {

                        // Back press or an outside tap closes the dialog without a button, and
                        // this reports the swipe the same way as Dismiss.
                        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());

                    }
                });

                builder.create().show();

            }

        }

    }

}

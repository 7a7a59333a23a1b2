/*
 * Robolectric tests of OrderHistoryActivity, fed by orders written straight into the test database
 * before the screen starts. The guest's own orders, under users/<uid>, show one expandable row per
 * order, newest first, with each item's confirmation, and their rows cannot be swiped. Opened from
 * an "orders" menu item, the same activity reads user-written orders and becomes a staff desk.
 * There it shows a header row and item rows per open order, a confirm button, swipe-to-complete
 * with an UNDO snackbar, and a prompt before completing an order of several items.
 */
package com.galrodor.resortnavigator.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

public class OrderHistoryTest extends StoreTestBase {

    /**
     * One day (86,400,000 ms) after the test instance is built, so these delivery times lie in the
     * future; other items use 0.
     */
    private final long tomorrow = System.currentTimeMillis() + 86400000L;

    private static Object item(String title, int quantity, long deliveryTime, boolean confirmed) {
        // The item key is the lowercased title, e.g. "Firewood Bundle" gives "firewood bundle";
        // every item starts with completed 0.
        return map("storeItemKey", title.toLowerCase(), "storeItemTitle", title, "quantity", quantity,
                "primaryOptionTitle", "Large - $12.50", "deliveryTime", deliveryTime, "confirmed", confirmed, "completed", 0);
    }

    /**
     * Each order is created by this test's guest and billed to the site, with its items in the
     * given order as cartItems.
     */
    private Object order(double price, long orderTime, Object... items) {
        return map("createdBy", UID, "price", price, "orderTime", orderTime, "completed", 0,
                "paymentType", "BILLTOSITE", "cartItems", list(items));
    }

    @Test
    public void theGuestSeesTheirOrdersNewestFirstWithTheirConfirmation() {
        enterCommunity();
        signIn();
        // The keys 41 and 42 written under this path are the numbers the rows show as "Order #41"
        // and "Order #42".
        String orders = "users/" + UID + "/campground-locations/sunny-pines/orders/";
        db.child(orders + "41").setValue(order(25, 1765000000000L, item("Firewood Bundle", 2, tomorrow, false)));
        // Order 42 has the later orderTime (1765100000000 against 1765000000000), so it is
        // expected as the first row, its 4.5 shown as "$4.50".
        db.child(orders + "42").setValue(order(4.5, 1765100000000L, item("Bag of Ice", 1, 0, false),
                item("Propane", 1, tomorrow, true)));
        idle();

        // the drawer's "orders" item
        OrderHistoryActivity history = start(OrderHistoryActivity.class, new Intent(context, OrderHistoryActivity.class));
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        layoutAll(rows);
        assertTrue(texts(rows.getChildAt(0)).get(0).startsWith("Order #42 - $4.50 - "));
        assertTrue(texts(rows.getChildAt(1)).get(0).startsWith("Order #41 - $25.00 - "));

        View newest = rows.getChildAt(0);
        // Clicking the header expands the row; the content is expected visible afterwards.
        newest.findViewById(R.id.list_header).performClick();
        // Only Propane, which has a delivery time and confirmed true, gets a confirmation line;
        // Bag of Ice, with deliveryTime 0, gets none though unconfirmed.
        assertEquals("Qty. 1 - Bag of Ice\nQty. 1 - Propane\n   Item Order Confirmed\n",
                ((TextView) newest.findViewById(R.id.description)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.content).getVisibility());
        assertTrue(((TextView) rows.getChildAt(1).findViewById(R.id.description)).getText().toString()
                .contains("*Item Order Not Confirmed"));
        // guest rows are not swiped (staff complete orders)
        assertEquals(0, rows.getItemDecorationCount());
    }

    @Test
    public void staffConfirmAndSwipeOrdersCompleteWithUndo() throws Exception {
        enterCommunity();
        signIn();
        db.child("users/" + UID + "/name").setValue("Pat Camper");
        db.child(LOC + "main-menu/m-orders").setValue(map("uniqueId", "m-orders", "name", "Order Desk", "type", "orders", "grid", true));
        // Order 40 is already completed (2), so the desk's two rows are order 41's header and its
        // single item row.
        db.child(USER_WRITTEN + "orders/40").setValue(map("createdBy", UID, "price", 8, "orderTime", 1764900000000L, "completed", 2,
                "cartItems", list(item("Ice", 1, 0, true))));
        db.child(USER_WRITTEN + "orders/41").setValue(order(25, 1765000000000L, item("Firewood Bundle", 2, tomorrow, false)));
        idle();

        OrderHistoryActivity desk = start(OrderHistoryActivity.class,
                ResortNavigatorUtils.getIntentForMenuItem(menuItem("m-orders"), context, null));
        RecyclerView rows = desk.findViewById(R.id.recycler_view);
        layoutAll(rows);
        assertEquals(2, rows.getAdapter().getItemCount());
        List<String> header = texts(rows.getChildAt(0));
        assertTrue(header.toString(), header.contains("Order: #41") && header.contains("Pat Camper"));
        View firewood = rowShowing(rows, "Firewood Bundle");
        assertTrue(texts(firewood).contains("Quantity: 2"));

        firewood.findViewById(R.id.confirm_button).performClick();
        idle();
        // The confirm button writes true to that item's confirmed flag in the user-written order.
        assertEquals(true, readValue(USER_WRITTEN + "orders/41/cartItems/0/confirmed"));

        layoutAll(rows);
        // ItemTouchHelper keeps its callback in the private field mCallback; reading it by
        // reflection lets the test call onSwiped directly instead of simulating a drag.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // The ItemTouchHelper is the list's only item decoration here, at index 0.
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) callback.get(rows.getItemDecorationAt(0));
        // Adapter position 1 is the Firewood item row; position 0 is the order header.
        swipe.onSwiped(rows.findViewHolderForAdapterPosition(1), ItemTouchHelper.RIGHT);
        idle();
        // Completing the only item marks both the item and its order with 2, and every row of that
        // order leaves the list.
        assertEquals(2L, readValue(USER_WRITTEN + "orders/41/cartItems/0/completed"));
        assertEquals(2L, readValue(USER_WRITTEN + "orders/41/completed"));
        assertEquals(0, rows.getAdapter().getItemCount());

        // the snackbar's UNDO
        desk.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        // UNDO removes the order's completed value entirely rather than writing 0, and both rows
        // return.
        assertFalse(readSnapshot(USER_WRITTEN + "orders/41/completed").exists());
        assertEquals(2, rows.getAdapter().getItemCount());

        // an order of several items asks first, under its number
        db.child(USER_WRITTEN + "orders/43").setValue(order(9, 1765100000000L, item("Ice", 1, 0, false), item("Wood", 1, 0, false)));
        // Order 43 has two items, so the swipe goes to its header row.
        swipe.onSwiped(rows.getChildViewHolder(rowShowing(rows, "Order: #43")), ItemTouchHelper.LEFT);
        idle();
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        // The dialog opened by that swipe carries the order number alone as its title.
        assertEquals("43", title.getText().toString());
    }
}

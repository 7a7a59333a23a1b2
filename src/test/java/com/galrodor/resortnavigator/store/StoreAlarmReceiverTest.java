/*
 * Checks the reminder path for deliveries that need confirming before they arrive. The test seeds
 * a firewood item with a 30-minute confirmation window and a phone number, plus order 41 with
 * three deliveries: items 0 and 2 unconfirmed at the same time, item 1 confirmed an hour later. It
 * schedules one alarm per delivery through StoreAlarmReceiver.setNotification and fires each
 * alarm. It then checks the posted notification and the order-history screen that tapping the
 * notification opens.
 */
package com.galrodor.resortnavigator.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CartItem;
import com.galrodor.resortnavigator.model.StoreItem;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

public class StoreAlarmReceiverTest extends StoreTestBase {

    @Test
    public void anUnconfirmedDeliveryRemindsTheGuestToConfirmIt() throws Exception {
        enterCommunity();
        signIn();
        // 86,400,000 ms is 24 hours, so every delivery time lies a day ahead of the clock.
        long tomorrow = System.currentTimeMillis() + 86400000L;
        // The confirmation minutes and phone number are what the reminder draws on; 555-0142 must
        // come back in the history row's text.
        db.child(LOC + "store/firewood").setValue(map("key", "firewood", "title", "Firewood Bundle", "callOnly", false,
                "always", true, "preDeliveryConfirmationMinutes", 30, "preDeliveryConfirmationPhone", "555-0142"));
        // The path's order key "41" and location "sunny-pines" must match the order id and
        // location passed to setNotification, or the receiver and history screen read a different
        // node.
        db.child("users/" + UID + "/campground-locations/sunny-pines/orders/41").setValue(map("createdBy", UID,
                "price", 33, "orderTime", System.currentTimeMillis(), "cartItems", list(
                        map("storeItemKey", "firewood", "storeItemTitle", "Firewood Bundle", "quantity", 2, "deliveryTime", tomorrow),
                        map("storeItemKey", "firewood", "storeItemTitle", "Firewood Bundle", "quantity", 1,
                                "deliveryTime", tomorrow + 3600000L, "confirmed", true),
                        map("storeItemKey", "firewood", "storeItemTitle", "Firewood Bundle", "quantity", 3, "deliveryTime", tomorrow))));
        // Lets the database writes land before they are read back as snapshots.
        idle();

        // what checkout does for each delivery of the order
        StoreItem firewood = readSnapshot(LOC + "store/firewood").getValue(StoreItem.class);
        List<CartItem> items = new ArrayList<>();
        // Children come back in list order 0, 1, 2, so each position in items matches the index
        // passed with it below.
        for (DataSnapshot item : readSnapshot("users/" + UID + "/campground-locations/sunny-pines/orders/41/cartItems").getChildren()) {
            items.add(item.getValue(CartItem.class));
        }
        // Arguments: the delivery, its store item, context, order id, the delivery's index within
        // the order, and the location key.
        StoreAlarmReceiver.setNotification(items.get(0), firewood, context, "41", 0, "sunny-pines");
        StoreAlarmReceiver.setNotification(items.get(1), firewood, context, "41", 1, "sunny-pines");
        // a third delivery at the time of the first keeps its own alarm
        StoreAlarmReceiver.setNotification(items.get(2), firewood, context, "41", 2, "sunny-pines");

        ShadowAlarmManager alarms = alarms();
        // Three alarms but only two notifications are expected after firing; items 0 and 2 are the
        // unconfirmed deliveries.
        assertEquals(3, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // send() fires the PendingIntent at once, without advancing the clock; idling after
            // each lets the receiver's work finish before the next fires.
            alarm.operation.send();
            idle();
        }

        List<Notification> shown = postedNotifications();
        assertEquals(2, shown.size());
        String text = Shadows.shadowOf(shown.get(0)).getContentText().toString();
        assertEquals("Order Not Verified", Shadows.shadowOf(shown.get(0)).getContentTitle().toString());
        assertTrue(text, text.startsWith("Firewood Bundle delivery scheduled for ") && text.endsWith(" has not been confirmed."));

        // The saved intent is the one the notification's content PendingIntent wraps, so the
        // history screen opens exactly as a tap would open it.
        Intent tapped = Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent();
        OrderHistoryActivity history = start(OrderHistoryActivity.class, tapped);
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        // Rows are only created once the RecyclerView is laid out; without this getChildAt(0)
        // returns null.
        layoutAll(rows);
        String description = ((TextView) rows.getChildAt(0).findViewById(R.id.description)).getText().toString();
        // The row adds the item's confirmation phone after the unconfirmed notice, on its own
        // line.
        assertTrue(description, description.contains("has not been confirmed.\nPlease call 555-0142 to confirm"));
    }
}

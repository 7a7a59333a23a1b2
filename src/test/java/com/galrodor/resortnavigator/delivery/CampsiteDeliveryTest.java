/*
 * Runs the campsite delivery flow end to end in Robolectric and checks the order request it
 * writes. The test seeds a deliveries menu item and two deliveries into the test database, then
 * opens the list, detail and order screens in turn, passing each screen's started intent to the
 * next. The helpers pick and pickDay drive the order screen's date and time dialogs. Validation is
 * checked in the order the screen applies it: location, then time, then quantity. The test finally
 * reads the single request stored under the user-written deliveries path.
 */
package com.galrodor.resortnavigator.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.store.CampsiteDeliveryOrderActivity;
import com.galrodor.resortnavigator.store.StoreTestBase;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class CampsiteDeliveryTest extends StoreTestBase {

    /** Taps the order screen's date (year, month from 0, day) or time (hour, minute) field and picks in its dialog. */
    private static void pick(Activity order, int field, int... values) {
        order.findViewById(field).performClick();
        idle();
        // getLatestDialog only sees the dialog after the idle() above has run the click that shows
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The number of values chooses the dialog type: three means a date dialog, and any other
        // count casts to TimePickerDialog, so a wrong count fails with ClassCastException.
        if (values.length == 3) ((DatePickerDialog) dialog).updateDate(values[0], values[1], values[2]);
        else ((TimePickerDialog) dialog).updateTime(values[0], values[1]);
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pickDay(Activity order, Calendar day) {
        // Calendar.MONTH counts from 0, the same as DatePickerDialog's month, so it is passed on
        // unchanged.
        pick(order, R.id.startdatetext, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void aDeliveryIsOrderedFromItsDetailOnTheOrderScreen() {
        enterCommunity();
        signIn();
        // The type "deliveries" is what makes getIntentForMenuItem build an intent for the
        // delivery list.
        db.child(LOC + "main-menu/m-store-1").setValue(map("uniqueId", "m-store-1", "name", "Deliveries", "type", "deliveries", "grid", true));
        // Propane has two package rates (22 and 30) and one selection group, Tank, whose first
        // option is "Exchange"; the order below relies on both.
        db.child(LOC + "campsite-deliveries/propane").setValue(map("title", "Propane Delivery",
                "description", "Tanks swapped at your site.", "phone", "555-0150", "deliveryAction", 1, "minDeliveryTime", 60,
                "rates", list(rate("tank-20", "20 lb tank", 22), rate("tank-30", "30 lb tank", 30)),
                "selections", map("Tank", list(rate("swap", "Exchange", 0), rate("refill", "Refill my tank", 3)))));
        // A delivery with a url and a single zero rate; the list shows it as "No charge".
        db.child(LOC + "campsite-deliveries/groceries").setValue(map("title", "Grocery Delivery",
                "description", "Order online.", "url", "https://example.com/groceries", "rates", list(rate("g", "Delivery", 0))));
        idle();

        CampsiteDeliveryActivity list = start(CampsiteDeliveryActivity.class,
                ResortNavigatorUtils.getIntentForMenuItem(menuItem("m-store-1"), context, null));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The propane row shows its rate of 22 formatted as "$22.00".
        assertTrue(texts(rowShowing(rows, "Propane Delivery")).contains("$22.00"));
        assertTrue(texts(rowShowing(rows, "Grocery Delivery")).contains("No charge"));

        rowShowing(rows, "Propane Delivery").performClick();
        CampsiteDeliveryDetailActivity detail = open(CampsiteDeliveryDetailActivity.class, nextStarted(list));
        RecyclerView selections = detail.findViewById(R.id.second_recycler_view);
        // Every selection row is laid out first so that texts() sees rows below the visible area,
        // such as "Refill my tank".
        layoutAll(selections);
        assertTrue(texts(selections).toString(), texts(selections).contains("Refill my tank"));

        detail.findViewById(R.id.order_button).performClick();
        CampsiteDeliveryOrderActivity order = open(CampsiteDeliveryOrderActivity.class, nextStarted(detail));
        // The site number is still empty, so submitting stops at the location check before any
        // other validation.
        order.findViewById(R.id.submit).performClick();
        assertEquals(order.getString(R.string.provide_delivery_location), ShadowToast.getTextOfLatestToast());

        // A later day takes a time of day already past today; a time refused later is not kept.
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDay(order, tomorrow);
        pick(order, R.id.starttimetext, 0, 30);
        // Hour 0, minute 30 is shown on a 12-hour clock as "12:30 AM".
        assertEquals("12:30 AM", ((EditText) order.findViewById(R.id.starttimetext)).getText().toString());
        pickDay(order, today);
        pick(order, R.id.starttimetext, 0, 0);
        assertEquals("Your selected delivery time is in the past.", ShadowToast.getTextOfLatestToast());
        // Going back to tomorrow keeps the accepted 00:30 time, because the refused 00:00 was
        // never stored; the deliveryTime check at the end depends on this.
        pickDay(order, tomorrow);

        ((EditText) order.findViewById(R.id.site_number)).setText("B12");
        ((EditText) order.findViewById(R.id.quantitytext)).setText("");
        order.findViewById(R.id.submit).performClick();
        // An empty quantity is refused with a toast, and no request node is written.
        assertEquals("Please enter a valid quantity.", ShadowToast.getTextOfLatestToast());
        assertFalse(readSnapshot(USER_WRITTEN + "campsite-deliveries").exists());
        ((EditText) order.findViewById(R.id.quantitytext)).setText("2");
        ((Spinner) order.findViewById(R.id.rateSpinner)).setSelection(1);
        ((EditText) order.findViewById(R.id.additionalComments)).setText("Blue trailer");
        order.findViewById(R.id.submit).performClick();
        // Lets the database write and the toast complete before the results are read.
        idle();

        assertEquals(order.getString(R.string.order_placed), ShadowToast.getTextOfLatestToast());
        DataSnapshot requests = readSnapshot(USER_WRITTEN + "campsite-deliveries");
        assertEquals(1, requests.getChildrenCount());
        DataSnapshot request = requests.getChildren().iterator().next();
        assertEquals("propane", request.child("campsiteDeliveryKey").getValue());
        assertEquals("B12", request.child("siteNumber").getValue());
        // The database returns whole numbers as Long, so quantity 2 reads back as 2L.
        assertEquals(2L, request.child("quantity").getValue());
        // Spinner position 1 is the second rate, "30 lb tank".
        assertEquals("30 lb tank", request.child("packageLabel").getValue());
        // No option was chosen in the Tank group, so the first one, "Exchange", is stored.
        assertEquals("Exchange", request.child("selection").getValue());
        assertEquals("Blue trailer", request.child("additionalComments").getValue());
        assertEquals(UID, request.child("uid").getValue());
        // The expected delivery time is tomorrow at 00:30:00, which is the accepted time on the
        // day picked last.
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 30);
        tomorrow.set(Calendar.SECOND, 0);
        // Both sides are compared in whole seconds because tomorrow's millisecond field still
        // holds the current time's value.
        assertEquals(tomorrow.getTimeInMillis() / 1000, request.child("deliveryTime").getValue(Long.class) / 1000);
    }
}

/*
 * Each test goes through checkout(), which seeds one two-bundle firewood delivery, an order
 * counter of 41 and four enabled payment methods. It then taps checkout on the cart screen and
 * starts CheckoutActivity with the intent the cart fired. The tests choose a payment method on the
 * checkout form and check what each writes. Billing to a site takes order number 42, writes the
 * order and an email queue entry, clears the cart and its stored count, and sets a reminder alarm.
 * A paid card writes the order, while a declined card writes nothing and leaves the cart as it
 * was. A bank e-transfer builds its passcode from the fields entered.
 */
package com.galrodor.resortnavigator.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.google.firebase.database.DataSnapshot;
import com.stripe.android.Stripe;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CheckoutTest extends StoreTestBase {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own delivery time two
     * days ahead. The same value seeds the cart and checks the alarm.
     */
    private final long delivery = System.currentTimeMillis() + 2 * 86400000L;

    /** The cart screen's checkout with one firewood delivery in the cart. */
    private CheckoutActivity checkout() {
        enterCommunity();
        signIn();
        // preDeliveryConfirmationMinutes of 30 is what places the reminder alarm 30 minutes before
        // delivery.
        db.child(LOC + "store/firewood").setValue(map("key", "firewood", "title", "Firewood Bundle",
                "callOnly", false, "always", true, "deliveryFee", 5, "preDeliveryConfirmationMinutes", 30,
                "preDeliveryConfirmationPhone", "555-0142",
                "rates", list(rate("wood-small", "Small", 8), rate("wood-large", "Large", 12.5)),
                "requestedInfo", map("deliveryDate", true, "deliveryTime", true)));
        db.child(USER_WRITTEN + "cart/" + UID + "/c1").setValue(map("storeItemKey", "firewood",
                "storeItemTitle", "Firewood Bundle", "primaryOption", "wood-large", "quantity", 2, "deliveryTime", delivery));
        // Checkout takes the next number after this counter, so the order is keyed 42.
        db.child(USER_WRITTEN + "order-number").setValue(41);
        // Each text here becomes a field title with " *" appended, as the typed row titles below
        // show. The passcodeBuilder entries, in key order 0 then 1, become the Last Name and Site
        // fields whose values are joined into the passcode.
        db.child(LOC + "config/payments").setValue(map(
                "billToSite", map("enabled", true, "siteText", "Site Number", "pinText", "Site PIN"),
                "billToCOD", map("enabled", true, "codText", "Pay the driver on delivery."),
                "billToETransfer", map("enabled", true, "instructionsText", "Send the total to pay@sunnypines.example.",
                        "passcodeBuilder", map("0", map("displayText", "Last Name"), "1", map("displayText", "Site"))),
                "billToStripe", map("enabled", true, "stripeUserId", "acct_sunnypines")));
        idle();
        CartListingActivity cart = start(CartListingActivity.class, new Intent(context, CartListingActivity.class));
        cart.findViewById(R.id.checkout_button).performClick();
        return start(CheckoutActivity.class, nextStarted(cart));
    }

    @Test
    public void payingBySiteTakesTheNextOrderNumberWritesTheOrderAndSetsTheReminder() {
        CheckoutActivity checkout = checkout();
        RecyclerView header = checkout.findViewById(R.id.checkout_header);
        // 2 × 12.5 = 25.00, plus the 5.00 fee, gives $30.00, shown as the hint of the Order Total
        // row.
        assertEquals("$30.00", ((EditText) rowShowing(header, "Order Total").findViewById(R.id.formElementValue)).getHint().toString());

        RecyclerView form = checkout.findViewById(R.id.payment_method);
        // These helpers take the payment form's RecyclerView directly rather than an activity.
        pick(form, "Payment Method", "Bill To Site w/ Pin");
        type(form, "Site Number *", "B12");
        type(form, "Site PIN *", "4321");
        submit(form, "Pay");

        // The counter moved from 41 to 42, and that number keys the order under both the user's
        // orders and the shared orders node.
        assertEquals(42L, readValue(USER_WRITTEN + "order-number"));
        DataSnapshot order = readSnapshot("users/" + UID + "/campground-locations/sunny-pines/orders/42");
        assertEquals("BILLTOSITE", order.child("paymentType").getValue());
        assertEquals("B12", order.child("site").getValue());
        assertEquals("4321", order.child("pin").getValue());
        // The cart lines are copied into the order as a list indexed from 0.
        assertEquals("firewood", order.child("cartItems/0/storeItemKey").getValue());
        assertEquals(UID, readValue(USER_WRITTEN + "orders/42/createdBy"));
        assertTrue(readSnapshot(USER_WRITTEN + "email-queue/42").exists());
        assertFalse(readSnapshot(USER_WRITTEN + "cart/" + UID).exists());
        // The -1 default tells a missing count apart from one that was reset to 0.
        assertEquals(0, context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE).getInt("numberCartItems", -1));

        // 30 × 60000 = 1,800,000 ms before the delivery time.
        assertEquals(delivery - 30 * 60000L, alarms().getNextScheduledAlarm().triggerAtTime);
        assertEquals(GridMenuActivity.class.getName(), nextStarted(checkout).getComponent().getClassName());
    }

    /** Pays by a new card; the stand-in Stripe confirms it through its relay. */
    private void payByCard(CheckoutActivity checkout, RecyclerView form) {
        pick(form, "Payment Method", "Credit Card");
        // The card widget's first child is its number field, so the number is set on it directly.
        ViewGroup card = rowShowing(form, "Enter Credit Card").findViewById(R.id.cardInputWidget);
        ((EditText) card.getChildAt(0)).setText("4242424242424242");
        submit(form, "Pay");
        // relayPayment hands the payment result back to the checkout activity, which then writes
        // the order or shows the error.
        relayPayment(checkout);
    }

    @Test
    public void aPaidCardWritesTheOrderAndEmptiesTheCart() {
        CheckoutActivity checkout = checkout();
        // The card must be set to succeed before paying. The declined test leaves this unset and
        // gets the error path.
        Stripe.setNextPaymentSucceeds(true);
        payByCard(checkout, checkout.findViewById(R.id.payment_method));

        assertEquals("BILLTOSTRIPE", readValue(USER_WRITTEN + "orders/42/paymentType"));
        assertFalse(readSnapshot(USER_WRITTEN + "cart/" + UID).exists());
        assertEquals(GridMenuActivity.class.getName(), nextStarted(checkout).getComponent().getClassName());
    }

    @Test
    public void aDeclinedCardWritesNoOrderAndAnETransferShowsItsPasscode() {
        CheckoutActivity checkout = checkout();
        RecyclerView form = checkout.findViewById(R.id.payment_method);

        payByCard(checkout, form);
        assertEquals("An error occurred while trying to complete the payment. Please try again.",
                ShadowToast.getTextOfLatestToast());
        // A declined card writes no order at all and leaves the cart entry in place.
        assertFalse(readSnapshot(USER_WRITTEN + "orders").exists());
        assertTrue(readSnapshot(USER_WRITTEN + "cart/" + UID + "/c1").exists());
        // The payment's progress dialog is dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        pick(form, "Payment Method", "Bank E-Transfer");
        type(form, "Last Name *", "Camper");
        type(form, "Site *", "B12");
        submit(form, "Pay");
        // The declined card used no order number, so this order is still 42. Its pin is the
        // passcode, "Camper" + "B12" = "CamperB12".
        assertEquals("CamperB12", readValue(USER_WRITTEN + "orders/42/pin"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the instructions text, a blank line, then the passcode.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(
                "Send the total to pay@sunnypines.example.\n\nPasscode: CamperB12"));
        // Confirming the dialog is what moves the user on to the main menu.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(GridMenuActivity.class.getName(), nextStarted(checkout).getComponent().getClassName());
    }
}

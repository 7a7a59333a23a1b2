/*
 * Walks a dollars purchase made for another person through to card checkout. After the dollars
 * config and an enabled Stripe billing config are written, the purchase screen is opened by its
 * action. Flipping Purchase for asks for a recipient, and Complete Purchase is held back until the
 * recipient's name and e-mail are set. The completed purchase writes one cart item under the
 * buyer's uid, holding the buyer's name, the total and one assignee. It then starts
 * CheckoutActivity with the total and the dollars flag.
 */
package com.galrodor.resortnavigator.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.store.CheckoutActivity;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.firebase.database.DataSnapshot;
import com.stripe.android.Stripe;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DollarsPurchaseTest extends FormsTestBase {

    @Test
    public void buyingForSomeoneElseWritesTheCartAndPaysByCardInDollarsCheckout() {
        String uid = signIn("u-ann", "ann@example.com", "Ann Lee");
        enterCommunity();
        writeDollarsConfig();
        db.child("location-data/system-data/config/payments/billToStripe").setValue(map("enabled", true,
                "stripeUserId", "acct_pines"));
        idle();

        DollarsPurchaseActivity purchase = start(DollarsPurchaseActivity.class,
                ResortNavigatorUtils.getActionIntent("dollars_purchase", null, context));
        assertEquals("Pine Bucks", purchase.getSupportActionBar().getTitle());
        flip(purchase, "Purchase for");
        type(purchase, "Amount to buy", "25.50");
        tap(purchase, "Complete Purchase");
        // the recipient's name and e-mail are required for someone else
        assertNull(nextStarted(purchase));
        assertNull(readValue("user-written/system-data/dollars-cart"));

        type(purchase, "Recipient Name", "Bob Stone");
        type(purchase, "Recipient Email", "bob@example.com");
        tap(purchase, "Complete Purchase");

        DataSnapshot cart = readSnapshot("user-written/system-data/dollars-cart/" + uid);
        assertEquals(1, cart.getChildrenCount());
        DataSnapshot item = cart.getChildren().iterator().next();
        assertEquals("Ann Lee", item.child("name").getValue());
        // The typed 25.50 is stored as the number 25.5, and the single assignee receives the whole
        // amount.
        assertEquals(25.5, ((Number) item.child("total").getValue()).doubleValue(), 0);
        assertEquals("Bob Stone", item.child("assignees/0/name").getValue());
        assertEquals("bob@example.com", item.child("assignees/0/email").getValue());
        assertEquals(25.5, ((Number) item.child("assignees/0/amount").getValue()).doubleValue(), 0);

        Intent next = nextStarted(purchase);
        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(25.5, next.getDoubleExtra("cartTotal", 0), 0);
        assertTrue(next.getBooleanExtra("isDollars", false));
        CheckoutActivity checkout = start(CheckoutActivity.class, next);
        type(checkout, "Enter Credit Card", "4242424242424242");
        // Makes the next Stripe payment succeed before Pay is tapped.
        Stripe.setNextPaymentSucceeds(true);
        tap(checkout, "Pay");
        // After relayPayment the checkout shows the thank-you toast and starts GridMenuActivity.
        relayPayment(checkout);
        assertEquals("Thank you for your order", ShadowToast.getTextOfLatestToast());
        assertEquals(GridMenuActivity.class.getName(), nextStarted(checkout).getComponent().getClassName());
    }
}

/*
 * Seeds a three-item store and a cart for the signed-in user, then drives CartListingActivity and
 * checks its database writes and the screens it starts. The first test follows row prices,
 * delivery fee and total through a quantity step. It then covers the form that must be filled
 * before checkout, deleting a row, and the totals handed to checkout. The second test shows how a
 * delivery time inside the item's buffer blocks checkout and sends the user back to the item.
 */
package com.galrodor.resortnavigator.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.forms.CustomFormActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends StoreTestBase {

    private void writeStore() {
        enterCommunity();
        signIn();
        // Firewood asks for delivery date and time, so it is delivered and adds the 5 delivery
        // fee. Its bufferTime of 60 is what a delivery only 30 minutes ahead falls inside in the
        // second test.
        db.child(LOC + "store/firewood").setValue(map("key", "firewood", "title", "Firewood Bundle",
                "callOnly", false, "always", true, "bufferTime", 60, "deliveryFee", 5,
                "rates", list(rate("wood-small", "Small", 8), rate("wood-large", "Large", 12.5)),
                "requestedInfo", map("site", true, "deliveryDate", true, "deliveryTime", true)));
        // no requestedInfo: picked up, not delivered
        db.child(LOC + "store/ice").setValue(map("key", "ice", "title", "Bag of Ice",
                "callOnly", false, "always", true, "rates", list(rate("ice-bag", "10 lb bag", 4.5))));
        // The formKey makes this item's row show a form button, and checkout is refused until that
        // form has an entry. Its price is 0, so it adds nothing to totals.
        db.child(LOC + "store/permit").setValue(map("key", "permit", "title", "Campfire Permit",
                "callOnly", false, "always", true, "formKey", "fire-permit", "rates", list(rate("permit", "Weekly permit", 0))));
    }

    /**
     * Writes the cart entry straight into the user's cart node. A deliveryTime of 0 is used for
     * items that are not delivered.
     */
    private void addToCart(String key, String storeItemKey, String option, int quantity, long deliveryTime) {
        db.child(USER_WRITTEN + "cart/" + UID + "/" + key).setValue(map("storeItemKey", storeItemKey,
                "primaryOption", option, "quantity", quantity, "deliveryTime", deliveryTime));
    }

    private static String total(Activity cart) {
        return ((TextView) cart.findViewById(R.id.cart_total)).getText().toString();
    }

    @Test
    public void cartRowsStepDeleteAndCheckOutWithTotalAndFee() {
        writeStore();
        // Two large bundles at 12.5 each come to 25.00, with delivery a day ahead, well outside
        // the 60 buffer.
        addToCart("c1", "firewood", "wood-large", 2, System.currentTimeMillis() + 86400000L);
        addToCart("c2", "ice", "ice-bag", 1, 0);
        addToCart("c3", "permit", "permit", 1, 0);
        idle();

        CartListingActivity cart = start(CartListingActivity.class, new Intent(context, CartListingActivity.class));
        RecyclerView rows = cart.findViewById(R.id.recycler_view);
        assertTrue(texts(rowShowing(rows, "Firewood Bundle")).contains("$25.00"));
        assertTrue(texts(rowShowing(rows, "Bag of Ice")).contains("$4.50"));
        assertEquals(View.VISIBLE, rowShowing(rows, "Campfire Permit").findViewById(R.id.cart_form_button).getVisibility());
        // Only firewood is delivered, so the fee shows once as $5.00.
        assertEquals("$5.00", ((TextView) cart.findViewById(R.id.delivery_fee)).getText().toString());
        // 25.00 firewood + 4.50 ice + 0 permit + 5.00 fee = $34.50.
        assertEquals("$34.50", total(cart));

        rowShowing(rows, "Bag of Ice").findViewById(R.id.add_quantity).performClick();
        idle();
        // Integer values come back from the database as Long, hence 2L. The new total is 25.00 + 2
        // × 4.50 + 5.00 = $39.00.
        assertEquals(2L, readValue(USER_WRITTEN + "cart/" + UID + "/c2/quantity"));
        assertEquals("$39.00", total(cart));

        // the permit's form must be filled in first
        cart.findViewById(R.id.checkout_button).performClick();
        // Checkout is refused because the permit row still has no formEntryKey.
        assertEquals("Please complete all forms prior to checking out", ShadowToast.getTextOfLatestToast());
        rowShowing(rows, "Campfire Permit").findViewById(R.id.cart_form_button).performClick();
        // The form is started for a result, and its intent carries the cart entry's key. Handing
        // that same key back in the result is how the cart knows which entry (c3) receives the
        // form entry key.
        Intent form = Shadows.shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(CustomFormActivity.class.getName(), form.getComponent().getClassName());
        Shadows.shadowOf(cart).receiveResult(form, Activity.RESULT_OK,
                new Intent().putExtra("formEntryKey", "entry-7").putExtra("cartItemKey", form.getStringExtra("cartItemKey")));
        idle();
        assertEquals("entry-7", readValue(USER_WRITTEN + "cart/" + UID + "/c3/formEntryKey"));

        rowShowing(rows, "Bag of Ice").findViewById(R.id.delete).performClick();
        idle();
        // Deleting a row removes its whole cart entry from the database, not just its quantity.
        assertFalse(readSnapshot(USER_WRITTEN + "cart/" + UID + "/c2").exists());

        cart.findViewById(R.id.checkout_button).performClick();
        Intent checkout = nextStarted(cart);
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // With ice deleted, the cart total is 25.0 from firewood alone. The fee travels separately
        // as cartDeliveryFee, and 0.001 is the tolerance for comparing doubles.
        assertEquals(25.0, checkout.getDoubleExtra("cartTotal", 0), 0.001);
        assertEquals(5.0, checkout.getDoubleExtra("cartDeliveryFee", 0), 0.001);
    }

    @Test
    public void aDeliveryPastItsBufferBlocksCheckoutUntilItsTimeIsUpdated() {
        writeStore();
        // Thirty minutes ahead falls inside the 60 bufferTime, so checkout must be refused.
        addToCart("c1", "firewood", "wood-small", 1, System.currentTimeMillis() + 30 * 60000L);
        idle();

        CartListingActivity cart = start(CartListingActivity.class, new Intent(context, CartListingActivity.class));
        cart.findViewById(R.id.checkout_button).performClick();
        assertEquals("You have passed the delivery buffer for an item, please update", ShadowToast.getTextOfLatestToast());

        View update = rowShowing(cart.findViewById(R.id.recycler_view), "Firewood Bundle").findViewById(R.id.cart_form_button);
        // For a delivered item past its buffer, the row's form button is relabelled and reused to
        // update the delivery time.
        assertEquals("Update Delivery Time", ((TextView) update).getText().toString());
        update.performClick();
        idle();
        // Updating drops the stale cart entry and opens the item's detail screen, so it can be
        // added again with a new time.
        assertFalse(readSnapshot(USER_WRITTEN + "cart/" + UID + "/c1").exists());
        Intent detail = nextStarted(cart);
        assertEquals(StoreDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The explicit type witness lets getParcelableExtra return a StoreItem without a cast.
        assertEquals("Firewood Bundle", detail.<com.galrodor.resortnavigator.model.StoreItem>getParcelableExtra("itemDetailParcelable").getTitle());
    }
}

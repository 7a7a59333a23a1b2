/*
 * Covers the custom form screen opened through action intents. writeForm puts one three-field form
 * (a required text field, a picker and a number) under a given location node and settles the
 * database. The tests check that Submit is refused with a toast until required fields are filled.
 * They also check that a sent form writes an entry under user-written form-entries and returns its
 * key as formEntryKey with RESULT_OK, and that a cart row's form button opens the form and the
 * returned key is stored on the cart item. Finally, the system_form action reads forms from
 * system-data, and a missing form finishes the screen with a toast.
 */
package com.galrodor.resortnavigator.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.store.CartListingActivity;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class CustomFormTest extends FormsTestBase {

    /**
     * locationId is the node the form is written under: the community id for form actions, or
     * system-data for system forms.
     */
    private void writeForm(String locationId) {
        db.child("location-data/" + locationId + "/forms/f1").setValue(map("title", "Site Inspection",
                "elements", Arrays.asList(
                        map("type", "text", "title", "Your name", "required", true),
                        map("type", "picker", "title", "Site type", "options", Arrays.asList("Tent", "RV")),
                        map("type", "number", "title", "Guests"))));
        idle();
    }

    @Test
    public void formActionChecksRequiredFieldsThenSavesTheEntryAndReturnsItsKey() {
        String uid = signIn("u-ann", "ann@example.com", "Ann Lee");
        enterCommunity();
        writeForm("sunny-pines");

        CustomFormActivity form = start(CustomFormActivity.class,
                ResortNavigatorUtils.getActionIntent("form", "f1", context));
        assertEquals("Site Inspection", form.getSupportActionBar().getTitle());

        tap(form, "Submit");
        assertEquals("Please fill in every required field.", ShadowToast.getTextOfLatestToast());
        // Nothing is written while a required field is empty.
        assertNull(readValue("user-written/sunny-pines/form-entries/f1"));

        type(form, "Your name", "Ann Lee");
        pick(form, "Site type", "RV");
        type(form, "Guests", "3");
        tap(form, "Submit");

        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        String entryKey = shadowOf(form).getResultIntent().getStringExtra("formEntryKey");
        DataSnapshot entry = readSnapshot("user-written/sunny-pines/form-entries/f1/" + entryKey);
        assertEquals(uid, entry.child("createdBy").getValue());
        // Answers are stored as a list in form order, each with the field's title and its value as
        // a string, so the number field's 3 reads back as "3".
        assertEquals("Ann Lee", entry.child("answers/0/value").getValue());
        assertEquals("Site type", entry.child("answers/1/title").getValue());
        assertEquals("RV", entry.child("answers/1/value").getValue());
        assertEquals("3", entry.child("answers/2/value").getValue());
        // the booking reminder reads when the form was sent
        assertTrue(context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE).getLong("formf1", 0) > 0);
    }

    @Test
    public void cartFormButtonOpensTheFormAndTheCartKeepsItsEntry() {
        String uid = signIn("u-ann", "ann@example.com", "Ann Lee");
        enterCommunity();
        writeForm("sunny-pines");
        // The store item links to form f1 through formKey, which gives its cart row the form
        // button.
        db.child("location-data/sunny-pines/store/s1").setValue(map("key", "s1", "title", "Firewood Bundle",
                "formKey", "f1", "callOnly", false, "always", true,
                "requestedInfo", map("deliveryDate", false, "deliveryTime", false),
                "rates", Arrays.asList(map("rateKey", "r1", "title", "Bundle", "rate", 8.0))));
        db.child("user-written/sunny-pines/cart/" + uid + "/c1").setValue(map("storeItemKey", "s1",
                "storeItemTitle", "Firewood Bundle", "quantity", 1, "primaryOption", "r1"));
        idle();

        CartListingActivity cart = start(CartListingActivity.class, new Intent(context, CartListingActivity.class));
        RecyclerView rows = cart.findViewById(R.id.recycler_view);
        // layoutAll lays out the rows so that getChildAt(0) returns the row for c1.
        layoutAll(rows);
        rows.getChildAt(0).findViewById(R.id.cart_form_button).performClick();
        // The cart starts the form for a result, so its intent comes from the for-result queue and
        // is later handed back through receiveResult.
        Intent formIntent = shadowOf(cart).getNextStartedActivityForResult().intent;

        CustomFormActivity form = start(CustomFormActivity.class, formIntent);
        type(form, "Your name", "Ann Lee");
        // Only the required name is filled; the picker and the number field are optional.
        tap(form, "Submit");
        Intent result = shadowOf(form).getResultIntent();
        shadowOf(cart).receiveResult(formIntent, shadowOf(form).getResultCode(), result);
        idle();

        // The cart copies the returned entry key onto its item c1.
        assertEquals(result.getStringExtra("formEntryKey"),
                readValue("user-written/sunny-pines/cart/" + uid + "/c1/formEntryKey"));
    }

    @Test
    public void systemFormsAndMissingForms() {
        signIn("u-ann", "ann@example.com", "Ann Lee");
        enterCommunity();
        writeForm("system-data");

        // system_form reads the form from system-data and writes its entry under
        // user-written/system-data.
        CustomFormActivity form = start(CustomFormActivity.class, ResortNavigatorUtils.getActionIntent("system_form", "f1", context));
        assertEquals("Site Inspection", form.getSupportActionBar().getTitle());
        type(form, "Your name", "Ann Lee");
        tap(form, "Submit");
        String entryKey = shadowOf(form).getResultIntent().getStringExtra("formEntryKey");
        assertNotNull(readValue("user-written/system-data/form-entries/f1/" + entryKey));

        // the community has no form f1
        CustomFormActivity missing = start(CustomFormActivity.class, ResortNavigatorUtils.getActionIntent("form", "f1", context));
        // With no f1 under sunny-pines, the screen finishes at once with a toast and without
        // RESULT_OK.
        assertTrue(missing.isFinishing());
        assertEquals("This form is not available.", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(missing).getResultCode() == Activity.RESULT_OK);
    }
}

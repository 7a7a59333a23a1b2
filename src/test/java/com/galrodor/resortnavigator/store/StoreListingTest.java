/*
 * Drives the store from a main-menu entry to the cart. writeStore seeds menu entry m06, whose node
 * lists two items: firewood and permit. Firewood is delivered, with opening hours, a 60-minute
 * buffer, a fee and two rates. Permit is always available, free, and tied to form fire-permit.
 * Each test opens the listing (or a direct item link), clicks through to StoreDetailActivity and
 * fills or submits its order form. It then checks the cart written under USER_WRITTEN + "cart/" +
 * UID, the toast a refused time gives, and the activity started next.
 */
package com.galrodor.resortnavigator.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.forms.CustomFormActivity;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.firebase.database.DataSnapshot;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

public class StoreListingTest extends StoreTestBase {

    /**
     * Delivery times are built in this fixed zone; the add-to-cart test expects the stored
     * deliveryTime to equal this zone's millis for the date and time picked.
     */
    private static final DateTimeZone ZONE = DateTimeZone.forID("America/Toronto");

    /**
     * Must run before any activity starts; the closing idle() applies the writes so the listing
     * sees both items on its first read.
     */
    private void writeStore(Map<String, Object> hours) {
        enterCommunity();
        signIn();
        db.child(LOC + "main-menu/m06").setValue(map("uniqueId", "m06", "name", "Store", "type", "store", "grid", true));
        // The m06 node names the items the listing shows, keyed a and b; one test adds a third
        // under c.
        db.child(LOC + "m06").setValue(map("a", map("id", "firewood"), "b", map("id", "permit")));
        // requestedInfo asks for site, date and time, which become the starred fields orderForm
        // fills, with siteText as the site label. The 60-minute bufferTime is the number the "too
        // early" message quotes. The rates give "$8.00" on the row and "Large - $12.50" in the
        // picker.
        db.child(LOC + "store/firewood").setValue(map("key", "firewood", "title", "Firewood Bundle",
                "description", "Dry split hardwood, delivered to your site.", "rateDescription", "Bundle", "callOnly", false, "always", false, "siteText", "Site Number",
                "bufferTime", 60, "deliveryFee", 5,
                "rates", list(rate("wood-small", "Small", 8), rate("wood-large", "Large", 12.5)),
                "requestedInfo", map("site", true, "deliveryDate", true, "deliveryTime", true),
                "hours", hours));
        // A zero rate shows as "No charge"; formKey makes adding to the cart open that form first.
        db.child(LOC + "store/permit").setValue(map("key", "permit", "title", "Campfire Permit",
                "description", "Required for fires in your site's ring.", "rateDescription", "Permit", "callOnly", false, "always", true, "formKey", "fire-permit",
                "rates", list(rate("permit", "Weekly permit", 0))));
        idle();
    }

    /**
     * Builds a week of identical hours, e.g. everyDay("8:00 AM", "8:00 PM") maps Mon through Sun
     * each to one span [{open: 8:00 AM, close: 8:00 PM}]. The keys are English short names; the
     * closed-day test removes a day by the default locale's short text, which matches these only
     * under a locale that yields them.
     */
    private static Map<String, Object> everyDay(String open, String close) {
        Map<String, Object> hours = map();
        for (String day : Arrays.asList("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun")) {
            hours.put(day, list(map("open", open, "close", close)));
        }
        return hours;
    }

    /**
     * Starts the listing from m06's menu intent, clicks the row with this title, and opens the
     * detail activity from the intent the listing started.
     */
    private StoreDetailActivity openDetail(String title) {
        StoreListingActivity listing = start(StoreListingActivity.class,
                ResortNavigatorUtils.getIntentForMenuItem(menuItem("m06"), context, null));
        rowShowing(listing.findViewById(R.id.recycler_view), title).performClick();
        return open(StoreDetailActivity.class, nextStarted(listing));
    }

    /**
     * Fills every required field: quantity 2, the Large rate, site B12, and the given date and
     * time. It returns the form so a test can change only the date or time and submit again.
     */
    private RecyclerView orderForm(StoreDetailActivity detail, DateTime delivery) {
        RecyclerView form = detail.findViewById(R.id.lower_recycler_view);
        type(form, "Quantity *", "2");
        pick(form, "Bundle *", "Large - $12.50");
        type(form, "Site Number *", "B12");
        pickDate(form, "Delivery Date *", delivery.getYear(), delivery.getMonthOfYear(), delivery.getDayOfMonth());
        pickTime(form, "Delivery Time *", delivery.getHourOfDay(), delivery.getMinuteOfHour());
        return form;
    }

    @Test
    public void storeRowsOpenTheOrderFormThatAddsToTheCart() {
        writeStore(everyDay("8:00 AM", "8:00 PM"));
        StoreListingActivity listing = start(StoreListingActivity.class,
                ResortNavigatorUtils.getIntentForMenuItem(menuItem("m06"), context, null));
        RecyclerView rows = listing.findViewById(R.id.recycler_view);
        // The firewood row shows $8.00, the Small rate; the Large price appears only in the
        // detail's picker.
        assertTrue(texts(rowShowing(rows, "Firewood Bundle")).contains("$8.00"));
        assertTrue(texts(rowShowing(rows, "Campfire Permit")).contains("No charge"));

        rowShowing(rows, "Firewood Bundle").performClick();
        StoreDetailActivity detail = open(StoreDetailActivity.class, nextStarted(listing));
        // Tomorrow at 10:00 falls inside the 8 AM to 8 PM hours and far past the 60-minute buffer,
        // so no check refuses it.
        DateTime delivery = new DateTime(ZONE).plusDays(1).withTime(10, 0, 0, 0);
        submit(orderForm(detail, delivery), "Add To Cart");

        DataSnapshot cart = readSnapshot(USER_WRITTEN + "cart/" + UID);
        // One submit gives exactly one cart child.
        assertEquals(1, cart.getChildrenCount());
        DataSnapshot item = cart.getChildren().iterator().next();
        assertEquals("firewood", item.child("storeItemKey").getValue());
        // The database hands numbers back as Long, hence 2L; primaryOption holds the rate key
        // wood-large, not its label.
        assertEquals(2L, item.child("quantity").getValue());
        assertEquals("wood-large", item.child("primaryOption").getValue());
        assertEquals("B12", item.child("site").getValue());
        assertEquals(delivery.getMillis(), (long) item.child("deliveryTime").getValue(Long.class));
        // The stored cart count follows the added item, so the cart badge would read 1.
        assertEquals(1, context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE).getInt("numberCartItems", 0));
        // A successful add moves straight on to the cart.
        assertEquals(CartListingActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void deliveryOnAClosedDayInThePastInsideTheBufferOrAfterHoursIsRefused() {
        // The day after tomorrow is made closed by dropping its weekday from the hours; e.g. if
        // tomorrow is Tuesday, Wednesday has no entry.
        DateTime tomorrow = new DateTime(ZONE).plusDays(1);
        Map<String, Object> hours = everyDay("8:00 AM", "8:00 PM");
        hours.remove(tomorrow.plusDays(1).dayOfWeek().getAsShortText(java.util.Locale.getDefault()));
        writeStore(hours);
        StoreDetailActivity detail = openDetail("Firewood Bundle");

        // The same form is reused for all four refusals, changing only date or time between
        // submits, so each toast comes from the one field changed.
        RecyclerView form = orderForm(detail, tomorrow.plusDays(1).withTime(10, 0, 0, 0));
        submit(form, "Add To Cart");
        assertEquals("Delivery is not available the day you requested", ShadowToast.getTextOfLatestToast());

        // Only the date changes, so the time stays 10:00 but now yesterday.
        DateTime past = new DateTime(ZONE).minusDays(1).withTime(10, 0, 0, 0);
        pickDate(form, "Delivery Date *", past.getYear(), past.getMonthOfYear(), past.getDayOfMonth());
        submit(form, "Add To Cart");
        assertEquals(detail.getString(R.string.delivery_time_in_past), ShadowToast.getTextOfLatestToast());

        // Now plus 30 minutes is inside the 60-minute bufferTime.
        DateTime soon = new DateTime(ZONE).plusMinutes(30);
        pickDate(form, "Delivery Date *", soon.getYear(), soon.getMonthOfYear(), soon.getDayOfMonth());
        pickTime(form, "Delivery Time *", soon.getHourOfDay(), soon.getMinuteOfHour());
        submit(form, "Add To Cart");
        // The message is formatted with 60, the item's bufferTime.
        assertEquals(detail.getString(R.string.delivery_time_too_early, 60), ShadowToast.getTextOfLatestToast());

        pickDate(form, "Delivery Date *", tomorrow.getYear(), tomorrow.getMonthOfYear(), tomorrow.getDayOfMonth());
        // 21:00 tomorrow is an open day but after the 8:00 PM close.
        pickTime(form, "Delivery Time *", 21, 0);
        submit(form, "Add To Cart");
        assertEquals("Delivery is not available at the time you requested", ShadowToast.getTextOfLatestToast());

        // None of the four refusals wrote a cart or started another screen.
        assertFalse(readSnapshot(USER_WRITTEN + "cart/" + UID).exists());
        assertNull(nextStarted(detail));
    }

    @Test
    public void anItemWithoutCallOnlyOrAlwaysStillOpensItsDetail() {
        writeStore(everyDay("8:00 AM", "8:00 PM"));
        // Adds the item under key c so the listing's third row shows it.
        db.child(LOC + "m06/c").setValue(map("id", "ice"));
        db.child(LOC + "store/ice").setValue(map("key", "ice", "title", "Bag of Ice", "description", "Cubed.",
                "rateDescription", "Bag", "rates", list(rate("ice", "Bag", 3))));
        idle();
        StoreDetailActivity detail = openDetail("Bag of Ice");
        assertTrue(texts(detail.findViewById(android.R.id.content)).contains("Cubed."));
    }

    @Test
    public void anItemWithAFormOpensItBeforeTheCartAndKeepsItsEntry() {
        writeStore(everyDay("8:00 AM", "8:00 PM"));
        // a link to the item (a message's or a button's "store" action)
        StoreListingActivity link = start(StoreListingActivity.class, ResortNavigatorUtils.getActionIntent("store", "permit", context));
        StoreDetailActivity detail = open(StoreDetailActivity.class, nextStarted(link));
        submit(detail.findViewById(R.id.lower_recycler_view), "Add To Cart");

        Intent form = nextStarted(detail);
        assertEquals(CustomFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("fire-permit", form.getStringExtra("formId"));
        // Delivers the form's result as if the guest finished it, carrying the saved entry's key
        // back to the detail.
        org.robolectric.Shadows.shadowOf(detail).receiveResult(form, Activity.RESULT_OK,
                new Intent().putExtra("formEntryKey", "entry-7"));
        idle();

        DataSnapshot item = readSnapshot(USER_WRITTEN + "cart/" + UID).getChildren().iterator().next();
        assertEquals("entry-7", item.child("formEntryKey").getValue());
        assertEquals(CartListingActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }
}

/*
 * Robolectric tests of the reservations list and detail screens. writeReservations seeds one
 * lodging entry and one other entry under LOC, and openCabin reaches the list through a main-menu
 * tile and returns the intent that the Lakeview row starts. The first test checks the tabs and the
 * rows, the second drives the detail screen's buttons and photo dialog, and the third checks that
 * a tile naming a missing reservation closes its detail.
 */
package com.galrodor.resortnavigator.reservations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrodor.resortnavigator.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ReservationsTest extends ResMapsTestBase {

    /**
     * Two photos, so the dialog's left and right buttons can be seen to wrap around.
     */
    private static final String PORCH = "https://example.com/photos/porch.jpg";
    private static final String KITCHEN = "https://example.com/photos/kitchen.jpg";

    private void writeReservations() {
        // Each rate carries its own unit and pet-fee text, which the detail joins to the formatted
        // amount. The detail button's action "booking" with actionKey cabin-tour becomes the Book
        // a Tour intent.
        db.child(LOC + "reservations-lodging/cabin").setValue(map("type", "Cabin", "title", "Lakeview", "sleeps", 6,
                "description", "<p>Two-bedroom cabin on the lake.</p>", "phone", "555-0142",
                "url", "https://example.com/reserve/cabin", "ratesURL", "https://example.com/rates",
                "rates", list(map("title", "Nightly", "rate", 129.0, "unit", " / night", "petFee", 15.0, "petFeeDescription", " / pet"),
                        map("title", "Weekly", "rate", 780.0, "unit", " / week", "petFee", -1.0)),
                "photos", list(map("url", PORCH), map("url", KITCHEN)),
                "detailButtons", list(map("title", "Book a Tour", "icon", "event", "action", "booking", "actionKey", "cabin-tour"))));
        // A second node, so the list has a second tab; this entry has only a type, a title and one
        // rate.
        db.child(LOC + "reservations-misc/kayak").setValue(map("type", "Rental", "title", "Kayak",
                "rates", list(map("title", "Hourly", "rate", 12.0, "unit", " / hour"))));
        idle();
    }

    /** The reservations screen as the main menu opens it, and the intent its Lakeview row starts. */
    private Intent openCabin() {
        enterCommunity();
        writeReservations();
        // Goes through a grid tile of type "reservations", as the main menu would, instead of
        // building the intent by hand.
        ReservationsActivity screen = start(ReservationsActivity.class,
                addTileAndTap("m05", "uniqueId", "m05", "id", "reservations", "name", "Reservations", "type", "reservations", "grid", true));
        // Rows are labelled type, a dash, then title.
        rowShowing(screen.findViewById(R.id.recycler_view), "Cabin - Lakeview").performClick();
        return nextStarted(screen);
    }

    @Test
    public void reservationTabsListRatesAndOpenTheDetail() {
        enterCommunity();
        writeReservations();
        ReservationsActivity screen = start(ReservationsActivity.class,
                addTileAndTap("m05", "uniqueId", "m05", "id", "reservations", "name", "Reservations", "type", "reservations", "grid", true));

        assertEquals("Reservations", screen.getSupportActionBar().getTitle());
        TabLayout tabs = screen.findViewById(R.id.tabs);
        assertEquals("Lodging", tabs.getTabAt(0).getText());
        assertEquals("Other", tabs.getTabAt(1).getText());
        ViewPager pager = screen.findViewById(R.id.container);
        List<String> lodging = texts(pager);
        // "6" comes from sleeps and "$129.00" is the first rate with two decimals.
        assertTrue(lodging.toString(), lodging.containsAll(Arrays.asList(
                "Rates vary by season and do not include taxes.", "Cabin - Lakeview", "6", "$129.00")));
        tabs.getTabAt(1).select();
        idle();
        // The tab selection moves the pager only after idle() has run the pending work.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(pager).toString(), texts(pager).containsAll(Arrays.asList("Rental - Kayak", "$12.00")));

        // findViewById returns the first recycler_view in the hierarchy; the row found there is
        // the lodging one, as the extra below confirms.
        rowShowing(screen.findViewById(R.id.recycler_view), "Cabin - Lakeview").performClick();
        Intent detail = nextStarted(screen);
        assertEquals(com.galrodor.resortnavigator.detail.ReservationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra names the tab the row came from, in lowercase.
        assertEquals("lodging", detail.getStringExtra("ReservationTab"));
    }

    @Test
    public void reservationDetailShowsRatesPhotosAndItsButtons() {
        com.galrodor.resortnavigator.detail.ReservationDetailActivity detail =
                start(com.galrodor.resortnavigator.detail.ReservationDetailActivity.class, openCabin());

        assertEquals("Cabin - Lakeview", detail.getSupportActionBar().getTitle());
        List<String> shown = trimmedTexts(detail.findViewById(android.R.id.content));
        // The HTML description shows as plain text. Each price line is the amount followed by its
        // unit, for example 129.0 with " / night" giving "$129.00 / night".
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Two-bedroom cabin on the lake.",
                "Nightly", "$129.00 / night", "$15.00 / pet", "Weekly", "$780.00 / week",
                "Call", "Reserve", "Photos", "Rates", "Book a Tour")));

        assertEquals(Uri.parse("https://example.com/reserve/cabin"), tapText(detail, "Reserve").getData());
        // Reserve and Rates open the entry's url and ratesURL as intent data.
        assertEquals(Uri.parse("https://example.com/rates"), tapText(detail, "Rates").getData());
        Intent booking = tapText(detail, "Book a Tour");
        assertEquals("com.galrodor.resortnavigator.activity.BookingWebActivity", booking.getComponent().getClassName());
        assertEquals("cabin-tour", booking.getStringExtra("itemKey"));

        tapText(detail, "Photos");
        // requireView works here because tapping Photos has already shown the dialog and created
        // its view.
        View photos = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("Photos Dialog")).requireView();
        SimpleDraweeView photo = photos.findViewById(R.id.drawee);
        assertTrue(String.valueOf(photo.getController()).contains(PORCH));
        // The trace wraps both ways: right goes from porch to kitchen, then back to porch, and
        // left from porch goes to kitchen, the last photo.
        photos.findViewById(R.id.button_right).performClick();
        assertTrue(String.valueOf(photo.getController()).contains(KITCHEN));
        photos.findViewById(R.id.button_right).performClick();
        assertTrue(String.valueOf(photo.getController()).contains(PORCH));
        photos.findViewById(R.id.button_left).performClick();
        assertTrue(String.valueOf(photo.getController()).contains(KITCHEN));
    }

    @Test
    public void aReservationTileOfAMissingReservationClosesItsDetail() {
        enterCommunity();
        writeReservations();
        com.galrodor.resortnavigator.detail.ReservationDetailActivity detail = start(com.galrodor.resortnavigator.detail.ReservationDetailActivity.class,
                addTileAndTap("m07", "uniqueId", "gone", "dbContext", "reservations-lodging", "name", "Cabin", "type", "reservation-detail", "grid", true));
        assertTrue(detail.isFinishing());
    }
}

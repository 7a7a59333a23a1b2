/*
 * Robolectric tests that seed booking kinds, book one through the booking web screen, and then
 * check what the app keeps and schedules: the stored booking, its agenda entry, the reminder and
 * purchase-check alarms, the notifications those alarms post, and the booking detail screen.
 * writeBookings must run before book, because it sets uid, and book reads the new booking under
 * that uid. book also keeps bookingScreen, so a test can see what that screen started next. Alarms
 * are read and fired through the shadow AlarmManager, ordered by trigger time, so a test can pick
 * the reminder or the check by position. One test moves the device's default zone, and the @After
 * method puts it back.
 */
package com.galrodor.resortnavigator.reservations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.activity.BookingWebActivity;
import com.galrodor.resortnavigator.detail.BookingDetailActivity;
import com.galrodor.resortnavigator.events.AgendaActivity;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.firebase.database.DataSnapshot;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

public class BookingsTest extends ResMapsTestBase {

    /** The community's time zone (its CampgroundLocation's), in which bookings are made and shown. */
    private static final DateTimeZone ZONE = DateTimeZone.forID("America/Toronto");
    /**
     * Set two days ahead at 10:00 in ZONE, so the 30- and 60-minute reminders still lie in the
     * future. The instant does not change with the device zone, so it can be compared with stored
     * millis.
     */
    private static final DateTime WHEN = new DateTime(ZONE).plusDays(2).withTime(10, 0, 0, 0);
    /**
     * Read once when the class loads, before any test changes the default, so restoreDeviceZone
     * always has the real device zone to return to.
     */
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    /**
     * Set by writeBookings through signIn; every booking path in the database is keyed by it.
     */
    private String uid;
    /**
     * Kept so a test can ask which activity the booking screen started after submitting.
     */
    private BookingWebActivity bookingScreen;

    /**
     * Cabin-tour has a 30-minute reminder and a 30-minute duration, and no post-booking action.
     * Kayak-lesson has a 60-minute reminder, a location key that matches the office written below,
     * and a store post-booking action for kayak-fee, which is what makes the purchase check appear
     * in the later tests. idle() lets the pending database writes settle before a screen reads
     * them.
     */
    private void writeBookings() {
        enterCommunity();
        uid = signIn("guest-pat", "pat@example.com", "Pat Camper");
        db.child(LOC + "bookings/cabin-tour").setValue(map("title", "Cabin Tour", "path", "https://example.com/book/cabin-tour",
                "priorNotificationTimeFrame", 30, "duration", 30));
        db.child(LOC + "bookings/kayak-lesson").setValue(map("title", "Kayak Lesson", "path", "https://example.com/book/kayak",
                "priorNotificationTimeFrame", 60, "communityLocationKey", "office",
                "postBookingAction", "store", "postBookingKey", "kayak-fee"));
        db.child(LOC + "locations/office").setValue(map("title", "Registration Office", "searchableName", "office"));
        idle();
    }

    /** Books WHEN on the booking screen that the "booking" action opens; returns the user's booking id. */
    private String book(String bookingKey) {
        // Opened with the same "booking" action intent that a detail button would use.
        bookingScreen = start(BookingWebActivity.class, ResortNavigatorUtils.getActionIntent("booking", bookingKey, context));
        RecyclerView form = bookingScreen.findViewById(R.id.recyclerView);
        pickDate(form, "Date", WHEN.getYear(), WHEN.getMonthOfYear(), WHEN.getDayOfMonth());
        // The hour and minute are fixed at 10:00 to match WHEN, since the date picker only carries
        // the date.
        pickTime(form, "Time", 10, 0);
        submit(form, "Book");
        String id = null;
        // Keeps the key of the last child read; each test books once, so this is the single new
        // booking, and the result is null if none was written.
        for (DataSnapshot booking : readSnapshot("user-written/sunny-pines/bookings/" + uid).getChildren()) id = booking.getKey();
        return id;
    }

    /** The alarms set, latest first. */
    private List<ShadowAlarmManager.ScheduledAlarm> alarmsLatestFirst() {
        // The sort runs on this new list, so the shadow's own list keeps its order.
        List<ShadowAlarmManager.ScheduledAlarm> list = new ArrayList<>(alarms().getScheduledAlarms());
        // Reversed, so index 0 is the latest trigger. For kayak-lesson that is the reminder at
        // WHEN minus 60 minutes, and index 1 is the purchase check.
        list.sort(Comparator.comparingLong((ShadowAlarmManager.ScheduledAlarm a) -> a.triggerAtTime).reversed());
        return list;
    }

    /** Fires the alarm; returns the notification it posted ("title: text"), or null. */
    private String fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Notifications that were already posted are recorded first, so the new one is found by
        // difference after firing.
        List<Notification> before = postedNotifications();
        alarms().fireAlarm(alarm);
        idle();
        for (Notification posted : postedNotifications()) {
            if (!before.contains(posted)) {
                return posted.extras.getString(Notification.EXTRA_TITLE) + ": " + posted.extras.getString(Notification.EXTRA_TEXT);
            }
        }
        // Null means the alarm posted nothing, as when the purchase check finds the item already
        // bought.
        return null;
    }

    /**
     * Both defaults are reset because Joda keeps its own default zone apart from java.util's;
     * otherwise the Tokyo setting would carry over into later tests.
     */
    @After
    public void restoreDeviceZone() {
        TimeZone.setDefault(DEVICE_ZONE);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(DEVICE_ZONE));
    }

    @Test
    public void bookingIsStoredOnTheAgendaWithItsReminder() {
        // The phone is in another zone than the community.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // Setting both defaults lets the check below show that the stored date and time follow the
        // community zone, not the phone's.
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Tokyo"));
        writeBookings();
        String id = book("cabin-tour");

        DataSnapshot booking = readSnapshot("user-written/sunny-pines/bookings/" + uid + "/" + id);
        assertEquals("Cabin Tour", booking.child("type").getValue());
        // WHEN carries ZONE, so this is the community's calendar day even while the device is in
        // Tokyo.
        assertEquals(WHEN.toString("EEEE, MMMM d"), booking.child("date").getValue());
        assertEquals("10:00 AM", booking.child("time").getValue());
        assertEquals("cabin-tour", booking.child("bookingKey").getValue());
        DataSnapshot agenda = readSnapshot("users/" + uid + "/campground-locations/sunny-pines/agenda/acuityBooking-" + id);
        assertEquals("Cabin Tour", agenda.child("title").getValue());
        assertEquals(WHEN.getMillis(), agenda.child("startDate").getValue());
        // The duration of 30 minutes is stored in millis: 30 × 60 × 1000 = 1,800,000.
        assertEquals(30 * 60 * 1000L, agenda.child("endDateDuration").getValue());
        assertEquals(1, alarms().getScheduledAlarms().size());
        // There is a single alarm because cabin-tour has no post-booking action; it fires
        // priorNotificationTimeFrame (30) minutes before the start.
        assertEquals(WHEN.minusMinutes(30).getMillis(), alarms().getScheduledAlarms().get(0).triggerAtTime);
        assertEquals("Your booking is confirmed.", ShadowToast.getTextOfLatestToast());
        AgendaActivity agendaScreen = start(AgendaActivity.class, new Intent(context, AgendaActivity.class));
        // The agenda still reads 10:00 AM, the community time, although the device clock is in
        // Tokyo.
        assertTrue(texts(agendaScreen.findViewById(R.id.recycler_view)).contains("10:00 AM"));
    }

    @Test
    public void bookingDetailShowsTheBookingAndCancelReleasesIt() {
        writeBookings();
        String id = book("kayak-lesson");
        // Two alarms: the 60-minute reminder and the purchase check that the store post-booking
        // action adds.
        assertEquals(2, alarms().getScheduledAlarms().size());

        // The detail is reached with the booking id under the "acuityBooking" action, the same
        // prefix the agenda entry key uses.
        BookingDetailActivity detail = start(BookingDetailActivity.class, ResortNavigatorUtils.getActionIntent("acuityBooking", id, context));
        String shown = trimmedTexts(detail.findViewById(android.R.id.content)).toString();
        assertTrue(shown, shown.contains("Kayak Lesson") && shown.contains(WHEN.toString("EEEE, MMMM d")) && shown.contains("10:00 AM"));
        // Purchase is offered because no purchase of kayak-fee has been recorded in this test.
        assertTrue(shown, trimmedTexts(detail.findViewById(android.R.id.content)).containsAll(java.util.Arrays.asList("Reschedule", "Cancel", "Purchase")));
        Intent reschedule = tapText(detail, "Reschedule");
        assertEquals(id, reschedule.getStringExtra("bookingRescheduleKey"));
        assertEquals("https://example.com/book/kayak", reschedule.getStringExtra("bookingRescheduleURL"));

        // Cancelled after the first purchase reminder, which re-armed the check.
        assertEquals("Please Complete Purchase: Please purchase your item or your booking will be released",
                fire(alarmsLatestFirst().get(1)));
        // Cancelling must remove the booking, its agenda entry and every alarm, including the
        // check that the firing above re-armed.
        tapText(detail, "Cancel");
        assertFalse(readSnapshot("user-written/sunny-pines/bookings/" + uid + "/" + id).exists());
        assertFalse(readSnapshot("users/" + uid + "/campground-locations/sunny-pines/agenda/acuityBooking-" + id).exists());
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aBookingWhoseKindIsGoneStillOpensItsDetail() {
        writeBookings();
        String id = book("cabin-tour");
        // The booking kind is removed after booking; the detail below still renders from the
        // user's own stored booking.
        db.child(LOC + "bookings/cabin-tour").removeValue();
        idle();

        BookingDetailActivity detail = start(BookingDetailActivity.class, ResortNavigatorUtils.getActionIntent("acuityBooking", id, context));
        String shown = trimmedTexts(detail.findViewById(android.R.id.content)).toString();
        assertTrue(shown, shown.contains("Cabin Tour") && shown.contains("Reschedule"));
    }

    @Test
    public void remindersComeBeforeTheBookingAndReleaseItWhenTheFollowUpIsNotBought() {
        writeBookings();
        String id = book("kayak-lesson");
        // After a booking with a store post-booking action, the booking screen goes on to the
        // store with the postBookingKey.
        assertEquals("kayak-fee", nextStarted(bookingScreen).getStringExtra("storeItemKey"));

        List<ShadowAlarmManager.ScheduledAlarm> set = alarmsLatestFirst();
        // 60 minutes before WHEN, from the kind's priorNotificationTimeFrame.
        assertEquals(WHEN.minusMinutes(60).getMillis(), set.get(0).triggerAtTime);
        // The reminder tells the time on the phone's clock.
        assertEquals("Kayak Lesson: " + DateTimeFormat.forPattern("h:mm a").print(WHEN.getMillis()), fire(set.get(0)));
        // Index 1 is the purchase check, read from the list taken before the reminder fired.
        assertEquals("Please Complete Purchase: Please purchase your item or your booking will be released", fire(set.get(1)));
        // Each check that finds nothing bought re-arms itself; with the reminder gone, index 0 is
        // now the re-armed check.
        assertEquals("Please Complete Purchase: Please purchase your item or your booking will be released", fire(alarmsLatestFirst().get(0)));
        assertTrue(readSnapshot("user-written/sunny-pines/bookings/" + uid + "/" + id).exists());
        // In this sequence the third firing of the check releases the booking instead of warning
        // again.
        assertEquals("Booking Release: Your booking has been released. Tap to rebook", fire(alarmsLatestFirst().get(0)));
        assertFalse(readSnapshot("user-written/sunny-pines/bookings/" + uid + "/" + id).exists());
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void aPurchaseAfterBookingEndsTheFollowUp() {
        writeBookings();
        String id = book("kayak-lesson");
        // What the checkout writes for each item bought.
        context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE).edit()
                .putLong("storekayak-fee", System.currentTimeMillis() + 1000).commit();

        // The stored purchase time hides the Purchase button.
        BookingDetailActivity detail = start(BookingDetailActivity.class, ResortNavigatorUtils.getActionIntent("acuityBooking", id, context));
        assertFalse(trimmedTexts(detail.findViewById(android.R.id.content)).contains("Purchase"));
        ShadowAlarmManager.ScheduledAlarm check = alarmsLatestFirst().get(1);
        // The check at index 1 (the reminder is later) posts nothing once the item is bought, and
        // it does not re-arm.
        assertEquals(null, fire(check));
        // Only the reminder is left.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertTrue(readSnapshot("user-written/sunny-pines/bookings/" + uid + "/" + id).exists());
    }
}

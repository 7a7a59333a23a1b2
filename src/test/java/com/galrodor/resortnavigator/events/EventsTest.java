/*
 * Robolectric tests for the events features: the two-tab list grouped by day, the detail screen,
 * RSVP, the user's agenda, favourites with their reminder alarms, rescheduling after a reboot, the
 * user-created event form and the staff scan icon. Events are stored at events-<tab id>/<start
 * millis> under LOC, so every test builds event keys and detail paths from the same start value it
 * wrote. Expected dates and times are printed with DateTimeFormat in ZONE, not the device zone,
 * because the screens print community time. Per-user data sits under
 * users/<uid>/campground-locations/sunny-pines/, with the uid read from FirebaseAuth when needed,
 * since signIn changes it.
 */
package com.galrodor.resortnavigator.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.rewards.EventScanActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class EventsTest extends AppTestBase {

    /**
     * Plain millisecond spans. DAY is a fixed 24 hours, so across a daylight-saving change
     * from(DAY) is not the same wall-clock time tomorrow.
     */
    private static final long MINUTE = 60000L, HOUR = 3600000L, DAY = 86400000L;
    /**
     * Only used to print expected texts. The new-event test also uses it to build the wall-clock
     * time the form is expected to store.
     */
    private static final DateTimeZone ZONE = DateTimeZone.forID("America/Toronto");

    /** A start time the given offset from now, on a whole minute (event keys are start times). */
    private static long from(long offset) {
        // Integer division truncates to a whole minute. For example, an offset landing on
        // 1,000,125,000 ms gives 1,000,080,000. Truncation always rounds down, so from(10 *
        // MINUTE) is between 9 and 10 minutes ahead.
        return (System.currentTimeMillis() + offset) / MINUTE * MINUTE;
    }

    /**
     * context is the tab id, "resort" or "local", and start is the key. idle() runs after the
     * write so later steps see it.
     */
    private void writeEvent(String context, long start, Object... values) {
        db.child(LOC + "events-" + context + "/" + start).setValue(map(values));
        idle();
    }

    /** The launcher hands over to the community's main menu, signed in anonymously. */
    private GridMenuActivity openMenu() {
        // Seeds the community, a single Events tile keyed m01, and a location "pool" that events
        // point at through resortLocationId.
        writeCommunity();
        db.child(LOC + "main-menu/m01").setValue(map("uniqueId", "m01", "id", "events", "name", "Events", "type", "events", "grid", true));
        db.child(LOC + "locations/pool").setValue(map("title", "Pool", "address", "2 Lake Rd", "city", "Pine Bay"));
        idle();
        // The events screen is not opened here, so tests can change the tile or the user's data
        // before tapping it.
        return launchToMenu();
    }

    /** Taps the Events tile of the main menu. */
    private EventsActivity openEvents() {
        // tapTile returns the intent the tile tap started, and start builds the events screen from
        // it.
        return start(EventsActivity.class, tapTile(openMenu(), "Events"));
    }

    /** The row of the visible item with this title. */
    private static View row(View parent, String title) {
        // Searches only the list's current child views, so a row that was never laid out is not
        // found. A miss throws, with the list's texts in the message.
        RecyclerView list = parent.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The title view of every row must be a TextView, or the cast fails.
            if (title.equals(((TextView) row.findViewById(R.id.list_title)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + title + " in " + texts(list));
    }

    private static String uid() {
        // Read fresh on each call, because the anonymous uid from the launcher is replaced when a
        // test calls signIn.
        return FirebaseAuth.getInstance().getUid();
    }

    @Test
    public void eventsListShowsUpcomingEventsByDayAndOpensTheDetail() {
        // bingo and market are ahead of now and old is three days back. The list is expected to
        // show only upcoming events.
        long bingo = from(DAY), old = from(-3 * DAY), market = from(2 * DAY);
        writeEvent("resort", bingo, "title", "Bingo", "resortLocationId", "pool", "type", "resort", "endDateDuration", HOUR, "cost", true);
        writeEvent("resort", old, "title", "Old Regatta", "location", "Beach", "type", "resort", "endDateDuration", HOUR);
        writeEvent("local", market, "title", "Farmers Market", "location", "Town Hall", "type", "local", "endDateDuration", HOUR);

        EventsActivity events = openEvents();
        List<String> resort = texts(pageView(events, 0));
        // The zone notice, the day header, the start time, the title and "@" plus the resolved
        // location title are each separate texts on the page.
        assertTrue(resort.toString(), resort.containsAll(java.util.Arrays.asList("All times are local to Sunny Pines.",
                DateTimeFormat.forPattern("EEEE, MMMM d").withZone(ZONE).print(bingo),
                DateTimeFormat.forPattern("h:mm a").withZone(ZONE).print(bingo), "Bingo", "@Pool")));
        assertFalse(resort.toString(), resort.contains("Old Regatta"));
        // cost true is what shows the cost icon on Bingo's row.
        assertEquals(View.VISIBLE, row(pageView(events, 0), "Bingo").findViewById(R.id.imageview_cost).getVisibility());

        ((ViewPager) events.findViewById(R.id.container)).setCurrentItem(1);
        idle();
        // Local events with a plain location are shown with the same "@" prefix.
        assertTrue(texts(pageView(events, 1)).toString(), texts(pageView(events, 1)).containsAll(java.util.Arrays.asList("Farmers Market", "@Town Hall")));

        row(pageView(events, 0), "Bingo").findViewById(R.id.event).performClick();
        Intent detail = nextStarted(events);
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail path is the event's node and start key, relative to the community.
        assertEquals("events-resort/" + bingo, detail.getStringExtra("itemDetailPath"));
    }

    @Test
    public void aTileWithOneTabOpensItsEvents() {
        writeEvent("resort", from(DAY), "title", "Bingo", "location", "Hall", "type", "resort", "endDateDuration", HOUR);
        GridMenuActivity menu = openMenu();
        // The tile's tabs are written after the menu is open, so this tap carries a single tab
        // with id "resort", and page 0 is expected to list events-resort.
        db.child(LOC + "main-menu/m01/tabs").setValue(list(map("title", "At the resort", "id", "resort")));
        EventsActivity events = start(EventsActivity.class, tapTile(menu, "Events"));
        assertTrue(texts(pageView(events, 0)).toString(), texts(pageView(events, 0)).contains("Bingo"));
    }

    @Test
    public void eventDetailShowsTheEventInTheCommunityZoneWithItsButtons() {
        // Noon tomorrow in the community, so the two hours end on the day they start.
        long start = new DateTime(ZONE).plusDays(1).withTime(12, 0, 0, 0).getMillis();
        // The description carries HTML, and the <b> tag is expected to be gone from the shown
        // text. The audience value "adults" is expected as "Adults".
        writeEvent("resort", start, "title", "Bingo", "resortLocationId", "pool", "type", "resort", "audience", "adults",
                "description", "Cards at the <b>pool</b>", "endDateDuration", 2 * HOUR, "phone", "555-0111",
                "website", "https://example.com/bingo", "ticketing", "https://example.com/tickets");
        EventsActivity events = openEvents();
        row(pageView(events, 0), "Bingo").findViewById(R.id.event).performClick();
        EventDetailActivity detail = start(EventDetailActivity.class, nextStarted(events));

        assertEquals("Bingo", detail.getSupportActionBar().getTitle().toString());
        assertEquals("Pool", ((TextView) detail.findViewById(R.id.event_location)).getText().toString());
        assertEquals("Cards at the pool", ((TextView) detail.findViewById(R.id.description)).getText().toString().trim());
        assertEquals("Adults", ((TextView) detail.findViewById(R.id.event_audience)).getText().toString());
        // The date and the time range are checked against the same formats printed in ZONE, with
        // the end at start plus the two-hour duration.
        assertEquals(DateTimeFormat.forPattern("E M/d").withZone(ZONE).print(start),
                ((TextView) detail.findViewById(R.id.event_time_date)).getText().toString());
        assertEquals(DateTimeFormat.forPattern("h:mm a").withZone(ZONE).print(start) + " - "
                        + DateTimeFormat.forPattern("h:mm a").withZone(ZONE).print(start + 2 * HOUR),
                ((TextView) detail.findViewById(R.id.event_time_time)).getText().toString());
        List<String> buttons = texts(detail.findViewById(R.id.button_bar));
        // Each optional field written above adds its own button: phone gives Call, website gives
        // Website, ticketing gives the ticketing label, and the resolved location gives Map.
        assertTrue(buttons.toString(), buttons.containsAll(java.util.Arrays.asList("Add favorite", "Call", "Map", "Website", context.getString(R.string.ticketing))));

        detail.findViewById(R.id.favorite_button).performClick();
        idle();
        assertEquals("Remove favorite", ((TextView) detail.findViewById(R.id.favorite_button)).getText().toString());
        // The favourite is written per user, per community, under the event's node and start key.
        assertEquals(true, readValue("users/" + uid() + "/campground-locations/sunny-pines/favorites/events-resort/" + start + "/favorite"));
    }

    @Test
    public void rsvpNeedsAChoiceThenWritesBothRecordsAndTheFavourite() {
        long start = from(DAY);
        // rsvpRequest makes the row's favourite icon open the RSVP screen instead. rsvpComments is
        // the question shown above the comment box.
        writeEvent("resort", start, "title", "Pancake Breakfast", "resortLocationId", "pool", "type", "resort", "endDateDuration", HOUR,
                "rsvpRequest", true, "rsvpComments", "Any allergies?");
        EventsActivity events = openEvents();
        row(pageView(events, 0), "Pancake Breakfast").findViewById(R.id.imageview_favorite).performClick();
        Intent intent = nextStarted(events);
        assertEquals(EventRSVPActivity.class.getName(), intent.getComponent().getClassName());
        EventRSVPActivity rsvp = start(EventRSVPActivity.class, intent);
        assertEquals("Any allergies?", ((TextView) rsvp.findViewById(R.id.rsvp_comments)).getText().toString());

        // Submitting with no attendance chosen only shows a toast, and the screen stays open.
        rsvp.findViewById(R.id.rsvp).performClick();
        assertEquals(context.getString(R.string.select_attendence), ShadowToast.getTextOfLatestToast());
        assertFalse(rsvp.isFinishing());

        rsvp.findViewById(R.id.radio_attending).performClick();
        ((TextView) rsvp.findViewById(R.id.rsvp_comments_value)).setText("Peanuts");
        rsvp.findViewById(R.id.rsvp).performClick();
        idle();
        assertTrue(rsvp.isFinishing());
        String user = "users/" + uid() + "/campground-locations/sunny-pines/";
        // Database numbers come back as Long, hence 1L. The same answer is stored twice: under the
        // user, and under user-written keyed by event then uid.
        assertEquals(map("attending", true, "numberAttending", 1L, "rsvpComments", "Peanuts"), readValue(user + "user-rsvp/events-resort/" + start));
        assertEquals(map("attending", true, "numberAttending", 1L, "rsvpComments", "Peanuts"),
                readValue("user-written/sunny-pines/user-rsvp/events-resort/" + start + "/" + uid()));
        // Answering also marks the event as a favourite.
        assertEquals(true, readValue(user + "favorites/events-resort/" + start + "/favorite"));
    }

    @Test
    public void agendaListsTheUsersItemsAndOpensTheirEvent() {
        long start = from(DAY);
        writeEvent("resort", start, "title", "Bingo", "resortLocationId", "pool", "type", "resort", "endDateDuration", HOUR, "description", "Cards");
        GridMenuActivity menu = openMenu();
        String agenda = "users/" + uid() + "/campground-locations/sunny-pines/agenda/";
        // Agenda entries are keyed "<type>-<key>". The booking has an empty locationName, and
        // "Long Ago" is twenty days past, so the list below is expected to leave it out.
        db.child(agenda + "event-" + start).setValue(map("key", String.valueOf(start), "title", "Bingo", "type", "event",
                "locationName", "@Pool", "startDate", start, "endDateDuration", HOUR, "itemDetailPath", "events-resort/" + start));
        db.child(agenda + "acuityBooking-77").setValue(map("key", "77", "title", "Kayak Rental", "type", "acuityBooking",
                "locationName", "", "startDate", start + HOUR, "endDateDuration", HOUR, "itemDetailPath", "bookings/kayak"));
        db.child(agenda + "event-1").setValue(map("key", "1", "title", "Long Ago", "type", "event",
                "startDate", from(-20 * DAY), "endDateDuration", HOUR, "itemDetailPath", "events-resort/1"));
        idle();

        AgendaActivity agendaScreen = start(AgendaActivity.class, tapDrawerItem(menu, "My agenda"));
        List<String> shown = texts(agendaScreen.findViewById(R.id.recycler_view));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Bingo", "@Pool",
                DateTimeFormat.forPattern("EEEE, MMMM d").withZone(ZONE).print(start))));
        assertFalse(shown.toString(), shown.contains("Long Ago"));

        // android.R.id.content lets row() search the whole screen for its recycler_view.
        row(agendaScreen.findViewById(android.R.id.content), "Kayak Rental").findViewById(R.id.event).performClick();
        Intent booking = nextStarted(agendaScreen);
        // Compared by class name string, so the test does not import the booking screen.
        assertEquals("com.galrodor.resortnavigator.detail.BookingDetailActivity", booking.getComponent().getClassName());
        assertEquals("77", booking.getStringExtra("itemKey"));
        row(agendaScreen.findViewById(android.R.id.content), "Bingo").findViewById(R.id.event).performClick();
        EventDetailActivity detail = start(EventDetailActivity.class, nextStarted(agendaScreen));
        assertEquals("Bingo", detail.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void anAgendaEventThatWasRemovedOpensAnEmptyDetail() {
        long start = from(DAY);
        GridMenuActivity menu = openMenu();
        // The agenda points at an event that was never written.
        db.child("users/" + uid() + "/campground-locations/sunny-pines/agenda/event-" + start).setValue(map("key", String.valueOf(start),
                "title", "Bingo", "type", "event", "startDate", start, "endDateDuration", HOUR, "itemDetailPath", "events-resort/" + start));
        idle();
        AgendaActivity agenda = start(AgendaActivity.class, new Intent(menu, AgendaActivity.class));
        row(agenda.findViewById(android.R.id.content), "Bingo").findViewById(R.id.event).performClick();
        EventDetailActivity detail = start(EventDetailActivity.class, nextStarted(agenda));
        // With no event to load, the title falls back to the app name and the screen stays open
        // instead of finishing.
        assertEquals(context.getString(R.string.app_name), detail.getSupportActionBar().getTitle().toString());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void emptyAgendaSaysSo() {
        GridMenuActivity menu = openMenu();
        AgendaActivity agenda = start(AgendaActivity.class, new Intent(menu, AgendaActivity.class));
        TextView empty = agenda.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The empty view text is compared literally, so any change to that string breaks this
        // test.
        assertEquals("You currently do not have any upcoming items in your agenda.", empty.getText().toString());
    }

    @Test
    public void favouriteSchedulesTheReminderWhichOpensTheEvent() {
        long start = from(DAY);
        writeEvent("local", start, "title", "Farmers Market", "location", "Town Hall", "type", "local", "endDateDuration", HOUR, "description", "Fresh corn");
        EventsActivity events = openEvents();
        ((ViewPager) events.findViewById(R.id.container)).setCurrentItem(1);
        idle();
        row(pageView(events, 1), "Farmers Market").findViewById(R.id.imageview_favorite).performClick();
        idle();
        String user = "users/" + uid() + "/campground-locations/sunny-pines/";
        // Favouriting a local event writes an agenda entry keyed event-<start>.
        assertEquals("Farmers Market", ((java.util.Map<?, ?>) readValue(user + "agenda/event-" + start)).get("title"));
        ShadowAlarmManager alarms = alarms();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The reminder is due 30 minutes before the start.
        assertEquals(start - 30 * MINUTE, alarm.getTriggerAtMs());

        // Firing the alarm posts a notification whose content intent carries the event path as
        // EVENT_URL. That intent is replayed into the detail screen.
        alarms.fireAlarm(alarm);
        idle();
        Notification notification = postedNotifications().get(0);
        assertEquals("Farmers Market", shadowOf(notification).getContentTitle().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("events-local/" + start, open.getStringExtra("EVENT_URL"));
        EventDetailActivity detail = start(EventDetailActivity.class, open);
        assertEquals("Town Hall", ((TextView) detail.findViewById(R.id.event_location)).getText().toString());

        // A second tap removes the favourite, which cancels the alarm and deletes the agenda
        // entry.
        row(pageView(events, 1), "Farmers Market").findViewById(R.id.imageview_favorite).performClick();
        idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(readValue(user + "agenda/event-" + start));
    }

    @Test
    public void detailOffersRsvpInsteadOfTheFavouriteAndTheHuntOnceStarted() {
        // Started an hour ago and lasting three hours, so it is under way while the test runs.
        // With rsvpRequest the favourite button is expected to be hidden.
        long start = from(-HOUR);
        writeEvent("resort", start, "title", "Treasure Walk", "location", "Lodge", "type", "resort", "endDateDuration", 3 * HOUR,
                "description", "Find it", "rsvpRequest", true, "huntKey", "h1");
        // huntKey links the event to this hunt record.
        db.child(LOC + "hunts/h1").setValue(map("key", "h1", "title", "Lodge Hunt"));
        EventsActivity events = openEvents();
        row(pageView(events, 0), "Treasure Walk").findViewById(R.id.event).performClick();
        EventDetailActivity detail = start(EventDetailActivity.class, nextStarted(events));
        assertEquals(View.GONE, detail.findViewById(R.id.favorite_button).getVisibility());

        ViewGroup buttons = detail.findViewById(R.id.button_bar);
        // Clicks each button in the bar whose label is RSVP or start-hunt, with idle() after each,
        // so both intents are queued.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            List<String> label = texts(buttons.getChildAt(i));
            if (label.contains(context.getString(R.string.rsvp)) || label.contains(context.getString(R.string.start_hunt))) {
                buttons.getChildAt(i).performClick();
                idle();
            }
        }
        // The hunt intent is expected first, then the RSVP intent.
        Intent hunt = nextStarted(detail);
        assertEquals("com.galrodor.resortnavigator.hunts.HuntDetailActivity", hunt.getComponent().getClassName());
        assertEquals("hunt", hunt.getStringExtra("itemType"));
        assertEquals(EventRSVPActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void rsvpFormShowsTheSavedAnswer() {
        long start = from(DAY);
        writeEvent("resort", start, "title", "Pancake Breakfast", "location", "Lodge", "type", "resort", "endDateDuration", HOUR, "rsvpRequest", true);
        EventsActivity events = openEvents();
        String saved = "users/" + uid() + "/campground-locations/sunny-pines/user-rsvp/events-resort/" + start;
        // Saved as int 3 and read back below as 3L, because the database returns whole numbers as
        // Long.
        db.child(saved).setValue(map("attending", true, "numberAttending", 3, "rsvpComments", "Peanuts"));
        idle();
        row(pageView(events, 0), "Pancake Breakfast").findViewById(R.id.imageview_favorite).performClick();
        EventRSVPActivity rsvp = start(EventRSVPActivity.class, nextStarted(events));
        assertTrue(((android.widget.RadioButton) rsvp.findViewById(R.id.radio_attending)).isChecked());
        // The spinner's selected item is the saved count itself, the Integer 3.
        assertEquals(3, ((android.widget.Spinner) rsvp.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals("Peanuts", ((TextView) rsvp.findViewById(R.id.rsvp_comments_value)).getText().toString());

        // Answering attending again keeps the count the spinner shows.
        rsvp.findViewById(R.id.radio_not_attending).performClick();
        rsvp.findViewById(R.id.radio_attending).performClick();
        rsvp.findViewById(R.id.rsvp).performClick();
        idle();
        // The saved count is still 3 after toggling, not reset to 1.
        assertEquals(3L, readValue(saved + "/numberAttending"));
    }

    @Test
    public void afterARebootTheFavouritesAreScheduledAgain() {
        // The past favourite is seeded too, and only the upcoming one is expected to get an alarm.
        long start = from(DAY), past = from(-DAY);
        writeEvent("resort", start, "title", "Bingo", "resortLocationId", "pool", "type", "resort", "endDateDuration", HOUR);
        writeEvent("resort", past, "title", "Old", "type", "resort", "endDateDuration", HOUR);
        openMenu();
        String favorites = "users/" + uid() + "/campground-locations/sunny-pines/favorites/events-resort/";
        db.child(favorites + start).setValue(map("favorite", true, "startDate", start));
        db.child(favorites + past).setValue(map("favorite", true, "startDate", past));
        idle();

        // setPackage limits the broadcast to this app's own receivers.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        idle();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms().getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(start - 30 * MINUTE, alarms.get(0).getTriggerAtMs());
        // Its reminder has no description to show, only the time.
        alarms().fireAlarm(alarms.get(0));
        idle();
        assertEquals("Bingo", shadowOf(postedNotifications().get(0)).getContentTitle().toString());
    }

    @Test
    public void newEventButtonFollowsEachTabsConfigAndItsFormListsTheEventOnTheTab() {
        // Only the resort tab lets users add events, so the form offers a single tab, and the
        // button is expected to hide on page 1.
        db.child(LOC + "config/events").setValue(map("userCreatedEventTab1", true, "userCreatedEventTab2", false));
        EventsActivity events = openEvents();
        // The form requires sign-in, so a named user replaces the anonymous one. Its uid is
        // expected as createdBy.
        String uid = signIn("guest-pat", "pat@example.com", "Pat Camper");
        View fab = events.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        NewEventFormActivity form = start(NewEventFormActivity.class, nextStarted(events));
        RecyclerView fields = form.findViewById(R.id.recyclerView);
        submit(fields, "Submit");
        // Submitting before filling anything shows the incomplete-form toast and does not write.
        assertEquals(context.getString(R.string.custom_form_incomplete), ShadowToast.getTextOfLatestToast());

        android.app.AlertDialog tabs = (android.app.AlertDialog) tapFormField(fields, "List under");
        // One entry, because only the first tab's flag is on.
        assertEquals(1, tabs.getListView().getAdapter().getCount());
        shadowOf(tabs).clickOnItem(0);
        type(fields, "Title", "Campfire Songs");
        type(fields, "Place", "Fire Pit");
        DateTime day = new DateTime(ZONE).plusDays(1);
        // The date is taken in ZONE, so it is tomorrow in the community even if the device is in
        // another zone.
        pickDate(fields, "Date", day.getYear(), day.getMonthOfYear(), day.getDayOfMonth());
        pickTime(fields, "Start time", 19, 30);
        pickTime(fields, "End time", 21, 0);
        submit(fields, "Submit");
        assertTrue(form.isFinishing());
        // 19:30 on that day in ZONE is the expected key, because the form reads the picked times
        // as community wall-clock time.
        long start = day.withTime(19, 30, 0, 0).getMillis();
        java.util.Map<?, ?> event = (java.util.Map<?, ?>) readValue(LOC + "events-resort/" + start);
        // 21:00 minus 19:30 gives 90 minutes, stored as endDateDuration. type is the tab id,
        // "resort".
        assertEquals(java.util.Arrays.asList("Campfire Songs", "Fire Pit", "resort", 90 * MINUTE, uid),
                java.util.Arrays.asList(event.get("title"), event.get("location"), event.get("type"), event.get("endDateDuration"), event.get("createdBy")));
        assertTrue(event.get("createDate") instanceof Long);
        // The new event shows up on the open list straight away, with its time printed in
        // community time.
        assertEquals("7:30 PM", ((TextView) row(pageView(events, 0), "Campfire Songs").findViewById(R.id.list_start_time)).getText().toString());

        // A second event at the same time is kept beside the first.
        fab.performClick();
        fields = start(NewEventFormActivity.class, nextStarted(events)).findViewById(R.id.recyclerView);
        shadowOf((android.app.AlertDialog) tapFormField(fields, "List under")).clickOnItem(0);
        type(fields, "Title", "Ghost Stories");
        type(fields, "Place", "Fire Pit");
        pickDate(fields, "Date", day.getYear(), day.getMonthOfYear(), day.getDayOfMonth());
        pickTime(fields, "Start time", 19, 30);
        pickTime(fields, "End time", 21, 0);
        submit(fields, "Submit");
        assertEquals("Campfire Songs", ((java.util.Map<?, ?>) readValue(LOC + "events-resort/" + start)).get("title"));
        // The second event finds its start key taken and is written one millisecond later.
        assertEquals("Ghost Stories", ((java.util.Map<?, ?>) readValue(LOC + "events-resort/" + (start + 1))).get("title"));

        ((ViewPager) events.findViewById(R.id.container)).setCurrentItem(1);
        idle();
        // On page 1, whose flag is off, the add button is not visible.
        assertNotEquals(View.VISIBLE, fab.getVisibility());
    }

    @Test
    public void staffSeeTheScanIconOnlyWithinTheScanWindow() {
        // soon is 9 to 10 minutes ahead, which is inside the 30-minute eventMinutesBefore window.
        // later, a day ahead, is outside it.
        long soon = from(10 * MINUTE), later = from(DAY);
        writeEvent("resort", soon, "title", "Yoga", "location", "Lawn", "type", "resort", "endDateDuration", HOUR);
        writeEvent("resort", later, "title", "Bingo", "location", "Hall", "type", "resort", "endDateDuration", HOUR);
        db.child(LOC + "rewards/config/eventMinutesBefore").setValue(30);
        GridMenuActivity menu = openMenu();
        // What a staff sign-in stores (the launcher's anonymous sign-in clears it).
        allowStaffScanning();
        EventsActivity events = start(EventsActivity.class, tapTile(menu, "Events"));

        // Even for staff, the scan icon stays GONE outside the window.
        assertEquals(View.GONE, row(pageView(events, 0), "Bingo").findViewById(R.id.imageview_scan).getVisibility());
        View scan = row(pageView(events, 0), "Yoga").findViewById(R.id.imageview_scan);
        assertEquals(View.VISIBLE, scan.getVisibility());
        scan.performClick();
        // Tapping the visible icon opens the scan screen.
        assertEquals(EventScanActivity.class.getName(), nextStarted(events).getComponent().getClassName());
    }
}

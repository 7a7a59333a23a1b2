/*
 * Seeds database records, maps each one into its model class with DataSnapshot.getValue, and
 * passes the model through roundTrip before checking its fields. Together the cases cover a
 * community, a menu item with list and nested-tab fields, a menu item missing its auth list, an
 * event, and a hunt whose steps each carry different optional fields.
 */
package com.galrodor.resortnavigator.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.galrodor.resortnavigator.AppTestBase;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * Screens hand their models to the next screen in a Parcel: what the database gave must arrive
 * whole, including records that leave optional fields out.
 */
public class ParcelTest extends AppTestBase {

    @SuppressWarnings("unchecked")
    private static <T extends Parcelable> T roundTrip(T model) {
        // Parcel.obtain takes a parcel from Android's pool, and recycle() below hands it back once
        // the copy is read.
        Parcel parcel = Parcel.obtain();
        // writeParcelable writes the class name before the data, so the read needs a class loader
        // that can find the model's class.
        parcel.writeParcelable(model, 0);
        // Rewinds to the start, because reading from the write position would find no data.
        parcel.setDataPosition(0);
        // readParcelable is not typed to T, so this cast is unchecked, which is why the method
        // suppresses the warning.
        T copy = (T) parcel.readParcelable(model.getClass().getClassLoader());
        parcel.recycle();
        return copy;
    }

    @Test
    public void communityAndMenuItemsSurviveAParcel() {
        // Seeds the sunny-pines community record that the name, time zone and accent assertions
        // below expect.
        writeCommunity();
        CampgroundLocation location = roundTrip(readSnapshot("campground-locations/sunny-pines").getValue(CampgroundLocation.class));
        assertEquals("Sunny Pines", location.getName());
        assertEquals("America/Toronto", location.getTimeZone());
        assertEquals("#C75000", location.getColorAccent());
        assertFalse(location.getPinned());
        assertFalse(location.getBusinessOnly());

        // auth is a list of strings and tabs is a list of maps that must become tab objects, so
        // the parcel has to carry both kinds of list.
        db.child("location-data/sunny-pines/main-menu/s").setValue(map("uniqueId", "s", "name", "Pool", "type", "menu",
                "dbContext", "pool-menu", "auth", Collections.singletonList("isAdmin"), "switchTabs", true,
                "tabs", Arrays.asList(map("title", "Indoor"), map("title", "Outdoor"))));
        GridMenuItem item = roundTrip(readSnapshot("location-data/sunny-pines/main-menu/s").getValue(GridMenuItem.class));
        assertEquals("pool-menu", item.getDbContext());
        assertEquals(Collections.singletonList("isAdmin"), item.getAuth());
        assertTrue(item.getSwitchTabs());
        // Checking index 1 also proves the tabs keep their database order through the parcel.
        assertEquals("Outdoor", item.getTabs().get(1).getTitle());
        // A record without an auth list is open to all, not a crash in the grid's filter.
        db.child("location-data/sunny-pines/main-menu/o").setValue(map("uniqueId", "o", "name", "Open"));
        assertTrue(roundTrip(readSnapshot("location-data/sunny-pines/main-menu/o").getValue(GridMenuItem.class)).getAuth().isEmpty());
    }

    @Test
    public void eventsAndHuntsSurviveAParcel() {
        // The record's key is its start time. points is stored as a plain int and must come back
        // as 5.
        db.child("location-data/sunny-pines/events-resort/1781438400000").setValue(map("title", "Bingo",
                "startDate", 1781438400000L, "endDateDuration", 3600000L, "audience", "family", "points", 5));
        Event event = roundTrip(readSnapshot("location-data/sunny-pines/events-resort/1781438400000").getValue(Event.class));
        assertEquals("Bingo", event.getTitle());
        // getStartDate returns a boxed Long, so the expected value is boxed too for an object
        // comparison.
        assertEquals(Long.valueOf(1781438400000L), event.getStartDate());
        assertEquals("family", event.getAudience());
        assertEquals(5, event.getPoints());

        // The two steps carry different optional fields (qrval only on the qrscan step, answer
        // only on the answer step), so each must survive without the other's field.
        db.child("location-data/sunny-pines/hunts/h1").setValue(map("key", "h1", "title", "Lake Hunt", "ordered", true,
                "steps", Arrays.asList(map("key", "s0", "title", "Dock", "type", "qrscan", "qrval", "DOCK"),
                        map("key", "s1", "title", "Beach", "type", "answer", "answer", "sand"))));
        Hunt hunt = roundTrip(readSnapshot("location-data/sunny-pines/hunts/h1").getValue(Hunt.class));
        assertEquals("Lake Hunt", hunt.getTitle());
        assertTrue(hunt.getOrdered());
        assertEquals(2, hunt.getSteps().size());
        assertEquals("DOCK", hunt.getSteps().get(0).getQrval());
        assertEquals("sand", hunt.getSteps().get(1).getAnswer());
    }
}

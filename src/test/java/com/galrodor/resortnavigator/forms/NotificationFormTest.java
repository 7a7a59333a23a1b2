/*
 * Drives the notification form the way a signed-in staff member would, through the FormsTestBase
 * helpers, and then reads back what was written under the community's messages node. The topics
 * seeded in the database supply the picker options: each topic's title is what the picker shows,
 * and its key is what gets stored. The first test fills every row and checks the success toast,
 * that the form finishes, and each field of the single message written. The second test leaves
 * rows unpicked and checks that the error toast appears and that no messages node was created.
 */
package com.galrodor.resortnavigator.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.firebase.database.DataSnapshot;

import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NotificationFormTest extends FormsTestBase {

    /** What the staff's main-menu tile opens. */
    private Intent menuIntent() {
        // The name set here travels through the built intent, which is why the first test can
        // expect it as the action bar title.
        GridMenuItem item = new GridMenuItem();
        item.setUniqueId("m-forms-1");
        item.setName("Send Notification");
        item.setType("notification-form");
        return ResortNavigatorUtils.getIntentForMenuItem(item, context, null);
    }

    @Test
    public void staffSendsANotificationFromTheMenu() {
        // The uid returned here is the value the written message must carry as its creator.
        String uid = signIn("u-staff", "office@example.com", "Front Office");
        enterCommunity();
        db.child("location-data/sunny-pines/locations/l1").setValue(map("title", "Beach"));
        // The "category" topics fill the Type picker and the "user-group" topic fills Send to. The
        // keys (prizes, seasonal) are what the message stores, and the isGiveaway flag on prizes
        // becomes the message's giveaway value.
        db.child("location-data/sunny-pines/messages-config/topics").setValue(map(
                "events", map("type", "category", "title", "Events"),
                "prizes", map("type", "category", "title", "Prizes", "isGiveaway", true),
                "seasonal", map("type", "user-group", "title", "Seasonal Campers")));
        // Lets the database writes land before the form opens and reads its topics and locations.
        idle();

        NotificationFormActivity form = start(NotificationFormActivity.class, menuIntent());
        assertEquals("Send Notification", form.getSupportActionBar().getTitle());
        type(form, "Title", "Pancake breakfast");
        type(form, "Message", "Sunday 9 AM at the lodge");
        pick(form, "Type", "Prizes");
        pick(form, "Send to", "Seasonal Campers");
        pick(form, "Location", "Beach");
        // The start date opens a DatePickerDialog, not the list dialog that pick() searches, so it
        // is driven by hand here.
        row(form, "Start date").findViewById(R.id.formElementValue).performClick();
        DatePickerDialog startDate = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 11 selects the twelfth month, matching the "12" in
        // the expected string below.
        startDate.updateDate(2026, 11, 20);
        startDate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tap(form, "Submit");

        assertEquals("Notification sent.", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        DataSnapshot messages = readSnapshot("location-data/sunny-pines/messages");
        assertEquals(1, messages.getChildrenCount());
        DataSnapshot message = messages.getChildren().iterator().next();
        assertEquals("Pancake breakfast", message.child("title").getValue());
        assertEquals("Sunday 9 AM at the lodge", message.child("description").getValue());
        assertEquals("prizes", message.child("category").getValue());
        assertEquals(true, message.child("giveaway").getValue());
        assertEquals("seasonal", message.child("userGroup").getValue());
        assertEquals("l1", message.child("resortLocationId").getValue());
        // Joda parses the expected string at the start of that day in the JVM's default zone, so
        // the form must store the same midnight instant in milliseconds.
        assertEquals(DateTimeFormat.forPattern("MM/dd/yyyy").parseDateTime("12/20/2026").getMillis(),
                ((Number) message.child("effectiveTime").getValue()).longValue());
        // No end date was picked, and the form stores that as 0 rather than leaving the field out.
        assertEquals(0L, ((Number) message.child("endTime").getValue()).longValue());
        assertEquals(uid, message.child("creator").getValue());
        // No switch was flipped in this test, so true here is the form's own default.
        assertEquals(true, message.child("sendNotification").getValue());
    }

    @Test
    public void missingRequiredFieldsShowTheirToastAndSendNothing() {
        signIn("u-staff", "office@example.com", "Front Office");
        enterCommunity();
        // Only one category topic and no user group are seeded. The "All" chosen below is
        // therefore an option the form supplies itself, and the Type and start date rows are left
        // empty.
        db.child("location-data/sunny-pines/messages-config/topics/events").setValue(map("type", "category", "title", "Events"));
        idle();

        NotificationFormActivity form = start(NotificationFormActivity.class, menuIntent());
        type(form, "Title", "Pool closed");
        type(form, "Message", "Until noon");
        pick(form, "Send to", "All");
        tap(form, "Submit");

        assertEquals("Please fill in every required field.", ShadowToast.getTextOfLatestToast());
        // A null read means nothing at all was written under messages, not merely an empty
        // message.
        assertNull(readValue("location-data/sunny-pines/messages"));
    }
}

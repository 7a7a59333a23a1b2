/*
 * Reads the booking definition once, then builds a form with a date picker and a time picker whose
 * submit runs book(). book() parses the picked values in the community's zone and releases the old
 * booking when rescheduling. It then writes a BookingAcuity record keyed by a seconds timestamp,
 * adds an agenda entry, sets reminders under the same id, opens any post-booking store or form,
 * and closes. removeBooking is public and static and needs only a Context, the ids and a location.
 */
package com.galrodor.resortnavigator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.AgendaItem;
import com.galrodor.resortnavigator.model.Booking;
import com.galrodor.resortnavigator.model.BookingAcuity;
import com.galrodor.resortnavigator.user.LoginRequiredActivity;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import me.riddhimanadib.formmaster.FormBuilder;
import me.riddhimanadib.formmaster.model.FormElementPickerDate;
import me.riddhimanadib.formmaster.model.FormElementPickerTime;
import me.riddhimanadib.formmaster.model.FormElementSubmit;

/**
 * Books the booking at bookings/&lt;itemKey&gt; for a date and time (preset by the extra dateTime), or
 * moves one (action "reschedule" with bookingRescheduleKey). A booking is stored under
 * user-written/&lt;location&gt;/bookings/&lt;uid&gt;/&lt;id&gt;, put on the user's agenda and given its reminders;
 * then the booking's post-booking store or form opens.
 */
public class BookingWebActivity extends LoginRequiredActivity {

    /**
     * Tags that name the two pickers, so book() can read their values back.
     */
    private static final int TAG_DATE = 1, TAG_TIME = 2;

    private FormBuilder mFormBuilder;
    private Booking mBooking;
    private String mItemKey, mDuration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the views exist when the base class's
        // onCreate runs.
        setContentView(R.layout.form);
        super.onCreate(savedInstanceState);
        setupMenuItem();
        checkForLogin();

        mItemKey = getIntent().getStringExtra("itemKey");
        // Without an item key there is nothing to load, so the screen closes at once.
        if (TextUtils.isEmpty(mItemKey)) {
            finish();
            return;
        }
        // A single read, so later changes to the booking definition don't rebuild an open form.
        FirebaseUtils.getDatabaseLocationRef(this).child("bookings").child(mItemKey)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        mBooking = dataSnapshot.getValue(Booking.class);
                        // A missing node reads as null, and the screen closes rather than show a
                        // form for nothing.
                        if (mBooking == null) {
                            finish();
                            return;
                        }
                        // The snapshot's value doesn't carry its own key, so it is set from the
                        // path and mBooking holds it when passed to the AgendaItem and the
                        // reminders.
                        mBooking.setKey(mItemKey);
                        // Minutes; the scheduler's default length when the booking names none.
                        mDuration = dataSnapshot.hasChild("duration") ? String.valueOf(dataSnapshot.child("duration").getValue()) : "60";
                        buildForm();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        finish();
                    }
                });
    }

    private void buildForm() {
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(mBooking.getTitle());
        // The extra is epoch milliseconds, shown in the community's zone so the pickers start at
        // that zone's wall-clock date and time; without the extra both pickers start empty.
        DateTime preset = getIntent().hasExtra("dateTime") ? new DateTime(getIntent().getLongExtra("dateTime", 0), zone()) : null;
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // The lambda runs from the submit element; book() makes its own validity check before
        // anything is written.
        mFormBuilder = new FormBuilder(this, recyclerView, submit -> book());
        mFormBuilder.addFormElements(Arrays.asList(
                FormElementPickerDate.createInstance().setDateFormat(getString(R.string.form_date_format))
                        .setTag(TAG_DATE).setTitle(getString(R.string.booking_date)).setRequired(true)
                        .setValue(preset == null ? null : preset.toString(getString(R.string.form_date_format))),
                FormElementPickerTime.createInstance().setTimeFormat(getString(R.string.form_time_format))
                        .setTag(TAG_TIME).setTitle(getString(R.string.booking_time)).setRequired(true)
                        .setValue(preset == null ? null : preset.toString(getString(R.string.form_time_format))),
                FormElementSubmit.createInstance().setTitle(getString(R.string.book))));
    }

    private void book() {
        if (!mFormBuilder.isValidForm()) {
            Toast.makeText(this, R.string.custom_form_incomplete, Toast.LENGTH_LONG).show();
            return;
        }
        String locationId = FirebaseUtils.getCampgroundLocation(this);
        // When rescheduling, the old booking is released first, with a fixed reason stored under
        // booking-cancellations.
        if ("reschedule".equals(getIntent().getStringExtra("action"))) {
            removeBooking(this, "Rescheduled by user.",
                    new ArrayList<>(Collections.singletonList(getIntent().getStringExtra("bookingRescheduleKey"))), locationId);
        }
        // The pattern is the date pattern, a space and the time pattern, matching how the two
        // picker values are joined below; parsing with zone() reads the time as the community's,
        // not the device's.
        DateTimeFormatter format = DateTimeFormat.forPattern(getString(R.string.form_date_format) + " " + getString(R.string.form_time_format)).withZone(zone());
        DateTime bookingTime = format.parseDateTime(mFormBuilder.getFormElement(TAG_DATE).getValue() + " "
                + mFormBuilder.getFormElement(TAG_TIME).getValue());

        // Numeric, as the reminders use it as their alarm's request code.
        long id = System.currentTimeMillis() / 1000;
        // DateTime.toString() gives ISO 8601 with the zone offset, so datetime keeps the exact
        // instant while date and time hold display strings.
        BookingAcuity acuity = new BookingAcuity();
        acuity.setId(id);
        acuity.setType(mBooking.getTitle());
        acuity.setDate(bookingTime.toString(getString(R.string.written_date_format)));
        acuity.setTime(bookingTime.toString(getString(R.string.default_time_format)));
        acuity.setDatetime(bookingTime.toString());
        acuity.setDatetimeCreated(new DateTime().toString());
        acuity.setDuration(mDuration);
        acuity.setConfirmationPage(mBooking.getPath());
        acuity.setItemDetailPath(getIntent().getStringExtra("itemDetailPath"));
        acuity.setItemType(getIntent().getStringExtra("itemType"));
        acuity.setBookingKey(mItemKey);

        // The same user-written/<location>/bookings/<uid>/<id> path that removeBooking deletes, so
        // both must use the same id.
        FirebaseUtils.getDatabaseRef(this).child("user-written").child(locationId).child("bookings")
                .child(FirebaseAuth.getInstance().getUid()).child(String.valueOf(id)).setValue(acuity);
        // removeBooking later deletes the agenda entry by the key acuityBooking-<id>.
        FirebaseUtils.addAgendaItem(FirebaseUtils.getUserRef(this), locationId, new AgendaItem(acuity, mBooking));
        // Reminders go under the id as a string, the value removeBooking passes to
        // removeNotification.
        BookingAlarmReceiver.setNotification(mBooking, bookingTime,
                new ArrayList<>(Collections.singletonList(String.valueOf(id))), this, locationId);

        Toast.makeText(this, TextUtils.isEmpty(mBooking.getToastMessage()) ? getString(R.string.booking_confirmed)
                : mBooking.getToastMessage(), Toast.LENGTH_LONG).show();
        // Only the store and form actions lead on; any other or missing action just closes the
        // screen.
        if ("store".equals(mBooking.getPostBookingAction()) || "form".equals(mBooking.getPostBookingAction())) {
            startActivity(ResortNavigatorUtils.getActionIntent(mBooking.getPostBookingAction(), mBooking.getPostBookingKey(), this));
        }
        // Called after startActivity, so going back from the follow-up screen skips this form.
        finish();
    }

    /** The community's time zone, in which the agenda and the other screens show times (not the device's). */
    private DateTimeZone zone() {
        // When the preference is absent, forID receives null, which Joda takes as the default
        // zone.
        return DateTimeZone.forID(getSharedPreferences("resort_navigator", MODE_PRIVATE).getString("campgroundTimeZone", null));
    }

    /**
     * Releases the user's bookings with these ids: their records and agenda entries go, their
     * reminders are cancelled, and the reason is kept under booking-cancellations.
     */
    public static void removeBooking(Context context, String message, ArrayList<String> bookingIds, String locationId) {
        DatabaseReference userRef = FirebaseUtils.getUserRef(context);
        // A null id list, user ref or location does nothing, and an empty list loops zero times.
        if (bookingIds == null || userRef == null || locationId == null) return;
        DatabaseReference locationRef = FirebaseUtils.getDatabaseRef(context).child("user-written").child(locationId);
        for (String id : bookingIds) {
            // Four separate steps per id, record, cancellation reason, agenda entry and reminder,
            // each issued on its own rather than as one write.
            locationRef.child("bookings").child(FirebaseAuth.getInstance().getUid()).child(id).removeValue();
            locationRef.child("booking-cancellations").child(id).setValue(message);
            FirebaseUtils.removeAgendaItem(userRef, locationId, "acuityBooking-" + id);
            BookingAlarmReceiver.removeNotification(context, id);
        }
    }
}

/*
 * Builds an order form for the campsite delivery passed in the launching intent, and on submit
 * writes a UserCampsiteDelivery under the saved campground in the Firebase database. onCreate
 * reads the campground from shared preferences. It then works out the earliest delivery time (now
 * plus the delivery's minimum lead time) and a latest time from today's closing hours, and uses
 * the earliest to fill the start* fields and the date and time text. The two picker listeners
 * update those shared fields. The submit handler rebuilds a Calendar from them, checks it and the
 * site number, and copies the rates from the visible spinners into the order.
 */
package com.galrodor.resortnavigator.delivery;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.CampsiteDelivery;
import com.galrodor.resortnavigator.model.Hours;
import com.galrodor.resortnavigator.model.Rate;
import com.galrodor.resortnavigator.model.UserCampsiteDelivery;
import com.galrodor.resortnavigator.user.LoginRequiredActivity;
import com.galrodor.resortnavigator.utils.DatePickerFragment;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.galrodor.resortnavigator.utils.TimePickerFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Class providing functionality to order a delivery order for your campsite.
 */
public class CampsiteDeliveryOrderActivity extends LoginRequiredActivity {

    private Activity mContext;
    /**
     * Campground parsed from preferences; its ID picks the database branch the order is pushed to.
     * It stays null when no location JSON was saved.
     */
    private CampgroundLocation mLocation;

    //Delivery start and end time stuff
    private long finalDeliveryTime;
    /**
     * Closing time text of today's latest period, shown in the after-hours toast.
     * finalDeliveryTime, declared just above, holds that closing time in milliseconds plus the
     * minimum lead time, or -1 when no hours apply today.
     */
    private String finalTimeString;
    /**
     * Milliseconds of the last accepted time, used to preset the time picker; it starts at the
     * earliest allowed time.
     */
    private long currentSelectedTime;

    /**
     * Date and time parts read by the submit handler; seeded from the earliest allowed time and
     * updated by the pickers.
     */
    private int startYear;
    /**
     * Zero-based, as both Calendar and the date picker use it.
     */
    private int startMonth;
    private int startDay;
    private int startHour;
    private int startMinute;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        // requiresLogin is set before super.onCreate, so the flag already holds while the base
        // class's onCreate runs.
        requiresLogin = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campsite_delivery_order);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        StyleUtils styleUtils = new StyleUtils(this);
        styleUtils.setToolbarAndBackground(toolbar);

        // The saved campground is kept as JSON under currentLocationJson and parsed back with
        // Gson.
        SharedPreferences settings = mContext.getSharedPreferences("resort_navigator", MODE_PRIVATE);
        String locationString = settings.getString("currentLocationJson", null);

        if (locationString != null) {
            mLocation = new Gson().fromJson(locationString, CampgroundLocation.class);
        }

        StyleUtils.setInputTextLayoutColor(styleUtils.getColorAccent(), (TextInputLayout) findViewById(R.id.site_number_wrapper));
        final AppCompatEditText siteNumberEditText = findViewById(R.id.site_number);
        siteNumberEditText.setSupportBackgroundTintList(ColorStateList.valueOf(styleUtils.getColorAccent()));

        final Spinner selectionSpinner = findViewById(R.id.selectionSpinner);
        styleUtils.setSpinner(selectionSpinner);
        final Spinner rateSpinner = findViewById(R.id.rateSpinner);
        styleUtils.setSpinner(rateSpinner);

        StyleUtils.setInputTextLayoutColor(styleUtils.getColorAccent(), (TextInputLayout) findViewById(R.id.startdate_wrapper));
        StyleUtils.setInputTextLayoutColor(styleUtils.getColorAccent(), (TextInputLayout) findViewById(R.id.starttime_wrapper));
        final AppCompatEditText startDateEditText = findViewById(R.id.startdatetext);
        final AppCompatEditText startTimeEditText = findViewById(R.id.starttimetext);

        startDateEditText.setSupportBackgroundTintList(ColorStateList.valueOf(styleUtils.getColorAccent()));
        startTimeEditText.setSupportBackgroundTintList(ColorStateList.valueOf(styleUtils.getColorAccent()));
        AppCompatButton submitButton = findViewById(R.id.submit);
        ViewCompat.setBackgroundTintList(submitButton, ColorStateList.valueOf(styleUtils.getColorAccent()));

        StyleUtils.setInputTextLayoutColor(styleUtils.getColorAccent(), (TextInputLayout) findViewById(R.id.additionalCommentsWrapper));
        final AppCompatEditText additionalCommentsEditText = findViewById(R.id.additionalComments);
        additionalCommentsEditText.setSupportBackgroundTintList(ColorStateList.valueOf(styleUtils.getColorAccent()));

        StyleUtils.setInputTextLayoutColor(styleUtils.getColorAccent(), (TextInputLayout) findViewById(R.id.quantitytext_wrapper));
        final AppCompatEditText quantityEditText = findViewById(R.id.quantitytext);
        quantityEditText.setSupportBackgroundTintList(ColorStateList.valueOf(styleUtils.getColorAccent()));


        // The delivery arrives as a Parcelable extra keyed by the CampsiteDelivery class's
        // canonical name.
        CampsiteDelivery campsiteDelivery = null;
        if (getIntent().getExtras() != null
                && getIntent().hasExtra(CampsiteDelivery.class.getCanonicalName())) {
            campsiteDelivery = getIntent().getExtras().getParcelable(CampsiteDelivery.class.getCanonicalName());
        }

        // Without a delivery the screen keeps its styled views but gets no title, hours, spinners
        // or click listeners, so tapping submit does nothing.
        if (campsiteDelivery == null) {
            return;
        }


        getSupportActionBar().setTitle(campsiteDelivery.getTitle());

        final long nowMS = System.currentTimeMillis();
        // Today's weekday name, such as Mon, is the key into the delivery's hours map. It is taken
        // in the campground's time zone when one is saved, and the US locale keeps the name in
        // English whatever the device language.
        DateTimeFormatter dtf = DateTimeFormat.forPattern("EEE").withLocale(Locale.US);
        String zoneId = settings.getString("campgroundTimeZone", "");
        if(!zoneId.equals("")){
            dtf = dtf.withZone(DateTimeZone.forID(zoneId));
        }

        // The latest closing time among today's periods wins. For example, periods closing at
        // 12:00 and 20:00 leave 20:00 in finalTimeString and its milliseconds here. The value
        // stays -1 when there are no hours or no entry for today.
        long maxDeliveryTime = -1;
        if (campsiteDelivery.getHours() != null) {
            List<Hours> todaysHour = campsiteDelivery.getHours().get(dtf.print(nowMS));
            if(todaysHour != null) {
                for (int i = 0; i < todaysHour.size(); i++) {
                    String close = todaysHour.get(i).getClose();
                    long hoursClose = ResortNavigatorUtils.getTodayMillisForTime(close);
                    if (hoursClose > maxDeliveryTime) {
                        maxDeliveryTime = hoursClose;
                        finalTimeString = close;
                    }
                }
            }
        }

        long startingTime = nowMS;
        finalDeliveryTime = maxDeliveryTime;
        // The minimum delivery time is in minutes. For example, 45 gives 45 × 60 × 1000 =
        // 2,700,000 ms. That pushes the earliest start later by that amount, and also the latest
        // allowed time, but only if a closing time was found.
        if (campsiteDelivery.getMinDeliveryTime() > 0) {
            long extraTime = 60 * 1000 * campsiteDelivery.getMinDeliveryTime();
            startingTime += extraTime;
            if (maxDeliveryTime > 0) {
                finalDeliveryTime = maxDeliveryTime + extraTime;
            }
        }
        currentSelectedTime = startingTime;
        // The earliest time is split into device-local calendar fields, which the submit handler
        // later puts back together.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startingTime);
        startYear = startCalendar.get(Calendar.YEAR);
        startMonth = startCalendar.get(Calendar.MONTH);
        startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        startMinute = startCalendar.get(Calendar.MINUTE);
        DateTimeFormatter formatter = DateTimeFormat.forPattern(getString(R.string.default_time_format));
        DateTimeFormatter formatterShow = DateTimeFormat.forPattern(getString(R.string.written_date_format));
        // Fields show the earliest allowed time, which also seeds the start* fields.
        startDateEditText.setText(formatterShow.print(startingTime));
        startDateEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
        startTimeEditText.setText(formatter.print(startingTime));
        startTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker();
            }
        });

        // Only the first entry of the selections map is shown: its key becomes the label and its
        // rates fill the spinner. Which entry comes first depends on the map's iteration order.
        Map<String, List<Rate>> selections = campsiteDelivery.getSelections();
        TextView selectionLabel = findViewById(R.id.selectionLabel);
        if (selections != null && !selections.isEmpty()) {
            Map.Entry<String, List<Rate>> entry = selections.entrySet().iterator().next();
            selectionLabel.setText(entry.getKey());
            selectionLabel.setVisibility(View.VISIBLE);
            selectionSpinner.setVisibility(View.VISIBLE);
            SelectionSpinnerAdapter adapter = new SelectionSpinnerAdapter(mContext, R.layout.spinner_location, entry.getValue());
            adapter.setDropDownViewResource(R.layout.spinner_location);
            selectionSpinner.setAdapter(adapter);
        } else {
            selectionLabel.setVisibility(View.GONE);
            selectionSpinner.setVisibility(View.GONE);
        }

        // A missing or empty rate list hides the rate label and spinner, which also stops the
        // submit handler from reading a package price.
        List<Rate> rates = campsiteDelivery.getRates();
        TextView rateLabel = findViewById(R.id.rateLabel);
        if (rates != null && !rates.isEmpty()) {
            rateLabel.setVisibility(View.VISIBLE);
            rateSpinner.setVisibility(View.VISIBLE);
            SelectionSpinnerAdapter adapter = new SelectionSpinnerAdapter(mContext, R.layout.spinner_location, rates);
            adapter.setDropDownViewResource(R.layout.spinner_location);
            rateSpinner.setAdapter(adapter);
        } else {
            rateLabel.setVisibility(View.GONE);
            rateSpinner.setVisibility(View.GONE);
        }


        final CampsiteDelivery finalCampsiteDelivery = campsiteDelivery;
        // Submit button for placing the delivery order.
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                // With no signed-in user the tap is ignored and nothing is written.
                if (firebaseUser == null) {
                    return;
                }

                UserCampsiteDelivery order = new UserCampsiteDelivery();
                order.setUid(firebaseUser.getUid());
                order.setSiteNumber(siteNumberEditText.getText().toString());
                // The quantity field must hold a whole number.
                try {
                    order.setQuantity(Integer.parseInt(quantityEditText.getText().toString()));
                } catch (NumberFormatException e) {
                    // An empty field, or a value such as 2.5, lands here and stops the submit
                    // before any other check.
                    Toast.makeText(mContext, "Please enter a valid quantity.", Toast.LENGTH_SHORT).show();
                    return;
                }

                Calendar calendar = Calendar.getInstance();
                // The delivery time is rebuilt in device-local time from the start* fields with
                // seconds set to zero. Calendar.set leaves the milliseconds at the current clock's
                // value.
                calendar.set(startYear, startMonth, startDay, startHour, startMinute, 0);
                order.setDeliveryTime(calendar.getTimeInMillis());
                // Checks run in order: a past time first, then an empty site number. Only when
                // both pass is the order filled in and saved.
                if(order.getDeliveryTime() < Calendar.getInstance().getTimeInMillis()){
                    Toast.makeText(mContext, mContext.getString(R.string.time_past), Toast.LENGTH_SHORT).show();
                } else if(order.getSiteNumber() == null || order.getSiteNumber().equals("")){
                    Toast.makeText(mContext, mContext.getString(R.string.provide_delivery_location), Toast.LENGTH_SHORT).show();
                }else {
                    order.setAdditionalComments(additionalCommentsEditText.getText().toString());
                    // Each spinner is read only if onCreate made it visible, which happens only
                    // when it got an adapter with at least one rate.
                    if(selectionSpinner.getVisibility()== View.VISIBLE) {
                        order.setSelection(((Rate) selectionSpinner.getSelectedItem()).getTitle());
                        order.setSelectionPrice(((Rate) selectionSpinner.getSelectedItem()).getRate());
                    }
                    if(rateSpinner.getVisibility()== View.VISIBLE){
                        order.setPackageLabel(((Rate) rateSpinner.getSelectedItem()).getTitle());
                        order.setPrice(((Rate) rateSpinner.getSelectedItem()).getRate());
                    }

                    order.setCampsiteDeliveryKey(finalCampsiteDelivery.getKey());
                    // push() creates a child with a generated key under user-written/<location
                    // ID>/campsite-deliveries, so each submit adds a separate order.
                    FirebaseUtils.getDatabaseRef(mContext).child("user-written")
                            .child(mLocation.getID()).child("campsite-deliveries").push().setValue(order);

                    Toast.makeText(mContext, mContext.getString(R.string.order_placed), Toast.LENGTH_SHORT).show();
                    // The form closes right after the write is started; setValue is asynchronous,
                    // so the toast does not wait for the write to finish.
                    onBackPressed();
                }
            }
        });

    }

    /**
     * Opens the date picker preset to today's device date; the chosen date comes back through
     * onDateSetListener.
     */
    private void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        /**
         * Set Up Current Date Into dialog
         */
        Calendar calendar = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calendar.get(Calendar.YEAR));
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        /**
         * Set Call back to capture selected date
         */
        date.setCallBack(onDateSetListener);
        date.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Stores the picked date into the start* fields without checking it. A past date is caught
     * later, when the time picker or the submit handler compares the combined time against now.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            TextView startTextView = findViewById(R.id.startdatetext);

            startYear = year;
            startMonth = monthOfYear;
            startDay = dayOfMonth;
            // The picker's month is zero-based; show it one-based.
            startTextView.setText(String.valueOf(monthOfYear + 1) + "/" + String.valueOf(dayOfMonth) + "/" + String.valueOf(year));
        }
    };

    /**
     * Presets the picker's hour and minute from currentSelectedTime; the chosen time comes back
     * through onTimeSetListener.
     */
    private void showTimePicker() {
        TimePickerFragment time = new TimePickerFragment();
        Bundle args = new Bundle();
        Calendar mcurrentTime = Calendar.getInstance();
        mcurrentTime.setTimeInMillis(currentSelectedTime);
        args.putInt("hour", mcurrentTime.get(Calendar.HOUR));
        args.putInt("minute", mcurrentTime.get(Calendar.MINUTE));
        time.setArguments(args);
        /**
         * Set Call back to capture selected time
         */
        time.setCallBack(onTimeSetListener);
        time.show(getSupportFragmentManager(), "Time Picker");
    }

    private TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {

            // The after-hours check uses today's date whatever date was picked, so closing limits
            // apply as if delivery were today.
            long time = ResortNavigatorUtils.getTodayMillisForTime(hour + ":" + minute);
            Calendar picked = Calendar.getInstance();
            picked.set(startYear, startMonth, startDay, hour, minute, 0);
            TextView timeTextView = findViewById(R.id.starttimetext);

            // Display conversion: for example, 14:05 becomes 2:05 PM, 12:30 stays 12:30 PM, and
            // 00:15 shows as 0:15 AM.
            String ampm = "AM";
            if (hour >= 12) {
                ampm = "PM";
            }
            if (hour > 12) {
                hour = hour - 12;
            }

            // The after-hours check applies only when a closing time was found; otherwise only the
            // past check runs. For example, closing at 20:00 with a 30-minute lead gives a limit
            // of 20:30 today, so picking 20:45 is refused.
            if (time > finalDeliveryTime && finalDeliveryTime > 0) {
                Toast.makeText(mContext, "Your selected time is after hours. Please select a time prior to "
                        + finalTimeString + " today.", Toast.LENGTH_LONG).show();
            } else if (picked.getTimeInMillis() < System.currentTimeMillis()) {
                Toast.makeText(mContext, "Your selected delivery time is in the past.", Toast.LENGTH_LONG).show();
            } else {
                // Stored only once the picked time passes the checks.
                startHour = picked.get(Calendar.HOUR_OF_DAY);
                startMinute = minute;
                // currentSelectedTime takes today's milliseconds for the picked clock time, not
                // the picked date.
                currentSelectedTime = time;
                timeTextView.setText(hour + ":" + String.format(Locale.US, "%02d", minute) + " " + ampm);
            }

        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts the same as the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

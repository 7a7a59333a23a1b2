/*
 * Builds a campsite delivery order form from a CampsiteDelivery passed in the launching intent,
 * checks the user's entries and pushes the order to the Firebase database. onCreate styles the
 * views and reads the saved campground. It works out today's latest closing time and the earliest
 * allowed delivery time, and preloads the date and time fields with that earliest time. The date
 * and time picker callbacks write the chosen values into the start fields, which the submit
 * handler reads back to build the delivery time, so those fields are shared state between the
 * pickers and submission. If no CampsiteDelivery extra is present, only the styling runs and no
 * click listeners are attached.
 */
package com.galrodor.resortnavigator.store;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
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
import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CampsiteDeliveryOrderActivity extends LoginRequiredActivity {

    /**
     * Latest allowed delivery time in epoch millis: today's latest closing time, plus the minimum
     * lead time when one is set. It stays -1 when there are no hours for today, and both time
     * checks treat any value of 0 or below as no cutoff.
     */
    private long finalDeliveryTime;
    /**
     * Close text of the period that closes latest today, shown in the after-hours messages; it
     * stays null when there are no hours for today.
     */
    private String finalTimeString;
    /**
     * Parts of the chosen delivery date and time, with the month zero-based as in Calendar. They
     * are seeded in onCreate, updated by the picker callbacks and read on submit.
     */
    private int startYear;
    private int startMonth;
    private int startDay;
    private int startHour;
    private int startMinute;
    /**
     * Used only to seed the time picker's initial hour and minute. It is set to the earliest
     * allowed time in onCreate and to today's millis for the picked hour and minute after a valid
     * pick.
     */
    private long currentSelectedTime;
    /**
     * The activity itself, used for toasts, resources and adapters inside the anonymous listeners.
     */
    private Activity mContext;
    /**
     * Campground read from saved JSON; its ID names the database node the order is pushed under.
     */
    private CampgroundLocation mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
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

        // The current campground is kept as JSON under currentLocationJson; when that key is
        // absent, mLocation stays null.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
        String savedString = sharedPreferences.getString("currentLocationJson", null);
        if (savedString != null) {
            Gson gson = new Gson();
            mLocation = gson.fromJson(savedString, CampgroundLocation.class);
        }

        TextInputLayout textInputLayout = findViewById(R.id.site_number_wrapper);
        StyleUtils.setInputTextLayoutColor(styleUtils.getColorAccent(), textInputLayout);
        AppCompatEditText siteNumberEditText = findViewById(R.id.site_number);
        siteNumberEditText.setSupportBackgroundTintList(ColorStateList.valueOf(styleUtils.getColorAccent()));

        Spinner selectionSpinner = findViewById(R.id.selectionSpinner);
        styleUtils.setSpinner(selectionSpinner);

        Spinner rateSpinner = findViewById(R.id.rateSpinner);
        styleUtils.setSpinner(rateSpinner);

        TextInputLayout startdateView = findViewById(R.id.startdate_wrapper);
        StyleUtils.setInputTextLayoutColor(styleUtils.getColorAccent(), startdateView);
        TextInputLayout starttimeView = findViewById(R.id.starttime_wrapper);
        StyleUtils.setInputTextLayoutColor(styleUtils.getColorAccent(), starttimeView);
        AppCompatEditText startDateEditText = findViewById(R.id.startdatetext);
        AppCompatEditText startTimeEditText = findViewById(R.id.starttimetext);
        startDateEditText.setSupportBackgroundTintList(ColorStateList.valueOf(styleUtils.getColorAccent()));
        startTimeEditText.setSupportBackgroundTintList(ColorStateList.valueOf(styleUtils.getColorAccent()));

        AppCompatButton submitButton = findViewById(R.id.submit);
        ViewCompat.setBackgroundTintList(submitButton, ColorStateList.valueOf(styleUtils.getColorAccent()));

        TextInputLayout additionalcommentsLabel = findViewById(R.id.additionalCommentsWrapper);
        StyleUtils.setInputTextLayoutColor(styleUtils.getColorAccent(), additionalcommentsLabel);
        AppCompatEditText additionalCommentsEditText = findViewById(R.id.additionalComments);
        additionalCommentsEditText.setSupportBackgroundTintList(ColorStateList.valueOf(styleUtils.getColorAccent()));

        TextInputLayout quantitytextView = findViewById(R.id.quantitytext_wrapper);
        StyleUtils.setInputTextLayoutColor(styleUtils.getColorAccent(), quantitytextView);
        AppCompatEditText quantityEditText = findViewById(R.id.quantitytext);
        quantityEditText.setSupportBackgroundTintList(ColorStateList.valueOf(styleUtils.getColorAccent()));

        CampsiteDelivery campsiteDelivery = null;
        // Both checks are needed because getExtras can return null; the delivery is stored as a
        // Parcelable under its class name.
        if (getIntent().getExtras() != null && getIntent().hasExtra("com.galrodor.resortnavigator.model.CampsiteDelivery")) {
            Bundle bundle = getIntent().getExtras();
            campsiteDelivery = bundle.getParcelable("com.galrodor.resortnavigator.model.CampsiteDelivery");
        }

        if (campsiteDelivery != null) {
            getSupportActionBar().setTitle(campsiteDelivery.getTitle());

            long currentTime = System.currentTimeMillis();
            DateTimeFormatter dayFormat = DateTimeFormat.forPattern("EEE").withLocale(Locale.US); //Sun, Mon, Tue
            String timeZoneId = sharedPreferences.getString("campgroundTimeZone", "");
            // A missing or empty time zone leaves the day formatter on the device's default zone.
            if (!timeZoneId.equals("")) {
                dayFormat = dayFormat.withZone(DateTimeZone.forID(timeZoneId));
            }
            // Day abbreviation such as "Mon". It must match the keys in the hours map, so it is
            // printed in English whatever the default locale.
            String currentDayString = dayFormat.print(currentTime);

            // Get all hours of operation for today so you can make sure they're not selecting a time in the past or a time in the middle of the night
            long maxTime = -1; //Only needed if there are set hours, if not, all hours are available.
            if (campsiteDelivery.getHours() != null) {
                // Hours are keyed by day abbreviation, and a day can hold several open periods;
                // the loop keeps the one that closes latest. If one period closes at 11:00 and
                // another at 21:00, maxTime ends as today at 21:00 in millis and finalTimeString
                // as that period's close text.
                List<Hours> validHours = campsiteDelivery.getHours().get(currentDayString);
                if (validHours != null) {
                    for (int i = 0; i < validHours.size(); i++) {
                        String currentTimeString = validHours.get(i).getClose();
                        long currentMaxTime = ResortNavigatorUtils.getTodayMillisForTime(currentTimeString);
                        if (currentMaxTime > maxTime) {
                            finalTimeString = currentTimeString;
                            maxTime = currentMaxTime;
                        }
                    }
                }
            }

            // Stays -1 when there are no hours or no entry for today.
            finalDeliveryTime = maxTime;

            // Add minimum delivery time
            int minDeliveryTime = campsiteDelivery.getMinDeliveryTime();
            // The lead time moves both the earliest selectable time and the cutoff. A 30-minute
            // minimum adds 1,800,000 ms, so an order opened at 14:00 starts at 14:30, and a 21:00
            // close gives a 21:30 cutoff. The cutoff is shifted only when it exists.
            if (minDeliveryTime > 0) {
                long minTimeInMillis = minDeliveryTime * 60 * 1000;
                currentTime = currentTime + minTimeInMillis;
                if (maxTime > 0) {
                    finalDeliveryTime = maxTime + minTimeInMillis;
                }
            }
            // The time picker first opens on this earliest time.
            currentSelectedTime = currentTime;

            // Start from the preselected date and time until the user picks another
            Calendar startCalendar = Calendar.getInstance();
            // The start fields begin at the earliest allowed time, so submitting without touching
            // the pickers orders for that time.
            startCalendar.setTimeInMillis(currentTime);
            startYear = startCalendar.get(Calendar.YEAR);
            startMonth = startCalendar.get(Calendar.MONTH);
            startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
            startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
            startMinute = startCalendar.get(Calendar.MINUTE);

            // These formatters print in the default zone, unlike the day formatter above.
            DateTimeFormatter hourMinuteFormat = DateTimeFormat.forPattern(getString(R.string.default_time_format));
            DateTimeFormatter fullDateFormatter = DateTimeFormat.forPattern(getString(R.string.written_date_format));

            String dateString = fullDateFormatter.print(currentTime);
            startDateEditText.setText(dateString);
            startDateEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });
            startTimeEditText.setText(hourMinuteFormat.print(currentTime));
            startTimeEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimePicker();
                }
            });

            Map<String, List<Rate>> selectionMap = campsiteDelivery.getSelections();
            TextView selectionLabel = findViewById(R.id.selectionLabel);
            // Only the entry that the map's iterator returns first is used: its key becomes the
            // label and its rates fill the spinner. A null or empty map hides both views.
            if (selectionMap != null && !selectionMap.isEmpty()) {
                Map.Entry<String, List<Rate>> entry = selectionMap.entrySet().iterator().next();
                selectionLabel.setText(entry.getKey());
                selectionLabel.setVisibility(View.VISIBLE);
                selectionSpinner.setVisibility(View.VISIBLE);
                SelectionSpinnerAdapter rateAdapter = new SelectionSpinnerAdapter(mContext, R.layout.spinner_location, entry.getValue());
                rateAdapter.setDropDownViewResource(R.layout.spinner_location);
                selectionSpinner.setAdapter(rateAdapter);
            } else {
                selectionLabel.setVisibility(View.GONE);
                selectionSpinner.setVisibility(View.GONE);
            }

            List<Rate> rates = campsiteDelivery.getRates();
            TextView rateLabel = findViewById(R.id.rateLabel);
            // With no rates the spinner stays hidden, and the submit handler then leaves package
            // label and price unset because it checks visibility.
            if (rates != null && !rates.isEmpty()) {
                rateLabel.setVisibility(View.VISIBLE);
                rateSpinner.setVisibility(View.VISIBLE);
                SelectionSpinnerAdapter rateAdapter = new SelectionSpinnerAdapter(mContext, R.layout.spinner_location, rates);
                rateAdapter.setDropDownViewResource(R.layout.spinner_location);
                rateSpinner.setAdapter(rateAdapter);
            } else {
                rateLabel.setVisibility(View.GONE);
                rateSpinner.setVisibility(View.GONE);
            }

            // The local is reassigned above, so an unchanging copy is needed for the anonymous
            // listener to read it.
            final CampsiteDelivery cDelivery = campsiteDelivery;
            findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FirebaseAuth mAuth = FirebaseAuth.getInstance();
                    final FirebaseUser mUser = mAuth.getCurrentUser();
                    // With no signed-in user the tap does nothing.
                    if (mUser != null) {
                        final UserCampsiteDelivery userDelivery = new UserCampsiteDelivery();
                        userDelivery.setUid(mUser.getUid());
                        userDelivery.setSiteNumber(siteNumberEditText.getText().toString());
                        try {
                            // An empty or non-numeric quantity stops submission with a message.
                            userDelivery.setQuantity(Integer.parseInt(quantityEditText.getText().toString()));
                        } catch (NumberFormatException e) {
                            Toast.makeText(mContext, "Please enter a valid quantity.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Calendar calendar = Calendar.getInstance();
                        // Seconds are set to zero, but milliseconds keep whatever value
                        // getInstance gave.
                        calendar.set(startYear, startMonth, startDay, startHour, startMinute, 0);

                        userDelivery.setDeliveryTime(calendar.getTimeInMillis());
                        // The checks run in order and only the first failing one shows a message:
                        // time in the past, then after the cutoff, then an empty site number.
                        if (userDelivery.getDeliveryTime() < Calendar.getInstance().getTimeInMillis()) {
                            Toast.makeText(mContext, mContext.getString(R.string.time_past), Toast.LENGTH_SHORT).show();
                        } else if (finalDeliveryTime > 0 && ResortNavigatorUtils.getTodayMillisForTime(startHour + ":" + startMinute) > finalDeliveryTime) {
                            Toast.makeText(mContext, "Your selected time is after hours. Please select a time prior to " + finalTimeString + " today.", Toast.LENGTH_LONG).show();
                        } else if (userDelivery.getSiteNumber() == null || userDelivery.getSiteNumber().equals("")) {
                            Toast.makeText(mContext, mContext.getString(R.string.provide_delivery_location), Toast.LENGTH_SHORT).show();
                        } else {
                            userDelivery.setAdditionalComments(additionalCommentsEditText.getText().toString());

                            // Visibility shows whether selections or rates were loaded; a hidden
                            // spinner leaves these order fields unset.
                            if (selectionSpinner.getVisibility() == View.VISIBLE) {
                                userDelivery.setSelection(((Rate) selectionSpinner.getSelectedItem()).getTitle());
                                userDelivery.setSelectionPrice(((Rate) selectionSpinner.getSelectedItem()).getRate());
                            }

                            if (rateSpinner.getVisibility() == View.VISIBLE) {
                                userDelivery.setPackageLabel(((Rate) rateSpinner.getSelectedItem()).getTitle());
                                userDelivery.setPrice(((Rate) rateSpinner.getSelectedItem()).getRate());
                            }

                            userDelivery.setCampsiteDeliveryKey(cDelivery.getKey());

                            DatabaseReference database = FirebaseUtils.getDatabaseRef(mContext);
                            // Orders go under user-written, then the campground ID, then
                            // campsite-deliveries; push adds a new unique child key for each
                            // order.
                            DatabaseReference userOrderRef = database.child("user-written").child(mLocation.getID()).child("campsite-deliveries");
                            // The write is not awaited, so the success toast and closing the form
                            // happen straight away.
                            userOrderRef.push().setValue(userDelivery);

                            Toast.makeText(mContext, mContext.getString(R.string.order_placed), Toast.LENGTH_SHORT).show();

                            onBackPressed();
                        }
                    }
                }
            });
        }
    }

    /**
     * Stores the picked date for submission and shows it as month/day/year. The time is not
     * rechecked here; the submit handler checks the combined date and time.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            TextView startDateTextView = findViewById(R.id.startdatetext);
            startYear = year;
            startMonth = month;
            startDay = day;
            // The picker's month is zero-based
            String dateString = String.valueOf(month + 1) + "/" + String.valueOf(day) + "/" + String.valueOf(year);
            startDateTextView.setText(dateString);
        }
    };

    /**
     * Checks the picked time against the cutoff and then against the current time. Only a pick
     * that passes both is stored and shown in 12-hour form; a rejected pick leaves the previous
     * time and text in place.
     */
    private TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
            int hour = hourOfDay;
            // The cutoff is today's closing time, so it is compared as a time of day; the past
            // check takes the picked date with the time.
            long compareMillis = ResortNavigatorUtils.getTodayMillisForTime(hour + ":" + minute);
            Calendar picked = Calendar.getInstance();
            picked.set(startYear, startMonth, startDay, hourOfDay, minute, 0);
            TextView startTimeTextView = findViewById(R.id.starttimetext);
            // Converts to 12-hour form: 0 becomes 12 AM, 12 stays 12 PM, and 13 to 23 become 1 to
            // 11 PM. For 14:05 the text is 2:05 PM.
            String AmPm = "AM";
            if (hourOfDay >= 12) {
                AmPm = "PM";
                if (hour > 12) {
                    hour = hour - 12;
                }
            } else if (hour == 0) {
                hour = 12;
            }
            // The cutoff applies only when it is above zero; the past check uses the picked date
            // together with the picked time.
            if (compareMillis > finalDeliveryTime && finalDeliveryTime > 0) {
                Toast.makeText(mContext, "Your selected time is after hours. Please select a time prior to " + finalTimeString + " today.", Toast.LENGTH_LONG).show();
            } else if (picked.getTimeInMillis() < System.currentTimeMillis()) {
                Toast.makeText(mContext, "Your selected delivery time is in the past.", Toast.LENGTH_LONG).show();
            } else {
                startHour = hourOfDay;
                startMinute = minute;
                // The next time the picker opens, it starts at this hour and minute.
                currentSelectedTime = compareMillis;
                startTimeTextView.setText(hour + ":" + String.format(Locale.US, "%02d", minute) + " " + AmPm);
            }
        }
    };

    /**
     * Opens the date picker on today's date rather than on the currently chosen date; the result
     * comes back through onDateSetListener.
     */
    private void showDatePicker() {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        Calendar calendar = Calendar.getInstance();

        Bundle bundle = new Bundle();
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        bundle.putInt("month", calendar.get(Calendar.MONTH));
        bundle.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        datePickerFragment.setArguments(bundle);

        datePickerFragment.setCallBack(onDateSetListener);

        datePickerFragment.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Opens the time picker at the hour and minute of currentSelectedTime, which is the earliest
     * allowed time until a valid time is picked; the result comes back through onTimeSetListener.
     */
    private void showTimePicker() {
        TimePickerFragment timePickerFragment = new TimePickerFragment();

        Bundle bundle = new Bundle();

        Calendar mcurrentTime = Calendar.getInstance();
        mcurrentTime.setTimeInMillis(currentSelectedTime);

        bundle.putInt("hour", mcurrentTime.get(Calendar.HOUR_OF_DAY));
        bundle.putInt("minute", mcurrentTime.get(Calendar.MINUTE));
        timePickerFragment.setArguments(bundle);

        timePickerFragment.setCallBack(onTimeSetListener);

        timePickerFragment.show(getSupportFragmentManager(), "Time Picker");
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

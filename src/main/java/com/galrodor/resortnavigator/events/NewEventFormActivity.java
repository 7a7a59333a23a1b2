package com.galrodor.resortnavigator.events;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Event;
import com.galrodor.resortnavigator.model.Tab;
import com.galrodor.resortnavigator.user.LoginRequiredActivity;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.riddhimanadib.formmaster.FormBuilder;
import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementPickerDate;
import me.riddhimanadib.formmaster.model.FormElementPickerSingle;
import me.riddhimanadib.formmaster.model.FormElementPickerTime;
import me.riddhimanadib.formmaster.model.FormElementSubmit;
import me.riddhimanadib.formmaster.model.FormElementTextMultiLine;
import me.riddhimanadib.formmaster.model.FormElementTextSingleLine;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * A signed-in user's own event, opened by the events screen's add button with the tabs whose
 * userCreatedEventTab flag is on. The event is written where that tab's page lists it:
 * events-&lt;tab id&gt;, keyed by its start time.
 */
public class NewEventFormActivity extends LoginRequiredActivity {

    private FormBuilder mFormBuilder = null;
    /**
     * Maps each tab title shown in the picker to the tab id its page lists events under.
     */
    private final Map<String, String> tabsMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read by super.onCreate to send an anonymous user to sign in first.
        requiresLogin = true;
        setContentView(R.layout.form);
        super.onCreate(savedInstanceState);
        setupMenuItem();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.form_event_screen_title);
        }

        // Same titles and ids as the events screen's two pages, with the same fallbacks when
        // the menu item has no tabs.
        ArrayList<Tab> tabs = getIntent().getParcelableArrayListExtra("itemTabs");
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        List<String> tabTitles = new ArrayList<>();
        if (getIntent().getBooleanExtra("userCreatedEventTab1", false)) {
            addTab(tabTitles, tabs.size() > 0 ? tabs.get(0) : null, R.string.title_section_events_tab1, "resort");
        }
        if (getIntent().getBooleanExtra("userCreatedEventTab2", false)) {
            addTab(tabTitles, tabs.size() > 1 ? tabs.get(1) : null, R.string.title_section_events_tab2, "local");
        }
        buildForm(tabTitles);
    }

    private void addTab(List<String> tabTitles, Tab tab, int defaultTitle, String defaultId) {
        String title = tab != null ? tab.getTitle() : getString(defaultTitle);
        tabTitles.add(title);
        tabsMap.put(title, tab != null && tab.getId() != null ? tab.getId() : defaultId);
    }

    /**
     * The tags set here are the keys submitForm reads the values back with.
     */
    private void buildForm(List<String> tabTitles) {
        RecyclerView rv = findViewById(R.id.recyclerView);
        mFormBuilder = new FormBuilder(this, rv, formElement -> submitForm());

        List<BaseFormElement> formItems = new ArrayList<>();
        formItems.add(FormElementPickerSingle.createInstance().setTag(1)
                .setTitle(getString(R.string.form_event_tab))
                .setHint(getString(R.string.form_event_tab_hint))
                .setPickerTitle(getString(R.string.form_event_tab_hint))
                .setRequired(true)
                .setOptions(tabTitles));
        formItems.add(FormElementTextSingleLine.createInstance().setTag(2)
                .setTitle(getString(R.string.form_event_title))
                .setHint(getString(R.string.form_event_title_hint)).setRequired(true));
        formItems.add(FormElementTextSingleLine.createInstance().setTag(3)
                .setTitle(getString(R.string.form_event_location))
                .setHint(getString(R.string.form_event_location_hint)).setRequired(true));
        formItems.add(FormElementPickerDate.createInstance().setTag(4)
                .setTitle(getString(R.string.form_event_date))
                .setDateFormat(getString(R.string.form_date_format)).setRequired(true));
        formItems.add(FormElementPickerTime.createInstance().setTag(5)
                .setTitle(getString(R.string.form_event_start_time))
                .setTimeFormat(getString(R.string.form_time_format)).setRequired(true));
        formItems.add(FormElementPickerTime.createInstance().setTag(6)
                .setTitle(getString(R.string.form_event_end_time))
                .setTimeFormat(getString(R.string.form_time_format)).setRequired(true));
        formItems.add(FormElementTextMultiLine.createInstance().setTag(7)
                .setTitle(getString(R.string.form_event_description))
                .setHint(getString(R.string.form_event_description_hint)));
        formItems.add(FormElementSubmit.createInstance().setTag(20)
                .setTitle(getString(R.string.submit)));
        mFormBuilder.addFormElements(formItems);
    }

    public void submitForm() {
        if (!mFormBuilder.isValidForm()) {
            Toast.makeText(this, getString(R.string.custom_form_incomplete), Toast.LENGTH_LONG).show();
            return;
        }
        // The picked date and times are the community's wall clock, as the events list prints
        // them, whatever the device's zone.
        DateTimeZone zone = DateTimeZone.forID(ResortNavigatorUtils.getCampgroundLocation(this).getTimeZone());
        DateTimeFormatter format = DateTimeFormat.forPattern(getString(R.string.form_date_format) + " "
                + getString(R.string.form_time_format)).withZone(zone);
        String date = mFormBuilder.getFormElement(4).getValue() + " ";
        DateTime start = format.parseDateTime(date + mFormBuilder.getFormElement(5).getValue());
        DateTime end = format.parseDateTime(date + mFormBuilder.getFormElement(6).getValue());
        // An end time before the start is taken as after midnight, so the event is not over
        // before it begins.
        if (!end.isAfter(start)) {
            end = end.plusDays(1);
        }
        String tabId = tabsMap.get(mFormBuilder.getFormElement(1).getValue());

        final Event event = new Event();
        event.setTitle(mFormBuilder.getFormElement(2).getValue());
        event.setLocation(mFormBuilder.getFormElement(3).getValue());
        event.setDescription(mFormBuilder.getFormElement(7).getValue());
        // The type names the events node, as FirebaseUtils.getEventDBContext and the favorites
        // paths expect.
        event.setType(tabId);
        event.setStartDate(start.getMillis());
        event.setEndDateDuration(end.getMillis() - start.getMillis());
        event.setCreateDate(System.currentTimeMillis());
        event.setCreatedBy(FirebaseAuth.getInstance().getUid());

        // Events are keyed by their start time, which the list reads back as the start. A time
        // that another event holds already moves on by a millisecond, so neither event is lost.
        final DatabaseReference events = FirebaseUtils.getDatabaseLocationRef(this).child("events-" + tabId);
        events.child(String.valueOf(start.getMillis())).runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                if (currentData.getValue(Event.class) != null) {
                    return Transaction.abort();
                }
                currentData.setValue(event);
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                if (error == null && !committed) {
                    event.setStartDate(event.getStartDate() + 1);
                    events.child(String.valueOf(event.getStartDate())).runTransaction(this);
                }
            }
        });

        Toast.makeText(this, getString(R.string.form_event_success_toast), Toast.LENGTH_SHORT).show();
        finish();
    }
}

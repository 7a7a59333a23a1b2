/*
 * Builds a form for creating a notification message, but only after two one-time Firebase reads
 * have finished: the resort locations and the messages-config topics. Each read callback fills
 * picker option lists and title-to-key maps, then lowers a shared counter; whichever read finishes
 * last calls buildForm. On submit, submitForm validates the form and reads each field back by its
 * numeric tag. It maps the chosen titles to database keys through the maps, parses the optional
 * dates, and pushes a Message under "messages".
 */
package com.galrodor.resortnavigator.forms;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.Message;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.riddhimanadib.formmaster.FormBuilder;
import me.riddhimanadib.formmaster.listener.OnFormSubmitListener;
import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementPickerDate;
import me.riddhimanadib.formmaster.model.FormElementPickerSingle;
import me.riddhimanadib.formmaster.model.FormElementSubmit;
import me.riddhimanadib.formmaster.model.FormElementTextMultiLine;
import me.riddhimanadib.formmaster.model.FormElementTextSingleLine;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class NotificationFormActivity extends AppCompatActivity {

    /**
     * Number of database reads still outstanding. The form is built only when this reaches zero.
     * If a read is cancelled, this stays above zero, so no form appears and only the error toast
     * is shown.
     */
    private int totalAsyncs = 2;
    /**
     * Maps a location's displayed title to its database key, so submitForm can store the key
     * rather than the picked title. A duplicate title overwrites the earlier key here, while the
     * locations list keeps both entries.
     */
    private Map<String, String> locationsMap = new HashMap<>();
    /**
     * Holds user-group titles, category titles and the two fixed entries in one map. A category
     * and a group with the same title therefore share one key, and the one read last wins.
     */
    private Map<String, String> topicsMap = new HashMap<>();
    private List<String> locations = new ArrayList<>();
    private List<String> userGroups = new ArrayList<>();
    private List<String> types = new ArrayList<>();
    /**
     * Category titles whose isGiveaway flag is true; always a subset of types.
     */
    private List<String> giveawayTypes = new ArrayList<>();
    FirebaseAuth mAuth;
    private String TAG = NotificationFormActivity.class.getSimpleName();
    private FormBuilder mFormBuilder = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The screen title comes from the "menuName" extra when the launching intent supplies one.
        if ((getIntent().getExtras() != null) && (getIntent().hasExtra("menuName"))) {
            getSupportActionBar().setTitle(getIntent().getExtras().getString("menuName"));
        }
        new StyleUtils(this).setToolbarAndBackground(toolbar);

        mAuth = FirebaseAuth.getInstance();

        final DatabaseReference databaseRef = FirebaseUtils.getDatabaseLocationRef(this);
        databaseRef.child("locations").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The title is both the picker option and the lookup key. A child with no title
                // adds null to the list and to the map.
                for (DataSnapshot child : snapshot.getChildren()) {
                    locations.add((String) child.child("title").getValue());
                    locationsMap.put((String) child.child("title").getValue(), child.getKey());
                }
                // Firebase delivers these callbacks on the main thread, so the two decrements
                // cannot interleave.
                totalAsyncs--;
                if (totalAsyncs == 0) {
                    buildForm();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e(TAG, "Locations read cancelled", databaseError.toException());
                Toast.makeText(NotificationFormActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        databaseRef.child("messages-config/topics").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The fixed entries are added before the database topics, so they appear first in
                // the user-group picker.
                userGroups.add("All");
                topicsMap.put("All", "all");
                userGroups.add("Current Guests");
                topicsMap.put("Current Guests", "currentGuests");
                for (DataSnapshot child : snapshot.getChildren()) {
                    Log.d(TAG, child.toString());
                    // Children without a "type" are skipped. Only the values "user-group" and
                    // "category" are used; any other type is ignored.
                    if (child.hasChild("type")) {
                        if ("user-group".equals(child.child("type").getValue())) {
                            userGroups.add((String) child.child("title").getValue());
                            topicsMap.put((String) child.child("title").getValue(), child.getKey());
                        } else if ("category".equals(child.child("type").getValue())) {
                            types.add((String) child.child("title").getValue());
                            topicsMap.put((String) child.child("title").getValue(), child.getKey());
                            // A missing flag becomes false, so the unboxing in the next check
                            // cannot throw.
                            Boolean isGiveaway = child.child("isGiveaway").getValue(Boolean.class);
                            if (isGiveaway == null) {
                                isGiveaway = false;
                            }
                            if (isGiveaway) {
                                giveawayTypes.add((String) child.child("title").getValue());
                            }
                        }
                    }
                }
                totalAsyncs--;
                if (totalAsyncs == 0) {
                    buildForm();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e(TAG, "Topics read cancelled", databaseError.toException());
                Toast.makeText(NotificationFormActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called once, after both reads have filled the option lists. The tags set here (1 to 7, and
     * 20 for submit) are the only way submitForm finds each field, so renumbering a tag means
     * changing the matching getFormElement call.
     */
    private void buildForm() {
        // Building new form based on form element
        RecyclerView rv = findViewById(R.id.recyclerView);
        mFormBuilder = new FormBuilder(this, rv, new OnFormSubmitListener() {
            @Override
            public void onSubmit(FormElementSubmit formElement) {
                submitForm();
            }
        });

        FormElementTextSingleLine elementTitle = FormElementTextSingleLine.createInstance().setTag(1)
                .setTitle(getString(R.string.form_notification_title))
                .setHint(getString(R.string.form_notification_title_hint)).setRequired(true);

        FormElementTextMultiLine elementDescription = FormElementTextMultiLine.createInstance().setTag(2)
                .setTitle(getString(R.string.form_notification_description))
                .setHint(getString(R.string.form_notification_description_hint)).setRequired(true);

        FormElementPickerSingle elementType = FormElementPickerSingle.createInstance().setTag(3)
                .setTitle(getString(R.string.form_notification_type))
                .setHint(getString(R.string.form_notification_type_hint))
                .setPickerTitle(getString(R.string.form_notification_type_hint))
                .setRequired(true)
                .setOptions(types);

        FormElementPickerSingle elementUserGroup = FormElementPickerSingle.createInstance().setTag(4)
                .setTitle(getString(R.string.form_notification_user_group))
                .setHint(getString(R.string.form_notification_user_group_hint))
                .setPickerTitle(getString(R.string.form_notification_user_group_hint))
                .setRequired(true)
                .setOptions(userGroups);

        // Location is the one picker that is not required. When it is left empty, the locationsMap
        // lookup in submitForm finds no key and stores null.
        FormElementPickerSingle elementLocation = FormElementPickerSingle.createInstance().setTag(5)
                .setTitle(getString(R.string.form_notification_location))
                .setHint(getString(R.string.form_notification_location_hint))
                .setPickerTitle(getString(R.string.form_notification_location_hint))
                .setOptions(locations);

        // Both date pickers use the form_date_format string, which submitForm also uses to parse
        // them. The pattern and the picker output must therefore agree.
        FormElementPickerDate elementPickerDate = FormElementPickerDate.createInstance().setTag(6)
                .setTitle(getString(R.string.form_notification_start_date))
                .setHint(getString(R.string.form_notification_start_date_hint))
                .setDateFormat(getString(R.string.form_date_format));

        FormElementPickerDate elementEndPickerDate = FormElementPickerDate.createInstance().setTag(7)
                .setTitle(getString(R.string.form_notification_end_date))
                .setHint(getString(R.string.form_notification_end_date_hint))
                .setDateFormat(getString(R.string.form_date_format));

        FormElementSubmit elementSubmit = FormElementSubmit.createInstance().setTag(20)
                .setTitle(getString(R.string.form_notification_submit));


        List<BaseFormElement> formItems = new ArrayList<>();
        formItems.add(elementTitle);
        formItems.add(elementDescription);
        formItems.add(elementType);
        formItems.add(elementUserGroup);
        formItems.add(elementLocation);
        formItems.add(elementPickerDate);
        formItems.add(elementEndPickerDate);
        formItems.add(elementSubmit);

        mFormBuilder.addFormElements(formItems);
    }

    public void submitForm() {
        // Only the elements marked required are checked: title, description, type and user group.
        boolean validForm = mFormBuilder.isValidForm();
        // check validity of the form
        if (validForm) {
            // The delivery time is the moment of submission. It also serves as the effective time
            // when no start date is picked.
            long deliveryDate = System.currentTimeMillis();

            DateTimeFormatter dateTimeFormat = DateTimeFormat.forPattern(getString(R.string.form_date_format));
            String effectiveDateText = mFormBuilder.getFormElement(6).getValue();
            long effectiveDate;
            if (effectiveDateText == null || effectiveDateText.equals("")) {
                effectiveDate = deliveryDate;
            } else {
                // Joda's parseDateTime throws IllegalArgumentException if the text does not match
                // the pattern.
                effectiveDate = dateTimeFormat.parseDateTime(effectiveDateText).getMillis();
            }
            String endDateText = mFormBuilder.getFormElement(7).getValue();
            long endDate;
            if (endDateText == null || endDateText.equals("")) {
                // With no end date, 0 is stored instead of a timestamp.
                endDate = 0;
            } else {
                endDate = dateTimeFormat.parseDateTime(endDateText).getMillis();
            }

            Message notification = new Message();
            notification.setTitle(mFormBuilder.getFormElement(1).getValue());
            notification.setDescription(mFormBuilder.getFormElement(2).getValue());
            // The pickers return titles, so topicsMap turns them into keys. For example, picking
            // "Current Guests" stores "currentGuests", and picking "All" stores "all".
            notification.setCategory(topicsMap.get(mFormBuilder.getFormElement(3).getValue()));
            notification.setUserGroup(topicsMap.get(mFormBuilder.getFormElement(4).getValue()));
            notification.setResortLocationId(locationsMap.get(mFormBuilder.getFormElement(5).getValue()));
            // The giveaway flag is not a form field. It is derived from whether the chosen
            // category title was marked isGiveaway.
            notification.setGiveaway(giveawayTypes.contains(mFormBuilder.getFormElement(3).getValue()));
            notification.setDeliveryTime(deliveryDate);
            notification.setEffectiveTime(effectiveDate);
            notification.setEndTime(endDate);
            notification.setSendNotification(true);
            notification.setNeedsSentViaCF(true);
            // getUid returns null when no user is signed in, in which case the creator is null.
            notification.setCreator(mAuth.getUid());

            // push() makes a new unique child key. The write is not awaited, so the success toast
            // and the screen closing happen whatever the write's outcome.
            FirebaseUtils.getDatabaseLocationRef(this).child("messages").push().setValue(notification);

            Toast.makeText(this, getString(R.string.form_notification_success_toast), Toast.LENGTH_SHORT).show();
            onBackPressed();
        } else {
            Toast.makeText(this, getString(R.string.form_notification_required_toast), Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Reads the form definition once; buildForm turns each element into a FormMaster element, tagging
 * answerable ones 0, 1, 2 and so on in order and keeping their titles in elementTitles. submitForm
 * walks those tags back, pairs each title with its value, pushes the entry under a generated key
 * and returns that key. Headers and labels take no tag and are never read back. A missing form id
 * or form node, or a failed read, closes the screen with the missing-form toast.
 */
package com.galrodor.resortnavigator.forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.user.LoginRequiredActivity;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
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
import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementPickerDate;
import me.riddhimanadib.formmaster.model.FormElementPickerSingle;
import me.riddhimanadib.formmaster.model.FormElementPickerTime;
import me.riddhimanadib.formmaster.model.FormElementSubmit;
import me.riddhimanadib.formmaster.model.FormElementSwitch;
import me.riddhimanadib.formmaster.model.FormElementTextEmail;
import me.riddhimanadib.formmaster.model.FormElementTextMultiLine;
import me.riddhimanadib.formmaster.model.FormElementTextNumber;
import me.riddhimanadib.formmaster.model.FormElementTextSingleLine;
import me.riddhimanadib.formmaster.model.FormHeader;
import me.riddhimanadib.formmaster.model.FormLabel;

/**
 * A form defined in the database under forms/&lt;formId&gt; of the community (of "system-data" with
 * isSystem): a title and a list of elements, each with a type, title, hint, required flag and, for
 * pickers, options. Submitting saves the answers under user-written/&lt;location&gt;/form-entries/&lt;formId&gt;,
 * records the time as "form"+formId in the preferences (the booking follow-up reads it) and returns
 * formEntryKey, with the cartItemKey it was given.
 */
public class CustomFormActivity extends LoginRequiredActivity {

    private FormBuilder mFormBuilder;
    /**
     * locationId picks both where the form is read and where its entry is written, so a system
     * form's entries go under user-written/system-data.
     */
    private String formId, locationId, cartItemKey, additionalEmail;
    /**
     * Index i holds the title of the element tagged i; only answerable elements are added.
     */
    private final List<String> elementTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.form);
        super.onCreate(savedInstanceState);
        setupMenuItem();

        // Falls back to an empty Bundle, so the lookups below return null instead of failing when
        // no extras were sent.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        formId = extras.getString("formId");
        // Opened from the grid, the menu item names the form.
        if (formId == null && extras.containsKey("gridMenuItem")) {
            formId = ((GridMenuItem) extras.getParcelable("gridMenuItem")).getUniqueId();
        }
        cartItemKey = extras.getString("cartItemKey");
        additionalEmail = extras.getString("additionalEmail");
        // isSystem points both the read and the write at system-data instead of the current
        // community.
        locationId = extras.getBoolean("isSystem", false) ? "system-data" : FirebaseUtils.getCampgroundLocation(this);
        // Without a form id nothing can load, so the screen closes with the missing-form toast.
        if (formId == null) {
            finishWithMessage(R.string.custom_form_missing);
            return;
        }

        FirebaseUtils.getDatabaseLocationRefWithID(this, locationId).child("forms").child(formId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // An absent node, as for an unknown formId, ends like a failed read.
                        if (!dataSnapshot.exists()) {
                            finishWithMessage(R.string.custom_form_missing);
                            return;
                        }
                        buildForm(dataSnapshot);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        finishWithMessage(R.string.custom_form_missing);
                    }
                });
    }

    private void buildForm(DataSnapshot form) {
        if (getSupportActionBar() != null && form.hasChild("title")) {
            getSupportActionBar().setTitle(form.child("title").getValue(String.class));
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        mFormBuilder = new FormBuilder(this, recyclerView, submit -> submitForm());

        List<BaseFormElement> formElements = new ArrayList<>();
        // Elements are taken in the snapshot's child order, and tags follow that order.
        for (DataSnapshot element : form.child("elements").getChildren()) {
            String title = element.child("title").getValue(String.class);
            List<String> options = new ArrayList<>();
            for (DataSnapshot option : element.child("options").getChildren()) {
                // String.valueOf turns numeric or boolean options into text for the picker.
                options.add(String.valueOf(option.getValue()));
            }
            BaseFormElement formElement;
            // A missing type becomes the string "null", which falls to the default single-line
            // text field.
            switch (String.valueOf(element.child("type").getValue())) {
                case "header":
                    formElements.add(FormHeader.createInstance(title));
                    // continue skips the tagging below, so headers and labels get no tag and no
                    // entry in elementTitles.
                    continue;
                case "label":
                    formElements.add(FormLabel.createInstance(title));
                    continue;
                case "email":
                    formElement = FormElementTextEmail.createInstance();
                    break;
                case "number":
                    formElement = FormElementTextNumber.createInstance();
                    break;
                case "multiline":
                    formElement = FormElementTextMultiLine.createInstance();
                    break;
                case "picker":
                    formElement = FormElementPickerSingle.createInstance().setOptions(options).setPickerTitle(title);
                    break;
                case "date":
                    formElement = FormElementPickerDate.createInstance().setDateFormat(getString(R.string.form_date_format));
                    break;
                case "time":
                    formElement = FormElementPickerTime.createInstance().setTimeFormat(getString(R.string.form_time_format));
                    break;
                case "switch":
                    // Texts come from the first two options, with "Yes" and "No" for any missing;
                    // options ["On"] gives "On" and "No".
                    formElement = FormElementSwitch.createInstance().setSwitchTexts(options.size() > 0 ? options.get(0) : "Yes",
                            options.size() > 1 ? options.get(1) : "No");
                    break;
                default:
                    formElement = FormElementTextSingleLine.createInstance();
            }
            // Tags index the answers' titles, so the entry is saved under readable names.
            formElement.setTag(elementTitles.size());
            formElement.setTitle(title);
            // A missing hint gives null; required is true only for a stored true, so a missing or
            // non-boolean value means optional.
            formElement.setHint(element.child("hint").getValue(String.class));
            formElement.setRequired(Boolean.TRUE.equals(element.child("required").getValue(Boolean.class)));
            elementTitles.add(title);
            formElements.add(formElement);
        }
        // The submit element is untagged, so it never appears among the answers.
        formElements.add(FormElementSubmit.createInstance().setTitle(getString(R.string.submit)));
        mFormBuilder.addFormElements(formElements);
    }

    private void submitForm() {
        if (!mFormBuilder.isValidForm()) {
            Toast.makeText(this, R.string.custom_form_incomplete, Toast.LENGTH_LONG).show();
            return;
        }
        Map<String, Object> entry = new HashMap<>();
        Map<String, Object> answers = new HashMap<>();
        // Example: a header, then name and email fields, give answers "0" with title name and "1"
        // with title email, each with its typed value.
        for (int tag = 0; tag < elementTitles.size(); tag++) {
            Map<String, Object> answer = new HashMap<>();
            answer.put("title", elementTitles.get(tag));
            answer.put("value", mFormBuilder.getFormElement(tag).getValue());
            answers.put(String.valueOf(tag), answer);
        }
        entry.put("answers", answers);
        entry.put("createdBy", FirebaseAuth.getInstance().getUid());
        entry.put("created", System.currentTimeMillis());
        // Optional extras are stored only when they were passed in.
        if (additionalEmail != null) entry.put("additionalEmail", additionalEmail);
        if (cartItemKey != null) entry.put("cartItemKey", cartItemKey);

        // push() makes a new unique key each time, so entries for one form never overwrite each
        // other.
        DatabaseReference entryRef = FirebaseUtils.getDatabaseRef(this).child("user-written").child(locationId)
                .child("form-entries").child(formId).push();
        entryRef.setValue(entry);
        // Epoch milliseconds of this submission, overwritten by each later one for the same form.
        getSharedPreferences("resort_navigator", Context.MODE_PRIVATE).edit()
                .putLong("form" + formId, System.currentTimeMillis()).apply();

        Intent result = new Intent();
        result.putExtra("formEntryKey", entryRef.getKey());
        // cartItemKey goes back unchanged, possibly null, so the caller can match the entry to its
        // cart item.
        result.putExtra("cartItemKey", cartItemKey);
        setResult(RESULT_OK, result);
        // setResult comes before finish, so the caller receives RESULT_OK with both extras.
        finishWithMessage(R.string.custom_form_submitted);
    }

    private void finishWithMessage(int message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }
}

// Stand-in for the FormMaster form library fork (not served): shows the form elements in a RecyclerView, each drawn
// with the app's form_element* layout for its kind, keeps what the user types, picks or flips as the element's value,
// reports value changes and the submit tap, and checks the required elements.
package me.riddhimanadib.formmaster;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.databinding.FormElementAutocompleteBinding;
import com.galrodor.resortnavigator.databinding.FormElementBinding;
import com.galrodor.resortnavigator.databinding.FormElementHeaderBinding;
import com.galrodor.resortnavigator.databinding.FormElementMultilineBinding;
import com.galrodor.resortnavigator.databinding.FormElementPaymentStripeBinding;
import com.galrodor.resortnavigator.databinding.FormElementSignatureBinding;
import com.galrodor.resortnavigator.databinding.FormElementSubmitBinding;
import com.stripe.android.view.CardInputWidget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.riddhimanadib.formmaster.listener.OnFormElementValueChangedListener;
import me.riddhimanadib.formmaster.listener.OnFormSubmitListener;
import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementPaymentStripe;
import me.riddhimanadib.formmaster.model.FormElementPickerDate;
import me.riddhimanadib.formmaster.model.FormElementPickerSingle;
import me.riddhimanadib.formmaster.model.FormElementPickerTime;
import me.riddhimanadib.formmaster.model.FormElementSubmit;
import me.riddhimanadib.formmaster.model.FormElementSwitch;
import me.riddhimanadib.formmaster.model.FormElementTextAutocomplete;
import me.riddhimanadib.formmaster.model.FormElementTextEmail;
import me.riddhimanadib.formmaster.model.FormElementTextMultiLine;
import me.riddhimanadib.formmaster.model.FormElementTextNumber;
import me.riddhimanadib.formmaster.model.FormElementTextSingleLine;
import me.riddhimanadib.formmaster.model.FormHeader;
import me.riddhimanadib.formmaster.model.FormLabel;

public class FormBuilder {

    // Row kinds. Pickers share form_element with the text fields, but their field is tapped, not typed in.
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_PICKER = 1;
    private static final int TYPE_MULTILINE = 2;
    private static final int TYPE_AUTOCOMPLETE = 3;
    private static final int TYPE_HEADER = 4;
    private static final int TYPE_LABEL = 5;
    private static final int TYPE_SWITCH = 6;
    private static final int TYPE_SUBMIT = 7;
    private static final int TYPE_STRIPE = 8;

    private final Context mContext;
    private final List<BaseFormElement> mElements = new ArrayList<>();
    // Stable row ids keep a field's view, with its focus and cursor, while the app re-renders the form as the user
    // types (updateForm from a value-changed listener).
    private final Map<BaseFormElement, Long> mIds = new HashMap<>();
    private long mNextId;
    private final FormAdapter mAdapter = new FormAdapter();
    private final OnFormSubmitListener mSubmitListener;
    private OnFormElementValueChangedListener mValueChangedListener;

    public FormBuilder(Context context, RecyclerView recyclerView) {
        this(context, recyclerView, null, null);
    }

    public FormBuilder(Context context, RecyclerView recyclerView, OnFormSubmitListener submitListener) {
        this(context, recyclerView, null, submitListener);
    }

    public FormBuilder(Context context, RecyclerView recyclerView,
                       OnFormElementValueChangedListener valueChangedListener, OnFormSubmitListener submitListener) {
        mContext = context;
        mValueChangedListener = valueChangedListener;
        mSubmitListener = submitListener;
        mAdapter.setHasStableIds(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Rows are added, removed and refreshed in place; without animations a removed row leaves at once.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(mAdapter);
    }

    public void addFormElements(List<BaseFormElement> elements) {
        mElements.addAll(elements);
        mAdapter.notifyDataSetChanged();
    }

    public void addFormElement(BaseFormElement element) {
        mElements.add(element);
        mAdapter.notifyDataSetChanged();
    }

    /** The first element with this tag, or null when there is none (callers loop over tags until null). */
    public BaseFormElement getFormElement(int tag) {
        for (BaseFormElement element : mElements) {
            if (element.getTag() == tag) {
                return element;
            }
        }
        return null;
    }

    /** Removes the elements with this tag; nothing happens when there is none. */
    public void removeElementatTag(int tag) {
        boolean removed = false;
        for (Iterator<BaseFormElement> it = mElements.iterator(); it.hasNext(); ) {
            BaseFormElement element = it.next();
            if (element.getTag() == tag) {
                it.remove();
                mIds.remove(element);
                removed = true;
            }
        }
        if (removed) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Redraws the rows after the app has changed titles, values or flags of its elements. */
    public void updateForm() {
        mAdapter.notifyDataSetChanged();
    }

    /** True when every required element has a value. */
    public boolean isValidForm() {
        for (BaseFormElement element : mElements) {
            if (element.isRequired() && TextUtils.isEmpty(element.getValue())) {
                return false;
            }
        }
        return true;
    }

    public void setOnFormElementValueChangedListener(OnFormElementValueChangedListener listener) {
        mValueChangedListener = listener;
    }

    private void reportValueChanged(BaseFormElement element) {
        if (mValueChangedListener != null) {
            mValueChangedListener.onValueChanged(element);
        }
    }

    /** Stores a value chosen in a picker dialog, shows it and reports it (only when it differs). */
    private void setPickedValue(BaseFormElement element, String value) {
        if (value.equals(element.getValue())) {
            return;
        }
        element.setValue(value);
        mAdapter.notifyDataSetChanged();
        reportValueChanged(element);
    }

    private void openPicker(BaseFormElement element) {
        if (element instanceof FormElementPickerSingle) {
            showListPicker((FormElementPickerSingle) element);
        } else if (element instanceof FormElementPickerDate) {
            showDatePicker((FormElementPickerDate) element);
        } else if (element instanceof FormElementPickerTime) {
            showTimePicker((FormElementPickerTime) element);
        }
    }

    private void showListPicker(FormElementPickerSingle element) {
        String[] options = element.getOptions().toArray(new String[0]);
        String title = !TextUtils.isEmpty(element.getPickerTitle()) ? element.getPickerTitle() : element.getTitle();
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setItems(options, (dialog, which) -> setPickedValue(element, options[which]))
                .show();
    }

    private void showDatePicker(FormElementPickerDate element) {
        SimpleDateFormat format = new SimpleDateFormat(element.getDateFormat(), Locale.getDefault());
        Calendar calendar = toCalendar(format, element.getValue(), null);
        new DatePickerDialog(mContext, (view, year, month, dayOfMonth) -> {
            calendar.set(year, month, dayOfMonth);
            setPickedValue(element, format.format(calendar.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showTimePicker(FormElementPickerTime element) {
        String pattern = element.getTimeFormat();
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        Calendar calendar = toCalendar(format, element.getValue(), element.getStartTime());
        // A pattern with 24-hour fields gets a 24-hour dial
        boolean is24Hour = pattern.contains("H") || pattern.contains("k");
        new TimePickerDialog(mContext, (view, hourOfDay, minute) -> {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            setPickedValue(element, format.format(calendar.getTime()));
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24Hour).show();
    }

    /**
     * Where a picker dialog opens: the shown value if it parses, else the start time, else now. The format is set to
     * the calendar's zone so the picked fields are written as picked.
     */
    private static Calendar toCalendar(SimpleDateFormat format, String value, Calendar startTime) {
        Calendar calendar = startTime != null ? (Calendar) startTime.clone() : Calendar.getInstance();
        format.setTimeZone(calendar.getTimeZone());
        if (!TextUtils.isEmpty(value)) {
            try {
                calendar.setTime(format.parse(value));
            } catch (ParseException e) {
                // Not written by this picker: open at the start time instead
            }
        }
        return calendar;
    }

    private static class RowHolder extends RecyclerView.ViewHolder {
        final TextView mTitle;
        EditText mValue;
        SwitchCompat mSwitch;
        TextView mPositiveText;
        TextView mNegativeText;
        CardInputWidget mCard;
        // The element shown; null while the row is being filled, so that filling it reports nothing
        BaseFormElement mElement;

        RowHolder(View root, TextView title) {
            super(root);
            mTitle = title;
        }
    }

    private class FormAdapter extends RecyclerView.Adapter<RowHolder> {

        @Override
        public int getItemCount() {
            return mElements.size();
        }

        @Override
        public long getItemId(int position) {
            BaseFormElement element = mElements.get(position);
            Long id = mIds.get(element);
            if (id == null) {
                id = mNextId++;
                mIds.put(element, id);
            }
            return id;
        }

        @Override
        public int getItemViewType(int position) {
            BaseFormElement element = mElements.get(position);
            if (element instanceof FormElementPickerSingle || element instanceof FormElementPickerDate
                    || element instanceof FormElementPickerTime) {
                return TYPE_PICKER;
            } else if (element instanceof FormElementTextMultiLine) {
                return TYPE_MULTILINE;
            } else if (element instanceof FormElementTextAutocomplete) {
                return TYPE_AUTOCOMPLETE;
            } else if (element instanceof FormHeader) {
                return TYPE_HEADER;
            } else if (element instanceof FormLabel) {
                return TYPE_LABEL;
            } else if (element instanceof FormElementSwitch) {
                return TYPE_SWITCH;
            } else if (element instanceof FormElementSubmit) {
                return TYPE_SUBMIT;
            } else if (element instanceof FormElementPaymentStripe) {
                return TYPE_STRIPE;
            }
            return TYPE_TEXT;
        }

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final RowHolder holder;
            switch (viewType) {
                case TYPE_MULTILINE: {
                    FormElementMultilineBinding binding = FormElementMultilineBinding.inflate(inflater, parent, false);
                    holder = new RowHolder(binding.getRoot(), binding.formElementTitle);
                    holder.mValue = binding.formElementValue;
                    break;
                }
                case TYPE_AUTOCOMPLETE: {
                    FormElementAutocompleteBinding binding = FormElementAutocompleteBinding.inflate(inflater, parent, false);
                    holder = new RowHolder(binding.getRoot(), binding.formElementTitle);
                    holder.mValue = binding.formElementValue;
                    break;
                }
                case TYPE_HEADER:
                case TYPE_LABEL: {
                    FormElementHeaderBinding binding = FormElementHeaderBinding.inflate(inflater, parent, false);
                    holder = new RowHolder(binding.getRoot(), binding.formElementTitle);
                    if (viewType == TYPE_LABEL) {
                        // A label is plain text under the bold headers
                        binding.formElementTitle.setTypeface(Typeface.DEFAULT);
                    }
                    break;
                }
                case TYPE_SWITCH: {
                    // The app has no plain switch layout: the switch row of the signature layout is used, without
                    // its drawn and typed signature parts.
                    FormElementSignatureBinding binding = FormElementSignatureBinding.inflate(inflater, parent, false);
                    binding.signatureLayout.setVisibility(View.GONE);
                    binding.signatureTypedLayout.setVisibility(View.GONE);
                    holder = new RowHolder(binding.getRoot(), binding.formElementTitle);
                    holder.mSwitch = binding.formElementSwitch;
                    holder.mPositiveText = binding.formElementPositiveText;
                    holder.mNegativeText = binding.formElementNegativeText;
                    holder.mSwitch.setOnCheckedChangeListener((button, isChecked) -> {
                        FormElementSwitch element = (FormElementSwitch) holder.mElement;
                        // One report per flip (DollarsPurchase toggles its own flag on each report)
                        if (element != null && element.getIsTrue() != isChecked) {
                            element.setIsTrue(isChecked);
                            reportValueChanged(element);
                        }
                    });
                    break;
                }
                case TYPE_SUBMIT: {
                    FormElementSubmitBinding binding = FormElementSubmitBinding.inflate(inflater, parent, false);
                    holder = new RowHolder(binding.getRoot(), binding.formElementTitle);
                    // Also reported when disabled: the app shows why it can't submit
                    binding.formElementTitle.setOnClickListener(v -> {
                        if (holder.mElement != null && mSubmitListener != null) {
                            mSubmitListener.onSubmit((FormElementSubmit) holder.mElement);
                        }
                    });
                    break;
                }
                case TYPE_STRIPE: {
                    FormElementPaymentStripeBinding binding = FormElementPaymentStripeBinding.inflate(inflater, parent, false);
                    holder = new RowHolder(binding.getRoot(), binding.formElementTitle);
                    holder.mCard = binding.cardInputWidget;
                    break;
                }
                default: {
                    FormElementBinding binding = FormElementBinding.inflate(inflater, parent, false);
                    holder = new RowHolder(binding.getRoot(), binding.formElementTitle);
                    holder.mValue = binding.formElementValue;
                    if (viewType == TYPE_PICKER) {
                        binding.formElementValue.setFocusable(false);
                        binding.formElementValue.setOnClickListener(v -> {
                            if (holder.mElement != null) {
                                openPicker(holder.mElement);
                            }
                        });
                    }
                    break;
                }
            }
            if (holder.mValue != null && viewType != TYPE_PICKER) {
                holder.mValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        BaseFormElement element = holder.mElement;
                        if (element != null && !s.toString().equals(element.getValue())) {
                            element.setValue(s.toString());
                            reportValueChanged(element);
                        }
                    }
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            BaseFormElement element = mElements.get(position);
            holder.mElement = null;
            holder.mTitle.setText(element.getTitle());
            if (holder.mValue != null) {
                bindValue(holder, element);
            }
            if (element instanceof FormHeader) {
                holder.mTitle.setGravity((((FormHeader) element).isAlignRight() ? Gravity.END : Gravity.START)
                        | Gravity.CENTER_VERTICAL);
            } else if (element instanceof FormElementSwitch) {
                FormElementSwitch switchElement = (FormElementSwitch) element;
                holder.mPositiveText.setText(switchElement.getPositiveText());
                holder.mNegativeText.setText(switchElement.getNegativeText());
                holder.mSwitch.setChecked(switchElement.getIsTrue());
            } else if (element instanceof FormElementSubmit) {
                // Dimmed, but still tappable
                holder.mTitle.setAlpha(((FormElementSubmit) element).isDisabled() ? 0.5f : 1f);
            } else if (element instanceof FormElementPaymentStripe) {
                ((FormElementPaymentStripe) element).setCard(holder.mCard);
            }
            holder.mElement = element;
        }

        private void bindValue(RowHolder holder, BaseFormElement element) {
            EditText value = holder.mValue;
            value.setHint(element.getHint());
            // Left alone when unchanged, so a re-render while the user types keeps the cursor
            if (!value.getText().toString().equals(element.getValue())) {
                value.setText(element.getValue());
            }
            if (element instanceof FormElementTextAutocomplete) {
                ((AutoCompleteTextView) value).setAdapter(new ArrayAdapter<>(mContext,
                        android.R.layout.simple_dropdown_item_1line, ((FormElementTextAutocomplete) element).getOptions()));
            } else if (holder.getItemViewType() == TYPE_TEXT) {
                int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                if (element instanceof FormElementTextEmail) {
                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                } else if (element instanceof FormElementTextNumber) {
                    // Amounts of money are typed here too (the dollars forms parse them as floats)
                    inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                }
                // Set only on a change: setting it restarts the keyboard
                if (value.getInputType() != inputType) {
                    value.setInputType(inputType);
                }
                value.setImeOptions(element instanceof FormElementTextNumber
                        ? ((FormElementTextNumber) element).getImeOptions() : EditorInfo.IME_NULL);
                value.setEnabled(!(element instanceof FormElementTextSingleLine
                        && ((FormElementTextSingleLine) element).isDisabled()));
            }
        }
    }
}

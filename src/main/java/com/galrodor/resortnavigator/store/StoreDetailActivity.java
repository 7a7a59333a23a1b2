/*
 * Shows one store item and lets the user order it into a cart. getModel reads the item and
 * quantity from the launching intent, and may fetch the item's map location from the database,
 * rebuilding the buttons when it arrives. setDescription shows either a read-only rate list or an
 * order form built with FormBuilder. Submitting checks the form, maps each chosen option label
 * back to its rate key through saOptions, checks the delivery time against the item's hours, and
 * pushes a CartItem under the user's cart node. It then opens the cart, or a custom form first,
 * whose result onActivityResult attaches before opening the cart.
 */
package com.galrodor.resortnavigator.store;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.ItemDetailActivity;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.forms.CustomFormActivity;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.CartItem;
import com.galrodor.resortnavigator.model.CartItem.Tags;
import com.galrodor.resortnavigator.model.Hours;
import com.galrodor.resortnavigator.model.Location;
import com.galrodor.resortnavigator.model.Rate;
import com.galrodor.resortnavigator.model.StoreItem;
import com.galrodor.resortnavigator.model.StoreItemSelection;
import com.galrodor.resortnavigator.reservations.RateAdapter;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.riddhimanadib.formmaster.FormBuilder;
import me.riddhimanadib.formmaster.listener.OnFormSubmitListener;
import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementPickerDate;
import me.riddhimanadib.formmaster.model.FormElementPickerSingle;
import me.riddhimanadib.formmaster.model.FormElementPickerTime;
import me.riddhimanadib.formmaster.model.FormElementSubmit;
import me.riddhimanadib.formmaster.model.FormElementTextNumber;
import me.riddhimanadib.formmaster.model.FormHeader;
import me.riddhimanadib.formmaster.model.FormLabel;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import static com.galrodor.resortnavigator.StringConstants.RC_RETURN_FROM_EMBED;
import static com.galrodor.resortnavigator.StringConstants.RC_RETURN_FROM_FORM;

public class StoreDetailActivity extends ItemDetailActivity {
    /**
     * Item on display, restored in onCreate or read from the intent in getModel; most methods
     * below dereference it without a null check.
     */
    private StoreItem mStoreItem;
    private FormBuilder mFormBuilder = null;
    /**
     * Formats a rate as dollars with two decimals and grouping, e.g. 1234.5 becomes "$1,234.50".
     */
    private DecimalFormat decFormatter = new DecimalFormat("$#,###,###,##0.00");
    /**
     * Per option group key (the primary option tag, or 1000, 1001 and so on for secondary groups),
     * maps each label shown in the picker to its rate key; getOptions fills it and submitForm
     * reads it back.
     */
    private SparseArray<Map<String, String>> saOptions = new SparseArray<>();
    /**
     * Campground whose time zone drives the hours checks and whose ID selects the cart path in
     * submitForm.
     */
    private CampgroundLocation mLocation;
    private SharedPreferences mSharedPreferences;
    /**
     * Quantity prefilled into the QUANTITY element; stays "1" unless the intent carries an
     * all-digit "quantity" extra.
     */
    private String quantity = "1";
    /**
     * Location handed to the map button; comes from the intent, from saved state, or from the
     * database lookup in getModel.
     */
    private Location inCampgroundLocation;
    /**
     * Set only when a custom form must follow the add, so onActivityResult can write the returned
     * form entry key onto that cart entry.
     */
    private DatabaseReference cartItemRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same keys that getModel reads from the intent extras.
        if (savedInstanceState != null) {
            mStoreItem = savedInstanceState.getParcelable("itemDetailParcelable");
            inCampgroundLocation = savedInstanceState.getParcelable("campgroundLocation");
        }
    }

    @Override
    protected Boolean getModel() {
        // Returns true when mStoreItem is set, so a missing "itemDetailParcelable" extra yields
        // false unless it was already set.
        boolean isValid = false;
        mSharedPreferences = mContext.getSharedPreferences("resort_navigator",
                Context.MODE_PRIVATE);
        mLocation = getCampgroundLocation();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("itemDetailParcelable")) {
            mStoreItem = bundle.getParcelable("itemDetailParcelable");
            // A quantity extra is taken only when TextUtils.isDigitsOnly accepts it; otherwise the
            // default "1" stays.
            if (bundle.containsKey("quantity") && TextUtils.isDigitsOnly(bundle.getString("quantity"))) {
                quantity = bundle.getString("quantity");
            }
            // A location passed in the intent wins; without one, the item's resort location ID is
            // read once from "locations".
            if (getIntent().hasExtra("campgroundLocation")) {
                inCampgroundLocation = bundle.getParcelable("campgroundLocation");
            } else if (mStoreItem.getResortLocationId() != null && !mStoreItem.getResortLocationId().equals("") ) {
                FirebaseUtils.getDatabaseLocationRef(this).child("locations").child(mStoreItem.getResortLocationId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // An empty snapshot leaves the location unset; when one arrives,
                        // createButtons runs again so the map button can use it. A cancelled read
                        // is ignored.
                        if (dataSnapshot.getValue() != null) {
                            inCampgroundLocation = dataSnapshot.getValue(Location.class);
                            createButtons();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }
        if (mStoreItem != null) {
            isValid = true;
        }
        return isValid;
    }

    @Override
    protected void setHeader() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mStoreItem.getTitle());
        }
        ResortNavigatorUtils.setLocalOrRemoteDrawable(
                (SimpleDraweeView) findViewById(R.id.ic_search),
                mContext, mStoreItem.getLocalDrawable(), mStoreItem.getDrawable());
    }

    @Override
    protected void setDescription() {
        // Hours show only when the item has hours, is not flagged always open, and asks for them
        // to be displayed.
        if (!mStoreItem.getHours().isEmpty() && !mStoreItem.getAlways() && mStoreItem.getDisplayHours()) {
            findViewById(R.id.hours_detail).setVisibility(View.VISIBLE);
            findViewById(R.id.hours_container).setVisibility(View.VISIBLE);

            su.buildHoursText(mStoreItem.getHours(), (TextView) findViewById(R.id.hours),
                    (TextView) findViewById(R.id.days), false);
        }
        su.htmlToTextView((TextView) findViewById(R.id.description), mStoreItem.getDescription());
        // True only when requestedInfo maps "deliveryDate" to Boolean.TRUE; a missing map, key or
        // value counts as false. An empty hours map counts as in hours, so such an item gets the
        // order form.
        boolean hasDeliveryDate = mStoreItem.getRequestedInfo() != null &&
                Boolean.TRUE.equals(mStoreItem.getRequestedInfo().get("deliveryDate"));
        // Call-only items, and items with no delivery date that are not always open and whose
        // hours exclude the current time, get a read-only rate list instead of the order form.
        if (mStoreItem.getCallOnly() || (!hasDeliveryDate && !mStoreItem.getAlways() && !isInHours(mStoreItem.getHours()))) {
            buildRateForm();
        } else {
            buildForm();
        }
    }

    @Override
    protected void createButtons() {
        LinearLayout buttonBar = findViewById(R.id.button_bar);
        // Clearing first matters because the location listener in getModel calls this again, which
        // would otherwise add the buttons twice.
        buttonBar.removeAllViews();
        createCallButton(mStoreItem.getPhone(), mStoreItem.getTitle(), buttonBar);
        // Nothing is added before the call button, so when createCallButton adds one it is child
        // 0, and that child is relabelled.
        if (mStoreItem.getCallOnly()) {
            ((TextView)buttonBar.getChildAt(0)).setText(getString(R.string.call_to_order));
        }
        createMapButton(mStoreItem, inCampgroundLocation, buttonBar);
        createWebsiteButton(mStoreItem.getWebsite(), mStoreItem.getTitle(), buttonBar);

        // The bar is hidden when none of the three helpers added a button.
        if (buttonBar.getChildCount() == 0) {
            buttonBar.setVisibility(View.GONE);
        } else {
            buttonBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setRightColumn() {
        // Only call-only items show the rates and selections lists in the right column; the
        // selections list shows only when it has entries.
        if (mStoreItem.getCallOnly()) {
            findViewById(R.id.right_details).setVisibility(View.VISIBLE);
            RecyclerView rvRates = findViewById(R.id.recycler_view);
            rvRates.setVisibility(View.VISIBLE);
            rvRates.setLayoutManager(new LinearLayoutManager(this));
            rvRates.setAdapter(new RateAdapter(this, new ArrayList<>(mStoreItem.getRates())));

            RecyclerView rvSelections = findViewById(R.id.second_recycler_view);
            if (mStoreItem.getSelections() != null && !mStoreItem.getSelections().isEmpty()) {
                rvSelections.setLayoutManager(new LinearLayoutManager(this));
                rvSelections.setAdapter(new SelectionAdapter(mStoreItem.getSelections()));
                rvSelections.setVisibility(View.VISIBLE);
            } else {
                rvSelections.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.right_details).setVisibility(View.GONE);
        }
    }

    /**
     * Adds the tag's element when the tag has no database field, or when requestedInfo maps that
     * field to true; buildForm checks requestedInfo for null before passing the contact and
     * delivery tags.
     */
    private void createFormElement(Tags tag, StoreItem storeItem, List<BaseFormElement> formElements) {
        if (tag.getDbField() == null ||
                (storeItem.getRequestedInfo().containsKey(tag.getDbField()) && mStoreItem.getRequestedInfo().get(tag.getDbField()))) {
            BaseFormElement element = tag.getFormElement();

            if (tag.getSaveValue()) {
                // Saved values are read under "STORE_VALUE_" plus the tag's enum name, with ""
                // when none is stored.
                element.setValue(mSharedPreferences.getString("STORE_VALUE_" + tag.name(), ""));
            }

            if (tag == Tags.SITE) {
                element.setTitle(storeItem.getSiteText() + " *");
                element.setHint("Enter " + storeItem.getSiteText());
                // The saved site is dropped once its stored timestamp is older than
                // store_save_site_time milliseconds; with no timestamp the default 0 makes the age
                // the whole current epoch time.
                if (System.currentTimeMillis() - mSharedPreferences.getLong("STORE_VALUE_SITE_DATE", 0)
                    > Long.parseLong(getString(R.string.store_save_site_time))) {
                    element.setValue(null);
                }
            } else if (tag == Tags.DELIVERY_DATE) {
                String deliveryText = !TextUtils.isEmpty(storeItem.getDeliveryText()) ?
                        storeItem.getDeliveryText() : "Delivery";
                element.setTitle(deliveryText + " Date *");
                ((FormElementPickerDate)element).setDateFormat(getString(R.string.form_date_format)).setValue(null);
            } else if (tag == Tags.DELIVERY_TIME) {
                String deliveryText = !TextUtils.isEmpty(storeItem.getDeliveryText()) ?
                        storeItem.getDeliveryText() : "Delivery";
                element.setTitle(deliveryText + " Time *");
                ((FormElementPickerTime)element).setTimeFormat(getString(R.string.form_time_format)).setValue(null);
                // The picker starts at the buffer plus five minutes from now, e.g. a 30 minute
                // buffer starts it 35 minutes ahead, clearing the buffer check in
                // hasDeliveryTimeError.
                if (storeItem.getBufferTime() > 0) {
                    Calendar defaultTime = Calendar.getInstance();
                    defaultTime.add(Calendar.MINUTE, storeItem.getBufferTime() + 5);
                    ((FormElementPickerTime)element).setStartTime(defaultTime);
                }
            } else if (tag == Tags.QUANTITY) {
                ((FormElementTextNumber)element).setValue(quantity);
            }
            formElements.add(element);
        }
    }

    /**
     * Builds the label for each rate, e.g. title "Firewood", rate 7.5 and unit "bundle" give
     * "Firewood - $7.50/bundle"; a rate of 0 or less adds no price and an empty unit adds no
     * suffix. Two rates with the same label keep both list entries, but the map keeps only the
     * later rate key.
     */
    private List<String> getOptions(List<Rate> options, int key) {
        List<String> formattedOptions = new ArrayList<>();
        Map<String, String> rateTitles = new HashMap<>();
        // loop through all rates and place in a Map using the formatted title as the key and the rate key as the value
        for (Rate option : options) {
            // setup string that will be used on form and for store order detail displays
            String title = option.getTitle();
            if (option.getRate() > 0) {
                title += " - " + decFormatter.format(option.getRate());
            }
            if (option.getUnit() != null && !option.getUnit().equals("")) {
                title += "/" + option.getUnit();
            }
            rateTitles.put(title, option.getRateKey());

            formattedOptions.add(title); // setup the options for the form element
        }
        // Replaces any map stored earlier for this key.
        saOptions.put(key, rateTitles); // map formatted string and rate key by key of the option group ie primary, secondary or 1000+

        return formattedOptions; // return the list of options to be displayed on the form
    }

    /**
     * The title always gets " *", even when isRequired is false; all callers here pass true.
     */
    private BaseFormElement createSelectElement(String title, List<Rate> options, int key, boolean isRequired) {
        FormElementPickerSingle element = FormElementPickerSingle.createInstance();
        element.setTag(key);
        element.setTitle(title + " *");
        element.setHint("Select " + title);
        element.setRequired(isRequired);
        List<String> formattedOptions = getOptions(options, key);
        element.setOptions(formattedOptions);
        // A group with only one option comes preselected.
        if (formattedOptions.size() == 1) {
            element.setValue(formattedOptions.get(0));
        }
        return element;
    }

    /**
     * Labels use the same format as getOptions, but saOptions is left untouched and the builder
     * has no submit listener, so this list is display only.
     */
    private void buildRateForm() {
        RecyclerView rvRates = findViewById(R.id.lower_recycler_view);
        List<BaseFormElement> formElements = new ArrayList<>();
        formElements.add(FormHeader.createInstance(mStoreItem.getRateDescription()));
        // loop through primary selections
        for (Rate option : mStoreItem.getRates()) {
            String title = option.getTitle();
            if (option.getRate() > 0) {
                title += " - " + decFormatter.format(option.getRate());
            }
            if (option.getUnit() != null && !option.getUnit().equals("")) {
                title += "/" + option.getUnit();
            }
            formElements.add(FormLabel.createInstance(title));
        }

        // check for secondary options and build if necessary
        if (mStoreItem.getSecondaryOptionEnabled() && mStoreItem.getSelections() != null
                && !mStoreItem.getSelections().isEmpty()) {
            // Only the first selection group is shown in the read-only list; an empty selections
            // list shows no secondary group.
            formElements.add(FormHeader.createInstance(mStoreItem.getSelections().get(0).getTitle()));
            for (Rate option : mStoreItem.getSelections().get(0).getRates()) {
                String title = option.getTitle();
                if (option.getRate() > 0) {
                    title += " - " + decFormatter.format(option.getRate());
                }
                if (option.getUnit() != null && !option.getUnit().equals("")) {
                    title += "/" + option.getUnit();
                }
                formElements.add(FormLabel.createInstance(title));
            }
        }
        // Reuses lower_recycler_view, the same view buildForm uses.
        mFormBuilder = new FormBuilder(this, rvRates);
        mFormBuilder.addFormElements(formElements);
    }

    /**
     * Elements appear in the order added: header, quantity, primary picker, secondary pickers,
     * contact and delivery fields, then the submit button.
     */
    private void buildForm() {
        RecyclerView rvOptions = findViewById(R.id.lower_recycler_view);
        mFormBuilder = new FormBuilder(this, rvOptions, new OnFormSubmitListener() {
            @Override
            public void onSubmit(FormElementSubmit element) {
                submitForm();
            }
        });
        List<BaseFormElement> formElements = new ArrayList<>();
        formElements.add(FormHeader.createInstance("Order Information"));
        createFormElement(Tags.QUANTITY, mStoreItem, formElements);
        // build primary option group
        formElements.add(createSelectElement(mStoreItem.getRateDescription(), mStoreItem.getRates(), Tags.PRIMARY_OPTION.getTag(), true));
        // add secondary option group if necessary
        if (mStoreItem.getSecondaryOptionEnabled() && mStoreItem.getSelections() != null) {
            // Keys start at 1000 so secondary groups stay apart from the primary tag; submitForm
            // reads back only key 1000, the first group.
            int groupKey = 1000; // secondary option groups are keyed from 1000
            for (StoreItemSelection option : mStoreItem.getSelections()) {
                formElements.add(createSelectElement(option.getTitle(), option.getRates(), groupKey, true));
                groupKey++; // increment the key so any additional secondary option groups can be handled
            }
        }
        // add contact info if requested
        if (mStoreItem.getRequestedInfo() != null) {
            createFormElement(Tags.NAME, mStoreItem, formElements);
            createFormElement(Tags.EMAIL, mStoreItem, formElements);
            createFormElement(Tags.PHONE, mStoreItem, formElements);
            createFormElement(Tags.SITE, mStoreItem, formElements);
            createFormElement(Tags.DELIVERY_DATE, mStoreItem, formElements);
            createFormElement(Tags.DELIVERY_TIME, mStoreItem, formElements);
            // add additional info element
            createFormElement(Tags.ADDITIONAL_INFO, mStoreItem, formElements);
        }
        // The submit button is tagged 100, below the 1000 range used by secondary groups.
        formElements.add(FormElementSubmit.createInstance().setTag(100).setTitle("Add To Cart"));
        mFormBuilder.addFormElements(formElements);
    }

    public void submitForm() {
        // isValidForm is the library's check of the required elements; if it fails, nothing is
        // written.
        if (mFormBuilder.isValidForm()) {
            // format the primary option title for cart item
            int primaryTag = Tags.PRIMARY_OPTION.getTag();
            // The picker's value is the displayed label, so primaryKey holds the label and
            // primaryOption the rate key looked up for it in saOptions.
            String primaryKey = mFormBuilder.getFormElement(primaryTag).getValue();
            String primaryOption = saOptions.get(primaryTag).get(primaryKey);

            // format the secondary option title for cart item
            String secondaryKey = null;
            String secondaryOption = null;
            // No element exists at 1000 when no secondary group was built, so both secondary
            // values stay null.
            if (mFormBuilder.getFormElement(1000) != null) {
                secondaryKey = mFormBuilder.getFormElement(1000).getValue();
                secondaryOption = saOptions.get(1000).get(secondaryKey);
            }

            SharedPreferences.Editor editor = mSharedPreferences.edit();
            String dateTimeFormat = getString(R.string.form_date_format) + " " + getString(R.string.form_time_format);

            // The editor is handed to CartItem before apply, so whatever it stages is committed
            // next, even when the delivery check below then rejects the order.
            CartItem cartItem = new CartItem(mFormBuilder, mStoreItem, primaryOption,
                    secondaryOption, primaryKey, secondaryKey, editor, dateTimeFormat, mLocation.getTimeZone());

            editor.apply();

            if (hasDeliveryTimeError(cartItem)) {
                return;
            }

            // The cart lives at user-written / campground ID / cart / signed-in user ID, with each
            // item under a new push key.
            DatabaseReference cartRef = FirebaseUtils.getDatabaseRef(this)
                    .child("user-written")
                    .child(mLocation.getID())
                    .child("cart")
                    .child(FirebaseAuth.getInstance().getUid());
            String pushKey = cartRef.push().getKey();
            cartRef.child(pushKey).setValue(cartItem);

            // Keeps a local count of cart items for the badge, raised by one for each add.
            int cartItemCount = mSharedPreferences.getInt("numberCartItems", 0) + 1;
            editor.putInt("numberCartItems", cartItemCount).apply();
            FirebaseUtils.logViewItemEvent("store_add",
                    cartItem.getStoreItemKey() + ":" + cartItem.getQuantity(), mContext);

            updateCartBadge(cartItemCount);

            // With a form key, going to the cart waits until the form returns with request RC_RETURN_FROM_FORM;
            // otherwise the cart opens at once.
            if (mStoreItem.getFormKey() != null && !mStoreItem.getFormKey().equals("")) {
                cartItemRef = cartRef.child(pushKey);
                Intent formIntent = new Intent(mContext, CustomFormActivity.class);
                formIntent.putExtra("formId", mStoreItem.getFormKey());
                startActivityForResult(formIntent, RC_RETURN_FROM_FORM);
            } else {
                gotoCart();
            }
        } else {
            Toast.makeText(mContext, "Please complete all required items.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Checks only when a delivery date is requested, in order: the store is closed that day, then,
     * when a time is also requested, the time is past, falls inside the buffer, or (unless always
     * open) falls outside the day's hours. The first failure shows a toast and returns true.
     */
    private boolean hasDeliveryTimeError(CartItem cartItem) {
        if (mStoreItem.getRequestedInfo() != null &&
                mStoreItem.getRequestedInfo().containsKey(Tags.DELIVERY_DATE.getDbField()) &&
                mStoreItem.getRequestedInfo().get(Tags.DELIVERY_DATE.getDbField())) {
            if (isClosed(mStoreItem.getHours(), cartItem.getDeliveryTime())) {
                Toast.makeText(mContext, "Delivery is not available the day you requested", Toast.LENGTH_LONG).show();
                return true;
            } else if (mStoreItem.getRequestedInfo().containsKey(Tags.DELIVERY_TIME.getDbField()) &&
                    mStoreItem.getRequestedInfo().get(Tags.DELIVERY_TIME.getDbField())) {
                long compareTime = System.currentTimeMillis();
                long bufferTimeMilli = 0;
                // The buffer in minutes becomes milliseconds, e.g. 30 gives 1,800,000.
                if (mStoreItem.getBufferTime() > 0) {
                    bufferTimeMilli = mStoreItem.getBufferTime() * 60 * 1000;
                }
                if (cartItem.getDeliveryTime() < compareTime) {
                    Toast.makeText(mContext, getString(R.string.delivery_time_in_past), Toast.LENGTH_LONG).show();
                    return true;
                } else if (bufferTimeMilli > 0 && compareTime + bufferTimeMilli > cartItem.getDeliveryTime()) {
                    Toast.makeText(mContext, getString(R.string.delivery_time_too_early, mStoreItem.getBufferTime()), Toast.LENGTH_LONG).show();
                    return true;
                } else if (!mStoreItem.getAlways() && !isInHours(mStoreItem.getHours(), cartItem.getDeliveryTime())) {
                    Toast.makeText(mContext, "Delivery is not available at the time you requested", Toast.LENGTH_LONG).show();
                    return true;
                }
            }
        }
        return false;
    }

    private void gotoCart() {
        Intent cartIntent = new Intent(this, CartListingActivity.class);
        startActivityForResult(cartIntent, RC_RETURN_FROM_EMBED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the cart with request RC_RETURN_FROM_EMBED also closes this screen.
        if (requestCode == RC_RETURN_FROM_EMBED) {
            onBackPressed();
        } else if (requestCode == RC_RETURN_FROM_FORM) {
            String formEntryKey = null;
            if (data != null && data.hasExtra("formEntryKey")) {
                formEntryKey = data.getStringExtra("formEntryKey");
            }
            // A cancelled form or an empty entry key only warns the user; the cart still opens and
            // the item stays in it.
            if (resultCode == RESULT_OK && formEntryKey != null && !formEntryKey.equals("")) {
                if (cartItemRef != null) {
                    cartItemRef.child("formEntryKey").setValue(formEntryKey);
                }
            } else {
                Toast.makeText(this, "You will be required to complete the requested form before checkout", Toast.LENGTH_LONG).show();
            }
            gotoCart();
        }
    }

    public boolean isClosed(Map<String, List<Hours>> mapHours) {
        return isClosed(mapHours, System.currentTimeMillis());
    }

    /**
     * A null or empty hours map never counts as closed. Otherwise the day is named by its US
     * English three-letter abbreviation in the campground's zone, such as "Mon", and the store is
     * closed only when that key is missing from the map.
     */
    public boolean isClosed(Map<String, List<Hours>> mapHours, long timeInMillis) {
        if (mapHours == null || mapHours.size() == 0) {
            return false;
        }

        DateTimeZone timeZone = DateTimeZone.forID(mLocation.getTimeZone());
        DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE").withLocale(Locale.US).withZone(timeZone);
        // The day comes from the campground's zone, not the device's, so a moment that is already
        // Tuesday in UTC can still be "Mon" in a zone behind UTC.
        String currentDay = formatter.print(timeInMillis);

        List<Hours> hours = mapHours.get(currentDay);

        if (hours == null) {
            return true;
        }

        return false;
    }

    public boolean isInHours(Map<String, List<Hours>> mapHours) {
        return isInHours(mapHours, System.currentTimeMillis());
    }

    /**
     * A null or empty map counts as open at all times. Otherwise the time is in hours when some
     * range for that day in the campground's zone holds its minute of the day, both ends included.
     */
    public boolean isInHours(Map<String, List<Hours>> mapHours, long timeInMillis) {
        if (mapHours == null || mapHours.size() == 0) {
            return true;
        }

        DateTimeZone timeZone = DateTimeZone.forID(mLocation.getTimeZone());
        DateTimeFormatter formatter = DateTimeFormat.forPattern("EEE").withLocale(Locale.US).withZone(timeZone);
        int currentMinute = new DateTime(timeInMillis).withZone(timeZone).getMinuteOfDay();
        String currentDay = formatter.print(new DateTime(timeInMillis).withZone(timeZone));

        List<Hours> hours = mapHours.get(currentDay);

        if (hours != null) {
            for (int i = 0; i < hours.size(); i++) {
                int close = getMinuteOfDay(hours.get(i).getClose());
                int open = getMinuteOfDay(hours.get(i).getOpen());
                // Each range is compared within one day, so a range whose close is earlier than
                // its open, such as 10:00 PM to 2:00 AM (1320 and 120), matches no minute.
                if (open <= currentMinute && currentMinute <= close) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Parses "h:mm AM" or "h:mm PM" into minutes after midnight, e.g. "12:30 AM" is 30, "12:15 PM"
     * is 735 and "7:05 PM" is 1145; "?" gives 0.
     */
    public int getMinuteOfDay(String hour) {
        if (hour.equals("?")) {
            return 0;
        }
        String[] split = hour.split(" ");
        int minutes = 0;
        // PM adds 720 minutes; the hour 12 adds nothing, so noon and midnight fall on 720 and 0.
        if (split[1].equals("PM")) {
            minutes+=720;
        }
        split = split[0].split(":");
        // Input missing the space or the colon makes the indexing or parseInt throw.
        if (!split[0].equals("12")) {
            minutes+=Integer.parseInt(split[0]) * 60;
        }
        minutes+=Integer.parseInt(split[1]);

        return minutes;
    }
}

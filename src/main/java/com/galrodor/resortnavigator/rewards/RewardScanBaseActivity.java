/*
 * Lets a clerk award reward points to a customer for a purchase. onCreate starts two one-shot
 * database reads: the items for this reward type and the reward config. When both have returned,
 * the QR scanner opens for the customer's code, which is either a numeric barcode looked up in the
 * database or a JSON payload. A valid customer leads to a read of their current total, which then
 * builds the form, and may also reopen the scanner for an item code. Editing the form or scanning
 * an item sets itemPoints to the amount spent times the item's per-unit points. Submitting pushes
 * a history entry and adds itemPoints to the stored total in a transaction; uid, itemMap,
 * selectedItemId and the async counters are shared across these callbacks.
 */
package com.galrodor.resortnavigator.rewards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.model.RewardConfig;
import com.galrodor.resortnavigator.model.RewardHistoryItem;
import com.galrodor.resortnavigator.model.RewardItem;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.QRCodeScannerActivity;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.riddhimanadib.formmaster.FormBuilder;
import me.riddhimanadib.formmaster.listener.OnFormElementValueChangedListener;
import me.riddhimanadib.formmaster.listener.OnFormSubmitListener;
import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementPickerSingle;
import me.riddhimanadib.formmaster.model.FormElementSubmit;
import me.riddhimanadib.formmaster.model.FormElementTextNumber;
import me.riddhimanadib.formmaster.model.FormHeader;

import org.json.JSONException;
import org.json.JSONObject;

import static com.galrodor.resortnavigator.StringConstants.RC_SCAN_ITEM_INFO;
import static com.galrodor.resortnavigator.StringConstants.RC_SCAN_USER_DATA;

/*
Class that allows a Clerk to scan a UID QR code, then scan a store item QR code (if autoScan = true)
or select the item from a list (if autoScan = false)
Then the clerk inputs the price of the sale, and points are awarded to the user.
There is also a button bar when the list of selections appears that allows the clerk to scan a store item.
 */

public class RewardScanBaseActivity extends AppCompatActivity implements OnFormElementValueChangedListener {

    /**
     * typeIdList and typeNameList are filled in step in getItemsList, so the same index refers to
     * the same item in both; onValueChanged relies on this to turn a picked title back into an ID.
     */
    List<String> typeIdList = new ArrayList<>(); //item IDs for the selections
    List<String> typeNameList = new ArrayList<>(); //item names to display in the selections drop-down
    /**
     * Keyed by item ID. Its size decides the form layout in buildRewardsForm: more than one item
     * shows a picker, exactly one is preselected, and none finishes the activity.
     */
    Map<String, RewardItem> itemMap = new HashMap<>(); //item map to retrieve object into when submitting
    /**
     * Set by the customer scan; processUIDReturn treats a null value as a failed scan.
     */
    String uid = null; //User's UID
    /**
     * Loaded from the stored total in setCurrentPoints and raised locally by submitForm.
     */
    long currentPoints; //the current points the user has
    /**
     * Assigned in getRewardConfig; its auto-scan and allow-scan maps are read using rewardType as
     * the key.
     */
    protected RewardConfig rewardConfig;
    /**
     * Used as the equalTo filter when loading items and as the suffix of the optional spent-title
     * string resource.
     */
    protected String rewardType; //type of reward that is being accessed

    /**
     * Each startup read adds one to totalAsyncs before it starts and one to completedAsyncs when
     * it returns; the customer scanner opens only when the two counts match.
     */
    protected int totalAsyncs = 0;
    int completedAsyncs = 0;

    /**
     * Amount spent times the item's points, for example 12 spent with an item worth 5 points gives
     * 60. This is the value written to history and added to the total.
     */
    int itemPoints; //the number of points the purchase being added is thought to be
    /**
     * Key into itemMap, set by the picker, by the single-item case, or by an item scan; submit
     * looks up the RewardItem through it.
     */
    String selectedItemId; //the id of the selected item from the typeList
    /**
     * Shown by the submit listener when a submit is attempted while the button is disabled.
     */
    String noSubmitToast; // the error message that appears when submitting the form when it should be disabled

    Activity mActivity;
    DatabaseReference mDatabaseRef;
    FormBuilder mFormBuilder;
    RecyclerView mRecyclerView;
    private StyleUtils su;

    /**
     * Tags under which FormBuilder stores each element; getFormElement looks elements up by these
     * values.
     */
    static int TAG_SPENT = 1;
    static int TAG_TYPE = 3;
    static int TAG_PURCHASE_POINTS = 2;
    static int TAG_SUBMIT = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_scan);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Without a gridMenuItem extra, rewardType stays null and the title keeps its layout
        // default.
        if (getIntent().getExtras() != null && getIntent().hasExtra("gridMenuItem")) {
            GridMenuItem gridMenuItem = getIntent().getExtras().getParcelable("gridMenuItem");
            getSupportActionBar().setTitle(gridMenuItem.getName());
            rewardType = gridMenuItem.getUniqueId();
        }

        su = new StyleUtils(this);
        su.setCollapsableToolbarAndBackground(this);

        mActivity = this;

        mRecyclerView = findViewById(R.id.recyclerView);

        // Must be set before getItemsList and getRewardConfig run, since both query under this
        // reference.
        mDatabaseRef = FirebaseUtils.getRewardsDBRef(this);

        getItemsList();
        getRewardConfig();
        //the two lines above make the asynchronous read then open the QR code reader
        //so the item they might scan appears in the list
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RC_SCAN_USER_DATA is the user scan and RC_SCAN_ITEM_INFO is the item scan. getSnackbarForRC and openQRReader use
        // the same codes.
        if (requestCode == RC_SCAN_USER_DATA) {
            // When the customer scan returns no result, the activity finishes, because there is no
            // one to award points to.
            if (data != null && data.hasExtra("qrJsonResult")) {
                String returnedValue = data.getStringExtra("qrJsonResult");
                // An all-digit value is treated as a barcode and looked up by key under barcodes;
                // anything else is parsed as JSON.
                if (ResortNavigatorUtils.stringIsNumeric(returnedValue)) {
                    //This is a barcode!
                    DatabaseReference dbref = FirebaseUtils.getDatabaseScannedLocationRef(mActivity);
                    if (dbref != null) {
                        // This listener reads the barcode entry once, so later changes to that
                        // entry do not run it again.
                        dbref.child("barcodes").orderByKey().equalTo(returnedValue).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // Starts false so that a query with no matching barcode falls
                                // through to the inactive-barcode error and the customer scanner
                                // reopens.
                                Boolean active = false;
                                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                    // A missing active flag counts as active; uid and the display
                                    // name are taken only from an active entry.
                                    active = snapshot.child("active").getValue(Boolean.class);
                                    if (active == null) {
                                        active = true;
                                    }
                                    if (snapshot.getValue() != null && active) {
                                        uid = snapshot.child("uid").getValue(String.class);
                                        if (snapshot.hasChild("displayName")) {
                                            String displayName = snapshot.child("displayName").getValue(String.class);
                                            TextView scannedUserName = findViewById(R.id.display_name);
                                            if (scannedUserName != null) {
                                                scannedUserName.setText(displayName);
                                            }
                                        }
                                    }
                                }
                                // processUIDReturn checks uid next, so an active entry with no uid
                                // field still ends as a failed customer scan.
                                if (active) {
                                    processUIDReturn(requestCode);
                                } else {
                                    // displayError shows the message and reopens the scanner with
                                    // the same request code, so the clerk retries the customer
                                    // scan.
                                    QRCodeScannerActivity.scanFailedTone(mActivity);
                                    displayError(getString(R.string.barcode_is_inactive), requestCode);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });
                    }
                } else {
                    // The JSON needs qrCodeUID and qrCodeUserName. If parsing fails before uid is
                    // read, uid keeps its earlier value, null on a first scan, and
                    // processUIDReturn reports failure. If only the name is missing, uid is
                    // already set and the scan proceeds with no name shown.
                    JSONObject jObject;
                    try {
                        jObject = new JSONObject(returnedValue);
                        uid = jObject.get("qrCodeUID").toString();
                        String store = jObject.get("qrCodeUserName").toString();
                        TextView scannedUserName = findViewById(R.id.display_name);
                        if (scannedUserName != null) {
                            scannedUserName.setText(store);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    processUIDReturn(requestCode);
                }
            } else {
                finish();
            }
        }
        if (requestCode == RC_SCAN_ITEM_INFO) { //if qr code not found then reopen window
            // A cancelled item scan returns no result and leaves the form as it is.
            if (data != null && data.getStringExtra("qrJsonResult") != null) {

                JSONObject jObject;
                // If the JSON lacks qrCodeSpent or qrCodeType, or the amount is not an integer,
                // these defaults of "" and 0 stay in place and the check below rejects the scan.
                String itemType = "";
                int spent = 0;
                try {
                    jObject = new JSONObject(data.getStringExtra("qrJsonResult"));
                    spent = Integer.parseInt(jObject.get("qrCodeSpent").toString());
                    itemType = jObject.get("qrCodeType").toString();
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

                // Rejects an item ID not loaded for this reward type and any amount of zero or
                // less, then reopens the item scanner.
                if (!itemMap.containsKey(itemType) || spent <= 0) {
                    QRCodeScannerActivity.scanFailedTone(mActivity);
                    displayError(getString(R.string.reward_scan_error_store, rewardType), requestCode);
                    return;
                }
                QRCodeScannerActivity.scanSuccessfulTone(mActivity);

                selectedItemId = itemType;
                // For example qrCodeSpent 25 with an item worth 4 points gives itemPoints 100.
                itemPoints = (spent * itemMap.get(selectedItemId).getPoints());

                updateFormFromScan(spent);
            }
        }
    }

    /**
     * The customer scanner opens only after both startup reads have returned, so rewardConfig has
     * been assigned by the time this runs. On success, setCurrentPoints reads the total and then
     * builds the form.
     */
    void processUIDReturn(int requestCode) {
        if (uid == null) {
            QRCodeScannerActivity.scanFailedTone(mActivity);
            displayError(getString(R.string.reward_scan_error_user), requestCode);
        } else {
            QRCodeScannerActivity.scanSuccessfulTone(mActivity);
            setCurrentPoints();
            // The containsKey check avoids unboxing a null Boolean; a type missing from the
            // auto-scan map means the clerk picks the item by hand.
            if (rewardConfig.getAutoScan().containsKey(rewardType) && rewardConfig.getAutoScan().get(rewardType)) {
                openQRReader(RC_SCAN_ITEM_INFO);
            }
        }
    }

    /**
     * Does nothing when the scanned-location reference is null. Otherwise it pushes the history
     * entry under a generated key and updates the total through a transaction, so concurrent
     * writers are retried instead of overwritten. currentPoints changes only locally.
     */
    void submitForm(RewardItem rewardItem) {
        CampgroundLocation campgroundLocation = ResortNavigatorUtils.getCampgroundLocation(mActivity);
        RewardHistoryItem historyItem = new RewardHistoryItem(itemPoints, rewardItem, campgroundLocation.getID(), campgroundLocation.getName());
        DatabaseReference dbref = FirebaseUtils.getDatabaseScannedLocationRef(mActivity);
        if (dbref != null) {
            currentPoints += itemPoints;
            dbref.child("rewards").child(uid).child("history").push().setValue(historyItem);
            dbref.child("rewards").child(uid).child("total").runTransaction(new Transaction.Handler() {
                @NonNull
                @Override
                public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                    // A missing total starts at itemPoints; otherwise it is added, for example 340
                    // plus 60 stores 400.
                    Integer p = mutableData.getValue(Integer.class);
                    if (p == null) {
                        mutableData.setValue(itemPoints);
                        return Transaction.success(mutableData);

                    }
                    mutableData.setValue(p + itemPoints);
                    return Transaction.success(mutableData);
                }

                // Formats the points added and the committed total for a toast. Any exception
                // while reading or formatting is sent to Crashlytics together with the locale and
                // the snapshot value, and a generic message is shown instead.
                @Override
                public void onComplete(@Nullable DatabaseError databaseError, boolean committed, @Nullable DataSnapshot dataSnapshot) {


                    String formattedPointsAdded = NumberFormat.getNumberInstance(Locale.getDefault()).format(itemPoints);
                    String formattedNewTotal = null;
                    try {
                        formattedNewTotal = NumberFormat.getNumberInstance(Locale.getDefault()).format(dataSnapshot.getValue(Integer.class));
                        Toast.makeText(mActivity, getString(R.string.rewards_points_added, formattedPointsAdded, formattedNewTotal), Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        crashlytics.recordException(ex);
                        crashlytics.log("Locale.getDefault() " + Locale.getDefault());
                        crashlytics.log("dataSnapshot.getValue(Integer.class) " + (dataSnapshot != null ? dataSnapshot.getValue(Integer.class) : null));
                        Toast.makeText(mActivity, getString(R.string.trouble_adding_points), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * The button is created inside the bar and wired to the item scanner only when allow-scan is
     * true for this type. Otherwise the whole bar is hidden; the null and containsKey checks cover
     * an absent map or entry.
     */
    private void createScanButton(LinearLayout linearLayout) {
        TextView scanButton = su.createButton(getString(R.string.scan), getString(R.string.barcode_read_svg), linearLayout, this);
        if (rewardConfig.getAllowScan() != null && rewardConfig.getAllowScan().containsKey(rewardType) && rewardConfig.getAllowScan().get(rewardType)) {
            scanButton.setVisibility(View.VISIBLE);
            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openQRReader(RC_SCAN_ITEM_INFO);
                }
            });
        } else {
            findViewById(R.id.button_bar).setVisibility(View.GONE); //scanning isn't allowed for this type, so hide the button bar
            scanButton.setVisibility(View.GONE);
        }
    }

    /**
     * Colours the given layout with the accent colour, makes it visible and returns the same
     * layout.
     */
    private LinearLayout createButton(LinearLayout linearLayout) {
        linearLayout.setBackgroundColor(su.getColorAccent());
        linearLayout.setVisibility(View.VISIBLE);
        return linearLayout;
    }

    /**
     * Reopening with the same request code sends the clerk back to the step that failed.
     */
    void displayError(String errorText, int requestCode) {
        Toast.makeText(mActivity, errorText, Toast.LENGTH_LONG).show();
        openQRReader(requestCode);
    }

    /**
     * The result comes back to onActivityResult under the same request code; the snackbar extra is
     * added only when a message exists.
     */
    void openQRReader(int requestCode) {
        String snackbar = getSnackbarForRC(requestCode);
        Intent scan = new Intent(this, QRCodeScannerActivity.class);
        if (snackbar != null) {
            scan.putExtra("qrSnackbarText", snackbar);
        }
        startActivityForResult(scan, requestCode);
    }

    /**
     * Unknown codes give null, so the scanner opens with no snackbar text.
     */
    private String getSnackbarForRC(int requestCode) {
        switch (requestCode) {
            case RC_SCAN_USER_DATA:
                return getString(R.string.snackbar_scan_user);
            case RC_SCAN_ITEM_INFO:
                return getString(R.string.snackbar_scan_item, rewardType);
            default:
                return null;
        }
    }

    /**
     * Runs on every form edit. Submit is disabled while the amount is empty, or while a picker
     * exists with nothing chosen and itemMap does not hold exactly one item.
     */
    @Override
    public void onValueChanged(BaseFormElement formElement) {
        String amountSpent = mFormBuilder.getFormElement(TAG_SPENT).getValue();

        if (amountSpent.equals("") || (mFormBuilder.getFormElement(TAG_TYPE) != null && mFormBuilder.getFormElement(TAG_TYPE).getValue().equals("")) && itemMap.size() != 1) {
            ((FormElementSubmit) mFormBuilder.getFormElement(TAG_SUBMIT)).setDisabled(true);
            noSubmitToast = getString(R.string.form_scan_incomplete_fields);
            mFormBuilder.updateForm();
            return;
        }

        // enable submit
        ((FormElementSubmit) mFormBuilder.getFormElement(TAG_SUBMIT)).setDisabled(false);

        // calculate item points
        int spent = Integer.parseInt(amountSpent);
        int addPoints;
        // The picker holds a title, so its index in typeNameList gives the ID at the same index in
        // typeIdList. Without a choice, as in the single-item form, the first item's points apply.
        // For example, 12 spent at 5 points shows 60, and locale grouping renders 1200 as 1,200 in
        // English.
        if (mFormBuilder.getFormElement(TAG_TYPE) != null && !mFormBuilder.getFormElement(TAG_TYPE).getValue().equals("")) {
            String itemType = mFormBuilder.getFormElement(TAG_TYPE).getValue();
            int typeIndex = typeNameList.indexOf(itemType);
            selectedItemId = typeIdList.get(typeIndex);
            addPoints = itemMap.get(selectedItemId).getPoints();
        } else {
            addPoints = itemMap.get(typeIdList.get(0)).getPoints();
        }
        itemPoints = spent * addPoints;

        // format item points
        String formattedPoints = NumberFormat.getNumberInstance(Locale.getDefault()).format(itemPoints);

        // update UI
        mFormBuilder.getFormElement(TAG_PURCHASE_POINTS).setTitle(getString(R.string.form_purchase_points, formattedPoints));
        mFormBuilder.updateForm();
    }

    /**
     * Loads each rewards/earn child whose type equals rewardType, adding the parsed items to both
     * lists and the map in the same order and skipping any that fail to parse. A cancelled read
     * never increments completedAsyncs, so the customer scanner does not open.
     */
    protected void getItemsList() {
        totalAsyncs++;
        mDatabaseRef.child("rewards/earn").orderByChild("type").equalTo(rewardType).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    RewardItem rewardItem = snapshot.getValue(RewardItem.class);
                    if (rewardItem != null) {
                        typeIdList.add(rewardItem.getId());
                        itemMap.put(rewardItem.getId(), rewardItem);
                        typeNameList.add(rewardItem.getTitle());
                    }
                }
                completedAsyncs++;
                if (totalAsyncs == completedAsyncs) {
                    openQRReader(RC_SCAN_USER_DATA);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * The scan button is built only after rewardConfig is assigned, because createScanButton reads
     * its allow-scan map. The subclass hook runs before this read is counted as complete.
     */
    private void getRewardConfig() {
        totalAsyncs++;
        mDatabaseRef.child("rewards/config").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                rewardConfig = dataSnapshot.getValue(RewardConfig.class);
                LinearLayout buttonBar = findViewById(R.id.button_bar);
                createScanButton(buttonBar);

                postRewardConfig();

                completedAsyncs++;
                if (totalAsyncs == completedAsyncs) {
                    openQRReader(RC_SCAN_USER_DATA);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Runs once the config is loaded and the scan button exists, before the customer scanner can
     * open.
     */
    protected void postRewardConfig() {
        // Hook for subclasses; does nothing in the base class
    }

    /**
     * Builds the FormBuilder over the recycler view with this activity as the value-change
     * listener. A disabled submit only shows noSubmitToast. An enabled one calls submitForm and
     * finishes at once, without waiting for the transaction to complete.
     */
    protected void createSubmitListener() {
        mFormBuilder = new FormBuilder(this, mRecyclerView, this, new OnFormSubmitListener() {
            @Override
            public void onSubmit(FormElementSubmit formElement) {
                if (((FormElementSubmit) mFormBuilder.getFormElement(TAG_SUBMIT)).isDisabled()) {
                    Toast.makeText(mActivity, noSubmitToast, Toast.LENGTH_LONG).show();
                    return;
                }
                submitForm(itemMap.get(selectedItemId));
                finish();
            }
        });
    }

    /**
     * Called from setCurrentPoints after the total read succeeds or is cancelled. The spent title
     * comes from a string resource named spent_title_ plus rewardType when one exists, since
     * getIdentifier returns 0 when it does not, and falls back to the store title. Elements are
     * added in this order: amount, optional picker, points header, then submit, which starts
     * disabled.
     */
    protected void buildRewardsForm() {
        // Form Submit listener
        createSubmitListener();

        // Get Form title for spent field
        String spentTitle = getString(R.string.spent_title_store);
        int titleId = getResources().getIdentifier("spent_title_" + rewardType, "string", getPackageName());
        if (titleId > 0) {
            spentTitle = getString(titleId);
        }

        FormElementTextNumber spent = FormElementTextNumber.createInstance()
                .setTag(TAG_SPENT)
                .setTitle(spentTitle)
                .setHint(getString(R.string.form_store_scan_total_spent_hint))
                .setRequired(true)
                .setImeOptions(EditorInfo.IME_ACTION_DONE);
        FormHeader purchasePoints = (FormHeader) FormHeader
                .createInstance(getString(R.string.form_purchase_points_empty))
                .setTag(TAG_PURCHASE_POINTS);
        purchasePoints.setAlignRight(true);
        FormElementSubmit formElementSubmit = FormElementSubmit.createInstance()
                .setTag(TAG_SUBMIT)
                .setTitle(getString(R.string.form_notification_submit))
                .setDisabled(true);

        noSubmitToast = getString(R.string.form_scan_incomplete_fields);

        List<BaseFormElement> formItems = new ArrayList<>();
        formItems.add(spent);

        // A single item needs no picker or scan bar, so it is preselected here and onValueChanged
        // uses its points.
        if(itemMap.size() > 1) {
            FormElementPickerSingle itemPicker = FormElementPickerSingle.createInstance()
                    .setTag(TAG_TYPE)
                    .setTitle(getString(R.string.form_store_type))
                    .setHint(getString(R.string.form_store_type_hint))
                    .setOptions(typeNameList);
            formItems.add(itemPicker);
        } else if(itemMap.size() == 1) {
            findViewById(R.id.button_bar).setVisibility(View.GONE);
            selectedItemId = typeIdList.get(0);
        } else {
            Toast.makeText(this, "There are no reward selections available for this type.", Toast.LENGTH_LONG).show();
            finish();
        }

        formItems.add(purchasePoints);
        formItems.add(formElementSubmit);
        mFormBuilder.addFormElements(formItems);
    }

    /**
     * Needs the form to be built already. It fills the amount, the points header and, when a
     * picker exists, its title, then enables submit; for example 25 spent at 4 points shows 100.
     */
    protected void updateFormFromScan(int spent) {
        RewardItem rewardItem = itemMap.get(selectedItemId);
        mFormBuilder.getFormElement(TAG_SPENT).setValue(Integer.toString(spent));
        String formattedPoints = NumberFormat.getNumberInstance(Locale.getDefault()).format(spent * rewardItem.getPoints());
        mFormBuilder.getFormElement(TAG_PURCHASE_POINTS).setTitle(getString(R.string.form_purchase_points, formattedPoints));

        // the type picker only exists when there is more than one item
        if(itemMap.size() > 1) {
            mFormBuilder.getFormElement(TAG_TYPE).setValue(rewardItem.getTitle());
        }

        ((FormElementSubmit) mFormBuilder.getFormElement(TAG_SUBMIT)).setDisabled(false);
        mFormBuilder.updateForm();
    }

    /**
     * Reads the customer's total once; the database returns whole numbers as Long, hence the cast,
     * and a missing entry means 0. The form is built either way, and a cancelled read leaves the
     * points display untouched.
     */
    void setCurrentPoints() {
        DatabaseReference dbref = FirebaseUtils.getDatabaseScannedLocationRef(this);
        if (dbref != null) {
            dbref.child("rewards").child(uid).child("total").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) { //There was an entry in the database- get it!
                        currentPoints = (long) dataSnapshot.getValue();
                    } else { //No entry in the database= no points!
                        currentPoints = 0;
                    }
                    //Display the points
                    TextView tv = findViewById(R.id.current_points);
                    if (tv != null) {
                        tv.setText(getString(R.string.form_current_points, NumberFormat.getNumberInstance(Locale.getDefault()).format(currentPoints)));
                    }
                    buildRewardsForm();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    buildRewardsForm();
                }
            });
        }
    }
}

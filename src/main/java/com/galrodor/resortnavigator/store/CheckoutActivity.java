/*
 * Runs checkout. It shows a read-only summary of the cart total and delivery fee passed in by
 * intent, loads the payment methods enabled in the database config, and builds a payment form
 * whose fields change with the chosen method. On Pay, submitForm checks the fields and either
 * records the order at once or first confirms a Stripe PaymentIntent, whose result returns through
 * onActivityResult and PaymentResultCallback. Recording reads the user's cart, takes the next
 * order number in a transaction, writes the order to three locations, clears the cart and returns
 * to the grid menu, scheduling delivery notifications when needed. resetPaymentMethodForm rebuilds
 * the form from shared fields (mPaymentMethod, mapPaymentMethods, the saved-card lists and
 * mCompletedMethodQuery), so those fields must be set before each rebuild.
 */
package com.galrodor.resortnavigator.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.model.CartItem;
import com.galrodor.resortnavigator.model.StoreItem;
import com.galrodor.resortnavigator.model.StoreOrder;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardInputWidget;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.riddhimanadib.formmaster.FormBuilder;
import me.riddhimanadib.formmaster.listener.OnFormElementValueChangedListener;
import me.riddhimanadib.formmaster.listener.OnFormSubmitListener;
import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementPaymentStripe;
import me.riddhimanadib.formmaster.model.FormElementPickerSingle;
import me.riddhimanadib.formmaster.model.FormElementSubmit;
import me.riddhimanadib.formmaster.model.FormElementSwitch;
import me.riddhimanadib.formmaster.model.FormElementTextSingleLine;
import me.riddhimanadib.formmaster.model.FormHeader;
import me.riddhimanadib.formmaster.model.FormLabel;

public class CheckoutActivity extends AppCompatActivity {

    /**
     * Each constant pairs the child key under config/payments (dbField), the label shown in the
     * payment picker (text) and an integer tag.
     */
    public enum PaymentMethods{
        BILLTOSTRIPE("billToStripe","Credit Card",1),
        BILLTOSITE("billToSite","Bill To Site w/ Pin",2),
        BILLTOETRANSFER("billToETransfer","Bank E-Transfer",3),
        BILLTOCOD("billToCOD","Pay Upon Delivery/Pickup",2);

        private final String dbField;
        /**
         * Used both as a picker option and to map the picked string back to a constant, so labels
         * must differ between constants, since the lookup stops at the first match.
         */
        private final String text;
        private final int tag;

        PaymentMethods(String dbField, String text, int tag) {
            this.dbField = dbField;
            this.text = text;
            this.tag = tag;
        }

        public String getDbField() {
            return dbField;
        }

        public String getText() {
            return text;
        }

        public int getTag() {
            return tag;
        }
    }

    /**
     * Methods offered to the user, in the order their children appear in the config snapshot; the
     * credit card method is added only on KitKat or later.
     */
    private List<PaymentMethods> mPaymentMethods = new ArrayList<>();
    /**
     * Config snapshot for each enabled method. It is filled for every match, including credit card
     * below KitKat, where the method is not offered. resetPaymentMethodForm reads it for custom
     * labels and submitOrder reads it for transfer instructions.
     */
    private Map<PaymentMethods, DataSnapshot> mapPaymentMethods = new HashMap<>();
    /**
     * Stays null until the picker is used or a single enabled method is chosen automatically; with
     * null, resetPaymentMethodForm adds no method-specific fields and no Pay button.
     */
    private PaymentMethods mPaymentMethod;

    /**
     * Tags identify form elements so they can be found and removed by resetPaymentMethodForm. Tags
     * from 200 up are taken by the e-transfer passcode fields, one per passcodeBuilder child.
     */
    private final static int TAG_SITE = 1;
    private final static int TAG_PIN = 2;
    private final static int TAG_STRIPE = 3;
    private final static int TAG_SAVE_CARD = 4;
    private final static int TAG_EMAIL_RECEIPT = 5;
    private final static int TAG_SAVED_METHOD = 6;
    private final static int TAG_COD_TEXT = 7;
    private final static int TAG_ADDITIONAL_INFO = 8;
    /**
     * Kept apart from the per-method tags: the reset removes TAG_PAY and re-adds it, but never
     * removes the TAG_PAYMENT_METHOD picker.
     */
    private final static int TAG_PAY = 100;
    private final static int TAG_PAYMENT_METHOD = 101;

    private FormBuilder mPaymentMethodForm;

    private Activity mContext;

    /**
     * Both amounts come from intent extras. The Stripe request charges their sum, while
     * submitOrder receives mCartTotal alone.
     */
    private double mCartTotal = 0;
    private double mDeliveryFee = 0;
    /**
     * Selects the system-data config location, leaves cLocationId out of the Stripe request and,
     * after a successful card payment, skips recording an order.
     */
    private boolean isDollars = false;
    /**
     * For example 1234.5 is shown as "$1,234.50" and 0 as "$0.00".
     */
    private DecimalFormat decFormatter  = new DecimalFormat("$#,###,###,##0.00");

    /**
     * Read from billToStripe/stripeUserId and passed as the account id to the Stripe client; when
     * empty, no saved-card lookup is made.
     */
    private String stripeUserId;
    /**
     * Saved cards from stripeGetPaymentMethods, as maps read by key (brand, lastFour, id,
     * created), sorted newest first.
     */
    private ArrayList<HashMap<String, Object>> mStripeUserPaymentMethods = new ArrayList<>();
    /**
     * True unless config sets billToStripe/isSaveCardEnabled; it gates the saved-card lookup and
     * is sent as saveCard when requesting a client secret.
     */
    private boolean mIsSaveCardEnabled = true;
    /**
     * Taken from billToStripe/applicationFeePercentage when that child exists, otherwise it stays
     * 1.
     */
    private int mApplicationFeePercentage = 1;

    //Firebase Properties
    private FirebaseFunctions mFunctions;

    /**
     * Builds the read-only header from the extras, then makes a single read of config/payments.
     * The payment form is built only once that read returns, because its fields depend on which
     * methods are enabled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_checkout);

        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.title_activity_checkout));
        }

        // Kept so anonymous listeners and form builders can reach the activity.
        mContext = this;

        StyleUtils utils = new StyleUtils(this);
        utils.setToolbarAndBackground(toolbar);

        mFunctions = FirebaseFunctions.getInstance();

        // Without extras the totals stay 0 and isDollars stays false.
        if(getIntent().getExtras()!=null) {
            mCartTotal = getIntent().getDoubleExtra("cartTotal", 0);
            mDeliveryFee = getIntent().getDoubleExtra("cartDeliveryFee", 0);
            isDollars = getIntent().getBooleanExtra("isDollars", false);
        }

        RecyclerView rvCheckout = findViewById(R.id.checkout_header);
        FormBuilder formBuilder = new FormBuilder(mContext,rvCheckout);
        // Header rows are disabled text fields that show their amount as the hint. For example,
        // cart 20 and fee 5 give a Delivery Fee row and an Order Total of "$25.00".
        formBuilder.addFormElement(FormElementTextSingleLine.createInstance().setTitle("Cart Total")
                .setHint(decFormatter.format(mCartTotal)).setDisabled(true));
        // The delivery row appears only when the fee is positive; a fee of 0 hides it.
        if(mDeliveryFee>0)
            formBuilder.addFormElement(FormElementTextSingleLine.createInstance().setTitle("Delivery Fee")
                .setHint(decFormatter.format(mDeliveryFee)).setDisabled(true));
        formBuilder.addFormElement(FormElementTextSingleLine.createInstance().setTitle("Order Total")
                .setHint(decFormatter.format(mCartTotal+mDeliveryFee)).setDisabled(true));
        formBuilder.addFormElement(FormHeader.createInstance("Payment Information"));

        DatabaseReference dbRef;
        // In dollars mode the config is read from the "system-data" location; otherwise null is
        // passed as the id.
        dbRef = FirebaseUtils.getDatabaseLocationRefWithID(this, isDollars ? "system-data" : null);
        dbRef.child("config/payments").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                StyleUtils.debugText("dataSnapshot",dataSnapshot.getChildrenCount());
                for(DataSnapshot paymentTypeSS : dataSnapshot.getChildren()){
                    // A method counts only when it has an "enabled" child holding true.
                    if(paymentTypeSS.hasChild("enabled") && paymentTypeSS.child("enabled").getValue(Boolean.class)){
                        StyleUtils.debugText("paymentTypeSS.hasChild(\"enabled\")",paymentTypeSS.hasChild("enabled"));
                        // The child key is matched against each dbField; keys with no matching
                        // constant are ignored.
                        for(PaymentMethods paymentMethod : PaymentMethods.values()){
                            if(paymentTypeSS.getKey().equals(paymentMethod.dbField)) {
                                // Stripe settings are read by path from the parent snapshot, not
                                // from paymentTypeSS. Missing settings keep their defaults:
                                // save-card true and the current fee percentage.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && paymentMethod == PaymentMethods.BILLTOSTRIPE) {
                                    stripeUserId = dataSnapshot.child("billToStripe/stripeUserId").getValue(String.class);
                                    mIsSaveCardEnabled = dataSnapshot.hasChild("billToStripe/isSaveCardEnabled") ?
                                            dataSnapshot.child("billToStripe/isSaveCardEnabled").getValue(Boolean.class)
                                            : true;
                                    mApplicationFeePercentage = dataSnapshot.hasChild("billToStripe/applicationFeePercentage") ?
                                            dataSnapshot.child("billToStripe/applicationFeePercentage").getValue(Integer.class)
                                            : mApplicationFeePercentage;
                                    mPaymentMethods.add(paymentMethod);
                                    mapPaymentMethods.put(paymentMethod, paymentTypeSS);
                                } else if (paymentMethod != PaymentMethods.BILLTOSTRIPE){
                                    mPaymentMethods.add(paymentMethod);
                                }
                                // Runs for every match, so the map also holds the card snapshot on
                                // devices where card payment is not offered.
                                mapPaymentMethods.put(paymentMethod, paymentTypeSS);
                                break;
                            }
                        }
                    }
                }
                // Called even when nothing is enabled; then no picker, fields or Pay button are
                // added.
                createPaymentMethodForm();
            }

            // Left empty, so if the config read fails the payment form is never created.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Creates the second form, whose submit button calls submitForm, and starts the saved-card
     * lookup when it applies. It then adds a method picker when more than one method is enabled,
     * or selects the only method directly. The lookup callbacks rebuild the form through
     * resetPaymentMethodForm when they finish.
     */
    private void createPaymentMethodForm() {
        RecyclerView rvPaymentMethod = findViewById(R.id.payment_method);
        rvPaymentMethod.setVisibility(View.VISIBLE);
        mPaymentMethodForm = new FormBuilder(mContext, rvPaymentMethod, new OnFormSubmitListener() {
            @Override
            public void onSubmit(FormElementSubmit formElementSubmit) {
                submitForm();
            }
        });

        String cLocationId;
        // Lookup runs only when saving cards is enabled and a Stripe account id is configured;
        // otherwise the query counts as finished at once, so the card entry can appear
        // immediately.
        if(mIsSaveCardEnabled && !TextUtils.isEmpty(stripeUserId)){
            // Dollars mode looks up saved cards under "system-data"; otherwise it uses the current
            // campground location.
            cLocationId = isDollars ? "system-data" : FirebaseUtils.getCampgroundLocation(mContext);
            // A persistent listener on the user's stripe-account node, so every later change to
            // that node repeats the lookup and rebuilds the form.
            FirebaseUtils.getUserRef(mContext).child("campground-locations").child(cLocationId).child("stripe-account").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Saved cards are fetched only when the user has a stripe-account value for
                    // this location.
                    if(dataSnapshot.getValue()!=null) {
                        ProgressDialog progressDialog = StyleUtils.createProgressDialog(mContext, "Saved cards", "Retrieving saved cards. Please Wait...");
                        // The progress dialog is dismissed in this callback whether or not the
                        // call succeeds.
                        getStripeCustomerPaymentMethods(cLocationId).addOnCompleteListener(new OnCompleteListener<ArrayList<HashMap<String, Object>>>() {
                            @Override
                            public void onComplete(@NonNull Task<ArrayList<HashMap<String, Object>>> task) {
                                // A failed call or an empty list leaves mStripeUserPaymentMethods
                                // empty, so the Stripe branch shows new-card entry.
                                if (task.isSuccessful() && task.getResult() != null && task.getResult().size() > 0) {
                                    mStripeUserPaymentMethods = task.getResult();

                                    // Sorts by "created" descending, reading each value as an int.
                                    // For pm1 created 100 and pm2 created 200, 200.compareTo(100)
                                    // is positive, so pm2 sorts first. If either value is missing
                                    // the comparator returns -1.
                                    Collections.sort(mStripeUserPaymentMethods, new Comparator<HashMap<String, Object>>() {
                                        @Override
                                        public int compare(HashMap<String, Object> stripePM1, HashMap<String, Object> stripePM2) {
                                            if(stripePM1.get("created")!=null && stripePM2.get("created")!=null){
                                                Long time1 = (long) (int) stripePM1.get("created");
                                                return Long.valueOf((int)stripePM2.get("created")).compareTo(time1);
                                            } else {
                                                return -1;
                                            }
                                        }
                                    });

                                    // Found cards preselect credit card, and the picker is updated
                                    // to show that choice.
                                    mPaymentMethod = PaymentMethods.BILLTOSTRIPE;
                                    FormElementPickerSingle formElementPickerSingle;
                                    formElementPickerSingle = (FormElementPickerSingle) mPaymentMethodForm.getFormElement(TAG_PAYMENT_METHOD);
                                    if (formElementPickerSingle != null) {
                                        formElementPickerSingle.setValue(mPaymentMethod.text);
                                    }
                                }
                                progressDialog.dismiss();
                                // Set before the rebuild so the Stripe branch knows the lookup has
                                // ended; until then it shows neither card entry nor Pay unless
                                // saved cards exist.
                                mCompletedMethodQuery = true;
                                resetPaymentMethodForm();
                            }
                        });
                    } else {
                        // No stripe-account value, so there is nothing to fetch and new-card entry
                        // can show.
                        mCompletedMethodQuery = true;
                        resetPaymentMethodForm();
                    }
                }

                // Left empty, so on failure mCompletedMethodQuery stays false and the credit card
                // branch never shows card entry.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        } else {
            mCompletedMethodQuery = true;
        }

        // The picker is added only with two or more methods; the user's choice then drives
        // mPaymentMethod and each change rebuilds the form.
        if(mPaymentMethods.size()>1) {
            List<String> payMethodStringList = new ArrayList<>();
            for(PaymentMethods pm : mPaymentMethods)
                payMethodStringList.add(pm.getText());
            mPaymentMethodForm.addFormElement(FormElementPickerSingle.createInstance().setTitle("Payment Method")
                    .setHint("Select Payment Method")
                    .setTag(TAG_PAYMENT_METHOD)
                    .setOptions(payMethodStringList));
            // Handles changes from both the method picker and the saved-card picker; other
            // elements are ignored.
            mPaymentMethodForm.setOnFormElementValueChangedListener(new OnFormElementValueChangedListener() {
                @Override
                public void onValueChanged(BaseFormElement baseFormElement) {

                    if(baseFormElement.getTag() == TAG_SAVED_METHOD){
                        // The saved-card value is the display string, such as "Visa - 4242" or
                        // "Add New Card", and is later mapped back to an id by its index.
                        mSelectedCard = baseFormElement.getValue();
                        resetPaymentMethodForm();
                    } else if (baseFormElement.getTag() == TAG_PAYMENT_METHOD) {
                        String payMethod = baseFormElement.getValue();
                        // Maps the picked label back to a constant; if nothing matches,
                        // mPaymentMethod keeps its earlier value.
                        for(PaymentMethods pm : PaymentMethods.values()){
                            if(payMethod.equals(pm.text)){
                                mPaymentMethod = pm;
                                break;
                            }
                        }
                        resetPaymentMethodForm();
                    }
                }
            });
        } else if(mPaymentMethods.size()==1){
            mPaymentMethod = mPaymentMethods.get(0);
            resetPaymentMethodForm();
        }
    }

    /**
     * Returns the named child string when the snapshot has it and it is not empty, otherwise the
     * default. A null snapshot, a missing child or "" all give the default, so "siteText" falls
     * back to "Site Number".
     */
    private String getStringFromPaymentMethodSnapshot(DataSnapshot snapshot, String fieldName, String defaultValue){
        if(snapshot !=null && snapshot.hasChild(fieldName)){
            String retrievedString = snapshot.child(fieldName).getValue(String.class);
            defaultValue = (!TextUtils.isEmpty(retrievedString)) ? retrievedString : defaultValue;
        }
        return defaultValue;
    }

    //Stripe Values
    private Stripe stripe;
    /**
     * Filled by startStripeCheckout from the stripeConnector callable before confirming payment.
     */
    private String paymentIntentClientSecret;
    /**
     * Created in submitForm and dismissed by whichever step ends the attempt: a failed check, a
     * Stripe callback or submitOrder.
     */
    private ProgressDialog dialog;
    /**
     * Parallel lists: the card label at index i matches the payment method id at index i. The
     * labels list has one extra trailing "Add New Card" entry with no id.
     */
    List<String> mUserOptionText = new ArrayList<>();
    List<String> mUserOptionId = new ArrayList<>();
    /**
     * Holds the label of the chosen saved card; it defaults to the first, newest card when the
     * options are built.
     */
    String mSelectedCard = "";
    /**
     * Becomes true once the saved-card lookup has finished or been skipped. The Stripe branch
     * waits for it before offering new-card entry.
     */
    private Boolean mCompletedMethodQuery = false;

    /**
     * Removes every element a method can add, then re-adds the fields for mPaymentMethod.
     * formComplete marks that the method has something to submit, and only then are the receipt
     * switch and Pay added. The method picker is never removed, so it keeps its place at the top.
     */
    private void resetPaymentMethodForm() {
        boolean formComplete = false;
        mPaymentMethodForm.removeElementatTag(TAG_SITE);
        mPaymentMethodForm.removeElementatTag(TAG_PIN);
        mPaymentMethodForm.removeElementatTag(TAG_SAVE_CARD);
        mPaymentMethodForm.removeElementatTag(TAG_STRIPE);
        mPaymentMethodForm.removeElementatTag(TAG_EMAIL_RECEIPT);
        mPaymentMethodForm.removeElementatTag(TAG_SAVED_METHOD);
        mPaymentMethodForm.removeElementatTag(TAG_COD_TEXT);
        mPaymentMethodForm.removeElementatTag(TAG_ADDITIONAL_INFO);
        mPaymentMethodForm.removeElementatTag(TAG_PAY);
        // Removes passcode fields from tag 200 up to the first missing tag, which works because
        // they are created with consecutive tags.
        for(int tag=200;mPaymentMethodForm.getFormElement(tag)!=null;tag++)
            mPaymentMethodForm.removeElementatTag(tag);
        // Null when no method is chosen or its config was not stored; the helpers below fall back
        // to defaults.
        DataSnapshot paymentMethodSnapshot = mapPaymentMethods.get(mPaymentMethod);
        if(mPaymentMethod==PaymentMethods.BILLTOSITE){
            formComplete = true;
            // Labels can be set in config, for example siteText "Lot" gives a field titled "Lot *"
            // with hint "Enter Lot".
            String billToSiteText = getStringFromPaymentMethodSnapshot(paymentMethodSnapshot, "siteText", "Site Number");
            String billToPinText = getStringFromPaymentMethodSnapshot(paymentMethodSnapshot, "pinText", "Pin Code");

            mPaymentMethodForm.addFormElement(FormElementTextSingleLine.createInstance().setTitle(billToSiteText + " *")
                    .setHint("Enter " + billToSiteText)
                    .setTag(TAG_SITE));
            mPaymentMethodForm.addFormElement(FormElementTextSingleLine.createInstance()
                    .setTitle(billToPinText + " *")
                    .setHint("Enter " + billToPinText)
                    .setTag(TAG_PIN));
        } else if (mPaymentMethod==PaymentMethods.BILLTOCOD){
            formComplete = true;
            // The COD note is optional; an empty or missing codText adds no label.
            String codText = getStringFromPaymentMethodSnapshot(paymentMethodSnapshot, "codText","");
            if(!TextUtils.isEmpty(codText)) {
                mPaymentMethodForm.addFormElement(FormLabel.createInstance(codText)
                        .setTag(TAG_COD_TEXT));
            }
        } else if(mPaymentMethod==PaymentMethods.BILLTOETRANSFER){
            formComplete = true;
            // Each passcodeBuilder child with children becomes a required field. Its key must
            // parse as an integer and sets the tag: key "0" gives tag 200, "1" gives 201.
            if(paymentMethodSnapshot!=null && paymentMethodSnapshot.hasChild("passcodeBuilder")){
                for(DataSnapshot passcodeSS : paymentMethodSnapshot.child("passcodeBuilder").getChildren()){
                    if(passcodeSS.hasChildren()){
                        String displayText = passcodeSS.child("displayText").getValue(String.class);
                        FormElementTextSingleLine formElementTextSingleLine = FormElementTextSingleLine.createInstance()
                                .setTitle(displayText + " *")
                                .setHint("Enter " + displayText)
                                .setTag(Integer.valueOf(passcodeSS.getKey()) + 200);
                        mPaymentMethodForm.addFormElement(formElementTextSingleLine);
                    }
                }
            }
        } else if(mPaymentMethod==PaymentMethods.BILLTOSTRIPE){
            if(mStripeUserPaymentMethods.size()>0) {
                // The option lists are built only the first time; later rebuilds reuse them and
                // keep the user's selection.
                if(mUserOptionText.size()==0) {
                    for (HashMap pm : mStripeUserPaymentMethods) {
                        String brand = pm.get("brand").toString();
                        // Capitalises the first letter of the brand, so "visa" and "4242" give the
                        // label "Visa - 4242".
                        brand = brand.substring(0, 1).toUpperCase() + brand.substring(1);
                        String card = brand + " - " + pm.get("lastFour");
                        mUserOptionText.add(card);
                        mUserOptionId.add(pm.get("id").toString());
                        // Only the first card in the sorted list becomes the default, and only if
                        // nothing is selected yet.
                        mSelectedCard = mSelectedCard.equals("") ? card : mSelectedCard;
                    }
                    mUserOptionText.add("Add New Card");
                }
                formComplete = true;
                mPaymentMethodForm.addFormElement(FormElementPickerSingle.createInstance()
                        .setTitle("Select Saved Card")
                        .setTag(TAG_SAVED_METHOD)
                        .setOptions(mUserOptionText)
                        .setValue(mSelectedCard));
            }
            // New-card entry appears only after the lookup has ended, and only when there are no
            // saved cards or "Add New Card" is chosen.
            if(mCompletedMethodQuery && (mStripeUserPaymentMethods.size()==0 || mSelectedCard.equals("Add New Card"))){
                formComplete = true;
                mPaymentMethodForm.addFormElement(FormElementPaymentStripe.createInstance()
                        .setTitle("Enter Credit Card")
                        .setTag(TAG_STRIPE));
                // Defaults to on; startStripeCheckout reads it to decide whether the new card is
                // kept for future use.
                mPaymentMethodForm.addFormElement(FormElementSwitch.createInstance()
                        .setTitle("Save card for future use")
                        .setTag(TAG_SAVE_CARD)
                        .setIsTrue(true));
            }
        }
        // Any method whose config has additionalInfo set to true gets an optional comments field,
        // which submitOrder stores on the order.
        if(paymentMethodSnapshot !=null && paymentMethodSnapshot.hasChild("additionalInfo") && paymentMethodSnapshot.child("additionalInfo").getValue(Boolean.class)){
            mPaymentMethodForm.addFormElement(FormElementTextSingleLine.createInstance()
                    .setTitle("Additional Info")
                    .setHint("Enter Comments")
                    .setTag(TAG_ADDITIONAL_INFO));
        }
        // While card payment waits on the saved-card lookup, formComplete stays false and no Pay
        // button is shown.
        if(formComplete) {
            mPaymentMethodForm.addFormElement(FormElementSwitch.createInstance()
                    .setTitle("Recieve e-mail receipt")
                    .setTag(TAG_EMAIL_RECEIPT));
            mPaymentMethodForm.addFormElement(FormElementSubmit.createInstance()
                    .setTitle("Pay")
                    .setTag(TAG_PAY));
        }
    }

    /**
     * Checks the fields for the chosen method; on failure it dismisses the dialog and shows a
     * toast. On success it hands off to submitOrder, or to startStripeCheckout for card payment.
     */
    private void submitForm() {
        dialog = StyleUtils.createProgressDialog(this, "Processing", "Processing payment/order. Please Wait...");
        // Values are read from the elements only after this call.
        mPaymentMethodForm.updateForm();
        if(mPaymentMethod==PaymentMethods.BILLTOSITE) {
            String site = mPaymentMethodForm.getFormElement(TAG_SITE).getValue();
            String pin = mPaymentMethodForm.getFormElement(TAG_PIN).getValue();
            if (!TextUtils.isEmpty(site) && !TextUtils.isEmpty(pin)) {
                submitOrder(mContext, mCartTotal, mPaymentMethod, mPaymentMethodForm, dialog, mapPaymentMethods.get(mPaymentMethod));
            } else {
                dialog.dismiss();
                Toast.makeText(mContext,"Please complete all information",Toast.LENGTH_LONG).show();
            }
        } else if(mPaymentMethod==PaymentMethods.BILLTOSTRIPE) {
            CardInputWidget mCardWidget = null;
            if(mPaymentMethodForm.getFormElement(TAG_STRIPE)!=null)
                mCardWidget = ((FormElementPaymentStripe)mPaymentMethodForm.getFormElement(TAG_STRIPE)).getCard();
            // Card payment continues when the card widget holds card details, or when a saved card
            // other than "Add New Card" is selected.
            if ((mCardWidget!=null && mCardWidget.getPaymentMethodCard()!=null) || (!mSelectedCard.equals("") && !mSelectedCard.equals("Add New Card"))) {
                // The saved-card picker value is passed when that picker exists; with no saved
                // cards it is null and the entered card is used.
                startStripeCheckout(mCardWidget, mPaymentMethodForm.getFormElement(TAG_SAVED_METHOD)!=null ?
                        mPaymentMethodForm.getFormElement(TAG_SAVED_METHOD).getValue() :
                        null);
            } else {
                dialog.dismiss();

                Toast.makeText(mContext,"Please complete card details",Toast.LENGTH_LONG).show();
            }
        } else if (mPaymentMethod==PaymentMethods.BILLTOETRANSFER){
            String passcode = "";
            boolean formIsFull = true;
            // Joins the passcode fields in tag order, so "AB" then "12" gives "AB12"; the first
            // empty field stops the loop and blocks submission.
            for(int tag=200;mPaymentMethodForm.getFormElement(tag)!=null;tag++){
                String code = mPaymentMethodForm.getFormElement(tag).getValue();
                if(TextUtils.isEmpty(code)){
                    formIsFull = false;
                    break;
                } else {
                    passcode = passcode + code;
                }
            }
            if(formIsFull) {
                submitOrder(mContext, mCartTotal, mPaymentMethod, mPaymentMethodForm, dialog, mapPaymentMethods.get(mPaymentMethod),passcode);
            } else {
                dialog.dismiss();
                Toast.makeText(mContext,"Please complete all information",Toast.LENGTH_LONG).show();
            }
        } else {
            submitOrder(mContext, mCartTotal, mPaymentMethod, mPaymentMethodForm, dialog, mapPaymentMethods.get(mPaymentMethod));
        }
    }

    /**
     * Gets a PaymentIntent client secret from the server and then asks Stripe to confirm it, with
     * either the chosen saved card's id or the newly entered card. Stripe returns the outcome to
     * onActivityResult, which hands it to PaymentResultCallback.
     */
    private void startStripeCheckout(CardInputWidget cardInputWidget, String selectedCard) {
        Task<String> intentSecretTask = getClientSecret();
        intentSecretTask.addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    paymentIntentClientSecret = task.getResult();
                    if (paymentIntentClientSecret != null) {
                        // Configure the SDK with your Stripe publishable key so it can make requests to Stripe
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // The client is stored in a field because onActivityResult needs the
                            // same instance; stripeUserId is passed as the account the payment is
                            // made on.
                            stripe = new Stripe(
                                    getApplicationContext(),
                                    getString(R.string.stripe_publishable_key),
                                    stripeUserId
                            );

                            ConfirmPaymentIntentParams confirmPaymentIntentParams = null;
                            if(selectedCard!=null && !selectedCard.equals("Add New Card")) {
                                // Turns the selected label into its payment method id by position,
                                // for example label index 1 gives mUserOptionId index 1.
                                int index = mUserOptionText.indexOf(selectedCard);
                                confirmPaymentIntentParams = ConfirmPaymentIntentParams.createWithPaymentMethodId(
                                        mUserOptionId.get(index), // The ID of the Payment Method used by the Payment Intent
                                        paymentIntentClientSecret);
                                stripe.confirmPayment(CheckoutActivity.this, confirmPaymentIntentParams);
                            } else {
                                if (cardInputWidget != null) {
                                    PaymentMethodCreateParams paymentMethodParams
                                            = cardInputWidget.getPaymentMethodCreateParams();
                                    if (paymentMethodParams != null) {
                                        confirmPaymentIntentParams = ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(
                                                paymentMethodParams, paymentIntentClientSecret,
                                                ((FormElementSwitch) mPaymentMethodForm.getFormElement(TAG_SAVE_CARD)).getIsTrue());
                                        stripe.confirmPayment(CheckoutActivity.this, confirmPaymentIntentParams);
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(mContext,"You cannot use a credit card for payment on your phone.",Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A successful call that returns no secret is reported as a connection
                        // issue.
                        dialog.dismiss();
                        Toast.makeText(mContext,"Issues connecting to payment system. Please try again",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dialog.dismiss();
                    Toast.makeText(mContext,"Couldn't connect to payment system. Please try again",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the full amount including delivery, for example 20 + 5 gives total 25.0, with the
     * save-card flag, the user id and the dollars flag. cLocationId is added only outside dollars
     * mode. The callable's result is cast to the client secret string.
     */
    private Task<String> getClientSecret() {
        Map<String, Object> data = new HashMap<>();
        double cartTotal = mCartTotal+mDeliveryFee;
        data.put("total", cartTotal);
        if(!isDollars)
            data.put("cLocationId", FirebaseUtils.getCampgroundLocation(mContext));
        data.put("saveCard", mIsSaveCardEnabled);
        data.put("uid", FirebaseAuth.getInstance().getUid());
        data.put("isDollars", isDollars);
        return mFunctions.getHttpsCallable("stripeConnector")
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                        // If the call failed, getResult throws here, so the continuation task
                        // fails and startStripeCheckout shows the connection error.
                        String result = (String) task.getResult().getData();
                        return result;
                    }
                });
    }

    /**
     * Calls stripeGetPaymentMethods for the given location and casts the returned data to a list
     * of maps; a failed call gives an unsuccessful task.
     */
    private Task<ArrayList<HashMap<String, Object>>> getStripeCustomerPaymentMethods(String cLocationId) {

        Map<String, Object> data = new HashMap<>();
        data.put("cLocationId", cLocationId);

        return mFunctions.getHttpsCallable("stripeGetPaymentMethods")
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, ArrayList<HashMap<String, Object>>>() {
                    @Override
                    public ArrayList<HashMap<String, Object>> then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                        ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) task.getResult().getData();
                        return result;
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result to the Stripe client created in startStripeCheckout, along with the
        // current total, form and dialog that an order needs.
        super.onActivityResult(requestCode, resultCode, data);

        stripe.onPaymentResult(requestCode, data, new PaymentResultCallback(this, mCartTotal, mPaymentMethodForm, dialog, mapPaymentMethods.get(mPaymentMethodForm), isDollars));
    }

    /**
     * Static, with only a weak reference to the activity, so a pending payment result does not
     * keep a closed activity alive; when the activity is gone, both callbacks return early.
     */
    private static final class PaymentResultCallback
            implements ApiResultCallback<PaymentIntentResult> {
        private final WeakReference<CheckoutActivity> activityRef;
        private final double cartTotal;

        private FormBuilder mPaymentMethodForm;
        private ProgressDialog mDialog;
        private DataSnapshot mPaymentMethodSnapshot;
        private boolean useDollarsCart;

        PaymentResultCallback(
                @NonNull CheckoutActivity activity, double cartTotal, FormBuilder paymentMethodForm, ProgressDialog dialog, DataSnapshot paymentMethodSnapshot, boolean useDollarsCart) {
            activityRef = new WeakReference<>(activity);
            this.cartTotal = cartTotal;
            this.mPaymentMethodForm = paymentMethodForm;
            this.mDialog = dialog;
            this.mPaymentMethodSnapshot = paymentMethodSnapshot;
            this.useDollarsCart = useDollarsCart;
        }

        @Override
        public void onSuccess(@NonNull PaymentIntentResult result) {
            final CheckoutActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            PaymentIntent paymentIntent = result.getIntent();
            StripeIntent.Status status = paymentIntent.getStatus();
            // Outside dollars mode a succeeded payment is recorded as a credit card order; in
            // dollars mode the user goes straight home with no order and no notifications.
            if (status == StripeIntent.Status.Succeeded) {
                // Payment completed successfully
                if(!useDollarsCart)
                    submitOrder(activity,cartTotal,PaymentMethods.BILLTOSTRIPE,mPaymentMethodForm,mDialog,mPaymentMethodSnapshot);
                else {
                    mDialog.dismiss();
                    setAlarmAndGoHome(false,activity,null,null,null);
                }
            } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                // Payment failed
                mDialog.dismiss();
                Toast.makeText(activity,"An error occurred while trying to complete the payment. Please try again.",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(@NonNull Exception e) {
            final CheckoutActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            System.out.println("DEBUG: Error: " + e.toString());
            // Any error from the Stripe call closes the dialog and asks the user to try again.
            mDialog.dismiss();
            Toast.makeText(activity,"An error occurred while trying to complete the payment. Please try again.",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Used by every method except e-transfer, which needs no passcode.
     */
    private static void submitOrder(Activity activity, double cartTotal, PaymentMethods paymentType, FormBuilder paymentMethodForm, ProgressDialog dialog, DataSnapshot paymentMethodSnapshot){
        submitOrder(activity,cartTotal,paymentType,paymentMethodForm,dialog,paymentMethodSnapshot,"");
    }

    /**
     * Static so PaymentResultCallback can call it. It reads the user's cart once and records each
     * store item's checkout time, then takes the next order number in a transaction. Only after
     * the commit does it clear the cart, build the order, write it under the user, the location's
     * orders and the email queue, and go home.
     */
    private static void submitOrder(Activity activity, double cartTotal, PaymentMethods paymentType, FormBuilder paymentMethodForm, ProgressDialog dialog, DataSnapshot paymentMethodSnapshot, String passcode){
        String cLocationId = FirebaseUtils.getCampgroundLocation(activity);
        String uid = FirebaseAuth.getInstance().getUid();
        // Without a campground location or a signed-in user nothing is written and a toast is
        // shown.
        if(!TextUtils.isEmpty(cLocationId) && !TextUtils.isEmpty(uid)) {
            DatabaseReference dbCartRef;
            dbCartRef = FirebaseUtils.getDatabaseRef(activity).child("user-written").child(cLocationId).child("cart").child(uid);
            dbCartRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    List<CartItem> cartList = new ArrayList<>();
                    Boolean hasDeliveryTime = false;
                    // Stores the current time under "store" plus each item's key, applied once
                    // after the loop.
                    SharedPreferences.Editor editor = activity.getSharedPreferences("resort_navigator", MODE_PRIVATE).edit();
                    for (DataSnapshot cartSS : dataSnapshot.getChildren()) {
                        CartItem cartItem = cartSS.getValue(CartItem.class);
                        cartList.add(cartItem);
                        if (cartItem != null && cartItem.getDeliveryTime() != 0) {
                            hasDeliveryTime = true;
                        }
                        editor.putLong("store"+cartItem.getStoreItemKey(),System.currentTimeMillis());
                    }

                    editor.apply();

                    DatabaseReference dbOrderRef = FirebaseUtils.getDatabaseRef(activity).child("user-written").child(cLocationId);
                    Boolean finalHasDeliveryTime = hasDeliveryTime;
                    // The transaction gives each checkout its own number even when several run at
                    // once: a missing counter becomes 1 and 41 becomes 42. doTransaction may run
                    // more than once, so it must only compute from currentData.
                    dbOrderRef.child("order-number").runTransaction(new Transaction.Handler() {
                        @NonNull
                        @Override
                        public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                            Long count = currentData.getValue(Long.class);
                            if(count==null){
                                currentData.setValue((long) 1);
                            } else {
                                currentData.setValue((long) count +1);
                            }

                            return Transaction.success(currentData);
                        }

                        @Override
                        public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                            // If the counter was not committed, nothing is written and the cart is
                            // kept for a retry.
                            if(error != null || !committed || currentData == null){
                                dialog.dismiss();
                                Toast.makeText(activity,
                                        "An error occurred while trying to checkout. Please try again.",Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The cart is cleared only after a number is committed, and the stored
                            // cart-item count is reset to 0 to match.
                            dbCartRef.removeValue();
                            SharedPreferences preferences = activity.getSharedPreferences("resort_navigator", MODE_PRIVATE);
                            preferences.edit().putInt("numberCartItems",0).apply();
                            // The committed counter value is the order key, so 42 is written under
                            // "42" in all three locations.
                            String orderNumber = String.valueOf(currentData.getValue(Integer.class));
                            boolean sendEmailNotify = false;
                            if(paymentMethodForm.getFormElement(TAG_EMAIL_RECEIPT)!=null) {
                                sendEmailNotify = ((FormElementSwitch) paymentMethodForm.getFormElement(TAG_EMAIL_RECEIPT)).getIsTrue();
                            }
                            String additionalInfo = null;
                            if(paymentMethodForm.getFormElement(TAG_ADDITIONAL_INFO)!=null)
                                additionalInfo = paymentMethodForm.getFormElement(TAG_ADDITIONAL_INFO).getValue();
                            StoreOrder order;
                            // Site orders store site and pin; e-transfer orders store "" as site
                            // and the joined passcode in the pin position; other methods store
                            // neither.
                            if(paymentType==PaymentMethods.BILLTOSITE) {
                                String site = paymentMethodForm.getFormElement(TAG_SITE).getValue();
                                String pin = paymentMethodForm.getFormElement(TAG_PIN).getValue();
                                order = new StoreOrder(uid,cartTotal,System.currentTimeMillis(),cartList,paymentType,site,pin,sendEmailNotify,additionalInfo);
                            } else if (paymentType==PaymentMethods.BILLTOETRANSFER){
                                order = new StoreOrder(uid,cartTotal,System.currentTimeMillis(),cartList,paymentType,"",passcode,sendEmailNotify,additionalInfo);
                            } else {
                                order = new StoreOrder(uid, cartTotal, System.currentTimeMillis(), cartList, paymentType, sendEmailNotify, additionalInfo);
                            }
                            FirebaseUtils.getUserRef(activity).child("campground-locations").child(cLocationId).child("orders").child(orderNumber).setValue(order);
                            dbOrderRef.child("orders").child(orderNumber).setValue(order);
                            dbOrderRef.child("email-queue").child(orderNumber).setValue(order);

                            dialog.dismiss();
                            // E-transfer shows an info dialog before going home. Instructions
                            // "Send to X" and passcode "AB12" give "Send to X\n\nPasscode: AB12",
                            // instructions alone give just the instructions, and with neither the
                            // app goes home at once.
                            if(paymentType==PaymentMethods.BILLTOETRANSFER) {
                                String instructions = "";
                                if(paymentMethodSnapshot.hasChild("instructionsText")){
                                    instructions = paymentMethodSnapshot.child("instructionsText").getValue(String.class);
                                }
                                if(TextUtils.isEmpty(instructions) && TextUtils.isEmpty(passcode)){
                                    setAlarmAndGoHome(finalHasDeliveryTime, activity, cartList, orderNumber, cLocationId);
                                } else {
                                    String msg = "";
                                    if(!TextUtils.isEmpty(instructions))
                                        msg = instructions + "\n\nPasscode: ";
                                    else
                                        msg = "Passcode: ";
                                    // With no passcode the message is only the instructions;
                                    // otherwise the passcode is added after the prefix built
                                    // above.
                                    msg = TextUtils.isEmpty(passcode) ? instructions : msg + passcode;
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                                            .setTitle(paymentType.text)
                                            .setMessage(msg);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            setAlarmAndGoHome(finalHasDeliveryTime, activity, cartList, orderNumber, cLocationId);
                                        }
                                    });
                                    builder.show();
                                }
                            } else {
                                setAlarmAndGoHome(finalHasDeliveryTime, activity, cartList, orderNumber, cLocationId);
                            }

                        }
                    });
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        } else {
            Toast.makeText(activity,
                    "An error occurred while trying to checkout. Please try again.",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a thank-you toast and returns to the grid menu. If any cart item has a delivery time,
     * it first reads the store catalog once and schedules a notification for each item found
     * there. Callers pass null lists and ids when finalHasDeliveryTime is false, because only that
     * branch reads them.
     */
    public static void setAlarmAndGoHome(Boolean finalHasDeliveryTime, Activity activity, List<CartItem> cartList, String orderNumber, String cLocationId) {
        Toast.makeText(activity, "Thank you for your order", Toast.LENGTH_LONG).show();
        if (finalHasDeliveryTime) {
            FirebaseUtils.getDatabaseLocationRef(activity).child("store").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    int position = 0;
                    for (CartItem cartItem : cartList) {
                        // Items missing from the catalog get no notification, but position still
                        // increases, so each notification's position matches the item's place in
                        // the cart.
                        StoreItem storeItem = dataSnapshot.hasChild(cartItem.getStoreItemKey()) ? dataSnapshot.child(cartItem.getStoreItemKey()).getValue(StoreItem.class) : null;
                        if (storeItem != null) {
                            StoreAlarmReceiver.setNotification(cartItem, storeItem, activity, orderNumber, position, cLocationId);
                        }
                        position++;
                    }
                    Intent intent = new Intent(activity, GridMenuActivity.class);
                    // CLEAR_TOP closes the activities above an existing menu instance, so back
                    // does not return to checkout.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }

                // Left empty, so if the catalog read fails no notifications are set and the screen
                // does not change.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        } else {
            Intent intent = new Intent(activity, GridMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

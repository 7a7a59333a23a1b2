/*
 * Transfers the user's dollars either to a participant business or to an individual. It sends the
 * transfer to the "dollarsUpdate" callable function and shows a receipt or a failure dialog.
 * Launched with an itemKey extra, the business is fixed to that participant and the type switch is
 * hidden. Otherwise participants are read once into a title-to-id map that feeds an autocomplete
 * field. Entered values are kept in mTransfer, which each rebuild of the form reads back, while a
 * live listener on the user's currentDollars refreshes the header element tagged 99.
 */
package com.galrodor.resortnavigator.forms;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.DetailButton;
import com.galrodor.resortnavigator.model.DollarsConfig;
import com.galrodor.resortnavigator.user.LoginRequiredActivity;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.LoadingDialog;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.riddhimanadib.formmaster.FormBuilder;
import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementSubmit;
import me.riddhimanadib.formmaster.model.FormElementSwitch;
import me.riddhimanadib.formmaster.model.FormElementTextAutocomplete;
import me.riddhimanadib.formmaster.model.FormElementTextEmail;
import me.riddhimanadib.formmaster.model.FormElementTextMultiLine;
import me.riddhimanadib.formmaster.model.FormElementTextNumber;
import me.riddhimanadib.formmaster.model.FormElementTextSingleLine;
import me.riddhimanadib.formmaster.model.FormHeader;
import me.riddhimanadib.formmaster.model.FormLabel;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DollarsTransferActivity extends LoginRequiredActivity {

    private FormBuilder mFormBuilder = null;
    private Activity mContext;
    private DollarsConfig mDollarsConfig;
    /**
     * Set only from the itemKey extra; a non-null value selects the fixed-business mode throughout
     * postGetConfig and buildForm.
     */
    private String participantId;
    private String uid;
    /**
     * Display name of the chosen business. It is used in the fixed-business label and on the
     * receipt, and cleared when the transfer type switches.
     */
    private String businessName;
    /**
     * Maps the title shown in the autocomplete to a participant id. As a TreeMap it keeps the keys
     * sorted, so the options list comes out in alphabetical order.
     */
    TreeMap<String, String> businesses = new TreeMap<>();
    /**
     * Holds the entered values under "selectedBusiness", "name", "email", "amount" and "notes".
     * submitForm sends this map as it stands under the "transfer" key.
     */
    Map<String, Object> mTransfer = new HashMap<>();

    private boolean isIndividual = false;
    private float currentDollars;
    /**
     * Stays false until the first currentDollars value arrives, so the header text is empty at
     * first.
     */
    private boolean currentDollarsLoaded = false;
    /**
     * Kept so the listener is attached once per activity and can be removed from the same path in
     * onDestroy.
     */
    private ValueEventListener currentDollarsListener;
    /**
     * Caps formatted amounts at two decimal places, e.g. 3.14159 formats as "3.14".
     */
    private DecimalFormat df = new DecimalFormat();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.form);
        mContext = this;
        super.onCreate(savedInstanceState);
        checkForLogin();
        setupMenuItem();
        df.setMaximumFractionDigits(2);

        // A fixed participant also brings its display name: the action param whose text is
        // "businessTitle" supplies it. selectedBusiness is preset here because in this mode no
        // form field ever sets it.
        if (getIntent().getExtras() != null && getIntent().hasExtra("itemKey")) {
            participantId = getIntent().getExtras().getString("itemKey");
            ArrayList<DetailButton.DetailActionParams> filterBy = getIntent().getExtras()
                    .getParcelableArrayList("actionParams");
            if (filterBy != null) {
                for (DetailButton.DetailActionParams detailParams : filterBy) {
                    if ("businessTitle".equals(detailParams.getText())) {
                        businessName = detailParams.getValue();
                        businesses.put(businessName, participantId);
                    }
                }
            }
            mTransfer.put("selectedBusiness", participantId);
        }

        // The uid names the node under amc-dollars/users whose currentDollars is watched.
        uid = FirebaseAuth.getInstance().getUid();

        mDollarsConfig = DollarsConfig.getDollarsConfig(mContext);

        if (mDollarsConfig != null) {
            postGetConfig();
        } else {
            FirebaseUtils.getDatabaseRef(this).child("amc-dollars").child("config")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            mDollarsConfig = dataSnapshot.getValue(DollarsConfig.class);
                            DollarsConfig.saveDollarsConfig(mContext, mDollarsConfig);

                            postGetConfig();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Toast.makeText(mContext, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the login screen with an account: the form was built for the guest, so it is
        // built again for the account now signed in.
        if (!isFinishing()) recreate();
    }

    @Override
    protected void onDestroy() {
        // The value listener stays registered until removed, so it is taken off the same path here
        // and stops updating a form that is gone.
        if (currentDollarsListener != null) {
            FirebaseUtils.getDatabaseRef(this).child("amc-dollars/users")
                    .child(uid)
                    .child("currentDollars")
                    .removeEventListener(currentDollarsListener);
            currentDollarsListener = null;
        }
        super.onDestroy();
    }

    private void postGetConfig() {
        getSupportActionBar().setTitle(mDollarsConfig.getDollarsTitle());

        // The participant list is fetched only when no participant was passed in. In fixed mode
        // the form is built at once, in the else branch.
        if (participantId == null)
        FirebaseUtils.getDatabaseRef(this).child("amc-dollars").child("participants")
                .orderByChild("title")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Children arrive ordered by title. Example trace: "Cafe" with id A and
                        // address "North" is stored as Cafe→A. Then "Cafe" with id B and address
                        // "South" finds A under that title with a different address, so "Cafe" is
                        // replaced by "Cafe - North"→A and B is stored as "Cafe - South". A third
                        // "Cafe" finds no bare key left and is stored under the plain title.
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            String title = snapshot.child("title").getValue(String.class);

                            // titles shared by several participants are told apart by their address
                            String tempId = businesses.get(title);
                            if (tempId != null && !tempId.equals(snapshot.getKey())) {
                                String tempAddress = dataSnapshot.child(tempId)
                                        .child("address").getValue(String.class);
                                String snapShotAddress = snapshot.child("address")
                                        .getValue(String.class);
                                // The check is written twice so that a null address on either side
                                // still counts as different. When both addresses are equal, the
                                // later participant simply overwrites the bare title.
                                if (
                                        (snapShotAddress != null && !snapShotAddress.equals(tempAddress))
                                                || (tempAddress != null && !tempAddress.equals(snapShotAddress))
                                ) {
                                    businesses.remove(title);
                                    businesses.put(title + " - " + tempAddress, tempId);
                                    title = title + " - " + snapShotAddress;
                                }
                            }

                            businesses.put(title, snapshot.getKey());
                        }

                        // Built only once the map is filled, so the autocomplete options are
                        // complete.
                        buildForm(false);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Toast.makeText(mContext, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
        else {
            buildForm(false);
        }
    }

    /**
     * Returns null for a value never entered or cleared, so the field shows empty. The amount is
     * stored as a Float and is turned into a string.
     */
    private String getFormValue(String key) {
        if (mTransfer.get(key) == null) {
            return null;
        }

        return "amount".equals(key) ? String.valueOf(mTransfer.get(key)) : (String) mTransfer.get(key);
    }

    /**
     * buildForm calls this on every rebuild, but the null check keeps a single listener. Its first
     * callback carries the current value and later ones carry each change.
     */
    private void setCurrentDollars() {
        if (currentDollarsListener == null)
            FirebaseUtils.getDatabaseRef(this).child("amc-dollars/users")
                    .child(uid)
                    .child("currentDollars")
                    .addValueEventListener(currentDollarsListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // A missing node reads as 0 dollars available.
                            currentDollars = snapshot.getValue() != null
                                    ? snapshot.getValue(Float.class) : 0;
                            currentDollarsLoaded = true;

                            // mFormBuilder is read when the callback fires, so the header of the
                            // latest rebuild is updated. Every build adds the tag 99 header, so
                            // the lookup finds it.
                            mFormBuilder.getFormElement(99).setTitle(getCurrentDollarsString());
                            mFormBuilder.updateForm();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
    }

    private String getCurrentDollarsString() {
        return currentDollarsLoaded
                ? "Current Dollars Available: " + df.format(currentDollars) : "";
    }

    /**
     * Like the purchase form, each call replaces the FormBuilder and rebuilds every element from
     * isIndividual, participantId and mTransfer.
     */
    private void buildForm(boolean dollarsLoaded) {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // init form
        mFormBuilder = new FormBuilder(this, recyclerView, formAdapter -> submitForm());

        setCurrentDollars();

        // add form elements
        List<BaseFormElement> formElements = new ArrayList<>();
        formElements.add(FormHeader.createInstance(getCurrentDollarsString())
                .setTag(99));

        Map dollarsForm = mDollarsConfig.getDollarsForm();

        // The type switch is offered only when the business was not fixed by the launching screen.
        if (participantId == null) {
            formElements.add(FormElementSwitch.createInstance()
                    .setTag(101)
                    .setTitle((String) dollarsForm.get("transferTypeText"))
                    .setSwitchTexts("Individual", "Business")
                    .setIsTrue(isIndividual));
        }

        if (isIndividual) {
            FormElementTextSingleLine assignedName = FormElementTextSingleLine.createInstance()
                    .setTag(103)
                    .setRequired(true);
            assignedName.setTitle("Transfer To Name");
            assignedName.setHint("Enter Name");
            assignedName.setValue(getFormValue("name"));
            formElements.add(assignedName);

            FormElementTextEmail assignedEmail = FormElementTextEmail.createInstance()
                    .setTag(104)
                    .setRequired(true);
            assignedEmail.setTitle("Transfer To Email");
            assignedEmail.setHint("Enter Email");
            assignedEmail.setValue(getFormValue("email"));
            formElements.add(assignedEmail);
        } else if (participantId == null) {
            if (!TextUtils.isEmpty((String) dollarsForm.get("transferParticipantsDisclaimer"))) {
                FormLabel participantsDisclaimer = FormLabel.createInstance((String) dollarsForm
                        .get("transferParticipantsDisclaimer"));
                formElements.add(participantsDisclaimer);
            }

            FormElementTextAutocomplete business = FormElementTextAutocomplete.createInstance()
                    .setTag(102)
                    .setRequired(true);
            business.setTitle((String) dollarsForm.get("transferToText"));
            business.setHint((String) dollarsForm.get("transferToHint"));
            // The options are the display titles, including any address-suffixed ones. The
            // listener maps the chosen title back to an id through businesses.
            business.setOptions(new ArrayList<>(businesses.keySet()));
            formElements.add(business);
        } else {
            FormLabel transferTo = FormLabel.createInstance((String) dollarsForm.get("transferToText") + " " + businessName);
            formElements.add(transferTo);
        }

        // The amount is prefilled from mTransfer; a null amount leaves the field empty.
        FormElementTextNumber userDollarAmount = FormElementTextNumber.createInstance()
                .setTag(105)
                .setRequired(true)
                .setValue(getFormValue("amount"));
        userDollarAmount.setTitle((String) dollarsForm.get("transferText"));
        userDollarAmount.setHint((String) dollarsForm.get("transferHint"));
        formElements.add(userDollarAmount);

        // Notes are optional, so validation never blocks on them.
        FormElementTextMultiLine notesLine = FormElementTextMultiLine.createInstance()
                .setTag(106);
        notesLine.setTitle((String) dollarsForm.get("notesText"));
        notesLine.setValue(getFormValue("notes"));
        formElements.add(notesLine);

        formElements.add(FormElementSubmit.createInstance()
                .setTag(100)
                .setTitle(getString(R.string.form_notification_submit)));

        mFormBuilder.addFormElements(formElements);

        mFormBuilder.setOnFormElementValueChangedListener(baseFormElement -> {
            StyleUtils.debugText("baseFormElement.getTag()", baseFormElement.getTag());
            switch (baseFormElement.getTag()) {
                case 101:
                    // Switching type drops the business and recipient entries, so a target from
                    // the other mode is never submitted. Amount and notes are kept and shown again
                    // after the rebuild.
                    mTransfer.remove("selectedBusiness");
                    businessName = null;

                    mTransfer.remove("name");
                    mTransfer.remove("email");

                    isIndividual = !isIndividual;
                    buildForm(true);
                    break;
                case 102:
                    businessName = baseFormElement.getValue();
                    StyleUtils.debugText("businessName", businessName);
                    // Text that is not one of the options finds no key in the map, so
                    // selectedBusiness is stored as null.
                    mTransfer.put("selectedBusiness", businesses.get(baseFormElement.getValue()));
                    break;
                case 103:
                    mTransfer.put("name", baseFormElement.getValue());
                    break;
                case 104:
                    mTransfer.put("email", baseFormElement.getValue());
                    break;
                case 105:
                    // An empty field stores null; the leading 0 lets a lone "." (typed first for
                    // ".5") parse as 0, while ".5" parses anyway and other text throws.
                    Float amount = TextUtils.isEmpty(baseFormElement.getValue()) ? null : Float.parseFloat("0" + baseFormElement.getValue());
                    mTransfer.put("amount", amount);
                    break;
                case 106:
                    mTransfer.put("notes", baseFormElement.getValue());
                    break;
            }

        });
    }

    /**
     * Builds the receipt view for a successful transfer: the heading depends on the transfer type,
     * the time is now in the resource's date-time pattern, and the message names the amount, the
     * dollars title and the recipient.
     */
    private LinearLayout createDollarReceipt() {
        LinearLayout fullScreenDollarView = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.dialog_transfer_dollars, null);

        int receiptTextRes = isIndividual
                ? R.string.dollars_transfer_completed
                : R.string.dollars_thank_you;
        ((TextView) fullScreenDollarView.findViewById(R.id.receiptText))
                .setText(receiptTextRes);

        DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(mContext.getString(R.string.form_date_time_format));
        ((TextView) fullScreenDollarView.findViewById(R.id.receiptTime))
                .setText(dateTimeFormatter.print(System.currentTimeMillis()));

        // This local name shadows the field: an individual transfer names the typed recipient, a
        // business transfer the chosen business.
        String businessName = isIndividual ? (String) mTransfer.get("name")
                : DollarsTransferActivity.this.businessName;
        String transferMessage = mContext.getString(
                R.string.dollars_transfer_message_participant,
                df.format(mTransfer.get("amount")),
                mDollarsConfig.getDollarsTitle(),
                businessName
        );

        final SimpleDraweeView imageView = fullScreenDollarView.findViewById(R.id.moving_image);
        ResortNavigatorUtils.setLocalOrRemoteDrawable(imageView, mContext, null,
                mDollarsConfig.getDollarsIconURL());

        // Sizes are known only after layout, so the animation waits for the first global layout.
        // The listener removes itself first so it runs once.
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // The distance that brings the image to the bottom of its parent. For example,
                    // a 1200-pixel parent and a 200-pixel image give 1000.
                    int finalHeight = ((View) imageView.getParent()).getMeasuredHeight() -
                            imageView.getMeasuredHeight();
                    animateDollar(imageView, finalHeight);
                }
            });
        }

        ((TextView) fullScreenDollarView.findViewById(R.id.receiptParticipant))
                .setText(StyleUtils.getSpannedText(transferMessage));

        return fullScreenDollarView;
    }

    private void animateDollar(ImageView imageView, int finalHeight) {
        // Animates translationY from its current value to finalHeight. With REVERSE and INFINITE
        // repeats, the icon moves down over 5 seconds, back up over 5, and keeps doing so while
        // the dialog is shown.
        ObjectAnimator moveDollarAnim = ObjectAnimator.ofFloat(imageView, "translationY", (float) finalHeight);
        moveDollarAnim.setDuration(5000);
        moveDollarAnim.setRepeatCount(ValueAnimator.INFINITE);
        moveDollarAnim.setRepeatMode(ValueAnimator.REVERSE);
        moveDollarAnim.start();
    }

    /**
     * Only a valid form is sent. The payload wraps mTransfer as {"transfer": mTransfer}, and the
     * loading dialog is dismissed first thing in the continuation.
     */
    public void submitForm() {
        if (mFormBuilder.isValidForm()) {
            ResortNavigatorUtils.closeKeyboard(mContext);

            Map<String, Object> transferMap = new HashMap<>();
            transferMap.put("transfer", mTransfer);

            FirebaseFunctions mFunctions = FirebaseFunctions.getInstance();
            final LoadingDialog dialog = new LoadingDialog(mContext);
            mFunctions
                 .getHttpsCallable("dollarsUpdate")
                 .call(transferMap)
                 .continueWith(task -> {
                     dialog.dismissDialog();
                     AlertDialog.Builder dollarUserBuilder = new AlertDialog.Builder(mContext);
                     // A failed call or a null payload reaches the generic failure message.
                     if (task.isSuccessful() && task.getResult() != null
                             && task.getResult().getData() != null) {
                         // The function's returned data is turned into a JsonObject through Gson.
                         // An "err" key carries a message that is shown as is.
                         JsonObject result = new Gson().toJsonTree(task.getResult().getData()).getAsJsonObject();

                         if (result.has("err")) {
                             dollarUserBuilder.setTitle("Transfer Failed")
                                     .setMessage(result.get("err").getAsString());
                         } else {
                             // Only the success dialog's OK button finishes the activity. The
                             // error dialog has no button and is dismissed by cancelling, which
                             // leaves the form open for another try.
                             dollarUserBuilder.setView(createDollarReceipt());

                             dollarUserBuilder.setPositiveButton(android.R.string.ok,
                                     (dialogInterface, id) -> {
                                         dialogInterface.cancel();

                                         finish();
                                     }
                             );
                         }
                     } else {
                         dollarUserBuilder.setTitle("Transfer Failed")
                                 .setMessage("Please contact app admin.");

                         dollarUserBuilder.setPositiveButton(android.R.string.ok,
                                 (dialogInterface, id) -> dialogInterface.cancel());
                     }

                     Dialog dialogDollarUser = dollarUserBuilder.setCancelable(true).create();
                     // A plain background (no frame) and the missing title let the receipt layout
                     // fill the dialog.
                     dialogDollarUser.getWindow().setBackgroundDrawableResource(R.color.app_background);
                     // The no-title feature is requested after create() but before show().
                     dialogDollarUser.requestWindowFeature(Window.FEATURE_NO_TITLE);
                     dialogDollarUser.show();

                     return null;
                 });
        }
    }
}

/*
 * Lets the signed-in user buy dollars for themselves or for one other recipient, then saves the
 * cart and opens checkout. onCreate fills one cart item and its single assignee from the current
 * user. It then loads the dollars config from local storage, or reads it once from the database
 * and saves it locally, before postGetConfig titles the screen and builds the form. Each field
 * change is written back into the shared cart item, and toggling the recipient switch rebuilds the
 * whole form from that item. Submitting writes the cart under the user's id and passes its total
 * to checkout.
 */
package com.galrodor.resortnavigator.forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.DollarsCartItem;
import com.galrodor.resortnavigator.model.DollarsConfig;
import com.galrodor.resortnavigator.store.CheckoutActivity;
import com.galrodor.resortnavigator.user.LoginRequiredActivity;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.riddhimanadib.formmaster.FormBuilder;
import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementSubmit;
import me.riddhimanadib.formmaster.model.FormElementSwitch;
import me.riddhimanadib.formmaster.model.FormElementTextEmail;
import me.riddhimanadib.formmaster.model.FormElementTextNumber;
import me.riddhimanadib.formmaster.model.FormElementTextSingleLine;

public class DollarsPurchaseActivity extends LoginRequiredActivity {

    private FormBuilder mFormBuilder = null;
    private FirebaseUser firebaseUser;
    private Activity mContext;
    private DollarsConfig mDollarsConfig;
    /**
     * The one cart item that is edited in place across every rebuild of the form. Its assignee
     * list holds exactly one entry, which every `get(0)` below reads or writes.
     */
    private final DollarsCartItem dollarsCartItem = new DollarsCartItem();
    /**
     * Mirrors the recipient switch; buildForm reads it to decide whether the recipient name and
     * email fields appear.
     */
    private boolean forOthers = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.form);
        mContext = this;
        super.onCreate(savedInstanceState);
        checkForLogin();
        setupMenuItem();

        // Both the cart item and its assignee start as this user, which matches the switch's
        // initial false state.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        mDollarsConfig = DollarsConfig.getDollarsConfig(mContext);

        dollarsCartItem.setName(firebaseUser.getDisplayName());
        dollarsCartItem.setEmail(firebaseUser.getEmail());
        DollarsCartItem.DollarsAssignees assignee = new DollarsCartItem.DollarsAssignees();
        assignee.setName(firebaseUser.getDisplayName());
        assignee.setEmail(firebaseUser.getEmail());
        // The singleton is copied into an ArrayList so the cart holds an ordinary mutable list
        // rather than the immutable singleton.
        dollarsCartItem.setAssignees(new ArrayList<>(Collections.singletonList(assignee)));

        // A cached config is used at once. Otherwise one read of amc-dollars/config is saved
        // locally and takes the same postGetConfig path. If that read is cancelled, only a toast
        // is shown and the form is never built.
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

    /**
     * Runs only after mDollarsConfig has been assigned, because both the title and the amount
     * field's texts come from it.
     */
    private void postGetConfig() {
        getSupportActionBar().setTitle(mDollarsConfig.getDollarsTitle());
        buildForm();
    }

    /**
     * Each call makes a new FormBuilder on the same RecyclerView and adds every element again.
     * Values shown after a rebuild therefore come from forOthers and dollarsCartItem, not from the
     * previous form's fields.
     */
    private void buildForm() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // init form
        mFormBuilder = new FormBuilder(this, recyclerView, formAdapter -> submitForm());

        // add form elements
        List<BaseFormElement> formElements = new ArrayList<>();

        formElements.add(FormElementSwitch.createInstance()
                .setTag(101)
                .setTitle("Purchase for")
                .setSwitchTexts("Someone Else", "Myself")
                .setIsTrue(forOthers));

        // Recipient fields are prefilled from the assignee. Right after switching to someone else,
        // the assignee has just been set to empty strings, so both fields start blank.
        if (forOthers) {
            FormElementTextSingleLine assignedName = FormElementTextSingleLine.createInstance()
                    .setTag(103)
                    .setRequired(true);
            assignedName.setTitle("Recipient Name");
            assignedName.setHint("Enter Name");
            assignedName.setValue(dollarsCartItem.getAssignees().get(0).getName());
            formElements.add(assignedName);

            FormElementTextEmail assignedEmail = FormElementTextEmail.createInstance()
                    .setTag(104)
                    .setRequired(true);
            assignedEmail.setTitle("Recipient Email");
            assignedEmail.setHint("Enter Email");
            assignedEmail.setValue(dollarsCartItem.getAssignees().get(0).getEmail());
            formElements.add(assignedEmail);
        }

        // Only a positive total is written back into the field. For example, a total of 25.5 shows
        // "25.5", while 0 leaves the field empty so the hint shows.
        FormElementTextNumber purchaseAmount = FormElementTextNumber.createInstance()
                .setTag(105)
                .setRequired(true)
                .setValue(dollarsCartItem.getTotal() > 0 ? String.valueOf(dollarsCartItem.getTotal()) : null);
        // Title and hint come from the config's form map, so a non-string value there would
        // throw.
        purchaseAmount.setTitle(mDollarsConfig.getDollarsForm().get("purchaseText"));
        purchaseAmount.setHint(mDollarsConfig.getDollarsForm().get("purchaseHint"));
        formElements.add(purchaseAmount);

        formElements.add(FormElementSubmit.createInstance()
                .setTag(100)
                .setTitle("Complete Purchase"));

        mFormBuilder.addFormElements(formElements);

        // Tags here match those given to the elements above. Tag 100, the submit button, is
        // handled by the FormBuilder callback instead.
        mFormBuilder.setOnFormElementValueChangedListener(baseFormElement -> {
            switch (baseFormElement.getTag()) {
                case 101:
                    // The flag is flipped rather than read from the element, so it stays in step
                    // with the switch only while each change event is one toggle.
                    forOthers = !forOthers;
                    if (forOthers) {
                        // Going to someone else clears the assignee so the recipient fields start
                        // empty. Going back to myself restores the user's own name and email, so a
                        // purchase for oneself never carries a recipient typed earlier.
                        dollarsCartItem.getAssignees().get(0).setName("");
                        dollarsCartItem.getAssignees().get(0).setEmail("");
                    } else {
                        dollarsCartItem.getAssignees().get(0).setName(firebaseUser.getDisplayName());
                        dollarsCartItem.getAssignees().get(0).setEmail(firebaseUser.getEmail());
                    }
                    // The rebuild shows or hides the recipient fields. The amount survives because
                    // it is read back from the cart total.
                    buildForm();
                    break;
                case 103:
                    // Typed recipient details go straight into the single assignee, which is what
                    // gets saved on submit.
                    dollarsCartItem.getAssignees().get(0).setName(baseFormElement.getValue());
                    break;
                case 104:
                    dollarsCartItem.getAssignees().get(0).setEmail(baseFormElement.getValue());
                    break;
                case 105:
                    // The leading 0 lets a lone "." (typed first for ".5") parse as 0; ".5" parses
                    // anyway. Other text throws, "NaN" too ("0NaN"), so isNaN below never holds.
                    Float userDollarAmount = TextUtils.isEmpty(baseFormElement.getValue()) ? null : Float.parseFloat("0" + baseFormElement.getValue());
                    if (userDollarAmount != null && !userDollarAmount.isNaN()) {
                        // The single assignee's amount and the cart total are kept equal; an empty
                        // entry resets both to 0.
                        dollarsCartItem.getAssignees().get(0).setAmount(userDollarAmount);
                        dollarsCartItem.setTotal(userDollarAmount);
                    } else {
                        dollarsCartItem.getAssignees().get(0).setAmount(0);
                        dollarsCartItem.setTotal(0);
                    }
                    break;
            }

        });
    }

    /**
     * Runs from the form's submit callback and does nothing unless the FormBuilder's validation of
     * required fields passes.
     */
    public void submitForm() {
        if (mFormBuilder.isValidForm()) {
            ResortNavigatorUtils.closeKeyboard(mContext);

            dollarsCartItem.setCreateTime(System.currentTimeMillis());
            DatabaseReference userDollarsRef = FirebaseUtils.getDatabaseRef(this)
                    .child("user-written/system-data/dollars-cart")
                    .child(firebaseUser.getUid());
            HashMap<String, Object> dollarsCart = new HashMap<>();
            // push().getKey() makes a new unique child key on the client. setValue then replaces
            // the user's whole dollars-cart node with a one-entry map, so only this item remains
            // there.
            dollarsCart.put(userDollarsRef.push().getKey(), dollarsCartItem);
            userDollarsRef.setValue(dollarsCart);

            Intent intent = new Intent(mContext, CheckoutActivity.class);
            // Checkout starts straight after setValue is issued, without waiting for the write to
            // finish. It receives the total as a float extra plus the isDollars flag.
            intent.putExtra("cartTotal", dollarsCartItem.getTotal());
            intent.putExtra("isDollars", true);
            mContext.startActivity(intent);
        }
    }

}

package com.galrodor.resortnavigator.forms;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Signs in, picks the community and fills in the app's forms as a user would, row by row. */
abstract class FormsTestBase extends AppTestBase {

    /** The dollars set-up that the purchase and transfer forms read, as the server holds it. */
    protected void writeDollarsConfig() {
        db.child("amc-dollars/config").setValue(map("enabled", true, "dollarsTitle", "Pine Bucks",
                "dollarsIconURL", "https://example.com/pine-bucks.png",
                "dollarsForm", map("purchaseText", "Amount to buy", "purchaseHint", "Enter an amount",
                        "transferTypeText", "Send to", "transferToText", "Pay to", "transferToHint", "Business name",
                        "transferText", "Amount to send", "transferHint", "Enter an amount", "notesText", "Notes")));
        idle();
    }

    /** Signs in the account the server knows for this email, as the e-mail link sign-in does. */
    protected static String signIn(String uid, String email, String name) {
        FirebaseAuth.getInstance().putAccount(uid, email, name);
        FirebaseAuth.getInstance().signInWithEmailLink(email,
                "https://resort-navigator.firebaseapp.com/__/auth/action?mode=signIn&oobCode=test");
        idle();
        return uid;
    }

    /** Makes Sunny Pines the current community, as choosing it in the app does. */
    protected void selectCommunity() {
        writeCommunity();
        CampgroundLocation location = new Gson().fromJson("{\"id\": \"sunny-pines\", \"name\": \"Sunny Pines\","
                + " \"timeZone\": \"America/Toronto\", \"colorPrimary\": \"#1B5E20\", \"colorBackground\": \"#F7F5EE\","
                + " \"colorAccent\": \"#C75000\"}", CampgroundLocation.class);
        FirebaseUtils.loadSelectedCampgroundParams(location, context);
    }

    /** The value at the path under the app's root, as the server holds it now. */
    protected DataSnapshot read(String path) {
        DataSnapshot[] out = new DataSnapshot[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        idle();
        return out[0];
    }

    /** The form row whose title is shown as given (the forms are laid out tall enough to hold every row). */
    protected static View row(Activity activity, String title) {
        List<RecyclerView> forms = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), RecyclerView.class, forms);
        for (RecyclerView form : forms) {
            form.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            form.layout(0, 0, 1080, 8000);
            for (int i = 0; i < form.getChildCount(); i++) {
                TextView rowTitle = form.getChildAt(i).findViewById(R.id.formElementTitle);
                if (rowTitle != null && title.contentEquals(rowTitle.getText())) return form.getChildAt(i);
            }
        }
        throw new AssertionError("No row \"" + title + "\" in " + texts(activity.getWindow().getDecorView()));
    }

    protected static void type(Activity activity, String title, String text) {
        EditText field = firstOf(row(activity, title), EditText.class);
        assertNotNull("no field in " + title, field);
        // typed key by key, so the field's keyboard (digits only, or with a decimal point) applies
        field.setText("");
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
        idle();
    }

    protected static void tap(Activity activity, String title) {
        row(activity, title).findViewById(R.id.formElementTitle).performClick();
        idle();
    }

    protected static void flip(Activity activity, String title) {
        SwitchCompat toggle = row(activity, title).findViewById(R.id.formElementSwitch);
        toggle.setChecked(!toggle.isChecked());
        idle();
    }

    /** Opens the picker of the row and chooses the option. */
    protected static void pick(Activity activity, String title, String option) {
        row(activity, title).findViewById(R.id.formElementValue).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (option.contentEquals(items[i])) {
                shadowOf(dialog).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("No option \"" + option + "\" under " + title);
    }

    protected static String value(Activity activity, String title) {
        return firstOf(row(activity, title), EditText.class).getText().toString();
    }

    private static <T extends View> T firstOf(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }
}

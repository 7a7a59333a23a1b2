package com.galrodor.resortnavigator.forms;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;

import org.robolectric.shadows.ShadowAlertDialog;

/** Fills in the app's forms as a user would, row by row. */
abstract class FormsTestBase extends AppTestBase {

    /** The dollars set-up that the purchase and transfer forms read, as the server holds it. */
    protected void writeDollarsConfig() {
        // The path and keys are what the purchase and transfer forms read; idle() lets their
        // listeners receive the value before a form is started.
        db.child("amc-dollars/config").setValue(map("enabled", true, "dollarsTitle", "Pine Bucks",
                "dollarsIconURL", "https://example.com/pine-bucks.png",
                "dollarsForm", map("purchaseText", "Amount to buy", "purchaseHint", "Enter an amount",
                        "transferTypeText", "Send to", "transferToText", "Pay to", "transferToHint", "Business name",
                        "transferText", "Amount to send", "transferHint", "Enter an amount", "notesText", "Notes")));
        idle();
    }

    /** The form row whose title is shown as given (the forms are laid out tall enough to hold every row). */
    protected static View row(Activity activity, String title) {
        for (RecyclerView form : viewsOfType(activity.getWindow().getDecorView(), RecyclerView.class)) {
            // A RecyclerView has children only for rows it has laid out, so without this
            // getChildCount() can be zero and every lookup fails.
            layoutAll(form);
            for (int i = 0; i < form.getChildCount(); i++) {
                TextView rowTitle = form.getChildAt(i).findViewById(R.id.formElementTitle);
                if (rowTitle != null && title.contentEquals(rowTitle.getText())) return form.getChildAt(i);
            }
        }
        // The message lists every visible text, so a failing lookup shows which titles the screen
        // actually had.
        throw new AssertionError("No row \"" + title + "\" in " + texts(activity.getWindow().getDecorView()));
    }

    protected static void type(Activity activity, String title, String text) {
        EditText field = firstViewOfType(row(activity, title), EditText.class);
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
        // This inverts the current state, so flipping the same row twice returns it to where it
        // started.
        toggle.setChecked(!toggle.isChecked());
        idle();
    }

    /** Opens the picker of the row and chooses the option. */
    protected static void pick(Activity activity, String title, String option) {
        row(activity, title).findViewById(R.id.formElementValue).performClick();
        // This takes the latest dialog, so the click above must open one; otherwise an earlier
        // dialog's items are searched.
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
        // Only rows holding an EditText have a value; any other row throws NullPointerException
        // here.
        return firstViewOfType(row(activity, title), EditText.class).getText().toString();
    }
}

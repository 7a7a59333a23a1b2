/*
 * Covers sending dollars from the signed-in user's balance to a business or a person. writeDollars
 * signs Ann in, gives her 40 dollars and lists two participant businesses. balance() reads the
 * currentDollars number at a path, and receipt() reads a text view from the latest dialog. The
 * tests check the amounts moved on both sides and the balance row refreshing, and the form
 * rebuilding when the recipient kind is flipped. They also check refusals shown in a dialog for an
 * unknown e-mail or too small a balance, a transfer opened from a business's own button, and a
 * guest being sent to sign in first.
 */
package com.galrodor.resortnavigator.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.DetailButton;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class DollarsTransferTest extends FormsTestBase {

    /**
     * Set by writeDollars and used to build balance paths in the tests.
     */
    private String uid;

    private void writeDollars() {
        uid = signIn("u-ann", "ann@example.com", "Ann Lee");
        enterCommunity();
        writeDollarsConfig();
        db.child("amc-dollars/users/" + uid + "/currentDollars").setValue(40);
        db.child("amc-dollars/participants").setValue(map(
                "p1", map("title", "Lakeside Cafe", "address", "2 Shore Rd"),
                "p2", map("title", "Pine Market", "address", "5 Main St")));
        idle();
    }

    private double balance(String path) {
        // Read through Number because the stored value may come back as a whole or a decimal
        // number, such as 40 or 27.5.
        return ((Number) readValue(path + "/currentDollars")).doubleValue();
    }

    private static String receipt(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void transferToABusinessMovesTheDollarsAndShowsTheReceipt() {
        writeDollars();

        DollarsTransferActivity transfer = start(DollarsTransferActivity.class,
                ResortNavigatorUtils.getActionIntent("dollars_transfer", null, context));
        assertEquals("Pine Bucks", transfer.getSupportActionBar().getTitle());
        row(transfer, "Current Dollars Available: 40");
        type(transfer, "Pay to", "Lakeside Cafe");
        type(transfer, "Amount to send", "12.50");
        type(transfer, "Notes", "Lunch");
        tap(transfer, "Submit");

        assertEquals("Thank you!", receipt(R.id.receiptText));
        assertEquals("You sent 12.5 Pine Bucks to Lakeside Cafe.", receipt(R.id.receiptParticipant));
        // 40 minus 12.50 leaves 27.5, and the cafe p1, which had no balance written, now holds
        // 12.5.
        assertEquals(27.5, balance("amc-dollars/users/" + uid), 0);
        assertEquals(12.5, balance("amc-dollars/participants/p1"), 0);
        row(transfer, "Current Dollars Available: 27.5");
    }

    @Test
    public void transferToAPersonOrAGivenBusinessAndServerRefusals() {
        writeDollars();
        db.child("users/u-bob").setValue(map("name", "Bob Stone", "email", "bob@example.com"));
        idle();

        DollarsTransferActivity toPerson = start(DollarsTransferActivity.class,
                ResortNavigatorUtils.getActionIntent("dollars_transfer", null, context));
        type(toPerson, "Amount to send", "5");
        // The amount is cleared before the flip, so the rebuilt form must keep it empty rather
        // than bring back the earlier 5.
        type(toPerson, "Amount to send", "");
        flip(toPerson, "Send to");
        // the form is built again for a person, and the cleared amount stays empty
        assertEquals("", value(toPerson, "Amount to send"));
        type(toPerson, "Transfer To Name", "Bob Stone");
        type(toPerson, "Transfer To Email", "bobby@example.com");
        // ".5" is accepted as half a dollar.
        type(toPerson, "Amount to send", ".5");
        tap(toPerson, "Submit");
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(texts(failed.getWindow().getDecorView()).containsAll(
                Arrays.asList("Transfer Failed", "No user has the email bobby@example.com.")));
        failed.dismiss();
        type(toPerson, "Transfer To Email", "bob@example.com");
        tap(toPerson, "Submit");
        assertEquals("Transfer complete", receipt(R.id.receiptText));
        // Bob had no balance written, so he now holds exactly the 0.5 sent.
        assertEquals(0.5, balance("amc-dollars/users/u-bob"), 0);

        // a business's own button names it; the rest of the balance is too little for 50
        ArrayList<DetailButton.DetailActionParams> params = new ArrayList<>(Collections.singletonList(
                new DetailButton.DetailActionParams("businessTitle", "Pine Market")));
        DollarsTransferActivity toBusiness = start(DollarsTransferActivity.class,
                ResortNavigatorUtils.getActionIntent("participant", "p2", context, params));
        row(toBusiness, "Pay to Pine Market");
        type(toBusiness, "Amount to send", "50");
        tap(toBusiness, "Submit");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Not enough dollars: 39.50 available."));
        // After the 0.5 sent to Bob, 40 - 0.5 = 39.5 remains; 50 is refused and the balance is
        // unchanged.
        assertEquals(39.5, balance("amc-dollars/users/" + uid), 0);
    }

    @Test
    public void aGuestSignsInFirstAndThenSeesTheirOwnDollars() {
        FirebaseAuth.getInstance().signInAnonymously();
        enterCommunity();
        writeDollarsConfig();
        db.child("amc-dollars/users/u-ann/currentDollars").setValue(40);
        idle();

        ActivityController<DollarsTransferActivity> screen = Robolectric.buildActivity(DollarsTransferActivity.class,
                ResortNavigatorUtils.getActionIntent("dollars_transfer", null, context)).setup();
        idle();
        // The anonymous guest is sent to a login screen for a result; the test signs Ann in and
        // returns RESULT_OK to the waiting screen.
        Intent login = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        signIn("u-ann", "ann@example.com", "Ann Lee");
        shadowOf(screen.get()).receiveResult(login, Activity.RESULT_OK, null);
        idle();

        // Once signed in, the screen shows the 40 written for u-ann.
        row(screen.get(), "Current Dollars Available: 40");
    }
}

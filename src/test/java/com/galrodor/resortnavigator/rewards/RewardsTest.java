/*
 * Robolectric tests of rewards: the guest's card with its login gate, QR code and live point
 * total; the earn, redeem and history lists; and the staff scanners that award store points, event
 * attendance points and redemptions. enterCommunityWithRewards seeds the config, the earn items
 * and the redeem items, and signs in anonymously; the tests then read back what the scans write
 * under scanned-items/rewards per user, a running total and a history list. Helpers pick items
 * from the form's dialog list, collect history entries, decode the QR bitmap shown on the card,
 * and read text views.
 */
package com.galrodor.resortnavigator.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.StringConstants;
import com.galrodor.resortnavigator.model.Event;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RewardsTest extends AppTestBase {

    /**
     * The community's rewards config, earn and redeem items sit under LOC.
     */
    private static final String REWARDS = LOC + "rewards/";
    /**
     * Per-user totals and history sit here, outside the community path, keyed by uid.
     */
    private static final String SCANNED = "scanned-items/rewards/";
    /**
     * The JSON a guest's QR code carries; the card test decodes the same two fields from its
     * bitmap.
     */
    private static final String GUEST_CODE = "{\"qrCodeUID\":\"guest-1\",\"qrCodeUserName\":\"Pat Camper\"}";

    /** The guest as the splash leaves them: in the community, signed in anonymously, with its rewards. */
    private void enterCommunityWithRewards() {
        enterCommunity();
        // Store scanning is allowed without auto-scan. eventPoints is the 10 that an event scan
        // awards.
        db.child(REWARDS + "config").setValue(map("description", "Earn points at the store.",
                "allowScan", map("store", true), "autoScan", map("store", false), "eventPoints", 10L, "eventPointsCost", 25L));
        // Points are per unit spent: Firewood at 2 turns 20 spent into 40.
        db.child(REWARDS + "earn").setValue(map(
                "store-purchase", map("id", "store-purchase", "type", "store", "title", "Store purchase", "points", 1L),
                "store-firewood", map("id", "store-firewood", "type", "store", "title", "Firewood", "points", 2L)));
        db.child(REWARDS + "redeem").setValue(map(
                "mug", map("id", "mug", "title", "Mug", "points", 250L),
                "night", map("id", "night", "title", "Free night", "points", 2000L)));
        // An anonymous user is what makes the card ask for login.
        FirebaseAuth.getInstance().signInAnonymously();
        idle();
    }

    /** Opens the form's item picker and picks the item shown with the label. */
    private static void pick(EditText picker, String label) {
        // Clicking the picker opens a list dialog; the label must match an item exactly, including
        // any suffix such as "Mug (250)", or indexOf gives -1.
        picker.performClick();
        idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(label));
        idle();
    }

    /** The history entries the scans wrote for the guest. */
    private List<Map<String, Object>> history(String uid) {
        // Entries come in the order the snapshot returns its children; an empty list means no scan
        // wrote history.
        List<Map<String, Object>> entries = new ArrayList<>();
        for (DataSnapshot entry : readSnapshot(SCANNED + uid + "/history").getChildren()) {
            entries.add((Map<String, Object>) entry.getValue());
        }
        return entries;
    }

    private static String decode(ImageView image) throws Exception {
        // Assumes the card sets a BitmapDrawable; other drawables fail the cast.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Pixels go through a luminance source and a hybrid binarizer to the ZXing reader, which
        // throws when it finds no code.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rewardsCardAsksForLoginThenShowsTheGuestsCodeAndLivePoints() throws Exception {
        enterCommunityWithRewards();
        FirebaseAuth.getInstance().putAccount("guest-1", "pat@example.com", "Pat Camper");
        db.child(SCANNED + "guest-1/total").setValue(300L);
        idle();
        Intent open = menuItemIntent("rewards", "rewards", "Rewards");
        RewardsDetailActivity card = start(RewardsDetailActivity.class, open);
        // An anonymous user makes the card start login for a result, with RC_LOGIN as the request
        // code.
        ShadowActivity.IntentForResult login = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(StringConstants.RC_LOGIN, login.requestCode);
        assertEquals(ResortNavigatorUtils.getLoginIntent(context).getComponent(), login.intent.getComponent());

        FirebaseAuth.getInstance().signInWithEmailLink("pat@example.com", "https://x.firebaseapp.com/__/auth/action?mode=signIn&oobCode=a");
        // Sign-in happens before the OK result, so the card finds a named user when it resumes.
        shadowOf(card).receiveResult(login.intent, Activity.RESULT_OK, null);
        // Lets the delayed work that draws the QR code run.
        letTimePass(1);
        JSONObject code = new JSONObject(decode(card.findViewById(R.id.expandedImage)));
        assertEquals("guest-1", code.getString("qrCodeUID"));
        assertEquals("Pat Camper", code.getString("qrCodeUserName"));
        assertEquals("Earn points at the store.", shown(card, R.id.description));
        assertEquals("300", shown(card, R.id.points));
        assertEquals(context.getString(R.string.current_points), shown(card, R.id.points_label));

        db.child(SCANNED + "guest-1/total").setValue(1350L);
        idle();
        // The total is watched live and shown with grouping, so 1350 becomes "1,350".
        assertEquals("1,350", shown(card, R.id.points));
        Intent earn = tapText(card, context.getString(R.string.earn));
        assertEquals("rewards/earn", earn.getStringExtra("menuId"));
        // The earn list gets the menu id and the current total.
        assertEquals(1350L, earn.getLongExtra("totalPoints", 0));
    }

    @Test
    public void loginLeftAnonymousClosesTheCard() {
        enterCommunityWithRewards();
        RewardsDetailActivity card = start(RewardsDetailActivity.class, menuItemIntent("rewards", "rewards", "Rewards"));
        ShadowActivity.IntentForResult login = shadowOf(card).getNextStartedActivityForResult();
        // Login cancelled while the user is still anonymous means the card cannot be shown, so it
        // closes.
        shadowOf(card).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(card.isFinishing());
    }

    @Test
    public void earnRedeemAndHistoryListsShowTheirEntries() {
        enterCommunityWithRewards();
        FirebaseAuth.getInstance().signInWithEmailLink("pat@example.com", "https://x.firebaseapp.com/__/auth/action?mode=signIn&oobCode=a");
        String uid = FirebaseAuth.getInstance().getUid();
        db.child(SCANNED + uid).setValue(map("total", 40L, "history", map(
                "-H1", map("title", "Store purchase", "points", 40L, "registeredTime", 1781000000000L, "description", "At the camp store"))));
        idle();
        RewardsDetailActivity card = start(RewardsDetailActivity.class, menuItemIntent("rewards", "rewards", "Rewards"));

        RewardsListActivity earn = start(RewardsListActivity.class, tapText(card, context.getString(R.string.earn)));
        // List rows read points, a dash, then title; larger costs are grouped, as "2,000".
        assertTrue(texts(earn.findViewById(R.id.recycler_view)).containsAll(Arrays.asList("1 points - Store purchase", "2 points - Firewood")));
        RewardsListActivity redeem = start(RewardsListActivity.class, tapText(card, context.getString(R.string.redeem)));
        assertTrue(texts(redeem.findViewById(R.id.recycler_view)).containsAll(Arrays.asList("250 points - Mug", "2,000 points - Free night")));
        RewardsListActivity history = start(RewardsListActivity.class, tapText(card, context.getString(R.string.history)));
        // The history screen titles itself with the current total.
        assertEquals("Current Points: 40", history.getSupportActionBar().getTitle().toString());
        assertTrue(texts(history.findViewById(R.id.recycler_view)).contains("40 points - Store purchase"));
    }

    @Test
    public void historyListShowsItsEntriesWhenTheCommunityHasNoTimeZone() {
        enterCommunityWithRewards();
        // Drops the stored community time zone, so the history rows must still format their
        // registered time without one.
        context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE).edit().remove("campgroundTimeZone").commit();
        FirebaseAuth.getInstance().signInWithEmailLink("pat@example.com", "https://x.firebaseapp.com/__/auth/action?mode=signIn&oobCode=a");
        db.child(SCANNED + FirebaseAuth.getInstance().getUid()).setValue(map("total", 40L, "history", map(
                "-H1", map("title", "Store purchase", "points", 40L, "registeredTime", 1781000000000L))));
        idle();
        RewardsDetailActivity card = start(RewardsDetailActivity.class, menuItemIntent("rewards", "rewards", "Rewards"));
        RewardsListActivity history = start(RewardsListActivity.class, tapText(card, context.getString(R.string.history)));
        assertTrue(texts(history.findViewById(R.id.recycler_view)).contains("40 points - Store purchase"));
    }

    @Test
    public void staffEarnScanAddsHistoryAndPoints() throws Exception {
        enterCommunityWithRewards();
        allowStaffScanning();
        db.child(SCANNED + "guest-1/total").setValue(300L);
        idle();
        RewardScanBaseActivity scanner = start(RewardScanBaseActivity.class, menuItemIntent("reward-scan", "store", "Award Points"));
        scanCode(scanner, GUEST_CODE);
        assertEquals("Pat Camper", shown(scanner, R.id.display_name));
        assertEquals(context.getString(R.string.form_current_points, "300"), shown(scanner, R.id.current_points));

        List<EditText> form = viewsOfType(scanner.findViewById(R.id.recyclerView), EditText.class);
        // The first field is the amount spent and the second is the item picker.
        form.get(0).setText("20");
        pick(form.get(1), "Firewood");
        idle();
        // 20 spent at Firewood's 2 points gives 40 purchase points.
        assertTrue(texts(scanner.findViewById(R.id.recyclerView)).contains(context.getString(R.string.form_purchase_points, "40")));
        tapText(scanner, context.getString(R.string.form_notification_submit));

        // 300 seeded plus 40 awarded.
        assertEquals(340L, readValue(SCANNED + "guest-1/total"));
        Map<String, Object> entry = history("guest-1").get(0);
        assertEquals(40L, entry.get("points"));
        assertEquals("store-firewood", entry.get("rewardItemId"));
        assertEquals(context.getString(R.string.rewards_points_added, "40", "340"), ShadowToast.getTextOfLatestToast());
        // A completed earn scan closes the scanner.
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void staffScanRejectsUnknownCodesAndTakesTheItemFromItsCode() throws Exception {
        enterCommunityWithRewards();
        allowStaffScanning();
        db.child("scanned-items/barcodes/555").setValue(map("active", false, "uid", "guest-2"));
        idle();
        RewardScanBaseActivity scanner = start(RewardScanBaseActivity.class, menuItemIntent("reward-scan", "store", "Award Points"));
        scanCode(scanner, "not a guest code");
        // Text that is neither guest JSON nor a barcode number is refused as an unknown user.
        assertEquals(context.getString(R.string.reward_scan_error_user), ShadowToast.getTextOfLatestToast());
        scanCode(scanner, "555");
        // A number is looked up among the barcodes, and an inactive entry is refused.
        assertEquals(context.getString(R.string.barcode_is_inactive), ShadowToast.getTextOfLatestToast());
        scanCode(scanner, GUEST_CODE);
        assertEquals("Pat Camper", shown(scanner, R.id.display_name));

        // Scan reads a store item's code, which fills the spent amount and the item.
        tapText(scanner, context.getString(R.string.scan));
        scanCode(scanner, "{\"qrCodeSpent\":\"15\",\"qrCodeType\":\"ice\"}");
        // "ice" is not an earn item of type store.
        assertEquals(context.getString(R.string.reward_scan_error_store, "store"), ShadowToast.getTextOfLatestToast());
        // A spent amount that is not a whole number is refused the same way, and the reader opens again.
        scanCode(scanner, "{\"qrCodeSpent\":\"12.50\",\"qrCodeType\":\"store-firewood\"}");
        assertEquals(context.getString(R.string.reward_scan_error_store, "store"), ShadowToast.getTextOfLatestToast());
        scanCode(scanner, "{\"qrCodeSpent\":\"15\",\"qrCodeType\":\"store-firewood\"}");
        // The code's spent amount fills the first field.
        assertEquals("15", viewsOfType(scanner.findViewById(R.id.recyclerView), EditText.class).get(0).getText().toString());
        tapText(scanner, context.getString(R.string.form_notification_submit));
        // This test seeds no total, so 15 at 2 points gives 30.
        assertEquals(30L, readValue(SCANNED + "guest-1/total"));
        assertEquals("store-firewood", history("guest-1").get(0).get("rewardItemId"));
    }

    @Test
    public void eventScanAwardsEachAttendeeAndAsksBeforeARepeat() throws Exception {
        enterCommunityWithRewards();
        allowStaffScanning();
        db.child("location-data/sunny-pines/events-resort/1781000000000").setValue(map("title", "Campfire", "type", "resort",
                "startDate", 1781000000000L, "pointsDefault", true, "cost", false));
        idle();
        Event event = readSnapshot("location-data/sunny-pines/events-resort/1781000000000").getValue(Event.class);
        // The event is read back through the Event model, so the scanner gets it as the app would.
        EventScanActivity scanner = start(EventScanActivity.class, new Intent(context, EventScanActivity.class).putExtra("event", event));

        scanCode(scanner, GUEST_CODE);
        // pointsDefault lets each scan award the config's eventPoints, 10.
        assertEquals(10L, readValue(SCANNED + "guest-1/total"));
        assertEquals(1L, readValue("location-data/sunny-pines/events-resort/1781000000000/attendance"));
        // The scanner stays open for the next attendee.
        assertFalse(scanner.isFinishing());

        scanCode(scanner, GUEST_CODE);
        AlertDialog repeat = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(repeat.isShowing());
        // A repeat scan of the same guest waits for confirmation before awarding anything.
        assertEquals(10L, readValue(SCANNED + "guest-1/total"));
        repeat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming awards another 10 and counts a second attendance.
        assertEquals(20L, readValue(SCANNED + "guest-1/total"));
        assertEquals(2L, readValue("location-data/sunny-pines/events-resort/1781000000000/attendance"));
        assertEquals(2, history("guest-1").size());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void redeemTakesPointsOnlyWhenThereAreEnough() throws Exception {
        enterCommunityWithRewards();
        allowStaffScanning();
        // The guest's printed card: its number is looked up among the barcodes.
        db.child("scanned-items/barcodes/100200300").setValue(map("active", true, "uid", "guest-1", "displayName", "Pat Camper"));
        db.child(SCANNED + "guest-1/total").setValue(300L);
        idle();
        RedeemScanActivity scanner = start(RedeemScanActivity.class, menuItemIntent("redeem-scan", "redeem", "Redeem Points"));
        scanCode(scanner, "100200300");
        assertEquals("Pat Camper", shown(scanner, R.id.display_name));

        List<EditText> form = viewsOfType(scanner.findViewById(R.id.recyclerView), EditText.class);
        pick(form.get(1), "Free night (2,000)");
        // Free night costs 2000 against 300 held, so 1,700 more are needed.
        assertEquals(context.getString(R.string.form_redeem_points_needed, "1,700"), ShadowToast.getTextOfLatestToast());
        tapText(scanner, context.getString(R.string.form_notification_submit));
        // Submitting without enough points changes nothing and keeps the scanner open.
        assertEquals(300L, readValue(SCANNED + "guest-1/total"));
        assertFalse(scanner.isFinishing());

        pick(form.get(1), "Mug (250)");
        tapText(scanner, context.getString(R.string.form_notification_submit));
        // 300 minus the Mug's 250.
        assertEquals(50L, readValue(SCANNED + "guest-1/total"));
        Map<String, Object> entry = history("guest-1").get(0);
        // Redemptions are written to history as negative points.
        assertEquals(-250L, entry.get("points"));
        assertEquals("redeem", entry.get("rewardType"));
        assertEquals(context.getString(R.string.rewards_points_removed, "250", "50"), ShadowToast.getTextOfLatestToast());
    }
}

package com.galrodor.resortnavigator.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.Event;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.QRCodeScannerActivity;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RewardsTest extends AppTestBase {

    private static final String REWARDS = "location-data/sunny-pines/rewards/";
    private static final String SCANNED = "scanned-items/rewards/";
    private static final String GUEST_CODE = "{\"qrCodeUID\":\"guest-1\",\"qrCodeUserName\":\"Pat Camper\"}";

    /** The device lets the scanner use its camera and plays the scan tones (the host has no media codecs). */
    @Before
    public void allowCameraAndTones() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void clearCamera() {
        System.clearProperty("resortnavigator.camera.image");
    }

    /** The guest as the splash leaves them: in the community, signed in anonymously, with its rewards. */
    private void enterCommunity() {
        writeCommunity();
        db.child(REWARDS + "config").setValue(map("description", "Earn points at the store.",
                "allowScan", map("store", true), "autoScan", map("store", false), "eventPoints", 10L, "eventPointsCost", 25L));
        db.child(REWARDS + "earn").setValue(map(
                "store-purchase", map("id", "store-purchase", "type", "store", "title", "Store purchase", "points", 1L),
                "store-firewood", map("id", "store-firewood", "type", "store", "title", "Firewood", "points", 2L)));
        db.child(REWARDS + "redeem").setValue(map(
                "mug", map("id", "mug", "title", "Mug", "points", 250L),
                "night", map("id", "night", "title", "Free night", "points", 2000L)));
        CampgroundLocation location = snapshot("campground-locations/sunny-pines").getValue(CampgroundLocation.class);
        location.setID("sunny-pines");
        FirebaseUtils.loadSelectedCampgroundParams(location, context);
        FirebaseAuth.getInstance().signInAnonymously();
        idle();
    }

    /** The staff member's sign-in leaves the scan right in the preferences. */
    private void signInStaff() {
        context.getSharedPreferences("resort_navigator", 0).edit().putBoolean("canScan", true).commit();
    }

    /** The screen a main-menu tile of the type and key opens. */
    private Intent menuItem(String type, String uniqueId, String name) {
        GridMenuItem item = new Gson().fromJson(String.format("{uniqueId:'%s',name:'%s',type:'%s'}", uniqueId, name, type), GridMenuItem.class);
        return ResortNavigatorUtils.getIntentForMenuItem(item, context, ResortNavigatorUtils.getCampgroundLocation(context));
    }

    /** Taps the view that shows the text and returns what it started. */
    private static Intent tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " not shown", view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
        return nextStarted(activity);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void returnResult(Activity from, Activity to, Intent started) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** Shows the code to the scanner that the screen has open and hands its result back. */
    private void scan(Activity activity, String code) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
        }
        File png = File.createTempFile("qrcode", ".png");
        png.deleteOnExit();
        javax.imageio.ImageIO.write(image, "png", png);
        System.setProperty("resortnavigator.camera.image", png.getAbsolutePath());
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QRCodeScannerActivity.class.getName(), scanner.intent.getComponent().getClassName());
        QRCodeScannerActivity camera = start(QRCodeScannerActivity.class, scanner.intent);
        returnResult(camera, activity, scanner.intent);
    }

    /** The text fields of the scan form, in order. */
    private static List<EditText> fields(View view) {
        List<EditText> out = new ArrayList<>();
        if (view instanceof EditText) out.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(fields(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Opens the form's item picker and picks the item shown with the label. */
    private static void pick(EditText picker, String label) {
        picker.performClick();
        idle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(label));
        idle();
    }

    private Object stored(String path) {
        return snapshot(path).getValue();
    }

    private DataSnapshot snapshot(String path) {
        final DataSnapshot[] value = new DataSnapshot[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** The history entries the scans wrote for the guest. */
    private List<Map<String, Object>> history(String uid) {
        List<Map<String, Object>> entries = new ArrayList<>();
        for (DataSnapshot entry : snapshot(SCANNED + uid + "/history").getChildren()) {
            entries.add((Map<String, Object>) entry.getValue());
        }
        return entries;
    }

    private static String decode(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rewardsCardAsksForLoginThenShowsTheGuestsCodeAndLivePoints() throws Exception {
        enterCommunity();
        FirebaseAuth.getInstance().putAccount("guest-1", "pat@example.com", "Pat Camper");
        db.child(SCANNED + "guest-1/total").setValue(300L);
        idle();
        Intent open = menuItem("rewards", "rewards", "Rewards");
        RewardsDetailActivity card = start(RewardsDetailActivity.class, open);
        ShadowActivity.IntentForResult login = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(1500, login.requestCode);
        assertEquals(ResortNavigatorUtils.getLoginIntent(context).getComponent(), login.intent.getComponent());

        FirebaseAuth.getInstance().signInWithEmailLink("pat@example.com", "https://x.firebaseapp.com/__/auth/action?mode=signIn&oobCode=a");
        shadowOf(card).receiveResult(login.intent, Activity.RESULT_OK, null);
        letTimePass(1);
        JSONObject code = new JSONObject(decode(card.findViewById(R.id.expandedImage)));
        assertEquals("guest-1", code.getString("qrCodeUID"));
        assertEquals("Pat Camper", code.getString("qrCodeUserName"));
        assertEquals("Earn points at the store.", shown(card, R.id.description));
        assertEquals("300", shown(card, R.id.points));
        assertEquals(context.getString(R.string.current_points), shown(card, R.id.points_label));

        db.child(SCANNED + "guest-1/total").setValue(1350L);
        idle();
        assertEquals("1,350", shown(card, R.id.points));
        Intent earn = tap(card, context.getString(R.string.earn));
        assertEquals("rewards/earn", earn.getStringExtra("menuId"));
        assertEquals(1350L, earn.getLongExtra("totalPoints", 0));
    }

    @Test
    public void loginLeftAnonymousClosesTheCard() {
        enterCommunity();
        RewardsDetailActivity card = start(RewardsDetailActivity.class, menuItem("rewards", "rewards", "Rewards"));
        ShadowActivity.IntentForResult login = shadowOf(card).getNextStartedActivityForResult();
        shadowOf(card).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(card.isFinishing());
    }

    @Test
    public void earnRedeemAndHistoryListsShowTheirEntries() {
        enterCommunity();
        FirebaseAuth.getInstance().signInWithEmailLink("pat@example.com", "https://x.firebaseapp.com/__/auth/action?mode=signIn&oobCode=a");
        String uid = FirebaseAuth.getInstance().getUid();
        db.child(SCANNED + uid).setValue(map("total", 40L, "history", map(
                "-H1", map("title", "Store purchase", "points", 40L, "registeredTime", 1781000000000L, "description", "At the camp store"))));
        idle();
        RewardsDetailActivity card = start(RewardsDetailActivity.class, menuItem("rewards", "rewards", "Rewards"));

        RewardsListActivity earn = start(RewardsListActivity.class, tap(card, context.getString(R.string.earn)));
        assertTrue(texts(earn.findViewById(R.id.recycler_view)).containsAll(Arrays.asList("1 points - Store purchase", "2 points - Firewood")));
        RewardsListActivity redeem = start(RewardsListActivity.class, tap(card, context.getString(R.string.redeem)));
        assertTrue(texts(redeem.findViewById(R.id.recycler_view)).containsAll(Arrays.asList("250 points - Mug", "2,000 points - Free night")));
        RewardsListActivity history = start(RewardsListActivity.class, tap(card, context.getString(R.string.history)));
        assertEquals("Current Points: 40", history.getSupportActionBar().getTitle().toString());
        assertTrue(texts(history.findViewById(R.id.recycler_view)).contains("40 points - Store purchase"));
    }

    @Test
    public void staffEarnScanAddsHistoryAndPoints() throws Exception {
        enterCommunity();
        signInStaff();
        db.child(SCANNED + "guest-1/total").setValue(300L);
        idle();
        RewardScanBaseActivity scanner = start(RewardScanBaseActivity.class, menuItem("reward-scan", "store", "Award Points"));
        scan(scanner, GUEST_CODE);
        assertEquals("Pat Camper", shown(scanner, R.id.display_name));
        assertEquals(context.getString(R.string.form_current_points, "300"), shown(scanner, R.id.current_points));

        List<EditText> form = fields(scanner.findViewById(R.id.recyclerView));
        form.get(0).setText("20");
        pick(form.get(1), "Firewood");
        idle();
        assertTrue(texts(scanner.findViewById(R.id.recyclerView)).contains(context.getString(R.string.form_purchase_points, "40")));
        tap(scanner, context.getString(R.string.form_notification_submit));

        assertEquals(340L, stored(SCANNED + "guest-1/total"));
        Map<String, Object> entry = history("guest-1").get(0);
        assertEquals(40L, entry.get("points"));
        assertEquals("store-firewood", entry.get("rewardItemId"));
        assertEquals(context.getString(R.string.rewards_points_added, "40", "340"), ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void staffScanRejectsUnknownCodesAndTakesTheItemFromItsCode() throws Exception {
        enterCommunity();
        signInStaff();
        db.child("scanned-items/barcodes/555").setValue(map("active", false, "uid", "guest-2"));
        idle();
        RewardScanBaseActivity scanner = start(RewardScanBaseActivity.class, menuItem("reward-scan", "store", "Award Points"));
        scan(scanner, "not a guest code");
        assertEquals(context.getString(R.string.reward_scan_error_user), ShadowToast.getTextOfLatestToast());
        scan(scanner, "555");
        assertEquals(context.getString(R.string.barcode_is_inactive), ShadowToast.getTextOfLatestToast());
        scan(scanner, GUEST_CODE);
        assertEquals("Pat Camper", shown(scanner, R.id.display_name));

        tap(scanner, context.getString(R.string.scan));
        scan(scanner, "{\"qrCodeSpent\":\"15\",\"qrCodeType\":\"ice\"}");
        assertEquals(context.getString(R.string.reward_scan_error_store, "store"), ShadowToast.getTextOfLatestToast());
        scan(scanner, "{\"qrCodeSpent\":\"15\",\"qrCodeType\":\"store-firewood\"}");
        assertEquals("15", fields(scanner.findViewById(R.id.recyclerView)).get(0).getText().toString());
        tap(scanner, context.getString(R.string.form_notification_submit));
        assertEquals(30L, stored(SCANNED + "guest-1/total"));
        assertEquals("store-firewood", history("guest-1").get(0).get("rewardItemId"));
    }

    @Test
    public void eventScanAwardsEachAttendeeAndAsksBeforeARepeat() throws Exception {
        enterCommunity();
        signInStaff();
        db.child("location-data/sunny-pines/events-resort/1781000000000").setValue(map("title", "Campfire", "type", "resort",
                "startDate", 1781000000000L, "pointsDefault", true, "cost", false));
        idle();
        Event event = snapshot("location-data/sunny-pines/events-resort/1781000000000").getValue(Event.class);
        EventScanActivity scanner = start(EventScanActivity.class, new Intent(context, EventScanActivity.class).putExtra("event", event));

        scan(scanner, GUEST_CODE);
        assertEquals(10L, stored(SCANNED + "guest-1/total"));
        assertEquals(1L, stored("location-data/sunny-pines/events-resort/1781000000000/attendance"));
        assertFalse(scanner.isFinishing());

        scan(scanner, GUEST_CODE);
        AlertDialog repeat = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(repeat.isShowing());
        assertEquals(10L, stored(SCANNED + "guest-1/total"));
        repeat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(20L, stored(SCANNED + "guest-1/total"));
        assertEquals(2L, stored("location-data/sunny-pines/events-resort/1781000000000/attendance"));
        assertEquals(2, history("guest-1").size());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void redeemTakesPointsOnlyWhenThereAreEnough() throws Exception {
        enterCommunity();
        signInStaff();
        // The guest's printed card: its number is looked up among the barcodes.
        db.child("scanned-items/barcodes/100200300").setValue(map("active", true, "uid", "guest-1", "displayName", "Pat Camper"));
        db.child(SCANNED + "guest-1/total").setValue(300L);
        idle();
        RedeemScanActivity scanner = start(RedeemScanActivity.class, menuItem("redeem-scan", "redeem", "Redeem Points"));
        scan(scanner, "100200300");
        assertEquals("Pat Camper", shown(scanner, R.id.display_name));

        List<EditText> form = fields(scanner.findViewById(R.id.recyclerView));
        pick(form.get(1), "Free night (2,000)");
        assertEquals(context.getString(R.string.form_redeem_points_needed, "1,700"), ShadowToast.getTextOfLatestToast());
        tap(scanner, context.getString(R.string.form_notification_submit));
        assertEquals(300L, stored(SCANNED + "guest-1/total"));
        assertFalse(scanner.isFinishing());

        pick(form.get(1), "Mug (250)");
        tap(scanner, context.getString(R.string.form_notification_submit));
        assertEquals(50L, stored(SCANNED + "guest-1/total"));
        Map<String, Object> entry = history("guest-1").get(0);
        assertEquals(-250L, entry.get("points"));
        assertEquals("redeem", entry.get("rewardType"));
        assertEquals(context.getString(R.string.rewards_points_removed, "250", "50"), ShadowToast.getTextOfLatestToast());
    }
}

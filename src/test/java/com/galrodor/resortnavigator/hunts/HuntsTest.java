package com.galrodor.resortnavigator.hunts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.activity.TakePictureActivity;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.QRCodeScannerActivity;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.UploadFileService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HuntsTest extends AppTestBase {

    private static final String HUNTS = "location-data/sunny-pines/hunts/";
    private static final String SUBMISSIONS = "user-written/sunny-pines/hunts/lakeside/";

    /** The device plays the scan tones (the host has no media codecs of its own). */
    @Before
    public void playTones() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Each test has its own files folder, while FileProvider keeps the folders it saw first. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void clearCamera() {
        System.clearProperty("resortnavigator.camera.image");
    }

    /** An ordered hunt of an answer, a QR and a photo step, and an unlisted staff hunt. */
    private void writeHunts() {
        db.child(HUNTS + "lakeside").setValue(map("key", "lakeside", "title", "Lakeside Hunt",
                "description", "<p>Follow the clues.</p>", "prize", "Ice cream", "duration", 60L, "listed", true,
                "ordered", true, "disclaimer", "Stay on the trails.", "disclaimerRequired", true,
                "steps", Arrays.asList(
                        map("key", "-Step1", "title", "The Dock", "type", "answer", "clue", "How many canoes?",
                                "answer", "Six", "hint", "Count the red ones too."),
                        map("key", "-Step2", "title", "Trail Sign", "type", "qrscan", "clue", "Scan the sign.",
                                "qrval", "TRAIL-7"),
                        map("key", "-Step3", "title", "Sunset", "type", "photo", "clue", "Take a picture.",
                                "shareComment", "Sunset at the lake", "hashtag", "#SunnyPines"))));
        db.child(HUNTS + "staff").setValue(map("key", "staff", "title", "Staff Walk", "listed", false,
                "ordered", false, "steps", Arrays.asList(map("key", "-S1", "title", "Office", "type", "answer"))));
        idle();
    }

    /**
     * The guest as the splash leaves them: signed in anonymously, in the community, with the
     * hunts written.
     */
    private void enterCommunity() {
        writeCommunity();
        writeHunts();
        CampgroundLocation location = snapshot("campground-locations/sunny-pines").getValue(CampgroundLocation.class);
        location.setID("sunny-pines");
        FirebaseUtils.loadSelectedCampgroundParams(location, context);
        FirebaseAuth.getInstance().signInAnonymously();
        idle();
    }

    /** The screen a main-menu tile of the type and key opens. */
    private Intent menuItem(String type, String uniqueId, String name) {
        GridMenuItem item = new Gson().fromJson(String.format("{uniqueId:'%s',name:'%s',type:'%s'}", uniqueId, name, type), GridMenuItem.class);
        return ResortNavigatorUtils.getIntentForMenuItem(item, context, ResortNavigatorUtils.getCampgroundLocation(context));
    }

    /** Taps the row or tile that shows the text and returns what it started. */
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

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on top. */
    private static void press(int button) {
        latestDialog().getButton(button).performClick();
        idle();
    }

    private void setStaff() {
        context.getSharedPreferences("resort_navigator", 0).edit().putBoolean("canScan", true).commit();
    }

    private HuntDetailActivity openLakeside() {
        enterCommunity();
        ScavengerHuntActivity list = start(ScavengerHuntActivity.class, menuItem("hunts", "hunts", "Hunts"));
        List<String> rows = texts(list.findViewById(R.id.recycler_view));
        assertTrue(rows.contains("Lakeside Hunt"));
        assertFalse(rows.contains("Staff Walk"));
        return start(HuntDetailActivity.class, tap(list, "Lakeside Hunt"));
    }

    @Test
    public void huntListOpensTheStartScreenWithDisclaimerPrizeAndTimeLimit() {
        HuntDetailActivity detail = openLakeside();

        AlertDialog disclaimer = latestDialog();
        assertTrue(disclaimer.isShowing());
        assertEquals("Stay on the trails.", ((TextView) disclaimer.findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(detail.isFinishing());

        String description = ((TextView) detail.findViewById(R.id.description)).getText().toString();
        assertTrue(description, description.contains("Prize: Ice cream") && description.contains("Time Limit: 60 minutes")
                && description.contains("Follow the clues."));
        assertEquals(context.getString(R.string.start_hunt), ((TextView) detail.findViewById(R.id.start_hunt_button)).getText().toString());
        assertNull(detail.findViewById(R.id.restart_hunt_button));

        Intent steps = tap(detail, context.getString(R.string.start_hunt));
        assertEquals(StepList.class.getName(), steps.getComponent().getClassName());
    }

    @Test
    public void disclaimerCancelLeavesAndLoginIsAskedWhenRequired() {
        HuntDetailActivity detail = openLakeside();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(detail.isFinishing());

        // A hunt that requires login sends the anonymous guest to sign in.
        db.child(HUNTS + "lakeside/requiresLogin").setValue(true);
        db.child(HUNTS + "lakeside/disclaimer").setValue(null);
        idle();
        ScavengerHuntActivity list = start(ScavengerHuntActivity.class, new Intent(context, ScavengerHuntActivity.class).putExtra("itemKey", "hunts"));
        HuntDetailActivity again = start(HuntDetailActivity.class, tap(list, "Lakeside Hunt"));
        ShadowActivity.IntentForResult login = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(1500, login.requestCode);
        assertEquals(ResortNavigatorUtils.getLoginIntent(context).getComponent(), login.intent.getComponent());
    }

    @Test
    public void continueAndRestartFollowTheSubmissions() {
        HuntDetailActivity detail = openLakeside();
        press(DialogInterface.BUTTON_POSITIVE);
        String uid = FirebaseAuth.getInstance().getUid();
        db.child(SUBMISSIONS + uid + "/-Step1").setValue(map("completed", true, "answer", "six", "scored", 1L));
        idle();
        assertEquals(context.getString(R.string.continue_hunt), ((TextView) detail.findViewById(R.id.start_hunt_button)).getText().toString());

        tap(detail, context.getString(R.string.restart_hunt));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(stored(SUBMISSIONS + uid));
        tap(detail, context.getString(R.string.restart_hunt));
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(stored(SUBMISSIONS + uid));
        assertNull(detail.findViewById(R.id.restart_hunt_button));
        assertEquals(context.getString(R.string.start_hunt), ((TextView) detail.findViewById(R.id.start_hunt_button)).getText().toString());
    }

    private StepList startSteps(HuntDetailActivity detail, String button) {
        press(DialogInterface.BUTTON_POSITIVE);
        return start(StepList.class, tap(detail, button));
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void returnResult(Activity from, Activity to, Intent started) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    @Test
    public void answerStepScoresARightAnswerAndOpensTheNextStep() {
        StepList steps = startSteps(openLakeside(), context.getString(R.string.start_hunt));
        String uid = FirebaseAuth.getInstance().getUid();
        // An ordered hunt with nothing submitted opens its first step at once.
        Intent first = shadowOf(steps).getNextStartedActivityForResult().intent;
        StepDetailActivity step = start(StepDetailActivity.class, first);
        assertEquals("How many canoes?", ((TextView) step.findViewById(R.id.description)).getText().toString());
        tap(step, context.getString(R.string.step_hint));
        assertEquals("Count the red ones too.", ShadowToast.getTextOfLatestToast());

        ((EditText) step.findViewById(R.id.answer)).setText("five");
        tap(step, context.getString(R.string.answer_clue));
        assertEquals(map("completed", true, "answer", "five"), stored(SUBMISSIONS + uid + "/-Step1"));
        returnResult(step, steps, first);
        assertEquals(1, shadowOf(steps).getNextStartedActivityForResult().intent.getIntExtra("stepIndex", -1));

        // Back on the list, the answered step shows its answer and opens with it.
        assertTrue(texts(steps.findViewById(R.id.recycler_view)).contains("Answer:\nfive"));
        step = start(StepDetailActivity.class, tap(steps, "The Dock"));
        assertEquals("five", ((EditText) step.findViewById(R.id.answer)).getText().toString());
        ((EditText) step.findViewById(R.id.answer)).setText(" s I x ");
        tap(step, context.getString(R.string.answer_clue));
        assertEquals(map("completed", true, "answer", " s I x ", "scored", 1L), stored(SUBMISSIONS + uid + "/-Step1"));
    }

    /** A QR code PNG of the text, for the scanner's stand-in camera to see. */
    private static void pointCameraAt(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
        }
        File png = File.createTempFile("qrcode", ".png");
        png.deleteOnExit();
        javax.imageio.ImageIO.write(image, "png", png);
        System.setProperty("resortnavigator.camera.image", png.getAbsolutePath());
    }

    /** Runs the scanner on what the camera sees and hands its result back. */
    private void scan(Activity activity, String text) throws Exception {
        pointCameraAt(text);
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeScannerActivity.class.getName(), scanner.getComponent().getClassName());
        QRCodeScannerActivity camera = start(QRCodeScannerActivity.class, scanner);
        returnResult(camera, activity, scanner);
    }

    @Test
    public void qrStepSucceedsOnlyWithTheStepsCode() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HuntDetailActivity detail = openLakeside();
        String uid = FirebaseAuth.getInstance().getUid();
        db.child(SUBMISSIONS + uid + "/-Step1").setValue(map("completed", true, "answer", "six", "scored", 1L));
        idle();
        StepList steps = startSteps(detail, context.getString(R.string.continue_hunt));
        StepDetailActivity step = start(StepDetailActivity.class, tap(steps, "Trail Sign"));

        tap(step, context.getString(R.string.scan_code));
        scan(step, "OTHER-CODE");
        assertEquals("Try another QR Code!", ShadowToast.getTextOfLatestToast());
        assertFalse(step.isFinishing());
        assertNull(stored(SUBMISSIONS + uid + "/-Step2"));

        tap(step, context.getString(R.string.scan_code));
        scan(step, "TRAIL-7");
        assertEquals(map("completed", true, "scored", 1L), stored(SUBMISSIONS + uid + "/-Step2"));
        assertTrue(step.isFinishing());
    }

    /**
     * The photo step of a guest who has done the first two steps, on a device with a camera app
     * and the permissions granted.
     */
    private StepDetailActivity openPhotoStep() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, capture);
        HuntDetailActivity detail = openLakeside();
        db.child(SUBMISSIONS + FirebaseAuth.getInstance().getUid()).setValue(map("-Step1", map("completed", true),
                "-Step2", map("completed", true)));
        idle();
        StepList steps = startSteps(detail, context.getString(R.string.continue_hunt));
        return start(StepDetailActivity.class, tap(steps, "Sunset"));
    }

    /** Runs the upload the picture screen handed to UploadFileService. */
    private static void runUpload(Activity picture) {
        Robolectric.buildIntentService(UploadFileService.class, shadowOf(picture).getNextStartedService()).handleIntent();
        idle();
    }

    @Test
    public void photoStepUploadsThePictureSharesAndCompletes() throws Exception {
        StepDetailActivity step = openPhotoStep();
        String uid = FirebaseAuth.getInstance().getUid();

        Intent take = tap(step, context.getString(R.string.take_photo));
        TakePictureActivity picture = start(TakePictureActivity.class, take);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Intent cameraIntent = shadowOf(picture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraIntent.getAction());
        File photo = new File(picture.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "-Step3" + uid + ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(picture).receiveResult(cameraIntent, Activity.RESULT_OK, null);
        idle();

        runUpload(picture);
        File stored = new File(context.getFilesDir(), "storage/user-written/sunny-pines/hunts/lakeside/-Step3" + uid);
        assertTrue(stored.isFile());
        assertEquals(Uri.fromFile(stored).toString(), stored(SUBMISSIONS + uid + "/-Step3/drawable"));

        Intent chooser = tap(picture, context.getString(R.string.share));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Sunset at the lake #SunnyPines", share.getStringExtra(Intent.EXTRA_TEXT));

        tap(picture, context.getString(R.string.complete));
        returnResult(picture, step, take);
        assertEquals(true, stored(SUBMISSIONS + uid + "/-Step3/completed"));
        assertTrue(step.isFinishing());
    }

    /** The device's media store, which hands the gallery's pick over as a file path. */
    public static class MediaStoreProvider extends ContentProvider {
        static String pickedPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{pickedPath});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void galleryPickIsUploadedAndACancelledCameraGoesBack() throws Exception {
        StepDetailActivity step = openPhotoStep();
        String uid = FirebaseAuth.getInstance().getUid();
        File picked = File.createTempFile("picked", ".jpg");
        picked.deleteOnExit();
        Files.write(picked.toPath(), new byte[]{7, 8, 9});
        MediaStoreProvider.pickedPath = picked.getAbsolutePath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        Intent take = tap(step, context.getString(R.string.take_photo));
        TakePictureActivity picture = start(TakePictureActivity.class, take);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        Intent gallery = shadowOf(picture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(picture).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        idle();
        runUpload(picture);
        File stored = new File(context.getFilesDir(), "storage/user-written/sunny-pines/hunts/lakeside/-Step3" + uid);
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(stored.toPath()));
        assertEquals(Uri.fromFile(stored).toString(), stored(SUBMISSIONS + uid + "/-Step3/drawable"));

        TakePictureActivity again = start(TakePictureActivity.class, take);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Intent cameraIntent = shadowOf(again).getNextStartedActivityForResult().intent;
        shadowOf(again).receiveResult(cameraIntent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedService());
    }

    /** The drawable a step row shows on its left: the step's type, or its score once graded. */
    private static int icon(RecyclerView rows, int position) {
        ImageView left = rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.left_image);
        return shadowOf(left.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void staffGradeEachUsersStepsBySwiping() throws Exception {
        enterCommunity();
        setStaff();
        db.child("users/guest-1/name").setValue("Pat Camper");
        db.child(SUBMISSIONS + "guest-1").setValue(map("-Step1", map("completed", true, "answer", "six", "scored", 1L),
                "-Step2", map("completed", true)));
        idle();
        ScavengerHuntActivity list = start(ScavengerHuntActivity.class, menuItem("hunts", "hunts-admin", "Grade Hunts"));
        assertTrue(texts(list.findViewById(R.id.recycler_view)).containsAll(Arrays.asList("Lakeside Hunt", "Staff Walk")));

        HuntGradingActivity grading = start(HuntGradingActivity.class, tap(list, "Lakeside Hunt"));
        assertTrue(texts(grading.findViewById(R.id.recycler_view)).containsAll(Arrays.asList("Pat Camper", "1/1", "scored")));

        StepList steps = start(StepList.class, tap(grading, "Pat Camper"));
        assertEquals(context.getString(R.string.step_grading_disclaimer), ((TextView) steps.findViewById(R.id.disclaimer)).getText().toString());
        RecyclerView rows = steps.findViewById(R.id.recycler_view);
        assertTrue(texts(rows).contains("Correct Answer: Six"));
        assertEquals(R.drawable.baseline_check_white_36, icon(rows, 0));
        assertEquals(R.drawable.ic_qrcode_scan_white_36dp, icon(rows, 1));

        ItemTouchHelper helper = (ItemTouchHelper) rows.getItemDecorationAt(0);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) callback.get(helper);
        swipe.onSwiped(rows.findViewHolderForAdapterPosition(1), ItemTouchHelper.RIGHT);
        swipe.onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        idle();
        assertEquals(1L, stored(SUBMISSIONS + "guest-1/-Step2/scored"));
        assertEquals(0L, stored(SUBMISSIONS + "guest-1/-Step1/scored"));
        assertTrue(texts(grading.findViewById(R.id.recycler_view)).contains("1/2"));
    }

    /** What the database holds at the path (as the stand-in's server sees it). */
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
}

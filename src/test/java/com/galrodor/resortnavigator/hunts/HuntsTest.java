/*
 * Robolectric tests that drive the scavenger hunt screens end to end against the database handle
 * db. They cover the hunt list, the start screen, the step list, each step type, and then the
 * staff grading screens. Helpers write two hunts under HUNTS and sign the guest in anonymously.
 * Each screen is started from the intent a tap produced, and dialog buttons are pressed on the
 * most recently shown dialog. A guest's progress lives under SUBMISSIONS, keyed by uid and then by
 * step key, and most assertions read those nodes back. The lakeside start screen opens with its
 * disclaimer dialog, so that dialog's positive button must be pressed before the screen's own
 * buttons are tapped.
 */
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.StringConstants;
import com.galrodor.resortnavigator.activity.TakePictureActivity;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.UploadFileService;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class HuntsTest extends AppTestBase {

    /**
     * Root of the hunt definitions; hunt keys such as lakeside are appended to it.
     */
    private static final String HUNTS = LOC + "hunts/";
    /**
     * Submission root for the lakeside hunt; a user id and then a step key such as -Step1 are
     * appended, and those keys match the step keys written by writeHunts.
     */
    private static final String SUBMISSIONS = "user-written/sunny-pines/hunts/lakeside/";

    /** An ordered hunt of an answer, a QR and a photo step, and an unlisted staff hunt. */
    private void writeHunts() {
        // The answer tests match against the stored answer Six, and the QR test accepts only the
        // qrval TRAIL-7. The share text is built from shareComment plus hashtag, and the duration
        // of 60 is shown as a 60 minute time limit.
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
        // Unlisted, so the guest list must leave it out while the staff grading list still shows
        // it.
        db.child(HUNTS + "staff").setValue(map("key", "staff", "title", "Staff Walk", "listed", false,
                "ordered", false, "steps", Arrays.asList(map("key", "-S1", "title", "Office", "type", "answer"))));
        // Every database change in these tests is followed by idle() before a screen or assertion
        // depends on it.
        idle();
    }

    /**
     * The guest as the splash leaves them: signed in anonymously, in the community, with the
     * hunts written.
     */
    private void enterCommunityWithHunts() {
        enterCommunity();
        writeHunts();
        // The anonymous sign-in gives the uid that every submission path below is built from.
        FirebaseAuth.getInstance().signInAnonymously();
        idle();
    }

    private static AlertDialog latestDialog() {
        // ShadowDialog tracks the latest shown dialog; the cast holds only while the screens show
        // appcompat dialogs.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on top. */
    private static void press(int button) {
        // Clicks, then idles, so callers can assert on the click's effects right after.
        latestDialog().getButton(button).performClick();
        idle();
    }

    private HuntDetailActivity openLakeside() {
        enterCommunityWithHunts();
        // Opened as the guest menu item hunts; the grading test opens the same screen through
        // hunts-admin.
        ScavengerHuntActivity list = start(ScavengerHuntActivity.class, menuItemIntent("hunts", "hunts", "Hunts"));
        List<String> rows = texts(list.findViewById(R.id.recycler_view));
        // Only listed hunts appear for guests, so the staff walk must be missing here.
        assertTrue(rows.contains("Lakeside Hunt"));
        assertFalse(rows.contains("Staff Walk"));
        // The returned screen is showing its disclaimer dialog, because lakeside requires one.
        return start(HuntDetailActivity.class, tapText(list, "Lakeside Hunt"));
    }

    @Test
    public void huntListOpensTheStartScreenWithDisclaimerPrizeAndTimeLimit() {
        HuntDetailActivity detail = openLakeside();

        AlertDialog disclaimer = latestDialog();
        assertTrue(disclaimer.isShowing());
        assertEquals("Stay on the trails.", ((TextView) disclaimer.findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // Accepting the disclaimer keeps the screen open, unlike the negative button in the next
        // test.
        assertFalse(detail.isFinishing());

        String description = ((TextView) detail.findViewById(R.id.description)).getText().toString();
        // The description joins the prize, the duration read as minutes, and the HTML description
        // rendered to plain text, so the p tags do not appear.
        assertTrue(description, description.contains("Prize: Ice cream") && description.contains("Time Limit: 60 minutes")
                && description.contains("Follow the clues."));
        assertEquals(context.getString(R.string.start_hunt), ((TextView) detail.findViewById(R.id.start_hunt_button)).getText().toString());
        // With no submissions there is nothing to restart, so the restart button is absent.
        assertNull(detail.findViewById(R.id.restart_hunt_button));

        Intent steps = tapText(detail, context.getString(R.string.start_hunt));
        assertEquals(StepList.class.getName(), steps.getComponent().getClassName());
    }

    @Test
    public void disclaimerCancelLeavesAndLoginIsAskedWhenRequired() {
        HuntDetailActivity detail = openLakeside();
        // Declining the disclaimer closes the start screen.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(detail.isFinishing());

        // A hunt that requires login sends the anonymous guest to sign in.
        db.child(HUNTS + "lakeside/requiresLogin").setValue(true);
        // Removing the disclaimer leaves no dialog in front, so the next activity started for a
        // result is the login request.
        db.child(HUNTS + "lakeside/disclaimer").setValue(null);
        idle();
        ScavengerHuntActivity list = start(ScavengerHuntActivity.class, new Intent(context, ScavengerHuntActivity.class).putExtra("itemKey", "hunts"));
        HuntDetailActivity again = start(HuntDetailActivity.class, tapText(list, "Lakeside Hunt"));
        ShadowActivity.IntentForResult login = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(StringConstants.RC_LOGIN, login.requestCode);
        assertEquals(ResortNavigatorUtils.getLoginIntent(context).getComponent(), login.intent.getComponent());
    }

    @Test
    public void continueAndRestartFollowTheSubmissions() {
        HuntDetailActivity detail = openLakeside();
        press(DialogInterface.BUTTON_POSITIVE);
        String uid = FirebaseAuth.getInstance().getUid();
        // One submitted step is enough to turn Start into Continue and to show the restart button.
        db.child(SUBMISSIONS + uid + "/-Step1").setValue(map("completed", true, "answer", "six", "scored", 1L));
        idle();
        assertEquals(context.getString(R.string.continue_hunt), ((TextView) detail.findViewById(R.id.start_hunt_button)).getText().toString());

        // Restart asks for confirmation first; the negative button must leave every submission in
        // place.
        tapText(detail, context.getString(R.string.restart_hunt));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(readValue(SUBMISSIONS + uid));
        tapText(detail, context.getString(R.string.restart_hunt));
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming deletes this user's whole submission node, not just one step, and the screen
        // falls back to its no-progress state.
        assertNull(readValue(SUBMISSIONS + uid));
        assertNull(detail.findViewById(R.id.restart_hunt_button));
        assertEquals(context.getString(R.string.start_hunt), ((TextView) detail.findViewById(R.id.start_hunt_button)).getText().toString());
    }

    private StepList startSteps(HuntDetailActivity detail, String button) {
        // Accepts the disclaimer first, since lakeside's disclaimer dialog is on top when the
        // start screen opens.
        press(DialogInterface.BUTTON_POSITIVE);
        return start(StepList.class, tapText(detail, button));
    }

    @Test
    public void answerStepScoresARightAnswerAndOpensTheNextStep() {
        StepList steps = startSteps(openLakeside(), context.getString(R.string.start_hunt));
        String uid = FirebaseAuth.getInstance().getUid();
        // An ordered hunt with nothing submitted opens its first step at once.
        Intent first = shadowOf(steps).getNextStartedActivityForResult().intent;
        StepDetailActivity step = start(StepDetailActivity.class, first);
        assertEquals("How many canoes?", ((TextView) step.findViewById(R.id.description)).getText().toString());
        tapText(step, context.getString(R.string.step_hint));
        // The hint appears as a toast rather than in the layout.
        assertEquals("Count the red ones too.", ShadowToast.getTextOfLatestToast());

        ((EditText) step.findViewById(R.id.answer)).setText("five");
        tapText(step, context.getString(R.string.answer_clue));
        // A wrong answer still marks the step completed but writes no scored field, so the map has
        // only two entries.
        assertEquals(map("completed", true, "answer", "five"), readValue(SUBMISSIONS + uid + "/-Step1"));
        returnResult(step, steps, first);
        // Returning from the first step makes the list open the next one at once; stepIndex counts
        // from zero, so 1 is Trail Sign.
        assertEquals(1, shadowOf(steps).getNextStartedActivityForResult().intent.getIntExtra("stepIndex", -1));

        // Back on the list, the answered step shows its answer and opens with it.
        assertTrue(texts(steps.findViewById(R.id.recycler_view)).contains("Answer:\nfive"));
        // A row let go by the hidden third step and reused for the first one gets its height back.
        RecyclerView rows = steps.findViewById(R.id.recycler_view);
        // Binds rows by hand to check reuse: position 2 is Sunset, hidden because Trail Sign is
        // not yet done in this ordered hunt.
        StepAdapter adapter = (StepAdapter) rows.getAdapter();
        StepAdapter.MyHolder row = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(row, 1);
        adapter.bindViewHolder(row, 2);
        // A hidden step keeps its row collapsed at height 0.
        assertEquals(0, row.itemView.getLayoutParams().height);
        adapter.bindViewHolder(row, 0);
        // Binding a visible step must restore WRAP_CONTENT, or a reused row would stay collapsed.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.itemView.getLayoutParams().height);
        step = start(StepDetailActivity.class, tapText(steps, "The Dock"));
        // Reopening a completed answer step fills the field with the stored answer.
        assertEquals("five", ((EditText) step.findViewById(R.id.answer)).getText().toString());
        ((EditText) step.findViewById(R.id.answer)).setText(" s I x ");
        tapText(step, context.getString(R.string.answer_clue));
        assertEquals(map("completed", true, "answer", " s I x ", "scored", 1L), readValue(SUBMISSIONS + uid + "/-Step1"));
        // A wrong answer after the right one takes the score away again.
        step = start(StepDetailActivity.class, tapText(steps, "The Dock"));
        ((EditText) step.findViewById(R.id.answer)).setText("five");
        tapText(step, context.getString(R.string.answer_clue));
        // Here a wrong answer removes the scored field rather than writing 0, unlike the staff
        // swipe below, which writes 0.
        assertEquals(map("completed", true, "answer", "five"), readValue(SUBMISSIONS + uid + "/-Step1"));
    }

    @Test
    public void qrStepSucceedsOnlyWithTheStepsCode() throws Exception {
        HuntDetailActivity detail = openLakeside();
        String uid = FirebaseAuth.getInstance().getUid();
        // Step 1 is written as done so that Trail Sign is reachable and the start screen offers
        // Continue.
        db.child(SUBMISSIONS + uid + "/-Step1").setValue(map("completed", true, "answer", "six", "scored", 1L));
        idle();
        StepList steps = startSteps(detail, context.getString(R.string.continue_hunt));
        StepDetailActivity step = start(StepDetailActivity.class, tapText(steps, "Trail Sign"));

        tapText(step, context.getString(R.string.scan_code));
        scanCode(step, "OTHER-CODE");
        // A code other than the step's qrval shows a toast, keeps the step open and writes
        // nothing.
        assertEquals("Try another QR Code!", ShadowToast.getTextOfLatestToast());
        assertFalse(step.isFinishing());
        assertNull(readValue(SUBMISSIONS + uid + "/-Step2"));

        tapText(step, context.getString(R.string.scan_code));
        scanCode(step, "TRAIL-7");
        // The matching code writes completed and a score of 1 together and closes the step.
        assertEquals(map("completed", true, "scored", 1L), readValue(SUBMISSIONS + uid + "/-Step2"));
        assertTrue(step.isFinishing());
    }

    /**
     * The photo step of a guest who has done the first two steps, on a device with a camera app
     * and the storage permission granted.
     */
    private StepDetailActivity openPhotoStep() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        // Implicit activity intents resolve only to filters with CATEGORY_DEFAULT, so the category
        // is needed for the capture intent to find this camera.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, capture);
        HuntDetailActivity detail = openLakeside();
        // Writing both earlier steps as completed, without scores, makes Sunset the open step of
        // the ordered hunt.
        db.child(SUBMISSIONS + FirebaseAuth.getInstance().getUid()).setValue(map("-Step1", map("completed", true),
                "-Step2", map("completed", true)));
        idle();
        StepList steps = startSteps(detail, context.getString(R.string.continue_hunt));
        return start(StepDetailActivity.class, tapText(steps, "Sunset"));
    }

    /** Runs the upload the picture screen handed to UploadFileService. */
    private static void runUpload(Activity picture) {
        // Runs the service's handleIntent on this thread with the intent the picture screen
        // started, so the upload has finished when this returns.
        Robolectric.buildIntentService(UploadFileService.class, shadowOf(picture).getNextStartedService()).handleIntent();
        idle();
    }

    @Test
    public void photoStepUploadsThePictureSharesAndCompletes() throws Exception {
        StepDetailActivity step = openPhotoStep();
        String uid = FirebaseAuth.getInstance().getUid();

        Intent take = tapText(step, context.getString(R.string.take_photo));
        TakePictureActivity picture = start(TakePictureActivity.class, take);
        // Item 0 of the source dialog is the camera; the gallery test picks item 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Intent cameraIntent = shadowOf(picture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraIntent.getAction());
        // The capture target is the step key, then the uid, then .jpg, in the external pictures
        // folder; the test fills it as a camera would before reporting RESULT_OK.
        File photo = new File(picture.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "-Step3" + uid + ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(picture).receiveResult(cameraIntent, Activity.RESULT_OK, null);
        idle();

        runUpload(picture);
        // Uploads land under the files dir in storage/ plus the submission path and step key,
        // without the .jpg suffix, and the step's drawable field records that file's URI.
        File stored = new File(context.getFilesDir(), "storage/user-written/sunny-pines/hunts/lakeside/-Step3" + uid);
        assertTrue(stored.isFile());
        assertEquals(Uri.fromFile(stored).toString(), readValue(SUBMISSIONS + uid + "/-Step3/drawable"));

        Intent chooser = tapText(picture, context.getString(R.string.share));
        // Sharing goes through a chooser; the send intent itself rides in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the step's shareComment, a space, then its hashtag.
        assertEquals("Sunset at the lake #SunnyPines", share.getStringExtra(Intent.EXTRA_TEXT));

        tapText(picture, context.getString(R.string.complete));
        // Hands the picture screen's result back to the step, which then marks the step completed
        // and closes.
        returnResult(picture, step, take);
        assertEquals(true, readValue(SUBMISSIONS + uid + "/-Step3/completed"));
        assertTrue(step.isFinishing());
    }

    /** The device's media store, which hands the gallery's pick over as a file path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the test can set the path before Robolectric creates the provider; it must be
         * set before the gallery result arrives.
         */
        static String pickedPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any query, whatever its URI or projection, gets one row whose DATA column holds
            // pickedPath, the path the gallery test expects the picked content URI to turn into.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{pickedPath});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored: insert returns null, and delete and update report zero rows.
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
        // Three known bytes, so the uploaded copy can be compared byte for byte.
        File picked = File.createTempFile("picked", ".jpg");
        picked.deleteOnExit();
        Files.write(picked.toPath(), new byte[]{7, 8, 9});
        MediaStoreProvider.pickedPath = picked.getAbsolutePath();
        // Registered under the media store authority, so content URIs there, like the one returned
        // below, resolve to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        Intent take = tapText(step, context.getString(R.string.take_photo));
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
        assertEquals(Uri.fromFile(stored).toString(), readValue(SUBMISSIONS + uid + "/-Step3/drawable"));
        tapText(picture, context.getString(R.string.complete));
        // The result carries the picked file's own path as imagePath, not the uploaded copy.
        assertEquals(picked.getAbsolutePath(), shadowOf(picture).getResultIntent().getStringExtra("imagePath"));

        TakePictureActivity again = start(TakePictureActivity.class, take);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Intent cameraIntent = shadowOf(again).getNextStartedActivityForResult().intent;
        shadowOf(again).receiveResult(cameraIntent, Activity.RESULT_CANCELED, null);
        idle();
        // Cancelling the camera closes the picture screen, and no upload service is started.
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedService());
    }

    /** The drawable a step row shows on its left: the step's type, or its score once graded. */
    private static int icon(RecyclerView rows, int position) {
        // Works only for rows currently laid out; findViewHolderForAdapterPosition returns null
        // for the others.
        ImageView left = rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.left_image);
        // getCreatedFromResId names the resource the shown drawable was loaded from.
        return shadowOf(left.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void staffGradeEachUsersStepsBySwiping() throws Exception {
        enterCommunityWithHunts();
        allowStaffScanning();
        db.child("users/guest-1/name").setValue("Pat Camper");
        // Step 1 carries a score of 1 and step 2 is completed but ungraded, so the grading row
        // shows 1/1 and the word scored.
        db.child(SUBMISSIONS + "guest-1").setValue(map("-Step1", map("completed", true, "answer", "six", "scored", 1L),
                "-Step2", map("completed", true)));
        idle();
        // The hunts-admin item opens the same list for staff, where unlisted hunts appear too.
        ScavengerHuntActivity list = start(ScavengerHuntActivity.class, menuItemIntent("hunts", "hunts-admin", "Grade Hunts"));
        assertTrue(texts(list.findViewById(R.id.recycler_view)).containsAll(Arrays.asList("Lakeside Hunt", "Staff Walk")));

        HuntGradingActivity grading = start(HuntGradingActivity.class, tapText(list, "Lakeside Hunt"));
        assertTrue(texts(grading.findViewById(R.id.recycler_view)).containsAll(Arrays.asList("Pat Camper", "1/1", "scored")));

        StepList steps = start(StepList.class, tapText(grading, "Pat Camper"));
        assertEquals(context.getString(R.string.step_grading_disclaimer), ((TextView) steps.findViewById(R.id.disclaimer)).getText().toString());
        RecyclerView rows = steps.findViewById(R.id.recycler_view);
        // Staff rows show the hunt's correct answer alongside the guest's.
        assertTrue(texts(rows).contains("Correct Answer: Six"));
        assertEquals(R.drawable.baseline_check_white_36, icon(rows, 0));
        // A graded step shows the check icon; an ungraded one shows its type's icon.
        assertEquals(R.drawable.ic_qrcode_scan_white_36dp, icon(rows, 1));

        // The swipe handler is reached through ItemTouchHelper's private mCallback field, which
        // assumes the helper is the first decoration on the list.
        ItemTouchHelper helper = (ItemTouchHelper) rows.getItemDecorationAt(0);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) callback.get(helper);
        // Each swipe binds its row again, on a row the list had let go of.
        swipe.onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        letTimePass(1);
        swipe.onSwiped(rows.findViewHolderForAdapterPosition(1), ItemTouchHelper.RIGHT);
        letTimePass(1);
        // As the reads show, a RIGHT swipe grades 1 and a LEFT swipe grades 0.
        assertEquals(1L, readValue(SUBMISSIONS + "guest-1/-Step2/scored"));
        assertEquals(0L, readValue(SUBMISSIONS + "guest-1/-Step1/scored"));
        // After both rebinds exactly one row shows a guest answer, so swiping neither duplicates
        // nor loses the answer text.
        assertEquals(list("Answer:\nsix"), texts(rows).stream().filter(t -> t.startsWith("Answer:")).collect(java.util.stream.Collectors.toList()));
        // The total moves from 1/1 to 1/2: both steps now carry a score, and the scores 0 and 1
        // add up to 1.
        assertTrue(texts(grading.findViewById(R.id.recycler_view)).contains("1/2"));
    }
}

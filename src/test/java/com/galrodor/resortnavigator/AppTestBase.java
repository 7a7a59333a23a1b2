package com.galrodor.resortnavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.QRCodeScannerActivity;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.stripe.android.Stripe;
import com.stripe.android.view.PaymentRelayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts every test on an empty database, signed out, with no saved preferences; the database is
 * the app's own root (R.string.app_db), written through the stand-in as the server would hold it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The sample community's data under the app's root. */
    protected static final String LOC = "location-data/sunny-pines/";

    protected Context context;
    protected DatabaseReference db;

    @Before
    public void resetState() {
        // The Robolectric application. It is taken fresh each test, as every later reset goes
        // through it.
        context = RuntimeEnvironment.getApplication();
        // A new database for each test, as for a new process: the screens of earlier tests keep
        // listening to theirs.
        setStatic(FirebaseDatabase.class, "sInstance", null);
        // These cached references would still point into the previous test's database. Clearing
        // them makes getDatabaseRef below build new ones, so this loop must come before that call.
        for (String cached : new String[]{"mDatabase", "mDataRef", "mLocationDataRef"}) {
            setStatic(FirebaseUtils.class, cached, null);
        }
        db = FirebaseUtils.getDatabaseRef(context);
        FirebaseAuth.getInstance().signOut();
        // commit, not apply: the clear is written before the method returns, so the test never
        // sees an earlier test's preferences.
        context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE).edit().clear().commit();
        // billing answers unpaid again, even when a test made a payment succeed that it never confirmed
        Stripe.setNextPaymentSucceeds(false);
        // Runs whatever the resets posted to the main looper before the test begins.
        idle();
    }

    /**
     * The device lets the app use its camera and plays sounds (the host has no media codecs of its own), and
     * each test has its own files folder, while FileProvider keeps the folders it saw first.
     */
    @Before
    public void resetDevice() throws ReflectiveOperationException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Every media source reports default info, so a player can prepare instead of failing on a
        // source it does not know.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The stand-in camera sees nothing again. */
    @After
    public void clearCamera() {
        System.clearProperty("resortnavigator.camera.image");
    }

    /**
     * Sets a static field by name, private ones included. A field that does not exist fails the
     * test as an AssertionError.
     */
    private static void setStatic(Class<?> type, String field, Object value) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The sample community of R.string.app_db_location, with the colours every screen paints with. */
    protected void writeCommunity() {
        // setValue replaces everything at the path. idle then lets the write land before anything
        // reads it.
        db.child("campground-locations/sunny-pines").setValue(map("name", "Sunny Pines", "phone", "555-0100",
                "address", "1 Lake Rd", "city", "Pine Bay", "timeZone", "America/Toronto", "iconSet", "svg_vintage",
                "colorPrimary", "#1B5E20", "colorBackground", "#F7F5EE", "colorAccent", "#C75000",
                "colorHighlightedText", "#FFFFFF", "colorIcon", "#FFFFFF"));
        idle();
    }

    /** Writes the community and stores it as the current one, as the splash does on opening it. */
    protected void enterCommunity() {
        writeCommunity();
        // The community is read back so the location is built from the stored record, as the app
        // builds it. The key becomes its ID because the record itself does not hold it.
        DataSnapshot snapshot = readSnapshot("campground-locations/sunny-pines");
        CampgroundLocation location = snapshot.getValue(CampgroundLocation.class);
        location.setID(snapshot.getKey());
        FirebaseUtils.loadSelectedCampgroundParams(location, context);
        idle();
    }

    /** Signs in the account the server knows for this email, as the e-mail link sign-in does; returns the uid. */
    protected static String signIn(String uid, String email, String name) {
        // The account is registered first, so the link sign-in that follows finds one for this
        // email.
        FirebaseAuth.getInstance().putAccount(uid, email, name);
        FirebaseAuth.getInstance().signInWithEmailLink(email,
                "https://resort-navigator.firebaseapp.com/__/auth/action?mode=signIn&oobCode=test");
        idle();
        // Gives back the uid it was passed, unchanged.
        return uid;
    }

    /** What a staff sign-in stores from the user's authorization: the right to scan guests' codes. */
    protected void allowStaffScanning() {
        context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE).edit().putBoolean("canScan", true).commit();
    }

    /** The database's content at the path under the app's root, read once. */
    protected DataSnapshot readSnapshot(String path) {
        // A one-element array, because the anonymous listener can only write through an
        // effectively final local. out[0] stays null if onDataChange has not run, for instance
        // when the read is cancelled.
        DataSnapshot[] out = new DataSnapshot[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The read is delivered on the main looper; before idling, out[0] is still null.
        idle();
        return out[0];
    }

    /** The value the database holds at the path under the app's root (null if none). */
    protected Object readValue(String path) {
        return readSnapshot(path).getValue();
    }

    protected static void idle() {
        // Runs only the tasks due now; delayed ones need letTimePass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given seconds pass on the main looper, running what falls due. */
    protected static void letTimePass(int seconds) {
        // Moves the looper's clock forward; e.g. 10 runs everything posted with a delay of up to
        // 10000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    protected static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        // Arguments go key, value, key, value. A key that is not a String throws
        // ClassCastException. An odd count throws ArrayIndexOutOfBoundsException at the last key,
        // and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    protected static List<Object> list(Object... items) {
        // Fixed size and backed by the array; add and remove throw UnsupportedOperationException.
        return Arrays.asList(items);
    }

    /**
     * Every screen start opened, in the order opened; closeScreens walks it backwards.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() takes the screen through create, start, postCreate, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Closes the screens a test opened, last first, so that nothing of theirs runs in the next test: their
     * database listeners stay registered in the process-wide stand-in and would rebind on later writes.
     */
    @After
    public void closeScreens() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                // pause, stop and destroy, in the order the system would run them.
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // The screen finished itself during the test.
            }
        }
        // Lets work posted during teardown run before the next test resets.
        idle();
    }

    /** Launches the app from its launcher and opens the screen the splash hands over to (the main menu). */
    protected GridMenuActivity launchToMenu() {
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Ten seconds on the looper lets a delayed hand-over fire. If nothing has started by then,
        // next is null and the check below throws.
        letTimePass(10);
        Intent next = nextStarted(splash);
        assertEquals(GridMenuActivity.class.getName(), next.getComponent().getClassName());
        // The menu is started with the splash's own intent, so its extras carry over.
        return start(GridMenuActivity.class, next);
    }

    /** The names of the main menu's tiles, in order. */
    protected static List<String> tileNames(Activity menu) {
        RecyclerView grid = menu.findViewById(R.id.gridview);
        List<String> names = new ArrayList<>();
        // getChildCount counts only the tiles laid out, so tiles off the grid's visible area are
        // not listed.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.menu_text)).getText().toString());
        }
        return names;
    }

    /** Taps the main menu's tile with this name and gives the intent the tap started. */
    protected static Intent tapTile(Activity menu, String name) {
        // The grid first binds its latest data.
        idle();
        RecyclerView grid = menu.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.menu_text)).getText().toString())) {
                tile.performClick();
                idle();
                // null if the tap started no screen.
                return nextStarted(menu);
            }
        }
        // fail throws, so the null below is never returned.
        fail("no tile " + name + " in " + tileNames(menu));
        return null;
    }

    /** The intent a main-menu tile of the type, key and name opens in the current community. */
    protected Intent menuItemIntent(String type, String uniqueId, String name) {
        // Gson reads this relaxed JSON (unquoted names, single quotes). A value containing a
        // single quote breaks it.
        GridMenuItem item = new Gson().fromJson(String.format("{uniqueId:'%s',name:'%s',type:'%s'}", uniqueId, name, type), GridMenuItem.class);
        // Uses the community enterCommunity stored as current.
        return ResortNavigatorUtils.getIntentForMenuItem(item, context, ResortNavigatorUtils.getCampgroundLocation(context));
    }

    /** The drawer's rows as they are drawn: header and footer first and last, then the item titles. */
    protected static List<View> drawerRows(Activity activity) {
        ListView list = activity.findViewById(R.id.left_drawer);
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        // A null convertView makes the adapter build a fresh row each time, so these are not the
        // rows on screen.
        for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getView(i, null, list));
        return rows;
    }

    /** The titles of the drawer's items, in order. */
    protected static List<String> drawerItems(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (View row : drawerRows(activity)) {
            TextView title = row.findViewById(R.id.textview_menu_item);
            // Rows without this text view, such as the header and footer, are skipped.
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** Taps the drawer row with this title and gives the intent the tap started (null if none). */
    protected static Intent tapDrawerItem(Activity activity, String title) {
        for (View row : drawerRows(activity)) {
            TextView text = row.findViewById(R.id.textview_menu_item);
            if (text != null && title.equals(text.getText().toString())) {
                // performClick on a freshly built row reaches only the listeners the adapter set
                // on the row, not the ListView's item click listener.
                row.performClick();
                idle();
                return nextStarted(activity);
            }
        }
        fail("no drawer item " + title + " in " + drawerItems(activity));
        return null;
    }

    /** The view of the view pager's page at the position (its fragment's tag as FragmentPagerAdapter sets it). */
    protected static View pageView(FragmentActivity activity, int position) {
        // The tag is "android:switcher:<container id>:<position>". A page the pager has not
        // created yet has no fragment, and this throws a NullPointerException.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    /** The view of the page whose fragment shows the section (0 the first; its "section_number" argument is one more). */
    protected static View sectionView(FragmentActivity activity, int section) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            Bundle arguments = page.getArguments();
            // Section 0 matches section_number 1. requireView throws if the page's view is not
            // created.
            if (arguments != null && arguments.getInt("section_number") == section + 1) return page.requireView();
        }
        throw new AssertionError("no page of section " + section);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    protected static void returnResult(Activity from, Activity to, Intent started) {
        // A result is only final once the screen has called finish.
        assertTrue(from.isFinishing());
        // The original request intent is passed back, so the request code matches the one the
        // screen started with.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** Runs the payment relay that the screen started (as Stripe's SDK does) and hands its result back. */
    protected void relayPayment(Activity activity) {
        // Takes the screen's pending start-for-result; a second call does not return the same one.
        Intent relay = shadowOf(activity).getNextStartedActivityForResult().intent;
        returnResult(start(PaymentRelayActivity.class, relay), activity, relay);
    }

    /** Makes the stand-in camera see a QR code of the text. */
    protected static void pointCameraAt(String text) throws Exception {
        // Each module becomes a pixel: 240 by 240, dark modules black (0) and light ones white
        // (0xFFFFFF).
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
        }
        // The file is removed when the JVM exits; clearCamera drops the property after each test.
        File png = File.createTempFile("qrcode", ".png");
        png.deleteOnExit();
        javax.imageio.ImageIO.write(image, "png", png);
        System.setProperty("resortnavigator.camera.image", png.getAbsolutePath());
    }

    /** Shows the code to the scanner that the screen has opened and hands the scanner's result back. */
    protected void scanCode(Activity activity, String code) throws Exception {
        // Set before the scanner screen starts, so the image is there when it opens.
        pointCameraAt(code);
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeScannerActivity.class.getName(), scanner.getComponent().getClassName());
        QRCodeScannerActivity camera = start(QRCodeScannerActivity.class, scanner);
        returnResult(camera, activity, scanner);
    }

    /** The alarms the app has set. */
    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** The notifications the app has posted, in order. */
    protected List<Notification> postedNotifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The intent the given activity started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        // Each call consumes the intent, so a second call does not return it again.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every text shown (visible) under the view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Views that are not VISIBLE are skipped together with everything under them. Texts come
        // in depth-first order.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Buttons and EditTexts are TextViews too, so their text is included.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Every text shown (visible) under the view, trimmed of the spaces it is laid out with. */
    protected static List<String> trimmedTexts(View view) {
        List<String> out = new ArrayList<>();
        for (String text : texts(view)) out.add(text.trim());
        return out;
    }

    /** The shown TextView under the view whose text is exactly the given one, or null. */
    protected static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // Exact match only; the first hit in depth-first order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown TextView of the activity's screen whose text is exactly the given one, or null. */
    protected static TextView findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Taps the view that shows the text (or the nearest of its parents that handles taps, as a row or
     * button does) and gives the intent the tap started, or null.
     */
    protected static Intent tapText(Activity activity, String text) {
        View view = findText(activity, text);
        if (view == null) fail("no '" + text + "' in " + texts(activity.getWindow().getDecorView()));
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
        return nextStarted(activity);
    }

    /** Every view of the type under the view (itself included), in the order they are drawn. */
    protected static <T extends View> List<T> viewsOfType(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(viewsOfType(((ViewGroup) view).getChildAt(i), type));
        }
        return out;
    }

    /** The first view of the type under the view, or null. */
    protected static <T extends View> T firstViewOfType(View view, Class<T> type) {
        List<T> found = viewsOfType(view, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Lays out every row of the list at once, so that rows below the screen can be found. */
    protected static void layoutAll(RecyclerView list) {
        // Exactly 1080 wide and 20000 tall, so the list attaches far more rows than a real screen
        // would. Rows past 20000 px are still left out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The row of the list that shows the text (all rows laid out). */
    protected static View rowShowing(RecyclerView list, String text) {
        idle();
        layoutAll(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        // The item count and height show whether the row is missing from the adapter or only from
        // the layout.
        fail("no row '" + text + "' in " + texts(list) + " items " + list.getAdapter().getItemCount() + " h " + list.getHeight());
        return null;
    }

    /** Taps the value of the form field with the title (a picker opens its dialog) and gives the dialog on top. */
    protected static Dialog tapFormField(RecyclerView form, String title) {
        rowShowing(form, title).findViewById(R.id.formElementValue).performClick();
        idle();
        // If the tap opened no dialog, this returns an earlier one or null.
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the form field with the title. */
    protected static void type(RecyclerView form, String title, String value) {
        ((EditText) rowShowing(form, title).findViewById(R.id.formElementValue)).setText(value);
    }

    /** Picks the option of a list picker. */
    protected static void pick(RecyclerView form, String title, String option) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) tapFormField(form, title);
        ListAdapter options = dialog.getListView().getAdapter();
        for (int i = 0; i < options.getCount(); i++) {
            // Options are compared by String.valueOf. There is no break, so every matching option
            // is clicked.
            if (option.equals(String.valueOf(options.getItem(i)))) shadowOf(dialog).clickOnItem(i);
        }
        idle();
    }

    /** Taps the form's submit button with the title. */
    protected static void submit(RecyclerView form, String title) {
        // The submit row's title view is what takes the tap.
        rowShowing(form, title).findViewById(R.id.formElementTitle).performClick();
        idle();
    }

    /** Picks the date (month 1-12) in the date picker of the form field. */
    protected static void pickDate(RecyclerView form, String title, int year, int month, int day) {
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) tapFormField(form, title);
        // The dialog counts months from 0, so month 1 becomes 0.
        dialog.updateDate(year, month - 1, day);
        // The positive button delivers the picked date to the form's listener.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks the time in the time picker of the form field. */
    protected static void pickTime(RecyclerView form, String title, int hour, int minute) {
        android.app.TimePickerDialog dialog = (android.app.TimePickerDialog) tapFormField(form, title);
        // hour is 0-23 however the picker displays it.
        dialog.updateTime(hour, minute);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}

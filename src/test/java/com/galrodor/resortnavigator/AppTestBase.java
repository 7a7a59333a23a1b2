package com.galrodor.resortnavigator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts every test on an empty database, signed out, with no saved preferences; the database is
 * the app's own root (R.string.app_db), written through the stand-in as the server would hold it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Context context;
    protected DatabaseReference db;

    @Before
    public void resetState() {
        context = RuntimeEnvironment.getApplication();
        // A new database for each test, as for a new process: the screens of earlier tests keep
        // listening to theirs.
        setStatic(FirebaseDatabase.class, "sInstance", null);
        for (String cached : new String[]{"mDatabase", "mDataRef", "mLocationDataRef"}) {
            setStatic(FirebaseUtils.class, cached, null);
        }
        db = FirebaseUtils.getDatabaseRef(context);
        FirebaseAuth.getInstance().signOut();
        context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE).edit().clear().commit();
        idle();
    }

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
        db.child("campground-locations/sunny-pines").setValue(map("name", "Sunny Pines", "phone", "555-0100",
                "address", "1 Lake Rd", "city", "Pine Bay", "timeZone", "America/Toronto", "iconSet", "svg_vintage",
                "colorPrimary", "#1B5E20", "colorBackground", "#F7F5EE", "colorAccent", "#C75000",
                "colorHighlightedText", "#FFFFFF", "colorIcon", "#FFFFFF"));
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given seconds pass on the main looper, running what falls due. */
    protected static void letTimePass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    protected static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    private final List<ActivityController<?>> started = new ArrayList<>();

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** Closes the screens a test opened, so that nothing of theirs runs in the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // The screen finished itself during the test.
            }
        }
    }

    /** The intent the given activity started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every text shown (visible) under the view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}

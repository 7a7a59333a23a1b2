/*
 * Starts the app the way a phone's launcher would, inside Robolectric with native graphics so that
 * views really draw. It follows each activity that the current screen starts, for at most five
 * hops, advancing the main looper between hops. It then prints the final screen's class, title and
 * visible texts, and saves a PNG of that screen's decor view. The screenshot path can be set with
 * the resortnavigator.screenshot property.
 */
package com.galrodor.resortnavigator.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of starting the app (README "Start"): launches the launcher activity as a phone
 * would, lets the splash hand over, then prints the screen it lands on and writes a screenshot.
 * It is excluded from the test run; the database comes from -Dresortnavigator.database.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The package manager's launch intent names the same activity a home screen icon would
        // open.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass fails right away if the named class is not an Activity, and setup() takes it
        // through create, start and resume.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Screens hand over to the next one they start, as the system would.
        for (int hop = 0; hop < 5; hop++) {
            // idleFor moves the looper clock forward by ten seconds, so work posted with a delay
            // inside that window runs before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The chain stops when no activity was started, or when the started intent is implicit
            // and has no component to build. The cap of five hops stops two screens that start
            // each other from looping forever.
            if (next == null || next.getComponent() == null) break;
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // Gives the last screen's own delayed work a few seconds to finish before anything is
        // printed or drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Texts: " + texts(root));
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("resortnavigator.screenshot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    /**
     * Walks the view tree depth-first. A view that is not VISIBLE, whether INVISIBLE or GONE,
     * drops its whole subtree. Each non-empty text, including button labels since buttons are
     * TextViews, is added as "[text] ". For example, a layout holding a label "Hi" and a hidden
     * group yields "[Hi] ".
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}

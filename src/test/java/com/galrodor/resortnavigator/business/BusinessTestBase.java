package com.galrodor.resortnavigator.business;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.SplashActivity;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;

/** Opening the business and information screens from the main menu, and reading what they wrote. */
public abstract class BusinessTestBase extends AppTestBase {

    static final String LOC = "location-data/sunny-pines/";

    @Before
    public void writeSampleCommunity() {
        writeCommunity();
    }

    /** Launches the app as a guest would, up to the community's main menu. */
    protected GridMenuActivity launch() {
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        letTimePass(10);
        return start(GridMenuActivity.class, nextStarted(splash));
    }

    /** Launches the app with one main-menu tile and taps it; returns the screen it opens. */
    protected <T extends Activity> T openFromMenu(Class<T> screen, Object... tile) {
        db.child(LOC + "main-menu/t").setValue(map(tile));
        idle();
        GridMenuActivity menu = launch();
        RecyclerView grid = menu.findViewById(R.id.gridview);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.grid_menu_item).performClick();
        Intent next = nextStarted(menu);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    /** The view of the pager's page at the position. */
    static View page(AppCompatActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    /** The shown TextView under the view whose text is the given one, or null. */
    static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static TextView findText(Activity activity, String text) {
        return findText(activity.findViewById(android.R.id.content), text);
    }

    /** The value stored at the path under the app's root, read once. */
    Object value(String path) {
        Object[] out = new Object[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out[0];
    }
}

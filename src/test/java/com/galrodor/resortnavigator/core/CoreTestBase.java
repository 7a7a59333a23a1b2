package com.galrodor.resortnavigator.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.SplashActivity;
import com.galrodor.resortnavigator.menu.GridMenuActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/** Ways into this area's screens as a user gets there: the launcher, the grid tiles and the drawer rows. */
abstract class CoreTestBase extends AppTestBase {

    /** Launches the app from its launcher and opens the screen the splash hands over to (the main menu). */
    protected GridMenuActivity launchToMenu() {
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        letTimePass(10);
        Intent next = nextStarted(splash);
        assertEquals(GridMenuActivity.class.getName(), next.getComponent().getClassName());
        return start(GridMenuActivity.class, next);
    }

    protected static List<String> tileNames(Activity menu) {
        RecyclerView grid = menu.findViewById(R.id.gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.menu_text)).getText().toString());
        }
        return names;
    }

    /** Taps the grid tile with this name and gives the intent the tap started. */
    protected static Intent tapTile(Activity menu, String name) {
        RecyclerView grid = menu.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.menu_text)).getText().toString())) {
                tile.performClick();
                idle();
                return nextStarted(menu);
            }
        }
        fail("no tile " + name + " in " + tileNames(menu));
        return null;
    }

    /** The drawer's rows as they are drawn: header and footer first and last, then the item titles. */
    protected static List<View> drawerRows(Activity activity) {
        ListView list = activity.findViewById(R.id.left_drawer);
        ListAdapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) rows.add(adapter.getView(i, null, list));
        return rows;
    }

    protected static List<String> drawerItems(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (View row : drawerRows(activity)) {
            TextView title = row.findViewById(R.id.textview_menu_item);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** Taps the drawer row with this title and gives the intent the tap started (null if none). */
    protected static Intent tapDrawerItem(Activity activity, String title) {
        for (View row : drawerRows(activity)) {
            TextView text = row.findViewById(R.id.textview_menu_item);
            if (text != null && title.equals(text.getText().toString())) {
                row.performClick();
                idle();
                return nextStarted(activity);
            }
        }
        fail("no drawer item " + title + " in " + drawerItems(activity));
        return null;
    }

    /** The value the database holds at this path under the app's root. */
    protected Object read(String path) {
        Object[] value = new Object[1];
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }
}

package com.galrodor.resortnavigator.reservations;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The community chosen (as the splash leaves it), the main menu, and list, button and form helpers. */
public abstract class ResMapsTestBase extends AppTestBase {

    protected static final String LOC = "location-data/sunny-pines/";

    /** Writes the community and stores it as the current one, as the splash does on opening it. */
    protected void enterCommunity() {
        writeCommunity();
        DataSnapshot snapshot = read("campground-locations/sunny-pines");
        CampgroundLocation location = snapshot.getValue(CampgroundLocation.class);
        location.setID(snapshot.getKey());
        FirebaseUtils.loadSelectedCampgroundParams(location, context);
        idle();
    }

    /** A guest signed in with e-mail (bookings need a real account). */
    protected String signIn() {
        FirebaseAuth.getInstance().signInWithEmailLink("pat@example.com",
                "https://sunny-pines.firebaseapp.com/__/auth/action?mode=signIn&oobCode=test");
        idle();
        return FirebaseAuth.getInstance().getUid();
    }

    protected DataSnapshot read(String path) {
        AtomicReference<DataSnapshot> out = new AtomicReference<>();
        db.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out.set(snapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out.get();
    }

    /** Opens the main menu and taps the tile with the name; returns the intent it started. */
    protected Intent tapTile(String key, Object... item) {
        db.child(LOC + "main-menu/" + key).setValue(map(item));
        idle();
        GridMenuActivity menu = start(GridMenuActivity.class, new Intent(context, GridMenuActivity.class));
        row(menu.findViewById(R.id.gridview), (String) map(item).get("name")).performClick();
        return nextStarted(menu);
    }

    protected static List<Object> list(Object... items) {
        return Arrays.asList(items);
    }

    /** The row of the list that shows the text. */
    protected static View row(RecyclerView list, String text) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        fail("no row '" + text + "' in " + texts(list));
        return null;
    }

    /** The shown text view with exactly this text (a button of a detail screen, say). */
    protected static TextView view(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = view(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static Intent click(Activity activity, String text) {
        TextView button = view(activity.findViewById(android.R.id.content), text);
        if (button == null) fail("no '" + text + "' in " + texts(activity.findViewById(android.R.id.content)));
        button.performClick();
        idle();
        return nextStarted(activity);
    }

    /** Every text shown on the activity's screen, trimmed. */
    protected static List<String> screen(Activity activity) {
        List<String> shown = new ArrayList<>();
        for (String text : texts(activity.findViewById(android.R.id.content))) shown.add(text.trim());
        return shown;
    }

    /** Taps the form field with the title (a picker opens its dialog). */
    protected static Dialog tap(RecyclerView form, String title) {
        row(form, title).findViewById(R.id.formElementValue).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    protected static void pickDate(RecyclerView form, String title, int year, int month, int day) {
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) tap(form, title);
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static void pickTime(RecyclerView form, String title, int hour, int minute) {
        android.app.TimePickerDialog dialog = (android.app.TimePickerDialog) tap(form, title);
        dialog.updateTime(hour, minute);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}

package com.galrodor.resortnavigator.store;

import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.GridMenuItem;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The community chosen and a guest signed in, as the splash leaves them, plus form and list helpers. */
public abstract class StoreTestBase extends AppTestBase {

    private static int sGuests;
    /**
     * A new guest per test: screens of earlier tests stay open and keep listening to their guest's cart
     * (a cart row whose item is not in their store snapshot is removed).
     */
    protected final String UID = "guest-" + (++sGuests);
    protected static final String LOC = "location-data/sunny-pines/";
    protected static final String USER_WRITTEN = "user-written/sunny-pines/";

    /** Writes the community and stores it as the current one, as the splash does on opening it. */
    protected void enterCommunity() {
        writeCommunity();
        DataSnapshot snapshot = read("campground-locations/sunny-pines");
        CampgroundLocation location = snapshot.getValue(CampgroundLocation.class);
        location.setID(snapshot.getKey());
        FirebaseUtils.loadSelectedCampgroundParams(location, context);
    }

    protected void signIn() {
        FirebaseAuth.getInstance().putAccount(UID, UID + "@example.com", "Pat Camper");
        FirebaseAuth.getInstance().signInWithEmailLink(UID + "@example.com",
                "https://sunny-pines.firebaseapp.com/__/auth/action?mode=signIn&oobCode=test");
        idle();
    }

    protected DataSnapshot read(String path) {
        AtomicReference<DataSnapshot> out = new AtomicReference<>();
        db.child(path).addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out.set(snapshot);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        idle();
        return out.get();
    }

    protected GridMenuItem menuItem(String key) {
        return read(LOC + "main-menu/" + key).getValue(GridMenuItem.class);
    }

    protected static Object rate(String key, String title, double rate) {
        return map("rateKey", key, "title", title, "rate", rate);
    }

    protected static List<Object> list(Object... items) {
        return Arrays.asList(items);
    }

    /**
     * Starts the screen with the intent as a device hands it over: its extras go through a Parcel (Robolectric
     * passes the objects themselves), so a Parcelable arrives as its CREATOR rebuilds it.
     */
    protected <T extends android.app.Activity> T open(Class<T> activity, android.content.Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        android.content.Intent copy = android.content.Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(activity.getClassLoader());
        return start(activity, copy);
    }

    /** Lays out every row of the list at once, so that rows below the screen can be found. */
    protected static void layoutAll(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The row of the list that shows the text. */
    protected static View row(RecyclerView list, String text) {
        idle();
        layoutAll(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        fail("no row '" + text + "' in " + texts(list) + " items " + list.getAdapter().getItemCount() + " h " + list.getHeight());
        return null;
    }

    /** Types into the form field with the title. */
    protected static void type(RecyclerView form, String title, String value) {
        ((EditText) row(form, title).findViewById(R.id.formElementValue)).setText(value);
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

    /** Picks the option of a list picker. */
    protected static void pick(RecyclerView form, String title, String option) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) tap(form, title);
        android.widget.ListAdapter options = dialog.getListView().getAdapter();
        for (int i = 0; i < options.getCount(); i++) {
            if (option.equals(String.valueOf(options.getItem(i)))) org.robolectric.Shadows.shadowOf(dialog).clickOnItem(i);
        }
        idle();
    }

    /** Taps the form's submit button with the title. */
    protected static void submit(RecyclerView form, String title) {
        row(form, title).findViewById(R.id.formElementTitle).performClick();
        idle();
    }
}

package com.galrodor.resortnavigator.store;

import com.galrodor.resortnavigator.AppTestBase;
import com.galrodor.resortnavigator.model.GridMenuItem;

/** A guest of their own signed in to the community. */
public abstract class StoreTestBase extends AppTestBase {

    /**
     * JUnit 4 makes a new instance for each test, so this static count gives each test a fresh
     * UID.
     */
    private static int sGuests;
    /**
     * A new guest per test: screens of earlier tests stay open and keep listening to their guest's cart
     * (a cart row whose item is not in their store snapshot is removed).
     */
    protected final String UID = "guest-" + (++sGuests);
    protected static final String USER_WRITTEN = "user-written/sunny-pines/";

    protected void signIn() {
        signIn(UID, UID + "@example.com", "Pat Camper");
    }

    protected GridMenuItem menuItem(String key) {
        return readSnapshot(LOC + "main-menu/" + key).getValue(GridMenuItem.class);
    }

    protected static Object rate(String key, String title, double rate) {
        return map("rateKey", key, "title", title, "rate", rate);
    }

    /**
     * Starts the screen with the intent as a device hands it over: its extras go through a Parcel (Robolectric
     * passes the objects themselves), so a Parcelable arrives as its CREATOR rebuilds it.
     */
    protected <T extends android.app.Activity> T open(Class<T> activity, android.content.Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Reading has to start from the beginning of what was written.
        parcel.setDataPosition(0);
        android.content.Intent copy = android.content.Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the activity's class loader, the app's own Parcelables in the extras could not
        // be rebuilt.
        copy.setExtrasClassLoader(activity.getClassLoader());
        return start(activity, copy);
    }
}

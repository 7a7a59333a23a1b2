/*
 * Builds the rows of a navigation drawer list and decides what each row does when tapped. Each
 * list entry's key names an action, and its value map supplies the row's "title" text and, for
 * keys that are not actions, a "communityId". getView inflates a new row, picks an icon from a
 * static table of key-to-drawable names, and attaches a click listener. The listener closes the
 * drawer and then switches on the key to start a screen, sign out, clear the stored location,
 * toggle a favorite or read a community record from Firebase. The context must be both an Activity
 * and a BaseActivity with a drawerLayout, because both casts are made.
 */
package com.galrodor.resortnavigator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrodor.resortnavigator.events.AgendaActivity;
import com.galrodor.resortnavigator.mainmenu.SettingsActivity;
import com.galrodor.resortnavigator.menu.GridMenuActivity;
import com.galrodor.resortnavigator.messages.MessagesActivity;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.store.OrderHistoryActivity;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawerAdapter extends ArrayAdapter<Map.Entry<String, Map<String, String>>> {

    /**
     * Action keys matched against each entry's key in the click switch; a key equal to none of
     * them falls to the default branch, which treats the entry as a community.
     */
    static final String LOGIN = "login";
    static final String LOGOUT = "logout";
    static final String NOTIFICATIONS = "notifications";
    static final String NOTIFICATION_SETTINGS = "notifications_settings";
    static final String NOTIFICATION_SYSTEM_SETTINGS = "notifications_system_settings";
    static final String ORDERS = "orders";
    static final String STAFF_VIEW = "staff_view";
    static final String GUEST_VIEW = "guest_view";
    static final String FIND_ANOTHER_RESORT = "change_community";
    static final String AGENDA = "myAgenda";
    static final String MAIN_MENU = "main_menu";
    static final String ADD_TO_FAVORITES = "add_to_favorites";
    static final String REMOVE_FROM_FAVORITES = "remove_from_favorites";

    /**
     * Static, so every adapter instance shares one table; keys missing from it, such as community
     * entries, get the person icon instead.
     */
    private static Map<String, String> iconMap;

    private final Context mContext;
    private final int layoutResourceId;

    DrawerAdapter(Context context, int layoutResourceId, List<Map.Entry<String, Map<String, String>>> res) {
        super(context, layoutResourceId, res);

        // Rebuilt on each construction with identical contents, so the latest adapter's table
        // simply replaces the previous one.
        iconMap = new HashMap<>();
        iconMap.put(ADD_TO_FAVORITES, "baseline_star_white_36");
        iconMap.put(REMOVE_FROM_FAVORITES, "baseline_star_white_36");
        iconMap.put(FIND_ANOTHER_RESORT, "ic_map_white_36dp");
        iconMap.put(STAFF_VIEW, "baseline_vpn_key_white_24");
        iconMap.put(GUEST_VIEW, "baseline_menu_open_white_24");
        iconMap.put(MAIN_MENU, "baseline_menu_open_white_24");
        iconMap.put(LOGIN, "ic_power_settings_new_white_24dp");
        iconMap.put(LOGOUT, "ic_power_settings_new_white_24dp");
        iconMap.put(NOTIFICATION_SETTINGS, "ic_notifications_white_24dp");
        iconMap.put(NOTIFICATION_SYSTEM_SETTINGS, "ic_notifications_white_24dp");
        iconMap.put(NOTIFICATIONS, "baseline_list_white_24");
        iconMap.put(ORDERS, "baseline_receipt_white_24");
        iconMap.put(AGENDA, "ic_event_white_36dp");

        this.mContext = context;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The convertView passed in is never reused: every call inflates a fresh row and attaches
        // a new listener, so rows are never recycled with a stale action.
        LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
        View row = inflater.inflate(layoutResourceId, parent, false);

        ImageView imageItem = row.findViewById(R.id.imageview_cover_art);
        TextView textItem = row.findViewById(R.id.textview_menu_item);

        final Map.Entry<String, Map<String, String>> currentEntry = getItem(position);
        final String option = currentEntry.getKey();

        // The drawable is resolved by its name at runtime through getIdentifier in this app's
        // package, so a name in iconMap must match a drawable resource exactly.
        if (iconMap.containsKey(option)) {
            imageItem.setImageResource(mContext.getResources().getIdentifier(iconMap.get(option),
                    "drawable", mContext.getPackageName()));
        } else {
            imageItem.setImageResource(R.drawable.ic_person_white_24dp);
        }

        // The value map must not be null; if it has no "title" key, the row's text is set from
        // null.
        textItem.setText(currentEntry.getValue().get("title"));
        imageItem.setColorFilter(Color.DKGRAY);
        textItem.setTextColor(Color.DKGRAY);

        //This is where we decide what to do when an option is clicked.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ((BaseActivity) mContext).drawerLayout.closeDrawer(Gravity.START);
                // The preferences are read at click time, so the community reflects whatever
                // location was stored most recently; an empty string is returned when none is
                // stored.
                SharedPreferences prefs = mContext.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
                final String currentCommunity = prefs.getString("currentLocationID", "");
                switch (option) {
                    // Guest and staff views open the same grid activity and differ only in the
                    // gridDbContext extra; CLEAR_TOP brings back an existing instance and drops
                    // any activities above it.
                    case GUEST_VIEW:
                        Intent intGM = new Intent(mContext, GridMenuActivity.class);
                        intGM.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intGM.putExtra("gridDbContext", "main-menu");
                        mContext.startActivity(intGM);
                        break;
                    case STAFF_VIEW:
                        Intent intSta = new Intent(mContext, GridMenuActivity.class);
                        intSta.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intSta.putExtra("gridDbContext", "staff-menu");
                        mContext.startActivity(intSta);
                        break;
                    // The stored location ID and JSON are removed before the picker starts, so the
                    // picker opens with no location selected.
                    case FIND_ANOTHER_RESORT:
                        String locPickerClass = mContext.getString(R.string.activity_location_selector);
                        try {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.remove("currentLocationID");
                            editor.remove("currentLocationJson");
                            editor.apply();

                            // The picker's class name comes from a string resource and is loaded
                            // by reflection; if no such class exists, the stack trace is printed,
                            // the stored location stays cleared, and the current screen stays
                            // open.
                            Intent intentPicker = new Intent(mContext, Class.forName(locPickerClass));
                            intentPicker.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mContext.startActivity(intentPicker);
                            ((Activity)mContext).finish();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Login opens whatever intent the utility builds for the sign-in screen.
                    case LOGIN:
                        mContext.startActivity(ResortNavigatorUtils.getLoginIntent(mContext));
                        break;
                    case LOGOUT:
                        // Sign-out is asynchronous, so navigation waits for the completion
                        // callback; the task's result is not checked, so the login screen and
                        // toast follow both success and failure.
                        AuthUI.getInstance()
                                .signOut(mContext)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        Intent i = ResortNavigatorUtils.getLoginIntent(mContext);
                                        // The "signout" extra tells the login screen it was
                                        // reached by signing out rather than by a plain login tap.
                                        i.putExtra("signout", true);
                                        mContext.startActivity(i);
                                        Toast toast = Toast.makeText(mContext,
                                                mContext.getString(R.string.toast_after_logout),
                                                Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                });
                        break;
                    // Both settings keys open the notification preference fragment directly with
                    // no header list; only the system variant also sets the messageRoot extra.
                    case NOTIFICATION_SYSTEM_SETTINGS:
                    case NOTIFICATION_SETTINGS:
                        Intent intentSettings = new Intent(mContext, SettingsActivity.class);
                        if (NOTIFICATION_SYSTEM_SETTINGS.equals(option)) {
                            intentSettings.putExtra("messageRoot", true);
                        }
                        intentSettings.putExtra(
                                PreferenceActivity.EXTRA_SHOW_FRAGMENT,
                                SettingsActivity.NotificationPreferenceFragment.class.getName() );
                        intentSettings.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
                        mContext.startActivity(intentSettings);
                        break;
                    // The messages list opens with messageRoot set to true and no clear-top flag,
                    // so it stacks on top of the current screen.
                    case NOTIFICATIONS:
                        Intent intentNoti = new Intent(mContext, MessagesActivity.class);
                        intentNoti.putExtra("messageRoot", true);
                        mContext.startActivity(intentNoti);
                        break;
                    // Orders and agenda each use CLEAR_TOP, so an existing instance is brought
                    // back rather than a second copy stacked.
                    case ORDERS:
                        Intent intentOH = new Intent(mContext, OrderHistoryActivity.class);
                        intentOH.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intentOH);
                        break;
                    case AGENDA:
                        Intent intentAgenda = new Intent(mContext, AgendaActivity.class);
                        intentAgenda.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intentAgenda);
                        break;
                    // Favorites are set or cleared for the stored community ID, with true adding
                    // it and false removing it; the last argument is passed as null.
                    case ADD_TO_FAVORITES:
                        if (currentCommunity != null)
                            FirebaseUtils.setCommunityFavorite(mContext, currentCommunity, true, null);
                        break;
                    case REMOVE_FROM_FAVORITES:
                        if (currentCommunity != null)
                            FirebaseUtils.setCommunityFavorite(mContext, currentCommunity, false, null);
                        break;
                    // Any key that matches no action is a community entry, and its ID comes from
                    // the "communityId" value rather than from the key.
                    default:
                        final String community = currentEntry.getValue().get("communityId");
                        DatabaseReference mDatabase = FirebaseUtils.getDatabaseRef(mContext);
                        // keepSynced keeps both the campground record and its location data cached
                        // locally and up to date.
                        mDatabase.child("campground-locations").child(community).keepSynced(true);
                        mDatabase.child("location-data").child(community).keepSynced(true);
                        Query queryCG = mDatabase.child("campground-locations").child(community);
                        // The intent is created here but only filled in and started inside the
                        // callback, after the record arrives.
                        final Intent mIntent = new Intent(mContext, GridMenuActivity.class);
                        // A single-value read fetches the record once; if the snapshot converts to
                        // null, the method returns and no screen opens.
                        queryCG.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                CampgroundLocation cg = dataSnapshot.getValue(com.galrodor.resortnavigator.model.CampgroundLocation.class);
                                if (cg == null) {
                                    return;
                                }
                                // The stored value holds no ID of its own, so the snapshot key is
                                // copied into it before the location's parameters are loaded.
                                cg.setID(dataSnapshot.getKey());
                                FirebaseUtils.loadSelectedCampgroundParams(cg, mContext);
                                // The loaded location travels to the grid menu as a parcel extra,
                                // together with the main-menu context.
                                mIntent.putExtra("currentLocationParcel", cg);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mIntent.putExtra("gridDbContext", "main-menu");
                                mContext.startActivity(mIntent);
                            }

                            // A cancelled read is ignored, so the drawer has already closed and
                            // nothing else happens.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                }
            }
        });

        // Each call returns the freshly inflated row, with its icon, title, colors and click
        // action set.
        return row;
    }
}

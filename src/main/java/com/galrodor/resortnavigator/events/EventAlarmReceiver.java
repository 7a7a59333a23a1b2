/*
 * Turns favorited events into alarm-driven notifications. When the user favorites an event,
 * setNotification schedules an AlarmManager broadcast back to this receiver for some minutes
 * before the event starts. When the user unfavorites it, setNotification cancels that alarm. The
 * alarm intent carries the marshalled event, a location label and the location that was selected
 * when the alarm was set. When the alarm fires, onReceive first makes that location the selected
 * one if it no longer is, and then openEvent posts a notification that opens EventDetailActivity.
 * Alarms are identified by the event start date cut to an int, so scheduling and cancelling must
 * use the same value.
 */
package com.galrodor.resortnavigator.events;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.helpers.ParcelableUtil;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.galrodor.resortnavigator.model.Event;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EventAlarmReceiver extends BroadcastReceiver {
    /**
     * Handles a fired alarm. When the alarm names a location other than the one now selected, that
     * location is read from Firebase and selected, and only then is the notification posted.
     * Otherwise the notification is posted at once.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // This is the same preferences file that scheduleAlarm reads, so both sides compare the
        // same "currentLocationID" key.
        SharedPreferences sharedPreferences = context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);

        // pull the location from the alarm intent
        final String intentLocationID = intent.getStringExtra("currentLocationID");

        // see if it is currently selected
        String selectedLocationID = sharedPreferences.getString("currentLocationID", null);

        // A null location ID means no location was selected when the alarm was scheduled, so the
        // event is posted directly, with no lookup.
        if (intentLocationID != null && !intentLocationID.equals(selectedLocationID)) {
            // if not, then select it
            DatabaseReference mLocationDatabase = FirebaseUtils.getDatabaseRef(context).child("campground-locations").child(intentLocationID);
            // The broadcast stays open until the read lands, so the process is kept for it.
            final PendingResult pendingResult = goAsync();
            // A single-value read, so a later change to this location node posts no other
            // notification.
            mLocationDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // getValue returns null when the location node no longer exists; nothing is
                    // posted then.
                    CampgroundLocation mLocation = dataSnapshot.getValue(CampgroundLocation.class);
                    if (mLocation == null) {
                        pendingResult.finish();
                        return;
                    }
                    // The stored node holds no ID of its own, so the key from the alarm is set on
                    // it before it is loaded as the selected campground.
                    mLocation.setID(intentLocationID);
                    // Selecting the location before openEvent means the notification, and the
                    // detail page it opens, belong to the event's own location.
                    FirebaseUtils.loadSelectedCampgroundParams(mLocation, context);

                    // and open the event
                    openEvent(context, intent);
                    // Finishing after the notify call ends the async broadcast. The cancel path
                    // below also finishes it, but nothing is posted there.
                    pendingResult.finish();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    pendingResult.finish();
                }
            });
        } else {
            openEvent(context, intent);
        }
    }

    /**
     * Rebuilds the event from the alarm's byte array and posts one high-importance notification.
     * Tapping it opens EventDetailActivity with both the event and a database path to it.
     */
    private static void openEvent(Context context, Intent intent) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(context.getString(R.string.default_time_format));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Event event = ParcelableUtil.unmarshall(intent.getByteArrayExtra("EVENT_BYTE_ARRAY"), Event.CREATOR);
        String location = intent.getStringExtra("EVENT_LOCATION");

        Intent notificationIntent = new Intent(context, EventDetailActivity.class);
        // The path is relative to the location's database reference, for example "events-local/"
        // followed by the start date in milliseconds. EventDetailActivity reads it as EVENT_URL.
        String childURL = "local".equals(event.getType()) ? "events-local/" + event.getStartDate() : "events-resort/" + event.getStartDate();
        notificationIntent.putExtra("EVENT_URL", childURL);
        notificationIntent.putExtra("event", event);

        // The request code comes from the current time, so each notification usually gets its own
        // PendingIntent, and FLAG_UPDATE_CURRENT does not overwrite an earlier one's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
             (int) System.currentTimeMillis(), notificationIntent, ResortNavigatorUtils.getMPIFlags(PendingIntent.FLAG_UPDATE_CURRENT));

        String toastText = formatter.print(event.getStartDate());
        // A missing or empty description leaves only the start time as the text.
        if (!TextUtils.isEmpty(event.getDescription())) {
            toastText += " - " + StyleUtils.getSpannedText(event.getDescription());
        }

        // A setDefaults value of -1 is Notification.DEFAULT_ALL, which turns on default sound,
        // vibration and lights. The builder names the same channel id that is created below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.notification_channel_id))
                .setLargeIcon(ResortNavigatorUtils.drawableToBitmap(context, R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.app_logo_notification_bar)
                .setColor(ContextCompat.getColor(context, R.color.app_colorAccent))
                .setShowWhen(false)
                .setDefaults(-1)
                .setAutoCancel(true)
                .setContentTitle(event.getTitle())
                .setSubText(location)
                .setContentText(toastText)
                .setContentIntent(contentIntent);
        Notification notification = builder.build();

        // With no NotificationManager, no channel is created and nothing is posted.
        if (notificationManager != null) {
            CharSequence channelID = context.getString(R.string.notification_channel_id);
            CharSequence channelName = context.getString(R.string.notification_channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;

            // On Android O and later, a notification needs an existing channel, so the channel is
            // created once, the first time it is found missing, before the notify call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel((String) channelID);
                if (notificationChannel == null) {
                    notificationChannel = new NotificationChannel((String) channelID, channelName, importance);
                    notificationChannel.setLightColor(R.color.app_colorAccent);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            // The id comes from the notification's hash code, so a new notification does not
            // replace one already shown for the same event.
            notificationManager.notify(notification.hashCode(), notification);
        }
    }

    /**
     * Sets a wake-up alarm timeFrame minutes before the event's start. A timeFrame of zero or less
     * schedules nothing. An alarm with the same notificationID replaces any earlier one.
     */
    public static void scheduleAlarm(Context context, Event event, int notificationID, int timeFrame, String locationName) {
        if (timeFrame > 0) {
            // Worked example: with a timeFrame of 15, the alarm time is the start date minus 15 ×
            // 60 × 1000 = 900,000 ms.
            Long notificationTime = event.getStartDate() - (timeFrame * 60 * 1000);

            Intent eventIntent = new Intent(context, EventAlarmReceiver.class);
            eventIntent.putExtra("EVENT_BYTE_ARRAY", ParcelableUtil.marshall(event));
            eventIntent.putExtra("EVENT_LOCATION", locationName);

            // get the current location and send it in the alarm intent
            SharedPreferences sharedPreferences = context.getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);
            String currentLocationID = sharedPreferences.getString("currentLocationID", null);
            // The location selected now goes into the alarm, so that onReceive can restore it
            // later if the user has switched locations in between.
            eventIntent.putExtra("currentLocationID", currentLocationID);

            AlarmManager eventAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (eventAlarm != null) {
                // RTC_WAKEUP wakes the device at that wall-clock time. From API 19 on, set() lets
                // the system deliver the alarm a little late.
                eventAlarm.set(AlarmManager.RTC_WAKEUP, notificationTime,
                        PendingIntent.getBroadcast(context, notificationID, eventIntent, ResortNavigatorUtils.getMPIFlags(PendingIntent.FLAG_UPDATE_CURRENT)));
            }
        }
    }

    /**
     * PendingIntent matching ignores extras, so an intent with only the component and the same
     * request code finds and cancels the alarm that scheduleAlarm set.
     */
    private static void cancelAlarm(Context context, int notificationID) {
        Intent eventIntent = new Intent(context, EventAlarmReceiver.class);
        AlarmManager eventAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (eventAlarm != null) {
            eventAlarm.cancel(PendingIntent.getBroadcast(context, notificationID, eventIntent, ResortNavigatorUtils.getMPIFlags(PendingIntent.FLAG_UPDATE_CURRENT)));
        }
    }

    /**
     * Cancels the alarm keyed by this start date and shows the "removed favorite" toast. It does
     * not change any favorite state.
     */
    public static void setNotification(Long startDate, Context context) {
        cancelAlarm(context, startDate.intValue());
        Toast.makeText(context, context.getString(R.string.toast_remove_favorite_event), Toast.LENGTH_SHORT).show();
    }

    /**
     * Syncs the alarm with the event's current favorite flag, which the caller has already
     * toggled. Local and resort events read separate lead-time preferences.
     */
    public static void setNotification(Event event, Context context, String locationName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int timeFrame;
        if (event.getType() != null && event.getType().equals("local")) {
            // The preference is stored as a string and parsed here. The resort branch falls back
            // to the same default resource as the local one.
            timeFrame = Integer.parseInt(prefs.getString("local_event_notification_time_frame", context.getString(R.string.local_event_prior_time)));
        } else {
            timeFrame = Integer.parseInt(prefs.getString("resort_event_notification_time_frame", context.getString(R.string.local_event_prior_time)));
        }

        // An event that is not a favorite has its alarm cancelled, keyed by its start date cut to
        // an int, which matches the key used when it was scheduled.
        if (!event.getFavorite()) {
            cancelAlarm(context, event.getStartDate().intValue());
            Toast.makeText(context, context.getString(R.string.toast_remove_favorite_event), Toast.LENGTH_SHORT).show();
        } else {
            int alarmID = event.getStartDate().intValue();

            // With a lead time of zero or less, nothing is scheduled and no toast is shown.
            if (timeFrame > 0) {
                String returnMsg =
                        context.getString(R.string.toast_add_favorite_event, timeFrame);

                // schedule the notification
                scheduleAlarm(context, event, alarmID, timeFrame, locationName);
                Toast.makeText(context, returnMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Schedules, cancels and handles the alarms tied to a booking, and turns fired alarms into user
 * notifications. setNotification builds alarm intents that carry the booking as marshalled bytes
 * together with its times and IDs. It can set a reminder before the booking starts, and for store
 * or form bookings a check alarm. When the check alarm fires, onReceive passes control to
 * checkCompletedBooking. That method compares the last transaction time in shared preferences with
 * the submit time. If the store or form step has not been done, it re-arms the same intent with
 * the next action number, and on the third check it removes the booking. removeNotification
 * cancels both alarms by matching their request codes.
 */
package com.galrodor.resortnavigator.activity;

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

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.helpers.ParcelableUtil;
import com.galrodor.resortnavigator.model.Booking;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import static com.galrodor.resortnavigator.StringConstants.CURRENT_LOCATION_ID;
import static com.galrodor.resortnavigator.StringConstants.SHARED_PREF_NAME;

public class BookingAlarmReceiver extends BroadcastReceiver {
    /**
     * Extra keys; an alarm intent keeps all of them, and a re-armed check alarm reuses the
     * received intent, so the submit time, booking bytes and IDs stay the same across reminders.
     */
    public static final String BOOKING_TIME = "bookingTime";
    public static final String BOOKING_MILLIS = "bookingMillis";
    public static final String BOOKING_BYTE_ARRAY = "bookingByteArray";
    public static final String BOOKING_ALARM_ACTION = "bookingAlarmAction";
    public static final String BOOKING_IDS = "bookingIds";
    public static final String SUBMITTED_MILLIS = "submittedMillis";

    /**
     * The check alarm counts up 1, 2, 3, and on 3 (REMOVAL) the booking is released. The
     * prior-time value 10 lies outside that range, so incrementing a check action never turns it
     * into a prior-time reminder.
     */
    public static final int BOOKING_ACTION_FIRST_CHECK = 1;
    public static final int BOOKING_ACTION_PRIOR_TIME = 10;
    public static final int BOOKING_ACTION_REMOVAL = 3;

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing action extra reads as 0, which is not PRIOR_TIME, so it takes the check path.
        final int bookingAction = intent.getIntExtra(BOOKING_ALARM_ACTION, 0);
        intent.setExtrasClassLoader(Booking.class.getClassLoader());
        final byte[] bytes = intent.getByteArrayExtra(BOOKING_BYTE_ARRAY);
        // The booking arrives as raw parcel bytes and is rebuilt with Booking.CREATOR rather than
        // read as a parcelable extra.
        final Booking booking = ParcelableUtil.unmarshall(bytes, Booking.CREATOR);

        if (bookingAction == BOOKING_ACTION_PRIOR_TIME) {
            // Only the first booking ID is used to build the action intent.
            Intent ri = ResortNavigatorUtils.getActionIntent("acuityBooking", intent.getStringArrayListExtra(BOOKING_IDS).get(0), context);
            String title = booking.getTitle();
            String time = intent.getStringExtra(BOOKING_TIME);
            announceNotificationForIntent(ri, title, time, context);
        } else {
            checkCompletedBooking(booking, intent, context);
        }
    }

    /**
     * Acts only for store or form bookings whose action-plus-key preference holds a time earlier
     * than this booking's submit time, with 0 when it is absent. If a transaction at or after the
     * submit time is recorded, it does nothing and sets no further alarm, which ends the reminder
     * chain.
     */
    private void checkCompletedBooking(Booking booking, Intent intent, Context context) {
        int bookingAction = intent.getIntExtra(BOOKING_ALARM_ACTION, 0);
        long submitTime = intent.getLongExtra(SUBMITTED_MILLIS, 0);
        String postBookingAction = booking.getPostBookingAction();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String key = postBookingAction + booking.getPostBookingKey();
        if (postBookingAction.equals("store") || postBookingAction.equals("form")) {
            long lastTransactionTime = sharedPreferences.getLong(key, 0);
            if (lastTransactionTime < submitTime) {
                Intent ri = ResortNavigatorUtils.getActionIntent(booking.getPostBookingAction(), booking.getPostBookingKey(), context);
                String title;
                String text;
                // Once the action reaches 3, the booking is cancelled and the notification's
                // intent is replaced by one that opens the booking for rebooking.
                if (bookingAction >= BOOKING_ACTION_REMOVAL) {
                    String message;
                    if (booking.getPostBookingAction().equals("form")) {
                        message = "Did not complete form within 30 minutes of booking";
                    } else {
                        message = "Did not complete purchase within 30 minutes of booking";
                    }
                    // Cancel booking in database
                    BookingWebActivity.removeBooking(context, message, intent.getStringArrayListExtra(BOOKING_IDS), intent.getStringExtra(CURRENT_LOCATION_ID));

                    StyleUtils.debugText("booking.getKey()", booking.getKey());
                    StyleUtils.debugText("booking.getTitle()", booking.getTitle());

                    ri = ResortNavigatorUtils.getActionIntent("booking", booking.getKey(), context);
                    title = "Booking Release";
                    text = "Your booking has been released. Tap to rebook";
                } else {
                    // Re-arming happens before the notification is shown, so the next check is
                    // scheduled even though this one only warns.
                    setReminderAlarm(context, intent, bookingAction);
                    if (booking.getPostBookingAction().equals("form")) {
                        title = "Please Complete Form";
                        text = "Please complete this form or your booking will be released";
                    } else {
                        title = "Please Complete Purchase";
                        text = "Please purchase your item or your booking will be released";
                    }
                }
                StyleUtils.debugText("title", title);
                announceNotificationForIntent(ri, title, text, context);
            }
        }
    }

    /**
     * The delay is computed from the action that just fired, and only then is the action
     * incremented. For example, with a booking two hours away submitted at T, the checks fire at
     * T+15 min (action 1), T+30 (action 2) and T+40 min (action 3, removal).
     */
    private void setReminderAlarm(Context context, Intent intent, int nextAction) {
        long bookingMillis = intent.getLongExtra(BOOKING_MILLIS, 0);
        long reminderTime = getReminderTime(bookingMillis, nextAction);
        nextAction++;
        intent.putExtra(BOOKING_ALARM_ACTION, nextAction);

        // Re-armed under the check alarm's request code (first booking ID + 1000), so that
        // removeNotification still finds it when the booking is cancelled.
        setAlarm(context, reminderTime, Integer.parseInt(intent.getStringArrayListExtra(BOOKING_IDS).get(0)) + 1000, intent);
    }

    private void announceNotificationForIntent(Intent ri, String title, String text, Context context) {
        // Flags come from getMPIFlags applied to FLAG_UPDATE_CURRENT.
        int MPI_flag = ResortNavigatorUtils.getMPIFlags( PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // A distinct request code keeps each notification's PendingIntent (and its extras) separate.
        int reqCode = (int) System.currentTimeMillis();
        final PendingIntent contentIntent = PendingIntent.getActivity(context, reqCode, ri, MPI_flag);
        final Notification mNotification = new NotificationCompat.Builder(context, context.getString(R.string.notification_channel_id))
                .setSmallIcon(R.drawable.app_logo_notification_bar)
                .setLargeIcon(ResortNavigatorUtils.drawableToBitmap(context, R.mipmap.ic_launcher))
                .setColor(ContextCompat.getColor(context, R.color.app_colorAccent))
                .setShowWhen(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .build();
        if (mNotificationManager != null) {
            String channelId = context.getString(R.string.notification_channel_id);
            String description = context.getString(R.string.notification_channel_description);
            // From Android O the channel must exist before notify, so it is created here if it is
            // missing; earlier versions skip this step.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mNotificationManager != null && mNotificationManager.getNotificationChannel(channelId) == null) {
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, description, NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setLightColor(R.color.app_colorAccent);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }
            }
            // The notification ID is the built object's hash code, so successive notifications
            // normally do not replace each other.
            mNotificationManager.notify(mNotification.hashCode(), mNotification);
        }

    }

    /**
     * The intent carries only the component and no extras. PendingIntent matching ignores extras,
     * so this matches any alarm set for this receiver with the same request code.
     */
    private static void cancelAlarm(Context context, int id) {
        Intent bootIntent = new Intent(context, BookingAlarmReceiver.class);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int MPI_flag = ResortNavigatorUtils.getMPIFlags(PendingIntent.FLAG_UPDATE_CURRENT);
        if (am != null) {
            am.cancel(PendingIntent.getBroadcast(context, id, bootIntent, MPI_flag));
        }

    }

    /**
     * SUBMITTED_MILLIS records when the alarm was scheduled; checkCompletedBooking later treats
     * any stored transaction time at or after it as completion.
     */
    private static Intent getNotificationIntent(Booking booking, DateTime bookingTime, ArrayList<String> bookingIds, Context context, String currentLocationID) {
        DateTimeFormatter dtf = DateTimeFormat.forPattern(context.getString(R.string.default_time_format));
        Intent intent = new Intent(context, BookingAlarmReceiver.class);
        intent.putExtra(BOOKING_TIME, dtf.print(bookingTime.getMillis()));
        intent.putExtra(BOOKING_MILLIS, bookingTime.getMillis());
        intent.putExtra(SUBMITTED_MILLIS, System.currentTimeMillis());
        intent.putExtra(BOOKING_BYTE_ARRAY, ParcelableUtil.marshall(booking));
        intent.putExtra(CURRENT_LOCATION_ID, currentLocationID);
        intent.putStringArrayListExtra(BOOKING_IDS, bookingIds);
        return intent;
    }

    public static void removeNotification(Context context, String acuityId) {
        // A non-numeric ID throws NumberFormatException. Both alarms setNotification sets go: the
        // prior-time alarm at the bare ID and the check alarm at ID + 1000.
        int id = Integer.parseInt(acuityId);
        cancelAlarm(context, id);
        cancelAlarm(context, id + 1000);
    }

    /**
     * The first booking ID must parse as an int; it is the prior alarm's request code, and that
     * value plus 1000 is the check alarm's code. Each alarm gets its own intent, so the two carry
     * different action extras.
     */
    public static void setNotification(Booking booking, DateTime bookingTime, ArrayList<String> bookingIds, Context context, String currentLocationID) {
        int id = Integer.parseInt(bookingIds.get(0));
        if (booking.getPriorNotificationTimeFrame() > 0) {
            // The time frame is in minutes; for example, 15 minutes subtracts 900,000 ms from the
            // booking time.
            long priorTime = bookingTime.getMillis() - (booking.getPriorNotificationTimeFrame() * 1000 * 60);
            Intent intent = getNotificationIntent(booking, bookingTime, bookingIds, context, currentLocationID);
            intent.putExtra(BOOKING_ALARM_ACTION, BOOKING_ACTION_PRIOR_TIME);

            setAlarm(context, priorTime, id, intent);
        }
        String action = booking.getPostBookingAction();
        // The constant goes first in these equals calls, so a null post-booking action simply
        // skips the check alarm.
        if ("store".equals(action) || "form".equals(action)) {
            long reminderTime = getReminderTime(bookingTime.getMillis(), BOOKING_ACTION_FIRST_CHECK);
            Intent intent = getNotificationIntent(booking, bookingTime, bookingIds, context, currentLocationID);
            intent.putExtra(BOOKING_ALARM_ACTION, BOOKING_ACTION_FIRST_CHECK);
            id += 1000;
            setAlarm(context, reminderTime, id, intent);
        }
    }

    private static void setAlarm(Context context, long millis, int id, Intent intent) {
        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent with the same request code but replaces its extras;
        // the request code is the booking ID so different alarms don't overwrite each other.
        int MPI_flag = ResortNavigatorUtils.getMPIFlags( PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pendingIntentAdd = PendingIntent.getBroadcast(context, id, intent, MPI_flag);
        if (am != null) {
            // RTC_WAKEUP uses wall-clock time and wakes the device. On newer Android versions
            // set() is inexact, so delivery may come later than millis.
            am.set(AlarmManager.RTC_WAKEUP, millis, pendingIntentAdd);
        }
    }

    /**
     * The base window is 30 minutes (1,800,000 ms). If the booking is more than 30 min away and
     * this is the first check, the next alarm is 15 min from now. Otherwise, if the booking is
     * more than 15 min away and the action is below 3, it is 10 min from now. In all other cases
     * it is 5 min.
     */
    private static long getReminderTime(long bookingMillis, int nextAction) {
        long time = 30 * 60 * 1000;
        long currentTime = System.currentTimeMillis();
        long millisToBooking = bookingMillis - currentTime;
        if (millisToBooking > time && nextAction == BOOKING_ACTION_FIRST_CHECK) {
            return currentTime + time / 2;
        } else if (millisToBooking > time / 2 && nextAction < BOOKING_ACTION_REMOVAL) {
            return currentTime + time / 3;
        } else {
            return currentTime + time / 6;
        }
    }
}

/*
 * Turns each incoming Firebase data message into a system notification that opens MessagesActivity
 * when tapped. onMessageReceived reads the message's data map and copies its fields into Intent
 * extras. Depending on "cLocationId", it adds detail extras, flags the message root, or fetches a
 * campground location from the realtime database and hands it to
 * FirebaseUtils.loadSelectedCampgroundParams. It then wraps the Intent in a PendingIntent, builds
 * the notification, creates the channel on Oreo and later if it is missing, and posts the
 * notification.
 */
package com.galrodor.resortnavigator.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.messages.MessagesActivity;
import com.galrodor.resortnavigator.model.CampgroundLocation;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NotificationService extends FirebaseMessagingService {

    private static String TAG = NotificationService.class.getSimpleName();

    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
    }

    @Override
    public void onMessageReceived(@NonNull final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The intent is filled by every branch below before it is wrapped, and a later putExtra
        // with the same key replaces an earlier one.
        final Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
        final SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("resort_navigator", Context.MODE_PRIVATE);

        String cLocationId = remoteMessage.getData().get("cLocationId");

        StyleUtils.debugText("cLocationId", cLocationId);
        StyleUtils.debugText("sharedPref.getString(StringConstants.CURRENT_LOCATION_ID)", sharedPref.getString("currentLocationID", ""));

        // A message without a location id is treated as a detail message; its "detailId" is
        // written again further down with the same value.
        if (cLocationId == null) {
            intent.putExtra("detailId", remoteMessage.getData().get("detailId"));
            intent.putExtra("detailTitle", remoteMessage.getData().get("detailTitle"));
        } else if (cLocationId.equals("system-data")
                && Boolean.parseBoolean(getString(R.string.campground_selector_enable))) {
            // "system-data" reaches this only when the string resource parses as "true".
            // Boolean.parseBoolean gives false for any other text, so in that case "system-data"
            // falls to the next branch like any other location id.
            intent.putExtra("messageRoot", true);
        } else if (!cLocationId.equals(sharedPref.getString("currentLocationID", ""))) {
            // Runs only when the message's location differs from the stored one; with nothing
            // stored, the "" default differs from any id. The read is asynchronous, so its
            // callback runs after this method has already posted the notification.
            FirebaseUtils.getDatabase().getReference("resort-navigator/campground-locations").child(cLocationId)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            CampgroundLocation cLocation = dataSnapshot.getValue(CampgroundLocation.class);

                            if (cLocation != null) {
                                // The id comes from the message and not from the snapshot
                                // contents, and the location is marked as a favorite before its
                                // parameters are loaded.
                                cLocation.setID(cLocationId);
                                cLocation.setFavorite(true);

                                FirebaseUtils.loadSelectedCampgroundParams(cLocation, getApplicationContext());
                            }
                        }

                        // A failed read is ignored, and the notification is shown regardless.
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                        }
                    });
        }

        intent.putExtra("messageId", remoteMessage.getData().get("id"));
        intent.putExtra("messageTitle", remoteMessage.getData().get("title"));
        intent.putExtra("messageDescription", remoteMessage.getData().get("body"));
        // Overwrites the "detailId" set in the null-location branch with the same value.
        intent.putExtra("detailId", remoteMessage.getData().get("detailId"));

        FirebaseUtils.logViewItemEvent("notification_received", remoteMessage.getData().get("id"), getApplicationContext());

        // "uri" and "threadId" are added only when they are non-empty, so a missing key leaves the
        // extra absent rather than null.
        if (!TextUtils.isEmpty(remoteMessage.getData().get("uri"))) {
            intent.putExtra("messageURL", remoteMessage.getData().get("uri"));
        }

        if (!TextUtils.isEmpty(remoteMessage.getData().get("threadId"))) {
            intent.putExtra("threadId", remoteMessage.getData().get("threadId"));
        }

        // The request code is the current time cast to int, so each notification usually gets its
        // own PendingIntent, and FLAG_UPDATE_CURRENT does not rewrite the extras of an earlier
        // pending one.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                (int) System.currentTimeMillis(),
                intent,
                ResortNavigatorUtils.getMPIFlags(PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.notification_channel_id))
                .setSmallIcon(R.drawable.app_logo_notification_bar)
                .setLargeIcon(ResortNavigatorUtils.drawableToBitmap(this, R.mipmap.ic_launcher))
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.app_colorAccent))
                .setShowWhen(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentTitle(remoteMessage.getData().get("title"))
                .setContentText(remoteMessage.getData().get("body"))
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            String notificationChannelId = getString(R.string.notification_channel_id);
            String notificationChannelDescription = getString(R.string.notification_channel_description);

            // Since Android Oreo notification channel is needed
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel existingNotificationChannel = notificationManager.getNotificationChannel(notificationChannelId);

                // The channel is created only when it does not exist, so its importance and light
                // color are set just on that first creation.
                if (existingNotificationChannel == null) {
                    NotificationChannel notificationChannel =
                            new NotificationChannel(notificationChannelId, notificationChannelDescription, NotificationManager.IMPORTANCE_HIGH);

                    notificationChannel.setLightColor(ContextCompat.getColor(getApplicationContext(), R.color.app_colorAccent));

                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            // Using the hash code as the id usually gives each message a distinct id, so a new
            // message is added rather than replacing an earlier one.
            notificationManager.notify(notification.hashCode(), notification);
        }
    }
}

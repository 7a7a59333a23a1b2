/*
 * Schedules and handles a wake-up alarm that fires some minutes before a cart item's delivery and,
 * if the item is still unconfirmed in the database, posts a notification. setNotification stores
 * the order number, item title, confirmation phone, cart item index and location id as intent
 * extras. onReceive reads them back, fetches the order's current data, and hands the tap intent
 * and the message to sendNotification. The same extras are copied into the notification's tap
 * intent, which opens the order history screen.
 */
package com.galrodor.resortnavigator.store;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.galrodor.resortnavigator.R;
import com.galrodor.resortnavigator.model.CartItem;
import com.galrodor.resortnavigator.model.StoreItem;
import com.galrodor.resortnavigator.utils.FirebaseUtils;
import com.galrodor.resortnavigator.utils.ResortNavigatorUtils;
import com.galrodor.resortnavigator.utils.StyleUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Used to create a notification when a delivery alarm goes off and the {@link CartItem} has not
 * been confirmed.
 * <br/>
 * Called by {@link AlarmManager}.
 */
public class StoreAlarmReceiver extends BroadcastReceiver {
    /**
     * Runs on each alarm; the confirmation check happens in the database callback, after this
     * method returns.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String orderNumber = intent.getStringExtra("ORDER_NUMBER");
        String storeItemTitle = intent.getStringExtra("STORE_ITEM_TITLE");
        String storeItemConfirmationPhone = intent.getStringExtra("STORE_ITEM_CONFIRMATION_PHONE");
        String communityLocationId = intent.getStringExtra("COMMUNITY_LOCATION");
        // A missing index extra defaults to 0, the first cart item.
        int cartItemIndex = intent.getIntExtra("CART_ITEM_INDEX", 0);

        // The order is read from campground-locations/<location id>/orders/<order number> under
        // the user reference.
        FirebaseUtils.getUserRef(context).child("campground-locations")
                .child(communityLocationId).child("orders").child(orderNumber)
                .runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                // Returns the data unchanged, so the transaction only serves to read the order's
                // current value, which onComplete receives as its snapshot.
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(@Nullable DatabaseError databaseError, boolean b, @Nullable DataSnapshot dataSnapshot) {
                // A null snapshot, or no cart item at that index, ends the check without a
                // notification.
                if (dataSnapshot != null && dataSnapshot.hasChild("cartItems/" + cartItemIndex)) {
                    CartItem ci = dataSnapshot.child("cartItems/" + cartItemIndex).getValue(CartItem.class);
                    // Only an item still unconfirmed when the alarm fires triggers the reminder.
                    if (ci != null && !ci.isConfirmed()) {
                        DateTimeFormatter dfItem = DateTimeFormat.forPattern(context.getString(R.string.default_time_format));
                        Intent notificationIntent = new Intent(context, OrderHistoryActivity.class);
                        notificationIntent.putExtra("ORDER_NUMBER", orderNumber);
                        notificationIntent.putExtra("STORE_ITEM_TITLE", storeItemTitle);
                        notificationIntent.putExtra("STORE_ITEM_CONFIRMATION_PHONE", storeItemConfirmationPhone);
                        notificationIntent.putExtra("CART_ITEM_INDEX", cartItemIndex);
                        notificationIntent.putExtra("COMMUNITY_LOCATION", communityLocationId);
                        StyleUtils.debugText("Sending Notificaiton", "set");
                        // The request code comes from the current time cut down to an int, so
                        // separate reminders normally get distinct pending intents instead of
                        // updating one another.
                        PendingIntent contentIntent = PendingIntent.getActivity(context,
                                (int) System.currentTimeMillis(), notificationIntent, ResortNavigatorUtils.getMPIFlags(PendingIntent.FLAG_UPDATE_CURRENT));
                        // For example: "<title> delivery scheduled for <time> has not been
                        // confirmed.", with the time printed in the full default time format.
                        String messageBody = storeItemTitle + " delivery scheduled for " +
                                dfItem.print(ci.getDeliveryTime()) + " has not been confirmed.";
                        sendNotification(context, contentIntent, messageBody);
                    }
                }
            }
        });
    }

    /**
     * Builds and sends an order-not-verified notification.
     *
     * @param contentIntent intent opened when the notification is tapped.
     * @param messageBody body of message to be sent as notification.
     */
    private void sendNotification(Context context, PendingIntent contentIntent, String messageBody) {
        // The builder names the channel id; on Android 8 and above that channel must exist before
        // notify, which the code below makes sure of.
        Notification notification = new NotificationCompat
                .Builder(context, context.getString(R.string.notification_channel_id))
                .setSmallIcon(R.drawable.app_logo_notification_bar)
                .setLargeIcon(ResortNavigatorUtils.drawableToBitmap(context, R.mipmap.ic_launcher))
                .setColor(ContextCompat.getColor(context, R.color.app_colorAccent))
                .setShowWhen(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setContentTitle("Order Not Verified")
                .setContentText(messageBody)
                .setContentIntent(contentIntent)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            String channelId = context.getString(R.string.notification_channel_id);
            String channelDescription = context.getString(R.string.notification_channel_description);
            // Channels exist only from API 26. The channel is created once with high importance,
            // and later calls skip creation because the channel is found.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                if (notificationManager.getNotificationChannel(channelId) == null) {
                    NotificationChannel notificationChannel = new NotificationChannel(
                            channelId, channelDescription, NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.app_colorAccent));
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            // The id is the notification object's hash code, so reminders are normally posted
            // under different ids and do not replace earlier ones.
            notificationManager.notify(notification.hashCode(), notification);
        }
    }

    /**
     * Schedules an alarm ahead of the delivery time to check whether the cart item was confirmed.
     */
    public static void setNotification(CartItem ci, StoreItem si, Context context,
                                               String orderNumber, int cartItemIndex,
                                               String communityLocations) {
        // Unboxed in the subtraction below, so the cart item must carry a delivery time.
        final Long millis = ci.getDeliveryTime();
        // The alarm request code combines the order number, cart item index and delivery time, so
        // items sharing a delivery time keep separate alarms under FLAG_UPDATE_CURRENT.
        int millisUnique = (orderNumber + "/" + cartItemIndex + "/" + millis).hashCode();
        int minutes = si.getPreDeliveryConfirmationMinutes();
        // A lead time of zero or less schedules nothing.
        if (minutes > 0) {
            // Example: 30 minutes gives 30 * 60 * 1000 = 1,800,000 ms, so the alarm is set half an
            // hour before delivery.
            long adjustedMillis = millis - minutes * 60 * 1000;
            // The extras carry everything onReceive needs to find the order and word the message,
            // since the receiver gets no other state.
            Intent i = new Intent(context, StoreAlarmReceiver.class);
            i.putExtra("ORDER_NUMBER", orderNumber);
            i.putExtra("STORE_ITEM_TITLE", si.getTitle());
            i.putExtra("STORE_ITEM_CONFIRMATION_PHONE", si.getPreDeliveryConfirmationPhone());
            i.putExtra("CART_ITEM_INDEX", cartItemIndex);
            i.putExtra("COMMUNITY_LOCATION", communityLocations);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                // RTC_WAKEUP uses wall-clock time and wakes the device. A trigger time already
                // past fires right away, and on API 19 and above set() may deliver the alarm later
                // than the requested time.
                am.set(AlarmManager.RTC_WAKEUP, adjustedMillis,
                        PendingIntent.getBroadcast(context,
                        millisUnique, i, ResortNavigatorUtils.getMPIFlags(PendingIntent.FLAG_UPDATE_CURRENT)));
            }
        }
    }
}

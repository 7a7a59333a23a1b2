// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (a push service on a server that can't be had
// here): a started service that turns the start intent's extras into a RemoteMessage and hands it to
// onMessageReceived on the main thread, e.g. startService(new Intent(ctx, NotificationService.class)
// .putExtra("title", "Hi").putExtra("body", "...")).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    /**
     * Never called here; Firebase calls it whenever the token changes.
     */
    public void onNewToken(@NonNull String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

// Stand-in for Firebase Crashlytics (a crash-reporting service on a server that can't be had here): reports go to
// the log.
package com.google.firebase.crashlytics;

import android.util.Log;

import androidx.annotation.NonNull;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    @NonNull
    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public void recordException(@NonNull Throwable throwable) {
        Log.w(TAG, "recorded exception", throwable);
    }

    public void log(@NonNull String message) {
        Log.i(TAG, message);
    }
}

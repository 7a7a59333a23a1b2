// Stand-in for Firebase Analytics (a reporting service on a server that can't be had here): events go to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();

    public static class Event {
        public static final String VIEW_ITEM = "view_item";
    }

    private FirebaseAnalytics() {
    }

    @NonNull
    public static FirebaseAnalytics getInstance(@NonNull Context context) {
        return sInstance;
    }

    public void logEvent(@NonNull String name, @Nullable Bundle params) {
        Log.d(TAG, "event " + name + " " + params);
    }
}

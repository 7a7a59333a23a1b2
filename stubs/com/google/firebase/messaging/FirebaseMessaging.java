// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (a push service on a server that can't be had here):
// keeps the topics this device is subscribed to.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    private final Set<String> mTopics = Collections.synchronizedSet(new HashSet<>());

    private FirebaseMessaging() {
    }

    @NonNull
    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    @NonNull
    public Task<Void> subscribeToTopic(@NonNull String topic) {
        // Takes any name; the real class rejects invalid topic names.
        mTopics.add(topic);
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> unsubscribeFromTopic(@NonNull String topic) {
        mTopics.remove(topic);
        return Tasks.forResult(null);
    }
}

// Stand-in for Firebase Dynamic Links (a link service on a server that can't be had here): an intent's https data
// URI is taken as the deep link itself; any other intent has no link (a null result, as with the real one).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks sInstance = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    @NonNull
    public static FirebaseDynamicLinks getInstance() {
        return sInstance;
    }

    @NonNull
    public Task<PendingDynamicLinkData> getDynamicLink(@Nullable Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || !"https".equalsIgnoreCase(data.getScheme())) {
            return Tasks.forResult(null);
        }
        // Already complete; Firebase's completes once the link is resolved.
        return Tasks.forResult(new PendingDynamicLinkData(data));
    }
}

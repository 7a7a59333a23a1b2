// Stand-in for Firebase Instance ID (a device-registration service on a server that can't be had here): one random
// id and token per process.
package com.google.firebase.iid;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private final InstanceIdResult mResult = new InstanceIdResult("local-" + UUID.randomUUID());

    private FirebaseInstanceId() {
    }

    @NonNull
    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    @NonNull
    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(mResult);
    }
}

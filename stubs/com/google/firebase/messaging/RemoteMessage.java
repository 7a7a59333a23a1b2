// Stand-in for Firebase Cloud Messaging's RemoteMessage (a push service on a server that can't be had here): a
// message whose data payload is the string values of a Bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> mData = new HashMap<>();

    public RemoteMessage(@NonNull Bundle bundle) {
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) {
                mData.put(key, (String) value);
            }
        }
    }

    @NonNull
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(mData);
    }
}

// Stand-in for Firebase Instance ID's InstanceIdResult (a device-registration service on a server that can't be had
// here): the device's messaging token.
package com.google.firebase.iid;

import androidx.annotation.NonNull;

public class InstanceIdResult {

    private final String mToken;

    InstanceIdResult(String token) {
        mToken = token;
    }

    @NonNull
    public String getToken() {
        return mToken;
    }
}

// Stand-in for Firebase Functions' HttpsCallableReference (HTTPS callables run on a server that can't be had here):
// a call is answered by ServerFunctions, with the signed-in user of the Auth stand-in as the caller.
package com.google.firebase.functions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

public class HttpsCallableReference {

    private final String mName;

    HttpsCallableReference(String name) {
        mName = name;
    }

    @NonNull
    public Task<HttpsCallableResult> call(@Nullable Object data) {
        return ServerFunctions.call(mName, data);
    }
}

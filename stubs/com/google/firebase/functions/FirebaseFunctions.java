// Stand-in for Firebase Functions' FirebaseFunctions (HTTPS callables run on a server that can't be had here): the
// callables are answered in-process by ServerFunctions, on the Realtime Database stand-in.
package com.google.firebase.functions;

import androidx.annotation.NonNull;

public class FirebaseFunctions {

    private static final FirebaseFunctions sInstance = new FirebaseFunctions();

    private FirebaseFunctions() {
    }

    @NonNull
    public static FirebaseFunctions getInstance() {
        // Needs no initialized FirebaseApp, unlike Firebase.
        return sInstance;
    }

    @NonNull
    public HttpsCallableReference getHttpsCallable(@NonNull String name) {
        return new HttpsCallableReference(name);
    }
}

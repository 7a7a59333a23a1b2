// Stand-in for Firebase Functions' HttpsCallableResult (HTTPS callables run on a server that can't be had here): the
// answer of a callable.
package com.google.firebase.functions;

import androidx.annotation.Nullable;

public class HttpsCallableResult {

    private final Object mData;

    HttpsCallableResult(Object data) {
        mData = data;
    }

    @Nullable
    public Object getData() {
        return mData;
    }
}

// Stand-in for Firebase Auth's FirebaseUser (a sign-in service, not rebuilt here): an in-memory user record.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A concrete class with fixed fields in this stub, whereas Firebase's FirebaseUser is abstract.
 */
public class FirebaseUser {

    private final String mUid;
    private final String mEmail;
    private final String mDisplayName;
    private final boolean mAnonymous;

    FirebaseUser(String uid, String email, String displayName, boolean anonymous) {
        mUid = uid;
        mEmail = email;
        mDisplayName = displayName;
        mAnonymous = anonymous;
    }

    @NonNull
    public String getUid() {
        return mUid;
    }

    @Nullable
    public String getEmail() {
        return mEmail;
    }

    @Nullable
    public String getDisplayName() {
        return mDisplayName;
    }

    public boolean isAnonymous() {
        return mAnonymous;
    }
}

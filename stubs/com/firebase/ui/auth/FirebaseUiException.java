// Stand-in for FirebaseUI's FirebaseUiException (a sign-in UI on Firebase Auth, which is not served): a sign-in error
// with one of the ErrorCodes.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {

    private final int mErrorCode;

    FirebaseUiException(int errorCode) {
        super("Sign-in failed (error code " + errorCode + ")");
        mErrorCode = errorCode;
    }

    public final int getErrorCode() {
        return mErrorCode;
    }
}

// Stand-in for FirebaseUI's ErrorCodes (a sign-in UI on Firebase Auth, which is not served): the codes the app tests.
package com.firebase.ui.auth;

public final class ErrorCodes {

    public static final int UNKNOWN_ERROR = 0;
    public static final int NO_NETWORK = 1;

    private ErrorCodes() {
    }
}

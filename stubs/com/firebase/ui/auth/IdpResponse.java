// Stand-in for FirebaseUI's IdpResponse (a sign-in UI on Firebase Auth, which is not served): the outcome that
// SignInActivity puts into its result intent. A result without one (backing out) gives null, as in FirebaseUI.
package com.firebase.ui.auth;

import android.content.Intent;

import androidx.annotation.Nullable;

public class IdpResponse {

    private static final String EXTRA_RESPONSE = "com.firebase.ui.auth.IdpResponse";
    private static final String EXTRA_ERROR_CODE = "com.firebase.ui.auth.IdpResponse.errorCode";

    private final FirebaseUiException mError;

    private IdpResponse(FirebaseUiException error) {
        mError = error;
    }

    @Nullable
    public static IdpResponse fromResultIntent(@Nullable Intent resultIntent) {
        if (resultIntent == null || !resultIntent.getBooleanExtra(EXTRA_RESPONSE, false)) {
            return null;
        }
        int errorCode = resultIntent.getIntExtra(EXTRA_ERROR_CODE, -1);
        return new IdpResponse(errorCode < 0 ? null : new FirebaseUiException(errorCode));
    }

    /** Result intent of a sign-in; errorCode -1 for success, otherwise one of the ErrorCodes. */
    static Intent toResultIntent(int errorCode) {
        return new Intent().putExtra(EXTRA_RESPONSE, true).putExtra(EXTRA_ERROR_CODE, errorCode);
    }

    @Nullable
    public FirebaseUiException getError() {
        return mError;
    }
}

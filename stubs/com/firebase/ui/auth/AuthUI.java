// Stand-in for FirebaseUI's AuthUI (a sign-in UI on Firebase Auth, which is not served): its sign-in intent opens the
// plain SignInActivity of this package, which signs in through the Firebase Auth stand-in.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public final class AuthUI {

    private static final AuthUI sInstance = new AuthUI();

    private AuthUI() {
    }

    @NonNull
    public static AuthUI getInstance() {
        return sInstance;
    }

    @NonNull
    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    @NonNull
    public Task<Void> signOut(@NonNull Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    /** A sign-in provider; the plain screen offers email sign-in whatever providers are asked for. */
    public static final class IdpConfig {

        private IdpConfig() {
        }

        public static final class GoogleBuilder {
            @NonNull
            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static final class EmailBuilder {
            @NonNull
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    public final class SignInIntentBuilder {

        private int mLogo;
        private int mTheme;

        private SignInIntentBuilder() {
        }

        @NonNull
        public SignInIntentBuilder setAvailableProviders(@NonNull List<IdpConfig> idpConfigs) {
            return this;
        }

        @NonNull
        public SignInIntentBuilder setLogo(int logo) {
            mLogo = logo;
            return this;
        }

        @NonNull
        public SignInIntentBuilder setTosUrl(String tosUrl) {
            return this;
        }

        @NonNull
        public SignInIntentBuilder setIsSmartLockEnabled(boolean enableCredentials, boolean enableHints) {
            return this;
        }

        @NonNull
        public SignInIntentBuilder setTheme(int theme) {
            mTheme = theme;
            return this;
        }

        @NonNull
        public Intent build() {
            return new Intent(FirebaseApp.getInstance().getApplicationContext(), SignInActivity.class)
                    .putExtra(SignInActivity.EXTRA_LOGO, mLogo)
                    .putExtra(SignInActivity.EXTRA_THEME, mTheme);
        }
    }
}

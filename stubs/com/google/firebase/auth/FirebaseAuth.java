// Stand-in for Firebase Auth's FirebaseAuth (a sign-in service, not rebuilt here): one shared instance per process
// whose users live in memory only.
//  - signInAnonymously() signs in a new anonymous user with a fresh uid.
//  - Email-link rule: a link is a sign-in link when it is an https URL whose query carries mode=signIn and a
//    non-empty oobCode, e.g. https://<projectId>.firebaseapp.com/__/auth/action?mode=signIn&oobCode=abc
//    (codes are not checked against issued ones and do not expire). signInWithEmailLink(email, link) then signs in
//    the (non-anonymous) account of that email: the one the server side registered with putAccount, or the one this
//    email signed in to before, or else a new account with a fresh uid and no display name.
//  - Sign-in and sign-out take effect at once; task and auth-state listeners run on the main looper.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static final String UID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final FirebaseAuth sInstance = new FirebaseAuth();

    private final SecureRandom mRandom = new SecureRandom();
    private final List<AuthStateListener> mListeners = new CopyOnWriteArrayList<>();
    // email (lower case, as Firebase compares emails) -> the account it signs in to
    private final Map<String, FirebaseUser> mAccounts = new HashMap<>();
    private volatile FirebaseUser mCurrentUser;

    private FirebaseAuth() {
    }

    @NonNull
    public static FirebaseAuth getInstance() {
        return sInstance;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    @Nullable
    public String getUid() {
        FirebaseUser user = mCurrentUser;
        return user == null ? null : user.getUid();
    }

    @NonNull
    public Task<AuthResult> signInAnonymously() {
        // This stub makes a new anonymous user with a new uid on every call; the real FirebaseAuth
        // returns the anonymous user already signed in instead.
        setCurrentUser(new FirebaseUser(newUid(), null, null, true));
        return Tasks.forResult(new AuthResult() { });
    }

    public boolean isSignInWithEmailLink(@NonNull String link) {
        Uri uri = Uri.parse(link);
        return "https".equalsIgnoreCase(uri.getScheme()) && uri.isHierarchical()
                && "signIn".equals(uri.getQueryParameter("mode"))
                && !TextUtils.isEmpty(uri.getQueryParameter("oobCode"));
    }

    @NonNull
    public Task<AuthResult> signInWithEmailLink(@NonNull String email, @NonNull String link) {
        if (TextUtils.isEmpty(email)) {
            return Tasks.forException(new IllegalArgumentException("Given String is empty or null"));
        }
        if (!isSignInWithEmailLink(link)) {
            return Tasks.forException(new FirebaseException(
                    "The action code is invalid. This can happen if the code is malformed, expired, or has already been used."));
        }
        FirebaseUser user;
        synchronized (mAccounts) {
            String key = email.trim().toLowerCase(Locale.ROOT);
            user = mAccounts.get(key);
            if (user == null) {
                user = new FirebaseUser(newUid(), email.trim(), null, false);
                mAccounts.put(key, user);
            }
        }
        setCurrentUser(user);
        return Tasks.forResult(new AuthResult() { });
    }

    /**
     * Stand-in only, not client API: the server side (the Functions stand-in's getUserData) records
     * which account an email signs in to, as the real back end does when it creates or finds one.
     */
    public void putAccount(@NonNull String uid, @NonNull String email, @Nullable String displayName) {
        synchronized (mAccounts) {
            mAccounts.put(email.trim().toLowerCase(Locale.ROOT),
                    new FirebaseUser(uid, email.trim(), displayName, false));
        }
    }

    public void signOut() {
        setCurrentUser(null);
    }

    /**
     * As with the real one, a new listener is called once with the current state, then on every
     * sign-in and sign-out.
     */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        mListeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        mListeners.remove(listener);
    }

    private void setCurrentUser(FirebaseUser user) {
        mCurrentUser = user;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        for (AuthStateListener listener : mListeners) {
            mainHandler.post(() -> listener.onAuthStateChanged(this));
        }
    }

    private String newUid() {
        StringBuilder uid = new StringBuilder(28);
        for (int i = 0; i < 28; i++) {
            uid.append(UID_CHARS.charAt(mRandom.nextInt(UID_CHARS.length())));
        }
        return uid.toString();
    }
}

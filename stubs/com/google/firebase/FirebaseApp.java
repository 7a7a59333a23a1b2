// Stand-in for Firebase's FirebaseApp (the link to a Firebase project, which can't be had here): the default app of
// this process, giving the other stand-ins the application context, and the project options.
package com.google.firebase;

import android.content.Context;

import androidx.annotation.NonNull;

public class FirebaseApp {

    private static final FirebaseApp sDefault = new FirebaseApp();

    private final FirebaseOptions mOptions = new FirebaseOptions();

    private FirebaseApp() {
    }

    @NonNull
    public static FirebaseApp getInstance() {
        return sDefault;
    }

    /**
     * The real default app is set up with the context by a ContentProvider from the merged
     * manifest; library manifests are not merged here, so the running application is asked for
     * each time instead (under Robolectric each test has an application of its own).
     */
    @NonNull
    public Context getApplicationContext() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (context != null) {
                return context;
            }
        } catch (ReflectiveOperationException e) {
            // falls through to the error below
        }
        throw new IllegalStateException("Default FirebaseApp has no application in this process");
    }

    @NonNull
    public FirebaseOptions getOptions() {
        return mOptions;
    }
}

// Stand-in for Firebase Storage's FirebaseStorage (a file store on a server that can't be had here): objects are
// files under the app's files folder, <filesDir>/storage/<path>.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage sInstance = new FirebaseStorage();

    private FirebaseStorage() {
    }

    @NonNull
    public static FirebaseStorage getInstance() {
        return sInstance;
    }

    /** A path such as "hunts/a/b.jpg"; leading, trailing and doubled slashes are ignored. */
    @NonNull
    public StorageReference getReference(@NonNull String location) {
        File file = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "storage");
        for (String name : location.split("/")) {
            if (name.equals(".") || name.equals("..")) {
                // names only: a path must not reach outside the store
                throw new IllegalArgumentException("Invalid storage path: " + location);
            }
            if (!name.isEmpty()) {
                file = new File(file, name);
            }
        }
        return new StorageReference(file);
    }
}

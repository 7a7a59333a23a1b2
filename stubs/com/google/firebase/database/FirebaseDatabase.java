// Stand-in for the Firebase Realtime Database client and server (not served here): one in-memory database per
// process, loaded at first use from the JSON file named by the system property "resortnavigator.database"
// (a Firebase JSON export: the top-level object is the database root), else empty.
package com.google.firebase.database;

public class FirebaseDatabase {

    static final String DATA_FILE_PROPERTY = "resortnavigator.database";

    private static FirebaseDatabase sInstance;

    private final MemoryTree mTree;

    private FirebaseDatabase(MemoryTree tree) {
        mTree = tree;
    }

    /**
     * Needs no initialized FirebaseApp, unlike Firebase, which then throws.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase(MemoryTree.load(System.getProperty(DATA_FILE_PROPERTY)));
        }
        return sInstance;
    }

    /** Accepted; the in-memory tree already lives as long as the process. */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(mTree, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}

// Stand-in for the Firebase Realtime Database client (not served here): the value-listener callback,
// called on the main looper by the in-memory database (see MemoryTree).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

// Stand-in for the Firebase Realtime Database client (not served here): the child-listener callback that
// FirebaseUI's FirebaseArray implements. previousChildName is the key just before the child in query order
// (null when it comes first).
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}

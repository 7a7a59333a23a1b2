// Stand-in for the Firebase Realtime Database client (not served here): the error handed to onCancelled and
// onComplete. The in-memory database has no permissions or network, so only a transaction handler that throws
// produces one.
package com.google.firebase.database;

public class DatabaseError {

    private final String mMessage;

    DatabaseError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + mMessage);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + mMessage;
    }
}

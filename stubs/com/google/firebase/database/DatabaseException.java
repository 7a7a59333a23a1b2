// Stand-in for the Firebase Realtime Database client (not served here): thrown for bad paths and for values
// that can't be stored or mapped onto a class, as the real client does.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}

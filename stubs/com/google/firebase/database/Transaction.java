// Stand-in for the Firebase Realtime Database client (not served here): the transaction handler and its result.
// The in-memory database runs doTransaction once, atomically, on the current value (there is no server to retry
// against) and calls onComplete on the main looper.
package com.google.firebase.database;

public class Transaction {

    public interface Handler {

        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final boolean mSuccess;
        final Object mNode;

        private Result(boolean success, Object node) {
            mSuccess = success;
            mNode = node;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(true, resultData.mNode);
    }

    public static Result abort() {
        return new Result(false, null);
    }
}

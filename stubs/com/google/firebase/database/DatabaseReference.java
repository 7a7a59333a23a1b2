// Stand-in for the Firebase Realtime Database client (not served here): a location in the in-memory database.
// Writes go straight into the tree (MemoryTree), notify the listeners they affect, and hand back real Tasks
// (TaskCompletionSource) that complete on the main looper after those notifications.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(MemoryTree tree, String path) {
        super(tree, path);
    }

    /** pathString may hold several "/"-separated segments; empty segments (and "") are skipped. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(mTree, MemoryTree.childPath(mPath, pathString));
    }

    /** A child with a new unique key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(mTree.newPushKey());
    }

    public String getKey() {
        return mPath.isEmpty() ? null : mPath.substring(mPath.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        Map<String, Object> write = new LinkedHashMap<>();
        write.put(mPath, BeanMapper.toNode(value));
        return mTree.write(write);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Writes each value at its (possibly multi-segment) path under this location, all at once. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> write = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            // Overlapping paths are written in map order here; Firebase throws when one path is an
            // ancestor of another.
            write.put(MemoryTree.childPath(mPath, entry.getKey()), BeanMapper.toNode(entry.getValue()));
        }
        return mTree.write(write);
    }

    public void runTransaction(Transaction.Handler handler) {
        mTree.runTransaction(this, handler);
    }

    /** The real client prints the location's URL; there is no server here, so this is the path from the root. */
    @Override
    public String toString() {
        return "/" + mPath;
    }
}

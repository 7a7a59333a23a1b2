// Stand-in for the Firebase Realtime Database client (not served here): an immutable view of one node of the
// in-memory tree (the tree never changes a node in place). A query's snapshot holds its selected children
// in query order; values are mapped onto the app's classes by BeanMapper.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference mRef;
    private final Object mNode;

    DataSnapshot(DatabaseReference ref, Object node) {
        mRef = ref;
        mNode = node;
    }

    public String getKey() {
        return mRef.getKey();
    }

    public DatabaseReference getRef() {
        return mRef;
    }

    public boolean exists() {
        return mNode != null;
    }

    /** String, Boolean, Long, Double, a List for array-like nodes (keys "0", "1", ...), else a HashMap. */
    public Object getValue() {
        return BeanMapper.toPlain(mNode);
    }

    public <T> T getValue(Class<T> valueType) {
        return BeanMapper.toJava(mNode, valueType);
    }

    public DataSnapshot child(String path) {
        String relative = MemoryTree.childPath("", path);
        return new DataSnapshot(mRef.child(relative), MemoryTree.childOf(mNode, relative));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public long getChildrenCount() {
        return mNode instanceof Map ? ((Map<?, ?>) mNode).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mNode instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) mNode).entrySet()) {
                children.add(new DataSnapshot(mRef.child((String) entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + mNode + " }";
    }
}

// Stand-in for the Firebase Realtime Database client (not served here): an immutable query on a location of the
// in-memory database. It orders children the way Firebase does (MemoryTree.compareValues, MemoryTree.KEY_ORDER),
// filters by startAt/endAt/equalTo and applies limits; listeners are kept by MemoryTree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Each builder call returns an edited copy, and a later orderBy, bound or limit silently replaces
 * an earlier one, whereas Firebase throws IllegalArgumentException on a second orderBy call, a
 * repeated startAt/endAt/equalTo or a second limit.
 */
public class Query {

    private static final int ORDER_NONE = 0;
    private static final int ORDER_KEY = 1;
    private static final int ORDER_VALUE = 2;
    private static final int ORDER_CHILD = 3;

    final MemoryTree mTree;
    /** Slash-separated path from the root, "" for the root itself. */
    final String mPath;

    private int mOrder = ORDER_NONE;
    private String mOrderChild;
    private boolean mHasStart;
    private Object mStart;
    private boolean mHasEnd;
    private Object mEnd;
    private int mLimit;

    Query(MemoryTree tree, String path) {
        mTree = tree;
        mPath = path;
    }

    private Query copy() {
        Query q = new Query(mTree, mPath);
        q.mOrder = mOrder;
        q.mOrderChild = mOrderChild;
        q.mHasStart = mHasStart;
        q.mStart = mStart;
        q.mHasEnd = mHasEnd;
        q.mEnd = mEnd;
        q.mLimit = mLimit;
        return q;
    }

    public Query orderByChild(String path) {
        Query q = copy();
        q.mOrder = ORDER_CHILD;
        q.mOrderChild = MemoryTree.childPath("", path);
        return q;
    }

    public Query orderByKey() {
        Query q = copy();
        q.mOrder = ORDER_KEY;
        return q;
    }

    public Query orderByValue() {
        Query q = copy();
        q.mOrder = ORDER_VALUE;
        return q;
    }

    public Query startAt(String value) {
        return bound(true, value);
    }

    public Query startAt(double value) {
        return bound(true, value);
    }

    public Query endAt(double value) {
        return bound(false, value);
    }

    public Query equalTo(String value) {
        return bound(true, value).bound(false, value);
    }

    public Query equalTo(boolean value) {
        return bound(true, value).bound(false, value);
    }

    public Query limitToFirst(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        Query q = copy();
        q.mLimit = limit;
        return q;
    }

    /**
     * No check that the bound fits the order is made here, whereas Firebase throws
     * IllegalArgumentException when a non-string bound is combined with orderByKey.
     */
    private Query bound(boolean start, Object value) {
        Query q = copy();
        // Numbers are kept as the tree keeps them, so 5.0 and 5 compare alike.
        Object node = value instanceof Number ? BeanMapper.toNode(value) : value;
        if (start) {
            q.mHasStart = true;
            q.mStart = node;
        } else {
            q.mHasEnd = true;
            q.mEnd = node;
        }
        return q;
    }

    /** Accepted; every location of the in-memory database is always "synced". */
    public void keepSynced(boolean keepSynced) {
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(mTree, mPath);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        mTree.addValueListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        mTree.addValueListener(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        mTree.addChildListener(this, listener);
        return listener;
    }

    /**
     * A null listener just removes nothing here, whereas Firebase throws NullPointerException.
     */
    public void removeEventListener(ValueEventListener listener) {
        mTree.removeListener(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        mTree.removeListener(this, listener);
    }

    /** True for a plain location: its value snapshot is the whole node, leaf or not. */
    boolean isPlainLocation() {
        return mOrder == ORDER_NONE && !mHasStart && !mHasEnd && mLimit == 0;
    }

    boolean sameQuery(Query other) {
        return mPath.equals(other.mPath) && mOrder == other.mOrder && Objects.equals(mOrderChild, other.mOrderChild)
                && mHasStart == other.mHasStart && Objects.equals(mStart, other.mStart)
                && mHasEnd == other.mHasEnd && Objects.equals(mEnd, other.mEnd)
                && mLimit == other.mLimit;
    }

    /** The children of node that this query selects, in query order. */
    LinkedHashMap<String, Object> select(Object node) {
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        if (!(node instanceof Map)) {
            return result;
        }
        @SuppressWarnings("unchecked")
        List<Map.Entry<String, Object>> items = new ArrayList<>(((Map<String, Object>) node).entrySet());
        items.sort((a, b) -> {
            int c = byValue() ? MemoryTree.compareValues(indexed(a), indexed(b)) : 0;
            return c != 0 ? c : MemoryTree.KEY_ORDER.compare(a.getKey(), b.getKey());
        });
        List<Map.Entry<String, Object>> kept = new ArrayList<>();
        for (Map.Entry<String, Object> item : items) {
            if ((!mHasStart || compareToBound(item, mStart) >= 0) && (!mHasEnd || compareToBound(item, mEnd) <= 0)) {
                kept.add(item);
            }
        }
        if (mLimit > 0 && kept.size() > mLimit) {
            kept = kept.subList(0, mLimit);
        }
        for (Map.Entry<String, Object> item : kept) {
            result.put(item.getKey(), item.getValue());
        }
        return result;
    }

    private boolean byValue() {
        return mOrder == ORDER_VALUE || mOrder == ORDER_CHILD;
    }

    private Object indexed(Map.Entry<String, Object> item) {
        return mOrder == ORDER_CHILD ? MemoryTree.childOf(item.getValue(), mOrderChild) : item.getValue();
    }

    private int compareToBound(Map.Entry<String, Object> item, Object bound) {
        if (byValue()) {
            return MemoryTree.compareValues(indexed(item), bound);
        }
        // Ordered by key: a key bound compares like keys do; any other bound sorts before all keys (strings).
        return bound instanceof String ? MemoryTree.KEY_ORDER.compare(item.getKey(), (String) bound)
                : MemoryTree.compareValues(item.getKey(), bound);
    }
}

// Stand-in for the Firebase Realtime Database server and the client's sync engine (not served here): the whole
// database as one in-memory tree, with Firebase's ordering rules, push keys, transactions and listener bookkeeping.
// A node is null (absent), a String, Boolean, Long, Double, or a non-empty TreeMap of child nodes in key order.
// Nodes are never changed in place: a write copies the maps along its path, so snapshots stay valid and an
// untouched location keeps the very same node object.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Pattern;

final class MemoryTree {

    private static final Pattern INT_KEY = Pattern.compile("-?(0|[1-9][0-9]{0,9})");
    private static final Pattern BAD_KEY = Pattern.compile("[/.#$\\[\\]\\x00-\\x1f\\x7f]");
    // Push keys use this alphabet, which is in ASCII order, so later keys sort after earlier ones.
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /** Firebase's key order: keys that are 32-bit integers first, numerically, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = intKey(a);
        Integer ib = intKey(b);
        if (ia != null && ib != null) {
            int c = ia.compareTo(ib);
            return c != 0 ? c : a.compareTo(b);
        }
        if (ia != null || ib != null) {
            return ia != null ? -1 : 1;
        }
        return a.compareTo(b);
    };

    private final List<Registration> mRegistrations = new ArrayList<>();
    private final Random mRandom = new SecureRandom();
    private final int[] mLastRandom = new int[12];
    private long mLastPushTime = -1;
    private Object mRoot;

    private MemoryTree(Object root) {
        mRoot = root;
    }

    /** The tree from a Firebase JSON export (top-level object = root); an empty tree when file is null. */
    static MemoryTree load(String file) {
        if (file == null) {
            return new MemoryTree(null);
        }
        try (Reader reader = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            return new MemoryTree(fromJson(JsonParser.parseReader(reader)));
        } catch (IOException e) {
            throw new DatabaseException("Can't read the database file " + file, e);
        }
    }

    private static Object fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isString()) {
                return p.getAsString();
            }
            String number = p.getAsString();
            try {
                return Long.parseLong(number);
            } catch (NumberFormatException e) {
                return BeanMapper.toNode(Double.parseDouble(number));
            }
        }
        // Arrays are stored as objects keyed "0", "1", ..., as Firebase stores them.
        Map<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (json.isJsonArray()) {
            int i = 0;
            for (JsonElement element : json.getAsJsonArray()) {
                putChild(map, String.valueOf(i++), fromJson(element));
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                putChild(map, checkKey(entry.getKey()), fromJson(entry.getValue()));
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object node) {
        if (node != null) {
            map.put(key, node);
        }
    }

    // ---- paths and ordering

    static Integer intKey(String key) {
        if (!INT_KEY.matcher(key).matches()) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    static String checkKey(String key) {
        if (key.isEmpty() || BAD_KEY.matcher(key).find()) {
            throw new DatabaseException("Invalid key: " + key
                    + ". Keys must not be empty or contain '/', '.', '#', '$', '[', or ']'");
        }
        return key;
    }

    /** base joined with the "/"-separated path, skipping empty segments (so "", "/" and "a/" are allowed). */
    static String childPath(String base, String path) {
        if (path == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        StringBuilder result = new StringBuilder(base);
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                if (result.length() > 0) {
                    result.append('/');
                }
                result.append(checkKey(segment));
            }
        }
        return result.toString();
    }

    private static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static Object childOf(Object node, String path) {
        for (String segment : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    /** A copy of node with value at segments[i..]; maps left empty disappear, as in Firebase. */
    @SuppressWarnings("unchecked")
    private static Object with(Object node, String[] segments, int i, Object value) {
        if (i == segments.length) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map
                ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        Object child = with(map.get(segments[i]), segments, i + 1, value);
        if (child == null) {
            map.remove(segments[i]);
        } else {
            map.put(segments[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    private static int typeRank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        return value instanceof String ? 3 : 4;
    }

    /** Firebase's value order: null < false < true < numbers < strings < objects (all objects tie). */
    static int compareValues(Object a, Object b) {
        int c = Integer.compare(typeRank(a), typeRank(b));
        if (c != 0) {
            return c;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    // ---- writes

    /** Sets each (absolute path -> node) in order, notifies the listeners, then completes the Task. */
    synchronized Task<Void> write(Map<String, Object> nodesByPath) {
        for (Map.Entry<String, Object> entry : nodesByPath.entrySet()) {
            mRoot = with(mRoot, segments(entry.getKey()), 0, entry.getValue());
        }
        notifyListeners();
        TaskCompletionSource<Void> completion = new TaskCompletionSource<>();
        // This Task always succeeds, while Firebase fails it when the server rejects the write.
        post(() -> completion.setResult(null));
        return completion.getTask();
    }

    void runTransaction(DatabaseReference ref, Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        DataSnapshot snapshot = null;
        synchronized (this) {
            MutableData data = new MutableData(childOf(mRoot, ref.mPath));
            try {
                // Runs once, on the caller's thread and under the tree's lock; Firebase may call
                // doTransaction several times on its own thread.
                Transaction.Result result = handler.doTransaction(data);
                if (result != null && result.mSuccess) {
                    Map<String, Object> write = new LinkedHashMap<>();
                    write.put(ref.mPath, result.mNode);
                    write(write);
                    committed = true;
                }
                snapshot = new DataSnapshot(ref, childOf(mRoot, ref.mPath));
            } catch (RuntimeException e) {
                error = new DatabaseError("User code called from the Firebase Database runloop threw an exception:\n"
                        + e);
            }
        }
        DatabaseError finalError = error;
        boolean finalCommitted = committed;
        DataSnapshot finalSnapshot = snapshot;
        post(() -> handler.onComplete(finalError, finalCommitted, finalSnapshot));
    }

    /** A 20-char key: 8 chars of creation time, then 12 random ones (bumped by one within the same millisecond). */
    synchronized String newPushKey() {
        long now = System.currentTimeMillis();
        if (now == mLastPushTime) {
            int i = mLastRandom.length - 1;
            while (i >= 0 && mLastRandom[i] == PUSH_CHARS.length() - 1) {
                mLastRandom[i--] = 0;
            }
            if (i >= 0) {
                mLastRandom[i]++;
            }
        } else {
            for (int i = 0; i < mLastRandom.length; i++) {
                mLastRandom[i] = mRandom.nextInt(PUSH_CHARS.length());
            }
            mLastPushTime = now;
        }
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % PUSH_CHARS.length()));
            now /= PUSH_CHARS.length();
        }
        for (int i = 0; i < mLastRandom.length; i++) {
            key[8 + i] = PUSH_CHARS.charAt(mLastRandom[i]);
        }
        return new String(key);
    }

    // ---- listeners

    /** Every callback goes through here, so no listener runs inside the call that caused it. */
    static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private final class Registration {
        final Query mQuery;
        final ValueEventListener mValueListener;
        final ChildEventListener mChildListener;
        final boolean mOnce;
        volatile boolean mActive = true;
        /** The node at the query's location when last looked at, and the children the query selected then. */
        Object mLocation;
        LinkedHashMap<String, Object> mSelected;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
            mQuery = query;
            mValueListener = valueListener;
            mChildListener = childListener;
            mOnce = once;
        }

        Object listener() {
            return mValueListener != null ? mValueListener : mChildListener;
        }

        DataSnapshot snapshot() {
            DatabaseReference ref = mQuery.getRef();
            if (mQuery.isPlainLocation()) {
                return new DataSnapshot(ref, mLocation);
            }
            return new DataSnapshot(ref, mSelected.isEmpty() ? null : mSelected);
        }

        void deliver(List<Runnable> callbacks) {
            post(() -> {
                for (Runnable callback : callbacks) {
                    if (mActive) {
                        callback.run();
                    }
                }
            });
        }

        void deliverValue() {
            DataSnapshot snapshot = snapshot();
            post(() -> {
                if (mActive) {
                    if (mOnce) {
                        removeRegistration(this);
                    }
                    mValueListener.onDataChange(snapshot);
                }
            });
        }

        /** Called under the tree's lock after each write: reports what changed at this query since last time. */
        void refresh() {
            Object location = childOf(mRoot, mQuery.mPath);
            if (location == mLocation) {
                return;
            }
            Object oldLocation = mLocation;
            LinkedHashMap<String, Object> old = mSelected;
            mLocation = location;
            mSelected = mQuery.select(location);
            if (mValueListener != null) {
                boolean changed = mQuery.isPlainLocation() ? !Objects.equals(oldLocation, location)
                        : !old.equals(mSelected) || !new ArrayList<>(old.keySet()).equals(new ArrayList<>(mSelected.keySet()));
                if (changed) {
                    deliverValue();
                }
            } else {
                deliver(childEvents(old, mSelected));
            }
        }

        /**
         * Removed events first, then added / changed / moved events in the new order. An added or moved child goes
         * right after previousChildName; only a changed child can move (the others keep their relative order), so
         * a client list that applies the events in turn, like FirebaseUI's FirebaseArray, ends up in the new order.
         */
        private List<Runnable> childEvents(LinkedHashMap<String, Object> old, LinkedHashMap<String, Object> now) {
            List<Runnable> events = new ArrayList<>();
            DatabaseReference ref = mQuery.getRef();
            List<String> view = new ArrayList<>(old.keySet());
            for (Map.Entry<String, Object> entry : old.entrySet()) {
                if (!now.containsKey(entry.getKey())) {
                    view.remove(entry.getKey());
                    DataSnapshot gone = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                    events.add(() -> mChildListener.onChildRemoved(gone));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> entry : now.entrySet()) {
                String key = entry.getKey();
                String after = previous;
                DataSnapshot child = new DataSnapshot(ref.child(key), entry.getValue());
                int at = view.indexOf(key);
                int target = after == null ? 0 : view.indexOf(after) + 1;
                if (at < 0) {
                    view.add(target, key);
                    events.add(() -> mChildListener.onChildAdded(child, after));
                } else if (!entry.getValue().equals(old.get(key))) {
                    events.add(() -> mChildListener.onChildChanged(child, after));
                    if (at != target) {
                        view.remove(at);
                        view.add(at < target ? target - 1 : target, key);
                        events.add(() -> mChildListener.onChildMoved(child, after));
                    }
                }
                previous = key;
            }
            return events;
        }
    }

    synchronized void addValueListener(Query query, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(query, listener, null, once);
        registration.mLocation = childOf(mRoot, query.mPath);
        registration.mSelected = query.select(registration.mLocation);
        mRegistrations.add(registration);
        registration.deliverValue();
    }

    synchronized void addChildListener(Query query, ChildEventListener listener) {
        Registration registration = new Registration(query, null, listener, false);
        registration.mLocation = childOf(mRoot, query.mPath);
        registration.mSelected = query.select(registration.mLocation);
        mRegistrations.add(registration);
        registration.deliver(registration.childEvents(new LinkedHashMap<>(), registration.mSelected));
    }

    /** Removing from a plain location removes the listener from every query there, as in Firebase. */
    synchronized void removeListener(Query query, Object listener) {
        for (Iterator<Registration> it = mRegistrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener() == listener && registration.mQuery.mPath.equals(query.mPath)
                    && (query.isPlainLocation() || registration.mQuery.sameQuery(query))) {
                registration.mActive = false;
                it.remove();
            }
        }
    }

    private synchronized void removeRegistration(Registration registration) {
        registration.mActive = false;
        mRegistrations.remove(registration);
    }

    /** Child events are handed out before value events, so FirebaseUI's list is complete when onDataChanged runs. */
    private void notifyListeners() {
        List<Registration> registrations = new ArrayList<>(mRegistrations);
        for (Registration registration : registrations) {
            if (registration.mChildListener != null) {
                registration.refresh();
            }
        }
        for (Registration registration : registrations) {
            if (registration.mValueListener != null && !registration.mOnce) {
                registration.refresh();
            }
        }
    }
}

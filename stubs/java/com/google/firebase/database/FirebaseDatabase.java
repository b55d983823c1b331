// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database, not served): one
// in-memory tree per process, no server and no persistence. Child listeners are called on the
// main thread: onChildAdded for the existing children when they register, then onChildAdded /
// onChildChanged / onChildRemoved for each write that changes a direct child of their location.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.TreeSet;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, split(path));
    }

    /**
     * Unlike the real database, which throws on paths holding '.', '#', '$', '[' or ']', this
     * split accepts any text and only drops empty segments, so "a//b/" gives [a, b].
     */
    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    synchronized void addListener(List<String> path, ChildEventListener listener) {
        Registration registration = new Registration(path, listener);
        registrations.add(registration);
        Object node = Tree.get(root, path);
        if (node instanceof Map) {
            String previous = null;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                DataSnapshot snapshot = new DataSnapshot((String) entry.getKey(), entry.getValue());
                String previousChild = previous;
                deliver(registration, () -> listener.onChildAdded(snapshot, previousChild));
                previous = (String) entry.getKey();
            }
        }
    }

    synchronized void removeListener(List<String> path, ChildEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && r.path.equals(path));
    }

    synchronized void write(List<String> path, Object node) {
        Object before = root;
        root = Tree.set(root, path, 0, node);
        for (Registration registration : new ArrayList<>(registrations)) {
            notifyChildren(registration, Tree.get(before, registration.path), Tree.get(root, registration.path));
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyChildren(Registration registration, Object before, Object after) {
        Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : Collections.emptyMap();
        Map<?, ?> now = after instanceof Map ? (Map<?, ?>) after : Collections.emptyMap();
        // Events go out in plain string order of keys, so "10" comes before "9"; the real database
        // orders integer-like keys numerically ahead of the other keys.
        TreeSet<String> keys = new TreeSet<>();
        for (Object key : old.keySet()) keys.add((String) key);
        for (Object key : now.keySet()) keys.add((String) key);
        ChildEventListener listener = registration.listener;
        for (String key : keys) {
            Object oldChild = old.get(key);
            Object newChild = now.get(key);
            if (Objects.equals(oldChild, newChild)) {
                continue;
            }
            String previous = now instanceof NavigableMap && newChild != null
                    ? ((NavigableMap<String, ?>) now).lowerKey(key) : null;
            if (oldChild == null) {
                DataSnapshot snapshot = new DataSnapshot(key, newChild);
                deliver(registration, () -> listener.onChildAdded(snapshot, previous));
            } else if (newChild == null) {
                DataSnapshot snapshot = new DataSnapshot(key, oldChild);
                deliver(registration, () -> listener.onChildRemoved(snapshot));
            } else {
                DataSnapshot snapshot = new DataSnapshot(key, newChild);
                deliver(registration, () -> listener.onChildChanged(snapshot, previous));
            }
        }
    }

    /** Posts a call to the main thread; it is dropped if the listener was removed meanwhile. */
    private void deliver(Registration registration, Runnable call) {
        handler.post(() -> {
            if (isRegistered(registration)) {
                call.run();
            }
        });
    }

    private synchronized boolean isRegistered(Registration registration) {
        return registrations.contains(registration);
    }

    private static final class Registration {
        final List<String> path;
        final ChildEventListener listener;

        Registration(List<String> path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}

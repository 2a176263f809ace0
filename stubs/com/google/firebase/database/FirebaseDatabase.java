// Stand-in for Firebase Realtime Database (not served here): one in-process tree of JSON-like
// values (String, Long, Double, Boolean, maps), shared by every reference of this process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Map<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    String nextPushKey() {
        // Push keys here are a decimal millisecond time plus a counter, unlike Firebase, whose
        // push keys are 20 characters from a 64-character alphabet; both kinds still sort in order
        // of creation.
        return String.format("-%013d%06d", System.currentTimeMillis(), ++pushCount);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return Values.copy(node);
    }

    /** Stores converted values (null deletes) at once, then tells every listener whose data changed. */
    synchronized void write(Map<List<String>, Object> changes) {
        for (Map.Entry<List<String>, Object> change : changes.entrySet()) {
            store(change.getKey(), change.getValue());
        }
        for (Registration registration : new ArrayList<>(registrations)) {
            Object now = read(registration.path);
            if (!Objects.equals(now, registration.lastValue)) {
                registration.lastValue = now;
                deliver(registration, now);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void store(List<String> path, Object value) {
        Map<String, Object> node = root;
        for (String segment : path.subList(0, path.size() - 1)) {
            Object next = node.get(segment);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new TreeMap<String, Object>();
                node.put(segment, next);
            }
            node = (Map<String, Object>) next;
        }
        String key = path.get(path.size() - 1);
        if (value == null) {
            node.remove(key);
        } else {
            node.put(key, value);
        }
        prune(root, path, 0);
    }

    // Firebase keeps no empty maps: a parent left without children disappears.
    @SuppressWarnings("unchecked")
    private static boolean prune(Map<String, Object> node, List<String> path, int depth) {
        if (depth < path.size() && node.get(path.get(depth)) instanceof Map
                && prune((Map<String, Object>) node.get(path.get(depth)), path, depth + 1)) {
            node.remove(path.get(depth));
        }
        return node.isEmpty();
    }

    synchronized void listen(List<String> path, ValueEventListener listener, boolean once) {
        Object now = read(path);
        Registration registration = new Registration(path, listener, now, once);
        if (!once) {
            registrations.add(registration);
        }
        deliver(registration, now);
    }

    synchronized void unlisten(List<String> path, ValueEventListener listener) {
        registrations.removeIf(registration -> registration.path.equals(path) && registration.listener == listener);
    }

    // Events go through the main looper, never inside the write that caused them, and not after
    // the listener is removed.
    private void deliver(Registration registration, Object value) {
        String key = registration.path.isEmpty() ? null : registration.path.get(registration.path.size() - 1);
        DataSnapshot snapshot = new DataSnapshot(key, value);
        mainHandler.post(() -> {
            if (registration.once || registrations.contains(registration)) {
                // Only onDataChange is ever called here; this stub never calls onCancelled, unlike
                // Firebase, which calls it when a listener's read is refused.
                registration.listener.onDataChange(snapshot);
            }
        });
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean once;
        Object lastValue;

        Registration(List<String> path, ValueEventListener listener, Object lastValue, boolean once) {
            this.path = path;
            this.listener = listener;
            this.lastValue = lastValue;
            this.once = once;
        }
    }
}

/*
 * Stand-in for Firebase Realtime Database (com.google.firebase.database, not served), the voice
 * call's signaling channel. Keeps the tree in memory in this process and, as the real client does,
 * raises listener events on the main thread: a value listener on attach and on every change at or
 * below its place, a child listener once for each child present on attach and for each one added.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    /** Nodes are TreeMaps (children in key order), leaves String, Long, Double or Boolean; never changed in place. */
    private Object root;
    private final List<Listener> listeners = new ArrayList<>();
    private long pushes;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    static final class Listener {
        final List<String> path;
        final Object listener;
        final boolean once;

        Listener(List<String> path, Object listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }

    synchronized String pushKey() {
        return String.format("-%013d%06d", System.currentTimeMillis(), ++pushes);
    }

    synchronized void set(List<String> path, Object value) {
        List<Object> before = new ArrayList<>();
        for (Listener l : listeners) before.add(at(root, l.path));
        root = with(root, path, 0, normalize(value));
        for (int i = 0; i < before.size(); i++) {
            Listener l = listeners.get(i);
            Object was = before.get(i), now = at(root, l.path);
            if (Objects.equals(was, now)) continue;
            if (l.listener instanceof ValueEventListener) {
                raise(l, now, null);
            } else if (now instanceof TreeMap) {
                for (String key : ((TreeMap<String, Object>) now).keySet()) {
                    if (!(was instanceof Map) || !((Map<?, ?>) was).containsKey(key)) raise(l, now, key);
                }
            }
        }
    }

    synchronized void listen(List<String> path, Object listener, boolean once) {
        Listener l = new Listener(path, listener, once);
        listeners.add(l);
        Object now = at(root, path);
        if (listener instanceof ValueEventListener) {
            raise(l, now, null);
        } else if (now instanceof TreeMap) {
            for (String key : ((TreeMap<String, Object>) now).keySet()) raise(l, now, key);
        }
    }

    synchronized void unlisten(List<String> path, Object listener) {
        listeners.removeIf(l -> l.listener == listener && l.path.equals(path));
    }

    /** Posts the event; it is dropped if the listener is removed first, and a single-event listener fires once. */
    private void raise(Listener l, Object value, String childKey) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (l.once ? !listeners.remove(l) : !listeners.contains(l)) return;
            }
            if (childKey == null) {
                ((ValueEventListener) l.listener).onDataChange(new DataSnapshot(value));
            } else {
                TreeMap<String, Object> node = (TreeMap<String, Object>) value;
                ((ChildEventListener) l.listener).onChildAdded(new DataSnapshot(node.get(childKey)), node.lowerKey(childKey));
            }
        });
    }

    static Object at(Object node, List<String> path) {
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> map = node instanceof TreeMap ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<>();
        Object child = with(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    /** Copies a written value into the tree's form: maps as nodes without empty children, whole numbers as Long. */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        return value instanceof Integer ? Long.valueOf((Integer) value) : value;
    }
}

/*
 * Stand-in for Firebase Realtime Database's DataSnapshot (not served): the value at a place in the
 * tree when an event was raised.
 */
package com.google.firebase.database;

import java.util.Arrays;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.at(value, Arrays.asList(path.split("/"))));
    }

    public boolean exists() {
        return value != null;
    }

    /** A node's children as a Map, a leaf as String, Long, Double or Boolean; null when nothing is here. */
    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> type) {
        return type.cast(value);
    }
}

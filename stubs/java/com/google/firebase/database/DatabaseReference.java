/*
 * Stand-in for Firebase Realtime Database: only what this app calls. A node of the in-memory tree:
 * its children by name and the value set on it.
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {
    private final Map<String, DatabaseReference> children = new HashMap<>();
    private Object value;

    public synchronized DatabaseReference child(String pathString) {
        DatabaseReference child = children.get(pathString);
        if (child == null) {
            child = new DatabaseReference();
            children.put(pathString, child);
        }
        return child;
    }

    public synchronized void setValue(Object value) {
        this.value = value;
    }
}

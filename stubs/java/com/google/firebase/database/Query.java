// Stand-in for com.google.firebase.database.Query (firebase-database, not served): a location in
// the in-memory tree that child listeners can watch (no ordering or filtering).
package com.google.firebase.database;

import java.util.List;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /**
     * Registers the listener; it first gets onChildAdded for every existing child, then every
     * later change under this location (all calls on the main thread).
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(path, listener);
    }
}

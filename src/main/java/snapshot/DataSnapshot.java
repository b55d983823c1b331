package snapshot;

import node.SnapshotNode;

/**
 * One child of a Realtime Database location; node holds its content.
 */
public final class DataSnapshot {
    public final Object node;

    public DataSnapshot(com.google.firebase.database.DataSnapshot snapshot) {
        this.node = new SnapshotNode(snapshot);
    }
}

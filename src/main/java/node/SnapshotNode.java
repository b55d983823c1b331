package node;

import com.google.firebase.database.DataSnapshot;

/**
 * The content of a Realtime Database snapshot: empty when nothing is stored there, otherwise the
 * stored value (a Map for an object).
 */
public final class SnapshotNode {
    public final Content content;

    public SnapshotNode(DataSnapshot snapshot) {
        this.content = new Content(snapshot);
    }

    public static final class Content {
        private final DataSnapshot snapshot;

        Content(DataSnapshot snapshot) {
            this.snapshot = snapshot;
        }

        public boolean isEmpty() {
            return !snapshot.exists();
        }

        public Object getValue() {
            return snapshot.getValue();
        }
    }
}

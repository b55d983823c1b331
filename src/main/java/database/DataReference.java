package database;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

/**
 * One Realtime Database location. The listener's child callbacks and its removal/error callbacks
 * are registered separately, each as a child event listener on the location.
 */
public final class DataReference {
    public final DatabaseReference reference;

    public DataReference(DatabaseReference reference) {
        this.reference = reference;
    }

    /** onValue (a child removed) and onError. */
    public void addValueListener(final DataListener listener) {
        reference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(com.google.firebase.database.DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildChanged(com.google.firebase.database.DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(com.google.firebase.database.DataSnapshot snapshot) {
                listener.onValue(new snapshot.DataSnapshot(snapshot));
            }

            @Override
            public void onChildMoved(com.google.firebase.database.DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
                listener.onError(new DataError(error));
            }
        });
    }

    /** onChildAdded, onChildChanged and onChildMoved. */
    public void addChildListener(final DataListener listener) {
        reference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(com.google.firebase.database.DataSnapshot snapshot, String previousChildName) {
                listener.onChildAdded(new snapshot.DataSnapshot(snapshot), previousChildName);
            }

            @Override
            public void onChildChanged(com.google.firebase.database.DataSnapshot snapshot, String previousChildName) {
                listener.onChildChanged(new snapshot.DataSnapshot(snapshot), previousChildName);
            }

            @Override
            public void onChildRemoved(com.google.firebase.database.DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(com.google.firebase.database.DataSnapshot snapshot, String previousChildName) {
                listener.onChildMoved(new snapshot.DataSnapshot(snapshot), previousChildName);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }
}

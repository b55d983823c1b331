/*
 * Wraps a Realtime Database reference and splits one app DataListener over two Firebase child
 * event listeners. One forwards added, changed and moved children; the other forwards removed
 * children and cancellation. Each Firebase snapshot is wrapped in the app's snapshot.DataSnapshot
 * before it is passed on. Every registration is recorded in a static map keyed by the app listener
 * and shared by all DataReference instances, so removeListener can detach both registrations at
 * once.
 */
package database;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One Realtime Database location. The listener's child callbacks and its removal/error callbacks
 * are registered separately, each as a child event listener on the location.
 */
public final class DataReference {
    /** The child event listeners registered for each app listener, so they can be removed. */
    private static final Map<DataListener, List<ChildEventListener>> registered = new HashMap<>();
    public final DatabaseReference reference;

    public DataReference(DatabaseReference reference) {
        this.reference = reference;
    }

    /** onChildRemoved and onError. */
    public void addRemovalListener(final DataListener listener) {
        // addChildEventListener returns the listener it registered. That object is recorded so
        // removeEventListener can be given it later.
        track(listener, reference.addChildEventListener(new ChildEventListener() {
            // The three empty callbacks are ignored here because addChildListener's registration
            // handles them.
            @Override
            public void onChildAdded(com.google.firebase.database.DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildChanged(com.google.firebase.database.DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(com.google.firebase.database.DataSnapshot snapshot) {
                listener.onChildRemoved(new snapshot.DataSnapshot(snapshot));
            }

            @Override
            public void onChildMoved(com.google.firebase.database.DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancellation reaches the app listener only through this registration, so each
                // error arrives once.
                listener.onError(new DataError(error));
            }
        }));
    }

    /** onChildAdded, onChildChanged and onChildMoved. */
    public void addChildListener(final DataListener listener) {
        // This registers separately from addRemovalListener. Calling both for one app listener
        // puts two Firebase listeners under the same map key.
        track(listener, reference.addChildEventListener(new ChildEventListener() {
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

            // Cancellation is left to the removal listener, so the error is not reported twice.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        }));
    }

    private static void track(DataListener listener, ChildEventListener registration) {
        // The list grows with each call. Registering the same listener twice keeps both entries,
        // and removeListener detaches them together.
        registered.computeIfAbsent(listener, key -> new ArrayList<>()).add(registration);
    }

    /** Removes both registrations of the listener. */
    public void removeListener(DataListener listener) {
        // Removing the key first clears the bookkeeping. Each recorded Firebase listener is then
        // detached from this reference.
        List<ChildEventListener> registrations = registered.remove(listener);
        // A listener that was never registered is ignored.
        if (registrations != null) {
            for (ChildEventListener registration : registrations) {
                reference.removeEventListener(registration);
            }
        }
    }
}

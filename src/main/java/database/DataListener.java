package database;

import snapshot.DataSnapshot;

/**
 * Realtime Database child events as the app's listeners receive them.
 */
public interface DataListener {
    void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);

    void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);

    void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);

    void onError(DataError error);

    void onChildRemoved(DataSnapshot dataSnapshot);
}

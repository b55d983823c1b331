package database;

import com.google.firebase.database.DatabaseError;

/**
 * A Realtime Database error (the listener was cancelled).
 */
public final class DataError {
    public final DatabaseError error;

    public DataError(DatabaseError error) {
        this.error = error;
    }
}

// Stand-in for com.google.firebase.database.DatabaseError (firebase-database, not served). The
// in-memory tree never fails, so listeners never receive one.
package com.google.firebase.database;

public final class DatabaseError {
    private final int code;
    private final String message;

    private DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

package database;

import com.google.firebase.database.FirebaseDatabase;

/**
 * App-side entry to the Realtime Database: references by path.
 */
public final class DataProvider {
    private static final DataProvider INSTANCE = new DataProvider();

    public static DataProvider getInstance() {
        return INSTANCE;
    }

    public DataReference reference(String path) {
        return new DataReference(FirebaseDatabase.getInstance().getReference(path));
    }
}

// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database, not served): an
// immutable copy of one node of the in-memory tree. getValue() gives plain Java values (Map,
// List, String, Long, Double, Boolean); getValue(Class) maps the node into a model with Gson
// (field names or their @SerializedName keys).
package com.google.firebase.database;

import com.google.gson.Gson;

public class DataSnapshot {
    private static final Gson GSON = new Gson();
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return Tree.toPlain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null) {
            return null;
        }
        return GSON.fromJson(Tree.toJson(value), valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}

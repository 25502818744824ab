// Small working replacement of the Firebase Realtime Database client (not served here): only the members the app calls.
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(name) : null);
    }

    /**
     * The value at this place in the tree, or null where there is none.
     */
    public Object getValue() {
        // Inner nodes come back as a JSONObject here, where Firebase gives a Map.
        return value;
    }
}

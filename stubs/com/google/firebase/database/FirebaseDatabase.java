// Small working replacement of the Firebase Realtime Database client (not served here): only the members the app calls.
package com.google.firebase.database;

import java.util.ArrayList;

/**
 * The database tree is the JSON file that the system property "firebase.database.file" names.
 */
public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "firebase.database.file";

    public static FirebaseDatabase getInstance() {
        // A new object on each call, where Firebase returns the same instance.
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }
}

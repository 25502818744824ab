// Small working replacement of the Firebase Realtime Database client (not served here): only the members the app calls.
package com.google.firebase.database;

public class DatabaseError {
}

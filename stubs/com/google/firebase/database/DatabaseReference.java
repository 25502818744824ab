// Small working replacement of the Firebase Realtime Database client (not served here): only the members the app calls.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DatabaseReference {
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        childPath.add(name);
        return new DatabaseReference(childPath);
    }

    /**
     * Reads the file once and delivers the value at this path on the main looper, or
     * onCancelled when the file can't be read or parsed.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            // The file is read once per call, so later edits are never delivered; Firebase keeps
            // the listener and calls onDataChange again on each change.
            String file = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
            if (file == null) {
                throw new IllegalStateException(FirebaseDatabase.FILE_PROPERTY + " is not set");
            }
            DataSnapshot snapshot = new DataSnapshot(
                    new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
            for (String name : path) {
                snapshot = snapshot.child(name);
            }
            final DataSnapshot result = snapshot;
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(result);
                }
            });
        } catch (Exception e) {
            Log.e("FirebaseDatabase", "the database file can't be read: " + e);
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancelled(new DatabaseError());
                }
            });
        }
        return listener;
    }
}

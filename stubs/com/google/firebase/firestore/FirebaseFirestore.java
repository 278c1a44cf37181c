// Stand-in for Cloud Firestore's client (not served here; its server can't be had): documents live
// in memory, one store for each FirebaseApp; results and listeners arrive on the main thread.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final FirebaseApp app;
    private final Map<String, Collection> collections = new HashMap<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private FirebaseFirestore(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseFirestore getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app)
            instance = new FirebaseFirestore(app);
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    private static class Collection {
        final List<Map<String, Object>> documents = new ArrayList<>();
        final List<Runnable> listeners = new ArrayList<>();
    }

    private Collection store(String collection) {
        if (!collections.containsKey(collection))
            collections.put(collection, new Collection());
        return collections.get(collection);
    }

    List<Map<String, Object>> documents(String collection) {
        return new ArrayList<>(store(collection).documents);
    }

    void add(String collection, Map<String, Object> document) {
        store(collection).documents.add(document);
        // Every listener on the collection runs, even one whose query skips the new document;
        // Firestore raises no event then.
        for (Runnable listener : store(collection).listeners)
            mainThread.post(listener);
    }

    // Runs the listener now, on the main thread, and again after each change.
    void listen(String collection, Runnable listener) {
        store(collection).listeners.add(listener);
        mainThread.post(listener);
    }

    boolean listening(String collection, Runnable listener) {
        return store(collection).listeners.contains(listener);
    }

    void unlisten(String collection, Runnable listener) {
        store(collection).listeners.remove(listener);
    }
}

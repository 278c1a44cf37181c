// Stand-in for Cloud Firestore's Query (see FirebaseFirestore): the documents of one collection
// whose fields equal the given values.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseFirestore db;
    final String collection;
    private final Map<String, Object> equalTo;

    Query(FirebaseFirestore db, String collection, Map<String, Object> equalTo) {
        this.db = db;
        this.collection = collection;
        this.equalTo = equalTo;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> filters = new HashMap<>(equalTo);
        filters.put(field, value);
        return new Query(db, collection, filters);
    }

    public Task<QuerySnapshot> get() {
        // Returns a task that is already complete, whereas Cloud Firestore's get() completes
        // later, after reading the server or cache.
        return Tasks.forResult(snapshot());
    }

    // Gives the results now and after each change to the collection, on the main thread, until removed.
    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        final Runnable events = new Runnable() {
            @Override
            public void run() {
                // The error passed on is always null here; Cloud Firestore passes a
                // FirebaseFirestoreException when a listen fails.
                if (db.listening(collection, this))
                    listener.onEvent(snapshot(), null);
            }
        };
        db.listen(collection, events);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                db.unlisten(collection, events);
            }
        };
    }

    private QuerySnapshot snapshot() {
        List<QueryDocumentSnapshot> matching = new ArrayList<>();
        for (Map<String, Object> document : db.documents(collection))
            if (document.entrySet().containsAll(equalTo.entrySet()))
                matching.add(new QueryDocumentSnapshot(document));
        return new QuerySnapshot(matching);
    }
}

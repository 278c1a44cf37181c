// Stand-in for Cloud Firestore's CollectionReference (see FirebaseFirestore).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path, new HashMap<String, Object>());
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        db.add(collection, new HashMap<>(data));
        // Already complete, unlike Firestore's task, which completes once the write commits.
        return Tasks.forResult(new DocumentReference());
    }
}

// Stand-in for Cloud Firestore: one in-memory collection of documents keyed by generated id.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CollectionReference {

    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();

    public synchronized Task<DocumentReference> add(Map<String, Object> data) {
        // Ids here are 20 lowercase hex digits, not Firestore's 20-character mixed-case
        // alphanumeric auto-ids.
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        documents.put(id, new LinkedHashMap<>(data));
        return Tasks.forResult(new DocumentReference(id));
    }

    public synchronized Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> snapshots = new ArrayList<>();
        for (Map<String, Object> document : documents.values()) {
            snapshots.add(new QueryDocumentSnapshot(new LinkedHashMap<>(document)));
        }
        return Tasks.forResult(new QuerySnapshot(snapshots));
    }
}

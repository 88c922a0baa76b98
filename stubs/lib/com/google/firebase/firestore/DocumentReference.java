/*
 * Stand-in for DocumentReference of Firebase Firestore (not served here): one document path; get() reads
 * the document from the replacement server on a background executor.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public class DocumentReference {
    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public CollectionReference collection(String id) {
        return new CollectionReference(firestore, path + "/" + id);
    }

    public Task<DocumentSnapshot> get() {
        return firestore.read(() -> {
            JSONObject document = firestore.fetch(path);
            return new DocumentSnapshot(document == null ? null : FirebaseFirestore.toMap(document.getJSONObject("data")));
        });
    }
}

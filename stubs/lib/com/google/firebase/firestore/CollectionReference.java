/*
 * Stand-in for CollectionReference of Firebase Firestore (not served here): a query over all documents
 * of a collection path, and the way to its documents.
 */
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(firestore, path + "/" + id);
    }
}

/*
 * Stand-in for QueryDocumentSnapshot of Firebase Firestore (not served here): a document that a query
 * returned, so it always exists.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(Map<String, Object> data) {
        super(data);
    }
}

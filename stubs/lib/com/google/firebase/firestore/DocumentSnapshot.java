/*
 * Stand-in for DocumentSnapshot of Firebase Firestore (not served here): the fields of one document as
 * read, null data when the document does not exist.
 */
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.Map;

public class DocumentSnapshot {
    final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data;
    }

    /** The value at a field or dot-separated field path, null when absent. */
    public Object get(String field) {
        Object value = data;
        for (String name : field.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<?, ?>) value).get(name);
        }
        return value;
    }

    public Timestamp getTimestamp(String field) {
        return (Timestamp) get(field);
    }
}

/*
 * Stand-in for FirebaseFirestore of Firebase Firestore (not served here): an in-process document store
 * whose documents come from the replacement server (GET /firestore/<collection or document path>, reached
 * through app.data.ServerSetting); reads run on a background executor and are delivered as Tasks.
 */
package com.google.firebase.firestore;

import app.data.ServerSetting;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    FirebaseFirestoreSettings settings;

    /**
     * Needs no initialized FirebaseApp in this stub, unlike Firestore, whose getInstance throws
     * IllegalStateException without one.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    /**
     * Settings are only stored here and may be replaced at any time, unlike Firestore, which
     * throws IllegalStateException once the instance has been used.
     */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    <T> Task<T> read(Callable<T> callable) {
        return Tasks.call(executor, callable);
    }

    /** The server's answer for a path as JSON, or null when it has no such document. */
    JSONObject fetch(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerSetting.url("https://firestore.googleapis.com/firestore/" + path)).openConnection();
        try {
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) return null;
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            connection.disconnect();
        }
    }

    List<QueryDocumentSnapshot> documents(String path) throws Exception {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        JSONArray array = fetch(path).getJSONArray("documents");
        for (int i = 0; i < array.length(); i++) {
            JSONObject document = array.getJSONObject(i);
            documents.add(new QueryDocumentSnapshot(toMap(document.getJSONObject("data"))));
        }
        return documents;
    }

    static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // Any object with exactly the keys seconds and nanoseconds becomes a Timestamp here,
            // while in Firestore such a map field stays a map.
            if (object.length() == 2 && object.has("seconds") && object.has("nanoseconds"))
                return new Timestamp(object.getLong("seconds"), object.getInt("nanoseconds"));
            return toMap(object);
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(toValue(((JSONArray) value).get(i)));
            return list;
        }
        if (value instanceof Integer) return ((Integer) value).longValue();
        return value == JSONObject.NULL ? null : value;
    }
}

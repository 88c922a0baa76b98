/*
 * Stand-in for Query of Firebase Firestore (not served here): filters and orderings over the documents
 * of one collection, evaluated in process when get() has read them from the replacement server.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String path;
    final List<Predicate<DocumentSnapshot>> filters = new ArrayList<>();
    final List<Comparator<DocumentSnapshot>> orders = new ArrayList<>();

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(firestore, path);
        query.filters.addAll(filters);
        query.orders.addAll(orders);
        return query;
    }

    private Query where(String field, IntPredicate test, Object value) {
        Query query = copy();
        query.filters.add(document -> {
            Integer order = compare(document.get(field), value);
            return order != null && test.test(order);
        });
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, order -> order == 0, value);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return where(field, order -> order >= 0, value);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return where(field, order -> order <= 0, value);
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        // Also drops documents whose field holds null, unlike Firestore, which keeps null values
        // in an orderBy and sorts them before all others when ascending.
        query.filters.add(document -> document.get(field) != null);
        Comparator<DocumentSnapshot> order = (a, b) -> {
            Integer result = compare(a.get(field), b.get(field));
            return result == null ? 0 : result;
        };
        query.orders.add(direction == Direction.DESCENDING ? order.reversed() : order);
        return query;
    }

    public Task<QuerySnapshot> get() {
        return firestore.read(() -> {
            List<QueryDocumentSnapshot> documents = new ArrayList<>();
            for (QueryDocumentSnapshot document : firestore.documents(path)) {
                if (filters.stream().allMatch(filter -> filter.test(document))) documents.add(document);
            }
            // Documents that are equal under every ordering keep the server's order here, while
            // Firestore breaks such ties by document ID.
            for (int i = orders.size() - 1; i >= 0; i--) documents.sort(orders.get(i));
            return new QuerySnapshot(documents);
        });
    }

    /** Order of two values of one kind (numbers, text, timestamps...), null when they cannot be compared. */
    @SuppressWarnings("unchecked")
    static Integer compare(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : null;
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable && a.getClass() == b.getClass()) return ((Comparable<Object>) a).compareTo(b);
        return a.equals(b) ? 0 : null;
    }
}

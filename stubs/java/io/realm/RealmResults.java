// Stand-in for the Realm database's io.realm.RealmResults, the result of a query. Realm is not
// served by any registry here and cannot run on a JVM (see Realm). A list of the stored objects
// that matched, taken when the query ran.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults(Collection<? extends E> rows) {
        super(rows);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /** A new sorted result; this one keeps its order. Nulls come first in ascending order. */
    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        int direction = sortOrder == Sort.DESCENDING ? -1 : 1;
        RealmResults<E> sorted = new RealmResults<>(this);
        Collections.sort(sorted, (left, right) -> {
            Comparable<Object> a = (Comparable<Object>) Realm.fieldValue(left, fieldName);
            Object b = Realm.fieldValue(right, fieldName);
            int order = a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
            return direction * order;
        });
        return sorted;
    }
}

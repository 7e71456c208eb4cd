// Stand-in for the Realm database's io.realm.RealmResults, the result of a query. Realm is not
// served by any registry here and cannot run on a JVM (see Realm). A list of the stored objects
// that matched, taken when the query ran.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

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
        Comparator<Object> byField = Comparator.comparing(
                row -> (Comparable<Object>) Realm.fieldValue(row, fieldName),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        RealmResults<E> sorted = new RealmResults<>(this);
        Collections.sort(sorted, sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        return sorted;
    }
}

// Stand-in for the Realm database's io.realm.Sort. Realm is not served by any registry here and
// cannot run on a JVM (see Realm).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}

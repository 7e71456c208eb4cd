// Stand-in for the Realm database's io.realm.RealmObject, the base class of the stored models.
// Realm is not served by any registry here and cannot run on a JVM (see Realm). Its only state is
// transient, so Gson neither writes nor reads it.
package io.realm;

public abstract class RealmObject {
    /** Set while this object is a row in the store. */
    transient boolean managed;
    /** Set once its row is deleted. */
    transient boolean deleted;

    /** False only for a stored object whose row has been deleted. */
    public boolean isValid() {
        return !deleted;
    }
}

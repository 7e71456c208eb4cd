// Stand-in for the Realm database's io.realm.RealmList, the list type of model fields. Realm is
// not served by any registry here and cannot run on a JVM (see Realm). A plain list with a public
// no-arg constructor, so Gson can build it.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}

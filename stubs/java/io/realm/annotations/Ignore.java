// Stand-in for the Realm database's io.realm.annotations.Ignore. Realm is not served by any
// registry here and cannot run on a JVM (see io.realm.Realm). A field marked with it is not
// stored: a stored object keeps its own value for it.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}

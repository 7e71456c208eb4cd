// Stand-in for the Realm database (io.realm.Realm). Realm is not served by any registry here and
// needs native code and a bytecode transformer, so it cannot run on a JVM. Written from the app's
// calls: one shared in-memory store for all threads. Queries return the stored objects themselves,
// copyFromRealm returns detached copies.
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.Ignore;

public class Realm {
    private static final Realm INSTANCE = new Realm();

    /** Held from beginTransaction to commitTransaction; one writer at a time. */
    private final ReentrantLock writeLock = new ReentrantLock();
    /** Rows as the writer sees them; touched only by the thread holding writeLock. */
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    /** Rows as of the last commit; what every other thread reads. */
    private volatile Map<Class<?>, List<RealmObject>> committed = new HashMap<>();

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        writeLock.lock();
    }

    public void commitTransaction() {
        Map<Class<?>, List<RealmObject>> snapshot = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
            snapshot.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        committed = snapshot;
        writeLock.unlock();
    }

    /** The one shared store stays open for the whole process, so closing an instance frees nothing. */
    public void close() {
    }

    /** Reads always see the last commit, so there is nothing to catch up on. */
    public void refresh() {
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        List<RealmObject> rows = tables.remove(clazz);
        if (rows != null) {
            for (RealmObject row : rows) {
                row.managed = false;
                row.deleted = true;
            }
        }
    }

    /**
     * Stores a copy of the object and of every RealmObject reachable from it, each in its own
     * class. A row of the same class with the same "id" (or "idx" where there is no id) is updated
     * in place; otherwise a row is added. Returns the stored object.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        return copy(object, new IdentityHashMap<>(), true);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkInTransaction();
        Map<Object, Object> done = new IdentityHashMap<>();
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copy(object, done, true));
        }
        return stored;
    }

    /** A deep copy that no later write changes. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return copy(object, new IdentityHashMap<>(), false);
    }

    List<RealmObject> rows(Class<?> clazz) {
        Map<Class<?>, List<RealmObject>> source = writeLock.isHeldByCurrentThread() ? tables : committed;
        List<RealmObject> rows = source.get(clazz);
        return rows == null ? Collections.emptyList() : rows;
    }

    private void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify the Realm outside of a write transaction.");
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T copy(T value, Map<Object, Object> done, boolean store) {
        if (value instanceof List) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (List<?>) value) {
                list.add(copy(item, done, store));
            }
            return (T) list;
        }
        if (!(value instanceof RealmObject) || (store && ((RealmObject) value).managed)) {
            return value;
        }
        Object known = done.get(value);
        if (known != null) {
            return (T) known;
        }
        try {
            RealmObject source = (RealmObject) value;
            List<Field> fields = persistedFields(source.getClass());
            RealmObject target = store ? findByKey(source, fields) : null;
            if (target == null) {
                Constructor<? extends RealmObject> constructor = source.getClass().getDeclaredConstructor();
                constructor.setAccessible(true);
                target = constructor.newInstance();
                if (store) {
                    target.managed = true;
                    List<RealmObject> rows = tables.get(source.getClass());
                    if (rows == null) {
                        rows = new ArrayList<>();
                        tables.put(source.getClass(), rows);
                    }
                    rows.add(target);
                }
            }
            done.put(source, target);
            for (Field field : fields) {
                Object fieldValue = field.get(source);
                // A stored list never reads back as null.
                if (fieldValue == null && List.class.isAssignableFrom(field.getType())) {
                    fieldValue = new RealmList<>();
                }
                field.set(target, copy(fieldValue, done, store));
            }
            return (T) target;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private RealmObject findByKey(RealmObject source, List<Field> fields) throws IllegalAccessException {
        Field key = null;
        for (Field field : fields) {
            if (field.getName().equals("id") || (key == null && field.getName().equals("idx"))) {
                key = field;
            }
        }
        Object keyValue = key == null ? null : key.get(source);
        if (keyValue == null) {
            return null;
        }
        for (RealmObject row : rows(source.getClass())) {
            if (keyValue.equals(key.get(row))) {
                return row;
            }
        }
        return null;
    }

    private static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && !field.isSynthetic() && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The value of a field by name, searched up the class chain. */
    static Object fieldValue(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'");
    }
}

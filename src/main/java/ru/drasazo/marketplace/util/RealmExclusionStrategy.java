/*
 * Tells Gson to skip the fields that RealmObject itself declares, so stored models are written and
 * read only through their own declared fields.
 */
package ru.drasazo.marketplace.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import io.realm.RealmObject;

public class RealmExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getDeclaringClass().equals(RealmObject.class);
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        // No class is skipped as a whole; shouldSkipField does all the filtering.
        return false;
    }
}

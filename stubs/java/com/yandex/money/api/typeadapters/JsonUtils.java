// Stand-in for a type of the Yandex.Money API library (com.yandex.money.api), which no registry
// here serves. The app's source holds some of that library's files (the type adapters and
// Strings); this gives the types they need, with only the members they use.
package com.yandex.money.api.typeadapters;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class JsonUtils {

    private JsonUtils() {
    }

    /** The member as a string, or null when it is absent or JSON null. */
    public static String getString(JsonObject object, String memberName) {
        JsonElement element = object.get(memberName);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}

// Stand-in for a type of the Yandex.Money API library (com.yandex.money.api), which no registry
// here serves. The app's source holds some of that library's files (the type adapters and
// Strings); this gives the types they need, with only the members they use.
package com.yandex.money.api.typeadapters.model.showcase.uicontrol;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

/**
 * Base of the component adapters: fills a builder U from JSON and writes a component T to JSON.
 */
abstract class ComponentTypeAdapter<T, U> {

    protected abstract void deserialize(JsonObject object, U builder, JsonDeserializationContext context);

    protected abstract void serialize(T source, JsonObject object, JsonSerializationContext context);
}

/*
 * Maps the fields every UI control shares between a JSON object and either a control builder
 * (reading) or a built control (writing), and subclasses add their own fields on top. When
 * reading, alert, hint and label are copied as strings. The readonly and required flags are set
 * only when their keys exist, so otherwise the builder keeps whatever it already holds. When
 * writing, readonly is emitted only when true and required only when false.
 */
package com.yandex.money.api.typeadapters.model.showcase.uicontrol;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.yandex.money.api.model.showcase.components.uicontrols.Control;
import com.yandex.money.api.typeadapters.JsonUtils;

abstract class ControlTypeAdapter<T extends Control, U extends Control.Builder>
        extends ComponentTypeAdapter<T, U> {

    @Override
    protected void deserialize(JsonObject object, U builder,
                               JsonDeserializationContext context) {
        builder.setAlert(JsonUtils.getString(object, "alert"));
        builder.setHint(JsonUtils.getString(object, "hint"));
        builder.setLabel(JsonUtils.getString(object, "label"));
        JsonElement readonly = object.get("readonly");
        if (readonly != null) {
            builder.setReadonly(readonly.getAsBoolean());
        }
        JsonElement required = object.get("required");
        if (required != null) {
            builder.setRequired(required.getAsBoolean());
        }
    }

    @Override
    protected void serialize(T source, JsonObject object, JsonSerializationContext context) {
        object.addProperty("alert", source.alert);
        object.addProperty("hint", source.hint);
        object.addProperty("label", source.label);
        if (source.readonly) {
            object.addProperty("readonly", true);
        }
        // A required control writes no key at all, so reading it back leaves required to the
        // builder's own setting.
        if (!source.required) {
            object.addProperty("required", false);
        }
    }
}

/*
 * Adds a parameter control's name, value and optional value_autofill entry to the parent adapter's
 * JSON mapping. The common control fields are left to the parent. In both directions the own
 * fields are handled first and the parent is called last. The same JsonObject and builder or
 * source pass through both levels.
 */
package com.yandex.money.api.typeadapters.model.showcase.uicontrol;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.yandex.money.api.model.showcase.components.Parameter;
import com.yandex.money.api.model.showcase.components.uicontrols.ParameterControl;
import com.yandex.money.api.typeadapters.JsonUtils;

abstract class ParameterControlTypeAdapter<T extends ParameterControl, U extends ParameterControl.Builder>
        extends ControlTypeAdapter<T, U> {

    @Override
    protected void deserialize(JsonObject object, U builder,
                               JsonDeserializationContext context) {
        builder.setName(JsonUtils.getString(object, "name"));
        builder.setValue(JsonUtils.getString(object, "value"));
        JsonElement autofill = object.get("value_autofill");
        if (autofill != null) {
            // The JSON string is turned into an AutoFill by parse. If the key is absent, the
            // builder's auto-fill setting is left unchanged.
            builder.setValueAutoFill(Parameter.AutoFill.parse(autofill.getAsString()));
        }
        super.deserialize(object, builder, context);
    }

    @Override
    protected void serialize(T source, JsonObject object, JsonSerializationContext context) {
        object.addProperty("name", source.name);
        object.addProperty("value", source.getValue());
        if (source.valueAutoFill != null) {
            // Written as the code string, which is the form the reader hands to parse when
            // deserializing.
            object.addProperty("value_autofill", source.valueAutoFill.code);
        }
        super.serialize(source, object, context);
    }
}

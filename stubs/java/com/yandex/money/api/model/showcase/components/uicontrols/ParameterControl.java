// Stand-in for a type of the Yandex.Money API library (com.yandex.money.api), which no registry
// here serves. The app's source holds some of that library's files (the type adapters and
// Strings); this gives the types they need, with only the members they use.
package com.yandex.money.api.model.showcase.components.uicontrols;

import com.yandex.money.api.model.showcase.components.Parameter;

/**
 * A control that holds a named value, which may be filled in automatically.
 */
public class ParameterControl extends Control {
    public final String name;
    public final Parameter.AutoFill valueAutoFill;
    private final String value;

    protected ParameterControl(Builder builder) {
        super(builder);
        name = builder.name;
        valueAutoFill = builder.valueAutoFill;
        value = builder.value;
    }

    public String getValue() {
        return value;
    }

    public static class Builder extends Control.Builder {
        String name;
        String value;
        Parameter.AutoFill valueAutoFill;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setValueAutoFill(Parameter.AutoFill valueAutoFill) {
            this.valueAutoFill = valueAutoFill;
            return this;
        }
    }
}

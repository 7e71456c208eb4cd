// Stand-in for a type of the Yandex.Money API library (com.yandex.money.api), which no registry
// here serves. The app's source holds some of that library's files (the type adapters and
// Strings); this gives the types they need, with only the members they use.
package com.yandex.money.api.model.showcase.components.uicontrols;

/**
 * A form control: its texts and flags.
 */
public class Control {
    public final String alert;
    public final String hint;
    public final String label;
    public final boolean readonly;
    public final boolean required;

    protected Control(Builder builder) {
        alert = builder.alert;
        hint = builder.hint;
        label = builder.label;
        readonly = builder.readonly;
        required = builder.required;
    }

    public static class Builder {
        String alert;
        String hint;
        String label;
        boolean readonly = false;
        boolean required = true;

        public Builder setAlert(String alert) {
            this.alert = alert;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setReadonly(boolean readonly) {
            this.readonly = readonly;
            return this;
        }

        public Builder setRequired(boolean required) {
            this.required = required;
            return this;
        }
    }
}

// Stand-in for a type of the Yandex.Money API library (com.yandex.money.api), which no registry
// here serves. The app's source holds some of that library's files (the type adapters and
// Strings); this gives the types they need, with only the members they use.
package com.yandex.money.api.model.showcase.components;

/**
 * A component that carries a value.
 */
public interface Parameter {

    /**
     * Where a parameter's value is filled in from, by its code.
     */
    final class AutoFill {
        public final String code;

        private AutoFill(String code) {
            this.code = code;
        }

        /** Null for a null code. */
        public static AutoFill parse(String code) {
            return code == null ? null : new AutoFill(code);
        }
    }
}

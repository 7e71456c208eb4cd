/*
 * Immutable success flag. The constructor is private, so instances come only from
 * success(boolean), which accepts false as well.
 */
package ru.drasazo.marketplace.rx;

public class FunctionResult {
    private final boolean success;

    private FunctionResult(boolean success) {
        this.success = success;
    }

    public static FunctionResult success(boolean success) {
        return new FunctionResult(success);
    }

    public boolean isSuccess() {
        return success;
    }
}

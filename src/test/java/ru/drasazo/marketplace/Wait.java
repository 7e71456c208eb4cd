package ru.drasazo.marketplace;

import android.os.Looper;

import rx.functions.Func0;

import static org.robolectric.Shadows.shadowOf;

/** Runs the paused main looper until a value is there: Rx work on io threads posts back to it. */
public final class Wait {
    private Wait() {
    }

    /** The first value that is neither null nor false, within 10 s. */
    public static <T> T until(Func0<T> value) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.call();
            if (result != null && !Boolean.FALSE.equals(result)) {
                return result;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }
}

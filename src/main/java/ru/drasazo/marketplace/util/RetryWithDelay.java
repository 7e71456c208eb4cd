/*
 * Serves as a retryWhen handler for RxJava 1 observables. Each error from the source becomes a
 * timer that resubscribes after the fixed delay, or becomes the error itself once the retry limit
 * is reached. retryCount lives in the instance and nothing resets it, so one instance shared by
 * several streams counts all their failures together.
 */
package ru.drasazo.marketplace.util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private final int retryDelayMillis;
    private int retryCount;
    private int maxRetries = -1;


    public RetryWithDelay(int retryDelayMillis) {
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> attempts) {
        return attempts
                .flatMap(throwable -> {
                    // -1 means retry without limit
                    if (maxRetries != -1 && ++retryCount >= maxRetries) {
                        return Observable.error(throwable);
                    }
                    return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                });
    }

}

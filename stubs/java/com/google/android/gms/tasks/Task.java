// Stand-in for Google Play services tasks (the real library needs the Play services app).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/** A finished task: a result or a failure; listeners get it through a post to the main thread. */
public class Task<T> {
    private final T result;
    private final Exception failure;

    /** Made by the location stand-ins: `failure` null for a success. */
    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    /** The result; the failure itself when it is a `type`, else wrapped in a RuntimeException. */
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (failure == null) return result;
        if (type.isInstance(failure)) throw type.cast(failure);
        // A plain RuntimeException here; Play services throws RuntimeExecutionException.
        throw new RuntimeException(failure);
    }
}

// Stand-in for Google Play services common (the real library needs the Play services app).
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** An answer that is already known; the callback gets it through a post to the main thread. */
public class PendingResult<R extends Result> {
    private final R result;

    /** Made by the location stand-ins. */
    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}

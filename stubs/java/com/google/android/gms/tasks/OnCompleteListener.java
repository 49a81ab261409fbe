// Stand-in for Google Play services tasks (the real library needs the Play services app).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}

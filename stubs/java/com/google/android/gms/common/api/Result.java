// Stand-in for Google Play services common (the real library needs the Play services app).
package com.google.android.gms.common.api;

/** The answer of a PendingResult. */
public interface Result {
    Status getStatus();
}

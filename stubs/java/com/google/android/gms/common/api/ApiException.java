// Stand-in for Google Play services common (the real library needs the Play services app).
package com.google.android.gms.common.api;

/** A failed call, with its status. */
public class ApiException extends Exception {
    final Status status;

    ApiException(Status status) {
        super(String.valueOf(status.getStatusCode()));
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}

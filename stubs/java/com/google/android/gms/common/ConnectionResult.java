// Stand-in for Google Play services common (the real library needs the Play services app).
package com.google.android.gms.common;

/** The reason a connection failed; the stand-in client never fails, so this carries nothing. */
public class ConnectionResult {
}

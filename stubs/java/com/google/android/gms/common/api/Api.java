// Stand-in for Google Play services common (the real library needs the Play services app).
package com.google.android.gms.common.api;

/** Names an API a GoogleApiClient is built with. */
public class Api {
}

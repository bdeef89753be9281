// Stand-in for Google Play services' connection result: nothing connects, so none is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {
}

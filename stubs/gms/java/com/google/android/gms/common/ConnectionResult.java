// A plain stand-in for the Google Play services client (which is not served), so the app's code runs.
// Only the constant the app reads.
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}

// A plain stand-in for the Google Play services client (which is not served), so the app's code runs.
// No network: settings are kept and each hit is only written to the log.
package com.google.android.gms.analytics;

import java.util.Map;

import android.util.Log;

public class Tracker {

	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/**
	 * Ignored here; real Tracker reports uncaught exceptions.
	 */
	public void enableExceptionReporting(boolean enable) {
	}

	public void enableAutoActivityTracking(boolean enable) {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Log.d("Tracker", trackingId + " screen=" + screenName + " " + params);
	}
}

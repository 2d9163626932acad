package com.zendalix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, from ConnectivityManager's active network.
 */
public class ConnectionDetector {

	public ConnectionDetector(Context context) {
	}

	public boolean isConnectingToInternet(Context context) {
		return networkStatus(context);
	}

	public static boolean networkStatus(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		}
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

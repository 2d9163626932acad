// A plain stand-in for the Google Play services client (which is not served), so the app's code runs.
// No network: register() makes a registration id locally.
package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/**
	 * Ignores sender ids; never throws.
	 */
	public String register(String... senderIds) throws IOException {
		return "local-" + UUID.randomUUID().toString();
	}
}

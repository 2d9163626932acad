package com.zendalix.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Reads the device position from the last known location of the GPS or network provider.
 * canGetLocation() is true when either provider is enabled; latitude and longitude stay 0
 * when no provider has a last known location.
 */
public class GPSTracker {

	private boolean canGetLocation = false;
	private double latitude;
	private double longitude;

	public GPSTracker(Activity activity) {
		LocationManager locationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return;
		}
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// canGetLocation only says a provider is enabled. An enabled provider with no last fix
		// still leaves latitude and longitude at 0.
		canGetLocation = isGPSEnabled || isNetworkEnabled;

		Location location = null;
		try {
			// GPS is read first. The network fix is used only when GPS has none, even if the
			// network fix is newer.
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} catch (SecurityException e) {
			// no location permission granted
			e.printStackTrace();
		}
		// Without location permission or any fix, both coordinates keep their default of 0.
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}

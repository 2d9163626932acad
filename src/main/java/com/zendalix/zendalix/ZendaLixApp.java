/*
 * Application subclass that creates a Google Analytics tracker at startup and holds process-wide
 * static state, such as seller and business identifiers, a finished flag, and header and tab
 * TextViews that activities assign and update. The static accessors return the analytics objects,
 * which stay null until onCreate runs. An instance field passes a JSONObject between callers
 * through its getter and setter.
 */
package com.zendalix.zendalix;

import android.app.Application;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONObject;

public class ZendaLixApp extends Application
{

	public static int businessId = 0;
	public static String userBusinessId = "";

	public static String businessSectionId = "";
	public static boolean isSeller = false;
	public static boolean isMainActivityFinished = false;

	/**
	 * Static view references hold whatever was last assigned and are null until an activity sets
	 * them.
	 */
	public static TextView header_txt_location;
	public static TextView txtTitle;
	public static TextView home_txt_tab_home, home_txt_tab_fav;
	public static TextView txtAddCustomer;
	public static TextView txtAddOffer;

	private static GoogleAnalytics analytics;
	private static Tracker tracker;

	public JSONObject jsonObject = null;

	@Override
	public void onCreate()
	{
		super.onCreate();

		analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.newTracker("UA-XXXXXXXX-X");
		// Turns on reporting of uncaught exceptions and automatic screen tracking for every
		// activity.
		tracker.enableExceptionReporting(true);
		tracker.enableAutoActivityTracking(true);
	}

	public static GoogleAnalytics analytics()
	{
		return analytics;
	}

	public static Tracker tracker()
	{
		return tracker;
	}

	public JSONObject getJsonObject()
	{
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject)
	{
		this.jsonObject = jsonObject;
	}
}

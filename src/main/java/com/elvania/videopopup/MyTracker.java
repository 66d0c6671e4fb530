package com.elvania.videopopup;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class MyTracker extends Application {

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		// Forces the AsyncTask class to be loaded here.
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {
			// ignored
		}

	}

	/**
	 * Enum used to identify the tracker that needs to be used for tracking.
	 * 
	 * Trackers are stored in the Application object so that each one is
	 * created only once per application instance.
	 */
	public enum TrackerName {
		APP_TRACKER, // Tracker used only in this app.

	}

	/**
	 * Returns the tracker for the given name, creating it on first use and reusing it afterwards.
	 */
	public Tracker getTracker(TrackerName trackerId) {
		// The lock makes concurrent first calls create at most one tracker per name, since the map
		// is shared.
		synchronized (this) {
			if (!mTrackers.containsKey(trackerId)) {
				Tracker tracker = GoogleAnalytics.getInstance(this).newTracker(
						R.xml.app_tracker);

				mTrackers.put(trackerId, tracker);
			}

			return mTrackers.get(trackerId);
		}

	}
}

package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for a Google Analytics tracker (the service is not rebuilt here): it writes each event
 * hit, with the property id, to the log under the tag "GoogleAnalytics".
 */
public class Tracker {

	private final String mTrackingId;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("GoogleAnalytics", mTrackingId + " event " + category + "/" + action + "/" + label + "/" + value);
	}
}
